/*
 * Drives the app end to end in Robolectric against the test chat server from AppTestBase. Each
 * test seeds chats with chat(), starts the main list, works the screens through clicks and menu
 * items, and then checks both the views and the JSON that server.chats keeps. settle() after each
 * action lets the app's server calls finish before any assertion reads their results.
 */
package com.bb9.airchatz1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Create, share, join, open, send, like or dislike, leave, invite. */
public class ChatTest extends AppTestBase {

	/**
	 * Looks up a member by MemberID in one of a kept chat's JSON lists, such as Members or
	 * LeftMembers. It returns null when the member is absent, which tests use to prove nobody was
	 * added or moved.
	 */
	JSONObject kept(String id, String list, String memberId) throws Exception {
		JSONArray members = server.chats.get(id).getJSONArray(list);
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("MemberID").equals(memberId)) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	/** Taps the list row of the chat at position i, as the user does. */
	void tap(MainActivity main, int i) {
		// row() builds a new view from the adapter on each call, so a tapped row must be fetched
		// again to see its new state.
		row(main, i).findViewById(R.id.group).performClick();
	}

	/** Fills in the open join panel of a list row and taps Join. */
	void join(View row, String nick) throws Exception {
		((EditText) row.findViewById(R.id.lr_plus_etNickName)).setText(nick);
		((LinearLayout) row.findViewById(R.id.lr_plus_ll_avatars)).getChildAt(0).performClick();
		// join() always clicks the first avatar, child 0, before tapping Join; a test of a missing
		// avatar must clear that selection and click Join itself.
		row.findViewById(R.id.lr_joinbutton).performClick();
		settle();
	}

	ChatFragmentActivity open(MainActivity main, int i) throws Exception {
		tap(main, i);
		ChatFragmentActivity chat = next(main, ChatFragmentActivity.class);
		settle();
		return chat;
	}

	View memberRow(Groupdata g, String memberId) {
		// The index comes from the group's own Members list, so the view is the member adapter's
		// row for that member.
		int i = g.Members.indexOf(g.GetMember(memberId));
		return g.MemAdapter.getView(i, null, g.ChatInfo.memlist);
	}

	@Test
	public void newChatIsListedWithACrownAndKeptByTheServer() throws Exception {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.action_new);
		NewGroupActivity ng = next(main, NewGroupActivity.class);
		EditText descr = (EditText) ng.findViewById(R.id.people2_plus_etDescription);
		EditText nick = (EditText) ng.findViewById(R.id.people2_plus_etNickName);
		View avatar = ((LinearLayout) ng.findViewById(R.id.people2_plus_ll_avatars)).getChildAt(3);

		nick.setText("Ann");
		avatar.performClick();
		shadowOf(ng).clickMenuItem(R.id.action_new_group_ok);
		settle();
		// The checks come in a fixed order (description, then name, then avatar), and every
		// missing field keeps the screen open.
		assertEquals("No description: Please, enter a chat description", warning());
		descr.setText("Coffee");
		nick.setText("");
		// The keyboard's Done action on the nickname field submits the form the same way the OK
		// menu item does.
		nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("No name: Please, enter a nickname", warning());
		nick.setText("Ann");
		// The earlier performClick selected the avatar; clearing it directly leaves the avatar as
		// the only missing field.
		avatar.setSelected(false);
		shadowOf(ng).clickMenuItem(R.id.action_new_group_ok);
		settle();
		assertEquals("No avatar: Please, choose an avatar", warning());
		assertFalse(ng.isFinishing());

		avatar.performClick();
		nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();

