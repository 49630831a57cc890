/*
 * Feeds a spinner with operator names, one text row per OperatorData entry. A row is inflated only
 * when no recycled view is supplied.
 */
package com.nt.ff.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.OperatorData;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class OperatorSpinnerAdapter extends BaseAdapter {
	TextView title;
	private Context context;
	private ArrayList<OperatorData> operators;

	public OperatorSpinnerAdapter(Context context, ArrayList<OperatorData> operators) {
		this.operators = operators;
		this.context = context;
	}

	@Override
	public int getCount() {
		return operators.size();
	}

	@Override
	public Object getItem(int position) {
		return operators.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the layout params on the row layout's root are not
			// applied; the lint warning for this is suppressed on the class.
			convertView = inflater.inflate(R.layout.row_custom_spinner_text, null);
		}

		// The found TextView is stored in a field, which always refers to the most recently bound
		// row.
		title = (TextView) convertView.findViewById(R.id.tvOpenLeagueCustomTitle);
		// Any exception while setting the name is logged, and the row keeps its previous text.
		try {
			title.setText(operators.get(position).getOperatorName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
