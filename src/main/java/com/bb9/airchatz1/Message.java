package com.bb9.airchatz1;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local copy of a chat message. The caller sets MsgMember, the author, after the Push or Cloud
 * copy.
 */
public class Message {
	public Integer MsgVersion;
	public String GroupID;
	public String MsgText;
	public Member MsgMember;
	public Date MsgDate;

	public void FromPushToLocal(PushMessage aMes) {
		this.MsgVersion = aMes.MsgVersion;
		this.GroupID = aMes.GroupID;
		this.MsgText = aMes.MsgText;
		// The push copy holds epoch milliseconds, as new Date(long) takes.
		this.MsgDate = new Date(aMes.MsgDate);
	}

	/**
	 * GroupID and MsgMember are left as they were, and the caller fills them.
	 */
	public void FromCloudToLocal(CloudMessage aMes) {
		this.MsgVersion = aMes.MsgVersion;
		this.MsgText = aMes.MsgText;
		this.MsgDate = new Date(aMes.MsgDate);
	}

	public JSONObject toJson() {
		CloudMessage aMes = new CloudMessage();
		aMes.FromLocalToCloud(this);
		return aMes.toJson();
	}

	/**
	 * Only the author's id is in the JSON, so MsgMember holds just that id.
	 */
	public void fromJson(JSONObject jsonObj) throws JSONException {
		CloudMessage aMes = new CloudMessage();
		aMes.fromJson(jsonObj);
		FromCloudToLocal(aMes);
		this.MsgMember = new Member();
		this.MsgMember.MemberID = aMes.MsgMemberID;
	}

	public String getMsgText() {
		return MsgText;
	}

	/**
	 * Needs MsgMember set; after fromJson it holds only the id, so this and getMemName give null
	 * until the full member is put in.
	 */
	public String getMemIco() {
		return MsgMember.MemberAvatar;
	}

	public String getMemName() {
		return MsgMember.MemberName;
	}

	public Date getMsgDate() {
		return MsgDate;
	}

	public boolean IsMsgFromMe() {
		// Throws if MsgMember or its MemberID is null.
		return MsgMember.MemberID.equals(AirChatz.Global.UserID);
	}
}
