/*
 * Carries one chat message in cloud form (version, date, sender ID and text), copied from a local
 * Message and converted to and from JSON.
 */
package com.bb9.airchatz1;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessage {
	
	//properties
	public Integer  MsgVersion;
	public Long     MsgDate;
	public String   MsgMemberID;
	public String    MsgText;
	
	public void FromLocalToCloud(Message aMes){
		  this.MsgVersion=aMes.MsgVersion;
		  // Stored in milliseconds, unlike the group dates in CloudGroupdata, which are rounded to
		  // seconds.
		  this.MsgDate=aMes.MsgDate.getTime();
		  this.MsgMemberID=aMes.MsgMember.MemberID;
		  this.MsgText=aMes.MsgText;
	}
	
	/**
	 * JSON errors are printed and the partial object is returned.
	 */
	public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		 try {
		      jsonObj.put("MsgVersion", this.MsgVersion);
		      jsonObj.put("MsgDate", this.MsgDate);
		      jsonObj.put("MsgMemberID", this.MsgMemberID);
		      jsonObj.put("MsgText", this.MsgText);
		    } catch (JSONException e) {
		      e.printStackTrace();
		    }
			return jsonObj;
	}
	
	/**
	 * Throws at the first missing or mistyped key.
	 */
	public void fromJson(JSONObject jsonObj) throws JSONException {
		    this.MsgVersion=jsonObj.getInt("MsgVersion");
		    this.MsgDate=jsonObj.getLong("MsgDate");
		    this.MsgMemberID=jsonObj.getString("MsgMemberID");
		    this.MsgText=jsonObj.getString("MsgText");
		}	

}
