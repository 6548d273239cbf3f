/*
 * Robolectric tests covering pushes, settings, help and the welcome chat. Push tests feed
 * GCM-style intents through the app's receiver and GcmIntentService, then check the open chat's
 * Groupdata and the sounds played through ShadowMediaPlayer. Settings and help tests check that
 * choices survive a rerun of AirChatz.onCreate, and the last test checks the local welcome chat.
 * deliver is the shared push path: it registers media info for both sounds, records every player
 * the app creates, broadcasts the push and then runs the started service by hand. openChat must
 * come first so a push has a chat to change.
 */
package com.bb9.airchatz1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Pushes, settings, help, the welcome chat. */
public class PushSettingsHelpTest extends AppTestBase {

	/**
	 * Filled only by the create listener that deliver installs, one entry per MediaPlayer the app
	 * creates. JUnit makes a fresh test instance per test method, so the list starts empty in each
	 * test.
	 */
	List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** The sounds started so far; one that has played is released. */
	List<DataSource> sounds() {
		List<DataSource> sounds = new ArrayList<DataSource>();
		for (ShadowMediaPlayer player : players) {
			assertTrue(player.getState() == ShadowMediaPlayer.State.STARTED || player.getState() == ShadowMediaPlayer.State.END);
			sounds.add(player.getDataSource());
		}
		return sounds;
	}

	DataSource sound(int id) {
		// Builds the android.resource URI for a raw resource id. sounds() compares players' data
		// sources against this exact form.
		return DataSource.toDataSource("android.resource://com.bb9.airchatz1/" + id);
	}

