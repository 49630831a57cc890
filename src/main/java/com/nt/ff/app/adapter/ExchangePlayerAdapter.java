/*
 * Lists open exchange bids and lets the user outbid the rows of other users. A row's Place Bid
 * button opens ExchangePlayerDialog, whose bid listener accepts only a bid above that row's
 * current bid, and only when LeaguePlayersFragment.exchangeWithPlayerId names the player to give
 * up; it then asks for confirmation and submits through ScoreSubmitTask. Whether the submit
 * succeeds or fails, the static exchangeWithPlayerId is cleared and transaction tasks run whose
 * callbacks swap a fresh ExchangePlayerFragment into flExchangePlayer through exchangeManager. The
 * context must be an AppCompatActivity, because the constructor casts it.
 */
package com.nt.ff.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.fragment.ExchangePlayerDialog;
import com.nt.ff.app.fragment.LeaguePlayersFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.page_sliding_tab.ExchangePlayerFragment;
import com.nt.ff.app.setter_getter.ExchangePlayerTransactionData;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueData;
import com.nt.ff.app.webservices.ExchangeTransactionFetchTask;
import com.nt.ff.app.webservices.ExchangeTransactionTask;
import com.nt.ff.app.webservices.ScoreSubmitTask;

import java.util.List;

public class ExchangePlayerAdapter extends BaseAdapter {

	/**
	 * Bound list, used as given; each row's click listener reads it by the position captured at
	 * bind time.
	 */
	private List<ExchangePlayerTransactionData> transactions;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Same object as context after the cast; its support FragmentManager hosts the bid dialog, and
	 * it is passed to each rebuilt ExchangePlayerFragment.
	 */
	private android.support.v7.app.AppCompatActivity activity;
	/**
	 * Passed to the dialog as its selected position and to each rebuilt ExchangePlayerFragment.
	 */
	private int leagueId;
	private MyLeagueData myLeague;
	private OpenLeagueData openLeague;
	/**
	 * Passed to the dialog through setFromScreen and to each rebuilt fragment.
	 */
	private String matchId;
	/** The manager of the exchange area (flExchangePlayer) that this list is shown in. */
	private android.support.v4.app.FragmentManager exchangeManager;

