/*
 * Supplies navigation drawer rows from a list of DrawerItemData, each showing a title and an icon
 * resource, with row views reused through a ViewHolder stored in the row's tag.
 */
package com.nt.ff.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.DrawerItemData;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DrawerAdapter extends BaseAdapter {

	private ArrayList<DrawerItemData> items;
	private LayoutInflater inflater;
	private Context context;

	public DrawerAdapter(Context context, ArrayList<DrawerItemData> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			// Inflated without a parent, which is what the InflateParams suppression on the class
			// covers; the row's root layout parameters are therefore not resolved against the
			// list.
			view = this.inflater.inflate(R.layout.row_drawer_list_item, null);

			holder = new ViewHolder();

			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.titleView.setText(items.get(position).getTitle());
		// getIcon is used as a drawable resource ID, so each item must carry a valid one.
		holder.iconView.setImageResource((items.get(position).getIcon()));

		return view;
	}

	class ViewHolder {
		TextView titleView;
		ImageView iconView;
	}
}