	/** Delivers a push to the app's receiver as the push service does, and runs its service. */
	void deliver(String... extras) {
		// ShadowMediaPlayer does not accept a data source without registered media info; 100 ms
		// length and no preparation delay let a sound start at once.
		ShadowMediaPlayer.addMediaInfo(sound(R.raw.joined), new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.addMediaInfo(sound(R.raw.msgreceived), new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.bb9.airchatz1");
		// Extras are read as name/value pairs, so an odd count throws at the last name.
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(push);
		// Idling lets the receiver run, so the service it started is recorded before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		// Robolectric does not run a started service by itself, so the test builds
		// GcmIntentService from the recorded intent and calls handleIntent. The second idle then
		// runs the work posted to the main thread before any assertion.
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void message(String group, String from, String text, long date) {
		// Same group, sender, date and text on two calls make an exact duplicate, which the first
		// test expects to be dropped.
		deliver("PUSH_Message", "1", "MsgVersion", "1", "GroupID", group, "MsgDate", "" + date, "MsgMemberID", from, "MsgText", text);
	}

	void member(String status, String group, String id, int number, boolean barred, String votes) {
		// MembersPopiList travels as JSON text such as "[0,1]", and number and barred travel as
		// strings.
		deliver("MemberPushStatus", status, "MemVersion", "1", "GroupID", group, "MemberAvatar", "\u26bd", "MemberID", id,
				"MemberName", "name " + id, "MemberOS", "GA", "MemberPushChannel", "", "MemberNumber", "" + number,
				"Barred", "" + barred, "LatestAction", "" + System.currentTimeMillis(), "MembersPopiList", votes);
	}

	Groupdata openChat() throws Exception {
		// Seeds chat "c" with another member and the user, opens it from the list and returns
		// data.selectedgroup. That object is the Groupdata the open chat shows, so pushes are
		// checked against it.
		chat("c", "other", false, "other", me());
		MainActivity main = startMain();
		row(main, 0).findViewById(R.id.group).performClick();
		next(main, ChatFragmentActivity.class);
		settle();
		return data.selectedgroup;
	}

	@Test
	public void pushesChangeTheOpenChat() throws Exception {
		Groupdata g = openChat();

		message("c", "other", "hello", 1000L);
		message("c", "other", "hello", 1000L);
		// The duplicate stores no second message, adds no second row and plays no second sound.
		assertEquals(1, g.Messages.size());
		assertEquals(1, g.ChatList.getListView().getCount());
		assertEquals(List.of(sound(R.raw.msgreceived)), sounds());

		// A Join with number 3 becomes the third member, and its sound is the second player
		// created.
		member("Join", "c", "new", 3, false, "[0,0,0]");
		assertEquals("new", g.Members.get(2).MemberID);
		assertEquals(3, g.MemAdapter.getCount());
		assertEquals(sound(R.raw.joined), sounds().get(1));

		// The Update replaces the member's vote list, and the chat info's speedometer follows the
		// new votes.
		member("Update", "c", "other", 1, false, "[0,1]");
		assertEquals(List.of(0, 1), g.GetMember("other").MembersPopiList);
		assertEquals(78, g.ChatInfo.speedometer.speed);

		// A Leave moves the member from the joined list to LeftMembers.
		member("Leave", "c", "other", 1, false, "[0,1]");
		assertNull(g.GetJoinedMember("other"));
		assertEquals("other", g.LeftMembers.get(0).MemberID);
	}

	@Test
	public void processNotificationBranches() throws Exception {
		Groupdata g = openChat();
		// Both sounds are switched off before any push arrives.
		data.SetJoinSound(false);
		data.SetMsgSound(false);

		// A barred member's join, the user's own push and a push for an unknown chat change nothing
		member("Join", "c", "new", 3, true, "[]");
		member("Leave", "c", me(), 2, false, "[]");
		member("Join", "unknown", "new", 3, false, "[]");
		message("unknown", "other", "hello", 1000L);
		// After the barred join, the user's own push and the two pushes for an unknown chat,
		// members and left members are unchanged.
		assertEquals(2, g.Members.size());
		assertEquals(0, g.LeftMembers.size());

		// Sounds that are off stay off
		message("c", "other", "hello", 1000L);
		member("Join", "c", "new", 3, false, "[]");
		assertEquals(3, g.Members.size());
		// With sounds off, no MediaPlayer is created at all, not merely one left silent.
		assertTrue(players.isEmpty());

		// The user barred by a push can't send any more
		member("Leave", "c", me(), 2, true, "[]");
		assertTrue(g.AmIBarred());
	}

	@Test
	public void settingsAreAppliedSavedAndInForceAfterARestart() throws Exception {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = next(main, SettingsActivity.class);
		// The five arrays are index-aligned: entry i of each belongs to colour button i.
		int[] buttons = { R.id.as_colorcbred, R.id.as_colorcbblue, R.id.as_colorcbgreen, R.id.as_colorcborange, R.id.as_colorcbpurple };
		int[] colors = { R.color.Rood, R.color.Blauw, R.color.Groen, R.color.Oranje, R.color.Paars };
		int[] dark = { R.color.DonkerRood, R.color.DonkerBlauw, R.color.DonkerGroen, R.color.DonkerOranje, R.color.DonkerPaars };
		int[] left = { R.drawable.chat_triangle_left_red, R.drawable.chat_triangle_left_blue, R.drawable.chat_triangle_left_green,
				R.drawable.chat_triangle_left_orange, R.drawable.chat_triangle_left_purple };
		int[] right = { R.drawable.chat_triangle_right_red, R.drawable.chat_triangle_right_blue, R.drawable.chat_triangle_right_green,
				R.drawable.chat_triangle_right_orange, R.drawable.chat_triangle_right_purple };
		int[] send = { R.drawable.send3_red, R.drawable.send3_blue, R.drawable.send3_green, R.drawable.send3_orange, R.drawable.send3_purple };
		for (int i = 0; i < 5; i++) {
			settings.findViewById(buttons[i]).performClick();
			assertEquals(app.getColor(colors[i]), data.LeftBubbleColor);
			assertEquals(app.getColor(dark[i]), data.RightBubbleColor);
			assertEquals(left[i], shadowOf(data.LeftBubbleTriangle).getCreatedFromResId());
			assertEquals(right[i], shadowOf(data.RightBubbleTriangle).getCreatedFromResId());
			assertEquals(send[i], shadowOf(data.SendMsg).getCreatedFromResId());
		}
		// Green is clicked last, so the restart checks below expect green.
		settings.findViewById(R.id.as_colorcbgreen).performClick();
		((Switch) settings.findViewById(R.id.as_joinsoundswitch)).setChecked(false);
		assertFalse(data.joinsound);
		assertTrue(data.msgsound);

		// The user id is read before the rerun to prove the restart keeps the same user.
		String user = me();
		((AirChatz) app).onCreate();
		startMain();
		Data restarted = ((AirChatz) app).data;
		assertEquals(app.getColor(R.color.Groen), restarted.LeftBubbleColor);
		assertEquals(R.drawable.send3_green, shadowOf(restarted.SendMsg).getCreatedFromResId());
		assertFalse(restarted.joinsound);
		assertTrue(restarted.msgsound);
		assertEquals(user, me());
	}

	@Test
	public void helpOpensFromTheMenuAndAtStartWhileItIsOn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Launched without startMain, the activity opens help by itself while SHOWHELP is on; the
		// menu item then opens it a second time.
		HelpActivity help = next(main, HelpActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_help);
		next(main, HelpActivity.class);

		CheckBox showAtStart = (CheckBox) help.findViewById(R.id.hl_helpstart);
		assertTrue(showAtStart.isChecked());
		showAtStart.setChecked(false);
		// Unchecking writes SHOWHELP=false at once.
		assertFalse(app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getBoolean("SHOWHELP", true));

		((AirChatz) app).onCreate();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// After the rerun, main starts no activity, so help no longer opens at start.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theWelcomeChatOpensAndKeepsItsMessagesOnThePhone() throws Exception {
		MainActivity main = startMain();
		row(main, 0).findViewById(R.id.group).performClick();
		ChatFragmentActivity chat = next(main, ChatFragmentActivity.class);
		settle();
		Groupdata g = data.selectedgroup;

		// The list of an empty server holds only the local welcome chat, id helloworld, with three
		// messages. Only the third shows a link, and that link opens HelpActivity.
		assertEquals("helloworld", g.GroupID);
		assertEquals(3, g.ChatList.getListView().getCount());
		assertEquals(View.GONE, g.MsgAdapter.getView(0, null, null).findViewById(R.id.cr_linktext1).getVisibility());
		View link = g.MsgAdapter.getView(2, null, null).findViewById(R.id.cr_linktext1);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

		g.ChatList.etChatText.setText("hi");
		g.ChatList.btnSendMessage.performClick();
		settle();
		// A message sent in the welcome chat is stored on the phone and never reaches the server.
		assertEquals(4, g.Messages.size());
		assertFalse(server.calls.contains("pushmsg2"));
	}
}