	public ExchangePlayerAdapter(Context context,
			List<ExchangePlayerTransactionData> list, int leagueId,
			MyLeagueData myLeague, OpenLeagueData openLeague, String matchId,
			android.support.v4.app.FragmentManager exchangeManager) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		transactions = list;
		this.context = context;
		// Throws ClassCastException if the context is not an AppCompatActivity, so the adapter
		// cannot be built from an application context.
		activity = (android.support.v7.app.AppCompatActivity) context;
		this.leagueId = leagueId;
		this.myLeague = myLeague;
		this.openLeague = openLeague;
		this.matchId = matchId;
		this.exchangeManager = exchangeManager;
	}

	/***
	 * Shows the bid dialog for the given player
	 */
	private void showBidDialog(final String playerId, final String category,
			final String minBid) {

		Log.e("Bid Amount", "" + minBid);

		// The dialog goes on the activity's manager, not on exchangeManager, which is used only to
		// replace the exchange area afterwards.
		android.support.v4.app.FragmentManager manager = activity
				.getSupportFragmentManager();
		final ExchangePlayerDialog dialog = new ExchangePlayerDialog();
		// The dialog cannot be dismissed with the back key or an outside touch.
		dialog.setCancelable(false);
		dialog.setExchangePlayerId(playerId);
		dialog.setSelectedPosition(leagueId);
		dialog.setMyLeagueData(myLeague);
		dialog.setOpenLeagueData(openLeague);
		dialog.setFromScreen(matchId);
		dialog.setPlayerCategory(category);
		dialog.show(manager, "Exchange Player Dialog");
		dialog.setBidListener(new ExchangePlayerDialog.BidSubmitListener() {

			@Override
			public void submitBid(final String league, final String match,
					final String userId, final String bid,
					final String matchStart) {

				// Both values are parsed as integers and compared strictly. With minBid 120, a bid
				// of 120 is refused with the validation toast and 121 goes on. A non-numeric
				// string throws NumberFormatException here.
				if (Integer.parseInt(bid) > Integer.parseInt(minBid)) {

					// The player to give up is read from static state on LeaguePlayersFragment;
					// when it is blank, the exchange_player_drop_confirmation toast is shown and
					// nothing is submitted.
					if (AppUtils
							.isNotBlank(LeaguePlayersFragment.exchangeWithPlayerId)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle(context.getResources().getString(
								R.string.bid_place_title));
						// The confirmation message embeds the bid amount.
						builder.setMessage(
								context.getResources().getString(
										R.string.exchange_player_bid_place_msg,
										bid))
								.setCancelable(false)
								.setPositiveButton(
										context.getResources().getString(
												R.string.yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialogInterface,
													int id) {
												// The confirmation closes before the task starts;
												// the bid dialog itself is handed to ScoreSubmitTask
												// below.
												dialogInterface.dismiss();

												Log.e("League ID", "" + league);
												Log.e("Match ID", "" + match);
												Log.e("User ID", "" + userId);
												Log.e("Player ID", ""
														+ playerId);
												Log.e("Player Category", ""
														+ category);
												Log.e("Exchange With Player ID",
														""
																+ LeaguePlayersFragment.exchangeWithPlayerId);
												Log.e("Bid Amount", "" + bid);
												Log.e("Match Start Date", ""
														+ matchStart);

												// Submits the league, match, user and match start
												// values the dialog reported, together with this
												// row's player ID and category, the player chosen to
												// give up and the bid.
												new ScoreSubmitTask(
														context,
														league,
														match,
														userId,
														playerId,
														category,
														LeaguePlayersFragment.exchangeWithPlayerId,
														bid, matchStart, dialog)
														.setListener(
																new ScoreSubmitTask.OnResultListener() {

																	@Override
																	public void onSuccess(
																			int statusCode, String message) {
																		// Cleared on success and on failure alike, so the
																		// next bid needs a fresh choice of player to give
																		// up.
																		LeaguePlayersFragment.exchangeWithPlayerId = "";

																		// Reload the exchange tabs once the transactions are fetched
																		new ExchangeTransactionFetchTask(
																				context,
																				league,
																				match)
																				.setCallback(
																						new ExchangeTransactionFetchTask.ExchangeCallback() {

																							@Override
																							public void onStart() {
																							}

																							@Override
																							public void onComplete(
																									int success,
																									String result) {

																								// The rebuilt fragment always starts at tab 0,
																								// whatever the fetch result. Exceptions from the
																								// transaction, such as a commit after the activity
																								// has saved its state, are only printed.
																								try {
																									exchangeManager
																											.beginTransaction()
																											.replace(R.id.flExchangePlayer,
																													ExchangePlayerFragment
																															.newInstance(
																																	context,
																																	activity,
																																	0,
																																	context.getResources()
																																			.getStringArray(
																																					R.array.exchange_player_tab_title_array),
																																	leagueId,
																																	myLeague,
																																	openLeague,
																																	matchId),
																													ExchangePlayerFragment.TAG)
																											.commit();
																								} catch (Exception e) {
																									e.printStackTrace();
																								}

																							}
																						})
																				.execute();

																		// Runs alongside the fetch task. Its onResult also
																		// rebuilds the exchange area and ignores the error
																		// code, so after a success the fragment can be
																		// replaced twice, in whichever order the tasks
																		// finish.
																		new ExchangeTransactionTask(
																				context,
																				league)
																				.setListener(
																						new ExchangeTransactionTask.ExchangeCallback() {

																							@Override
																							public void onStart() {
																							}

																							@Override
																							public void onResult(
																									int error,
																									String result) {

																								try {
																									exchangeManager
																											.beginTransaction()
																											.replace(R.id.flExchangePlayer,
																													ExchangePlayerFragment
																															.newInstance(
																																	context,
																																	activity,
																																	0,
																																	context.getResources()
																																			.getStringArray(
																																					R.array.exchange_player_tab_title_array),
																																	leagueId,
																																	myLeague,
																																	openLeague,
																																	matchId),
																													ExchangePlayerFragment.TAG)
																											.commit();
																								} catch (Exception e) {
																									e.printStackTrace();
																								}

																							}
																						})
																				.execute();

																	}

																	@Override
																	public void onFailure(
																			int statusCode) {
																		// Failure takes the same reset and reload path as
																		// success.
																		LeaguePlayersFragment.exchangeWithPlayerId = "";

																		new ExchangeTransactionFetchTask(
																				context,
																				league,
																				match)
																				.setCallback(
																						new ExchangeTransactionFetchTask.ExchangeCallback() {

																							@Override
																							public void onStart() {
																							}

																							@Override
																							public void onComplete(
																									int success,
																									String result) {
																								try {
																									exchangeManager
																											.beginTransaction()
																											.replace(R.id.flExchangePlayer,
																													ExchangePlayerFragment
																															.newInstance(
																																	context,
																																	activity,
																																	0,
																																	context.getResources()
																																			.getStringArray(
																																					R.array.exchange_player_tab_title_array),
																																	leagueId,
																																	myLeague,
																																	openLeague,
																																	matchId),
																													ExchangePlayerFragment.TAG)
																											.commit();
																								} catch (Exception e) {
																									e.printStackTrace();
																								}

																							}
																						})
																				.execute();

																		// On failure this task's onResult is empty, so only
																		// the fetch task's completion rebuilds the exchange
																		// area.
																		new ExchangeTransactionTask(
																				context,
																				league)
																				.setListener(
																						new ExchangeTransactionTask.ExchangeCallback() {

																							@Override
																							public void onStart() {
																							}

																							@Override
																							public void onResult(
																									int error,
																									String result) {
																							}
																						})
																				.execute();

																	}
																}).execute();

											}
										})
								.setNegativeButton(
										context.getResources().getString(
												R.string.no),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// Cancelling only closes the confirmation;
												// exchangeWithPlayerId keeps its value for a later
												// try.
												dialog.cancel();
											}
										});

						builder.create();
						builder.show();

					} else {
						Toast.makeText(context,
								R.string.exchange_player_drop_confirmation,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// The validation message embeds minBid twice.
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.exchange_player_bid_amount_validation,
									minBid, minBid), Toast.LENGTH_SHORT).show();
				}

			}
		});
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflated with the list as parent but not attached, so the row keeps its XML layout
		// parameters.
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

		// Every row uses the open transaction color.
		holder.transaction.setTextColor(android.support.v4.content.ContextCompat.getColor(
				context, R.color.open_transaction));

		String userName = PlayerTextUtils
				.formatCompactName(transactions.get(position)
						.getExchangeUserName());

		String playerName = PlayerTextUtils
				.formatInitialName(transactions.get(position)
						.getExchangePlayerName());

		String open = null;

		// The verb is set only when the finalist value equals 0, compared as a case-insensitive
		// string.
		if (transactions.get(position).getExchangeFinalist()
				.equalsIgnoreCase("0")) {
			open = "bid on";
		}

		// The row's current bid is also the minimum the new bid must exceed; it is final so the
		// click listener can capture it.
		final String newScore = transactions.get(position).getExchangeBidPoint();

		String transaction;
		// Compared case-insensitively with the stored user ID. The current user's rows read like
		// "1. You bid on <player> for 150", and other rows put the compacted user name in place of
		// You.
		if (transactions.get(position).getExchangeUserID()
				.equalsIgnoreCase(Application.preferences.getUserID())) {
			transaction = (position + 1) + ". You " + open + " " + playerName
					+ " for " + newScore;

			// INVISIBLE rather than GONE keeps the row's layout the same whether or not the button
			// shows. Visibility is set on both branches because rows are recycled.
			holder.placeBidButton.setVisibility(View.INVISIBLE);
		} else {
			transaction = (position + 1) + ". " + userName + " " + open + " "
					+ playerName + " for " + newScore;

			holder.placeBidButton.setVisibility(View.VISIBLE);
		}

		holder.transaction.setText(transaction);

		// A new listener is set on every bind, so a recycled button acts on the row it now shows
		// through the captured position.
		holder.placeBidButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Without a network the tap does nothing and no message is shown.
				if (AppUtils.isNetworkAvailable(context)) {
					// Set on each tap that has a network, before the dialog is shown; nothing in
					// this adapter resets it.
					ExchangePlayerDialog.isExchanging = true;

					// The row's bid becomes minBid, so the new bid must be higher than the bid
					// already shown.
					showBidDialog(transactions.get(position)
							.getExchangePlayerID(), transactions
							.get(position).getExchangePlayerCategory(),
							newScore);

				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView transaction;
		Button placeBidButton;
	}

}
