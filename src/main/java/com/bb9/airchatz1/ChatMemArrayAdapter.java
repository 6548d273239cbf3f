/*
 * Builds one list row per member of the selected group, backed by the group's own Members list.
 * Each row shows avatar, name (marked when the member is the chat creator), message count, status,
 * a speedometer from GetPopiPerc, and like and dislike buttons. Both buttons carry their row's
 * ViewHolder as a tag, so the shared listeners can find the member ID of whatever member a
 * recycled row shows at the moment. A vote is sent to UpdatePopiSelectedGroup as 1, -1 or 0
 * (cleared). The buttons' starting state comes from the current user's MembersPopiList, and the
 * current user's own row is hidden.
 */
package com.bb9.airchatz1;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatMemArrayAdapter extends ArrayAdapter<Member> {

	private final Activity context;
	protected Data datacontext;

	/**
	 * Toggles a like: an unselected button becomes selected, the dislike is cleared and 1 is sent;
	 * tapping a selected like clears it and sends 0.
	 */
	View.OnClickListener likebtnListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			ViewHolder holder=null;
			// Only buttons tagged in getView have a holder; any other view leaves holder null and
			// the click is ignored.
			if(v.getTag() instanceof ViewHolder)
				holder = (ViewHolder)v.getTag();
			if (holder != null && !datacontext.selectedgroup.AmIBarred()) {
				if (!v.isSelected()) {
					holder.btndislike.setSelected(false);
					v.setSelected(true);
					datacontext.UpdatePopiSelectedGroup(1, holder.MemID);
				} else {
					v.setSelected(false);
					datacontext.UpdatePopiSelectedGroup(0, holder.MemID);
				}
			}
		}
	};

	/**
	 * Same toggle as likes, sending -1 when selected and 0 when cleared, so at most one of the two
	 * buttons is selected in a row.
	 */
	View.OnClickListener dislikebtnListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{

			ViewHolder holder=null;
			if(v.getTag() instanceof ViewHolder)
				holder = (ViewHolder)v.getTag();
			if (holder != null && !datacontext.selectedgroup.AmIBarred()) {
				if (!v.isSelected()) {
					holder.btnlike.setSelected(false);
					v.setSelected(true);
					datacontext.UpdatePopiSelectedGroup(-1, holder.MemID);
				} else {
					v.setSelected(false);
					datacontext.UpdatePopiSelectedGroup(0, holder.MemID);
				}

			}

		}
	};


	/**
	 * MemID is rewritten on every getView, so a recycled row always votes for the member it
	 * currently displays.
	 */
	static class ViewHolder {
		protected LinearLayout llmem;
		protected TextView tvicomem;
		protected TextView tvnamemem;
		protected TextView tvmemnummes;
		protected TextView tvmemstatus;
		protected ImageButton btnlike;
		protected ImageButton btndislike;
		protected SpeedometerView speedometer;
		protected String MemID;
	}

	public ChatMemArrayAdapter(Activity context, Data datacontext) {

        // The group's Members list itself backs the adapter, and getView reads the same list by
        // position.
        super(context, R.layout.chat_member, datacontext.selectedgroup.Members);
		this.context = context;
		this.datacontext = datacontext;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		// A new row is inflated only when there is no recycled view to reuse; its holder is stored
		// as the row's tag.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.chat_member, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.llmem = (LinearLayout) view.findViewById(R.id.cm_chatmem);
			viewHolder.tvicomem = (TextView) view.findViewById(R.id.cm_chatmem_image);
			viewHolder.tvnamemem = (TextView) view.findViewById(R.id.cm_chatmemname);
			viewHolder.tvmemnummes = (TextView) view.findViewById(R.id.cm_meminfo1);
			viewHolder.tvmemstatus = (TextView) view.findViewById(R.id.cm_meminfo2);
			viewHolder.btnlike = (ImageButton) view.findViewById(R.id.cm_chatlike);
			viewHolder.btnlike.setBackgroundResource(R.drawable.list_selector_oval);
			viewHolder.btnlike.setOnClickListener(likebtnListener);
			// Tagging the buttons with the holder is how the listeners get the row's member ID.
			viewHolder.btnlike.setTag(viewHolder);
			viewHolder.btndislike = (ImageButton) view.findViewById(R.id.cm_chatdislike);
			viewHolder.btndislike.setBackgroundResource(R.drawable.list_selector_oval);
			viewHolder.btndislike.setOnClickListener(dislikebtnListener);
			viewHolder.btndislike.setTag(viewHolder);
			viewHolder.speedometer = (SpeedometerView) view.findViewById(R.id.cm_speedometer);
			view.setTag(viewHolder);
		} else {
			view = convertView;

		}

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.MemID = datacontext.selectedgroup.Members.get(position).MemberID;
		Member mem = datacontext.selectedgroup.GetMember(holder.MemID);
		// Made visible again first because a recycled row may have been hidden for the current
		// user.
		holder.llmem.setVisibility(View.VISIBLE);

		if (holder.MemID.equals(AirChatz.Global.UserID)) {
			// Only the inner layout is hidden; the row view itself is still returned.
			holder.llmem.setVisibility(View.GONE);
		} else {
			holder.tvicomem.setText(mem.MemberAvatar);
			if (holder.MemID.equals(datacontext.selectedgroup.CreatorID)) {
				holder.tvnamemem.setText(mem.MemberName + " [chat creator]");
			} else {
				holder.tvnamemem.setText(mem.MemberName);
			}
			holder.tvmemnummes.setText("messages: " + datacontext.selectedgroup.GetNumberofMessagesFrom(mem).toString());
			if (mem.IsActive()) {
				holder.tvmemstatus.setText("status: active");
			} else {
				holder.tvmemstatus.setText("status: inactive");
			}

			Member Ikke = datacontext.selectedgroup.GetMember(AirChatz.Global.UserID);
			//Like or Dislike ?
			Integer like = 0;
			// Both buttons are cleared before the stored vote is applied, so a recycled row does
			// not show another member's vote.
			holder.btnlike.setSelected(false);
			holder.btndislike.setSelected(false);
			// MemberNumber is 1-based: member number 3 reads index 2 when the list has at least 3
			// entries. 0, a negative number or one past the list's size leaves like at 0, so
			// neither button is selected.
			if ((mem.MemberNumber.intValue() > 0) && (mem.MemberNumber.intValue() <= Ikke.MembersPopiList.size())) {
				like = Ikke.MembersPopiList.get(mem.MemberNumber.intValue() - 1);
			}
			if (like.intValue() == 1) {
				holder.btnlike.setSelected(true);
			}
			if (like.intValue() == -1) {
				holder.btndislike.setSelected(true);
			}


			// speedometer stuff
			long popi = datacontext.selectedgroup.GetPopiPerc(mem);
			holder.speedometer.setSpeed(popi,true);

		}

		return view;
	}


}
