package com.bb9.airchatz1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import chatserver.ChatServer;

/**
 * Starts the chat server's stand-in on a free port and gives the phone a GPS fix at LAT, LONG.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final double LAT = 52.37, LONG = 4.89;
	ChatServer server;
	Application app;
	Data data;

	@Before
	public void startServer() throws Exception {
		// Port 0 means a free port is picked, so runs do not clash.
		server = new ChatServer(0);
		AirChatz.Global.ServerURL = server.url();
		app = RuntimeEnvironment.getApplication();
		data = ((AirChatz) app).data;
		// Granted so that the app can read the fix set below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		fix(LAT, LONG);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	String me() {
		return AirChatz.Global.UserID;
	}

	void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		// Current time, so this fix is newer than any earlier one and getLocation picks it.
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(loc);
	}

	void noFix() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers off makes canGetLocation false.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** Lets the app's server calls finish and runs what they post to the main thread. */
	void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Done only after three idle rounds of about 20 ms in a row, since a finished call may
		// post work that starts another.
		for (int quiet = 0; quiet < 3; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
		}
		// Runs whatever the last finished call posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	MainActivity startMain() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// Help opens at the first start; the screens the tests open come after it
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	<T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Takes the next started intent off the queue and fails unless it starts type.
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The options menu that the activity builds. */
	android.view.Menu menu(android.app.Activity activity) {
		// A real menu, so that onCreateOptionsMenu can fill it and findItem works.
		android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** The title and first line of the warning box shown last, or null. */
	String warning() {
		// The latest dialog of the whole run, so an older box still counts until a new one shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : text(dialog.getWindow().getDecorView(), R.id.mb_message1)
				+ ": " + text(dialog.getWindow().getDecorView(), R.id.mb_message2);
	}

	/** Row i of the main list as the user sees it. */
	View row(MainActivity main, int i) {
		// Asks the adapter again each call; call it anew after a change to see the new state.
		return main.getListAdapter().getView(i, null, main.getListView());
	}

	String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A chat kept by the stand-in near the fix, as the app would have posted it. */
	CloudGroupdata chat(String id, String creator, boolean inviting, String... memberIds) {
		long now = System.currentTimeMillis();
		CloudGroupdata g = new CloudGroupdata();
		g.GrpVersion = 1;
		g.GroupID = id;
		g.GroupName = "chat " + id;
		g.CreatorID = creator;
		// Dates are in seconds, as the cloud copy keeps them.
		g.GroupCreateDate = now / 1000;
		g.InviteStart = now / 1000;
		g.Inviting = inviting;
		// The bounds hold the fix: 52.37 gives folder "5237" and latitude 5237000 ± 50, and 4.89
		// gives "489" and 489000 ± 50.
		g.FolderLat = "5237";
		g.FolderLong = "489";
		g.MinLat = "5236950";
		g.MaxLat = "5237050";
		g.MinLong = "488950";
		g.MaxLong = "489050";
		for (int i = 0; i < memberIds.length; i++) {
			// Member numbers follow the id order, from 1.
			g.Members.add(member(memberIds[i], i + 1));
		}
		server.chats.put(id, g.toJson());
		return g;
	}

	CloudMember member(String id, int number) {
		CloudMember m = new CloudMember();
		m.MemVersion = 1;
		m.MemberID = id;
		m.MemberName = "name " + id;
		m.MemberAvatar = "\u26bd";
		m.MemberOS = "GA";
		m.MemberPushChannel = "";
		m.MemberNumber = number;
		// Active now, so IsActive holds unless a test backdates it.
		m.LatestAction = System.currentTimeMillis();
		return m;
	}

	void keep(CloudGroupdata g) {
		server.chats.put(g.GroupID, g.toJson());
	}
}
