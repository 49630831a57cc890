/*
 * Shows the signed-in user's team and total score for one selected league, with swipe-to-refresh.
 * newInstance stores the league data, source tag, selected index and container in static fields,
 * so it must run before onCreateView reads them. The tag picks the league: openLeagueData for
 * "FromOpenLeague", myLeagueData for every other tag. For that league the fragment starts
 * ScoreTask, which writes "SCORE: n" into scoreText, and GetMyTeamTask, whose callbacks switch the
 * progress bar, no-data text, list and content row and attach a MyTeamAdapter over the static
 * teamList. A pull to refresh runs the same pair again.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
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

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.MyTeamAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyTeamData;
import com.nt.ff.app.setter_getter.OpenLeagueData;
import com.nt.ff.app.webservices.GetMyTeamTask;
import com.nt.ff.app.webservices.GetMyTeamTask.Callback;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression applies to the whole class, including the anonymous callbacks and
 * ScoreTask, so no API-level warning is raised anywhere inside it.
 */
@SuppressLint("NewApi")
public class MyTeamFragment extends Fragment {

	/**
	 * Set by newInstance and again from getActivity() in onCreateView; used here to find the
	 * focused view and the input method service.
	 */
	static android.support.v7.app.AppCompatActivity activity;

	/**
	 * The list, score text, progress bar and content row are bound in onCreateView only when the
	 * network is up, so the callbacks and ScoreTask that use them are started only on that path.
	 */
	ListView listView;
	TextView scoreText;
	ProgressBar progressBar;
	/**
	 * The content row stays invisible until a load reports success, or until onLoading finds
	 * teamList non-empty.
	 */
	RelativeLayout contentLayout;

	/**
	 * Static and set only by newInstance; each MyTeamAdapter built on success receives this
	 * container.
	 */
	static ViewGroup container;
	static Toolbar toolbar;
	private SwipeRefreshLayout refreshLayout;
	private View rootView;
	/**
	 * Read only when source equals "FromOpenLeague", ignoring case; the item at selectedIndex
	 * supplies league ID, tournament ID and league name.
	 */
	static OpenLeagueData openLeagueData;
	/**
	 * Read for every other source tag, at the same selectedIndex, for the same three values.
	 */
	private static MyLeagueData myLeagueData;
	/**
	 * Starts as the context given to newInstance and is replaced by the host activity in
	 * onCreateView, so the tasks, the network checks and the adapters all use the activity.
	 */
	private static Context context;
	/**
	 * Index into whichever data holder the source tag selects; it must be a valid item index
	 * there, or the first getItem call fails before any task starts.
	 */
	private static int selectedIndex;
	TextView noDataText;
	/**
	 * Filled from the arguments in onCreate; newInstance puts no "position" key, so Bundle.getInt
	 * returns its default of 0.
	 */
	int position;
	String title;

	/**
	 * Compared with equalsIgnoreCase against a fixed set of tags, so it must not be null once
	 * onCreateView runs; a tag outside the set starts no task at all.
	 */
	static String source;

	/**
	 * Public and static, so every instance and any other class share one list; onLoading reads its
	 * size and each new MyTeamAdapter is given this same list object.
	 */
	public static ArrayList<MyTeamData> teamList = new ArrayList<MyTeamData>();

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them; all
	 * setup goes through newInstance instead.
	 */
	public MyTeamFragment() {
	}

