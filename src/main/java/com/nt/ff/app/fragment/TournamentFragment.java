/*
 * Shows the tournament list in an expandable list, lets the user look up a private league by a
 * seven-character coupon code, and lets them accept or reject that league's invitation.
 * newInstance stores the context, activity and view pager in static fields that onCreateView and
 * the tasks read, so it must run before the view is built. onCreateView either reuses the static
 * tournament lists, sorted, or starts a TournamentsTask through loadTournaments; when offline it
 * builds a bare view whose pull-to-refresh rebuilds the fragment. A successful coupon search fills
 * openLeagues and swaps the tournament list for a private league list drawn by OpenLeagueAdapter.
 * Accept and reject buttons in that list run UpdateInvitationTask, whose success and server-error
 * outcomes, like the back arrow, hide the private list, clear the code field and reload
 * tournaments.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.TournamentExpandableListAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.setter_getter.OpenLeagueDataItem;
import com.nt.ff.app.setter_getter.TournamentData;
import com.nt.ff.app.setter_getter.TournamentMatchesData;
import com.nt.ff.app.webservices.TournamentsTask;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TournamentFragment extends Fragment {
	/**
	 * Tournament and match lists shared by every instance through static fields; onCreateView only
	 * sorts and shows them when both are non-empty, and otherwise asks TournamentsTask for data.
	 */
	public static ArrayList<TournamentData> tournaments = new ArrayList<TournamentData>();
	public static ArrayList<TournamentMatchesData> tournamentMatches = new ArrayList<TournamentMatchesData>();
	/**
	 * Static, so each onCreate overwrites it with the title from the latest instance's arguments.
	 */
	static String title;
	int position;
	/**
	 * Set only by newInstance and read by onCreateView, the listeners and both tasks; a fragment
	 * built without newInstance sees whatever the last call stored, or null.
	 */
	static Context context;
	static android.support.v7.app.AppCompatActivity activity;
	/**
	 * Leagues from the last successful coupon search; OpenLeagueAdapter reads this list directly,
	 * so it is cleared and refilled before a new adapter is set.
	 */
	private ArrayList<OpenLeagueDataItem> openLeagues = new ArrayList<OpenLeagueDataItem>();
	private EditText couponInput;
	private RelativeLayout searchBar;
	private SwipeRefreshLayout refreshLayout;
	private ProgressBar progressBar;
	private TextView noDataText;
	/**
	 * Stored by newInstance; onCreateView inflates into its own container parameter, which shadows
	 * this field.
	 */
	static ViewGroup container;
	private ExpandableListView tournamentList;
	private ListView privateLeagueList;
	static ViewPager viewPager;

	/**
	 * Saves the shared objects into the static fields and puts only the title in the arguments
	 * bundle, where onCreate reads it back.
	 */
	public static Fragment newInstance(ViewGroup containerView, Context context, android.support.v7.app.AppCompatActivity activity,
			String title, ViewPager viewPager) {
		TournamentFragment.context = context;
		TournamentFragment.activity = activity;
		TournamentFragment.viewPager = viewPager;
		TournamentFragment.container = containerView;
		TournamentFragment f = new TournamentFragment();
		Bundle b = new Bundle();
		b.putString("title", title);
		f.setArguments(b);
		return f;
	}

	/**
	 * Hands every view the load updates to a new TournamentsTask; isForRefresh is true for
	 * pull-to-refresh and after the coupon and invitation flows, and false for the first load when
	 * no cached data exists.
	 */
	public void loadTournaments(boolean isForRefresh) {

		TournamentsTask t = new TournamentsTask(isForRefresh, context, activity, viewPager, searchBar, noDataText,
				tournamentList, privateLeagueList, refreshLayout, progressBar, couponInput);
		t.execute();
	}

	/**
	 * Public no-argument constructor needed by the framework to recreate the fragment; state comes
	 * through newInstance and the arguments bundle instead.
	 */
	public TournamentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// newInstance puts no "position" entry in the bundle, so getInt returns its default of 0
		// here.
		position = getArguments().getInt("position");
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Hides the soft keyboard left open by whatever view had focus; any exception, such as
		// from a null activity, is swallowed so building the view goes on.
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			if (view != null) {
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
		} catch (Exception e) {
		}

		View view;
		// The network is checked once here: online builds the full screen with all listeners,
		// offline inflates the same layout with only a refresh handler.
		if (AppUtils.isNetworkAvailable(context)) {
			view = inflater.inflate(R.layout.fragment_tournaments, container, false);
			couponInput = (EditText) view.findViewById(R.id.edtCouponCode);
			ImageView couponInputImage = (ImageView) view.findViewById(R.id.btnJoinPrivateLeague);
			searchBar = (RelativeLayout) view.findViewById(R.id.rlSearchBar);
			progressBar = (ProgressBar) view.findViewById(R.id.processTournament);

			tournamentList = (ExpandableListView) view.findViewById(R.id.tournament_cardList);
			privateLeagueList = (ListView) view.findViewById(R.id.lvPrivateLeague);
			noDataText = (TextView) view.findViewById(R.id.tvNoDataFound);

			refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tournamentSwipeRefreshLayout);
			refreshLayout.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green,
					R.color.blue);
			// Starts the spinner before deciding; the cached branch stops it at once, and on the
			// fetch path it is handed to TournamentsTask with refreshLayout.
			refreshLayout.setRefreshing(true);
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Each pull rechecks the network; offline, the spinner is stopped by hand
					// because no task runs to stop it, and the dialog's callback does nothing.
					if (AppUtils.isNetworkAvailable(context)) {
						loadTournaments(true);
					} else {
						refreshLayout.setRefreshing(false);

						new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {

							@Override
							public void onConfirm() {
								return;
							}
						});
					}
				}
			});

			// Cached data is reused only when both static lists are non-null and non-empty; if
			// either is empty a fresh load runs instead.
			if (tournaments != null && tournaments.size() > 0 && (tournamentMatches != null)
					&& (tournamentMatches.size() > 0)) {
				searchBar.setVisibility(View.VISIBLE);
				couponInput.setVisibility(View.VISIBLE);
				tournamentList.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);

				// Sort by player availability, descending
				Collections.sort(tournaments, new Comparator<TournamentData>() {
					@Override
					public int compare(final TournamentData object1, final TournamentData object2) {
						// Compares object2 to object1, so order is descending by the
						// case-insensitive text of getIsPlayersAvail; with values "true" and
						// "false", the "true" entries come first because "t" sorts after "f".
						return String.valueOf(object2.getIsPlayersAvail())
								.compareToIgnoreCase(String.valueOf(object1.getIsPlayersAvail()));
					}
				});
				// Same descending rule applied to the matches, sorted independently of the
				// tournaments.
				Collections.sort(tournamentMatches, new Comparator<TournamentMatchesData>() {

					@Override
					public int compare(TournamentMatchesData object1, TournamentMatchesData object2) {
						return String.valueOf(object2.getIsPlayersAvail())
								.compareToIgnoreCase(String.valueOf(object1.getIsPlayersAvail()));
					}

				});

				// A new adapter is built over the freshly sorted static lists each time the view
				// is created.
				tournamentList.setAdapter(new TournamentExpandableListAdapter(context, activity, tournaments,
						tournamentMatches, viewPager));
			} else {

				// The network was already checked at the top of this branch, so this else path is
				// reached only if connectivity dropped in between.
				if (AppUtils.isNetworkAvailable(context)) {
					loadTournaments(false);
				} else {
					refreshLayout.setRefreshing(false);
					new MessageDialog(context, R.string.no_internet);
				}

			}

			couponInput.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Accepts the search or done IME action or a physical Enter key press; event
					// can be null for IME actions, hence the null check before reading its key
					// code.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
							|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

						if (AppUtils.isNetworkAvailable(context)) {
							// Blank after trimming: shows the required-code toast and keeps focus
							// in the field without contacting the server.
							if (couponInput.getText().toString().trim().equalsIgnoreCase("")) {
								Toast.makeText(context,
										context.getResources().getString(R.string.coupon_code_required),
										Toast.LENGTH_LONG).show();
								couponInput.requestFocus();
							} else if (couponInput.getText().toString().trim().length() != 7) {
								// Length must be exactly 7 after trimming; for example " AB12CD3 "
								// trims to 7 characters and is searched, while "AB12" is rejected
								// here.
								Toast.makeText(context,
										context.getResources().getString(R.string.coupon_code_not_valid),
										Toast.LENGTH_LONG).show();
								couponInput.requestFocus();
							} else {
								// Same validation and CouponSearchTask start as the search-icon
								// click below, so a change to one path needs the same change in
								// the other.
								new CouponSearchTask(Application.preferences.getUserID(),
										couponInput.getText().toString().trim()).execute();
							}
						} else {
							new MessageDialog(context, R.string.no_internet);
						}
						// Returning true for every matched action consumes it, even when
						// validation fails or the device is offline; other actions fall through as
						// false.
						handled = true;
					}
					return handled;
				}
			});

			// Tap handler for the search icon; it repeats the editor-action checks.
			couponInputImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (AppUtils.isNetworkAvailable(context)) {
						if (couponInput.getText().toString().trim().equalsIgnoreCase("")) {
							Toast.makeText(context, context.getResources().getString(R.string.coupon_code_required),
									Toast.LENGTH_LONG).show();
							couponInput.requestFocus();
						} else if (couponInput.getText().toString().trim().length() != 7) {
							Toast.makeText(context, context.getResources().getString(R.string.coupon_code_not_valid),
									Toast.LENGTH_LONG).show();
							couponInput.requestFocus();
						} else {
							new CouponSearchTask(Application.preferences.getUserID(),
									couponInput.getText().toString().trim()).execute();
						}
					} else {
						new MessageDialog(context, R.string.no_internet);
					}
				}
			});
		} else {

			// The offline layout leaves couponInput, both lists, noDataText and progressBar unset,
			// so nothing in this branch may touch them until the view is rebuilt online.
			view = inflater.inflate(R.layout.fragment_tournaments, container, false);
			refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tournamentSwipeRefreshLayout);
			refreshLayout.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green,
					R.color.blue);
			// No load starts in this branch, so the spinner is off from the start.
			refreshLayout.setRefreshing(false);
			// Pulling down rebuilds the view once the network is back.
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (AppUtils.isNetworkAvailable(context)) {
						// Detaching and re-attaching destroys this view and calls onCreateView
						// again, which now takes the online branch; returning skips the offline
						// dialog below.
						getFragmentManager().beginTransaction().detach(TournamentFragment.this).attach(TournamentFragment.this).commit();
						return;
					}
					refreshLayout.setRefreshing(false);
					new MessageDialog(context, R.string.no_internet);
				}
			});

			// Shown once per offline build; a later pull that is still offline shows another from
			// the listener above.
			new MessageDialog(context, R.string.no_internet);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Looks up leagues matching a coupon code and shows them in privateLeagueList; it is an inner
	 * class because it writes the fragment's views and openLeagues.
	 */
	public class CouponSearchTask extends AsyncTask<Void, Void, Void> {
		List<RequestParam> params = new ArrayList<RequestParam>();
		/**
		 * Stays 0 unless the response sets it or an exception occurs; 901 comes from a response
		 * without an errorcode key, 902 from a connection failure and 903 from any other exception
		 * in the worker, parsing included.
		 */
		private int errorCode = 0;
		private String errorMessage = "";
		/**
		 * Filled on the worker thread and copied into openLeagues only in showResult on the UI
		 * thread, so the adapter never reads a list still being built.
		 */
		private ArrayList<OpenLeagueDataItem> foundLeagues = new ArrayList<OpenLeagueDataItem>();

		public CouponSearchTask(String userID, String couponCode) {
			params.add(new RequestParam(ApiContract.GetLeagueParams.userIdKey, userID));
			// The tournament id parameter is sent as an empty value; only the user id and the code
			// vary per call.
			params.add(new RequestParam(ApiContract.GetLeagueParams.tourIdKey, ""));
			params.add(new RequestParam(ApiContract.GetLeagueParams.leagueCodeKey, couponCode));
		}

		@Override
		protected void onPreExecute() {
			// Hides the tournament list while the search runs; on 0 the private list replaces it,
			// on 902 and 903 both lists stay hidden, and on 1 nothing is restored until the dialog
			// is confirmed and loadTournaments is called.
			progressBar.setVisibility(View.VISIBLE);
			tournamentList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The request runs on a separate thread, and join() blocks doInBackground until it
				// ends, so errorCode, errorMessage and foundLeagues are fully written before
				// onPostExecute reads them.
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							// Posts the three parameters as a form to the league endpoint; the
							// field is reached through CouponSearchTask.this because the
							// doInBackground argument is also named params.
							String message = WebServiceClient.postFormWithParams(
									WebServiceClient.buildRequestUrl(ApiContract.GetLeagueParams.getLeagueMethod),
									CouponSearchTask.this.params);
							// A blank response skips parsing, leaving errorCode at 0 and
							// foundLeagues empty, so showResult shows an empty private league
							// list.
							if (AppUtils.isNotBlank(message)) {
								JSONObject jsonObject = new JSONObject(message);
								// A missing errorcode key yields 901, kept apart from the 0
								// success path so the data array is not read.
								errorCode = jsonObject.optInt("errorcode", 901);
								errorMessage = jsonObject.optString("message");
								if (errorCode == 0) {
									// Cleared before filling so the list holds only this
									// response's records; getJSONArray throws if the data key is
									// missing, which lands in the 903 catch.
									foundLeagues.clear();
									JSONArray data = jsonObject.getJSONArray(ApiContract.GetLeagueParams.dataKey);
									for (int i = 0; i < data.length(); i++) {
										JSONObject currentRecord = data.getJSONObject(i);
										OpenLeagueDataItem openLeagueData = new OpenLeagueDataItem();
										openLeagueData.setLeagueOwnerID(currentRecord
												.optString(ApiContract.GetLeagueParams.leagueUserIdKey));
										openLeagueData.setLeagueID(currentRecord
												.optString(ApiContract.GetLeagueParams.leagueIdItemKey));
										openLeagueData.setLeagueName(
												currentRecord.optString(ApiContract.GetLeagueParams.leagueNameKey));
										openLeagueData.setLeagueType(
												currentRecord.optString(ApiContract.GetLeagueParams.leagueTypeKey));
										openLeagueData.setLeagueCreatedDateTime(currentRecord
												.optString(ApiContract.GetLeagueParams.leagueCreatedDateKey));
										openLeagueData.setUserJoinLeagueStatus(
												currentRecord.optString(ApiContract.GetLeagueParams.userMemberKey));
										openLeagueData.setTournamentID(
												currentRecord.optString(ApiContract.GetLeagueParams.leagueTourIdKey));
										openLeagueData.setTournamentName(
												currentRecord.optString(ApiContract.GetLeagueParams.tourNameKey));
										openLeagueData.setTournamentStartDate(currentRecord
												.optString(ApiContract.GetLeagueParams.tourStartDateKey));
										openLeagueData.setTournamentEndDate(
												currentRecord.optString(ApiContract.GetLeagueParams.tourEndDateKey));
										openLeagueData.setDraftDateTime(currentRecord
												.optString(ApiContract.GetLeagueParams.leagueDateTimeKey));
										openLeagueData.setOwnerFirstName(currentRecord
												.optString(ApiContract.GetLeagueParams.userFirstNameKey));
										openLeagueData.setOwnerLastName(currentRecord
												.optString(ApiContract.GetLeagueParams.userLastNameKey));
										openLeagueData.setTotalNoOfTeam(currentRecord
												.optString(ApiContract.GetLeagueParams.leagueNoOfTeamKey));
										openLeagueData.setMyRole(currentRecord
												.optString(ApiContract.GetLeagueParams.leagueUserTypeKey));
										openLeagueData.setDraftCompleteStatus(
												currentRecord.optString(ApiContract.GetLeagueParams.leagueCompleteKey));
										openLeagueData.setDraftCompleteDateTime(currentRecord
												.optString(ApiContract.GetLeagueParams.leagueCompleteTimeKey));
										openLeagueData.setTotalJoinedOpenLeague(
												currentRecord.optString(ApiContract.GetLeagueParams.totalMemberKey));
										openLeagueData.setMatchId(
												currentRecord.optString(ApiContract.GetLeagueParams.matchIdKey));
										openLeagueData.setMatchStartDate(currentRecord
												.optString(ApiContract.GetLeagueParams.matchStartDateKey));
										// The server time comes from the top-level object, not the
										// record, so every league in one response carries the same
										// value, which the adapter uses as the current time when
										// describing draft timing.
										openLeagueData.setCurrentServerDateTime(
												jsonObject.optString(ApiContract.GetLeagueParams.currentTimeKey));
										foundLeagues.add(openLeagueData);

									}
								}
							}
						} catch (ConnectException e) {
							// A refused or failed connection maps to 902, which showResult reports
							// as a time-out.
							errorCode = 902;
							e.printStackTrace();
						} catch (Exception e) {
							// Any other failure, including JSON errors from a malformed body, maps
							// to 903.
							errorCode = 903;
							e.printStackTrace();
						}
					}
				});
				t.start();
				t.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread via onPostExecute and branches on errorCode; the
		 * super.onPostExecute call at the end does nothing itself in AsyncTask.
		 */
		protected void showResult(Void result) {
			progressBar.setVisibility(View.GONE);
			if (errorCode == 0) {
				noDataText.setVisibility(View.GONE);
				privateLeagueList.setVisibility(View.VISIBLE);
				tournamentList.setVisibility(View.GONE);
				openLeagues.clear();
				// openLeagues is replaced wholesale from foundLeagues before a new
				// OpenLeagueAdapter is set, since the adapter reads the fragment's list directly.
				openLeagues.addAll(foundLeagues);
				privateLeagueList.setAdapter(new OpenLeagueAdapter(context));

			} else if (errorCode == 1) {
				// Code 1 shows the server's own message; confirming clears the code, hides the
				// private list and reloads tournaments as a refresh.
				new MessageDialog(context, errorMessage, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						couponInput.setText("");
						privateLeagueList.setVisibility(View.GONE);
						loadTournaments(true);
					}
				});
			} else if (errorCode == 903) {
				// 903 clears the code and shows the no-data text with both lists hidden, then asks
				// the user to try again.
				couponInput.setText("");
				noDataText.setVisibility(View.VISIBLE);
				privateLeagueList.setVisibility(View.GONE);
				tournamentList.setVisibility(View.GONE);
				new MessageDialog(context, R.string.msg_try_again);
			} else if (errorCode == 902) {
				// 902 does the same view reset as 903 but with the time-out message.
				couponInput.setText("");
				new MessageDialog(context, R.string.msg_time_out);
				noDataText.setVisibility(View.VISIBLE);
				privateLeagueList.setVisibility(View.GONE);
				tournamentList.setVisibility(View.GONE);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Delegates to showResult, which holds all of the result handling.
			showResult(result);
		}

	}

	/**
	 * Sends the user's accept or reject answer for a league invitation and, on success or a server
	 * error, returns the screen to the tournament list; its network call uses the same
	 * start-and-join worker thread as CouponSearchTask.
	 */
	public class UpdateInvitationTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		List<RequestParam> params = new ArrayList<RequestParam>();
		private int errorCode = 0;
		private String errorMessage = "";
		private String invitationStatus;
		private String response;
		private String resultMessage;

		/**
		 * Builds the five form parameters; invitationStatus is also kept to choose the success
		 * message, and the callers shown pass exactly "Accepted" or "Rejected".
		 */
		UpdateInvitationTask(String leagueOwnerID, String userID, String leagueID, String userFullName,
				String invitationStatus) {
			params.add(new RequestParam(ApiContract.ChangeMemberStatusParams.userIdOwnerKey, leagueOwnerID));
			params.add(new RequestParam(ApiContract.ChangeMemberStatusParams.userIdKey, userID));
			params.add(new RequestParam(ApiContract.ChangeMemberStatusParams.userFullNameKey, userFullName));
			params.add(new RequestParam(ApiContract.ChangeMemberStatusParams.leagueIdKey, leagueID));
			params.add(new RequestParam(ApiContract.ChangeMemberStatusParams.inviteStatusKey, invitationStatus));
			this.invitationStatus = invitationStatus;
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog blocks the screen until showResult dismisses it; getString
			// needs the fragment attached when the task starts.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.msg_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}

		protected Void doInBackground(Void... params) {
			return request(params);
		}

		/**
		 * The worker writes response, errorCode and errorMessage, and join() ends before
		 * onPostExecute reads them; inside the Runnable, params is the task's field, since this
		 * method's Void argument is named param.
		 */
		protected Void request(Void... param) {
			try {
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							response = WebServiceClient.postFormWithParams(WebServiceClient
									.buildRequestUrl(ApiContract.ChangeMemberStatusParams.changeMemberStatusMethod),
									params);
							// As in the coupon search, a blank response leaves errorCode at 0 and
							// is shown as success; a successful body is only logged, not otherwise
							// used.
							if (AppUtils.isNotBlank(response)) {
								JSONObject jsonObject = new JSONObject(response);
								errorCode = jsonObject.optInt("errorcode", 901);
								errorMessage = jsonObject.optString("message");
								if (errorCode == 0) {
									Log.w("Update Member Res.", response);
								}
							}
						} catch (ConnectException e) {
							errorCode = 902;
							e.printStackTrace();
						} catch (Exception e) {
							errorCode = 903;
							e.printStackTrace();
						}
					}
				});
				t.start();
				t.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Dismisses the progress dialog first, then branches on the same error codes as
		 * CouponSearchTask.
		 */
		protected void showResult(Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (errorCode == 0) {

				// Matched case-insensitively; resultMessage stays null for any other status.
				if (invitationStatus.equalsIgnoreCase("Accepted")) {
					resultMessage = "Invitation accepted.";
				} else if (invitationStatus.equalsIgnoreCase("Rejected")) {
					resultMessage = "Invitation rejected.";
				}
				// Success and code 1 end the same way on confirm: the private list hides, the code
				// field clears and tournaments reload as a refresh.
				new MessageDialog(context, resultMessage, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						privateLeagueList.setVisibility(View.GONE);
						couponInput.setText("");
						loadTournaments(true);
						return;
					}
				});
			} else if (errorCode == 1) {
				new MessageDialog(context, errorMessage, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						privateLeagueList.setVisibility(View.GONE);
						couponInput.setText("");
						loadTournaments(true);
						return;
					}
				});
			} else if (errorCode == 903) {
				// Failure codes only clear the code and report; the private list stays on screen
				// so the user can try again.
				couponInput.setText("");
				new MessageDialog(context, R.string.msg_try_again);
			} else if (errorCode == 902) {
				couponInput.setText("");
				new MessageDialog(context, R.string.msg_time_out);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Row adapter over openLeagues for privateLeagueList; prize and entry fee text comes from
	 * app-wide preference settings, not from the league record.
	 */
	private class OpenLeagueAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public OpenLeagueAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return openLeagues.size();
		}

		@Override
		public Object getItem(int i) {
			return openLeagues.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id.
			return i;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			// Inflates and looks up the row's views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag, and each view's text or visibility and each listener
			// is set again below so nothing from a previous position remains.
			if (v == null) {
				v = inflater.inflate(R.layout.row_private_league, parent, false);

				ViewHolder holder = new ViewHolder();
				holder.tournamentTitle = (TextView) v.findViewById(R.id.tvTournamentTitle);
				holder.leagueTitle = (TextView) v.findViewById(R.id.tvLeagueTitle);
				holder.leagueOwner = (TextView) v.findViewById(R.id.tvLeagueWhoIsCreate);
				holder.leagueOwner.setSelected(true);

				holder.entryFee = (TextView) v.findViewById(R.id.tvOpenLeagueEntryFee);
				holder.daysLeft = (TextView) v.findViewById(R.id.tvOpenLeagueDays);
				holder.firstPrize = (TextView) v.findViewById(R.id.tvFirstWinPrice);
				holder.secondPrize = (TextView) v.findViewById(R.id.tvSecondWinPrice);

				holder.totalTeams = (TextView) v.findViewById(R.id.tvTotalTeam);
				holder.openPositions = (TextView) v.findViewById(R.id.tvOpenInvite);

				holder.acceptButton = (Button) v.findViewById(R.id.btnAccept);
				holder.rejectButton = (Button) v.findViewById(R.id.btnReject);
				holder.backButton = (ImageView) v.findViewById(R.id.backNavigation);
				v.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) v.getTag();
			holder.tournamentTitle.setText(openLeagues.get(position).getTournamentName());
			holder.leagueTitle.setText(openLeagues.get(position).getLeagueName());

			// Joins first and last name with a space, formats the result, and wraps it as "(by:
			// name)".
			String leagueOwner = String.format("(by: %s)",
					PlayerTextUtils.formatDottedName(openLeagues.get(position).getOwnerFirstName() + " "
							+ openLeagues.get(position).getOwnerLastName()));
			holder.leagueOwner.setText(leagueOwner);

			// Both counts are stored as strings and parsed here, so they must be integer text; a
			// non-numeric value makes parseInt throw NumberFormatException.
			int openPositionTeams = Integer.parseInt(openLeagues.get(position).getTotalJoinedOpenLeague());
			int totalTeams = Integer.parseInt(openLeagues.get(position).getTotalNoOfTeam());

			int calculatedOpenPositions = totalTeams - openPositionTeams;

			// Passes only for a positive difference: 10 teams with 7 joined shows 3, while zero or
			// a negative result, such as 10 teams with 12 joined giving -2, displays 0.
			if (calculatedOpenPositions != 0 && calculatedOpenPositions >= 0) {
				holder.openPositions.setText(String.format("%s %d", context.getResources()
						.getString(R.string.open_league_open_positions), calculatedOpenPositions));
			} else {
				holder.openPositions.setText(String.format("%s %d",
						context.getResources().getString(R.string.open_league_open_positions), 0));
			}

			holder.totalTeams.setText(String.format("%s %s",
					context.getResources().getString(R.string.open_league_total_team),
					openLeagues.get(position).getTotalNoOfTeam()));

			// A new formatter per row, with a fixed US locale so parsing does not depend on the
			// device locale.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

			try {
				String serverDateTime = openLeagues.get(position).getCurrentServerDateTime();
				String draftDateTime = openLeagues.get(position).getDraftDateTime();
				// Both the server time and the draft time must match "yyyy-MM-dd HH:mm"; if either
				// fails to parse, the days-left text is blanked rather than left from a recycled
				// row.
				Date serverDate = dateFormat.parse(serverDateTime);
				Date draftDate = dateFormat.parse(draftDateTime);
				holder.daysLeft.setText(AppUtils.describeDraftTiming(serverDate, draftDate));
			} catch (ParseException e) {
				holder.daysLeft.setText("");
				e.printStackTrace();
			}

			// The first prize is checked first: if it is inactive only the second prize shows,
			// whatever its own status; only when the first is active does the second's status
			// decide between first-only and both.
			if (Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Inactive")) {
				holder.firstPrize.setVisibility(View.GONE);
				holder.secondPrize.setVisibility(View.VISIBLE);
				holder.secondPrize.setText(String.format("%s %d C",
						context.getResources().getString(R.string.open_league_second_win_price),
						Application.preferences.getSettingWinSecondAmount()));
			} else if (Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase(
					"Inactive")) {
				holder.firstPrize.setVisibility(View.VISIBLE);
				holder.firstPrize.setText(String.format("%s %d C",
						context.getResources().getString(R.string.open_league_first_win_price),
						Application.preferences.getSettingWinFirstAmount()));
				holder.secondPrize.setVisibility(View.GONE);
			} else {
				holder.firstPrize.setVisibility(View.VISIBLE);
				holder.secondPrize.setVisibility(View.VISIBLE);
				holder.firstPrize.setText(String.format("%s %d C",
						context.getResources().getString(R.string.open_league_first_win_price),
						Application.preferences.getSettingWinFirstAmount()));
				holder.secondPrize.setText(String.format("%s %d C",
						context.getResources().getString(R.string.open_league_second_win_price),
						Application.preferences.getSettingWinSecondAmount()));
			}

			// The fee is hidden when its setting is "Inactive"; any other status value shows it.
			if (Application.preferences.getSettingEntryFeeForLeagueStatus().equalsIgnoreCase("Inactive")) {
				holder.entryFee.setVisibility(View.GONE);
			} else {
				holder.entryFee.setVisibility(View.VISIBLE);
				holder.entryFee.setText(String.format("%s %d C",
						context.getResources().getString(R.string.open_league_entry_fee),
						Application.preferences.getSettingEntryFeeForLeague()));
			}

			// Each row's back arrow leaves the private list and reloads tournaments, the same
			// steps as confirming a coupon error.
			holder.backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					privateLeagueList.setVisibility(View.GONE);
					couponInput.setText("");
					loadTournaments(true);
				}
			});

			// position is final and captured, so the click acts on the league this row was last
			// bound to; offline taps are ignored without a message.
			holder.acceptButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (AppUtils.isNetworkAvailable(context)) {
						// The sender name is the user's first and last name compacted and then
						// passed through fixUtf8ToLatin1 before being sent.
						new UpdateInvitationTask(openLeagues.get(position).getLeagueOwnerID(),
								Application.preferences.getUserID(), openLeagues.get(position).getLeagueID(),
								AppUtils.fixUtf8ToLatin1(PlayerTextUtils.formatCompactName(
										Application.preferences.getUserFirstName() + " "
												+ Application.preferences.getUserLastName())),
								"Accepted").execute();
					}
				}
			});

			// Same request as accept with status "Rejected"; the status string picks the success
			// message in UpdateInvitationTask.
			holder.rejectButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isNetworkAvailable(context)) {
						new UpdateInvitationTask(openLeagues.get(position).getLeagueOwnerID(),
								Application.preferences.getUserID(), openLeagues.get(position).getLeagueID(),
								AppUtils.fixUtf8ToLatin1(PlayerTextUtils.formatCompactName(
										Application.preferences.getUserFirstName() + " "
												+ Application.preferences.getUserLastName())),
								"Rejected").execute();
					}
				}
			});

			return v;
		}

		/**
		 * Holds the row's views so recycled rows skip findViewById; an instance lives in each
		 * row's tag.
		 */
		class ViewHolder {
			TextView tournamentTitle;
			TextView leagueTitle;
			TextView leagueOwner;
			TextView entryFee;
			TextView daysLeft;
			TextView firstPrize;
			TextView secondPrize;
			TextView totalTeams;
			TextView openPositions;
			Button acceptButton;
			Button rejectButton;
			ImageView backButton;
		}
	}

}
