/*
 * Lists redeem transactions with a short date, the reward and its status, and reuses rows through
 * a holder kept in the view tag. The stored created date is shown as day/month/year with no zero
 * padding.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.RedeemsTransactionHistoryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RedeemHistoryAdapter extends BaseAdapter {
	private ArrayList<RedeemsTransactionHistoryData> redeemHistory = new ArrayList<>();
	private LayoutInflater inflater;

	public RedeemHistoryAdapter(Context context, ArrayList<RedeemsTransactionHistoryData> redeemHistory) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.redeemHistory = redeemHistory;
	}

	@Override
	public int getCount() {
		return redeemHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return redeemHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedeemHistoryViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_redeem_transaction_history, parent, false);
			vh = new RedeemHistoryViewHolder();
			vh.date = (TextView) convertView.findViewById(R.id.tvRedeemDate);
			vh.rewards = (TextView) convertView.findViewById(R.id.tvRedeemRewards);
			vh.status = (TextView) convertView.findViewById(R.id.tvRedeemStatus);
			convertView.setTag(vh);
		}

		// Both new and recycled rows reach this point, using the holder set when the row was first
		// inflated.
		vh = (RedeemHistoryViewHolder) convertView.getTag();

		// The created date must match "yyyy-MM-dd HH:mm:ss". On any failure the error is logged
		// and the date field is cleared.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date date = sdf.parse(redeemHistory.get(position).getRewardCreatedDate());
			// Calendar.getInstance and SimpleDateFormat both default to the device's time zone, so
			// the parsed day is not shifted.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			String curDate;
			// Calendar.MONTH is zero-based
			curDate = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
			vh.date.setText(String.format("%s", curDate));
		} catch (Exception e) {
			e.printStackTrace();
			vh.date.setText("");
		}

		// %s prints whatever reward and status hold, including the text "null" when a value is
		// missing.
		vh.rewards.setText(String.format("%s", redeemHistory.get(position).getReward()));
		vh.status.setText(String.format("%s", redeemHistory.get(position).getStatus()));

		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated.
	 */
	class RedeemHistoryViewHolder {
		public TextView date;
		public TextView rewards;
		public TextView status;
	}
}
