/*
 * Shows the full transaction history for the exchange in read-only form, reusing the
 * row_exchange_player layout with its Place Bid button hidden on every row. Each row's text color
 * and verb come from the finalist flag: 0 marks an open bid and 1 a drafted player.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.setter_getter.ExchangePlayerTransactionData;

import java.util.List;

public class ExchangeTransactionAdapter extends BaseAdapter {

	private List<ExchangePlayerTransactionData> transactions;
	private LayoutInflater inflater;
	private Context context;

	public ExchangeTransactionAdapter(Context context,
			List<ExchangePlayerTransactionData> list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		transactions = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_exchange_player,
					parent, false);

			ViewHolder holderView = new ViewHolder();
			holderView.transaction = (TextView) convertView
					.findViewById(R.id.tvTransaction);
			holderView.placeBidButton = (Button) convertView
					.findViewById(R.id.btnPlaceBid);

			convertView.setTag(holderView);
		}

		// Recycled rows carry the holder that was set when they were first inflated.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		String userName = PlayerTextUtils
				.formatCompactName(transactions.get(position)
						.getExchangeUserName());

		String playerName = PlayerTextUtils
				.formatInitialName(transactions.get(position)
						.getExchangePlayerName());

		String open = null;

		// Finalist 0 gives the open color and "bid on", and 1 gives the all-transaction color and
		// "drafted". Any other value sets neither, so a recycled row keeps the color from its last
		// bind.
		if (transactions.get(position).getExchangeFinalist()
				.equalsIgnoreCase("0")) {
			holder.transaction.setTextColor(android.support.v4.content.ContextCompat.getColor(
					context, R.color.open_transaction));
			open = "bid on";
		} else if (transactions.get(position).getExchangeFinalist()
				.equalsIgnoreCase("1")) {
			holder.transaction.setTextColor(android.support.v4.content.ContextCompat.getColor(
					context, R.color.all_transaction));
			open = "drafted";
		}

		String newScore = transactions.get(position).getExchangeBidPoint();

		String transaction;
		// Rows by the current user read "You", as in "2. You drafted <player> for 120".
		// Application.preferences must be set.
		if (transactions.get(position).getExchangeUserID()
				.equalsIgnoreCase(Application.preferences.getUserID())) {
			transaction = (position + 1) + ". You " + open + " " + playerName
					+ " for " + newScore;
		} else {
			// Rows of other users start with the compacted user name in place of You.
			transaction = (position + 1) + ". " + userName + " " + open + " "
					+ playerName + " for " + newScore;

		}

		holder.transaction.setText(transaction);

		// The bid button from the shared layout is hidden on every row; INVISIBLE keeps its space
		// in the row.
		holder.placeBidButton.setVisibility(View.INVISIBLE);

		return convertView;
	}

	class ViewHolder {
		TextView transaction;
		Button placeBidButton;
	}

}