	/**
	 * Only the title goes into the arguments Bundle; everything else is written to static fields,
	 * so a later newInstance call replaces the state that any live instance reads.
	 */
	public static Fragment newInstance(ViewGroup container2,
			OpenLeagueData league, String from_wher, Context mContext,
			android.support.v7.app.AppCompatActivity activity, Toolbar toolbar2, String title,
			MyLeagueData myLeagueDataRes, int selectedIndex) {
		// Kept only until onCreateView replaces it with the host activity.
		context = mContext;
		MyTeamFragment.activity = activity;
		MyTeamFragment.toolbar = toolbar2;
		container = container2;
		openLeagueData = league;
		source = from_wher;
		myLeagueData = myLeagueDataRes;
		// The class name qualifies the static field because the parameter has the same name and
		// would shadow it otherwise.
		MyTeamFragment.selectedIndex = selectedIndex;

		// The Bundle attached here is what onCreate reads back, so onCreate requires a fragment
		// made by this method or given arguments some other way.
		MyTeamFragment mTeamFragment = new MyTeamFragment();
		Bundle b = new Bundle();
		b.putString("title", title);
		// setArguments must run before the fragment is attached; here it runs right after
		// construction.
		mTeamFragment.setArguments(b);
		return mTeamFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is used without a null check, so a fragment built with the bare
		// constructor and no arguments fails here.
		position = getArguments().getInt("position");
		// The title is read back but no other shown code in the class uses it.
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {

		// The cast requires the host to be an AppCompatActivity; any other host throws
		// ClassCastException here.
		activity = (android.support.v7.app.AppCompatActivity) getActivity();
		// From this point the activity replaces the context passed to newInstance for every later
		// call.
		context = activity;
		// The input method manager is fetched before the layout is chosen so the keyboard is
		// hidden on both the online and the offline path.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any failure while hiding the keyboard is swallowed, so it never blocks the screen from
		// loading.
		try {
			// getCurrentFocus returns null when no view has focus; the check skips the hide call
			// in that case.
			View view = activity.getCurrentFocus();
			if (view != null) {

				// Flag 0 asks for the keyboard to be hidden without any extra conditions.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}

		// The layout is inflated only when the network is up; offline, rootView keeps its earlier
		// value, which is null on first creation, and only the dialog is shown.
		if (AppUtils.isNetworkAvailable(context)) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// group itself.
			rootView = inflater
					.inflate(R.layout.fragment_my_team, group, false);

			contentLayout = (RelativeLayout) rootView
					.findViewById(R.id.horizontalRow);
			// Hidden at first so an empty row never shows before the first result arrives.
			contentLayout.setVisibility(View.INVISIBLE);

			this.progressBar = (ProgressBar) rootView
					.findViewById(R.id.processMyLeagueMyTeam);
			this.noDataText = (TextView) rootView
					.findViewById(R.id.tvNoDataFound);
			this.scoreText = (TextView) rootView
					.findViewById(R.id.tvMyTeamScore);
			this.listView = (ListView) rootView
					.findViewById(R.id.my_league_my_team_cardList);

			
			refreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.myLeagueMyTeamSwipeRefreshLayout);
			// The refresh spinner cycles through these five colors while it turns.
			refreshLayout.setColorSchemeResources(R.color.primary, R.color.orange, 
					R.color.primaryDark, R.color.green, R.color.blue);
			
			// The spinner is turned on before the first load, and each onResult below turns it off
			// again.
			refreshLayout.setRefreshing(true);
			// Each pull to refresh re-runs the same source dispatch as the first load, with true
			// instead of false as the first GetMyTeamTask argument.
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {

					// The network is checked again on each pull, since it may have dropped after
					// the screen was created.
					if (AppUtils.isNetworkAvailable(context)) {
					// The tags are matched as whole strings ignoring case, so "FROMOPENLEAGUE"
					// matches but "FromOpenLeague2" does not.
					if (source.equalsIgnoreCase("FromOpenLeague")) {
						// Always true here because the outer test checked the same condition, so
						// ScoreTask always starts in this branch.
						if (source.equalsIgnoreCase("FromOpenLeague")) {
							// ScoreTask is created before GetMyTeamTask, and the two report back
							// to the UI on their own, one through scoreText and the other through
							// the callback.
							new ScoreTask(openLeagueData.getItem(selectedIndex)
									.getLeagueID()).execute();

						}

						// The tournament ID and league ID both come from the open-league item at
						// selectedIndex; passing true marks this as the refresh call, while the
						// first load passes false.
						new GetMyTeamTask(true, context, openLeagueData
								.getItem(selectedIndex).getTournamentID(),
								openLeagueData.getItem(selectedIndex)
										.getLeagueID())
								.setCallback(new Callback() {
									@Override
									public void onResult(final int errorCode, String msg) {
										// These two lines run before the code is checked, so the
										// progress bar and spinner stop on every result, including
										// codes no branch handles.
										progressBar.setVisibility(View.GONE);
										refreshLayout.setRefreshing(false);
										if (errorCode == 0) {

											// On success the no-data text is removed from layout
											// with GONE rather than hidden, so the list can take
											// its space.
											noDataText.setVisibility(View.GONE);
											scoreText.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											// A new adapter is built on each success over the
											// shared teamList, with the league name taken from the
											// same open-league item.
											listView.setAdapter(new MyTeamAdapter(
													context,
													teamList,
													container,
													openLeagueData.getItem(
															selectedIndex)
															.getLeagueName()));

										} else if (errorCode == 1) {

											// For code 1 the text comes from msg, and the list
											// stays visible behind it while the content row is
											// hidden.
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 903) {

											// Code 903 is handled the same way as code 1, showing
											// whatever msg the task passed.
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 902) {

											// For 902 the fixed time-out text is shown instead of
											// msg, so whatever text the task passes is ignored for
											// this code.
											noDataText.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										}

									}

									@Override
									public void onLoading(boolean isProgress) {
										// The no-data text is hidden at the start of each load so
										// a stale message does not stay on screen.
										noDataText.setVisibility(View.INVISIBLE);
										if (isProgress) {
											progressBar
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											refreshLayout.setRefreshing(true);

											// The content row shows only when teamList already
											// holds entries; with 0 entries it stays invisible,
											// and with 3 it becomes visible during the load.
											if (teamList.size() <= 0) {
												contentLayout
														.setVisibility(View.INVISIBLE);

											} else {
												contentLayout
														.setVisibility(View.VISIBLE);

											}
										} else {
											// This branch hides the list and shows only the
											// central progress bar until onResult runs.
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.INVISIBLE);
										}
									}
								}).execute();

					} else if (source.equalsIgnoreCase("FromMyLeague")) {

						// As above, this repeats the outer test and is always true, so ScoreTask
						// runs with the my-league ID.
						if (source.equalsIgnoreCase("FromMyLeague")) {
							new ScoreTask(myLeagueData.getItem(selectedIndex)
									.getLeagueID()).execute();

						}

						// From this branch on, every tag reads tournament ID and league ID from
						// myLeagueData at selectedIndex.
						new GetMyTeamTask(true, context, myLeagueData
								.getItem(selectedIndex).getTournamentID(),
								myLeagueData.getItem(selectedIndex)
										.getLeagueID())
								.setCallback(new Callback() {

									@Override
									public void onResult(int errorCode,
											String msg) {
										progressBar.setVisibility(View.GONE);
										refreshLayout.setRefreshing(false);
										if (errorCode == 0) {

											noDataText.setVisibility(View.GONE);
											scoreText.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											listView.setAdapter(new MyTeamAdapter(
													context,
													teamList,
													container,
													myLeagueData
															.getItem(
																	selectedIndex)
															.getLeagueName()));

										} else if (errorCode == 1) {

											// Code 1 shows msg while leaving scoreText unchanged,
											// so a score already set stays visible.
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 903) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 902) {

											// Only 902 swaps in the fixed time-out string; codes 1
											// and 903 show msg as given.
											noDataText.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										}

									}

									@Override
									public void onLoading(boolean isProgress) {
										// Same loading display as the first refresh branch,
										// reading the same shared teamList.
										noDataText.setVisibility(View.INVISIBLE);
										if (isProgress) {
											progressBar
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											refreshLayout.setRefreshing(true);

											if (teamList.size() <= 0) {
												contentLayout
														.setVisibility(View.INVISIBLE);

											} else {
												contentLayout
														.setVisibility(View.VISIBLE);

											}
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.INVISIBLE);
										}
									}
								}).execute();

					} else if (source
							.equalsIgnoreCase("from_push_Notification_my_team")) {
						// Repeats the enclosing test, so this ScoreTask always starts for the
						// "from_push_Notification_my_team" tag.
						if (source
								.equalsIgnoreCase("from_push_Notification_my_team")) {
							new ScoreTask(myLeagueData.getItem(selectedIndex)
									.getLeagueID()).execute();

						}
						// The push tags and the my-league tag run identical requests; only the tag
						// text differs.
						new GetMyTeamTask(true, context, myLeagueData
								.getItem(selectedIndex).getTournamentID(),
								myLeagueData.getItem(selectedIndex)
										.getLeagueID())
								.setCallback(new Callback() {

									@Override
									public void onResult(int errorCode,
											String msg) {
										progressBar.setVisibility(View.GONE);
										refreshLayout.setRefreshing(false);
										if (errorCode == 0) {

											noDataText.setVisibility(View.GONE);
											scoreText.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											listView.setAdapter(new MyTeamAdapter(
													context,
													teamList,
													container,
													myLeagueData
															.getItem(
																	selectedIndex)
															.getLeagueName()));

										} else if (errorCode == 1) {

											// As in the other branches, code 1 hides the content
											// row but keeps the list visible under the message.
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 903) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 902) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										}

									}

									@Override
									public void onLoading(boolean isProgress) {
										// Same loading display as the branches above.
										noDataText.setVisibility(View.INVISIBLE);
										if (isProgress) {
											progressBar
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											refreshLayout.setRefreshing(true);

											if (teamList.size() <= 0) {
												contentLayout
														.setVisibility(View.INVISIBLE);

											} else {
												contentLayout
														.setVisibility(View.VISIBLE);

											}
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.INVISIBLE);
										}
									}
								}).execute();
					} else if (source
							.equalsIgnoreCase("from_push_Notification_players")) {
						// Repeats the enclosing test, so ScoreTask always starts for
						// "from_push_Notification_players".
						if (source
								.equalsIgnoreCase("from_push_Notification_players")) {
							new ScoreTask(myLeagueData.getItem(selectedIndex)
									.getLeagueID()).execute();

						}
						// The same tournament and league pair as the other my-league tags is
						// requested here.
						new GetMyTeamTask(true, context, myLeagueData
								.getItem(selectedIndex).getTournamentID(),
								myLeagueData.getItem(selectedIndex)
										.getLeagueID())
								.setCallback(new Callback() {

									@Override
									public void onResult(int errorCode,
											String msg) {
										progressBar.setVisibility(View.GONE);
										refreshLayout.setRefreshing(false);
										if (errorCode == 0) {

											noDataText.setVisibility(View.GONE);
											scoreText.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											listView.setAdapter(new MyTeamAdapter(
													context,
													teamList,
													container,
													myLeagueData
															.getItem(
																	selectedIndex)
															.getLeagueName()));

										} else if (errorCode == 1) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 903) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 902) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										}

									}

									@Override
									public void onLoading(boolean isProgress) {
										// Same loading display as the branches above.
										noDataText.setVisibility(View.INVISIBLE);
										if (isProgress) {
											progressBar
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											refreshLayout.setRefreshing(true);

											if (teamList.size() <= 0) {
												contentLayout
														.setVisibility(View.INVISIBLE);

											} else {
												contentLayout
														.setVisibility(View.VISIBLE);

											}
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.INVISIBLE);
										}
									}
								}).execute();
					} else if (source
							.equalsIgnoreCase("from_push_Notification_player_exchange")) {
						// Repeats the enclosing test, so ScoreTask always starts for
						// "from_push_Notification_player_exchange".
						if (source
								.equalsIgnoreCase("from_push_Notification_player_exchange")) {
							new ScoreTask(myLeagueData.getItem(selectedIndex)
									.getLeagueID()).execute();

						}
						// The same tournament and league pair as the other my-league tags is
						// requested here.
						new GetMyTeamTask(true, context, myLeagueData
								.getItem(selectedIndex).getTournamentID(),
								myLeagueData.getItem(selectedIndex)
										.getLeagueID())
								.setCallback(new Callback() {

									@Override
									public void onResult(int errorCode,
											String msg) {
										progressBar.setVisibility(View.GONE);
										refreshLayout.setRefreshing(false);

										if (errorCode == 0) {

											noDataText.setVisibility(View.GONE);
											scoreText.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											listView.setAdapter(new MyTeamAdapter(
													context,
													teamList,
													container,
													myLeagueData
															.getItem(
																	selectedIndex)
															.getLeagueName()));

										} else if (errorCode == 1) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 903) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 902) {

											noDataText.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										}

									}

									@Override
									public void onLoading(boolean isProgress) {
										// Same loading display as the branches above.
										noDataText.setVisibility(View.INVISIBLE);
										if (isProgress) {
											progressBar
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											refreshLayout.setRefreshing(true);

											if (teamList.size() <= 0) {
												contentLayout
														.setVisibility(View.INVISIBLE);

											} else {
												contentLayout
														.setVisibility(View.VISIBLE);

											}
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.INVISIBLE);
										}
									}
								}).execute();
					} else if (source.equalsIgnoreCase("FromDrafting")) {

						// Repeats the enclosing test, so ScoreTask always starts for
						// "FromDrafting".
						if (source.equalsIgnoreCase("FromDrafting")) {
							new ScoreTask(myLeagueData.getItem(selectedIndex)
									.getLeagueID()).execute();

						}

						// The same tournament and league pair as the other my-league tags is
						// requested here.
						new GetMyTeamTask(true, context, myLeagueData
								.getItem(selectedIndex).getTournamentID(),
								myLeagueData.getItem(selectedIndex)
										.getLeagueID())
								.setCallback(new Callback() {
									@Override
									public void onResult(int errorCode,
											String msg) {
										
										progressBar.setVisibility(View.GONE);
										refreshLayout.setRefreshing(false);

										if (errorCode == 0) {

											noDataText.setVisibility(View.GONE);
											scoreText.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											listView.setAdapter(new MyTeamAdapter(
													context,
													teamList,
													container,
													myLeagueData
															.getItem(
																	selectedIndex)
															.getLeagueName()));

										} else if (errorCode == 1) {

											// Hiding the score here keeps an older "SCORE:" line
											// from showing next to the error message; for 902 the
											// score text is left as it was.
											scoreText.setVisibility(View.INVISIBLE);
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 903) {
											scoreText.setVisibility(View.INVISIBLE);
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 902) {
											noDataText.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);
										}

									}

									@Override
									public void onLoading(boolean isProgress) {
										// Same loading display as the branches above.
										noDataText.setVisibility(View.INVISIBLE);
										if (isProgress) {
											progressBar
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											refreshLayout.setRefreshing(true);

											if (teamList.size() <= 0) {
												contentLayout
														.setVisibility(View.INVISIBLE);

											} else {
												contentLayout
														.setVisibility(View.VISIBLE);

											}
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.INVISIBLE);
										}
									}
								}).execute();
					} else if (source.equalsIgnoreCase("from_push_Notification")) {

						// Whole-string matching means this tag does not catch the longer push tags
						// tested above, which have their own branches.
						new ScoreTask(myLeagueData.getItem(selectedIndex)
								.getLeagueID()).execute();

						// The same tournament and league pair as the other my-league tags is
						// requested here.
						new GetMyTeamTask(true, context, myLeagueData
								.getItem(selectedIndex).getTournamentID(),
								myLeagueData.getItem(selectedIndex)
										.getLeagueID())
								.setCallback(new Callback() {

									@Override
									public void onResult(int errorCode,
											String msg) {
										progressBar.setVisibility(View.GONE);
										refreshLayout.setRefreshing(false);

										if (errorCode == 0) {

											noDataText.setVisibility(View.GONE);
											scoreText.setVisibility(View.VISIBLE);
											listView.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.VISIBLE);

											listView.setAdapter(new MyTeamAdapter(
													context,
													teamList,
													container,
													myLeagueData
															.getItem(
																	selectedIndex)
															.getLeagueName()));

										} else if (errorCode == 1) {
											// The score is hidden together with showing msg, so
											// only the message stays on screen above the list.
											scoreText.setVisibility(View.INVISIBLE);
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 903) {
											scoreText.setVisibility(View.INVISIBLE);
											noDataText.setVisibility(View.VISIBLE);
											noDataText.setText(msg);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										} else if (errorCode == 902) {
											noDataText.setVisibility(View.VISIBLE);
											noDataText
													.setText(R.string.msg_time_out);

											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.VISIBLE);

										}

									}

									@Override
									public void onLoading(boolean isProgress) {
										// Same loading display as the branches above.
										noDataText.setVisibility(View.INVISIBLE);
										if (isProgress) {
											progressBar
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											refreshLayout.setRefreshing(true);

											if (teamList.size() <= 0) {
												contentLayout
														.setVisibility(View.INVISIBLE);

											} else {
												contentLayout
														.setVisibility(View.VISIBLE);

											}
										} else {
											progressBar
													.setVisibility(View.VISIBLE);
											contentLayout
													.setVisibility(View.INVISIBLE);
											listView.setVisibility(View.INVISIBLE);
										}
									}
								}).execute();
					}
                }else {
				     // Offline on a pull: the spinner started by the gesture is stopped here,
				     // because no task will stop it.
				     refreshLayout.setRefreshing(false);
                	 // The dialog is created with the no-internet text; the shown code keeps no
                	 // reference to it.
                	 new MessageDialog(context, R.string.no_internet);
				}
				}
			});
			
			// The network is checked again before the first load; it can drop between this check
			// and the one at the start of the method.
			if (AppUtils.isNetworkAvailable(context)) {

				// First load: the same tag dispatch as the refresh listener, with false as the
				// first GetMyTeamTask argument.
				if (source.equalsIgnoreCase("FromOpenLeague")) {
					// Repeats the outer test, so ScoreTask always starts for the open league on
					// the first load.
					if (source.equalsIgnoreCase("FromOpenLeague")) {
						new ScoreTask(openLeagueData.getItem(selectedIndex)
								.getLeagueID()).execute();

					}

					// Passing false marks this as the first load; the refresh listener passes true
					// for the same request.
					new GetMyTeamTask(false, context, openLeagueData.getItem(
							selectedIndex).getTournamentID(), openLeagueData
							.getItem(selectedIndex).getLeagueID())
							.setCallback(new Callback() {

								@Override
								public void onResult(int errorCode, String msg) {
									// The progress bar and the spinner turned on before the load
									// are both stopped before the code is checked.
									progressBar.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);

									if (errorCode == 0) {		
										noDataText.setVisibility(View.GONE);
										scoreText.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);
										// The adapter is built over the shared teamList, with the
										// league name from the open-league item.
										listView.setAdapter(new MyTeamAdapter(
												context,
												teamList,
												container,
												openLeagueData.getItem(
														selectedIndex)
														.getLeagueName()));

									} else if (errorCode == 1) {

										// Code 1 leaves scoreText unchanged and puts msg in the
										// no-data text.
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 903) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 902) {
										// For 902 the time-out string replaces msg.
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									}

								}

								@Override
								public void onLoading(boolean isProgress) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isProgress) {
										progressBar.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										refreshLayout.setRefreshing(true);

										// The content row's visibility follows teamList: empty
										// keeps it hidden, non-empty shows it during the load.
										if (teamList.size() <= 0) {
											contentLayout
													.setVisibility(View.INVISIBLE);

										} else {
											contentLayout
													.setVisibility(View.VISIBLE);

										}
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							}).execute();

				} else if (source.equalsIgnoreCase("FromMyLeague")) {

					// Repeats the outer test, so ScoreTask always starts with the my-league ID.
					if (source.equalsIgnoreCase("FromMyLeague")) {
						new ScoreTask(myLeagueData.getItem(selectedIndex)
								.getLeagueID()).execute();

					}

					// From here on, every first-load branch reads its IDs from myLeagueData at
					// selectedIndex.
					new GetMyTeamTask(false, context, myLeagueData.getItem(
							selectedIndex).getTournamentID(), myLeagueData
							.getItem(selectedIndex).getLeagueID())
							.setCallback(new Callback() {

								@Override
								public void onResult(int errorCode, String msg) {
									progressBar.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);
									if (errorCode == 0) {

										noDataText.setVisibility(View.GONE);
										scoreText.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);

										listView.setAdapter(new MyTeamAdapter(
												context,
												teamList,
												container,
												myLeagueData.getItem(
														selectedIndex)
														.getLeagueName()));

									} else if (errorCode == 1) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 903) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 902) {
										// Time-out text for 902, as in every other branch.
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									}

								}

								@Override
								public void onLoading(boolean isProgress) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isProgress) {
										progressBar.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										refreshLayout.setRefreshing(true);

										if (teamList.size() <= 0) {
											contentLayout
													.setVisibility(View.INVISIBLE);

										} else {
											contentLayout
													.setVisibility(View.VISIBLE);

										}
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							}).execute();

				} else if (source
						.equalsIgnoreCase("from_push_Notification_my_team")) {
					// Repeats the enclosing test, so ScoreTask always starts for
					// "from_push_Notification_my_team".
					if (source
							.equalsIgnoreCase("from_push_Notification_my_team")) {
						new ScoreTask(myLeagueData.getItem(selectedIndex)
								.getLeagueID()).execute();

					}
					// The same my-league request as the other push tags.
					new GetMyTeamTask(false, context, myLeagueData.getItem(
							selectedIndex).getTournamentID(), myLeagueData
							.getItem(selectedIndex).getLeagueID())
							.setCallback(new Callback() {

								@Override
								public void onResult(int errorCode, String msg) {
									progressBar.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);
									if (errorCode == 0) {

										noDataText.setVisibility(View.GONE);
										scoreText.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);

										listView.setAdapter(new MyTeamAdapter(
												context,
												teamList,
												container,
												myLeagueData.getItem(
														selectedIndex)
														.getLeagueName()));

									} else if (errorCode == 1) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 903) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 902) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									}

								}

								@Override
								public void onLoading(boolean isProgress) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isProgress) {
										progressBar.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										refreshLayout.setRefreshing(true);

										if (teamList.size() <= 0) {
											contentLayout
													.setVisibility(View.INVISIBLE);

										} else {
											contentLayout
													.setVisibility(View.VISIBLE);

										}
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							}).execute();
				} else if (source
						.equalsIgnoreCase("from_push_Notification_players")) {
					// Repeats the enclosing test, so ScoreTask always starts for
					// "from_push_Notification_players".
					if (source
							.equalsIgnoreCase("from_push_Notification_players")) {
						new ScoreTask(myLeagueData.getItem(selectedIndex)
								.getLeagueID()).execute();

					}
					// The same my-league request as the other push tags.
					new GetMyTeamTask(false, context, myLeagueData.getItem(
							selectedIndex).getTournamentID(), myLeagueData
							.getItem(selectedIndex).getLeagueID())
							.setCallback(new Callback() {

								@Override
								public void onResult(int errorCode, String msg) {
									progressBar.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);
									if (errorCode == 0) {

										noDataText.setVisibility(View.GONE);
										scoreText.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);

										listView.setAdapter(new MyTeamAdapter(
												context,
												teamList,
												container,
												myLeagueData.getItem(
														selectedIndex)
														.getLeagueName()));

									} else if (errorCode == 1) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 903) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 902) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									}

								}

								@Override
								public void onLoading(boolean isProgress) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isProgress) {
										progressBar.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										refreshLayout.setRefreshing(true);

										if (teamList.size() <= 0) {
											contentLayout
													.setVisibility(View.INVISIBLE);

										} else {
											contentLayout
													.setVisibility(View.VISIBLE);

										}
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							}).execute();
				} else if (source
						.equalsIgnoreCase("from_push_Notification_player_exchange")) {
					// Repeats the enclosing test, so ScoreTask always starts for
					// "from_push_Notification_player_exchange".
					if (source
							.equalsIgnoreCase("from_push_Notification_player_exchange")) {
						new ScoreTask(myLeagueData.getItem(selectedIndex)
								.getLeagueID()).execute();

					}
					// The same my-league request as the other push tags.
					new GetMyTeamTask(false, context, myLeagueData.getItem(
							selectedIndex).getTournamentID(), myLeagueData
							.getItem(selectedIndex).getLeagueID())
							.setCallback(new Callback() {

								@Override
								public void onResult(int errorCode, String msg) {
									progressBar.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);

									if (errorCode == 0) {

										noDataText.setVisibility(View.GONE);
										scoreText.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);
										listView.setAdapter(new MyTeamAdapter(
												context,
												teamList,
												container,
												myLeagueData.getItem(
														selectedIndex)
														.getLeagueName()));

									} else if (errorCode == 1) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 903) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 902) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onLoading(boolean isProgress) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isProgress) {
										progressBar.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										refreshLayout.setRefreshing(true);

										if (teamList.size() <= 0) {
											contentLayout
													.setVisibility(View.INVISIBLE);

										} else {
											contentLayout
													.setVisibility(View.VISIBLE);

										}
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							}).execute();
				} else if (source.equalsIgnoreCase("FromDrafting")) {

					// Repeats the enclosing test, so ScoreTask always starts for "FromDrafting".
					if (source.equalsIgnoreCase("FromDrafting")) {
						new ScoreTask(myLeagueData.getItem(selectedIndex)
								.getLeagueID()).execute();

					}

					// The same my-league request as the other tags.
					new GetMyTeamTask(false, context, myLeagueData.getItem(
							selectedIndex).getTournamentID(), myLeagueData
							.getItem(selectedIndex).getLeagueID())
							.setCallback(new Callback() {
								@Override
								public void onResult(int errorCode, String msg) {
									progressBar.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);

									if (errorCode == 0) {

										noDataText.setVisibility(View.GONE);
										scoreText.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);
										listView.setAdapter(new MyTeamAdapter(
												context,
												teamList,
												container,
												myLeagueData.getItem(
														selectedIndex)
														.getLeagueName()));

									} else if (errorCode == 1) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 903) {

										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 902) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onLoading(boolean isProgress) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isProgress) {
										progressBar.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										refreshLayout.setRefreshing(true);

										if (teamList.size() <= 0) {
											contentLayout
													.setVisibility(View.INVISIBLE);

										} else {
											contentLayout
													.setVisibility(View.VISIBLE);

										}
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							}).execute();
				} else if (source.equalsIgnoreCase("from_push_Notification")) {

					// Started without a repeated test, since this branch needs none before
					// ScoreTask.
					new ScoreTask(myLeagueData.getItem(selectedIndex)
							.getLeagueID()).execute();

					// The same my-league request as the other tags.
					new GetMyTeamTask(false, context, myLeagueData.getItem(
							selectedIndex).getTournamentID(), myLeagueData
							.getItem(selectedIndex).getLeagueID())
							.setCallback(new Callback() {
								@Override
								public void onResult(int errorCode, String msg) {
									progressBar.setVisibility(View.GONE);
									refreshLayout.setRefreshing(false);
                                   
									if (errorCode == 0) {

										
										noDataText.setVisibility(View.GONE);
										scoreText.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.VISIBLE);
										listView.setAdapter(new MyTeamAdapter(
												context,
												teamList,
												container,
												myLeagueData.getItem(
														selectedIndex)
														.getLeagueName()));

									} else if (errorCode == 1) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 903) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText(msg);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);

									} else if (errorCode == 902) {
										noDataText.setVisibility(View.VISIBLE);
										noDataText
												.setText(R.string.msg_time_out);

										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onLoading(boolean isProgress) {
									noDataText.setVisibility(View.INVISIBLE);
									if (isProgress) {
										progressBar.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										refreshLayout.setRefreshing(true);

										if (teamList.size() <= 0) {
											contentLayout
													.setVisibility(View.INVISIBLE);

										} else {
											contentLayout
													.setVisibility(View.VISIBLE);

										}
									} else {
										progressBar
												.setVisibility(View.VISIBLE);
										contentLayout
												.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							}).execute();
				}

			} else {

                // The layout was inflated, so the spinner turned on before the load is stopped
                // here, because no task starts to stop it.
                refreshLayout.setRefreshing(false);
				new MessageDialog(context, R.string.no_internet);
			}
		} else {
			// Offline at creation: nothing is inflated and only the no-internet dialog appears.
			new MessageDialog(context, R.string.no_internet);
		}

		// Returns the inflated layout, or, when offline, whatever rootView already held.
		return rootView;
	}

	/**
	 * Only forwards to the superclass; all view setup happens in onCreateView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
 /**
  * Belongs to the fragment rather than to a task, so two ScoreTasks running at once, such as a
  * first load and a quick refresh, read and write the same value.
  */
 private int score = 0; 

	// Loads the league's teams and picks the current user's total score.
	public class ScoreTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the raw body of the last post; it is written on the worker thread and checked only
		 * there.
		 */
		private String response;
		/**
		 * One form parameter, the league ID, is added in the constructor and sent with the post.
		 */
		List<RequestParam> requests = new ArrayList<>();
		/**
		 * Stays 0 only on success; a blank body sets 1, a ConnectException sets 902, any other
		 * exception sets 903, otherwise the server's own "errorcode" is kept.
		 */
		private int errorCode = 0;

		/**
		 * The league ID is fixed when the task is built, so each refresh needs a new ScoreTask.
		 */
		public ScoreTask(String leagueID) {
			requests.add(new RequestParam(
					ApiContract.AllTeamParams.leagueIdKey, leagueID));
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The request runs on a separate thread while doInBackground waits for it, so the
				// background step still ends only after the request is done.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							// The URL is built from the fixed method constant for all teams; only
							// the form parameter changes between leagues.
							String url = WebServiceClient
									.buildRequestUrl(ApiContract.AllTeamParams.getAllTeamMethod);
						

							// Sends the league ID as form fields; the body comes back as a string,
							// or is blank when nothing usable was returned.
							response = WebServiceClient.postFormWithParams(url,
									requests);

							// A blank body is not parsed at all and is reported as code 1.
							if (AppUtils.isNotBlank(response)) {
								JSONObject jsonResponse = new JSONObject(
										response);
								// A missing or non-integer "errorcode" becomes 901, which
								// onPostExecute treats like any other non-zero code and shows a
								// score of 0.
								errorCode = jsonResponse.optInt("errorcode",
										901);

								if (errorCode == 0) {
									// optJSONArray returns null when the key is missing, so
									// length() then throws, and the outer catch records 903.
									JSONArray userTeam = jsonResponse
											.optJSONArray(ApiContract.AllTeamParams.myTeamKey);
									// Every team is checked, so if two entries share the user's
									// ID, the later one sets the final score.
									for (int i = 0; i < userTeam.length(); i++) {
										JSONObject mTeams = userTeam
												.optJSONObject(i);

										// The stored user ID is compared with each team's user ID,
										// ignoring case; if no team matches, score keeps the 0 set
										// in onPreExecute.
										if (Application.preferences
												.getUserID()
												.equalsIgnoreCase(
														mTeams.optString(ApiContract.AllTeamParams.userIdKey))) {
											
									// A blank score field counts as 0 instead of being parsed.
									if(AppUtils.isNotBlank(mTeams.optString(ApiContract.AllTeamParams.totalFfScoreKey))){

											// A whole-number string such as "42" becomes 42 and is
											// shown as "SCORE: 42"; a value like "12.5" throws
											// NumberFormatException, which ends as 903 and a shown
											// score of 0.
											score = Integer.parseInt(mTeams.optString(ApiContract.AllTeamParams.totalFfScoreKey));
									   }else {
										   score=0;
									}
											
										}

									}
								}

							} else {
								// Code 1 here means an empty reply, which is separate from the
								// error codes set in the catch blocks.
								errorCode = 1;
							}
						} catch (ConnectException e) {
							// A refused or failed connection is reported as 902, the code the list
							// callbacks show as a time-out.
							errorCode = 902;
							e.printStackTrace();
						} catch (Exception e) {
							// Any other failure, including JSON parsing, a null array or a bad
							// number, is reported as 903.
							errorCode = 903;
							e.printStackTrace();
						}
					}
				});
				t.start();
				// join blocks until run finishes, and under the Java memory model that thread's
				// writes to errorCode and score are then visible to this thread.
				t.join();

			} catch (Exception e) {
				// Catches only failures of starting or joining the thread, such as an interrupt;
				// errorCode then keeps whatever value the worker thread had written.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, so a score left over from an earlier task
			// is never shown for this one.
			score = 0;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only code 0 shows the parsed score; for 0 with no matching team it shows "SCORE: 0".
			if (errorCode == 0){
				scoreText.setText(String.format("SCORE: %d", score));
			}
			else{
				// On any failure the shared score is reset, so later reads of it also see 0 rather
				// than a partial value.
				score = 0;
				scoreText.setText(String.format("SCORE: %d", 0));
			}
		}
	}

	
}
