/*
 * Draws the list of groups held by the shared Data object and handles taps on its rows. getView
 * fills a recycled row from data.groups at its position and stores that group's ID in the row's
 * ViewHolder. The row and join-button listeners read the ID back to look up the group in Data. A
 * row tap either opens the chat screen or toggles an inline join panel. The join button joins with
 * the chosen nickname and avatar, then opens the chat.
 */
package com.bb9.airchatz1;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupArrayAdapter extends ArrayAdapter<Groupdata> {

	/**
	 * Needed both to inflate rows and to start ChatFragmentActivity.
	 */
	private final Activity context;
	 
	 private Data data;
	 
	 /**
	  * Avatar strings in button order; the join listener maps a selected child's index straight to
	  * an entry here, so the buttons and this list must keep the same order.
	  */
	 List<String> emojilist;
	
	 /**
	  * Caches a row's views so recycled rows skip findViewById; GroupID is rebound on every
	  * getView call and is how the listeners know which group a row shows.
	  */
	 static class ViewHolder {
		  protected TextView name;
		  protected TextView date;
		  protected TextView mem;
		  protected LinearLayout ll;
		  protected LinearLayout joinll;
		  protected Button joinbutton;
		  protected LinearLayout joinavatarll;
		  protected EditText joinnickname;
		  protected ImageView ivstatus;
		  protected ImageView ivinviteanim;
		  protected TextView ivinvtime;
		  protected AnimatorSet inviteanimset;
		  protected String GroupID;
		  
		  /**
		   * Clearing all siblings first leaves at most one avatar button selected within the row.
		   */
		  View.OnClickListener avatarbuttonListener = new View.OnClickListener() {
			     public void onClick(View v) {
			  				for (int i = 0; i < joinavatarll.getChildCount(); i++) {
			  					joinavatarll.getChildAt(i).setSelected(false);
			  				}
			  				v.setSelected(true);
			  			}
			  		};
		}
	 
	 /**
	  * ID of the group whose join panel was opened last; empty until the first panel opens.
	  */
	 private String previd="";
	
	 /**
	  * data.groups is handed to ArrayAdapter as its backing list, so the row count follows that
	  * list, while getView reads the same list by position.
	  */
	 public GroupArrayAdapter(Activity context, Data data){
		 super(context,R.layout.list_row,data.groups);
	     this.context = context;
	     this.data=data;
	 }
	 
	
	 public View getView(int position, View convertView, ViewGroup parent) {
		 View rowView = convertView;
		 
		 ViewHolder viewHolder=null;
			
			// Only a freshly inflated row gets listeners, the 36 avatar buttons and its holder; a
			// recycled row keeps all of these and only has its content rebound below.
			if (rowView == null) {
				LayoutInflater inflator=context.getLayoutInflater();
				rowView= inflator.inflate(R.layout.list_row, null);
				
				viewHolder = new ViewHolder(); 
				viewHolder.name =(TextView) rowView.findViewById(R.id.groupname);
				viewHolder.date =(TextView) rowView.findViewById(R.id.groupdate);
				viewHolder.mem = (TextView) rowView.findViewById(R.id.groupmem);
				viewHolder.ll = (LinearLayout) rowView.findViewById(R.id.group);
				viewHolder.ll.setOnClickListener(llListener);
				viewHolder.ll.setTag(viewHolder);
				viewHolder.joinll= (LinearLayout) rowView.findViewById(R.id.lr_plus_body);
				viewHolder.joinbutton = (Button) rowView.findViewById(R.id.lr_joinbutton);
				viewHolder.joinbutton.setOnClickListener(joinbuttonListener);
				viewHolder.joinbutton.setTag(viewHolder);	
				viewHolder.joinavatarll= (LinearLayout) rowView.findViewById(R.id.lr_plus_ll_avatars);
				viewHolder.joinnickname = (EditText) rowView.findViewById(R.id.lr_plus_etNickName);
	            viewHolder.ivstatus = (ImageView) rowView.findViewById(R.id.list_image);
	            viewHolder.ivinvtime = (TextView) rowView.findViewById(R.id.list_invitetime);
	            viewHolder.ivinviteanim = (ImageView)rowView.findViewById(R.id.list_inviteshape3);
                
	            // Rebuilt each time a row is inflated, with the same contents in the same order,
	            // so one shared field serves all rows.
	            emojilist = new ArrayList<String>();                

                emojilist.add("\uD83C\uDF34");
                emojilist.add("\uD83D\uDC54");
                emojilist.add("\uD83D\uDC23");
                emojilist.add("\uD83D\uDC0D");
                emojilist.add("\uD83C\uDF1F");
                emojilist.add("\uD83C\uDF37");
                emojilist.add("\uD83C\uDF82");
                emojilist.add("\uD83C\uDF81");
                emojilist.add("\uD83C\uDF88");
                emojilist.add("\uD83C\uDFA7");
                emojilist.add("\uD83D\uDC11");
                emojilist.add("\uD83D\uDC1B");
                emojilist.add("\uD83D\uDC22");
                emojilist.add("\uD83D\uDC23");
                emojilist.add("\uD83D\uDC53");
                emojilist.add("\uD83C\uDFA9");
                emojilist.add("\uD83C\uDF74");
                emojilist.add("\uD83C\uDFA8");
                emojilist.add("\uD83D\uDC51");
                emojilist.add("\uD83D\uDCA1");
                emojilist.add("\uD83C\uDFBC");
                emojilist.add("\uD83C\uDF7A");
                emojilist.add("\uD83D\uDCA3");
                emojilist.add("\uD83D\uDC7D");
                emojilist.add("\uD83D\uDC8B");
                emojilist.add("\uD83D\uDC8E");
                emojilist.add("\uD83D\uDC90");
                emojilist.add("\uD83D\uDC96");
                emojilist.add("\uD83D\uDCB0");
                emojilist.add("\uD83D\uDCE3");
                emojilist.add("\uD83D\uDD25");
                emojilist.add("\uD83D\uDD2E");
                emojilist.add("\uD83D\uDC94");
                emojilist.add("\uD83C\uDF0B");
                emojilist.add("\uD83D\uDE80");
                emojilist.add("\u26BD");
            	                
            	                	                
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,0,20,0);
                for(int i=0;i<emojilist.size();i++){
                    Button button1 = new Button(context);
                    button1.setLayoutParams(lp);
                    button1.setTextSize(26);
                    button1.setPadding(0, 28, 0, 28);
                    button1.setBackgroundResource(R.drawable.list_selector_oval);
                    button1.setText(emojilist.get(i));
                    button1.setOnClickListener(viewHolder.avatarbuttonListener);            	                    
                    viewHolder.joinavatarll.addView(button1);
                }
				
				 
				 rowView.setTag(viewHolder);
			}
			
			ViewHolder holder = (ViewHolder) rowView.getTag();
			// Set on each bind because a recycled holder may still carry the ID of the group it
			// showed before.
			holder.GroupID=data.groups.get(position).GroupID;
		 
		    holder.name.setText(data.groups.get(position).getGroupName());
		    holder.date.setText("created: "+ DateFormat.getDateFormat(context).format(data.groups.get(position).getGroupCreateDate()) + " " + DateFormat.getTimeFormat(context).format(data.groups.get(position).getGroupCreateDate())); 
		    holder.mem.setText("members: "+data.groups.get(position).getMemNumber() + "   |   " + "messages: "+data.groups.get(position).getMesNumber());
		    
		    // A crown marks groups the current user created and a key marks groups joined but not
		    // created; otherwise the icon is hidden, and INVISIBLE keeps its layout space.
		    if (data.groups.get(position).CreatorID.equals(AirChatz.Global.UserID)){
		    	holder.ivstatus.setVisibility(View.VISIBLE);
		    	holder.ivstatus.setImageResource(R.drawable.crown1);
		    } else {
		    	if(data.groups.get(position).Joined) {
		    		holder.ivstatus.setVisibility(View.VISIBLE);
		    		holder.ivstatus.setImageResource(R.drawable.key1);
		    	}	else {
		    		holder.ivstatus.setVisibility(View.INVISIBLE);
		    	}
		    }
		    		    
		    // Stop inviting after 30 days
		    if (data.groups.get(position).Inviting==true){
				Date now = new Date();
				Date old = data.groups.get(position).InviteStart;
				// 2,592,000,000 ms is 30 × 24 × 3600 × 1000, i.e. 30 days. Once now passes
				// InviteStart plus that, dif goes negative and inviting is switched off through
				// Data before the animation check below.
				long oldsum=old.getTime()+2592000000L;
				long dif=oldsum- now.getTime();								
				if (dif < 0 && data.groups.get(position).Inviting==true) {
				   data.Inviting(data.groups.get(position), false);
				}
		    }
		    
		    // Reset first so a recycled row does not keep the invite text or a running animation
		    // from the group it showed before.
		    holder.ivinvtime.setText("");
		    holder.ivinviteanim.setVisibility(View.GONE);
		    if (holder.inviteanimset != null) {
		    	holder.inviteanimset.cancel();
		    }
            
            if(data.groups.get(position).Inviting==true){
            	holder.ivinviteanim.setVisibility(View.VISIBLE);
            	
            	// Each 2000 ms cycle fades the shape from opaque to clear while scaling it from 0
            	// to 6 times. It restarts forever until the set is cancelled on the next bind of
            	// this row.
            	ObjectAnimator animation1 = ObjectAnimator.ofFloat(holder.ivinviteanim, "alpha", 1f, 0f);
                ObjectAnimator animation2 = ObjectAnimator.ofFloat(holder.ivinviteanim, "scaleX" , 0f,6f);
                ObjectAnimator animation3 = ObjectAnimator.ofFloat(holder.ivinviteanim, "scaleY" , 0f,6f);
                
                animation1.setRepeatCount(ObjectAnimator.INFINITE);
                animation1.setRepeatMode(ObjectAnimator.RESTART);
                
                animation2.setRepeatCount(ObjectAnimator.INFINITE);
                animation2.setRepeatMode(ObjectAnimator.RESTART);
                
                animation3.setRepeatCount(ObjectAnimator.INFINITE);
                animation3.setRepeatMode(ObjectAnimator.RESTART);

                AnimatorSet set = new AnimatorSet();
                set.play(animation1).with(animation2).with(animation3);                
                set.setDuration(2000);
                set.start();
                holder.inviteanimset = set;
            }
            
		    holder.joinbutton.setTag(holder);

		    				    				    
		    // Join panel visibility is kept on the group, not the row, so it survives recycling
		    // and scrolling.
		    if(data.groups.get(position).getJoinVisible()==true){
		    	holder.joinll.setVisibility(View.VISIBLE);
		    } else {
		    	holder.joinll.setVisibility(View.GONE);
		    }
		 	    		    
		    return rowView;
		  }
	 
	 /**
	  * If the group is joined and the user is not barred, the tap opens the chat. Otherwise it
	  * toggles the group's join panel, and opening one closes the panel of the group opened
	  * before, if that is a different group.
	  */
	 View.OnClickListener llListener = new View.OnClickListener() {

	     public void onClick(View v) {
	    	  	ViewHolder holder =null;
	    	  	if (v.getTag() instanceof ViewHolder){
					holder = (ViewHolder) v.getTag();
				}
	    	  	if (holder != null){

	    	  	Groupdata SelectedGroup = data.GetGroup(holder.GroupID);
	    	  	// Set on every tap, including taps that only toggle the join panel.
	    	  	data.selectedgroup = SelectedGroup;
	    	  	if (SelectedGroup.Joined == true && SelectedGroup.AmIBarred()==false) {
	    	  		Intent intent = new Intent(context, ChatFragmentActivity.class);
	    	  		context.startActivity(intent); 
	    	  	} else {  	    	  	    		  	
	    	  		
	    	  		if (SelectedGroup.getJoinVisible())	{
	    	  			SelectedGroup.setJoinVisible (false);
	    	  		} else {
	    	  			SelectedGroup.setJoinVisible (true);
	    	  			if (!previd.isEmpty() && !previd.equals(holder.GroupID)){
	    	  				Groupdata PrevGroup = data.GetGroup(previd);	    	  	      
	    	  				PrevGroup.setJoinVisible (false);
	    	  			}
	    	  			previd=holder.GroupID;    	    	  		
	    	  		}    	  	    	  		
	    	  		// Redraws the rows so getView applies the changed join-panel flags.
	    	  		notifyDataSetChanged();	    	  	      	    	  	    		    	  	        
	    	  	}
	    	  	}
	     }  	 
	 };
	 
	 /**
	  * Reads the selected avatar and nickname from the row and joins unless the user is barred. On
	  * success it syncs the join to the cloud, hides the panel and opens the chat.
	  */
	 View.OnClickListener joinbuttonListener = new View.OnClickListener() {

		     public void onClick(View v) {
		    	  	ViewHolder holder =null;
		    	  	// Stays empty when no avatar button is selected, and that empty string is what
		    	  	// JoinGroup receives.
		    	  	String avatarStr="";
		    	  	if (v.getTag() instanceof ViewHolder){
						holder = (ViewHolder) v.getTag();
					}
		    	  	if (holder != null){
		    	  	
		    	  	// If several children were selected the last one wins, though the avatar
		    	  	// listener keeps it to one.
		    	  	for (int i = 0; i < holder.joinavatarll.getChildCount(); i++) {
	  					if (holder.joinavatarll.getChildAt(i).isSelected()){
	  						avatarStr=emojilist.get(i);
	  					}
	  				}
			    	  	
		    	  	String memStr=holder.joinnickname.getText().toString();
		    	  	
		    	  	Groupdata aGroup = data.GetGroup(holder.GroupID);
		    	  	
		    	  	if (aGroup.AmIBarred() ==false){
		    	  		
				    	  	if (data.JoinGroup(aGroup,memStr,avatarStr,0)){
				    	  				 
				    	  				// With more than 25 members after joining, each member
				    	  				// other than the creator and the current user is passed to
				    	  				// LeaveSelectedGroup with false, before the join is sent
				    	  				// to the cloud.
				    	  				if (aGroup.Members.size()>25){
				    	  					for (int i = 0; i < aGroup.Members.size(); i++){
				    	  						Member aMem=	aGroup.Members.get(i);
				    	  						if (!aMem.MemberID.equals(aGroup.CreatorID) && !aMem.MemberID.equals(AirChatz.Global.UserID)){
				    	  							data.LeaveSelectedGroup(aMem.MemberID, false);
				    	  						}
				    	  					}
				    	  				}
		
		    	  				 data.JoinGroupInCloud(aGroup);
		    	  				
		    	  				aGroup.setJoinVisible(false);  				
		    	  				
		    	  				Intent intent = new Intent(context, ChatFragmentActivity.class);
		    						context.startActivity(intent);			    						    		
		    	
				    	  	} 
		    	  	}	    	    	  	
		     		}
		    	  		    	  	      
			    	  	// Runs after every tap, even an ignored or failed join, so the rows always
			    	  	// redraw.
			    	  	notifyDataSetChanged();
			}

	 };
 
 } // End of Adapter Class
