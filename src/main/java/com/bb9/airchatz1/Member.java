/*
 * Local form of a chat member, filled from either a push copy or a cloud copy. JSON goes both ways
 * through CloudMember, so the wire format is defined there, not here. IsActive gives the active or
 * inactive status from LatestAction.
 */
package com.bb9.airchatz1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local copy of a group member. MembersPopiList holds this member's votes, indexed by the other
 * members' MemberNumber-1.
 */
public class Member {
	public Integer MemVersion;
	public String MemberID;
	public String MemberName;
	public String MemberAvatar;
	public String GroupID;
	public String MemberPushChannel;
	public String MemberOS;
	public Integer MemberNumber;
	public List<Integer> MembersPopiList = new ArrayList<Integer>();
	public long LatestAction;
	public boolean Barred;

	public void FromPushToLocal(PushMember aMem) {
		this.MemVersion = aMem.MemVersion;
		this.GroupID = aMem.GroupID;
		this.MemberAvatar = aMem.MemberAvatar;
		this.MemberID = aMem.MemberID;
		this.MemberName = aMem.MemberName;
		this.MemberOS = aMem.MemberOS;
		this.MemberPushChannel = aMem.MemberPushChannel;
		this.MemberNumber = aMem.MemberNumber;
		this.Barred = aMem.Barred;
		this.LatestAction = aMem.LatestAction;
		// addAll appends to the current votes rather than replacing them, so this method and
		// FromCloudToLocal are meant for a freshly created Member.
		this.MembersPopiList.addAll(aMem.MembersPopiList);
	}

	/**
	 * GroupID is not in the cloud member; the caller sets it.
	 */
	public void FromCloudToLocal(CloudMember aMem) {
		this.MemVersion = aMem.MemVersion;
		this.MemberAvatar = aMem.MemberAvatar;
		this.MemberID = aMem.MemberID;
		this.MemberName = aMem.MemberName;
		this.MemberOS = aMem.MemberOS;
		this.MemberPushChannel = aMem.MemberPushChannel;
		this.MemberNumber = aMem.MemberNumber;
		this.Barred = aMem.Barred;
		this.LatestAction = aMem.LatestAction;
		this.MembersPopiList.addAll(aMem.MembersPopiList);
	}

	public JSONObject toJson() {
		CloudMember aMem = new CloudMember();
		aMem.FromLocalToCloud(this);
		return aMem.toJson();
	}

	public void fromJson(JSONObject jsonObj) throws JSONException {
		CloudMember aMem = new CloudMember();
		aMem.fromJson(jsonObj);
		FromCloudToLocal(aMem);
	}

	/**
	 * Active means the member did something in the last 24 hours.
	 */
	public boolean IsActive() {
		// LatestAction is compared in epoch milliseconds against 86,400,000 ms. A member last
		// active 25 hours ago differs by 90,000,000 ms and counts as inactive, as the gauge test
		// expects.
		return new Date().getTime() - this.LatestAction < 24L * 60 * 60 * 1000;
	}
}
