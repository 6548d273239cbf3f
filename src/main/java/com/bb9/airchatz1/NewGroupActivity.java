/*
 * Lets the user start a new chat group by choosing a nickname, a description and an emoji avatar.
 * onCreate fills a LinearLayout with one round Button per emoji, and buttonListener keeps at most
 * one of them selected. Either the action-bar OK item or the Done key on the nickname field calls
 * NewGroupOK. NewGroupOK reads both text fields and the selected button's text and passes them to
 * the shared Data object's CreateGroup. onResume registers this screen as the application's
 * current activity, and onPause and onDestroy unregister it.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NewGroupActivity extends Activity {

    /**
     * Shared Data instance held by the application object; CreateGroup and the adapter refreshed
     * after it are both reached through this reference.
     */
    protected Data datacontext;
    protected AirChatz mApp;
    private ShareActionProvider mShareActionProvider;
    /**
     * Holds the avatar buttons; NewGroupOK casts every child to Button, so only Buttons may be
     * added here.
     */
    private LinearLayout ll;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mApp = (AirChatz)this.getApplicationContext();
        datacontext = mApp.data;
        setContentView(R.layout.activity_new_group);
        setTitle("New Chat");
        getActionBar().setIcon(R.drawable.people2_plus);
        getActionBar().setDisplayHomeAsUpEnabled(true); // terug pijl linksboven
        // Bouw de avatar selector
        ll= (LinearLayout)findViewById(R.id.people2_plus_ll_avatars);
        et= (EditText)findViewById(R.id.people2_plus_etNickName);
        // Lets the keyboard's Done action on the nickname field submit the form, just like the OK
        // menu item.
        et.setOnEditorActionListener(etlistener);
        List<String> emojilist = new ArrayList<String>();
        emojilist.add("\ud83c\udf34");
        emojilist.add("\ud83d\udc54");
        emojilist.add("\ud83d\udc23");
        emojilist.add("\ud83d\udc0d");
        emojilist.add("\ud83c\udf1f");
        emojilist.add("\ud83c\udf37");
        emojilist.add("\ud83c\udf82");
        emojilist.add("\ud83c\udf81");
        emojilist.add("\ud83c\udf88");
        emojilist.add("\ud83c\udfa7");
        emojilist.add("\ud83d\udc11");
        emojilist.add("\ud83d\udc1b");
        emojilist.add("\ud83d\udc22");
        emojilist.add("\ud83d\udc23");
        emojilist.add("\ud83d\udc53");
        emojilist.add("\ud83c\udfa9");
        emojilist.add("\ud83c\udf74");
        emojilist.add("\ud83c\udfa8");
        emojilist.add("\ud83d\udc51");
        emojilist.add("\ud83d\udca1");
        emojilist.add("\ud83c\udfbc");
        emojilist.add("\ud83c\udf7a");
        emojilist.add("\ud83d\udca3");
        emojilist.add("\ud83d\udc7d");
        emojilist.add("\ud83d\udc8b");
        emojilist.add("\ud83d\udc8e");
        emojilist.add("\ud83d\udc90");
        emojilist.add("\ud83d\udc96");
        emojilist.add("\ud83d\udcb0");
        emojilist.add("\ud83d\udce3");
        emojilist.add("\ud83d\udd25");
        emojilist.add("\ud83d\udd2e");
        emojilist.add("\ud83d\udc94");
        emojilist.add("\ud83c\udf0b");
        emojilist.add("\ud83d\ude80");
        emojilist.add("\u26bd");
        // A single LayoutParams instance is shared by all 36 buttons; its 20 px right margin
        // spaces neighbouring avatars apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 20, 0);
        // Each emoji becomes a button whose text is later read back by NewGroupOK as the avatar
        // value.
        for (int i=0;i<emojilist.size();i++) {
            Button button1= new Button(this);
            button1.setLayoutParams(lp);
            button1.setTextSize( 26 );
            button1.setPadding(0,28,0,28);
            // The oval selector drawable shows the selected state, which is the only record of the
            // chosen avatar.
            button1.setBackgroundResource(R.drawable.list_selector_oval) ;
            button1.setText(emojilist.get(i));
            button1.setOnClickListener(buttonListener);
            ll.addView(button1);
        }
    }

    View.OnClickListener buttonListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Clears every button before selecting the tapped one, so at most one avatar is
            // selected at any time.
            for (int i=0; i<ll.getChildCount();i++){
                ll.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
        }
    };

    TextView.OnEditorActionListener  etlistener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the action unconsumed, so the editor's default Done handling
            // still runs after NewGroupOK.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                NewGroupOK();
            }
            return false;
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with clearReferences, which removes this registration again when the screen pauses
        // or is destroyed.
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
    private void clearReferences(){
        Activity currActivity = mApp.getCurrentActivity();
        // Clears the registration only while it still points here, so a screen that registered
        // itself in its own onResume before this onDestroy keeps its entry.
        if (currActivity != null && currActivity.equals(this))
            mApp.setCurrentActivity(null);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_group, menu);
        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) item.getActionProvider();
        // The share intent is built once, when the menu is created, and is not rebuilt later.
        mShareActionProvider.setShareIntent(getDefaultShareIntent());
        // Return true to display menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both handled ids fall through to return true, marking the selection consumed; any other
        // id, including the home/up arrow, goes to the superclass.
        switch (id) {
            case R.id.action_settings: {
            }
            break;
            case R.id.action_new_group_ok: {
                NewGroupOK();
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private Intent getDefaultShareIntent() {
        // return an intent for sharing
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "I like AirChat messenger");
        intent.putExtra(Intent.EXTRA_TEXT, "Check out AirChat messenger ! \n\nGoogle Play Store: \nhttps://play.google.com/store/apps/details?id=com.bb9.airchatz1");
        return intent;
    }
    private void NewGroupOK(){
        EditText etGrName = (EditText) findViewById(R.id.people2_plus_etDescription);
        EditText etMemName = (EditText) findViewById(R.id.people2_plus_etNickName);
        // Stays an empty string when no button is selected, and CreateGroup receives it that way.
        String avatar="";
        for (int i=0; i<ll.getChildCount();i++){
            Button btn=(Button) ll.getChildAt(i);
            // Since buttonListener allows only one selected button, this loop ends with that
            // button's emoji or with the empty string.
            if (btn.isSelected()) {
                avatar=(String) btn.getText();
            }
        }
        // Only a true result refreshes the adapter and closes the screen; on false the user stays
        // here with the entered text intact.
        if(datacontext.CreateGroup(this,etGrName.getText().toString(),etMemName.getText().toString(),avatar)) {
            datacontext.adapter.notifyDataSetChanged();
            finish();
        }
    }
}