		assertTrue(ng.isFinishing());
		// The new chat is expected at index 1 of data.groups and in row 1 of the list, with the
		// crown image because the user created it.
		Groupdata g = data.groups.get(1);
		assertEquals("Coffee", text(row(main, 1), R.id.groupname));
		assertEquals(R.drawable.crown1, shadowOf(((android.widget.ImageView) row(main, 1).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
		JSONObject cloud = server.chats.get(g.GroupID);
		assertEquals("Coffee", cloud.getString("GroupName"));
		assertEquals("\ud83d\udc0d", kept(g.GroupID, "Members", me()).getString("MemberAvatar"));
		assertTrue(cloud.getBoolean("Inviting"));

		// A round trip through the app's own JSON write and read must keep both dates and the
		// member's name.
		Groupdata copy = data.ReadGroupdataJSON(data.WriteGroupdataJSON(g).toString());
		assertEquals(g.InviteStart, copy.InviteStart);
		assertEquals(g.GroupCreateDate, copy.GroupCreateDate);
		assertEquals("Ann", copy.Members.get(0).MemberName);
	}

	@Test
	public void shareHandsOnTheAppsShareIntent() throws Exception {
		startMain();
		NewGroupActivity ng = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
		ShareActionProvider share = (ShareActionProvider) menu(ng).findItem(R.id.share).getActionProvider();
		// ActivityChooserModel is a hidden platform class, so it is reached by reflection. The
		// model stored under the default share history file name holds the intent the share item
		// was given.
		Class<?> model = Class.forName("android.widget.ActivityChooserModel");
		Object chooser = model.getMethod("get", android.content.Context.class, String.class)
				.invoke(null, ng, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Intent intent = (Intent) model.getMethod("getIntent").invoke(chooser);
		assertTrue(share.hasSubMenu());
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals("I like AirChat messenger", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("com.bb9.airchatz1"));
	}

	@Test
	public void joinOpensTheChatWithTheServersMemberNumber() throws Exception {
		chat("a", "other", true, "other");
		chat("b", "other", true, "other", "third");
		MainActivity main = startMain();
		// Tapping a row opens its join panel and a second tap closes it; opening another row
		// closes the first, so only one panel is open at a time.
		tap(main, 0);
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.lr_plus_body).getVisibility());
		tap(main, 0);
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.lr_plus_body).getVisibility());
		tap(main, 0);
		tap(main, 1);
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.lr_plus_body).getVisibility());
		View b = row(main, 1);
		assertEquals(View.VISIBLE, b.findViewById(R.id.lr_plus_body).getVisibility());

		// An empty nickname brings the name warning even though an avatar was clicked.
		join(b, "");
		assertEquals("No name: Please, enter a nickname", warning());
		((EditText) b.findViewById(R.id.lr_plus_etNickName)).setText("Bo");
		((LinearLayout) b.findViewById(R.id.lr_plus_ll_avatars)).getChildAt(0).setSelected(false);
		b.findViewById(R.id.lr_joinbutton).performClick();
		settle();
		assertEquals("No avatar: Please, choose an avatar", warning());
		join(b, "Bo");

		assertEquals(ChatFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Groupdata g = data.GetGroup("b");
		// Chat b already had members 1 and 2, so the joining user must get number 3, both locally
		// and in the server's copy.
		assertEquals(3, g.GetJoinedMember(me()).MemberNumber.intValue());
		assertEquals(3, kept("b", "Members", me()).getInt("MemberNumber"));
		assertEquals("Bo", kept("b", "Members", me()).getString("MemberName"));
	}

	@Test
	public void joinRules() throws Exception {
		String[] crowd = new String[25];
		for (int i = 0; i < 25; i++) {
			crowd[i] = "m" + i;
		}
		// Creator m0 plus m1..m24 gives 25 members before the user joins.
		chat("big", "m0", true, crowd);
		chat("barred", "other", true, "other");
		MainActivity main = startMain();

		// A barred user cannot join
		tap(main, 1);
		Member left = new Member();
		left.MemberID = me();
		left.Barred = true;
		// Marking the user as barred in the local LeftMembers is enough to block the join: no chat
		// screen starts and the server gains no member.
		data.GetGroup("barred").LeftMembers.add(left);
		join(row(main, 1), "Bo");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(kept("barred", "Members", me()));

		// Over 25 members: all but the creator and the user are removed
		tap(main, 0);
		join(row(main, 0), "Bo");
		JSONArray members = server.chats.get("big").getJSONArray("Members");
		// After joining there are 26 members; the expected result keeps the creator and the user,
		// in that order, and moves the other 24 to LeftMembers.
		assertEquals(2, members.length());
		assertEquals("m0", members.getJSONObject(0).getString("MemberID"));
		assertEquals(me(), members.getJSONObject(1).getString("MemberID"));
		assertEquals(24, server.chats.get("big").getJSONArray("LeftMembers").length());
	}

	@Test
	public void openShowsTheMessagesAndInfoPages() throws Exception {
		CloudGroupdata c = chat("c", "other", false, "other", me());
		CloudMessage msg = new CloudMessage();
		msg.MsgVersion = 1;
		msg.MsgDate = System.currentTimeMillis();
		msg.MsgMemberID = "other";
		msg.MsgText = "hi there";
		c.Messages.add(msg);
		keep(c);
		MainActivity main = startMain();
		ChatFragmentActivity chat = open(main, 0);

		Groupdata g = data.selectedgroup;
		assertEquals("chat c", chat.getTitle().toString());
		assertEquals(1, g.ChatList.getListView().getCount());
		assertEquals("name " + me(), g.ChatInfo.ikke.getText().toString());
		// The user has sent nothing, so the count is 0; with no votes the gauge stays at 50 and no
		// dislike warning shows.
		assertEquals("messages: 0", g.ChatInfo.ikkemessages.getText().toString());
		assertEquals("status: active", g.ChatInfo.ikkestatus.getText().toString());
		assertEquals(50, g.ChatInfo.speedometer.speed);
		assertEquals(View.GONE, g.ChatInfo.dislike1.getVisibility());
		View other = memberRow(g, "other");
		assertEquals("name other [chat creator]", text(other, R.id.cm_chatmemname));
		assertEquals("messages: 1", text(other, R.id.cm_meminfo1));
		// The user's own row in the member list is hidden.
		assertEquals(View.GONE, memberRow(g, me()).findViewById(R.id.cm_chatmem).getVisibility());
	}

	@Test
	public void sendShowsTheUsersBubbleAndTheServerKeepsIt() throws Exception {
		chat("c", "other", false, "other", me());
		open(startMain(), 0);
		Groupdata g = data.selectedgroup;

		// Text made only of spaces sends nothing, so after both clicks only "hello" is kept.
		g.ChatList.etChatText.setText("   ");
		g.ChatList.btnSendMessage.performClick();
		g.ChatList.etChatText.setText("hello");
		g.ChatList.btnSendMessage.performClick();
		settle();

		assertEquals(1, g.Messages.size());
		View bubble = g.MsgAdapter.getView(0, null, g.ChatList.getListView()).findViewById(R.id.cr_bubble);
		// The user's own bubble is aligned to the right.
		assertTrue(((RelativeLayout.LayoutParams) bubble.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
		JSONObject kept = server.chats.get("c").getJSONArray("Messages").getJSONObject(0);
		assertEquals("hello", kept.getString("MsgText"));
		assertEquals(me(), kept.getString("MsgMemberID"));

		// A barred user sends nothing
		Member left = new Member();
		left.MemberID = me();
		left.Barred = true;
		g.LeftMembers.add(left);
		g.ChatList.etChatText.setText("more");
		g.ChatList.btnSendMessage.performClick();
		settle();
		assertEquals(1, g.Messages.size());
		assertEquals(1, server.chats.get("c").getJSONArray("Messages").length());
	}

	@Test
	public void likeAndDislikeAreSentAndMoveTheGauge() throws Exception {
		chat("d", "other", false, me(), "other", "third");
		open(startMain(), 0);
		Groupdata g = data.selectedgroup;
		// Clearing the user's votes makes the like start from an empty list. The like then pads
		// the list to length 3 with a 1 at index 2, which is third's MemberNumber 3 minus 1.
		g.GetMember(me()).MembersPopiList.clear();

		memberRow(g, "third").findViewById(R.id.cm_chatlike).performClick();
		settle();
		assertEquals(List.of(0, 0, 1), g.GetMember(me()).MembersPopiList);
		assertEquals("[0,0,1]", kept("d", "Members", me()).getJSONArray("MembersPopiList").toString());
		View third = memberRow(g, "third");
		// This like moves third's gauge to 78 and the following dislike moves it to 22, mirrored
		// around 50. A second dislike withdraws the vote and puts it back to 0.
		assertEquals(78, ((SpeedometerView) third.findViewById(R.id.cm_speedometer)).speed);
		assertTrue(third.findViewById(R.id.cm_chatlike).isSelected());

		third.findViewById(R.id.cm_chatdislike).performClick();
		settle();
		assertEquals(22, ((SpeedometerView) memberRow(g, "third").findViewById(R.id.cm_speedometer)).speed);
		memberRow(g, "third").findViewById(R.id.cm_chatdislike).performClick();
		settle();
		assertEquals("[0,0,0]", kept("d", "Members", me()).getJSONArray("MembersPopiList").toString());
	}

	@Test
	public void withOneActiveMemberTheGaugeShowsTheUsersOwnVote() throws Exception {
		CloudGroupdata d = chat("d", "other", false, "other", me());
		// 25 hours ago lies past the 24-hour window of Member.IsActive, so other counts as
		// inactive.
		d.Members.get(0).LatestAction = System.currentTimeMillis() - 25L * 3600 * 1000;
		keep(d);
		open(startMain(), 0);
		Groupdata g = data.selectedgroup;

		assertEquals("status: inactive", text(memberRow(g, "other"), R.id.cm_meminfo2));
		memberRow(g, "other").findViewById(R.id.cm_chatlike).performClick();
		// The gauge is checked before settle, so it must move as soon as the vote is clicked. With
		// the user as the only active member it shows 75 for a like and 25 for a dislike.
		assertEquals(75, ((SpeedometerView) memberRow(g, "other").findViewById(R.id.cm_speedometer)).speed);
		memberRow(g, "other").findViewById(R.id.cm_chatdislike).performClick();
		assertEquals(25, ((SpeedometerView) memberRow(g, "other").findViewById(R.id.cm_speedometer)).speed);
		settle();
	}

	@Test
	public void aDislikedMemberIsWarnedAndLeavesBarred() throws Exception {
		CloudGroupdata e = chat("e", "other", false, "other", "third", me());
		// The user is member 3, so the -1 at index 2 from both other members means both dislike
		// the user.
		e.Members.get(0).MembersPopiList.addAll(List.of(0, 0, -1));
		e.Members.get(1).MembersPopiList.addAll(List.of(0, 0, -1));
		keep(e);
		open(startMain(), 0);
		Groupdata g = data.selectedgroup;

		assertEquals(View.VISIBLE, g.ChatInfo.dislike1.getVisibility());
		assertEquals(View.VISIBLE, g.ChatInfo.dislike2.getVisibility());
		// Two dislikes show both warnings, pin the gauge at 1 and move the user to LeftMembers
		// with Barred set.
		assertEquals(1, g.ChatInfo.speedometer.speed);
		assertTrue(kept("e", "LeftMembers", me()).getBoolean("Barred"));
		assertTrue(g.AmIBarred());
	}

	@Test
	public void aDislikedCreatorIsOnlyWarned() throws Exception {
		CloudGroupdata e = chat("e", me(), true, me(), "other", "third");
		// Here the user is member 1 and the creator, so the votes sit at index 0. The creator gets
		// only the first warning and stays a member.
		e.Members.get(1).MembersPopiList.addAll(List.of(-1, 0, 0));
		e.Members.get(2).MembersPopiList.addAll(List.of(-1, 0, 0));
		keep(e);
		open(startMain(), 0);

		assertEquals(View.VISIBLE, data.selectedgroup.ChatInfo.dislike1.getVisibility());
		assertEquals(View.GONE, data.selectedgroup.ChatInfo.dislike2.getVisibility());
		assertNull(kept("e", "LeftMembers", me()));
	}

	@Test
	public void leaveMovesTheUserToTheLeftMembers() throws Exception {
		chat("c", "other", true, "other", me());
		MainActivity main = startMain();
		// The status image shows on a chat the user has joined and must turn invisible after
		// leaving.
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.list_image).getVisibility());
		ChatFragmentActivity chat = open(main, 0);

		shadowOf(chat).clickMenuItem(R.id.action_leave);
		settle();

		assertTrue(chat.isFinishing());
		assertFalse(kept("c", "LeftMembers", me()).getBoolean("Barred"));
		assertNull(kept("c", "Members", me()));
		assertEquals(View.INVISIBLE, row(main, 0).findViewById(R.id.list_image).getVisibility());
	}

	@Test
	public void aCreatorWhoLeavesStopsInviting() throws Exception {
		chat("c", me(), true, me(), "other");
		ChatFragmentActivity chat = open(startMain(), 0);
		shadowOf(chat).clickMenuItem(R.id.action_leave);
		settle();
		assertFalse(server.chats.get("c").getBoolean("Inviting"));
		assertTrue(kept("c", "LeftMembers", me()) != null);
	}

	@Test
	public void theCreatorStartsAndStopsInviting() throws Exception {
		CloudGroupdata f = chat("f", me(), false, me(), "other");
		// InviteStart is in seconds, as chat() sets it, so 1000 is long past and starting must
		// write a later value.
		f.InviteStart = 1000L;
		keep(f);
		MainActivity main = startMain();
		ChatFragmentActivity chat = open(main, 0);
		assertTrue(menu(chat).findItem(R.id.action_invitestart).isVisible());

		shadowOf(chat).clickMenuItem(R.id.action_invitestart);
		settle();
		assertTrue(server.chats.get("f").getBoolean("Inviting"));
		assertTrue(server.chats.get("f").getLong("InviteStart") > 1000L);
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.list_inviteshape3).getVisibility());

		shadowOf(chat).clickMenuItem(R.id.action_invitestop);
		settle();
		assertFalse(server.chats.get("f").getBoolean("Inviting"));
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.list_inviteshape3).getVisibility());
	}

	@Test
	public void inviteRules() throws Exception {
		CloudGroupdata old = chat("old", me(), true, me());
		// This is 31 days before now, in seconds, past the 30-day limit. The list must show the
		// chat as not inviting, and the server copy must be switched off once settle runs.
		old.InviteStart = System.currentTimeMillis() / 1000 - 31L * 24 * 3600;
		keep(old);
		chat("other", "other", false, "other", me());
		MainActivity main = startMain();

		// Inviting stops by itself 30 days after it started
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.list_inviteshape3).getVisibility());
		settle();
		assertFalse(server.chats.get("old").getBoolean("Inviting"));

		// Only the creator has the invite items
		ChatFragmentActivity chat = open(main, 1);
		// Row 1 holds the chat created by another member, so the user sees neither invite item.
		assertFalse(menu(chat).findItem(R.id.action_invitestart).isVisible());
		assertFalse(menu(chat).findItem(R.id.action_invitestop).isVisible());
	}
}
