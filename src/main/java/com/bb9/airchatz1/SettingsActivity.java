/*
 * Settings screen for the chat bubble colour and two sound switches. Each change is written at
 * once to the SharedPreferences file named after MainActivity's simple class name and is also
 * passed to the shared Data object. That way the change applies in the running app and is stored
 * for later launches. The colour buttons carry tags naming a colour; their shared click listener
 * keeps one selected and hands the tag to Data. onStop refreshes the selected group's message
 * adapter and chat list so they redraw with the new settings.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

public class SettingsActivity extends Activity {

    protected Data datacontext;
    protected AirChatz mApp;
    Switch swJoin,swMsg;
    /**
     * cbSelected is null until the first tap, because onCreate selects no colour button.
     */
    ImageButton cbRed,cbBlue,cbGreen,cbOrange,cbPurple, cbSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getActionBar().setIcon(R.drawable.airchatz320_trans);
        mApp = (AirChatz)this.getApplicationContext();
        datacontext = mApp.data;
        setContentView(R.layout.activity_settings);
        // Zorg voor de juiste beginwaardes
        setTitle("Settings");
        getActionBar().setIcon(R.drawable.people2_settings);
        // De color ImageButton classes
        cbRed=(ImageButton)findViewById(R.id.as_colorcbred);
        // The tag string is the value stored under BUBBLECOLOR and passed to Data, so renaming a
        // tag changes the saved preference value.
        cbRed.setTag("Rood");
        cbRed.setBackgroundResource( R.drawable.list_selector);
        cbRed.setOnClickListener(bgbtnListener);
        cbBlue=(ImageButton)findViewById(R.id.as_colorcbblue);
        cbBlue.setTag("Blauw");
        cbBlue.setBackgroundResource( R.drawable.list_selector);
        cbBlue.setOnClickListener(bgbtnListener);
        cbGreen=(ImageButton)findViewById(R.id.as_colorcbgreen);
        cbGreen.setTag("Groen");
        cbGreen.setBackgroundResource( R.drawable.list_selector);
        cbGreen.setOnClickListener(bgbtnListener);
        cbOrange=(ImageButton)findViewById(R.id.as_colorcborange);
        cbOrange.setTag("Oranje");
        cbOrange.setBackgroundResource( R.drawable.list_selector);
        cbOrange.setOnClickListener(bgbtnListener);
        cbPurple=(ImageButton)findViewById(R.id.as_colorcbpurple);
        cbPurple.setTag("Paars");
        cbPurple.setBackgroundResource( R.drawable.list_selector);
        cbPurple.setOnClickListener(bgbtnListener);
        // De switches
        swJoin=(Switch)findViewById(R.id.as_joinsoundswitch);
        // The listener is attached before setChecked, so if the stored value differs from the
        // switch's default, setChecked fires the listener and writes the same value back to
        // preferences and Data.
        swJoin .setOnCheckedChangeListener(swJoinListener);
        swJoin.setChecked(datacontext.joinsound);
        swMsg=(Switch)findViewById(R.id.as_msgsoundswitch);
        swMsg .setOnCheckedChangeListener(swMsgListener);
        swMsg.setChecked(datacontext.msgsound);
    }

    View.OnClickListener bgbtnListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Deselects the previously tapped button so only one colour shows as selected.
                if(cbSelected!=null) {
                    cbSelected.setSelected(false);
                }
                cbSelected=(ImageButton)v;
                v.setSelected(true);
                String aColor=(String)v.getTag();
                // All five tags set in onCreate are non-empty, so every colour button reaches this
                // branch.
                if (!aColor.isEmpty()) {
                    storeBubbleColor(getApplicationContext(),aColor); // Save Preferences
                    datacontext.SetBubbleColor(getApplicationContext(), aColor);
                    datacontext.SetButtonBackground(getApplicationContext(), aColor);
                }
            }
        };


    CompoundButton.OnCheckedChangeListener swJoinListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            storeJoinSound(getApplicationContext(), isChecked);// Save Preferences
            datacontext.SetJoinSound(isChecked);
        }
    };
    CompoundButton.OnCheckedChangeListener swMsgListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            storeMsgSound(getApplicationContext(),isChecked); // Save Preferences
            datacontext.SetMsgSound(isChecked);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }
    @Override
    public void onStop() {
        // Both the selected group and its adapter can be null, for example when no group is open,
        // so both are checked before refreshing.
        if (datacontext.selectedgroup!= null &&datacontext.selectedgroup.MsgAdapter!=null) {
            datacontext.selectedgroup.MsgAdapter.notifyDataSetChanged();// berichten van de group verversen
            datacontext.selectedgroup.ChatList.refresh();
        }
        super.onStop();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void storeJoinSound(Context context, boolean aBool){
        SharedPreferences prefs=getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("JOINSOUND", aBool);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }
    private void storeMsgSound(Context context, boolean aBool){
        SharedPreferences prefs=getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("MSGSOUND", aBool);
        editor.commit();
    }
    private void storeBubbleColor(Context context,String aColor){
        SharedPreferences prefs=getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BUBBLECOLOR",aColor);
        editor.commit();
    }
    private SharedPreferences getPreferences(Context context) {
        // Always uses this activity's getSharedPreferences with MainActivity's simple class name
        // as the file name, so these keys share that file with any code reading it by the same
        // name.
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
