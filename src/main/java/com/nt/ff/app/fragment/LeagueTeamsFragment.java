/*
 * Shows one league's teams in a pull-to-refresh list, ordered from highest player score to lowest.
 * newInstance puts the caller's context, activity, league data, source tag and selected index into
 * static fields. onCreateView reads those fields to pick a league ID and start an AllTeamDataTask,
 * once when the view is built and again on every swipe. Each task reports through an
 * AllTeamCallback. Its onStart switches between the progress bar, the list and the content layout.
 * Its onResult either sorts the static allTeams list and installs a new AllTeamAdapter, or shows a
 * message in the no-data text.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.adapter.AllTeamAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.setter_getter.AllTeamData;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueData;
import com.nt.ff.app.webservices.AllTeamDataTask;
import com.nt.ff.app.webservices.AllTeamDataTask.AllTeamCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The NewApi lint suppression covers the whole class, so API-level warnings for any call inside it
 * are silenced rather than checked.
 */
@SuppressLint("NewApi")
public class LeagueTeamsFragment extends Fragment {
	/**
	 * Static and public, so one list is shared by every instance of this fragment. This class only
	 * sorts and reads it, in place. Its entries come from outside this class, and the descending
	 * order left by a sort is what any other reader of the list sees afterwards.
	 */
	public static ArrayList<AllTeamData> allTeams = new ArrayList<AllTeamData>();
	/**
	 * Looked up in onCreateView and given a new AllTeamAdapter after every successful result.
	 * Until then it keeps whatever adapter it had, even while an error message is shown.
	 */
	ListView teamListView;
	/**
	 * Index into openLeagueData or myLeagueData, depending on source. It is static and public, so
	 * every getItem call here uses its value at the time of the call, including calls made later
	 * inside a swipe handler or a task callback.
	 */
	public static int selectedIndex = 0;

	/**
	 * These statics, like the league data, container, context, toolbar and source below, are
	 * overwritten by each newInstance call. Any live instance, and any callback still pending from
	 * an earlier task, then reads the newer values.
	 */
	static android.support.v7.app.AppCompatActivity activity;
	/**
	 * Read only when source equals "FromOpenLeague", ignoring case. Every other source tag takes
	 * the league ID and name from myLeagueData instead.
	 */
	static OpenLeagueData openLeagueData;
	private static MyLeagueData myLeagueData;
	/**
	 * progressBar, noDataText and contentLayout are assigned in onCreateView only when the network
	 * check passes. Every callback and catch block dereferences them without a null check.
	 */
	ProgressBar progressBar;
	TextView noDataText;
	RelativeLayout contentLayout;
	String title;
	/**
	 * Holds the inflated fragment_all_team layout and is what onCreateView returns. It is only
	 * assigned when the network check at creation passes.
	 */
	private View rootView;
	/**
	 * Swipe gestures on this layout start a refresh, and its spinner also marks a load in
	 * progress. The separate progressBar covers the case where onStart receives isRefresh false.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Filled in onCreate from the "position" argument. The index actually used for lookups is the
	 * static selectedIndex.
	 */
	int position;
	/**
	 * The ViewGroup handed to newInstance, not the parent that onCreateView receives. It is passed
	 * to every AllTeamAdapter this class creates.
	 */
	static ViewGroup container;
	/**
	 * The Context given to newInstance. It is used for the network checks, for each
	 * AllTeamDataTask, for the adapters and for MessageDialog.
	 */
	private static Context context;
	static Toolbar toolbar;
	/**
	 * Selects the league data source and which of the six load branches runs. It is compared with
	 * equalsIgnoreCase on the field itself, so a null value throws NullPointerException in
	 * onCreateView or in the swipe handler.
	 */
	private static String source;

