package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's chat server, which can't be had here. It keeps the chats in memory as
 * the CloudGroupdata JSON that the app posts, and does the work of the eight calls of Data's
 * tasks on them. It pushes to no phone: the push service is not rebuilt.
 * Run by itself: java chatserver.ChatServer PORT (serves on 127.0.0.1).
 */
public class ChatServer {

	public final Map<String, JSONObject> chats = new LinkedHashMap<String, JSONObject>();
	/** The name of each call served, in order. */
	public final List<String> calls = new ArrayList<String>();
	private final HttpServer server;

	public ChatServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base that AirChatz.Global.ServerURL takes to reach this server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/airchatz/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		try {
			synchronized (chats) {
				calls.add(call);
				answer = answer(call, q, body);
			}
		} catch (JSONException e) {
			answer = null;
		}
		byte[] out = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(answer == null ? 400 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(String call, Map<String, String> q, String body) throws JSONException {
		JSONObject chat = chats.get(q.get("id"));
		if (call.equals("newchatz2")) {
			chats.put(q.get("id"), new JSONObject(body));
			return "OK";
		}
		if (call.equals("getchatz2")) {
			long lat = Long.parseLong(q.get("lat"));
			long lng = Long.parseLong(q.get("long"));
			List<String> near = new ArrayList<String>();
			for (JSONObject c : chats.values()) {
				if (Long.parseLong(c.getString("MinLat")) <= lat && lat <= Long.parseLong(c.getString("MaxLat"))
						&& Long.parseLong(c.getString("MinLong")) <= lng && lng <= Long.parseLong(c.getString("MaxLong"))) {
					near.add(c.toString());
				}
			}
			return String.join("endfile", near);
		}
		if (chat == null) {
			return null;
		}
		switch (call) {
		case "groupremove":
			chats.remove(q.get("id"));
			return "OK";
		case "groupjoin": {
			JSONObject mem = new JSONObject(body);
			int number = 0;
			for (String list : new String[] { "Members", "LeftMembers" }) {
				JSONArray members = chat.getJSONArray(list);
				for (int i = 0; i < members.length(); i++) {
					number = Math.max(number, members.getJSONObject(i).getInt("MemberNumber"));
				}
			}
			mem.put("MemberNumber", number + 1);
			chat.getJSONArray("Members").put(mem);
			return (number + 1) + mem.toString();
		}
		case "groupleave": {
			JSONObject mem = remove(chat.getJSONArray("Members"), q.get("mem"));
			if (mem == null) {
				return null;
			}
			mem.put("Barred", new JSONObject(body).getBoolean("Barred"));
			chat.getJSONArray("LeftMembers").put(mem);
			return "OK";
		}
		case "grouppopiupdate": {
			JSONObject mem = find(chat.getJSONArray("Members"), q.get("me"));
			if (mem == null) {
				return null;
			}
			mem.put("MembersPopiList", new JSONObject(body).getJSONArray("MembersPopiList"));
			return "OK";
		}
		case "groupinvite": {
			boolean inviting = Boolean.parseBoolean(q.get("inv"));
			if (inviting && !chat.getBoolean("Inviting")) {
				chat.put("InviteStart", System.currentTimeMillis() / 1000);
			}
			chat.put("Inviting", inviting);
			return "OK";
		}
		case "pushmsg2": {
			JSONObject msg = new JSONObject(body);
			JSONObject cloudMsg = new JSONObject();
			for (String key : new String[] { "MsgVersion", "MsgDate", "MsgMemberID", "MsgText" }) {
				cloudMsg.put(key, msg.get(key));
			}
			chat.getJSONArray("Messages").put(cloudMsg);
			return "OK";
		}
		default:
			return null;
		}
	}

	private static int indexOf(JSONArray members, String id) throws JSONException {
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("MemberID").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject find(JSONArray members, String id) throws JSONException {
		int i = indexOf(members, id);
		return i < 0 ? null : members.getJSONObject(i);
	}

	private static JSONObject remove(JSONArray members, String id) throws JSONException {
		int i = indexOf(members, id);
		return i < 0 ? null : (JSONObject) members.remove(i);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	public static void main(String[] args) throws IOException {
		ChatServer server = new ChatServer(Integer.parseInt(args[0]));
		System.out.println("Chat server stand-in at " + server.url());
	}
}
