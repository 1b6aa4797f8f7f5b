package com.branevan.covericontact.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branevan.covericontact.ActivityContact;
import com.branevan.covericontact.R;
import com.branevan.covericontact.row.RowContact;
import com.branevan.covericontact.updatecontactlike.UpdateContactLike;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for the contact list, with sticky first-letter headers, a section index and prefix
 * search by name.
 */
public class AdapterContact extends ArrayAdapter<RowContact> implements StickyListHeadersAdapter, SectionIndexer {
	/** Bien arraylist dung cho fragment danh ba **/
	private Context context;
	private ArrayList<RowContact> arrContact;
	private ArrayList<RowContact> arrFilter;

	/** Biến + hàm dùng để lập trình Section **/
	// Array lưu vị trí các section
	private int[] mSectionIndices;

	// Array lưu các kí tự đầu tiên của từng section
	private Character[] mSectionLetters;

	/** Biến interface like **/
	private UpdateContactLike like;

	/** Hàm khởi tạo **/
	public AdapterContact(Context context, int textViewResourceId, ArrayList<RowContact> objects, UpdateContactLike like) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.arrContact = objects;
		// Both fields start as the same list. Filtering replaces only arrContact, so every search
		// runs against the full starting list held in arrFilter.
		this.arrFilter = objects;
		this.like = like;
		// Sections are built from the starting list, and again each time a filter changes
		// arrContact.
		mSectionIndices = getmSectionIndices();
		mSectionLetters = getmSectionLetters();
	}

	/** Hàm dùng để lập chỉ mục cho Section **/
	private int[] getmSectionIndices() {
		int[] indices;
		if (arrContact.size() > 0) {
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			// Expects names sorted by first char and non-empty. substring(0, 1).charAt(0) gives
			// the same char as charAt(0).
			char lastFirstChar = arrContact.get(0).getName().substring(0, 1).charAt(0);
			sectionIndices.add(0);
			for (int i = 0; i < arrContact.size(); i++) {
				if (arrContact.get(i).getName().substring(0, 1).charAt(0) != lastFirstChar) {
					lastFirstChar = arrContact.get(i).getName().substring(0, 1).charAt(0);
					sectionIndices.add(i);
				}
			}
			indices = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				indices[i] = sectionIndices.get(i);
			}
			Log.e("HUAN", sectionIndices.size() + "");
		} else
			indices = null;
		return indices;
	}

	/** Hàm dùng để lưu các kí tự đầu tiên của từng section **/
	private Character[] getmSectionLetters() {
		Character[] letters = null;
		try {
			letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] = (arrContact.get(mSectionIndices[i]).getName().charAt(0));
			}
		} catch (Exception e) {
			letters = null;
		}
		return letters;
	}

	/** Hàm get View **/
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
			viewHolder.imContact = (ImageView) convertView.findViewById(R.id.imContact);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvContactName);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvContactPhone);
			viewHolder.imLike = (ImageView) convertView.findViewById(R.id.imLike);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is reset on each bind because convertView may come from another row.
		if (arrContact.get(position).getPhotoUri() == null)
			viewHolder.imContact.setImageResource(R.drawable.unknown_contact);
		else
			viewHolder.imContact.setImageURI(Uri.parse(arrContact.get(position).getPhotoUri()));
		if (arrContact.get(position).isLike())
			viewHolder.imLike.setImageResource(R.drawable.like);
		else
			viewHolder.imLike.setImageResource(R.drawable.like_no);
		viewHolder.tvName.setText(arrContact.get(position).getName());
		// Each contact must have at least one number; only the first one is shown.
		viewHolder.tvNum.setText(arrContact.get(position).getNumber().get(0));
		viewHolder.imLike.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The position refers to arrContact as it is now, which may be a filtered list.
				like.update(position);
			}
		});
		// A touch hides this image, so it is made visible again for each bind; otherwise a reused
		// row would stay hidden.
		viewHolder.imContact.setVisibility(View.VISIBLE);
		viewHolder.imContact.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Source code 0 marks a drag from the contact list. The context must be an
					// ActivityContact for the cast below.
					like.move(0, position, v);
					v.setVisibility(View.INVISIBLE);
					((ActivityContact) context).searchOk();
				} else
					return false;
				return true;
			}
		});
		return convertView;
	}

	/** class ViewHolder dùng để giữ các view con cho 1 item **/
	class ViewHolder {
		ImageView imContact;
		ImageView imLike;
		TextView tvName;
		TextView tvNum;
	}

	/** Hàm lấy ra số lượng danh bạ **/
	public int getCount() {
		return this.arrContact.size();
	}

	/** Hàm lấy ra danh bạ theo vị trí **/
	public RowContact getItem(int position) {
		return this.arrContact.get(position);
	}

	/** Hàm lấy ra vị trí danh bạ **/
	public long getItemId(int position) {
		return position;
	}

	/** Hàm lấy ra Filter **/
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<RowContact> filteredArrList = new ArrayList<RowContact>();
				if (arrFilter == null)
					arrFilter = new ArrayList<RowContact>(arrContact);
				// An empty query returns the full starting list itself, not a copy of it.
				if (constraint == null || constraint.length() == 0) {
					results.count = arrFilter.size();
					results.values = arrFilter;
				} else {
					// Matching is a case-insensitive prefix test: "an" matches "Anh" but not
					// "Lan".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < arrFilter.size(); i++) {
						String data = arrFilter.get(i).getName();
						if (data.toLowerCase().startsWith(constraint.toString())) {
							// Each match is the same RowContact, so a like on it reaches arrContact.
							filteredArrList.add(arrFilter.get(i));
						}
					}
					results.count = filteredArrList.size();
					results.values = filteredArrList;
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// From here on the count, items, rows and headers all read the filtered list, and
				// the activity receives it as well.
				arrContact = (ArrayList<RowContact>) results.values;
				mSectionIndices = getmSectionIndices();
				mSectionLetters = getmSectionLetters();
				((ActivityContact) context).setArrContactSearch(arrContact);
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	// ___________________________________________________________
	// Các hàm lập Section
	/** Hàm lấy ra các kí tự đầu tiên của từng section **/
	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	/** lấy ra vị trí của section **/
	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	/** lấy ra Section theo vị trí **/
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	// ___________________________________________________________
	// Các hàm và lớp sử dụng cho Header
	/** class ViewHolder dùng để giữ các view con cho item header **/
	class HeaderViewHolder {
		TextView tvHeader;
	}

	/** Hàm get view header cho item Header **/
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		CharSequence headerChar = arrContact.get(position).getName().subSequence(0, 1);
		holder.tvHeader.setText(headerChar);
		return convertView;
	}

	/** trả về ID của Header **/
	@Override
	public long getHeaderId(int position) {
		return arrContact.get(position).getName().subSequence(0, 1).charAt(0);
	}
}