	/**
	 * Only title goes into the arguments Bundle. Every other parameter is stored in a static
	 * field, so this call must run before the returned fragment's onCreateView, and a later call
	 * changes the state seen by every existing instance.
	 */
	public static Fragment newInstance(ViewGroup container2,
			OpenLeagueData resultLive, String from_open_league_team,
			Context applicationContext, android.support.v7.app.AppCompatActivity mainActivity2,
			Toolbar toolbar2, String title,MyLeagueData myLeagueData, int position2) {
		// The context, activity, toolbar and container stored here are read directly by
		// onCreateView and by all the callbacks; none of them passes through the Bundle.
		context = applicationContext;
		activity = mainActivity2;
		toolbar = toolbar2;
		container = container2;
		openLeagueData = resultLive;
		// The tag stored here is matched in both the swipe handler and the initial load. A value
		// matching none of the six strings starts no task at all.
		source=from_open_league_team;
		// Qualified with the class name because the parameter of the same name shadows the static
		// field.
		LeagueTeamsFragment.myLeagueData=myLeagueData;
		// position2 becomes the shared selectedIndex rather than an argument, so onCreate's lookup
		// of "position" does not see it.
		selectedIndex=position2;
		// The fragment is built with its no-argument constructor, and its state is attached
		// afterwards through setArguments.
		LeagueTeamsFragment f = new LeagueTeamsFragment();
		Bundle args = new Bundle();
		// This is the only key written. onCreate also reads "position", which this Bundle never
		// contains.
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent. With the arguments built by newInstance,
		// position is therefore always 0.
		position = getArguments().getInt("position");
		// getArguments must not be null here, which holds for fragments created through
		// newInstance because it always calls setArguments.
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		// Gets the input method service from the stored static activity rather than from
		// getActivity, so that activity must still be valid when the view is built.
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any exception from reading focus or hiding the keyboard is caught and ignored, so a
		// keyboard problem never stops the view from being built.
		try {
			View etv = activity.getCurrentFocus();
			// getCurrentFocus returns null when no view in the activity has focus. In that case
			// there is no window token to pass and nothing needs hiding.
			if (etv != null) {
				inputManager.hideSoftInputFromWindow(etv.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}

		// Without a network at creation nothing is inflated; only the no-internet dialog at the
		// end runs. rootView then keeps its earlier value, which is null on a new instance.
		if (AppUtils.isNetworkAvailable(context)) {
			// attachToRoot is false because the fragment framework adds the returned view to
			// parent itself. Passing true would attach it twice.
			rootView = inflater.inflate(R.layout.fragment_all_team, parent,
					false);

			// contentLayout is made visible on a successful result, or at the start of a refresh
			// when allTeams is not empty. Every other path sets it to INVISIBLE.
			contentLayout = (RelativeLayout) rootView
					.findViewById(R.id.horizontalRow);
			progressBar = (ProgressBar) rootView
					.findViewById(R.id.processMyLeagueAllTeam);
			// The no-data text shows msg for results 1 and 903 and the timeout string for 902.
			// onStart hides it again at the start of each load.
			noDataText = (TextView) rootView.findViewById(R.id.tvNoDataFound);
			// Each of these ids must exist in fragment_all_team. A missing id makes findViewById
			// return null, and the later setVisibility calls throw.
			teamListView = (ListView) rootView
					.findViewById(R.id.my_league_all_team_cardList);

			// The extra parentheses around the cast change nothing; the SwipeRefreshLayout is
			// found the same way as the other views.
			swipeRefreshLayout = ((SwipeRefreshLayout) rootView
					.findViewById(R.id.myLeagueAllTeamSwipeRefreshLayout));
			// The refresh spinner cycles through these five colour resources in the order given.
			swipeRefreshLayout.setColorSchemeResources(R.color.primary,
					R.color.orange, R.color.primaryDark, R.color.green,
					R.color.blue);
			// Turned on before any task starts. Only an onResult, the no-network branch or a catch
			// block turns it off again.
			swipeRefreshLayout.setRefreshing(true);
			// Installed before the initial task runs. Each swipe re-checks the network and then
			// starts a new task through the same branch that source selects for the first load.
			swipeRefreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// Checked on every swipe, because connectivity may have changed since
							// the view was built.
							if (AppUtils.isNetworkAvailable(context)) {
								// The six branches differ only in where the league comes from and
								// in whether the task start is inside a try/catch. A tag matching
								// none of them starts nothing, and the spinner the swipe turned on
								// stays on.
								if (source.equalsIgnoreCase("FromOpenLeague")) {
									// The first constructor argument is true in this swipe handler
									// and false for the initial load. The league ID is read from
									// openLeagueData at the moment of the swipe, using the current
									// selectedIndex.
									new AllTeamDataTask(
											true,
											context,
											openLeagueData
													.getItem(selectedIndex)
													.getLeagueID())
											.setCallback(
													new AllTeamCallback() {
														@Override
														public void onResult(
																int result,
																String msg) {

															// Both loading indicators are cleared before the
															// result code is examined. This happens for every
															// code, including codes the branches below do not
															// handle.
															progressBar
																	.setVisibility(View.GONE);
															swipeRefreshLayout
																	.setRefreshing(false);
															// Only 0 builds the list. Results 1 and 903 show
															// msg, 902 shows the msg_time_out string, and any
															// other code leaves the views as onStart set them.
															if (result == 0) {
																noDataText
																		.setVisibility(View.GONE);
																teamListView
																		.setVisibility(View.VISIBLE);
																contentLayout
																		.setVisibility(View.VISIBLE);

																// Sorts the shared list in place before the adapter
																// is created, so the adapter sees the sorted order.
																// Any other holder of allTeams sees the same order
																// afterwards.
																Collections
																		.sort(allTeams,
																				new Comparator() {

																					// Gives the higher parsed score priority: when a
																					// scores lower, it returns 1 and a moves after b.
																					// For scores "12", "40" and "7" the list becomes 40,
																					// 12, 7.
																					public int compareByScore(
																							AllTeamData a,
																							AllTeamData b) {
																						// Using < and > instead of subtracting avoids int
																						// overflow. For -2000000000 against 2000000000, a
																						// subtraction would wrap around and reverse the
																						// order.
																						if (Integer
																								.parseInt(a
																										.getPlayerScore()) < Integer
																								.parseInt(b
																										.getPlayerScore()))
																							return 1;
																						else if (Integer
																								.parseInt(a
																										.getPlayerScore()) > Integer
																								.parseInt(b
																										.getPlayerScore()))
																							return -1;
																						else
																							return 0;
																					}

																					// The raw Comparator receives Objects, so compare
																					// casts both to AllTeamData. The list is declared as
																					// ArrayList<AllTeamData>, so its elements pass the
																					// cast.
																					@Override
																					public int compare(
																							Object o1,
																							Object o2) {
																						return compareByScore(
																								(AllTeamData) o1,
																								(AllTeamData) o2);
																					}

																				});

																// A new adapter is created on every success, with
																// the same shared list, the stored container and the
																// selected league's name. That name is read from
																// openLeagueData at callback time.
																teamListView
																		.setAdapter(new AllTeamAdapter(
																				context,
																				allTeams,
																				container,
																				openLeagueData
																						.getItem(
																								selectedIndex)
																						.getLeagueName()));
															} else if (result == 1) {
																// Result 1 puts msg into the no-data text and hides
																// contentLayout. The list stays VISIBLE with
																// whatever adapter an earlier success gave it.
																noDataText
																		.setVisibility(View.VISIBLE);
																noDataText
																		.setText(msg);
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.VISIBLE);
															} else if (result == 903) {
																// 903 gets exactly the same treatment as 1: the
																// supplied msg is shown and contentLayout is hidden.
																noDataText
																		.setVisibility(View.VISIBLE);
																noDataText
																		.setText(msg);
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.VISIBLE);
															} else if (result == 902) {
																// For 902 the supplied msg is ignored and the
																// msg_time_out string resource is shown instead.
																noDataText
																		.setVisibility(View.VISIBLE);
																noDataText
																		.setText(R.string.msg_time_out);
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.VISIBLE);
															}

														}

														// The isRefresh argument chooses between two
														// layouts: the list stays on screen under the swipe
														// spinner, or everything is hidden behind the
														// central progress bar.
														@Override
														public void onStart(
																boolean isRefresh) {
															// Hidden at every start so that a message from an
															// earlier result does not stay visible during the
															// new load.
															noDataText
																	.setVisibility(View.INVISIBLE);
															// In refresh mode the progress bar is hidden and the
															// swipe spinner is forced on, so the list stays
															// visible while loading.
															if (isRefresh) {
																progressBar
																		.setVisibility(View.GONE);
																teamListView
																		.setVisibility(View.VISIBLE);
																swipeRefreshLayout
																		.setRefreshing(true);
																// size() <= 0 holds only for an empty list.
																// contentLayout then stays hidden during the
																// refresh, because there are no rows to frame.
																if (allTeams
																		.size() <= 0)
																	contentLayout
																			.setVisibility(View.INVISIBLE);
																else
																	contentLayout
																			.setVisibility(View.VISIBLE);
															} else {
																// In non-refresh mode progressBar is the only
																// loading sign, and both content views stay
																// INVISIBLE until onResult decides what to show.
																progressBar
																		.setVisibility(View.VISIBLE);
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.INVISIBLE);
															}

														}
													}).execute();
								} else if (source.equalsIgnoreCase("FromMyLeague")) {
									// FromMyLeague follows the open-league flow, but both the
									// league ID here and the league name given to the adapter come
									// from myLeagueData.
									new AllTeamDataTask(
											true,
											context,
											myLeagueData.getItem(
													selectedIndex).getLeagueID())
											.setCallback(
													new AllTeamCallback() {
														@Override
														public void onResult(
																int result,
																String msg) {

															progressBar
																	.setVisibility(View.GONE);
															swipeRefreshLayout
																	.setRefreshing(false);
															// On success all three views are set before sorting,
															// so they are already visible when the adapter is
															// attached below.
															if (result == 0) {
																noDataText
																		.setVisibility(View.GONE);
																teamListView
																		.setVisibility(View.VISIBLE);
																contentLayout
																		.setVisibility(View.VISIBLE);

																// Collections.sort is stable, so teams with equal
																// scores keep the order they had in allTeams before
																// this sort.
																Collections
																		.sort(allTeams,
																				new Comparator() {

																					// Equal parsed values return 0, so "08" and "8" both
																					// parse to 8 and count as a tie.
																					public int compareByScore(
																							AllTeamData a,
																							AllTeamData b) {
																						if (Integer
																								.parseInt(a
																										.getPlayerScore()) < Integer
																								.parseInt(b
																										.getPlayerScore()))
																							return 1;
																						else if (Integer
																								.parseInt(a
																										.getPlayerScore()) > Integer
																								.parseInt(b
																										.getPlayerScore()))
																							return -1;
																						else
																							return 0;
																					}

																					// compare only casts and delegates; all of the
																					// ordering logic is in compareByScore.
																					@Override
																					public int compare(
																							Object o1,
																							Object o2) {
																						return compareByScore(
																								(AllTeamData) o1,
																								(AllTeamData) o2);
																					}

																				});

																// The league name comes from myLeagueData at
																// callback time, using whatever selectedIndex holds
																// at that moment.
																teamListView
																		.setAdapter(new AllTeamAdapter(
																				context,
																				allTeams,
																				container,
																				myLeagueData
																						.getItem(
																								selectedIndex)
																						.getLeagueName()));
															} else if (result == 1) {
																noDataText
																		.setVisibility(View.VISIBLE);
																noDataText
																		.setText(msg);
																// INVISIBLE, not GONE: the content layout still
																// takes up its space, so the screen layout does not
																// shift when it comes back.
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.VISIBLE);
															} else if (result == 903) {
																noDataText
																		.setVisibility(View.VISIBLE);
																noDataText
																		.setText(msg);
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.VISIBLE);
															} else if (result == 902) {
																noDataText
																		.setVisibility(View.VISIBLE);
																// setText is given a resource id here, so the text
																// is looked up in the current locale's strings.
																noDataText
																		.setText(R.string.msg_time_out);
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.VISIBLE);
															}

														}

														@Override
														public void onStart(
																boolean isRefresh) {
															noDataText
																	.setVisibility(View.INVISIBLE);
															if (isRefresh) {
																progressBar
																		.setVisibility(View.GONE);
																teamListView
																		.setVisibility(View.VISIBLE);
																swipeRefreshLayout
																		.setRefreshing(true);
																// Refresh mode shows contentLayout only when the
																// shared list already has entries from an earlier
																// load.
																if (allTeams
																		.size() <= 0)
																	contentLayout
																			.setVisibility(View.INVISIBLE);
																else
																	contentLayout
																			.setVisibility(View.VISIBLE);
															} else {
																progressBar
																		.setVisibility(View.VISIBLE);
																contentLayout
																		.setVisibility(View.INVISIBLE);
																teamListView
																		.setVisibility(View.INVISIBLE);
															}

														}
													}).execute();
								}
								else if (source.equalsIgnoreCase("FromDrafting")) {
									// Only FromDrafting and from_push_Notification wrap the task
									// start in try/catch. The try covers only code that runs
									// before execute returns: the myLeagueData lookup, the task's
									// construction and execute. Callback code that runs after that
									// is outside it.
									try {
										// FromDrafting also reads its league from myLeagueData. A
										// failing getItem here is caught by the handler below
										// instead of leaving onRefresh.
										new AllTeamDataTask(
												true,
												context,
												myLeagueData
														.getItem(selectedIndex)
														.getLeagueID()).setCallback(
												new AllTeamCallback() {
													@Override
													public void onResult(
															int result,
															String msg) {

														progressBar
																.setVisibility(View.GONE);
														swipeRefreshLayout
																.setRefreshing(false);
														if (result == 0) {
															noDataText
																	.setVisibility(View.GONE);
															teamListView
																	.setVisibility(View.VISIBLE);
															contentLayout
																	.setVisibility(View.VISIBLE);

															// parseInt throws NumberFormatException for a null,
															// empty, non-numeric or out-of-range score. That
															// exception leaves the sort and onResult after the
															// indicators above have already been cleared.
															Collections
																	.sort(allTeams,
																			new Comparator() {

																				public int compareByScore(
																						AllTeamData a,
																						AllTeamData b) {
																					if (Integer
																							.parseInt(a
																									.getPlayerScore()) < Integer
																							.parseInt(b
																									.getPlayerScore()))
																						return 1;
																					else if (Integer
																							.parseInt(a
																									.getPlayerScore()) > Integer
																							.parseInt(b
																									.getPlayerScore()))
																						return -1;
																					else
																						return 0;
																				}

																				@Override
																				public int compare(
																						Object o1,
																						Object o2) {
																					return compareByScore(
																							(AllTeamData) o1,
																							(AllTeamData) o2);
																				}

																			});

															// In this branch the adapter's league name comes
															// from myLeagueData, the same source as the league
															// ID.
															teamListView
																	.setAdapter(new AllTeamAdapter(
																			context,
																			allTeams,
																			container,
																			myLeagueData
																					.getItem(
																							selectedIndex)
																					.getLeagueName()));
														} else if (result == 1) {
															// The no-data message replaces nothing in the list
															// itself: earlier rows stay visible behind an
															// INVISIBLE content layout.
															noDataText
																	.setVisibility(View.VISIBLE);
															noDataText
																	.setText(msg);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.VISIBLE);
														} else if (result == 903) {
															noDataText
																	.setVisibility(View.VISIBLE);
															noDataText
																	.setText(msg);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.VISIBLE);
														} else if (result == 902) {
															// The time-out text comes from resources, so any msg
															// supplied with 902 is discarded.
															noDataText
																	.setVisibility(View.VISIBLE);
															noDataText
																	.setText(R.string.msg_time_out);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.VISIBLE);
														}

													}

													@Override
													public void onStart(
															boolean isRefresh) {
														noDataText
																.setVisibility(View.INVISIBLE);
														// Refresh mode keeps teamListView VISIBLE so the old
														// rows remain on screen until the new result
														// arrives.
														if (isRefresh) {
															progressBar
																	.setVisibility(View.GONE);
															teamListView
																	.setVisibility(View.VISIBLE);
															swipeRefreshLayout
																	.setRefreshing(true);
															if (allTeams
																	.size() <= 0)
																contentLayout
																		.setVisibility(View.INVISIBLE);
															else
																contentLayout
																		.setVisibility(View.VISIBLE);
														} else {
															progressBar
																	.setVisibility(View.VISIBLE);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.INVISIBLE);
														}

													}
												}).execute();
									} catch (Exception e) {
										// Any exception while looking up the league or starting
										// the task ends here. It stops both indicators and shows
										// the no-data text, with contentLayout and the list hidden.
										e.printStackTrace();
										progressBar
										.setVisibility(View.GONE);
										swipeRefreshLayout.setRefreshing(false);
										noDataText.setVisibility(View.VISIBLE);
								contentLayout
										.setVisibility(View.INVISIBLE);
								teamListView
										.setVisibility(View.INVISIBLE);
									}
									
								}
								else if(source.equalsIgnoreCase("from_push_Notification_my_team")){
									// from_push_Notification_my_team follows the FromMyLeague flow
									// with no try/catch, so an exception from getItem or from
									// starting the task propagates out of onRefresh.
									new AllTeamDataTask(
											true,
											context,
											myLeagueData
													.getItem(selectedIndex)
													.getLeagueID()).setCallback(
											new AllTeamCallback() {
												@Override
												public void onResult(
														int result,
														String msg) {

													progressBar
															.setVisibility(View.GONE);
													swipeRefreshLayout
															.setRefreshing(false);
													if (result == 0) {
														noDataText
																.setVisibility(View.GONE);
														teamListView
																.setVisibility(View.VISIBLE);
														contentLayout
																.setVisibility(View.VISIBLE);

														// Three teams scoring "5", "9" and "5", in the order
														// A, B, C, end up as B, A, C: the tie between A and
														// C keeps their earlier order.
														Collections
																.sort(allTeams,
																		new Comparator() {

																			public int compareByScore(
																					AllTeamData a,
																					AllTeamData b) {
																				if (Integer
																						.parseInt(a
																								.getPlayerScore()) < Integer
																						.parseInt(b
																								.getPlayerScore()))
																					return 1;
																				else if (Integer
																						.parseInt(a
																								.getPlayerScore()) > Integer
																						.parseInt(b
																								.getPlayerScore()))
																					return -1;
																				else
																					return 0;
																			}

																			@Override
																			public int compare(
																					Object o1,
																					Object o2) {
																				return compareByScore(
																						(AllTeamData) o1,
																						(AllTeamData) o2);
																			}

																		});

														// The adapter's league name is again read from
														// myLeagueData at callback time.
														teamListView
																.setAdapter(new AllTeamAdapter(
																		context,
																		allTeams,
																		container,
																		myLeagueData
																				.getItem(
																						selectedIndex)
																				.getLeagueName()));
													} else if (result == 1) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(msg);
														// As in the other branches, only the content layout
														// is hidden on result 1; the list keeps its earlier
														// adapter.
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													} else if (result == 903) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(msg);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													} else if (result == 902) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(R.string.msg_time_out);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													}

												}

												@Override
												public void onStart(
														boolean isRefresh) {
													noDataText
															.setVisibility(View.INVISIBLE);
													// Refresh-mode start behaves the same as in the
													// other branches.
													if (isRefresh) {
														progressBar
																.setVisibility(View.GONE);
														teamListView
																.setVisibility(View.VISIBLE);
														swipeRefreshLayout
																.setRefreshing(true);
														if (allTeams
																.size() <= 0)
															contentLayout
																	.setVisibility(View.INVISIBLE);
														else
															contentLayout
																	.setVisibility(View.VISIBLE);
													} else {
														progressBar
																.setVisibility(View.VISIBLE);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.INVISIBLE);
													}

												}
											}).execute();
									
								}else if(source.equalsIgnoreCase("from_push_Notification_players")){
									// from_push_Notification_players has the same flow and league
									// source as the my_team branch, also without a try/catch.
									new AllTeamDataTask(
											true,
											context,
											myLeagueData
													.getItem(selectedIndex)
													.getLeagueID()).setCallback(
											new AllTeamCallback() {
												@Override
												public void onResult(
														int result,
														String msg) {

													progressBar
															.setVisibility(View.GONE);
													swipeRefreshLayout
															.setRefreshing(false);
													if (result == 0) {
														noDataText
																.setVisibility(View.GONE);
														teamListView
																.setVisibility(View.VISIBLE);
														contentLayout
																.setVisibility(View.VISIBLE);

														// The sort runs on every success, even when the list
														// order has not changed, because allTeams may have
														// been refilled since the last sort.
														Collections
																.sort(allTeams,
																		new Comparator() {

																			public int compareByScore(
																					AllTeamData a,
																					AllTeamData b) {
																				if (Integer
																						.parseInt(a
																								.getPlayerScore()) < Integer
																						.parseInt(b
																								.getPlayerScore()))
																					return 1;
																				else if (Integer
																						.parseInt(a
																								.getPlayerScore()) > Integer
																						.parseInt(b
																								.getPlayerScore()))
																					return -1;
																				else
																					return 0;
																			}

																			@Override
																			public int compare(
																					Object o1,
																					Object o2) {
																				return compareByScore(
																						(AllTeamData) o1,
																						(AllTeamData) o2);
																			}

																		});

														// A new adapter replaces the old one on every
														// success rather than reusing it.
														teamListView
																.setAdapter(new AllTeamAdapter(
																		context,
																		allTeams,
																		container,
																		myLeagueData
																				.getItem(
																						selectedIndex)
																				.getLeagueName()));
													} else if (result == 1) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(msg);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													} else if (result == 903) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(msg);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													} else if (result == 902) {
														// 902 branch: the msg_time_out resource replaces the
														// supplied msg.
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(R.string.msg_time_out);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													}

												}

												@Override
												public void onStart(
														boolean isRefresh) {
													noDataText
															.setVisibility(View.INVISIBLE);
													if (isRefresh) {
														progressBar
																.setVisibility(View.GONE);
														teamListView
																.setVisibility(View.VISIBLE);
														swipeRefreshLayout
																.setRefreshing(true);
														if (allTeams
																.size() <= 0)
															contentLayout
																	.setVisibility(View.INVISIBLE);
														else
															contentLayout
																	.setVisibility(View.VISIBLE);
													} else {
														progressBar
																.setVisibility(View.VISIBLE);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.INVISIBLE);
													}

												}
											}).execute();
									
								}else if(source.equalsIgnoreCase("from_push_Notification_player_exchange")){
									// from_push_Notification_player_exchange has the same flow and
									// league source as the other push-notification branches,
									// without a try/catch.
									new AllTeamDataTask(
											true,
											context,
											myLeagueData
													.getItem(selectedIndex)
													.getLeagueID()).setCallback(
											new AllTeamCallback() {
												@Override
												public void onResult(
														int result,
														String msg) {

													progressBar
															.setVisibility(View.GONE);
													swipeRefreshLayout
															.setRefreshing(false);
													if (result == 0) {
														noDataText
																.setVisibility(View.GONE);
														teamListView
																.setVisibility(View.VISIBLE);
														contentLayout
																.setVisibility(View.VISIBLE);

														// Descending order by parsed score, with the same
														// comparison rules as the other branches.
														Collections
																.sort(allTeams,
																		new Comparator() {

																			public int compareByScore(
																					AllTeamData a,
																					AllTeamData b) {
																				if (Integer
																						.parseInt(a
																								.getPlayerScore()) < Integer
																						.parseInt(b
																								.getPlayerScore()))
																					return 1;
																				else if (Integer
																						.parseInt(a
																								.getPlayerScore()) > Integer
																						.parseInt(b
																								.getPlayerScore()))
																					return -1;
																				else
																					return 0;
																			}

																			@Override
																			public int compare(
																					Object o1,
																					Object o2) {
																				return compareByScore(
																						(AllTeamData) o1,
																						(AllTeamData) o2);
																			}

																		});

														// The league name comes from myLeagueData using the
														// selectedIndex value at callback time.
														teamListView
																.setAdapter(new AllTeamAdapter(
																		context,
																		allTeams,
																		container,
																		myLeagueData
																				.getItem(
																						selectedIndex)
																				.getLeagueName()));
													} else if (result == 1) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(msg);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													} else if (result == 903) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(msg);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													} else if (result == 902) {
														noDataText
																.setVisibility(View.VISIBLE);
														noDataText
																.setText(R.string.msg_time_out);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.VISIBLE);
													}

												}

												@Override
												public void onStart(
														boolean isRefresh) {
													noDataText
															.setVisibility(View.INVISIBLE);
													// Refresh mode: the swipe spinner shows progress and
													// the list remains visible.
													if (isRefresh) {
														progressBar
																.setVisibility(View.GONE);
														teamListView
																.setVisibility(View.VISIBLE);
														swipeRefreshLayout
																.setRefreshing(true);
														if (allTeams
																.size() <= 0)
															contentLayout
																	.setVisibility(View.INVISIBLE);
														else
															contentLayout
																	.setVisibility(View.VISIBLE);
													} else {
														progressBar
																.setVisibility(View.VISIBLE);
														contentLayout
																.setVisibility(View.INVISIBLE);
														teamListView
																.setVisibility(View.INVISIBLE);
													}

												}
											}).execute();
									
								}else if(source.equalsIgnoreCase("from_push_Notification")){
									// from_push_Notification is the second branch with a
									// try/catch. Its handler resets the indicators the same way as
									// the FromDrafting one.
									try {
										new AllTeamDataTask(
												true,
												context,
												myLeagueData
														.getItem(selectedIndex)
														.getLeagueID()).setCallback(
												new AllTeamCallback() {
													@Override
													public void onResult(
															int result,
															String msg) {

														progressBar
																.setVisibility(View.GONE);
														swipeRefreshLayout
																.setRefreshing(false);
														if (result == 0) {
															noDataText
																	.setVisibility(View.GONE);
															teamListView
																	.setVisibility(View.VISIBLE);
															contentLayout
																	.setVisibility(View.VISIBLE);

															// A score that does not parse as an int throws here,
															// outside the try, because this code runs in the
															// callback rather than during the task start.
															Collections
																	.sort(allTeams,
																			new Comparator() {

																				public int compareByScore(
																						AllTeamData a,
																						AllTeamData b) {
																					if (Integer
																							.parseInt(a
																									.getPlayerScore()) < Integer
																							.parseInt(b
																									.getPlayerScore()))
																						return 1;
																					else if (Integer
																							.parseInt(a
																									.getPlayerScore()) > Integer
																							.parseInt(b
																									.getPlayerScore()))
																						return -1;
																					else
																						return 0;
																				}

																				@Override
																				public int compare(
																						Object o1,
																						Object o2) {
																					return compareByScore(
																							(AllTeamData) o1,
																							(AllTeamData) o2);
																				}

																			});

															// A fresh adapter is created, with the league name
															// from myLeagueData.
															teamListView
																	.setAdapter(new AllTeamAdapter(
																			context,
																			allTeams,
																			container,
																			myLeagueData
																					.getItem(
																							selectedIndex)
																					.getLeagueName()));
														} else if (result == 1) {
															noDataText
																	.setVisibility(View.VISIBLE);
															noDataText
																	.setText(msg);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.VISIBLE);
														} else if (result == 903) {
															noDataText
																	.setVisibility(View.VISIBLE);
															noDataText
																	.setText(msg);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.VISIBLE);
														} else if (result == 902) {
															noDataText
																	.setVisibility(View.VISIBLE);
															noDataText
																	.setText(R.string.msg_time_out);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.VISIBLE);
														}

													}

													@Override
													public void onStart(
															boolean isRefresh) {
														noDataText
																.setVisibility(View.INVISIBLE);
														// Refresh-mode start behaves the same as in the
														// other branches.
														if (isRefresh) {
															progressBar
																	.setVisibility(View.GONE);
															teamListView
																	.setVisibility(View.VISIBLE);
															swipeRefreshLayout
																	.setRefreshing(true);
															if (allTeams
																	.size() <= 0)
																contentLayout
																		.setVisibility(View.INVISIBLE);
															else
																contentLayout
																		.setVisibility(View.VISIBLE);
														} else {
															progressBar
																	.setVisibility(View.VISIBLE);
															contentLayout
																	.setVisibility(View.INVISIBLE);
															teamListView
																	.setVisibility(View.INVISIBLE);
														}

													}
												}).execute();
									} catch (Exception e) {
										// As in FromDrafting, a failure stops both indicators and
										// shows the no-data text, with the content hidden.
										e.printStackTrace();
										progressBar
										.setVisibility(View.GONE);
										swipeRefreshLayout.setRefreshing(false);
										noDataText.setVisibility(View.VISIBLE);
								contentLayout
										.setVisibility(View.INVISIBLE);
								teamListView
										.setVisibility(View.INVISIBLE);
									}
									
								}
							} else {
								// With no network on a swipe no task starts, so the spinner the
								// gesture turned on must be cleared here.
								swipeRefreshLayout.setRefreshing(false);
								// This dialog is given a callback whose onConfirm is empty, so
								// confirming runs no code in this class.
								new MessageDialog(context, R.string.no_internet,
										new MessageDialog.Callback() {

											@Override
											public void onConfirm() {
											}
										});
							}

						}

					});
			// The network is checked a second time for the initial load. If it drops between the
			// two checks, the else branch at the end turns the spinner off and shows the dialog,
			// and the inflated view is still returned.
			if (AppUtils.isNetworkAvailable(context)) {
				// Same six source tags as the swipe handler, matched in the same order and
				// ignoring case.
				if (source.equalsIgnoreCase("FromOpenLeague")) {
					// false here, true in the swipe handler. This load runs on every onCreateView
					// call, so rebuilding the view, for example when the fragment returns from the
					// back stack, starts another load.
					new AllTeamDataTask(
							false,
							context,
							openLeagueData.getItem(selectedIndex)
									.getLeagueID())
							.setCallback(new AllTeamCallback() {
								@Override
								public void onResult(int result, String msg) {

									// Clears both indicators. The swipe spinner must be cleared
									// here because it was forced on when the view was inflated.
									progressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setRefreshing(false);
									if (result == 0) {
										noDataText.setVisibility(View.GONE);
										teamListView.setVisibility(View.VISIBLE);
										contentLayout.setVisibility(View.VISIBLE);

										// Sorts the shared list in place, highest parsed score
										// first. A score that is not an int stops the sort with
										// NumberFormatException.
										Collections.sort(allTeams,
												new Comparator() {

													public int compareByScore(
															AllTeamData a,
															AllTeamData b) {
														if (Integer
																.parseInt(a
																		.getPlayerScore()) < Integer
																.parseInt(b
																		.getPlayerScore()))
															return 1;
														else if (Integer
																.parseInt(a
																		.getPlayerScore()) > Integer
																.parseInt(b
																		.getPlayerScore()))
															return -1;
														else
															return 0;
													}

													@Override
													public int compare(
															Object o1,
															Object o2) {
														return compareByScore(
																(AllTeamData) o1,
																(AllTeamData) o2);
													}

												});

										// Here the league name comes from openLeagueData, matching
										// the source of the league ID.
										teamListView
												.setAdapter(new AllTeamAdapter(
														context, allTeams,
														container, openLeagueData
																.getItem(
																		selectedIndex)
																.getLeagueName()));
									} else if (result == 1) {
										// Result 1 shows msg; contentLayout is hidden but the list
										// keeps any adapter it had.
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView.setVisibility(View.VISIBLE);
									} else if (result == 903) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView.setVisibility(View.VISIBLE);
									} else if (result == 902) {
										// For 902 the text comes from msg_time_out, and msg is not
										// used.
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onStart(boolean isRefresh) {
									noDataText.setVisibility(View.INVISIBLE);
									// With isRefresh true the list stays up and the swipe spinner
									// shows progress. With false, progressBar shows and both
									// content views are hidden.
									if (isRefresh) {
										progressBar.setVisibility(View.GONE);
										teamListView.setVisibility(View.VISIBLE);
										swipeRefreshLayout.setRefreshing(true);
										// The empty check keeps contentLayout hidden while there
										// are no rows.
										if (allTeams.size() <= 0)
											contentLayout
													.setVisibility(View.INVISIBLE);
										else
											contentLayout
													.setVisibility(View.VISIBLE);
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.INVISIBLE);
									}

								}
							}).execute();
				} else if (source.equalsIgnoreCase("FromMyLeague")) {
					// FromMyLeague initial load: both the league ID and, on success, the league
					// name come from myLeagueData.
					new AllTeamDataTask(
							false,
							context,
							myLeagueData.getItem(selectedIndex)
									.getLeagueID())
							.setCallback(new AllTeamCallback() {
								@Override
								public void onResult(int result, String msg) {

									progressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setRefreshing(false);
									if (result == 0) {
										noDataText.setVisibility(View.GONE);
										teamListView.setVisibility(View.VISIBLE);
										contentLayout.setVisibility(View.VISIBLE);

										Collections.sort(allTeams,
												new Comparator() {

													public int compareByScore(
															AllTeamData a,
															AllTeamData b) {
														if (Integer
																.parseInt(a
																		.getPlayerScore()) < Integer
																.parseInt(b
																		.getPlayerScore()))
															return 1;
														else if (Integer
																.parseInt(a
																		.getPlayerScore()) > Integer
																.parseInt(b
																		.getPlayerScore()))
															return -1;
														else
															return 0;
													}

													@Override
													public int compare(
															Object o1,
															Object o2) {
														return compareByScore(
																(AllTeamData) o1,
																(AllTeamData) o2);
													}

												});

										// A new adapter on the sorted shared list, with the league
										// name read when the result arrives.
										teamListView
												.setAdapter(new AllTeamAdapter(
														context, allTeams,
														container, myLeagueData
																.getItem(
																		selectedIndex)
																.getLeagueName()));
									} else if (result == 1) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView.setVisibility(View.VISIBLE);
									} else if (result == 903) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView.setVisibility(View.VISIBLE);
									} else if (result == 902) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onStart(boolean isRefresh) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isRefresh) {
										progressBar.setVisibility(View.GONE);
										teamListView.setVisibility(View.VISIBLE);
										swipeRefreshLayout.setRefreshing(true);
										if (allTeams.size() <= 0)
											contentLayout
													.setVisibility(View.INVISIBLE);
										else
											contentLayout
													.setVisibility(View.VISIBLE);
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.INVISIBLE);
									}

								}
							}).execute();
				}
				else if (source.equalsIgnoreCase("FromDrafting")) {
					// The initial FromDrafting start is wrapped like its swipe counterpart. The
					// catch below covers only the code that runs before execute returns.
					try {
						new AllTeamDataTask(
								false,
								context,
								myLeagueData.getItem(selectedIndex)
										.getLeagueID()).setCallback(
								new AllTeamCallback() {
									@Override
									public void onResult(
											int result,
											String msg) {

										progressBar
												.setVisibility(View.GONE);
										swipeRefreshLayout
												.setRefreshing(false);
										if (result == 0) {
											noDataText
													.setVisibility(View.GONE);
											teamListView
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											// Same descending score order as every other branch,
											// with ties kept in their earlier order.
											Collections.sort(
													allTeams,
													new Comparator() {

														public int compareByScore(
																AllTeamData a,
																AllTeamData b) {
															if (Integer
																	.parseInt(a
																			.getPlayerScore()) < Integer
																	.parseInt(b
																			.getPlayerScore()))
																return 1;
															else if (Integer
																	.parseInt(a
																			.getPlayerScore()) > Integer
																	.parseInt(b
																			.getPlayerScore()))
																return -1;
															else
																return 0;
														}

														@Override
														public int compare(
																Object o1,
																Object o2) {
															return compareByScore(
																	(AllTeamData) o1,
																	(AllTeamData) o2);
														}

													});

											teamListView
													.setAdapter(new AllTeamAdapter(
															context,
															allTeams,
															container,
															myLeagueData
																	.getItem(
																			selectedIndex)
																	.getLeagueName()));
										} else if (result == 1) {
											noDataText
													.setVisibility(View.VISIBLE);
											noDataText.setText(msg);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.VISIBLE);
										} else if (result == 903) {
											noDataText
													.setVisibility(View.VISIBLE);
											noDataText.setText(msg);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.VISIBLE);
										} else if (result == 902) {
											noDataText
													.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.VISIBLE);
										}

									}

									@Override
									public void onStart(
											boolean isRefresh) {
										noDataText
												.setVisibility(View.INVISIBLE);
										if (isRefresh) {
											progressBar
													.setVisibility(View.GONE);
											teamListView
													.setVisibility(View.VISIBLE);
											swipeRefreshLayout
													.setRefreshing(true);
											if (allTeams.size() <= 0)
												contentLayout
														.setVisibility(View.INVISIBLE);
											else
												contentLayout
														.setVisibility(View.VISIBLE);
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.INVISIBLE);
										}

									}
								}).execute();
					} catch (Exception e) {
						// A failure here stops both indicators and shows the no-data text, with
						// contentLayout and the list hidden.
						e.printStackTrace();
						progressBar
						.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshing(false);
						noDataText.setVisibility(View.VISIBLE);
				contentLayout
						.setVisibility(View.INVISIBLE);
				teamListView
						.setVisibility(View.INVISIBLE);
					}
					
				}
				else if(source.equalsIgnoreCase("from_push_Notification_my_team")){
					// from_push_Notification_my_team initial load: no try/catch, so a failing
					// lookup throws out of onCreateView.
					new AllTeamDataTask(
							false,
							context,
							myLeagueData.getItem(selectedIndex)
									.getLeagueID()).setCallback(
							new AllTeamCallback() {
								@Override
								public void onResult(
										int result,
										String msg) {

									progressBar
											.setVisibility(View.GONE);
									swipeRefreshLayout
											.setRefreshing(false);
									if (result == 0) {
										noDataText
												.setVisibility(View.GONE);
										teamListView
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);

										// Sorting before setAdapter makes the new adapter show the
										// teams in descending score order.
										Collections.sort(
												allTeams,
												new Comparator() {

													public int compareByScore(
															AllTeamData a,
															AllTeamData b) {
														if (Integer
																.parseInt(a
																		.getPlayerScore()) < Integer
																.parseInt(b
																		.getPlayerScore()))
															return 1;
														else if (Integer
																.parseInt(a
																		.getPlayerScore()) > Integer
																.parseInt(b
																		.getPlayerScore()))
															return -1;
														else
															return 0;
													}

													@Override
													public int compare(
															Object o1,
															Object o2) {
														return compareByScore(
																(AllTeamData) o1,
																(AllTeamData) o2);
													}

												});

										teamListView
												.setAdapter(new AllTeamAdapter(
														context,
														allTeams,
														container,
														myLeagueData
																.getItem(
																		selectedIndex)
																.getLeagueName()));
									} else if (result == 1) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									} else if (result == 903) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									} else if (result == 902) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onStart(
										boolean isRefresh) {
									noDataText
											.setVisibility(View.INVISIBLE);
									if (isRefresh) {
										progressBar
												.setVisibility(View.GONE);
										teamListView
												.setVisibility(View.VISIBLE);
										swipeRefreshLayout
												.setRefreshing(true);
										if (allTeams.size() <= 0)
											contentLayout
													.setVisibility(View.INVISIBLE);
										else
											contentLayout
													.setVisibility(View.VISIBLE);
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.INVISIBLE);
									}

								}
							}).execute();
					
				}else if(source.equalsIgnoreCase("from_push_Notification_players")){
					// from_push_Notification_players initial load, with the same structure as the
					// my_team branch.
					new AllTeamDataTask(
							false,
							context,
							myLeagueData.getItem(selectedIndex)
									.getLeagueID()).setCallback(
							new AllTeamCallback() {
								@Override
								public void onResult(
										int result,
										String msg) {

									progressBar
											.setVisibility(View.GONE);
									swipeRefreshLayout
											.setRefreshing(false);
									if (result == 0) {
										noDataText
												.setVisibility(View.GONE);
										teamListView
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);

										Collections.sort(
												allTeams,
												new Comparator() {

													public int compareByScore(
															AllTeamData a,
															AllTeamData b) {
														if (Integer
																.parseInt(a
																		.getPlayerScore()) < Integer
																.parseInt(b
																		.getPlayerScore()))
															return 1;
														else if (Integer
																.parseInt(a
																		.getPlayerScore()) > Integer
																.parseInt(b
																		.getPlayerScore()))
															return -1;
														else
															return 0;
													}

													@Override
													public int compare(
															Object o1,
															Object o2) {
														return compareByScore(
																(AllTeamData) o1,
																(AllTeamData) o2);
													}

												});

										// Builds the adapter with myLeagueData's league name at
										// callback time.
										teamListView
												.setAdapter(new AllTeamAdapter(
														context,
														allTeams,
														container,
														myLeagueData
																.getItem(
																		selectedIndex)
																.getLeagueName()));
									} else if (result == 1) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									} else if (result == 903) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									} else if (result == 902) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onStart(
										boolean isRefresh) {
									noDataText
											.setVisibility(View.INVISIBLE);
									if (isRefresh) {
										progressBar
												.setVisibility(View.GONE);
										teamListView
												.setVisibility(View.VISIBLE);
										swipeRefreshLayout
												.setRefreshing(true);
										if (allTeams.size() <= 0)
											contentLayout
													.setVisibility(View.INVISIBLE);
										else
											contentLayout
													.setVisibility(View.VISIBLE);
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.INVISIBLE);
									}

								}
							}).execute();
					
				}else if(source.equalsIgnoreCase("from_push_Notification_player_exchange")){
					// from_push_Notification_player_exchange initial load, with the same structure
					// as the other push-notification branches.
					new AllTeamDataTask(
							false,
							context,
							myLeagueData.getItem(selectedIndex)
									.getLeagueID()).setCallback(
							new AllTeamCallback() {
								@Override
								public void onResult(
										int result,
										String msg) {

									progressBar
											.setVisibility(View.GONE);
									swipeRefreshLayout
											.setRefreshing(false);
									if (result == 0) {
										noDataText
												.setVisibility(View.GONE);
										teamListView
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);

										Collections.sort(
												allTeams,
												new Comparator() {

													public int compareByScore(
															AllTeamData a,
															AllTeamData b) {
														if (Integer
																.parseInt(a
																		.getPlayerScore()) < Integer
																.parseInt(b
																		.getPlayerScore()))
															return 1;
														else if (Integer
																.parseInt(a
																		.getPlayerScore()) > Integer
																.parseInt(b
																		.getPlayerScore()))
															return -1;
														else
															return 0;
													}

													@Override
													public int compare(
															Object o1,
															Object o2) {
														return compareByScore(
																(AllTeamData) o1,
																(AllTeamData) o2);
													}

												});

										// New adapter with the sorted list and myLeagueData's
										// league name.
										teamListView
												.setAdapter(new AllTeamAdapter(
														context,
														allTeams,
														container,
														myLeagueData
																.getItem(
																		selectedIndex)
																.getLeagueName()));
									} else if (result == 1) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									} else if (result == 903) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText.setText(msg);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									} else if (result == 902) {
										noDataText
												.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onStart(
										boolean isRefresh) {
									noDataText
											.setVisibility(View.INVISIBLE);
									if (isRefresh) {
										progressBar
												.setVisibility(View.GONE);
										teamListView
												.setVisibility(View.VISIBLE);
										swipeRefreshLayout
												.setRefreshing(true);
										if (allTeams.size() <= 0)
											contentLayout
													.setVisibility(View.INVISIBLE);
										else
											contentLayout
													.setVisibility(View.VISIBLE);
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										teamListView
												.setVisibility(View.INVISIBLE);
									}

								}
							}).execute();
					
				}else if(source.equalsIgnoreCase("from_push_Notification")){
					// from_push_Notification initial load, wrapped in try/catch like FromDrafting.
					// Callback code is outside the try.
					try {
						new AllTeamDataTask(
								false,
								context,
								myLeagueData.getItem(selectedIndex)
										.getLeagueID()).setCallback(
								new AllTeamCallback() {
									@Override
									public void onResult(
											int result,
											String msg) {

										progressBar
												.setVisibility(View.GONE);
										swipeRefreshLayout
												.setRefreshing(false);
										if (result == 0) {
											noDataText
													.setVisibility(View.GONE);
											teamListView
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											Collections.sort(
													allTeams,
													new Comparator() {

														public int compareByScore(
																AllTeamData a,
																AllTeamData b) {
															if (Integer
																	.parseInt(a
																			.getPlayerScore()) < Integer
																	.parseInt(b
																			.getPlayerScore()))
																return 1;
															else if (Integer
																	.parseInt(a
																			.getPlayerScore()) > Integer
																	.parseInt(b
																			.getPlayerScore()))
																return -1;
															else
																return 0;
														}

														@Override
														public int compare(
																Object o1,
																Object o2) {
															return compareByScore(
																	(AllTeamData) o1,
																	(AllTeamData) o2);
														}

													});

											// Adapter construction on success follows the pattern
											// of the other branches.
											teamListView
													.setAdapter(new AllTeamAdapter(
															context,
															allTeams,
															container,
															myLeagueData
																	.getItem(
																			selectedIndex)
																	.getLeagueName()));
										} else if (result == 1) {
											noDataText
													.setVisibility(View.VISIBLE);
											noDataText.setText(msg);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.VISIBLE);
										} else if (result == 903) {
											noDataText
													.setVisibility(View.VISIBLE);
											noDataText.setText(msg);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.VISIBLE);
										} else if (result == 902) {
											noDataText
													.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.VISIBLE);
										}

									}

									@Override
									public void onStart(
											boolean isRefresh) {
										noDataText
												.setVisibility(View.INVISIBLE);
										if (isRefresh) {
											progressBar
													.setVisibility(View.GONE);
											teamListView
													.setVisibility(View.VISIBLE);
											swipeRefreshLayout
													.setRefreshing(true);
											if (allTeams.size() <= 0)
												contentLayout
														.setVisibility(View.INVISIBLE);
											else
												contentLayout
														.setVisibility(View.VISIBLE);
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											teamListView
													.setVisibility(View.INVISIBLE);
										}

									}
								}).execute();
					} catch (Exception e) {
						// A failure here stops both indicators and shows the no-data text, with
						// contentLayout and the list hidden.
						e.printStackTrace();
						progressBar
						.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshing(false);
						noDataText.setVisibility(View.VISIBLE);
				contentLayout
						.setVisibility(View.INVISIBLE);
				teamListView
						.setVisibility(View.INVISIBLE);
					}
					
				}
			} else {
				// Turns off the spinner that was forced on at inflation, because no task will
				// clear it.
				swipeRefreshLayout.setRefreshing(false);
				// This form of the dialog takes no callback, unlike the one in the swipe handler.
				new MessageDialog(context, R.string.no_internet);
			}

		} else {
			// No layout was inflated on this path, so only the dialog appears and rootView is
			// returned as it stands.
			new MessageDialog(context, R.string.no_internet);
		}
		// On a new instance without a network at creation this is null, and a fragment whose
		// onCreateView returns null has no view.
		return rootView;

	}

	/**
	 * Only calls super: all view setup happens in onCreateView, and nothing here depends on the
	 * view passed in.
	 */
	@Override
	public void onViewCreated(View arg0, Bundle arg1) {
		super.onViewCreated(arg0, arg1);
	}

}
