/*
 * Renders leaderboard rows from LeaderBoardData: the rank, the full name, a grouped FF point total
 * and a profile picture loaded with Picasso. Row views are reused through a ViewHolder, so on each
 * bind the picture view either gets a new load or is reset to the default image.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.setter_getter.LeaderBoardData;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LeaderBoardAdapter extends BaseAdapter {

	private ArrayList<LeaderBoardData> leaders = new ArrayList<LeaderBoardData>();
	private LayoutInflater inflater;
	private Context context;
	
	public LeaderBoardAdapter(Context context, ArrayList<LeaderBoardData> leaders) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.leaders = leaders;
	}

	@Override
	public int getCount() {
		return leaders.size();
	}

	@Override
	public Object getItem(int position) {
		return leaders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_leader_board, parent, false);
			
			holder = new ViewHolder();
			holder.rankView = (TextView) convertView.findViewById(R.id.tvLeaderBoardRank);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvLeaderBoardUserName);
			holder.scoreView = (TextView) convertView.findViewById(R.id.tvLeaderBoardFFScore);
			holder.pictureView = (ImageView) convertView.findViewById(R.id.ivLeaderBoardUserPicture);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The rank comes from the data, not from the row position as in the other lists.
		holder.rankView.setText(String.format("%d", Integer.valueOf(leaders.get(position).getUserRank())));
		// First and last names are joined by one space.
		holder.nameView.setText(String.format("%s %s", leaders.get(position).getUserFName(), leaders.get(position).getUserLName()));
		
		// Java's DecimalFormat applies only the last grouping interval, so this pattern groups
		// digits by threes and shows no decimals: 1234567.8 becomes 1,234,568 in an English
		// locale.
		DecimalFormat formatter = new DecimalFormat("##,##,##0");
		// getFFPoint must parse as a number; a null or non-numeric value throws here and is not
		// caught.
		String formattedVal = formatter.format(Double.parseDouble(leaders.get(position).getFFPoint()));

		holder.scoreView.setText(formattedVal);

		// The placeholder shows while loading and the same image shows on failure; exceptions
		// thrown while building the request are only printed.
		if(AppUtils.isNotBlank(leaders.get(position).getUserPhoto())){
			try{
				Picasso.with(context).load(leaders.get(position).getUserPhoto())
        	    .placeholder(R.drawable.ic_no_image)
        	    .error(R.drawable.ic_no_image)
        	    .into(holder.pictureView);
	        } catch(Exception e){
	        	 e.printStackTrace();
	        }
		}else{
			// Cancelling first stops a load still pending for the previous row this view showed
			// from replacing the default image.
			Picasso.with(context).cancelRequest(holder.pictureView);
			holder.pictureView.setImageResource(R.drawable.ic_no_image);
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView rankView;
		public TextView nameView;
		public TextView scoreView;
		public ImageView pictureView;
	}
}
