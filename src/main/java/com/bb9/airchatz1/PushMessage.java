/*
 * JSON payload for one chat message. FromLocalToPush flattens a local Message, keeping only the
 * member's ID and turning the date into epoch milliseconds. toJson and fromJson write and read the
 * same six keys.
 */
package com.bb9.airchatz1;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    public Integer PUSH_Message;
    public Integer MsgVersion;
    public String GroupID;
    public Long    MsgDate;
    public String  MsgMemberID;
    public String  MsgText;
    public PushMessage(){
        // FromLocalToPush never sets this field, so it stays 0 unless a caller assigns it or
        // fromJson reads it.
        this.PUSH_Message=0;
    }
    public void FromLocalToPush(Message aMes) {
        this.MsgVersion= aMes.MsgVersion;
        this.GroupID= aMes.GroupID;
        // Date.getTime gives milliseconds since the epoch; fromJson reads the value back with
        // getLong.
        this.MsgDate= aMes.MsgDate.getTime(); // Doorgeven als millisecs;
        this.MsgMemberID= aMes.MsgMember.MemberID;
        this.MsgText= aMes.MsgText;
 }
    public JSONObject toJson(){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("MsgVersion", this.MsgVersion);
            jsonObj.put("GroupID", this.GroupID);
            jsonObj.put("MsgDate", this.MsgDate);
            jsonObj.put("MsgMemberID", this.MsgMemberID);
            jsonObj.put("MsgText", this.MsgText);
            jsonObj.put("PUSH_Message", this.PUSH_Message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
    public void fromJson(JSONObject jsonObj){
        // As in PushMember, the first missing key throws, which stops reading and leaves the later
        // fields untouched.
        try {
            this.MsgVersion = jsonObj.getInt("MsgVersion");
            this.GroupID = jsonObj.getString("GroupID");
            this.MsgDate = jsonObj.getLong("MsgDate") ;
            this.MsgMemberID = jsonObj.getString("MsgMemberID");
            this.MsgText = jsonObj.getString("MsgText");
            this.PUSH_Message = jsonObj.getInt("PUSH_Message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
