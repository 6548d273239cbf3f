/*
 * Flat, JSON-ready copy of a chat member for push transport. FromLocalToPush copies fields from a
 * local Member, and toJson writes every field under a key equal to its field name. fromJson reads
 * those same keys back, so the key strings in the two methods must stay in step.
 */
package com.bb9.airchatz1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMember {
    public Integer MemVersion;
    public String GroupID;
    public String MemberAvatar;
    public String MemberID;
    public String MemberName;
    public String MemberOS;
    public String MemberPushChannel;
    public String MemberPushStatus;
    public Integer MemberNumber;
    public boolean Barred;
    /**
     * Created empty with the object; both FromLocalToPush and fromJson append to it rather than
     * replace it.
     */
    public List<Integer> MembersPopiList = new ArrayList<Integer>();
    public long LatestAction;
    public void FromLocalToPush(Member aMem) {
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
        // Copies element by element into this object's own list, so later changes to the Member's
        // list do not appear here.
        for (int i = 0; i < aMem.MembersPopiList.size(); i++) {
            this.MembersPopiList.add(aMem.MembersPopiList.get(i));
        }
    }
    public JSONObject toJson(){
        // Org.json's put drops the key when given a null value, so a null Integer or String field
        // is left out of the output, and fromJson would stop at that key.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("MemVersion", this.MemVersion);
            jsonObj.put("GroupID", this.GroupID);
            jsonObj.put("MemberAvatar", this.MemberAvatar);
            jsonObj.put("MemberID", this.MemberID);
            jsonObj.put("MemberName", this.MemberName);
            jsonObj.put("MemberOS", this.MemberOS);
            jsonObj.put("MemberPushChannel", this.MemberPushChannel);
            jsonObj.put("MemberPushStatus", this.MemberPushStatus);
            jsonObj.put("MemberNumber", this.MemberNumber);
            jsonObj.put("Barred", this.Barred);
            jsonObj.put("LatestAction", this.LatestAction);
            JSONArray jsonArrMemPopi = new JSONArray();
            for (Integer aInt : this.MembersPopiList) {
                jsonArrMemPopi.put(aInt);
            }
            jsonObj.put("MembersPopiList", jsonArrMemPopi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
    public void fromJson(JSONObject jsonObj) {
        // Keys are read in a fixed order; the first missing or wrongly typed key throws, leaving
        // earlier fields set and later ones unchanged.
        try {
            this.MemVersion = jsonObj.getInt("MemVersion");
            this.GroupID = jsonObj.getString("GroupID");
            this.MemberAvatar = jsonObj.getString("MemberAvatar");
            this.MemberID = jsonObj.getString("MemberID");
            this.MemberName = jsonObj.getString("MemberName");
            this.MemberOS = jsonObj.getString("MemberOS");
            this.MemberPushChannel = jsonObj.getString("MemberPushChannel");
            this.MemberPushStatus = jsonObj.getString("MemberPushStatus");
            this.MemberNumber = jsonObj.getInt("MemberNumber");
            this.Barred = jsonObj.getBoolean("Barred");
            this.LatestAction = jsonObj.getLong("LatestAction");
            // The array becomes Integers in array order, e.g. [3,7] appends 3 then 7.
            JSONArray jsonArrMemPopi = jsonObj.getJSONArray("MembersPopiList");
            for (int i = 0; i < jsonArrMemPopi.length(); i++) {
                this.MembersPopiList.add(jsonArrMemPopi.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
