/*
 * Shows the help screen and flags it as seen in the shared Data object. A checkbox mirrors Data's
 * showhelp setting, and each toggle is written both to Data and to private shared preferences
 * under the key "SHOWHELP", in the file named after MainActivity's simple class name.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class HelpActivity extends Activity {
	
	CheckBox cbShowHelp;
	protected AirChatz mApp;
	protected Data datacontext;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApp=((AirChatz) getApplicationContext());
		datacontext=mApp.data;
		
		datacontext.helpshown=true;
		
		setContentView(R.layout.activity_help);
		setTitle("Help");	
		getActionBar().setIcon(R.drawable.people2_help);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		cbShowHelp=(CheckBox) findViewById(R.id.hl_helpstart);
        cbShowHelp.setOnCheckedChangeListener(cbListener);
        // The listener is attached before this call, so when showhelp is true the change from the
        // unchecked default fires it and rewrites the same value to preferences and Data.
        cbShowHelp.setChecked(datacontext.showhelp);
        
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Keeps the stored preference and the in-memory Data flag in step on every toggle.
	 */
	CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
	    @Override
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	              storeShowHelp(getApplicationContext(),isChecked);
	              datacontext.SetShowHelp(isChecked);
	         }
	    };
	    
		private void storeShowHelp(Context context, boolean aBool) {
		    final SharedPreferences prefs = getPreferences(context);
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("SHOWHELP",aBool);
		    // commit writes synchronously, so the value is on disk before the listener returns.
		    editor.commit();
		}
		private SharedPreferences getPreferences(Context context) {
			return getSharedPreferences(MainActivity.class.getSimpleName(),Context.MODE_PRIVATE);
		}




}
