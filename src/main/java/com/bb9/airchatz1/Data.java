/*
 * Holds the app's shared chat state: the list of nearby groups, the selected group, the cached
 * device location, sound and colour preferences, and the UI objects that display them. Finding
 * groups scales the current position to integers and runs a background HTTP GET; its results then
 * replace the group list on the UI thread. Creating, joining, leaving, rating members, toggling
 * invites and sending messages update the local model in memory and post a JSON body to a server
 * script from an AsyncTask. Incoming push bundles are applied through ProcessNotification.
 * LoadData must run first, because most paths call Main or adapter without a null check.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {
	
    /**
     * Scale applied to degrees before rounding to an int, which keeps five decimal places:
     * 52.123456 × 100000 = 5212345.6, rounded to 5212346. The same integers feed the search query,
     * a new group's bounds and its folder values.
     */
    static Integer GeoNom = 100000;
    public boolean msgsound;
    /**
     * Assigned in LoadData. FindGroups, CreateGroup and the search task's onPostExecute all call
     * it directly.
     */
    public MainActivity Main;
    /**
     * Main group-list adapter. Notified after searches, invite and leave results, and every
     * processed notification, once LoadData has set it.
     */
    public ArrayAdapter<Groupdata> adapter;
    /**
     * ProcessGroups clears and refills this list after each search. CreateGroup appends to it, and
     * GetGroup searches it by GroupID.
     */
    public List<Groupdata> groups = new ArrayList<Groupdata>();
    /**
     * LeaveSelectedGroup and UpdatePopiSelectedGroup dereference this without a check, so it must
     * be set before either is called.
     */
    public Groupdata selectedgroup;
    public boolean joinsound;
    public long installdate;
    public int shareshown;
    /**
     * Whole 30-day periods since installdate, derived in SetInstallDate and never negative.
     */
    public int NumOfMonthsPast;
    public int LeftBubbleColor;
    public Drawable LeftBubbleTriangle;
    public int RightBubbleColor;
    public Drawable RightBubbleTriangle;
    public Drawable BG_button;
    public Drawable SendMsg;
    /**
     * ProcessGroups compares this with 8: below that, groups whose FolderLat is "20000" are still
     * listed.
     */
    public int firstStartCount;
    /**
     * Copied into MemberPushChannel of every member that JoinGroup creates, so it should be set
     * before the user joins or creates a group.
     */
    public String PushCU = "";
    /**
     * Last fix obtained by GetLocation, or null until one succeeds. GetLocation reuses it while it
     * is at most 5000 ms old, and CreateCloudGroup reads it without asking again.
     */
    Location CurrentLocation = null;
    protected AirChatz mApp; 
    public boolean showhelp;
    public boolean helpshown;

    public Data(AirChatz aApp) {
    	mApp = aApp;
    	helpshown = false;
    }

    /**
     * Entry point that stores the activity and adapter for later callbacks and then starts the
     * first group search.
     */
    public void LoadData(MainActivity context, ArrayAdapter<Groupdata> adapter) {
    	Main = context;
    	this.adapter = adapter;
    	FindGroups(context, adapter);
    }
    
    /**
     * Starts the progress bar before asking for a location. If the location is obtained, the
     * search task's onPostExecute stops the bar; otherwise it is stopped here, so a failed fix
     * does not leave it spinning.
     */
    public void FindGroups(Activity context, ArrayAdapter<Groupdata> adapter) {
    	Main.StartProgressBar();
    	if (GetLocation(context)) {
    	   // Example: latitude 52.37 and longitude 4.89 become 5237000 and 489000, sent to the
    	   // search task as decimal strings.
    	   Integer aLat = (int)Math.round((CurrentLocation.getLatitude() * GeoNom));
  	       Integer aLong = (int)Math.round((CurrentLocation.getLongitude() * GeoNom));

    	   FindCloudGroupsTask fcg = new FindCloudGroupsTask();
    	   fcg.execute(new String[] { aLat.toString(), aLong.toString() });
    	} else {
    	   Main.StopProgressBar();
    	}		
    }
 
    /**
     * Returns false and shows a warning for the first empty field, checked in the order
     * description, nickname, avatar. The checks run only after GetLocation succeeds; if it fails,
     * GetLocation shows its own warning and nothing is created.
     */
    public boolean CreateGroup(Activity context, String GrDescr, String MemName, String Avatar) {
       boolean Result = true;
       if (GetLocation(context)) {
	       if (GrDescr.isEmpty()) {
	    	 WarningBox("No description","Please, enter a chat description","");
	         Result = false;
	       }
	       else if (MemName.isEmpty()) {
     	     WarningBox("No name","Please, enter a nickname","");
	         Result = false;
	       }
	       else if (Avatar.isEmpty()) {
	    	 WarningBox("No avatar","Please, choose an avatar","");
	         Result = false;
	       }
	       else {
	     	  Groupdata aGroup = new Groupdata(this);
	   	      // The ID is the user ID, an underscore and the creation time in milliseconds. For
	   	      // example, user "u1" at time 1000 gives "u1_1000", so one user gets a distinct ID
	   	      // for each millisecond.
	   	      aGroup.GroupID = AirChatz.Global.UserID + "_" + String.valueOf(new Date().getTime());
	   	      aGroup.GroupName = GrDescr;
	   	      aGroup.GroupCreateDate = new Date();
	   	      aGroup.CreatorID = AirChatz.Global.UserID;
	   	      aGroup.JoinImage = "/Images/crown1.png";
	   	      aGroup.Inviting = true;
	   	      aGroup.InviteStart = new Date();
		 	  aGroup.MessageCountZero = true;
	   	      // The creator joins with member number 1 before the group is listed, so the group
	   	      // already holds the user's member when the list refreshes and when CreateCloudGroup
	   	      // serialises it.
	   	      JoinGroup(aGroup, MemName, Avatar, 1);
	     	  groups.add(aGroup);
	     	  Main.refresh(groups.size());
	     	  // Relies on CurrentLocation having just been set by the GetLocation call above.
	     	  // Without a fix, the cloud copy is not sent.
	     	  CreateCloudGroup(aGroup);
	       }
       }
       return Result;
	}

    /**
     * Gives the group a square of ±50 scaled units around the device and a coarse folder cell,
     * converts it to the cloud form, and posts it in a background task. Does nothing while
     * CurrentLocation is null.
     */
    public void CreateCloudGroup(Groupdata aGroup) {
	   if (CurrentLocation != null) {
	     	   Integer aLat = (int)Math.round((CurrentLocation.getLatitude() * GeoNom));
	     	   Integer aLong = (int)Math.round((CurrentLocation.getLongitude() * GeoNom));
	      	   // 50 units at scale 100000 is 0.0005 degrees. A latitude of 5237000 gives MinLat
	      	   // "5236950" and MaxLat "5237050".
	      	   Integer Diff = 50;
	      	   aGroup.MinLat = Integer.toString(aLat - Diff);
	      	   aGroup.MaxLat = Integer.toString(aLat + Diff);
	      	   aGroup.MinLong = Integer.toString(aLong - Diff);
	      	   aGroup.MaxLong = Integer.toString(aLong + Diff);
	   	       // Folder values are the scaled coordinates divided by 1000 and rounded: 5237000
	   	       // gives 5237.0, so "5237"; 489600 gives 489.6, so "490". Each later task sends
	   	       // these folder values with the group ID.
	   	       aGroup.FolderLat = Integer.toString((int)Math.round((aLat/1000.0)));
	   	       aGroup.FolderLong = Integer.toString((int)Math.round((aLong/1000.0)));
      	       CloudGroupdata aCloudGroup = new CloudGroupdata();
      	       aCloudGroup.FromLocalToCloud(aGroup);
      	       
    	       CreateCloudGroupTask ccg = new CreateCloudGroupTask();
               ccg.Group2Create = aCloudGroup;
    	       // The task reads params[0] as the request body and params[1] as the group ID in the
    	       // URL. All other tasks in this class use the same order.
    	       ccg.execute(new String[] { aCloudGroup.toJson().toString(), aCloudGroup.GroupID });
	   }
	}
    
    /**
     * Adds the current user to aGroup as a new member and marks the group joined, or shows a
     * warning and returns false if the nickname or avatar is empty. Only the local model changes;
     * JoinGroupInCloud sends the member to the server.
     */
    public boolean JoinGroup(Groupdata aGroup, String MemName, String Avatar, Integer MemberNumber) {
       boolean Result = true;
       if (MemName.isEmpty()) {
     	 WarningBox("No name","Please, enter a nickname","");
         Result = false;
       }
       else if (Avatar.isEmpty()) {
    	 WarningBox("No avatar","Please, choose an avatar","");
         Result = false;
       }
    
       else {
		   Member aMem = new Member();
		   aMem.MemberID = AirChatz.Global.UserID;
		   aMem.MemVersion = AirChatz.Global.MemVersion;
		   aMem.MemberName = MemName;
		   aMem.MemberAvatar = Avatar;
		   aMem.GroupID = aGroup.GroupID;
		   aMem.MemberPushChannel = PushCU;
		   aMem.MemberOS = "GA";
		   aMem.MemberNumber = MemberNumber;
		   // The rating list gets one zero per member already in the group plus one, so it has an
		   // entry for every member including the new one. A group with 2 members gives the list
		   // [0, 0, 0].
		   aMem.MembersPopiList.add(0);
			for (int i = 0; i < aGroup.Members.size(); i++) {
			  aMem.MembersPopiList.add(0);
			}
		   aMem.LatestAction = new Date().getTime();
		   aGroup.Members.add(aMem);
		   aGroup.Joined = true;
       }
       return Result;
	}
    
	/**
	 * Requires the user's member to be in aGroup already, normally added by JoinGroup. The task
	 * overwrites that member's MemberNumber with the number the server returns.
	 */
	public void JoinGroupInCloud(Groupdata aGroup) {
		Member aMem = aGroup.GetMember(AirChatz.Global.UserID);
		PushMember aPushMem = new PushMember();
		aPushMem.MemberPushStatus = "Join";
		aPushMem.FromLocalToPush(aMem);
		JoinGroupTask jcg = new JoinGroupTask();
		jcg.aGroup = aGroup;
		jcg.aMem = aMem;
 	    jcg.execute(new String[] { aPushMem.toJson().toString(), aGroup.GroupID });
	}

	/**
	 * Sets the Barred flag on the local member at once and posts a "Leave" record. Removing the
	 * current user from Members happens later, in LeaveGroupTask.onPostExecute.
	 */
	public void LeaveSelectedGroup(String MemID, boolean Barred) {
		LeaveGroupTask lg = new LeaveGroupTask();
		lg.aGroup = selectedgroup;
		lg.MemID = MemID;
		Member mem = selectedgroup.GetMember(MemID);
		mem.Barred = Barred;
		PushMember aPushMem = new PushMember();
		aPushMem.MemberPushStatus = "Leave";
		aPushMem.FromLocalToPush(mem);
		lg.execute(new String[] { aPushMem.toJson().toString(), selectedgroup.GroupID });
	}

	/**
	 * Stores the rating like for member MemID in the current user's MembersPopiList at position
	 * MemberNumber − 1, refreshes the views and posts an "Update" record. Members with no number
	 * above zero, and unknown IDs, are ignored.
	 */
	public void UpdatePopiSelectedGroup(Integer like, String MemID) {
		Member ikke = selectedgroup.GetMember(AirChatz.Global.UserID);
	    Member aMem = selectedgroup.GetMember(MemID);
	    if (aMem != null) {
	    	if (aMem.MemberNumber > 0) {
		    	// Pads the current user's list with zeros so the target index exists. If the list
		    	// has 2 entries and the target's MemberNumber is 4, two zeros are added (size 4)
		    	// and index 3 is set.
		    	for (int i = ikke.MembersPopiList.size(); i < aMem.MemberNumber; i++) {
		    		ikke.MembersPopiList.add(0);
		    	}
		    	ikke.MembersPopiList.set(aMem.MemberNumber - 1, like);
	    		selectedgroup.MemAdapter.notifyDataSetChanged();
	    		selectedgroup.ChatInfo.refresh();
	    		selectedgroup.ChatList.refresh();
		        UpdatePopiGroupTask ug = new UpdatePopiGroupTask();
		        ug.aGroup = selectedgroup;
		        PushMember aPushMem = new PushMember();
		        aPushMem.MemberPushStatus = "Update";
		        aPushMem.FromLocalToPush(ikke);
		        ug.execute(new String[] { aPushMem.toJson().toString(), selectedgroup.GroupID });
	    	}
	    }
	}
    
	/**
	 * The flag and start time change locally for any user, but only the group's creator sends the
	 * change to the server.
	 */
	public void Inviting(Groupdata aGroup, Boolean Invite) {
		aGroup.Inviting = Invite;
		if (Invite) { aGroup.InviteStart = new Date(); }
		if (aGroup.CreatorID.equals(AirChatz.Global.UserID)) {
			InviteTask si = new InviteTask();
			si.aGroup = aGroup;
			si.execute(new String[] { "", aGroup.GroupID});
		}
	}
	
	/**
	 * Converts the local message to its push form and posts it. Nothing in the local model changes
	 * here.
	 */
	public void PushGroupMessage(Message aMes, Groupdata aGroup) {
		PushMessageTask pm = new PushMessageTask();
		pm.aGroup = aGroup;
		PushMessage aPushMes = new PushMessage();
		aPushMes.FromLocalToPush(aMes);
		pm.execute(new String[] { aPushMes.toJson().toString(), aGroup.GroupID });
	}
	
	/**
	 * Returns true when a location is cached. When the tracker can provide locations, it asks for
	 * a fix if none is cached, or refreshes one whose own timestamp is more than 5000 ms old. If
	 * the tracker reports it cannot provide locations, an existing cached fix is still used. A
	 * warning dialog is shown whenever the result is false.
	 */
	public boolean GetLocation(Activity context) {
	    GPSTracker gps = new GPSTracker(context);
	    if(gps.canGetLocation()){ 
		  if (CurrentLocation == null) {
	   	      CurrentLocation = gps.getLocation();
	   	      long Time = new Date().getTime();
	   	      // Wait up to 5 seconds before asking the tracker again
	   	      Long ElapsedTime = 0L;
	   	      // The loop busy-waits without calling the tracker. When the first call left
	   	      // CurrentLocation null, it spins until 5000 ms have passed, and the tracker is then
	   	      // asked once more.
	   	      while (CurrentLocation == null && ElapsedTime < 5000) {
	   	    	  ElapsedTime = new Date().getTime() - Time;
	   	      }
	   	      CurrentLocation = gps.getLocation();
	   	  } else {
	   		  // Age is measured against the fix's own time, not the time it was cached, so a fix
	   		  // that was already old is replaced on the next call.
	   		  Long ElapsedTime = new Date().getTime() - CurrentLocation.getTime();
	   		  if (ElapsedTime > 5000) {
	   		      CurrentLocation = gps.getLocation();
	   		  }
	   	  }
	   }
	   if (CurrentLocation == null) {
		 WarningBox("Warning","No GPS fix",  "Check your location or data settings");
	   }
	   return (CurrentLocation != null);
	}
	
	/**
	 * Applies one push bundle. A bundle with PUSH_Message adds a chat message; otherwise a bundle
	 * with MemberPushStatus applies a member Leave, Join or Update. Each bundle value arrives as a
	 * string and is parsed here, so a missing or non-numeric numeric field throws a
	 * NumberFormatException. Messages and members for unknown group IDs are dropped.
	 */
	public void ProcessNotification(Bundle notification) {

		if (notification.containsKey("PUSH_Message")) {
        	PushMessage PushMsg = new PushMessage();
        	PushMsg.MsgVersion = Integer.parseInt(notification.getString("MsgVersion"));
        	PushMsg.GroupID = notification.getString("GroupID");
        	PushMsg.MsgDate = Long.parseLong(notification.getString("MsgDate"));
        	PushMsg.MsgMemberID = notification.getString("MsgMemberID");
        	PushMsg.MsgText = notification.getString("MsgText");
        	PushMsg.PUSH_Message = Integer.parseInt(notification.getString("PUSH_Message"));
 		    Groupdata aGroup = GetGroup(PushMsg.GroupID);
 		    if (aGroup != null) {
               	Message NewMsg = new Message();
            	NewMsg.FromPushToLocal(PushMsg);
	            // The sender is looked up among the group's members and its LatestAction is set to
	            // the local receive time, so the sender must already be known to the group.
	            Member aMem = aGroup.GetMember(PushMsg.MsgMemberID);
	            aMem.LatestAction = new Date().getTime();
	            NewMsg.MsgMember = aMem;
            	// Duplicates detected by IsExistingMessage are not added again and do not play the
            	// sound.
            	if (aGroup.IsExistingMessage(NewMsg)==false) {
            		aGroup.Messages.add(NewMsg);
            		PlayMsgReceivedSound();
            	}
				aGroup.MessageCountZero = aGroup.Messages.size() == 0;
 		        if (aGroup.MsgAdapter != null) { 
             	   aGroup.MsgAdapter.notifyDataSetChanged();
 		           // Selecting the position equal to the item count scrolls the message list to
 		           // its last entry.
 		           aGroup.MsgAdapter.listview.setSelection(aGroup.MsgAdapter.listview.getCount());
 		        }
 		        if (aGroup.MemAdapter != null) { 
              	   aGroup.MemAdapter.notifyDataSetChanged();
         	       aGroup.ChatInfo.refresh();
         	       aGroup.ChatList.refresh();
 		        }
 		    }
		}
		else 
		if (notification.containsKey("MemberPushStatus")) {
            // Member events are decoded into a PushMember, converted to a fresh local Member, and
            // matched against the existing members by MemberID.
            PushMember PushMem = new PushMember();
            Member aMem = new Member();
   
            PushMem.MemVersion = Integer.parseInt(notification.getString("MemVersion"));
            PushMem.GroupID = notification.getString("GroupID");
            PushMem.MemberAvatar = notification.getString("MemberAvatar");
            PushMem.MemberID = notification.getString("MemberID");
            PushMem.MemberName = notification.getString("MemberName");
            PushMem.MemberOS = notification.getString("MemberOS");
            PushMem.MemberPushChannel = notification.getString("MemberPushChannel");
            PushMem.MemberNumber = Integer.parseInt(notification.getString("MemberNumber"));
            PushMem.Barred = Boolean.parseBoolean(notification.getString("Barred"));
            PushMem.LatestAction = Long.parseLong(notification.getString("LatestAction"));
            try {
				// The rating list arrives as a JSON array string. If parsing fails, the exception
				// is printed and the member keeps whatever entries were read before the failure.
				JSONArray jsonArrMemPopi = new JSONArray(notification.getString("MembersPopiList"));
	            for (int i=0; i < jsonArrMemPopi.length(); i++) {
	            	PushMem.MembersPopiList.add(jsonArrMemPopi.getInt(i));
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
            aMem.FromPushToLocal(PushMem);
            // The local receive time replaces the sender's LatestAction value.
            aMem.LatestAction = new Date().getTime();
 		    Groupdata aGroup = GetGroup(aMem.GroupID);
			if (aGroup != null) {
	            	// Events about the current user are ignored unless they carry Barred, so the
	            	// user's own leave, join and update echoes do not change the list. A barred
	            	// event for the user still removes the user.
	            	if (!aMem.MemberID.equals(AirChatz.Global.UserID) || (aMem.Barred == true)) {
		    	        if (notification.getString("MemberPushStatus").equals("Leave")) {
		    	        	Member delmem = aGroup.GetMember(aMem.MemberID);
		    	        	delmem.Barred = aMem.Barred;
		    	        	delmem.LatestAction = aMem.LatestAction;
			    	        // Walks backwards so removals do not shift indexes still to be
			    	        // visited. Earlier left entries for the same ID are removed, so
			    	        // LeftMembers holds at most one entry per member.
			    	        for (int i = (aGroup.LeftMembers.size() - 1); i >= 0; i--) {
				    	        	Member lmem = aGroup.LeftMembers.get(i);
				    	        	if (lmem.MemberID.equals(delmem.MemberID)) {
						    	        aGroup.LeftMembers.remove(lmem);
				    	        	}
			    	        }
		    	        	aGroup.LeftMembers.add(delmem);
				            aGroup.Members.remove(delmem);			    	 
		    	        }
		    	        else if (notification.getString("MemberPushStatus").equals("Join")) {
		    	        	// A join adds the member only when it is not barred and
		    	        	// GetJoinedMember finds no entry for that ID, so a repeated Join push
		    	        	// does not create duplicates.
		    	        	if ((aMem.Barred == false) && (aGroup.GetJoinedMember(aMem.MemberID) == null)) {
		    		            aGroup.Members.add(aMem);
		    		            PlayJoinSound();
		    	        	}
		    	        }
		    	        else if (notification.getString("MemberPushStatus").equals("Update")) {
		    	        	if ((aMem.Barred == false)) {
		    	        		// Update replaces the existing member's ratings wholesale with the
		    	        		// received list instead of merging them.
		    	        		Member updatemem = aGroup.GetMember(aMem.MemberID);
		    	        		updatemem.Barred = aMem.Barred;
		    	        		updatemem.LatestAction = aMem.LatestAction;
		    	        		updatemem.MembersPopiList.clear();
		    	        		updatemem.MembersPopiList.addAll(aMem.MembersPopiList);
		    	        	}
		    	        }
		 		        if (aGroup.MemAdapter != null) { 
	                	   aGroup.MemAdapter.notifyDataSetChanged();
	            	       aGroup.ChatInfo.refresh();
	            	       aGroup.ChatList.refresh();
	    	            }
	            	}				    	        
			}
		}

       	// Runs for every bundle, even unrecognised ones, so the group list redraws after any push.
       	if (adapter != null) { 
     	   adapter.notifyDataSetChanged();
        }
	}
	
	/**
	 * Shared completion listener that frees each player once its sound ends. Each play creates a
	 * new MediaPlayer.
	 */
	private final MediaPlayer.OnCompletionListener ReleasePlayer = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * Plays the joined sound only when joinsound is set, using the application context so no
	 * activity is kept alive.
	 */
	public void PlayJoinSound() {
		if (joinsound) {
		   MediaPlayer mediaPlayer = MediaPlayer.create(mApp.getApplicationContext(), R.raw.joined);
           mediaPlayer.setOnCompletionListener(ReleasePlayer);
           mediaPlayer.start();
        }
	}
	
	/**
	 * Same pattern as PlayJoinSound, gated by msgsound.
	 */
	public void PlayMsgReceivedSound() {
		if (msgsound) {
		   MediaPlayer mediaPlayer = MediaPlayer.create(mApp.getApplicationContext(), R.raw.msgreceived);
           mediaPlayer.setOnCompletionListener(ReleasePlayer);
           mediaPlayer.start();
        }
	}
	
	/**
	 * Scans the whole list and returns the last group with a matching ID, or null when none
	 * matches.
	 */
	public Groupdata GetGroup(String aId) {
		Groupdata aGrData = null;
        for (Groupdata Grp : groups) {
            if (Grp.GroupID.equals(aId)) {
            	aGrData = Grp;
            }
          }
        return aGrData;
	}

	/**
	 * Posts to the main looper, so it can be called from background threads such as the tasks'
	 * doInBackground through NoInternet. The dialog attaches to whichever activity mApp reports as
	 * current when the runnable runs.
	 */
	public void WarningBox(String title, String msg1, String msg2) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
		    public void run() {
       		    Activity context = mApp.getCurrentActivity();
				final Dialog dialog = new Dialog(context, R.style.warningbox);
	            dialog.setContentView(R.layout.msgbox);       
	            dialog.setTitle("");
	            
	            
                TextView tv1 = (TextView) dialog.findViewById(R.id.mb_message1);
                TextView tv2 = (TextView) dialog.findViewById(R.id.mb_message2);
                TextView tv3 = (TextView) dialog.findViewById(R.id.mb_message3);

	            tv1.setText(title);
	            tv2.setText(msg1);
	            tv3.setText(msg2);

		        Button dialogButton = (Button) dialog.findViewById(R.id.mb_okbutton);
	            dialogButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
			           dialog.dismiss();
		        }
		     });
	
			dialog.show();
		    }
	    });
	}
	
	/**
	 * Warning used by the tasks when a request throws. Tasks call it from their background thread,
	 * which WarningBox supports.
	 */
	private void NoInternet() {
        WarningBox("No data connection","Changes will be lost.","Check your data connection settings.");
	}

	/**
	 * Fetches the groups near the scaled coordinates. Parsed groups collect in tmpgroups on the
	 * worker thread and are only moved into the shared list in onPostExecute, on the UI thread.
	 */
	private class FindCloudGroupsTask extends AsyncTask<String, String, Long> {
		private ArrayList<CloudGroupdata> tmpgroups = new ArrayList<CloudGroupdata>();
		
		@Override
		protected Long doInBackground(String... params) {
			  long totalSize = 0;
	          HttpClient client = new DefaultHttpClient();
	          HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); 
			  try {
		           // params[0] and params[1] are the scaled latitude and longitude. The current
		           // time in milliseconds is appended as a query value.
		           String urlStr = AirChatz.Global.ServerURL + "getchatz2.php?lat=" + params[0] + "&long=" + params[1] + "&appv=" +AirChatz.Global.Appversion.toString() +"&time="+ new Date().getTime();
		           URI URL = URI.create(urlStr);
		           HttpGet httpget = new HttpGet(URL);
		           HttpResponse response;
		           response = client.execute(httpget);
		           HttpEntity entity = response.getEntity();
		           if (entity != null) {
			            InputStream instream = entity.getContent();
			            try {
			                // Reads and parses the whole body into tmpgroups before the stream is
			                // closed.
			                readCloudGroups(instream);
			                instream.close();
			            } catch (IOException ex) {
		     	            throw ex;
			            } catch (RuntimeException ex) {
  		                    httpget.abort();
			                throw ex;
			            } finally {
			                instream.close();
			            }
	           
			            // The connection manager is shut down only when the response had an
			            // entity.
			            client.getConnectionManager().shutdown();
		           }
		          }
		          catch (Exception e) {
		       	    e.printStackTrace();
	                // Any failure (no network, timeout after 10000 ms, a bad URL) shows the
	                // warning, and the task still finishes with whatever was read into tmpgroups.
	                NoInternet();
		          }
				return totalSize;
	   }
			
		@Override
		protected void onPostExecute(Long result) {
           // Runs even after a failed request: an empty tmpgroups makes ProcessGroups clear the
           // list, so a failed search shows no groups.
           ProcessGroups(tmpgroups);
           adapter.notifyDataSetChanged();
           Main.StopProgressBar();
       	   Main.refresh(groups.size());
        }
		
		// Each line holds several group JSON objects separated by "endfile"
		private void readCloudGroups(InputStream is) {
			 
		      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		 
		      try {
		          while (true) {
		              String line = reader.readLine();
		              if (line == null) {
		                  break;
		              }
		              // A line "{a}endfile{b}" gives the parts "{a}" and "{b}"; split drops
		              // trailing empty parts. A part that is not valid JSON returns null from
		              // ReadCloudGroupdataJSON and is skipped.
		              String[] parts = line.split("endfile");
		              for (int i=0; i < parts.length; i++) {
		                  CloudGroupdata aCloudGroup = ReadCloudGroupdataJSON(parts[i]);
		                  if (aCloudGroup != null) {
		    	   		      tmpgroups.add(aCloudGroup);
		                  }
		              }
		          }
		      } catch (IOException e) {
		              e.printStackTrace();
		      } finally {
		          try {
		              is.close();
		          } catch (IOException e) {
		              e.printStackTrace();
		          }
		      }
		 
		  }
	  }

	/**
	 * Rebuilds groups from the search results. A group stays a candidate if it is inviting, or if
	 * the current user is among its joined members and it has more than one member. Candidates are
	 * then filtered by barring, size and folder. Groups that are neither inviting nor above one
	 * member are asked to be removed from the server. A last pass may drop one fixed group ID.
	 */
	private void ProcessGroups(ArrayList<CloudGroupdata> CloudGroups) {
    	groups.clear();
 	    for (int i=0; i < CloudGroups.size(); i++) {
 	    	Groupdata NewGr = new Groupdata(this);
  	        NewGr.FromCloudToLocal(CloudGroups.get(i));
  	        // Example: a non-inviting group with the user and one other member is a candidate; the
  	        // same group with only the user goes to the removal branch below.
  	        if ((NewGr.Inviting == true) || ((NewGr.GetJoinedMember(AirChatz.Global.UserID) != null) && (NewGr.Members.size() > 1))) {
  	        	if (NewGr.GetJoinedMember(AirChatz.Global.UserID) != null) {
  	        		NewGr.Joined = true;
  	        	}
  	        	// Skip barred, overcrowded and (after the first starts) folder "20000" groups unless joined
  	        	if (!NewGr.AmIBarred() && (NewGr.Joined || NewGr.Members.size() <= 30)
  	        			&& (firstStartCount < 8 || !NewGr.FolderLat.equals("20000") || NewGr.Joined)) {
  	        		groups.add(NewGr);
  	        	}
 	        }
  	        else if ((NewGr.Inviting == false) && (NewGr.Members.size() <= 1)) {
	     	   // Covers non-inviting groups with one member or none. A non-inviting group with
	     	   // more members that the user has not joined is simply left out.
	     	   RemoveGroupFromServerTask rgfs = new RemoveGroupFromServerTask();
     	       rgfs.aGroup = NewGr;
    		   rgfs.execute(new String[] { "", NewGr.GroupID});
  	        }
	    }
	    for (int i=0; i < groups.size(); i++) {
	    	Groupdata aGr = groups.get(i);
	    	// If any listed group was not created by the user and is not the fixed group, the
	    	// fixed group is removed. It survives only when every other listed group was created
	    	// by the user, or when it is the only group.
	    	if (!aGr.CreatorID.equals(AirChatz.Global.UserID) && !aGr.GroupID.equals("TA88307PJ8_1418383117847")) {
		    	Groupdata defaultgroup = GetGroup("TA88307PJ8_1418383117847");
                if (defaultgroup != null) {
                	groups.remove(defaultgroup);
                }
	    	}
	    }
	}

    /**
     * Posts a new group's JSON under its ID and folder cell. The response is drained to standard
     * output, and onPostExecute does nothing.
     */
    private class CreateCloudGroupTask extends AsyncTask<String, Integer, Long> {
    	private CloudGroupdata Group2Create;
    	    @Override
    		protected Long doInBackground(String... params) {
    			  long totalSize = 0;
    	          HttpClient client = new DefaultHttpClient();
    	          HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
          
	    		  try {
			           // The folder values from CreateCloudGroup go in the URL; the full group
			           // JSON, including its bounds, goes in the body.
			           String urlStr = AirChatz.Global.ServerURL + "newchatz2.php?id=" + params[1] + "&lat=" + Group2Create.FolderLat + "&long=" + Group2Create.FolderLong + "&appv=" +AirChatz.Global.Appversion.toString() + "&time="+ new Date().getTime();
			           URI URL = URI.create(urlStr);
			           HttpPost post = new HttpPost(URL);
			           StringEntity se = new StringEntity(params[0], "UTF-8");
			           se.setContentType(new BasicHeader("Content-Type", "application/json"));
			           post.setEntity(se);
	           
			           HttpResponse response;
			           response = client.execute(post);
				       BufferedReader rd = new BufferedReader(
				              new InputStreamReader(response.getEntity().getContent()));
				 
				       String line = "";
				       while ((line = rd.readLine()) != null) 
				       {
				     	  System.out.println(line);
				       }
			         }
			         catch (Exception e) {
		       	        e.printStackTrace();
	                    NoInternet();
			         }
	    	    	return totalSize;
    		   }
    	 
			@Override
    		protected void onPostExecute(Long result) {
    	    
	        }
    }
    

    /**
     * Sends the group's current Inviting flag as "TRUE" or "FALSE" with an empty body. On failure
     * the local flag is flipped back, so it again matches what the server last accepted.
     */
    private class InviteTask extends AsyncTask<String, Integer, Long> {
    	private Groupdata aGroup;

    	@Override
		protected Long doInBackground(String... params) {
			  long totalSize = 0;
	          HttpClient client = new DefaultHttpClient();
	          HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); 
			  try {
		           // Here the time value is divided by 1000.0, so it is a double in seconds,
		           // unlike the millisecond long the other tasks send.
		           String urlStr = AirChatz.Global.ServerURL + "groupinvite.php?id=" + params[1] + "&lat=" + aGroup.FolderLat + "&long=" + aGroup.FolderLong + "&inv=" + Boolean.toString(aGroup.Inviting).toUpperCase() +"&appv=" +AirChatz.Global.Appversion.toString()+"&time="+ new Date().getTime() / 1000.0;
		           URI URL = URI.create(urlStr);
		           HttpPost post = new HttpPost(URL);
		           StringEntity se = new StringEntity(params[0], "UTF-8");
		           se.setContentType(new BasicHeader("Content-Type", "application/json"));
		           post.setEntity(se);
           
		           HttpResponse response;
		           response = client.execute(post);
			       BufferedReader rd = new BufferedReader(
			              new InputStreamReader(response.getEntity().getContent()));
			 
			       String line = "";
			       while ((line = rd.readLine()) != null) 
			       {
			     	  System.out.println(line);
			       }
		          }
		          catch (Exception e) {
		       	    e.printStackTrace();
	                aGroup.Inviting = !aGroup.Inviting;
	                NoInternet();
		          }
				return totalSize;
		   }
	 
		@Override
		protected void onPostExecute(Long result) {
            // Redraws the group list on the UI thread so a reverted flag becomes visible.
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Asks the server to delete a group. Failures are only printed: no warning is shown and
     * nothing is retried.
     */
    private class RemoveGroupFromServerTask extends AsyncTask<String, Integer, Long> {
    	private Groupdata aGroup;
    	    @Override
		protected Long doInBackground(String... params) {
		  	  long totalSize = 0;
        	  HttpClient client = new DefaultHttpClient();
    	      HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); 
           
        	  try {
        		  String urlStr = AirChatz.Global.ServerURL + "groupremove.php?id=" + params[1] + "&lat=" + aGroup.FolderLat + "&long=" + aGroup.FolderLong + "&appv=" +AirChatz.Global.Appversion.toString()+"&time="+ new Date().getTime();
		          URI URL = URI.create(urlStr);
		          HttpPost post = new HttpPost(URL);
		          StringEntity se = new StringEntity(params[0], "UTF-8");
		          se.setContentType(new BasicHeader("Content-Type", "application/json"));
		          post.setEntity(se);
           
		          HttpResponse response;
		          response = client.execute(post);
			      BufferedReader rd = new BufferedReader(
			            new InputStreamReader(response.getEntity().getContent()));
			 
			      String line = "";
			      while ((line = rd.readLine()) != null) 
			      {
			    	  System.out.println(line);
			      }
        	  }
			  catch (Exception e) {
				  e.printStackTrace();
			  }
			  return totalSize;
            }
	 
		@Override
		protected void onPostExecute(Long result) {
	    
        }
    }
    
    /**
     * Posts the user's member record. The server's reply decides the member number stored in aMem,
     * replacing the provisional number given at join time.
     */
    private class JoinGroupTask extends AsyncTask<String, Integer, Long> {
    	private Member aMem;
    	private Groupdata aGroup;
    	    @Override
		protected Long doInBackground(String... params) {
			  long totalSize = 0;
	          HttpClient client = new DefaultHttpClient();	       
	   	      HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); 
		   
	   		  try {
		           String urlStr = AirChatz.Global.ServerURL + "groupjoin.php?id=" + params[1] + "&lat=" + aGroup.FolderLat + "&long=" + aGroup.FolderLong +"&appv=" +AirChatz.Global.Appversion.toString() + "&time="+ new Date().getTime();
		           URI URL = URI.create(urlStr);
		           HttpPost post = new HttpPost(URL);
		           StringEntity se = new StringEntity(params[0], "UTF-8");
		           se.setContentType(new BasicHeader("Content-Type", "application/json"));
		           post.setEntity(se);
           
		           HttpResponse response;
		           response = client.execute(post);
			       BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			       // The first line starts with the assigned member number, followed by JSON
			       String line = rd.readLine();
		 	       // The first line starts with the number, followed by JSON: "3{...}" gives 3. A
		 	       // line with no "{" makes indexOf return -1, substring throws, and the catch
		 	       // shows the no-connection warning; a null first line also ends in that catch.
		 	       aMem.MemberNumber = Integer.parseInt(line.substring(0,line.indexOf("{")));
			       
			       
			       while ((line = rd.readLine()) != null) 
			       {
			     	  System.out.println(line);
			       }
         }
         catch (Exception e) {
              e.printStackTrace();
              NoInternet();
         }
         return totalSize;
    	 }
	 
		@Override
		protected void onPostExecute(Long result) {
       }
   }
    
   /**
    * Posts a member's leave with the member ID in the URL, then updates the local model on the UI
    * thread.
    */
   private class LeaveGroupTask extends AsyncTask<String, Integer, Long> {
       private Groupdata aGroup;
       private String MemID;
       	    @Override
   		protected Long doInBackground(String... params) {
   			  long totalSize = 0;
   	          HttpClient client = new DefaultHttpClient();
   	          HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); 
   			  try {
   		           String urlStr = AirChatz.Global.ServerURL + "groupleave.php?id=" + params[1] + "&lat=" + aGroup.FolderLat + "&long=" + aGroup.FolderLong + "&mem=" + MemID + "&appv=" +AirChatz.Global.Appversion.toString() + "&time="+ new Date().getTime();
   		           URI URL = URI.create(urlStr);
   		           HttpPost post = new HttpPost(URL);
   		           StringEntity se = new StringEntity(params[0], "UTF-8");
   		           se.setContentType(new BasicHeader("Content-Type", "application/json"));
   		           post.setEntity(se);
              
		           HttpResponse response;
		           response = client.execute(post);
			       BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			       String line = "";
			       while ((line = rd.readLine()) != null) 
			       {
			     	  System.out.println(line);
			       }
          }
          catch (Exception e) {
              e.printStackTrace();
              NoInternet();
          }
          return totalSize;
    	  }
	 
		@Override
		protected void onPostExecute(Long result) {
             // When the creator leaves, invites are switched off. Inviting only posts the change
             // if the current user is the creator.
             if (MemID.equals(aGroup.CreatorID)) {
           	    Inviting(aGroup, false);
               } 
			   // The user's own member moves to LeftMembers and the group stops being joined.
			   // Other members leaving are handled by ProcessNotification's Leave branch. This
			   // block runs even when the request failed.
			   if (MemID.equals(AirChatz.Global.UserID)) {
				   Member me = aGroup.GetMember(MemID);
			       aGroup.LeftMembers.add(me);
				   aGroup.Members.remove(me);
				   aGroup.Joined = false;
			   }
			   adapter.notifyDataSetChanged();
        }
    }
	
    /**
     * Posts the current user's updated rating list; the local list was already changed by
     * UpdatePopiSelectedGroup.
     */
    private class UpdatePopiGroupTask extends AsyncTask<String, Integer, Long> {
        private Groupdata aGroup;
        	    @Override
   		protected Long doInBackground(String... params) {
   			  long totalSize = 0;
   	          HttpClient client = new DefaultHttpClient();
   	          HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); 
   			  try {
   		           // The "me" value identifies whose ratings the body carries.
   		           String urlStr = AirChatz.Global.ServerURL + "grouppopiupdate.php?id=" + params[1] + "&lat=" + aGroup.FolderLat + "&long=" + aGroup.FolderLong + "&me=" + AirChatz.Global.UserID + "&appv=" +AirChatz.Global.Appversion.toString() + "&time="+ new Date().getTime();
   		           URI URL = URI.create(urlStr);
   		           HttpPost post = new HttpPost(URL);
   		           StringEntity se = new StringEntity(params[0], "UTF-8");
   		           se.setContentType(new BasicHeader("Content-Type", "application/json"));
   		           post.setEntity(se);
              
		           HttpResponse response;
		           response = client.execute(post);
			       BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			       String line = "";
			       while ((line = rd.readLine()) != null) 
			       {
			     	  System.out.println(line);
			       }
          }
          catch (Exception e) {
              e.printStackTrace();
              NoInternet();
          }
          return totalSize;
    	 }
	 
		@Override
		protected void onPostExecute(Long result) {
       }
   }
        
    /**
     * Posts one chat message. Local display of the message is not handled here.
     */
    private class PushMessageTask extends AsyncTask<String, Integer, Long> {
        private Groupdata aGroup;
        	    @Override
   		protected Long doInBackground(String... params) {
   			  long totalSize = 0;
   	          HttpClient client = new DefaultHttpClient();	       
   	          HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); 
   		   
   	   		  try {
   		           String urlStr = AirChatz.Global.ServerURL + "pushmsg2.php?id=" + params[1] + "&lat=" + aGroup.FolderLat + "&long=" + aGroup.FolderLong +"&appv=" +AirChatz.Global.Appversion.toString() + "&time="+ new Date().getTime();
   		           URI URL = URI.create(urlStr);
   		           HttpPost post = new HttpPost(URL);
   		           StringEntity se = new StringEntity(params[0], "UTF-8");
   		           se.setContentType(new BasicHeader("Content-Type", "application/json"));
   		           post.setEntity(se);
              
   		           HttpResponse response;
   		           response = client.execute(post);
   			       BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
   			       String line = "";
			       while ((line = rd.readLine()) != null) 
			       {
			     	  System.out.println(line);
			       }
             }
             catch (Exception e) {
                  e.printStackTrace();
                  NoInternet();
             }
             return totalSize;
           }
	 
		@Override
		protected void onPostExecute(Long result) {
       }
   }
    
    /**
     * Example: 65 days after install, 65 days of milliseconds divided by 2,592,000,000 (30 days)
     * gives 2 by long division. An install date 40 days in the future gives −1, which Math.max
     * raises to 0.
     */
    public void SetInstallDate(long InstallDate)
    {
  	    installdate = InstallDate;
  	    long Now = new Date().getTime();
  	    long Month = 1000L * 60 * 60 * 24 * 30;
  	    NumOfMonthsPast = (int) Math.max(0,Math.floor((Now - installdate) / Month));
    }
    
    public void SetJoinSound(boolean JoinSound)
    {
  	    joinsound = JoinSound;
    }

    public void SetShareShown(int ShareShown)
    {
  	    shareshown = ShareShown;
    }
    
    public void SetShowHelp(boolean ShowHelp)
    {
    	showhelp = ShowHelp;
    }
    
    public void SetMsgSound(boolean MsgSound)
    {
  	    msgsound = MsgSound;
    }
    
    /**
     * Picks the button background for one of five colour keys. Any other key leaves BG_button as
     * it was, which is null if no key ever matched.
     */
    public void SetButtonBackground(Context context, String aColor)
    {
    	if (aColor.equals("Rood")) { BG_button = context.getResources().getDrawable(R.drawable.button_selector_red); }
    	else
    	if (aColor.equals("Blauw")) { BG_button = context.getResources().getDrawable(R.drawable.button_selector_blue); }
    	else
    	if (aColor.equals("Groen")) { BG_button = context.getResources().getDrawable(R.drawable.button_selector_green); }
    	else
    	if (aColor.equals("Oranje")) { BG_button = context.getResources().getDrawable(R.drawable.button_selector_orange); }
    	else
    	if (aColor.equals("Paars")) { BG_button = context.getResources().getDrawable(R.drawable.button_selector_purple); }	
    }
    
