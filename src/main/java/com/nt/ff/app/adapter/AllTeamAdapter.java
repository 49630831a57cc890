/*
 * Binds a list of AllTeamData into rows of row_all_team, reusing row views through a ViewHolder
 * kept in each view's tag. Each bind also writes the title into the tvPageTitle view found in the
 * ViewGroup given at construction, so that container must hold such a view for any row to render.
 * Rows show a 1-based rank taken from the list position, a compacted team name, the score, the
 * in-play count and the high scorer.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.setter_getter.AllTeamData;

import java.util.ArrayList;

public class AllTeamAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, which is used as given; getCount and getView read it
	 * directly.
	 */
	private ArrayList<AllTeamData> teams = new ArrayList<AllTeamData>();
	private LayoutInflater inflater;
	/**
	 * Container that holds the page title view; it is separate from the ViewGroup passed to
	 * getView, which is the list itself.
	 */
	private ViewGroup parent;
	private String title;

	public AllTeamAdapter(Context context, ArrayList<AllTeamData> teams,
			ViewGroup parent, String title) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.teams = teams;
		this.parent = parent;
		this.title = title;
	}

	@Override
	public int getCount() {
		return teams.size();
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_all_team, parent, false);

			holder = new ViewHolder();

			holder.rankText = (TextView) convertView.findViewById(R.id.tvAllTeamRank);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvAllTeamName);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tvAllTeamScore);
			holder.inPlayText = (TextView) convertView.findViewById(R.id.tvAllTeamInPlay);
			holder.highScorerText = (TextView) convertView.findViewById(R.id.tvAllTeamHighScorer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the field, not getView's parameter, and sets the title again on every row bind; a
		// missing tvPageTitle in that container would throw here.
		TextView tvTitle = (TextView) this.parent.findViewById(R.id.tvPageTitle);
		tvTitle.setText(title);

		// Rank is position plus one, so the first row shows 1.
		holder.rankText.setText(String.format("%d", (position + 1)));
		holder.nameText.setText(PlayerTextUtils.formatCompactName(teams.get(position).getPlayerTeamName()));

		// The score is turned into a string only to test it for blankness; a blank value shows 0
		// instead.
		String score = teams.get(position).getPlayerScore() + "";
		if (AppUtils.isNotBlank(score)) {
			holder.scoreText.setText(teams.get(position).getPlayerScore());
		}else {
			holder.scoreText.setText("0");
		}
		
		holder.inPlayText.setText(String.format("%s Play In", teams.get(position).getInPlayCount()));
		holder.highScorerText.setText(teams.get(position).getHighScorerPlayer());

		return convertView;
	}

	class ViewHolder {
		public TextView rankText;
		public TextView nameText;
		public TextView scoreText;
		public TextView inPlayText;
		public TextView highScorerText;
	}
}
