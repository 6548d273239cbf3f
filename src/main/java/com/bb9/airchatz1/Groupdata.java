/*
 * Holds one chat group's state (metadata, joined and departed members, messages and push targets)
 * and moves it between three forms: a cloud record, a JSON object for local storage, and live
 * objects read by the UI. FromCloudToLocal and fromJson fill a freshly constructed instance by
 * appending to its lists, and toJson writes the same keys back out. Member lookups by ID back
 * message authorship, popularity scoring and the barred check. AddMessage appends a message
 * locally and hands it to the shared Data object for pushing.
 */
package com.bb9.airchatz1;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Groupdata {
	public String GroupID;
	public String CreatorID;
	public Integer GrpVersion;
	public String GroupName;
	public Date GroupCreateDate;
	public Date InviteStart;
	public String InviteTimeLeft;
	public boolean Inviting;
	public boolean Joined;
	public String JoinImage;
	public boolean JoinVisible;
	public String FolderLat;
	public String FolderLong;
	public String MaxLat;
	public String MaxLong;
	public String MinLat;
	public String MinLong;
	public boolean MessageCountZero;
	public ChatMemArrayAdapter MemAdapter;
	public ChatMsgArrayAdapter MsgAdapter;
	public ChatListFragment ChatList;
	public ChatInfoFragment ChatInfo;

	private Data data;
	public List<Member> Members;
	public List<Member> LeftMembers;
	public List<Message> Messages;
	public List<String> PushURIS;

	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String GroupName) {
		this.GroupName = GroupName;
	}
	public Date getGroupCreateDate() {
		return GroupCreateDate;
	}
	public void setGroupCreateDate(Date GroupCreateDate) {
		this.GroupCreateDate = GroupCreateDate;
	}
	public int getMemNumber(){
		return this.Members.size();
	}
	public int getMesNumber(){
		return this.Messages.size();
	}
	public boolean IsExistingMessage(Message aMes){
		boolean Res=false;
		for (int i=0; i <this.Messages.size(); i++) {
			Message bMes=this.Messages.get(i);
			if (((aMes.MsgVersion==bMes.MsgVersion)&&(aMes.MsgDate.getTime()==bMes.MsgDate.getTime())&&(aMes.MsgText.equals(bMes.MsgText))&&(aMes.MsgMember.MemberID.equals(bMes.MsgMember.MemberID)))){
				Res=true;
			}
		}	
	return Res;
	}
	public boolean getJoinVisible(){
		return this.JoinVisible;
	}
	public void setJoinVisible(boolean Visible){
		this.JoinVisible=Visible;
	}	

	/**
	 * Starts with empty lists so the loaders can append to them, no join, and the app-wide group
	 * version as a default until a loaded record overrides it.
	 */
	public Groupdata(Data data){
		this.data=data; 
		this.Members=new ArrayList<Member>();
		this.LeftMembers=new ArrayList<Member>();
		this.Messages=new ArrayList<Message>();
		this.PushURIS=new ArrayList<String>();
		this.Joined=false;
		this.GrpVersion=AirChatz.Global.GrpVersion;

		this.JoinVisible=false;
	}
	/**
	 * Dates in the cloud record are treated as seconds and multiplied by 1000 into milliseconds,
	 * so a value of 1 becomes Date(1000). Members and left members are loaded before messages
	 * because each message's author is resolved through GetMember against those lists. A null
	 * author ID or an ID with no match gives a null MsgMember.
	 */
	public void FromCloudToLocal(CloudGroupdata aCloudGroup){
		this.CreatorID=aCloudGroup.CreatorID;
		this.FolderLat=aCloudGroup.FolderLat;
		this.FolderLong=aCloudGroup.FolderLong;
		this.GroupCreateDate= new Date(aCloudGroup.GroupCreateDate*1000L);
		this.GroupID=aCloudGroup.GroupID;
		this.GrpVersion=aCloudGroup.GrpVersion;
		this.GroupName=aCloudGroup.GroupName;
		this.InviteStart= new Date(aCloudGroup.InviteStart*1000L);
		this.Inviting=aCloudGroup.Inviting;
		this.MaxLat=aCloudGroup.MaxLat;
		this.MaxLong=aCloudGroup.MaxLong;
		for (int i=0; i < aCloudGroup.Members.size(); i++) {
			Member aNewMem=new Member();
			aNewMem.GroupID=aCloudGroup.GroupID;
			aNewMem.FromCloudToLocal(aCloudGroup.Members.get(i));
			this.Members.add(aNewMem);
		}	
		for (int i=0; i < aCloudGroup.LeftMembers.size(); i++) {
			Member aNewMem=new Member();
			aNewMem.GroupID=aCloudGroup.GroupID;
			aNewMem.FromCloudToLocal(aCloudGroup.LeftMembers.get(i));
			this.LeftMembers.add(aNewMem);
		}

		for (int i=0; i < aCloudGroup.Messages.size(); i++) {
			Message aNewMes=new Message();
			aNewMes.GroupID=aCloudGroup.GroupID;
			aNewMes.MsgMember=this.GetMember(aCloudGroup.Messages.get(i).MsgMemberID);
			aNewMes.FromCloudToLocal(aCloudGroup.Messages.get(i));
			this.Messages.add(aNewMes);
		}
		this.MessageCountZero=(this.Messages.size()==0);
		this.MinLat=aCloudGroup.MinLat;
		this.MinLong=aCloudGroup.MinLong;
		// This assigns the cloud object's own list, so both objects then share it.
		this.PushURIS=aCloudGroup.PushURIS;
		// Null-safe ID comparison: the crown image marks the current user as creator, and the key
		// image covers everyone else, including a null creator when the user ID is set.
		if (this.CreatorID==null ? AirChatz.Global.UserID==null : this.CreatorID.equals(AirChatz.Global.UserID)) {
			this.JoinImage="/Images/crown1.png";
		} else {
			this.JoinImage="/Images/key1.png";
		}				
	}
	/**
	 * Searches left members first and then current members without stopping early. A later match
	 * overwrites an earlier one, so an ID found in both lists returns the current member, and null
	 * means no match. A null aID throws.
	 */
	public Member GetMember(String aID) {
		Member ResMem=null;
		for (int i = 0; i<this.LeftMembers.size(); i++){
			if (aID.equals(this.LeftMembers.get(i).MemberID)){
				ResMem=this.LeftMembers.get(i);
			}
		}
		for (int i = 0; i<this.Members.size(); i++){
			if (aID.equals(this.Members.get(i).MemberID)) {
				ResMem=this.Members.get(i);
			}
		}
		return ResMem;
	}
	public Member GetJoinedMember(String aID) {
		Member ResMem=null;
		for (int i = 0; i<this.Members.size(); i++){
			if (aID.equals(this.Members.get(i).MemberID)) {
				ResMem=this.Members.get(i);
			}
		}
		return ResMem;
	}	
	public Member GetLeftMember(String aID) {
		Member ResMem=null;
		for (int i = 0; i<this.LeftMembers.size(); i++){
			if (aID.equals(this.LeftMembers.get(i).MemberID)) {
				ResMem=this.LeftMembers.get(i);
			}
		}
	return ResMem;
	}
	/**
	 * Returns a percentage for a member, defaulting to 50 when MemberNumber is 0 or less. With
	 * more than one active member, it averages each active member's vote at index MemberNumber-1
	 * and maps the average onto 50 plus 85 times it, clamped to 1..100. For example, votes 1, 1
	 * and -1 sum to 1, the average is 0.333, round(28.3) is 28, and the result is 78. Members
	 * whose list is too short add nothing but still count in the divisor.
	 */
	public long GetPopiPerc(Member PopMem) {
		long PopiPerc=50;
		Integer Sum=0;
		List<Member> ActiveMembers=this.GetActiveMembers();
		if (ActiveMembers.size()>1) {
			if (PopMem.MemberNumber>0) {
				for (int i=0; i<ActiveMembers.size(); i++) {
					Member aMem=ActiveMembers.get(i);
					if (PopMem.MemberNumber<=aMem.MembersPopiList.size()) {
						Sum=Sum+aMem.MembersPopiList.get(PopMem.MemberNumber-1);
					}
				}
				double res=(double)Sum/ActiveMembers.size();
				PopiPerc=50+Math.round(85*res);
				if (PopiPerc<=0) {PopiPerc=1;}
				if (PopiPerc>100) {PopiPerc=100;}	
			}
		} else {
			// With one or no active member, only the current user's own vote is used: 1 gives 75,
			// -1 gives 25, and anything else gives 50.
			Member ikke=this.GetMember(AirChatz.Global.UserID);				
			Integer PopMemInt=0;
			if (PopMem.MemberNumber>0) {
				if ((PopMem.MemberNumber<=ikke.MembersPopiList.size())) {
					PopMemInt= ikke.MembersPopiList.get(PopMem.MemberNumber-1);
				}
				if (PopMemInt==1) {
					PopiPerc=75;
				} else if (PopMemInt==-1) {
					PopiPerc=25;
				}
				else {
					PopiPerc=50;
				}
			}	
		}
		return PopiPerc;
	}		
	/**
	 * False when the current user is not among the left members; otherwise it reports that left
	 * entry's Barred flag.
	 */
	public boolean AmIBarred(){
		return this.GetLeftMember(AirChatz.Global.UserID)==null ? false : this.GetLeftMember(AirChatz.Global.UserID).Barred;
 	}
	public Integer GetNumberofMessagesFrom(Member aMem){
		Integer Res=0;
			for (int i=0; i<this.Messages.size(); i++) {
				if (this.Messages.get(i).MsgMember.MemberID.equals(aMem.MemberID)){
					Res=Res+1;
				}
			}
		return Res;
	}
	/**
	 * Takes the last matching message in list order, not the newest by date. It formats that
	 * message's date and time in the device locale's formats and returns an empty string when no
	 * message matches or there is no context.
	 */
	public String GetLatestMessageFrom(Member aMem,Context aContext){
		String Res="";
		Date aDate=null;
			for (int i=0; i<this.Messages.size(); i++) {
				if (this.Messages.get(i).MsgMember.MemberID.equals(aMem.MemberID)){
					aDate=this.Messages.get(i).MsgDate;
				}
			}
			if ((aDate!=null)&&(aContext!=null)) {
			Res=DateFormat.getDateFormat(aContext).format(aDate)+" "+DateFormat.getTimeFormat(aContext).format(aDate);
			}
			return Res;
	}	
	public List<Member> GetActiveMembers(){
		List<Member> ActiveMembers=new ArrayList<Member>();
		for (int i=0; i<this.Members.size(); i++) {
			Member aMem=this.Members.get(i);
			if (aMem.IsActive())
			ActiveMembers.add(aMem);
		}
	return ActiveMembers;
	}
	//JSON 
	public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("GrpVersion", this.GrpVersion);
			jsonObj.put("CreatorID", this.CreatorID);
			jsonObj.put("FolderLat", this.FolderLat);
			jsonObj.put("FolderLong", this.FolderLong);
			jsonObj.put("GroupCreateDate", this.GroupCreateDate.getTime());
			jsonObj.put("GroupID", this.GroupID);
			jsonObj.put("GroupName", this.GroupName);
			jsonObj.put("InviteStart", this.InviteStart.getTime());
			jsonObj.put("InviteTimeLeft", this.InviteTimeLeft);
			jsonObj.put("Inviting", this.Inviting);
			jsonObj.put("Joined", this.Joined);
			jsonObj.put("JoinImage", this.JoinImage);
			// The key is spelled with a lowercase v, and fromJson reads that same spelling, so
			// both must change together.
			jsonObj.put("Joinvisible", this.JoinVisible);
			JSONArray jsonArrLeftMem = new JSONArray();
			for (Member mem : this.LeftMembers) {
				jsonArrLeftMem.put(mem.toJson());
			}
			jsonObj.put("LeftMembers", jsonArrLeftMem);
			jsonObj.put("MaxLat", this.MaxLat);		
			jsonObj.put("MaxLong", this.MaxLong);
			JSONArray jsonArrMem = new JSONArray();
			for (Member mem : this.Members) {
			jsonArrMem.put(mem.toJson());
			}
			jsonObj.put("Members", jsonArrMem);
			jsonObj.put("MessageCountZero", this.MessageCountZero);
			JSONArray jsonArrMes = new JSONArray();
			for (Message mes : this.Messages) {
				jsonArrMes.put(mes.toJson());
			}
			jsonObj.put("Messages", jsonArrMes);
			jsonObj.put("MinLat", this.MinLat);
			jsonObj.put("MinLong", this.MinLong);
			JSONArray jsonArrPU = new JSONArray();
			int cnt=0;
			for (String PU : this.PushURIS) {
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
	 * Meant for a new instance: member, message and push lists are appended to, not cleared. Every
	 * key except InviteTimeLeft is required, and a missing one throws partway through, leaving the
	 * object partly filled. Messages are rebuilt only from their own JSON; no author lookup
	 * against Members happens here.
	 */
	public void fromJson(JSONObject jsonObj) throws JSONException {
			this.GrpVersion = jsonObj.getInt("GrpVersion");
			this.CreatorID = jsonObj.getString("CreatorID");
			this.FolderLat = jsonObj.getString("FolderLat");
			this.FolderLong = jsonObj.getString("FolderLong");
			this.GroupCreateDate = new Date(jsonObj.getLong("GroupCreateDate"));
			this.GroupID = jsonObj.getString("GroupID");
			this.GroupName = jsonObj.getString("GroupName");
			this.InviteStart = new Date(jsonObj.getLong("InviteStart"));
			this.InviteTimeLeft = jsonObj.optString("InviteTimeLeft", null);
			this.Inviting = jsonObj.getBoolean("Inviting");
			this.Joined = jsonObj.getBoolean("Joined"); 		
			this.JoinImage = jsonObj.getString("JoinImage");
			this.JoinVisible = jsonObj.getBoolean("Joinvisible");
			JSONArray jleftmemArray = jsonObj.getJSONArray("LeftMembers");
			for (int i = 0; i < jleftmemArray.length(); i++) {
				Member mem = new Member();
				mem.fromJson(jleftmemArray.getJSONObject(i));
				this.LeftMembers.add(mem);
			}			
			this.MaxLat = jsonObj.getString("MaxLat");
			this.MaxLong = jsonObj.getString("MaxLong");
			JSONArray jmemArray = jsonObj.getJSONArray("Members");
			for (int i = 0; i < jmemArray.length(); i++) {
				Member mem = new Member();
				mem.fromJson(jmemArray.getJSONObject(i));
				this.Members.add(mem);
			}
			this.MessageCountZero = jsonObj.getBoolean("MessageCountZero");
			JSONArray jmesArray = jsonObj.getJSONArray("Messages");
			for (int i = 0; i < jmesArray.length(); i++) {
				Message mes = new Message();
				mes.fromJson(jmesArray.getJSONObject(i));
				this.Messages.add(mes);
			}
			this.MinLat = jsonObj.getString("MinLat");
			this.MinLong = jsonObj.getString("MinLong");
			JSONArray jpuArray = jsonObj.getJSONArray("PushURIS");
			for (int i = 0; i < jpuArray.length(); i++) {
				String pu = jpuArray.getString(i);
				this.PushURIS.add(pu);
			}
	}

	/**
	 * The author is looked up in the shared selected group rather than this instance, and the push
	 * is skipped when the selected group's ID is "helloworld". MessageCountZero is cleared because
	 * the list is now non-empty.
	 */
	public void AddMessage(String aMsg) {
		Message aMes = new Message();
		aMes.MsgVersion = AirChatz.Global.MsgVersion;
		aMes.GroupID = this.GroupID;
		aMes.MsgText = aMsg;
		aMes.MsgMember = this.data.selectedgroup.GetMember(AirChatz.Global.UserID);
		aMes.MsgDate = new Date();
		this.Messages.add(aMes);
		this.MessageCountZero=false;
		if (!this.data.selectedgroup.GroupID.equals("helloworld")) {
			this.data.PushGroupMessage(aMes,this);
		}

	}	
}
