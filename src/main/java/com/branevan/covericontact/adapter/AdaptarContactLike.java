package com.branevan.covericontact.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branevan.covericontact.R;
import com.branevan.covericontact.row.RowContact;
import com.branevan.covericontact.updatecontactlike.UpdateContactLike;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for the favorites list, with sticky first-letter headers and a section index for fast
 * scrolling.
 */
public class AdaptarContactLike extends ArrayAdapter<RowContact> implements StickyListHeadersAdapter, SectionIndexer {
	/** Biến inflater **/
	private LayoutInflater inflater;

	/** Biến + hàm dùng để lập trình Section **/
	// Array lưu vị trí các section
	private int[] mSectionIndices;

	// Array lưu các kí tự đầu tiên của từng section
	private Character[] mSectionLetters;

	/** Biến array danh bạ ưu thích **/
	private ArrayList<RowContact> arrContactLike;

	/** Biến interface like **/
	private UpdateContactLike like;

	/** Hàm khởi tạo **/
	public AdaptarContactLike(Context context, int textViewResourceId, ArrayList<RowContact> objects, UpdateContactLike like) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.arrContactLike = objects;
		this.like = like;
		// Sections are built once, from the list as passed in. Indices must be built first because
		// the letters are read from them.
		mSectionIndices = getmSectionIndices();
		mSectionLetters = getmSectionLetters();
	}

	/** Hàm dùng để lập chỉ mục cho Section **/
	private int[] getmSectionIndices() {
		int[] indices;
		if (arrContactLike.size() > 0) {
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			char lastFirstChar = arrContactLike.get(0).getName().charAt(0);
			sectionIndices.add(0);
			for (int i = 0; i < arrContactLike.size(); i++) {
				// Chars are compared exactly, so 'a' and 'A' start different sections.
				if (arrContactLike.get(i).getName().charAt(0) != lastFirstChar) {
					lastFirstChar = arrContactLike.get(i).getName().charAt(0);
					sectionIndices.add(i);
				}
			}
			indices = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				indices[i] = sectionIndices.get(i);
			}
		} else
			indices = null;
		return indices;
	}

	/** Hàm dùng để lưu các kí tự đầu tiên của từng section **/
	private Character[] getmSectionLetters() {
		Character[] letters = null;
		// With an empty list mSectionIndices is null, and the catch turns that into null letters.
		try {
			letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] = (arrContactLike.get(mSectionIndices[i]).getName().charAt(0));
			}
		} catch (Exception e) {
			letters = null;
		}
		return letters;
	}

	/** Hàm lấy ra số lượng danh bạ ưu thích **/
	public int getCount() {
		return arrContactLike.size();
	}

	/** Hàm lấy ra danh bạ ưu thích theo vị trí **/
	public RowContact getItem(int position) {
		return arrContactLike.get(position);
	}

	/** Hàm lấy ra vị trí danh bạ ưu thích **/
	public long getItemId(int position) {
		return position;
	}

	/** Hàm get view **/
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_contact, parent, false);
			viewHolder.imContact = (ImageView) convertView.findViewById(R.id.imContact);
			viewHolder.imLike = (ImageView) convertView.findViewById(R.id.imLike);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvContactName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is reset on each bind because convertView may come from another row.
		viewHolder.imLike.setImageResource(R.drawable.like);
		viewHolder.tvName.setText(this.arrContactLike.get(position).getName());
		// A touch hides this image, so it is made visible again for each bind; otherwise a reused
		// row would stay hidden.
		viewHolder.imContact.setVisibility(View.VISIBLE);
		if (this.arrContactLike.get(position).getPhotoUri() == null)
			viewHolder.imContact.setImageResource(R.drawable.unknown_contact);
		else
			viewHolder.imContact.setImageURI(Uri.parse(this.arrContactLike.get(position).getPhotoUri()));
		// The listener is set on each bind so it captures this row's position. The first argument
		// 1 marks a drag from favorites; contacts use 0 and call history uses 2.
		viewHolder.imContact.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					like.move(1, position, v);
					v.setVisibility(View.INVISIBLE);
				} else
					return false;
				return true;
			}
		});
		return convertView;
	}



	/** ViewHolder **/
	class ViewHolder {
		ImageView imContact;
		ImageView imLike;
		TextView tvName;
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
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		CharSequence headerChar = arrContactLike.get(position).getName().subSequence(0, 1);
		holder.tvHeader.setText(headerChar);
		return convertView;
	}

	/** trả về ID của Header **/
	@Override
	public long getHeaderId(int position) {
		return arrContactLike.get(position).getName().subSequence(0, 1).charAt(0);
	}

}
