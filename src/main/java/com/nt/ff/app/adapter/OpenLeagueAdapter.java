/*
 * Lists open leagues sorted by draft date. Each row shows the owner, team counts, a status or
 * countdown text from AppUtils, and prize and fee lines controlled by settings in
 * Application.preferences. The join button checks the network, free places and the user's coin
 * balance before it runs JoinOpenLeagueTask on a one-item OpenLeagueData. The share button opens a
 * ShareDialog for the league name. Rows are recycled through a holder in the view tag, but click
 * listeners are set again on every bind so they capture the current position.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.ShareDialog;
import com.nt.ff.app.setter_getter.OpenLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueDataItem;
import com.nt.ff.app.webservices.JoinOpenLeagueTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class OpenLeagueAdapter extends BaseAdapter {
	private ArrayList<OpenLeagueDataItem> leagues = new ArrayList<>();
	/**
	 * A scratch container handed to JoinOpenLeagueTask, replaced by a new one on each join tap.
	 */
	private OpenLeagueData leagueDataTemp = new OpenLeagueData();
	private Context context;
	android.support.v7.app.AppCompatActivity activity;
	private LayoutInflater inflater;

	public OpenLeagueAdapter(Context context, android.support.v7.app.AppCompatActivity activity, ArrayList<OpenLeagueDataItem> leagues) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Held by reference, so the sort below reorders the caller's own list.
		this.leagues = leagues;
		this.activity = activity;
		this.context = context;

		//sorting using draft date
		Collections.sort(this.leagues, new Comparator() {
			// Draft dates are compared as text. That matches time order only while every value
			// keeps the fixed-width "yyyy-MM-dd HH:mm" form that getView parses.
			public int compareByDraftDate(OpenLeagueDataItem first, OpenLeagueDataItem second) {
				return first.getDraftDateTime().compareTo(second.getDraftDateTime());
			}

			// The raw Comparator receives Objects, so both are cast to OpenLeagueDataItem; an
			// element of any other type throws ClassCastException.
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByDraftDate((OpenLeagueDataItem) lhs, (OpenLeagueDataItem) rhs);
			}
		});
	}

	@Override
	public int getCount() {
		return leagues.size();
	}

	@Override
	public Object getItem(int position) {
		return leagues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenLeagueViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_open_league, parent, false);
			vh = new OpenLeagueViewHolder();
			vh.tournamentTitle = (TextView) convertView.findViewById(R.id.tvTournamentTitle);
			vh.leagueTitle = (TextView) convertView.findViewById(R.id.tvLeagueTitle);
			vh.creatorName = (TextView) convertView.findViewById(R.id.tvLeagueWhoIsCreate);
			vh.creatorName.setSelected(true);
			vh.entryFee = (TextView) convertView.findViewById(R.id.tvOpenLeagueEntryFee);
			vh.daysLeftTitle = (TextView) convertView.findViewById(R.id.tvOpenLeagueDaysTitle);
			vh.daysLeft = (TextView) convertView.findViewById(R.id.tvOpenLeagueDays);
			vh.daysLeft.setSelected(true);
			vh.firstWinPrice = (TextView) convertView.findViewById(R.id.tvFirstWinPrice);
			vh.secondWinPrice = (TextView) convertView.findViewById(R.id.tvSecondWinPrice);
			vh.totalTeams = (TextView) convertView.findViewById(R.id.tvTotalTeam);
			vh.openPositions = (TextView) convertView.findViewById(R.id.tvOpenInvite);
			vh.shareButton = (Button) convertView.findViewById(R.id.btnShareOpenLeague);
			vh.joinButton = (Button) convertView.findViewById(R.id.btnJoinOpenLeague);
			convertView.setTag(vh);
		}

		vh = (OpenLeagueViewHolder) convertView.getTag();

		vh.tournamentTitle.setText(leagues.get(position).getTournamentName());
		vh.leagueTitle.setText(leagues.get(position).getLeagueName());
		vh.creatorName.setText(String.format("(by: %s)", PlayerTextUtils.formatDottedName(String.format("%s %s", leagues.get(position).getOwnerFirstName(), leagues.get(position).getOwnerLastName()))));

		// Both counts arrive as strings and must parse as integers, or NumberFormatException
		// escapes getView. An overfilled league gives a negative value: 8 teams with 10 joined
		// gives -2.
		final int joinedMembers = Integer.parseInt(leagues.get(position).getTotalJoinedOpenLeague());
		final int totalTeams = Integer.parseInt(leagues.get(position).getTotalNoOfTeam());
		final int openPositions = totalTeams - joinedMembers;
		vh.totalTeams.setText(String.format("%s %s", context.getResources().getString(R.string.open_league_total_team), leagues.get(position).getTotalNoOfTeam()));
		// Zero and negative openings both display as 0, so the 8-team league with 10 joined shows
		// 0, not -2.
		if (openPositions == 0 || openPositions < 0) {
			vh.openPositions.setText(String.format("%s %d", context.getResources().getString(R.string.open_league_open_positions), 0));
		} else {
			vh.openPositions.setText(String.format("%s %d", context.getResources().getString(R.string.open_league_open_positions), openPositions));
		}

		// Server time and draft time must both match this pattern. If either fails to parse, the
		// countdown title is hidden and its text is cleared.
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

		String currentServerDateTime = this.leagues.get(position).getCurrentServerDateTime();
		String userJoinLeagueStatus = this.leagues.get(position).getUserJoinLeagueStatus();
		String draftStatus = this.leagues.get(position).getDraftCompleteStatus();
		String draftDateTime = this.leagues.get(position).getDraftDateTime();

		try {
			Date currentServerDate = dateFormat.parse(currentServerDateTime);
			Date draftDate = dateFormat.parse(draftDateTime);

			// AppUtils builds the status text from join status, draft status, openings and the two
			// dates, and it also receives the join button.
			String daysLeftString = AppUtils.getDraftStartedStatus(userJoinLeagueStatus, draftStatus, openPositions, vh.joinButton, currentServerDate, draftDate);

			try {
				// A colon splits the text into a title and a value. The title keeps everything
				// through the first colon, and the value takes the rest minus its last character,
				// so "A:BC" shows "A:" and "B".
				if (daysLeftString.contains(":")) {
					vh.daysLeftTitle.setVisibility(View.VISIBLE);
					vh.daysLeftTitle.setText(daysLeftString.substring(0, daysLeftString.indexOf(":") + 1));
					vh.daysLeft.setText(daysLeftString.substring(daysLeftString.indexOf(":") + 1, daysLeftString.length() - 1));
				} else {
					vh.daysLeftTitle.setVisibility(View.GONE);
					vh.daysLeft.setText(daysLeftString);
				}
			} catch (Exception e) {
				// If splitting fails, the whole text is shown with no title. For example, "A:"
				// fails because its value range would end before it starts.
				vh.daysLeftTitle.setVisibility(View.GONE);
				vh.daysLeft.setText(daysLeftString);
			}
		} catch (ParseException e) {
			vh.daysLeftTitle.setVisibility(View.GONE);
			vh.daysLeft.setText("");
			e.printStackTrace();
		}

		// The setting is compared with "Inactive" ignoring case. Any other value, including an
		// empty one, shows the fee.
		if (Application.preferences.getSettingEntryFeeForLeagueStatus().equalsIgnoreCase("Inactive")) {
			vh.entryFee.setVisibility(View.GONE);
		} else {
			vh.entryFee.setVisibility(View.VISIBLE);
			vh.entryFee.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_entry_fee), Application.preferences.getSettingEntryFeeForLeague()));
		}

		// If the first prize is inactive, only the second prize shows, without checking the
		// second's own flag. If only the second is inactive, only the first shows. Otherwise both
		// show.
		if (Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Inactive")) {
			vh.firstWinPrice.setVisibility(View.GONE);
			vh.secondWinPrice.setVisibility(View.VISIBLE);
			vh.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), Application.preferences.getSettingWinSecondAmount()));
		} else {
			if (Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Inactive")) {
				vh.firstWinPrice.setVisibility(View.VISIBLE);
				vh.firstWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), Application.preferences.getSettingWinFirstAmount()));
				vh.secondWinPrice.setVisibility(View.GONE);
			} else {
				vh.firstWinPrice.setVisibility(View.VISIBLE);
				vh.secondWinPrice.setVisibility(View.VISIBLE);
				vh.firstWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), Application.preferences.getSettingWinFirstAmount()));
				vh.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), Application.preferences.getSettingWinSecondAmount()));
			}
		}

		// A new listener is set on every bind, so a recycled button always acts on the row it
		// currently shows.
		vh.joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isNetworkAvailable(context)) {
					// The same clamp as the display: joining is refused when openPositions is zero
					// or negative.
					if (openPositions != 0 && openPositions >= 0) {
						// The coin balance is stored as a string and must parse as an integer. A
						// balance of 15000 or less gets the below-15000 dialog; only a higher
						// balance reaches the join task.
						int CoinCount = Integer.parseInt(Application.preferences.getUserCoin());
						if (CoinCount <= 15000) {
								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
								builder.setTitle(context.getResources().getString(R.string.join_league_title));
								// The dialog is not cancelable, so OK is the only way to close it.
								builder.setCancelable(false);
								builder.setMessage(context.getResources().getString(R.string.coins_below_15000));
								builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
						} else if (CoinCount <= 0) {
							new MessageDialog(context, context.getResources().getString(R.string.coins_not_sufficient));
						} else {
							// The task joins item 0, so each join tap starts a fresh list holding only
							// this row.
							leagueDataTemp = new OpenLeagueData();
							leagueDataTemp.addItem(leagues.get(position));
							new JoinOpenLeagueTask(activity, context, 0, leagueDataTemp).execute();
						}
					} else {
						// The message is formatted with this row's league name as its argument.
						new MessageDialog(context, context.getResources().getString(R.string.no_more_space_to_join_league_member, leagues.get(position).getLeagueName()));
					}
				} else {
					// The confirm callback does nothing, so this dialog only informs the user.
					new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
						@Override
						public void onConfirm() {

						}
					});
				}
			}
		});

		vh.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isNetworkAvailable(context)) {
					// Shares this row's league name; without a network, only a notice is shown.
					new ShareDialog(context, activity, leagues.get(position).getLeagueName(), false).show();
				} else {
					new MessageDialog(context, R.string.no_internet);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated.
	 */
	class OpenLeagueViewHolder {
		TextView tournamentTitle;
		TextView leagueTitle;
		TextView entryFee;
		TextView creatorName;
		TextView daysLeftTitle;
		TextView daysLeft;
		TextView firstWinPrice;
		TextView secondWinPrice;
		TextView totalTeams;
		TextView openPositions;
		Button joinButton;
		Button shareButton;
	}
}
