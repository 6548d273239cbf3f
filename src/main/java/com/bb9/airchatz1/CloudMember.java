/*
 * Holds one group member in cloud form, built from a local Member by FromLocalToCloud and turned
 * to or from JSON under the same key names, including the integer list MembersPopiList.
 */
package com.bb9.airchatz1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudMember {
		
		//properties
		public Integer	MemVersion;
		public String	MemberAvatar;
		public String   MemberID;
		public String	MemberName;
		public String	MemberOS;
		public String   MemberPushChannel;
		public Integer   MemberNumber;
		public boolean	Barred;
		public long		LatestAction;
		public List<Integer> MembersPopiList;
		
		/**
		 * Only the list needs setting up; FromLocalToCloud or fromJson fills every other field.
		 */
		public CloudMember(){
			MembersPopiList = new ArrayList<Integer>();	
		}
		
		public void FromLocalToCloud(Member aMem){
			this.MemVersion=aMem.MemVersion;
			this.MemberAvatar=aMem.MemberAvatar;
			this.MemberID=aMem.MemberID;
			this.MemberName=aMem.MemberName;
			this.MemberOS=aMem.MemberOS;
			this.MemberPushChannel=aMem.MemberPushChannel;
			this.MemberNumber=aMem.MemberNumber;
			this.Barred=aMem.Barred;
			this.LatestAction=aMem.LatestAction;
			// Copies elements one by one into this object's own list, so later changes to the
			// local member's list do not reach the cloud copy, unlike the shared PushURIS list in
			// CloudGroupdata.
			for(int i=0;i<aMem.MembersPopiList.size();i++){
				this.MembersPopiList.add(aMem.MembersPopiList.get(i));
			}
		}
		
		/**
		 * Errors are printed and the partly built object is returned; MembersPopiList is written
		 * as a JSON array in list order.
		 */
		public JSONObject toJson() {
			JSONObject jsonObj = new JSONObject();
			 try {
			      jsonObj.put("MemVersion", this.MemVersion);
			      jsonObj.put("MemberAvatar", this.MemberAvatar);
			      jsonObj.put("MemberID", this.MemberID);
			      jsonObj.put("MemberName", this.MemberName);
			      jsonObj.put("MemberOS", this.MemberOS);
			      jsonObj.put("MemberPushChannel", this.MemberPushChannel);
			      jsonObj.put("MemberNumber", this.MemberNumber);
			      jsonObj.put("Barred", this.Barred);
			      jsonObj.put("LatestAction", this.LatestAction);
				  JSONArray jsonArrMemPopi = new JSONArray();
				  for (Integer aInt: this.MembersPopiList) {
				       jsonArrMemPopi.put(aInt);
				  }
				  jsonObj.put("MembersPopiList", jsonArrMemPopi);				  			      
			    } catch (JSONException e) {
			      e.printStackTrace();
			    }
				return jsonObj;
		}
		
		/**
		 * Throws at the first missing or mistyped key.
		 */
		public void fromJson(JSONObject jsonObj) throws JSONException {
				    this.MemVersion=jsonObj.getInt("MemVersion");
				    this.MemberAvatar=jsonObj.getString("MemberAvatar");
				    this.MemberID=jsonObj.getString("MemberID");
				    this.MemberName=jsonObj.getString("MemberName");
				    this.MemberOS=jsonObj.getString("MemberOS");
				    this.MemberPushChannel=jsonObj.getString("MemberPushChannel");    
				    this.MemberNumber=jsonObj.getInt("MemberNumber");
				    this.Barred=jsonObj.getBoolean("Barred");
				    this.LatestAction=jsonObj.getLong("LatestAction");
					// Values are appended, so calling this on an object that already has entries
					// keeps the old ones ahead of the new.
					JSONArray jsonArrMemPopi = jsonObj.getJSONArray("MembersPopiList");
					for(int i=0; i<jsonArrMemPopi.length(); i++){
					this.MembersPopiList.add(jsonArrMemPopi.getInt(i));	
					}
			}
}
