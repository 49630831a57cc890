/*
 * Shows a list of SpinnerNavItem objects as spinner rows, putting each item's title in a single
 * TextView row layout. The adapter keeps the caller's list rather than a copy, so the count and
 * titles follow later changes to that list. Row views are inflated only when none is recycled.
 */
package com.nt.ff.app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.SpinnerNavItem;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SpinnerNavAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SpinnerNavItem> items;
	/**
	 * Overwritten on every getView call, so it only ever refers to the view of the last row that
	 * was bound.
	 */
	TextView titleView;

	public SpinnerNavAdapter(Context context,
			ArrayList<SpinnerNavItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the row root's layout parameters are not applied; the
			// InflateParams lint suppression on the class covers this call.
			convertView = inflater.inflate(R.layout.row_custom_spinner_text, null);
		}
		
		// The TextView is looked up on every call, including for recycled rows, because no holder
		// is cached.
		titleView = (TextView) convertView.findViewById(R.id.tvOpenLeagueCustomTitle);
		titleView.setText(items.get(position).getTitle());
		
		return convertView;
	}

}
