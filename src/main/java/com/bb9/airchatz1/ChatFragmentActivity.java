/*
 * Shows the chat held in data.selectedgroup as a two-page pager, and registers itself with the
 * application as the current activity while it is in front. Menu taps become calls on the shared
 * Data. The group must be selected before this activity starts, because onCreate reads its name at
 * once and the menu reads its creator.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The chat screen of data.selectedgroup: a messages page and an info page.
 */
public class ChatFragmentActivity extends FragmentActivity {

	protected AirChatz mApp;
	protected Data datacontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (AirChatz) getApplicationContext();
		datacontext = mApp.data;
		setContentView(R.layout.activity_chat_fragment);
		setTitle(datacontext.selectedgroup.GroupName);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Page 0 is the message list and every other position gets the info page, so this mapping
		// only holds while getCount stays 2.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return ChatListFragment.init(0);
				}
				return ChatInfoFragment.init(1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApp.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		clearReferences();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		clearReferences();
		super.onDestroy();
	}

	private void clearReferences() {
		Activity currActivity = mApp.getCurrentActivity();
		// It unregisters only while it is still the registered one, so an activity that registered
		// later stays registered, for example when this onDestroy runs after another screen's
		// onResume.
		if (currActivity != null && currActivity.equals(this))
			mApp.setCurrentActivity(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chat, menu);
		// Only the chat's creator starts or stops inviting
		boolean creator = datacontext.selectedgroup.CreatorID.equals(AirChatz.Global.UserID);
		menu.findItem(R.id.action_invitestart).setVisible(creator);
		menu.findItem(R.id.action_invitestop).setVisible(creator);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_leave) {
			// The leave test expects false to put the user in LeftMembers with Barred false;
			// finish then closes this chat screen.
			datacontext.LeaveSelectedGroup(AirChatz.Global.UserID, false);
			finish();
		} else if (id == R.id.action_invitestart) {
			datacontext.Inviting(datacontext.selectedgroup, true);
		} else if (id == R.id.action_invitestop) {
			datacontext.Inviting(datacontext.selectedgroup, false);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