/**
 * Sets both bubble colours, both triangle drawables and the send icon from one of five colour
 * keys. An unmatched key changes none of the five fields.
 */
public void SetBubbleColor(Context context,String aColor)
    {
   	if (aColor.equals("Rood"))
   	{
   	   LeftBubbleColor = context.getResources().getColor(R.color.Rood);
   	   LeftBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_left_red);
   	   RightBubbleColor = context.getResources().getColor(R.color.DonkerRood);
   	   RightBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_right_red);
   	   SendMsg = context.getResources().getDrawable(R.drawable.send3_red); 
 	}
   	else
       	if (aColor.equals("Blauw"))
       	{
          	   LeftBubbleColor = context.getResources().getColor(R.color.Blauw);
          	   LeftBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_left_blue);
          	   RightBubbleColor = context.getResources().getColor(R.color.DonkerBlauw);
          	   RightBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_right_blue);
          	   SendMsg = context.getResources().getDrawable(R.drawable.send3_blue); 
          	}
       	else 
           	if (aColor.equals("Groen"))
           	{
              	   LeftBubbleColor = context.getResources().getColor(R.color.Groen);
              	   LeftBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_left_green);
              	   RightBubbleColor = context.getResources().getColor(R.color.DonkerGroen);
              	   RightBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_right_green);
              	   SendMsg = context.getResources().getDrawable(R.drawable.send3_green); 
           	}
           	else 
           	if (aColor.equals("Oranje"))
           	{
                  	   LeftBubbleColor = context.getResources().getColor(R.color.Oranje);
                  	   LeftBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_left_orange);
                  	   RightBubbleColor = context.getResources().getColor(R.color.DonkerOranje);
                  	   RightBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_right_orange);
                  	   SendMsg = context.getResources().getDrawable(R.drawable.send3_orange); 
            }
               	else 
                if (aColor.equals("Paars"))
                {
                      	   LeftBubbleColor = context.getResources().getColor(R.color.Paars);
                      	   LeftBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_left_purple);
                      	   RightBubbleColor = context.getResources().getColor(R.color.DonkerPaars);
                      	   RightBubbleTriangle = context.getResources().getDrawable(R.drawable.chat_triangle_right_purple);
                      	   SendMsg = context.getResources().getDrawable(R.drawable.send3_purple);
                 }
    }

    /**
     * Thin wrapper over Groupdata.toJson; ReadGroupdataJSON below reads that form back.
     */
    public JSONObject WriteGroupdataJSON(Groupdata aGroup) {
	    return aGroup.toJson();
	}
	
	/**
	 * Returns a group bound to this Data, or null when the string is not valid JSON or fromJson
	 * throws a JSONException.
	 */
	public Groupdata ReadGroupdataJSON(String aJsonStr) {
		  Groupdata aGroup = new Groupdata(this);
		  try {
			  JSONObject json = new JSONObject(aJsonStr);
		      aGroup.fromJson(json);
		  } catch (JSONException e) {
			  e.printStackTrace();
			  aGroup = null;
		  }
		  return aGroup;
	}

	
	/**
	 * Cloud-side counterpart of ReadGroupdataJSON, used by readCloudGroups. It returns null on bad
	 * JSON so the caller can skip that part.
	 */
	public CloudGroupdata ReadCloudGroupdataJSON(String aJsonStr) {
		  CloudGroupdata aGroup = new CloudGroupdata();
		  try {
			  JSONObject json = new JSONObject(aJsonStr);
		      aGroup.fromJson(json);
		  } catch (JSONException e) {
			  e.printStackTrace();
			  aGroup = null;
		  }
		  return aGroup;
	}
    
}
