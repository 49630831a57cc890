/*
 * Shows FF point history rows with a date, an activity message and a signed point amount, reusing
 * row views through a ViewHolder.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.FFPointHistoryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PointHistoryAdapter extends BaseAdapter {

	private ArrayList<FFPointHistoryData> history = new ArrayList<FFPointHistoryData>();
	private LayoutInflater inflater;
	
	public PointHistoryAdapter(Context context, ArrayList<FFPointHistoryData> history) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.history = history;
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_ff_points, parent, false);
			
			holder = new ViewHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
			holder.activitiesView = (TextView) convertView.findViewById(R.id.tvActivities);			
			holder.pointsView = (TextView) convertView.findViewById(R.id.tvEarnedPoints);
			holder.detailRow = (TableRow) convertView.findViewById(R.id.tlBodyDetailRow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// The created date must match yyyy-MM-dd HH:mm:ss. The parser and Calendar both use
			// the default time zone, so the fields come back as written.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date date = df.parse(history.get(position).getFFPointCreatedDate());
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			
			// Calendar.MONTH counts from 0, hence the +1. Day and month appear without zero
			// padding, in day/month/year order.
			String dateText = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
			holder.dateView.setText(String.format("%s", dateText));
		} catch (Exception e) {
			e.printStackTrace();
			holder.dateView.setText("");
		}
		
		holder.activitiesView.setText(String.format("%s", history.get(position).getFFPointMSG()));
		
		// Only the type redeem, in any letter case, gets a leading minus: 50 redeemed shows "-50
		// points", and any other type shows "50 points". A null type throws here.
		if (history.get(position).getType()
				.equalsIgnoreCase("redeem")) {
			holder.pointsView.setText(String.format("-%s points", history.get(position).getUserFFPoint()));
		} else {
			holder.pointsView.setText(String.format("%s points", history.get(position).getUserFFPoint()));	
		}

		return convertView;
	}

	class ViewHolder {
		public TextView dateView;
		public TextView activitiesView;
		public TextView pointsView;
		public TableRow detailRow;
	}
}
