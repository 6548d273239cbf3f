package com.bb9.airchatz1;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The host's part of starting the app here: MainActivity runs in Robolectric against the chat
 * server at -Dserver, with a GPS fix at -Dlat, -Dlong, and what the main list shows is printed.
 * Not one of the tests: run it by name (README).
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		AirChatz.Global.ServerURL = System.getProperty("server", AirChatz.Global.ServerURL);
		// Without -Dlat and -Dlong, the fix stays at LAT, LONG.
		fix(Double.parseDouble(System.getProperty("lat", "" + LAT)), Double.parseDouble(System.getProperty("long", "" + LONG)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		if (warning() != null) {
			System.out.println("Warning box: " + warning());
		}
		for (int i = 0; i < main.getListAdapter().getCount(); i++) {
			View row = row(main, i);
			ImageView status = (ImageView) row.findViewById(R.id.list_image);
			// Hidden status image means no icon; otherwise a crown marks the user's own chats and
			// a key the others.
			String icon = status.getVisibility() != View.VISIBLE ? ""
					: data.groups.get(i).CreatorID.equals(AirChatz.Global.UserID) ? " [crown]" : " [key]";
			String inviting = row.findViewById(R.id.list_inviteshape3).getVisibility() == View.VISIBLE ? " [inviting]" : "";
			System.out.println(text(row, R.id.groupname) + icon + inviting + " | " + text(row, R.id.groupdate) + " | " + text(row, R.id.groupmem));
		}
	}
}
