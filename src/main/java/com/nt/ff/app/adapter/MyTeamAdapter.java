/*
 * Renders team players, one row per MyTeamData entry, with name, abbreviated role and team id, a
 * role icon and stat counts. Rows are recycled through a holder stored as the view's tag. Each
 * bind also writes the page title into a view found under the rootView that the caller passes in.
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
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.setter_getter.MyTeamData;

import java.util.ArrayList;

public class MyTeamAdapter extends BaseAdapter {
	private ArrayList<MyTeamData> players = new ArrayList<>();
	private LayoutInflater inflater;
	private ViewGroup rootView;
	private String pageTitle;

	public MyTeamAdapter(Context context, ArrayList<MyTeamData> players, ViewGroup rootView, String pageTitle) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is held by reference and replaces the empty list from the field
		// initializer.
		this.players = players;
		this.rootView = rootView;
		this.pageTitle = pageTitle;
	}

	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyTeamViewHolder vh;
		// A new row is inflated and its children are looked up once. Recycled rows take the holder
		// from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_my_team, parent, false);
			vh = new MyTeamViewHolder();
			vh.removeButton = (ImageView) convertView.findViewById(R.id.btnRemovePlayer);
			vh.profilePicture = (ImageView) convertView.findViewById(R.id.ivPlayerProfilePicture);
			vh.playerName = (TextView) convertView.findViewById(R.id.tvPlayer);
			vh.playerDetail = (TextView) convertView.findViewById(R.id.tvPlayerDetail);
			vh.runs = (TextView) convertView.findViewById(R.id.tvRun);
			vh.wickets = (TextView) convertView.findViewById(R.id.tvWkt);
			vh.catches = (TextView) convertView.findViewById(R.id.tvCatch);
			vh.runOuts = (TextView) convertView.findViewById(R.id.tvRunOut);
			vh.ffPoints = (TextView) convertView.findViewById(R.id.tvPlayerFFPoint);
			convertView.setTag(vh);
		} else{
			vh = (MyTeamViewHolder) convertView.getTag();
		}

		((TextView) rootView.findViewById(R.id.tvPageTitle)).setText(pageTitle);

		vh.playerName.setText(players.get(position).getPlayerName());
		// The detail reads as "<abbreviated category>, <team id>", and PlayerTextUtils produces
		// the abbreviation.
		vh.playerDetail.setText(String.format("%s, %s", PlayerTextUtils.abbreviatePosition(players.get(position).getPlayerCategory()), players.get(position).getPlayerTeamID()));
		// Category matching ignores case. A category outside these four sets no image, so the row
		// keeps whatever picture it already showed.
		if(players.get(position).getPlayerCategory().equalsIgnoreCase("Batsman")){
			vh.profilePicture.setImageResource(R.drawable.bat);
		}else if(players.get(position).getPlayerCategory().equalsIgnoreCase("Bowler")){
			vh.profilePicture.setImageResource(R.drawable.ball);
		}else if(players.get(position).getPlayerCategory().equalsIgnoreCase("All Rounder")){
			vh.profilePicture.setImageResource(R.drawable.bat_ball);
		}else if(players.get(position).getPlayerCategory().equalsIgnoreCase("Wicket Keeper")){
			vh.profilePicture.setImageResource(R.drawable.keeper);
		}

		// %d needs integral types for these four stats or String.format throws. The FF point value
		// below goes through %s and accepts any type.
		vh.runs.setText(String.format("%d", players.get(position).getPlayerRuns()));
		vh.wickets.setText(String.format("%d", players.get(position).getPlayerWickets()));
		vh.catches.setText(String.format("%d", players.get(position).getPlayerCatches()));
		vh.runOuts.setText(String.format("%d", players.get(position).getPlayerRunOuts()));
		vh.ffPoints.setText(String.format("%s", players.get(position).getPlayerFFPoint()));

		return convertView;
	}

	class MyTeamViewHolder {
		public TextView playerName;
		public ImageView profilePicture;
		public TextView playerDetail;
		public TextView runs;
		public TextView wickets;
		public TextView catches;
		public TextView runOuts;
		public TextView ffPoints;
		public ImageView removeButton;
	}
}
