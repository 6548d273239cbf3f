/*
 * Shows the current user's own standing in the selected group (avatar, name, a speedometer gauge,
 * message count, latest message, status) above the list of other members. onCreate builds the
 * member adapter and registers this fragment as the group's ChatInfo, so ChatListFragment's send
 * handler can call refresh() after a new message. onCreateView only binds the views and hides the
 * dislike overlay; onActivityCreated fills them in, and refresh repeats that fill later. When the
 * user's percentage from GetPopiPerc is 1 or less, the overlay is shown, and a user who is not the
 * group's creator is also taken out of the group through LeaveSelectedGroup.
 */
package com.bb9.airchatz1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Both lifecycle callbacks and refresh reach the group only through the shared Data object, so
 * they all read whichever group is selected at the time of the call.
 */
public class ChatInfoFragment  extends Fragment {

    // create a new instance with the given value in its arguments
    static ChatInfoFragment init(int val) {

        // The value goes into the arguments Bundle rather than a field because the framework keeps
        // arguments when it recreates a fragment; onCreate reads it back under the same "val" key.
        ChatInfoFragment ChatInfoFrag = new ChatInfoFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        ChatInfoFrag.setArguments(args);
        return ChatInfoFrag;

    };

    // declare persistent variables
    protected AirChatz mApp;
    /**
     * Taken from the application object in onCreate, so every fragment and adapter here works on
     * one shared instance.
     */
    protected Data datacontext;

    // declare view variables
    protected TextView ikkeicon;
    protected TextView ikke;
    protected TextView ikkemessages;
    protected TextView ikkelatestmessage;
    protected TextView ikkestatus;
    protected ListView memlist;
    protected SpeedometerView speedometer;
    protected TextView smile;
    protected TextView frown;
    protected RelativeLayout dislike1;
    protected TextView dislike2;

    // declare local variables
    int fragVal;

    /**
     * When creating, retrieve this instance's number from its arguments.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mApp = (AirChatz) this.getActivity().getApplicationContext();
        datacontext = mApp.data;
        // A fragment made without init has no arguments and gets 1.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        // The adapter is made here but attached to memlist only in onActivityCreated, when the
        // views from onCreateView exist.
        datacontext.selectedgroup.MemAdapter = new ChatMemArrayAdapter(this.getActivity(),datacontext);
        // Registering this instance lets ChatListFragment's send handler call refresh() on it.
        datacontext.selectedgroup.ChatInfo = this;



    }

    /**
     * The Fragment's UI is inflated from xml.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layoutView = inflater.inflate(R.layout.fragment_chatinfo, container, false);

        ikkeicon = (TextView) layoutView.findViewById(R.id.ci_ikkeicon2);
        ikke = (TextView) layoutView.findViewById(R.id.ci_ikkename2);
        ikkemessages = (TextView) layoutView.findViewById(R.id.ci_ikkemessages2);
        ikkelatestmessage = (TextView) layoutView.findViewById(R.id.ci_ikkelatestmessages2);
        ikkestatus = (TextView) layoutView.findViewById(R.id.ci_ikkestatus2);
        memlist = (ListView) layoutView.findViewById(R.id.ci_memlist);
        memlist.setDivider(null);
        memlist.setDividerHeight(0);

        // speedometer stuff
        speedometer = (SpeedometerView) layoutView.findViewById(R.id.ci_speedometer);
        frown = (TextView) layoutView.findViewById(R.id.ci_speed_image1);
        smile = (TextView) layoutView.findViewById(R.id.ci_speed_image3);
        dislike1 = (RelativeLayout) layoutView.findViewById(R.id.ci_chatdis);
        dislike2 = (TextView) layoutView.findViewById(R.id.ci_disliketxt2);
        // Both overlay parts start hidden; onActivityCreated decides from the percentage whether
        // to show them.
        dislike1.setVisibility(View.GONE);
        dislike2.setVisibility(View.GONE);


        return layoutView;
    }

    /**
     * Fill in the current user's info and the member list.
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        memlist.setAdapter(datacontext.selectedgroup.MemAdapter);

        // The current user is looked up in the group by the global user ID; every line after this
        // dereferences the result.
        Member Ikke = datacontext.selectedgroup.GetMember(AirChatz.Global.UserID);
        ikkeicon.setText(Ikke.MemberAvatar);
        ikke.setText(Ikke.MemberName);

        // speedometer stuff
        frown.setText("\uD83D\uDE20");
        smile.setText("\uD83D\uDE03");
        long Popi = datacontext.selectedgroup.GetPopiPerc(Ikke);
        speedometer.setSpeed(Popi,true);

        // Threshold example: a percentage of 0 or 1 shows the overlay, 2 hides it. A creator sees
        // only the first part and stays in the group; anyone else sees the second part too and
        // leaves.
        if (Popi <= 1) {
            dislike1.setVisibility(View.VISIBLE);
            if (!Ikke.MemberID.equals(datacontext.selectedgroup.CreatorID)) {
                dislike2.setVisibility(View.VISIBLE);
                datacontext.LeaveSelectedGroup(Ikke.MemberID,true);
            }
        } else {
            dislike1.setVisibility(View.GONE);
            dislike2.setVisibility(View.GONE);
        }

        // The count comes back as an object, so toString() is called on it before joining it to
        // the label.
        ikkemessages.setText("messages: " + datacontext.selectedgroup.GetNumberofMessagesFrom(Ikke).toString());
        ikkelatestmessage.setText("latest: " + datacontext.selectedgroup.GetLatestMessageFrom(Ikke, getActivity()));

        if (Ikke.IsActive()) {
            ikkestatus.setText("status: active");
        } else {
            ikkestatus.setText("status: inactive");
        }
    }

    /**
     * Updates only the fields that change with new messages and votes; name, avatar and the
     * adapter stay as set in onActivityCreated. The null check makes a call with no group selected
     * do nothing.
     */
    public void refresh() {

        if (datacontext.selectedgroup != null) {

            Member Ikke = datacontext.selectedgroup.GetMember(AirChatz.Global.UserID);

            // speedometer stuff
            long Popi = datacontext.selectedgroup.GetPopiPerc(Ikke);
            speedometer.setSpeed(Popi, true);
            frown.setText("\uD83D\uDE20");
            smile.setText("\uD83D\uDE03");

            // Same rule as in onActivityCreated; keep the two in step when changing the threshold
            // or the leave behaviour.
            if (Popi <= 1) {
                dislike1.setVisibility(View.VISIBLE);
                if (!Ikke.MemberID.equals(datacontext.selectedgroup.CreatorID)) {
                    dislike2.setVisibility(View.VISIBLE);
                    datacontext.LeaveSelectedGroup(Ikke.MemberID,true);
                }
            } else {
                dislike1.setVisibility(View.GONE);
                dislike2.setVisibility(View.GONE);
            }

            ikkemessages.setText("messages: " + datacontext.selectedgroup.GetNumberofMessagesFrom(Ikke).toString());
            ikkelatestmessage.setText("latest: " + datacontext.selectedgroup.GetLatestMessageFrom(Ikke, getActivity()));

            if (Ikke.IsActive()) {
                ikkestatus.setText("status: active");
            } else {
                ikkestatus.setText("status: inactive");
            }

        }



    }
}
