/*
 * Renders the selected group's messages as chat bubbles. Each row shows text, sender avatar and
 * name, and date and time in the device's formats. A message for which IsMsgFromMe is true is
 * aligned right with the right-side triangle and color from Data; any other is aligned left with
 * the left-side ones. A help link that opens HelpActivity appears only under one exact welcome
 * message in the group with ID "helloworld". ChatListFragment creates the adapter and passes in
 * its ListView through SetListView.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ChatMsgArrayAdapter extends ArrayAdapter<Message> {

	private final Activity context;

    private Data datacontext;
	/**
	 * The same list given to the superclass; getView reads messages from it by position.
	 */
	private List<Message> messages;
	public ListView listview;


		static class ViewHolder {
			protected TextView icomem;
			protected TextView mem;
			protected TextView date;
			protected TextView chattext;
			protected TextView linktext1;

			protected RelativeLayout bubblell;
			protected RelativeLayout chatinfo;
			protected LinearLayout leftll;
			protected LinearLayout rightll;


		}
	
	public ChatMsgArrayAdapter(Activity context, Data datacontext) {

        super(context, R.layout.chat_row, datacontext.selectedgroup.Messages);
		this.context = context;
		this.datacontext = datacontext;
		messages = datacontext.selectedgroup.Messages;


	}


	/**
	 * One listener shared by all rows; it starts HelpActivity from the adapter's context.
	 */
	View.OnClickListener linktext1Listener = new View.OnClickListener()
	{
        public void onClick(View v)
		{

			Intent intent = new Intent(getContext(), HelpActivity.class);
			getContext().startActivity(intent);

		}
	};


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
				
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.chat_row, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.chattext = (TextView) view.findViewById(R.id.cr_chattext);
			viewHolder.icomem = (TextView) view.findViewById(R.id.cr_chatmem_image);
			viewHolder.mem = (TextView) view.findViewById(R.id.cr_chatmem);
			viewHolder.date = (TextView) view.findViewById(R.id.cr_chatdate);

			viewHolder.bubblell = (RelativeLayout) view.findViewById(R.id.cr_bubble);
			viewHolder.leftll = (LinearLayout) view.findViewById(R.id.cr_shape_left);
			viewHolder.rightll = (LinearLayout) view.findViewById(R.id.cr_shape_right);
			viewHolder.chatinfo = (RelativeLayout) view.findViewById(R.id.cr_chatinfo);
			viewHolder.linktext1 = (TextView) view.findViewById(R.id.cr_linktext1);
			// The listener is attached once, when the row is inflated; recycled rows keep it.
			viewHolder.linktext1.setOnClickListener(linktext1Listener);

			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// Exact string comparison: any other text, even with different spacing, keeps the link
		// hidden.
		final boolean IsLinkText1 = messages.get(position).getMsgText().equals("See the Help for more info about the app. Have fun !!!");


		// The link shows only when both the group ID and the message text match.
		if (datacontext.selectedgroup.GroupID.equals("helloworld") && IsLinkText1) {
			holder.linktext1.setVisibility(View.VISIBLE);
		} else {
			holder.linktext1.setVisibility(View.GONE);
		}

		holder.chattext.setText(messages.get(position).getMsgText());
		holder.icomem.setText(messages.get(position).getMemIco());
		holder.mem.setText(messages.get(position).getMemName());
		// Date and time use the formats from the device's locale and settings, joined with a
		// space.
		holder.date.setText(DateFormat.getDateFormat(context).format(messages.get(position).getMsgDate())+" "+DateFormat.getTimeFormat(context).format(messages.get(position).getMsgDate()));

		// The copy uses the constructor taking ViewGroup.LayoutParams, which keeps only width and
		// height, so an alignment rule added while binding an earlier message in a recycled row is
		// not carried over.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.bubblell.getLayoutParams());

		// Showing one triangle side and hiding the other is redone on every bind because rows are
		// recycled between own and other messages.
		if (messages.get(position).IsMsgFromMe()) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.bubblell.setLayoutParams(lp);

			holder.leftll.setVisibility(View.GONE);
			holder.rightll.setVisibility(View.VISIBLE);

			holder.rightll.setBackground(datacontext.RightBubbleTriangle);
			holder.bubblell.setBackgroundColor(datacontext.RightBubbleColor);
			holder.chattext.setBackgroundColor(datacontext.RightBubbleColor);
            holder.icomem.setBackgroundColor(datacontext.RightBubbleColor);
            holder.mem.setBackgroundColor(datacontext.RightBubbleColor);
            holder.date.setBackgroundColor(datacontext.RightBubbleColor);
            holder.chatinfo.setBackgroundColor(datacontext.RightBubbleColor);

		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.bubblell.setLayoutParams(lp);

			holder.leftll.setVisibility(View.VISIBLE);
			holder.rightll.setVisibility(View.GONE);

			holder.leftll.setBackground(datacontext.LeftBubbleTriangle);
            holder.bubblell.setBackgroundColor(datacontext.LeftBubbleColor);
			holder.chattext.setBackgroundColor(datacontext.LeftBubbleColor);
            holder.linktext1.setBackgroundColor(datacontext.LeftBubbleColor);
			holder.icomem.setBackgroundColor(datacontext.LeftBubbleColor);
            holder.mem.setBackgroundColor(datacontext.LeftBubbleColor);
            holder.date.setBackgroundColor(datacontext.LeftBubbleColor);
            holder.chatinfo.setBackgroundColor(datacontext.LeftBubbleColor);

		}

		return view;
	}

	/**
	 * Called by ChatListFragment in onActivityCreated with its own list view.
	 */
	public void SetListView (ListView alv){

		listview = alv;

	}



}
