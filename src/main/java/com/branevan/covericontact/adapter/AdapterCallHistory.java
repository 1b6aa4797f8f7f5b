/*
 * Binds a list of call-log rows to list item views, keeping each row's child views in a holder
 * stored as the view's tag so recycled views skip the lookups. For each position it shows the
 * contact photo or a placeholder, the name or "-", the number, the duration as minutes and
 * seconds, the date text and an icon for the call type. Pressing the photo passes code 2, the row
 * position and the touched view to the shared UpdateContactLike callback and hides the photo. The
 * next bind of that view makes the photo visible again.
 */
package com.branevan.covericontact.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevan.covericontact.R;
import com.branevan.covericontact.row.RowCallHistory;
import com.branevan.covericontact.updatecontactlike.UpdateContactLike;

import java.util.ArrayList;

public class AdapterCallHistory extends ArrayAdapter<RowCallHistory> {
	/** Biến inflater **/
	private LayoutInflater inflater;

	/** Biến arrayList dùng cho fragment lịch sử **/
	private ArrayList<RowCallHistory> arrCallHistory;

	/** Biến interface like **/
	private UpdateContactLike like;

	/** Hàm khởi tạo **/
	public AdapterCallHistory(Context context, int textViewResourceId, ArrayList<RowCallHistory> objects, UpdateContactLike like) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		// getView reads every row from this list by position.
		arrCallHistory = objects;
		this.like = like;
	}

	/** Hàm get View **/
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// children looked up once; otherwise the holder saved in the tag is reused.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_list_call_history, parent, false);
			viewHolder.imCallHistory = (ImageView) convertView.findViewById(R.id.imCallHistory);
			viewHolder.imTypeCallHistory = (ImageView) convertView.findViewById(R.id.imTypeRowCallHistory);
			viewHolder.tvNameCallHistory = (TextView) convertView.findViewById(R.id.tvNameCallHistory);
			viewHolder.tvPhoneCallHistory = (TextView) convertView.findViewById(R.id.tvPhoneCallHistory);
			viewHolder.tvDruCallHistory = (TextView) convertView.findViewById(R.id.tvDruCallHistory);
			viewHolder.tvDateCallHistory = (TextView) convertView.findViewById(R.id.tvDateCallHistory);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (arrCallHistory.get(position).getUri() == null)
			viewHolder.imCallHistory.setImageResource(R.drawable.unknown_contact);
		else
			viewHolder.imCallHistory.setImageURI(Uri.parse(arrCallHistory.get(position).getUri()));
		if (arrCallHistory.get(position).getName() != null)
			viewHolder.tvNameCallHistory.setText(arrCallHistory.get(position).getName());
		else
			viewHolder.tvNameCallHistory.setText("-");
		viewHolder.tvPhoneCallHistory.setText(arrCallHistory.get(position).getNum());
		// The duration is stored as a string of seconds and must parse as a long. Example: "75"
		// shows as 01:15, and "3675" as 61:15.
		long s = Long.parseLong(arrCallHistory.get(position).getDuration());
		viewHolder.tvDruCallHistory.setText(String.format("%02d:%02d", s / 60, s % 60));
		viewHolder.tvDateCallHistory.setText(arrCallHistory.get(position).getDate().toString());
		// A recycled view may still carry a photo that the touch handler hid, so visibility is
		// reset on every bind.
		viewHolder.imCallHistory.setVisibility(View.VISIBLE);
		// A type other than these three, such as voicemail, shows no icon.
		switch (arrCallHistory.get(position).getType()) {
		case CallLog.Calls.INCOMING_TYPE:
			viewHolder.imTypeCallHistory.setImageResource(R.drawable.call_in);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			viewHolder.imTypeCallHistory.setImageResource(R.drawable.call_out);
			break;
		case CallLog.Calls.MISSED_TYPE:
			viewHolder.imTypeCallHistory.setImageResource(R.drawable.call_miss);
			break;
		default:
			// Clearing the drawable keeps a recycled row from showing the previous row's type
			// icon.
			viewHolder.imTypeCallHistory.setImageDrawable(null);
			break;
		}
		// The listener is replaced on every bind so that it captures this row's position rather
		// than the one the recycled view last showed.
		viewHolder.imCallHistory.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Only a press is handled and consumed; other actions return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Code 2 stands for this list; the contact adapters in this package pass 1 and
					// 0.
					like.move(2, position, v);
					v.setVisibility(View.INVISIBLE);
					Log.e("HUAN", arrCallHistory.get(position).getMail());
				} else
					return false;
				return true;
			}
		});
		return convertView;
	}

	/** class ViewHolder dùng để giữ các view con cho 1 item **/
	class ViewHolder {
		ImageView imCallHistory, imTypeCallHistory;
		TextView tvNameCallHistory, tvPhoneCallHistory, tvDruCallHistory, tvDateCallHistory;
	}

}
