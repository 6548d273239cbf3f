/*
 * Robolectric tests of the main chat list. Each test seeds chats on the base class's server,
 * starts MainActivity and reads the rows back by adapter position with names and statusIcon. Every
 * assertion on order or on one row therefore depends on what the start or a refresh left in the
 * adapter.
 */
package com.bb9.airchatz1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Start and list the chats nearby, refresh. */
public class MainListTest extends AppTestBase {

	/**
	 * Walks the adapter from position 0 upward, reading each row's group name, so index i of the
	 * result is list position i. An empty adapter gives an empty list.
	 */
	List<String> names(MainActivity main) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < main.getListAdapter().getCount(); i++) {
			names.add(text(row(main, i), R.id.groupname));
		}
		return names;
	}

	int statusIcon(View row) {
		ImageView iv = (ImageView) row.findViewById(R.id.list_image);
		// A hidden icon gives 0, which matches no resource id. A shown icon gives the resource its
		// drawable was built from, read through Robolectric's shadow.
		return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void startListsTheChatsNearby() throws Exception {
		String me = AirChatz.Global.UserID;
		chat("near1", "other", true, "other");
		CloudGroupdata mine = chat("near2", me, false, me, "other");
		CloudGroupdata far = chat("far", "other", true, "other");
		// Moving the latitude band to 1000–1100 makes the range test in the server's getchatz2
		// leave this chat out, as the list assertion expects.
		far.MinLat = "1000";
		far.MaxLat = "1100";
		keep(far);

		MainActivity main = startMain();

		assertEquals(List.of("chat near1", "chat near2"), names(main));
		View own = row(main, 1);
		assertEquals("members: 2   |   messages: 0", text(own, R.id.groupmem));
		assertTrue(text(own, R.id.groupdate).startsWith("created: "));
		assertEquals(R.drawable.crown1, statusIcon(own));
		assertEquals(0, statusIcon(row(main, 0)));
		// Row 0's chat was created with true and shows the invite shape. Row 1's was created with
		// false and hides it.
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.list_inviteshape3).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.list_inviteshape3).getVisibility());
		assertTrue(server.calls.contains("getchatz2"));

		// A row reused for a chat that is not inviting stops the pulse it showed
		View reused = row(main, 0);
		// Binding row 0's view, which runs the pulse, to position 1 must cancel exactly one
		// running animation.
		int running = AnimationHandler.getAnimationCount();
		main.getListAdapter().getView(1, reused, main.getListView());
		assertEquals(running - 1, AnimationHandler.getAnimationCount());
	}

	@Test
	public void processGroupsKeepsOnlyWhatTheRulesLetThrough() throws Exception {
		String me = AirChatz.Global.UserID;
		chat("joined", "other", false, "other", me);
		chat("notjoined", "other", false, "other", "third");
		chat("empty", "other", false, "other");
		CloudGroupdata barred = chat("barred", "other", true, "other");
		CloudMember left = member(me, 2);
		left.Barred = true;
		barred.LeftMembers.add(left);
		keep(barred);
		// Both chats have 31 members. The one with the user as the 31st is listed; the one without
		// the user is not.
		String[] crowd = new String[31];
		for (int i = 0; i < 31; i++) {
			crowd[i] = "m" + i;
		}
		chat("crowded", "other", true, crowd);
		crowd[30] = me;
		chat("crowdedjoined", "other", true, crowd);
		CloudGroupdata folder = chat("folder", "other", true, "other");
		// A FolderLat value hides the chat unless the user has joined it.
		folder.FolderLat = "20000";
		keep(folder);
		CloudGroupdata folderjoined = chat("folderjoined", "other", true, "other", me);
		folderjoined.FolderLat = "20000";
		keep(folderjoined);
		chat("TA88307PJ8_1418383117847", "TA88307PJ8", true, "TA88307PJ8");
		chat("unreadable", "other", true, "other", me);
		// A chat without a GroupName is not listed, yet it stays on the server.
		server.chats.get("unreadable").remove("GroupName");
		app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putInt("STARTCOUNT", 7).commit();

		MainActivity main = startMain();

		// Only joined chats come through. Of the unlisted ones, only "empty" is also deleted from
		// the server.
		assertEquals(List.of("chat joined", "chat crowdedjoined", "chat folderjoined"), names(main));
		assertEquals(R.drawable.key1, statusIcon(row(main, 0)));
		assertFalse(server.chats.containsKey("empty"));
		assertTrue(server.chats.containsKey("notjoined"));
		assertTrue(server.chats.containsKey("unreadable"));
	}

	@Test
	public void withoutGpsFixTheWarningShows() throws Exception {
		noFix();
		MainActivity main = startMain();
		assertEquals("Warning: No GPS fix", warning());
		assertEquals(View.GONE, main.findViewById(R.id.am_progressbar).getVisibility());
		assertFalse(server.calls.contains("getchatz2"));
	}

	@Test
	public void unreachableServerWarnsAndListsTheWelcomeChat() throws Exception {
		server.stop();
		MainActivity main = startMain();
		assertEquals("No data connection: Changes will be lost.", warning());
		// With the server down, the list falls back to the local Welcome chat.
		assertEquals(List.of("Welcome"), names(main));
		assertEquals(R.drawable.key1, statusIcon(row(main, 0)));
	}

	@Test
	public void refreshAsksTheServerAgain() throws Exception {
		MainActivity main = startMain();
		// An empty server also yields only the Welcome chat.
		assertEquals(List.of("Welcome"), names(main));
		chat("new", "other", true, "other");

		shadowOf(main).clickMenuItem(R.id.action_refresh);
		// The bar shows from the click until settle lets the reload finish; then the new chat
		// replaces Welcome.
		assertEquals(View.VISIBLE, main.findViewById(R.id.am_progressbar).getVisibility());
		settle();

		assertEquals(View.GONE, main.findViewById(R.id.am_progressbar).getVisibility());
		assertEquals(List.of("chat new"), names(main));
	}
}
