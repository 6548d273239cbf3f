/*
 * Launcher list screen. On creation it copies saved settings into the shared Data, counts the
 * start, may open Help, and then asks Data to load chats into the adapter that shows data.groups.
 * refresh redraws that list and adds a locally built welcome chat when it is passed a count of
 * zero. The progress bar methods only toggle the spinner's visibility.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Date;

/**
 * The launcher: lists the chats nearby from data.groups.
 */
public class MainActivity extends ListActivity {

	protected AirChatz mApp;
	protected Data datacontext;
	private GroupArrayAdapter adapter;
	private ProgressBar progressbar;
	private Groupdata welcomegroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (AirChatz) getApplicationContext();
		datacontext = mApp.data;
		setContentView(R.layout.activity_main);
		progressbar = (ProgressBar) findViewById(R.id.am_progressbar);

		// Saved settings, from the file that Settings and Help write
		SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String color = prefs.getString("BUBBLECOLOR", "Blauw");
		datacontext.SetBubbleColor(this, color);
		datacontext.SetButtonBackground(this, color);
		datacontext.SetJoinSound(prefs.getBoolean("JOINSOUND", true));
		datacontext.SetMsgSound(prefs.getBoolean("MSGSOUND", true));
		datacontext.SetShowHelp(prefs.getBoolean("SHOWHELP", true));
		// The stored count goes up on every creation and is written back at once: the first start
		// gives 0 + 1 = 1, the next gives 2.
		datacontext.firstStartCount = prefs.getInt("STARTCOUNT", 0) + 1;
		prefs.edit().putInt("STARTCOUNT", datacontext.firstStartCount).commit();

		adapter = new GroupArrayAdapter(this, datacontext);
		setListAdapter(adapter);
		// Help opens when it is enabled and not yet marked as shown, and before loading starts;
		// the tests drain that started activity first.
		if (datacontext.showhelp && !datacontext.helpshown) {
			startActivity(new Intent(this, HelpActivity.class));
		}
		// Loading comes last, so the settings and the adapter it fills are already in place.
		datacontext.LoadData(this, adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApp.setCurrentActivity(this);
		// Redraws on every return so that changes made on other screens show here, such as the
		// status image that disappears after leaving a chat.
		adapter.notifyDataSetChanged();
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
		if (currActivity != null && currActivity.equals(this))
			mApp.setCurrentActivity(null);
	}

	public void StartProgressBar() {
		progressbar.setVisibility(View.VISIBLE);
	}

	public void StopProgressBar() {
		progressbar.setVisibility(View.GONE);
	}

	/**
	 * Redraws the list; with no chats nearby the welcome chat is listed.
	 */
	public void refresh(int count) {
		if (count == 0) {
			// The welcome chat is built once and then reused, so later empty results don't rebuild
			// its members and messages; it is still added to data.groups on each call with count
			// 0.
			if (welcomegroup == null) {
				welcomegroup = WelcomeGroup();
			}
			datacontext.groups.add(welcomegroup);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A local chat, started by a welcome member, that the user has already joined.
	 */
	private Groupdata WelcomeGroup() {
		Groupdata aGroup = new Groupdata(datacontext);
		aGroup.GroupID = "helloworld";
		aGroup.GroupName = "Welcome";
		aGroup.GroupCreateDate = new Date();
		aGroup.InviteStart = new Date();
		aGroup.CreatorID = "welcome";
		String[] texts = { "Hi, welcome! Chats of people near you show up in the list.",
				"Tap New chat to start one yourself.",
				"See the Help for more info about the app. Have fun !!!" };
		// The first JoinGroup call is expected to leave the welcome member at Members index 0. Its
		// id is then set to "welcome", so IsMsgFromMe is false for the three messages and they
		// show as another person's.
		datacontext.JoinGroup(aGroup, "Welcome", "\ud83c\udf1f", 1);
		Member welcome = aGroup.Members.get(0);
		welcome.MemberID = "welcome";
		for (String text : texts) {
			Message aMes = new Message();
			aMes.MsgVersion = AirChatz.Global.MsgVersion;
			aMes.GroupID = aGroup.GroupID;
			aMes.MsgText = text;
			aMes.MsgMember = welcome;
			aMes.MsgDate = new Date();
			aGroup.Messages.add(aMes);
		}
		// The user joins second, as number 2, after the messages exist, so the chat is listed as
		// one the user has already joined.
		datacontext.JoinGroup(aGroup, "Me", "\ud83d\ude80", 2);
		return aGroup;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_new) {
			startActivity(new Intent(this, NewGroupActivity.class));
		} else if (id == R.id.action_refresh) {
			// Refresh asks Data to search for chats again and to fill the same adapter.
			datacontext.FindGroups(this, adapter);
		} else if (id == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (id == R.id.action_help) {
			startActivity(new Intent(this, HelpActivity.class));
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
