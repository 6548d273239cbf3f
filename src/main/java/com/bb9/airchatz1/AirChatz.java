package com.bb9.airchatz1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * The application object: holds the one Data of the app and the activity that warning boxes show
 * on.
 */
public class AirChatz extends Application {

	public Data data;
	/**
	 * Set by the shown activity in onResume, and cleared in its onPause only while it still points
	 * at that activity, so it is null when none is in front.
	 */
	private Activity mCurrentActivity = null;

	public static class Global {
		public static String UserID;
		public static Integer MemVersion = 1;
		public static Integer GrpVersion = 1;
		public static Integer MsgVersion = 1;
		public static Integer Appversion = 1;
		// Base of the chat server's URLs; runs and tests point it at the stand-in.
		public static String ServerURL = "http://chatserver.example/airchatz/";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The user's id is made once and kept, so the user stays the same member after a restart.
		SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		Global.UserID = prefs.getString("USERID", "");
		if (Global.UserID.isEmpty()) {
			String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			Random rnd = new Random();
			StringBuilder id = new StringBuilder();
			// Ten characters from 36 give 36^10, about 3.7e15, possible ids.
			for (int i = 0; i < 10; i++) {
				id.append(chars.charAt(rnd.nextInt(chars.length())));
			}
			Global.UserID = id.toString();
			// commit() writes at once, so the id is on disk before Data is built.
			prefs.edit().putString("USERID", Global.UserID).commit();
		}
		// Built last, once Global.UserID holds its final value.
		data = new Data(this);
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(Activity aCurrentActivity) {
		mCurrentActivity = aCurrentActivity;
	}
}
