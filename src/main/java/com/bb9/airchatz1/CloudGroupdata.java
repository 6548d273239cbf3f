/*
 * Mirrors a local Groupdata as a flat cloud record and moves it to and from JSON. FromLocalToCloud
 * copies the scalar fields and turns the two Date fields into whole seconds. It also builds a
 * cloud copy of each member, departed member and message. toJson writes that state under fixed key
 * names, and fromJson reads the same keys back, appending into the lists the constructor creates.
 * Each nested CloudMember and CloudMessage does its own conversion in both directions.
 */
package com.bb9.airchatz1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudGroupdata   {
	
	//properties
	public Integer	GrpVersion;
	public String   CreatorID;
	public String   FolderLat;
    public String   FolderLong;
    public Long		GroupCreateDate;
    public String	GroupID;
    public String	GroupName;
    public Long		InviteStart;
    public boolean	Inviting;
    public String   MaxLat;
    public String   MaxLong;
    public String   MinLat;
    public String   MinLong;
	public List<CloudMember> Members;
	public List<CloudMember> LeftMembers;
	public List<CloudMessage> Messages;
	public List<String> PushURIS;
	  
	/**
	 * Starts every list empty so FromLocalToCloud and fromJson can append without null checks.
	 */
	public CloudGroupdata(){
		Members                = new ArrayList<CloudMember>();
		LeftMembers            = new ArrayList<CloudMember>();
		Messages               = new ArrayList<CloudMessage>();
		PushURIS               = new ArrayList<String>();
	}
	
	/**
	 * Appends to the current lists rather than replacing them, so calling it twice appends each
	 * member and message twice. GroupCreateDate, InviteStart and each message's MsgMember must be
	 * non-null.
	 */
	public void FromLocalToCloud(Groupdata aGroup){
		this.GrpVersion=aGroup.GrpVersion;
		this.CreatorID=aGroup.CreatorID;
		this.FolderLat=aGroup.FolderLat;
		this.FolderLong=aGroup.FolderLong;
		// Milliseconds are divided by 1000.0 and rounded, so 1,700,000,001,500 ms becomes
		// 1,700,000,002 seconds; InviteStart below uses the same rule.
		this.GroupCreateDate=Math.round(aGroup.GroupCreateDate.getTime()/1000.0);
		this.GroupID=aGroup.GroupID;
		this.GroupName=aGroup.GroupName;
		this.InviteStart=Math.round(aGroup.InviteStart.getTime()/1000.0);
		this.Inviting=aGroup.Inviting;
		for(int i=0;i<aGroup.LeftMembers.size();i++){
			CloudMember aNewMem=new CloudMember();
			aNewMem.FromLocalToCloud(aGroup.LeftMembers.get(i));
			this.LeftMembers.add(aNewMem);
		}
		this.MaxLat=aGroup.MaxLat;
	    this.MaxLong=aGroup.MaxLong;
	    for(int i=0;i<aGroup.Members.size();i++){
			CloudMember aNewMem=new CloudMember();
			aNewMem.FromLocalToCloud(aGroup.Members.get(i));
			this.Members.add(aNewMem);
		}
	    
	    // Messages keep only the sender's MemberID, not the whole member object.
	    for(int i=0;i<aGroup.Messages.size();i++){
	    	CloudMessage aNewMes=new CloudMessage();
	    	aNewMes.MsgMemberID=aGroup.Messages.get(i).MsgMember.MemberID;
			aNewMes.FromLocalToCloud(aGroup.Messages.get(i));			
			this.Messages.add(aNewMes);
	    }
	    this.MinLat=aGroup.MinLat;
	    this.MinLong=aGroup.MinLong;
	    // Assigns the same list, so the cloud object and the local group share one PushURIS list,
	    // and the empty list from the constructor is dropped.
	    this.PushURIS=aGroup.PushURIS;
	}
	
	 /**
	  * Builds the JSON body from the current fields, with nested objects from each element's own
	  * toJson. A JSONException is printed and the object built so far is returned, so callers
	  * never see the exception.
	  */
	 public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		 try {
				jsonObj.put("GrpVersion", this.GrpVersion);
				jsonObj.put("CreatorID", this.CreatorID);
				jsonObj.put("FolderLat", this.FolderLat);
				jsonObj.put("FolderLong", this.FolderLong);
				// GroupCreateDate and InviteStart hold seconds when they are filled by
				// FromLocalToCloud.
				jsonObj.put("GroupCreateDate", this.GroupCreateDate);
				jsonObj.put("GroupID", this.GroupID);
				jsonObj.put("GroupName", this.GroupName);
				jsonObj.put("InviteStart", this.InviteStart);
				jsonObj.put("Inviting", this.Inviting);
				JSONArray jsonArrLeftMem = new JSONArray();
				for (CloudMember mem : this.LeftMembers) {
					jsonArrLeftMem.put(mem.toJson());
				}
				jsonObj.put("LeftMembers", jsonArrLeftMem);
				jsonObj.put("MaxLat", this.MaxLat);
				jsonObj.put("MaxLong", this.MaxLong);
				JSONArray jsonArrMem = new JSONArray();
				for (CloudMember mem : this.Members) {
					jsonArrMem.put(mem.toJson());
				}
				jsonObj.put("Members", jsonArrMem);
				JSONArray jsonArrMes = new JSONArray();
				for (CloudMessage mes : this.Messages) {
					jsonArrMes.put(mes.toJson());
				}
				jsonObj.put("Messages", jsonArrMes);
				jsonObj.put("MinLat", this.MinLat);
				jsonObj.put("MinLong", this.MinLong);
				JSONArray jsonArrPU = new JSONArray();
				int cnt=0;
				for (String PU : this.PushURIS) {
					// Writing at index cnt puts each URI in list order, the same result as
					// appending.
					jsonArrPU.put(cnt,PU);
					cnt++;
				}
				jsonObj.put("PushURIS", jsonArrPU);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 return jsonObj;
	}
	
	 /**
	  * Fills this object from cloud JSON in key order. The first missing or mistyped key throws
	  * to the caller, which drops the partly filled object.
	  */
	 public void fromJson(JSONObject jsonObj) throws JSONException {
				JSONArray jmemArray;
				JSONArray jleftmemArray;
				JSONArray jmesArray;
				JSONArray jpuArray;
				// The date keys are read with getLong to match the whole seconds that toJson
				// writes.
				this.GrpVersion=jsonObj.getInt("GrpVersion");
				this.CreatorID=jsonObj.getString("CreatorID");
				this.FolderLat=jsonObj.getString("FolderLat");
				this.FolderLong=jsonObj.getString("FolderLong");
				this.GroupCreateDate=jsonObj.getLong("GroupCreateDate");
				this.GroupID=jsonObj.getString("GroupID");
				this.GroupName=jsonObj.getString("GroupName");
				this.InviteStart=jsonObj.getLong("InviteStart");
				this.Inviting=jsonObj.getBoolean("Inviting");
				// Each array key must be present, even when the array is empty, or getJSONArray
				// throws.
				jleftmemArray = jsonObj.getJSONArray("LeftMembers");
				 for (int i = 0; i < jleftmemArray.length(); i++) {
					 CloudMember mem=new CloudMember();
					 mem.fromJson(jleftmemArray.getJSONObject(i));
					 this.LeftMembers.add(mem);
				 }			
				this.MaxLat=jsonObj.getString("MaxLat");
				this.MaxLong=jsonObj.getString("MaxLong");
				jmemArray = jsonObj.getJSONArray("Members");
				 for (int i = 0; i < jmemArray.length(); i++) {
					 CloudMember mem=new CloudMember();
					 mem.fromJson(jmemArray.getJSONObject(i));
					 this.Members.add(mem);
				 } 
				jmesArray = jsonObj.getJSONArray("Messages");
				 for (int i = 0; i < jmesArray.length(); i++) {	
					 CloudMessage mes=new CloudMessage();
					 mes.fromJson(jmesArray.getJSONObject(i));
					 this.Messages.add(mes);
				 } 
					this.MinLat=jsonObj.getString("MinLat");
					this.MinLong=jsonObj.getString("MinLong");
					jpuArray = jsonObj.getJSONArray("PushURIS");
					 for (int i = 0; i < jpuArray.length(); i++) {
						 String pu=jpuArray.getString(i);
						 this.PushURIS.add(pu);
					 } 
	}
}
