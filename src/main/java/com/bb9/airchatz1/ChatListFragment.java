/*
 * Shows the selected group's messages with a text box and send button. onCreate builds a
 * ChatMsgArrayAdapter over the group's messages and registers this fragment as the group's
 * ChatList; onActivityCreated attaches it, hands it the ListView and scrolls to the newest row.
 * Sending trims the text, adds it to the group, notifies the adapter, refreshes both this fragment
 * and the group's ChatInfo fragment, scrolls down and clears the box. The same percentage rule as
 * ChatInfoFragment shows the dislike overlay and makes a non-creator leave the group.
 */
package com.bb9.airchatz1;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChatListFragment extends ListFragment {

    // create a new instance with the given value in its arguments
    static ChatListFragment init(int val) {

        ChatListFragment ChatList = new ChatListFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        ChatList.setArguments(args);
        return ChatList;

    };

    // declare persistent variables
    protected AirChatz mApp;
    protected Data datacontext;

    //declare view variables
    ImageButton btnSendMessage;
    EditText etChatText;

    // declare local variables
    int fragNum;
    /**
     * Overlay shown when the user's percentage is 1 or less; the second part appears only for a
     * user who is not the group's creator.
     */
    protected RelativeLayout dislike1;
    protected TextView dislike2;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mApp = (AirChatz) this.getActivity().getApplicationContext();
        datacontext = mApp.data;
        // Defaults to 1 when the fragment was made without init.
        fragNum = getArguments() != null ? getArguments().getInt("val") : 1;
        datacontext.selectedgroup.MsgAdapter = new ChatMsgArrayAdapter(this.getActivity(),datacontext);
        datacontext.selectedgroup.ChatList = this;



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_chatlist, container, false);


        btnSendMessage = (ImageButton) layoutView.findViewById(R.id.cl_btnChatText);
        // The listener is a field initializer, so it already exists when onCreateView runs.
        btnSendMessage.setOnClickListener(SendMessagebuttonListener);
        etChatText = (EditText) layoutView.findViewById(R.id.cl_etChatText);
        dislike1 = (RelativeLayout) layoutView.findViewById(R.id.cl_chatdis);
        dislike2 = (TextView) layoutView.findViewById(R.id.cl_disliketxt2);
        dislike1.setVisibility(View.GONE);
        dislike2.setVisibility(View.GONE);



        return layoutView;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListAdapter(datacontext.selectedgroup.MsgAdapter);
        // The adapter keeps a reference to this fragment's ListView through SetListView.
        datacontext.selectedgroup.MsgAdapter.SetListView( this.getListView());

        this.getListView().setDivider(null);
        this.getListView().setDividerHeight(0);
        // Selecting at getCount(), one past the last index, brings the end of the list into view
        // so the newest message shows first.
        this.getListView().setSelection(getListView().getCount());
        // The send button's background drawable is held by the shared Data object, not the layout.
        btnSendMessage.setBackground(datacontext.SendMsg);

        Member Ikke = datacontext.selectedgroup.GetMember(AirChatz.Global.UserID);
        // Example: 1 or less shows the overlay and, for a non-creator, calls LeaveSelectedGroup
        // with their member ID; 2 or more hides both parts.
        if (datacontext.selectedgroup.GetPopiPerc(Ikke) <= 1) {
            dislike1.setVisibility(View.VISIBLE);
            if (!Ikke.MemberID.equals(datacontext.selectedgroup.CreatorID)) {
                dislike2.setVisibility(View.VISIBLE);
                datacontext.LeaveSelectedGroup(Ikke.MemberID,true);
            }
        } else {
            dislike1.setVisibility(View.GONE);
            dislike2.setVisibility(View.GONE);
        }
    }






    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // A click on a message only writes a log line.
        Log.i("Chat FragmentList", "Item clicked: " + id);

    }

    View.OnClickListener SendMessagebuttonListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {

            // A barred user's tap does nothing, and the typed text stays in the box.
            if (!datacontext.selectedgroup.AmIBarred()) {

                String aText = etChatText.getText().toString();
                aText = aText.trim();
                // Whitespace-only input such as "   " trims to "" and is ignored, leaving the box
                // as it is.
                if (!aText.equals("")) {
                    datacontext.selectedgroup.AddMessage(aText);
                    // The adapter shares the group's message list, so notifying it is enough to
                    // show the added message.
                    datacontext.selectedgroup.MsgAdapter.notifyDataSetChanged();
                    // Requires the ChatInfo fragment to be registered, that is, its onCreate has
                    // run, because it is called here without a null check.
                    datacontext.selectedgroup.ChatInfo.refresh();
                    datacontext.selectedgroup.ChatList.refresh();
                    getListView().setSelection(getListView().getCount());
                    // The box is cleared only after a message was actually added.
                    etChatText.setText("");
                }
            }
        }
    };

    /**
     * Reapplies the send button background and the overlay rule; message rows update through the
     * adapter instead. Does nothing when no group is selected.
     */
    public void refresh() {

        if (datacontext.selectedgroup != null) {

            btnSendMessage.setBackground(datacontext.SendMsg);

            Member Ikke = datacontext.selectedgroup.GetMember(AirChatz.Global.UserID);
            if (datacontext.selectedgroup.GetPopiPerc(Ikke) <= 1) {
                dislike1.setVisibility(View.VISIBLE);
                if (!Ikke.MemberID.equals(datacontext.selectedgroup.CreatorID)) {
                    dislike2.setVisibility(View.VISIBLE);
                    datacontext.LeaveSelectedGroup(Ikke.MemberID,true);
                }
            } else {
                dislike1.setVisibility(View.GONE);
                dislike2.setVisibility(View.GONE);
            }

        }
    }

}
