/*
 * Shows a pre-draft screen where a league member marks up to 15 players as draft priorities while
 * a countdown runs to the league's draft time, and opens the drafting screen when the countdown
 * ends. onCreate reads the league from intent extras and starts PreDraftLoadTask; its result
 * starts DraftTimer from the server's clock and then AllPlayersTask, which fills allPlayers for
 * PlayerAdapter. onResume posts online status "1" and, when that returns 0, starts a ten-second
 * DraftCountdownTimer whose finish runs LeagueMembersTask, which rebuilds tabs for online members
 * and starts the next ten-second wait. onPause and onBackPressed post status "0" and cancel both
 * timers, and the Set Priorities button sends the checked ids through PlayerPrioritiesTask.
 * allPlayers and selectedCount are shared by AllPlayersTask, the adapter's check boxes and that
 * button.
 */
package com.nt.ff.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.CountdownTimer;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;
import com.nt.ff.app.setter_getter.PreDraftAllPlayerData;
import com.nt.ff.app.setter_getter.PreDraftLeagueMemberData;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreHalfHourDraftActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Custom action bar inflated in onCreate and added to the toolbar; onActivityResult looks up
	 * the coin text inside it again to refresh the balance.
	 */
	private ViewGroup actionBarView;
	private LinearLayout tabContainer;
	/**
	 * bodyLayout wraps the player list and is hidden while PreDraftLoadTask or AllPlayersTask is
	 * loading or after they fail.
	 */
	private RelativeLayout mainLayout, bodyLayout;
	private HorizontalScrollView tabScrollView;
	private ScrollView scrollView;
	/**
	 * Shared by PreDraftLoadTask and AllPlayersTask, each of which shows it in onPreExecute and
	 * hides it in onPostExecute.
	 */
	private ProgressBar progressBar;
	/**
	 * timerText is looked up in PreDraftLoadTask.onPostExecute just before draftTimer is created,
	 * so DraftTimer.onTick finds it set.
	 */
	private TextView noDataText, timerText;
	/**
	 * Layout params taken from the layout's first tab view; LeagueMembersTask reuses this one
	 * object for every member tab it creates, setting its width and height each time.
	 */
	private ViewGroup.LayoutParams tabLayoutParams;
	private ListView playerListView;
	private Button setPrioritiesButton;

	/**
	 * tag comes from the "Tag" extra and gates the countdown and player list. leagueId and
	 * tournamentId come from the league item at itemPosition and stay null when the league data
	 * has no items.
	 */
	private String tag, leagueId, tournamentId, pageType, coins;
	/**
	 * tabWidth is a third of the screen width less 50 pixels, so three tabs fit across. For
	 * example, a width of 1080 gives 1030, and 1030 / 3 = 343.
	 */
	private int itemPosition, tabWidth, screenWidth;

	private MyLeagueData leagueData = new MyLeagueData();
	/**
	 * Filled by PreDraftLoadTask on its worker thread; onPostExecute reads only the first entry.
	 */
	private ArrayList<MyLeagueDataItem> leagueItems = new ArrayList<>();
	private ArrayList<LeagueUserFFScoreDataItem> leagueFFScores = new ArrayList<>();
	/**
	 * highlightedIndex is a position among the tab views, not in leagueMembers. selectedCount
	 * counts checked players and is capped at 15 by the adapter. tabs_loaded is 0 until the first
	 * successful member load builds the tabs, and 1 after that.
	 */
	private int highlightedIndex = 0, selectedCount = 0, tabs_loaded = 0;

	/**
	 * Ten-second timer that triggers each member refresh. LeagueMembersTask replaces it after
	 * every successful load.
	 */
	DraftCountdownTimer countdownTimer;
	/**
	 * Counts down to the draft time; created only in PreDraftLoadTask.onPostExecute, so it is null
	 * until that task succeeds.
	 */
	DraftTimer draftTimer;
	/**
	 * AllPlayersTask clears and refills this list. PlayerAdapter holds the same list object, so
	 * selection flags set by the check boxes are the ones the Set Priorities button reads.
	 */
	private ArrayList<PreDraftAllPlayerData> allPlayers = new ArrayList<>();
	/**
	 * Refilled on LeagueMembersTask's worker thread and read in its onPostExecute, after the join
	 * has finished.
	 */
	private ArrayList<PreDraftLeagueMemberData> leagueMembers = new ArrayList<>();
	/**
	 * Rebuilt from allPlayers on every press of Set Priorities.
	 */
	private List<String> selectedPlayerIds = new ArrayList<>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_half_hour_draft);

		// Records a screen view with the application's analytics tracker.
		Tracker t = ((Application) getApplication()).getTracker();
		t.setScreenName("PreHalfHourDraftActivity");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// Later code calls equalsIgnoreCase on this value, so every intent that opens this screen
		// has to carry page_type.
		pageType = getIntent().getStringExtra("page_type");

		// Without a network, no view is looked up and no task starts. Only the dialog shows, and
		// confirming it runs onBackPressed.
		if (AppUtils.isNetworkAvailable(this)) {

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			screenWidth = size.x;
			// 50 pixels are taken off the screen width before it is split into three tab widths.
			screenWidth = screenWidth - 50;

			tabWidth = screenWidth / 3;

			bodyLayout = (RelativeLayout) findViewById(R.id.rlAllPlayersBody);
			progressBar = (ProgressBar) findViewById(R.id.processAllPlayersPriorities);
			noDataText = (TextView) findViewById(R.id.tvNoDataFound);
			tabContainer = (LinearLayout) findViewById(R.id.rlHighlightedPlayerBackground);
			mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
			tabScrollView = (HorizontalScrollView) findViewById(R.id.rlHighlightedPlayerBackgroundscroll);
			playerListView = (ListView) findViewById(R.id.listPlayerPriorities);
			playerListView.setOnTouchListener(new View.OnTouchListener() {
			    // Setting on Touch Listener for handling the touch inside ScrollView
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			        // Disallow the touch request for parent scroll on touch of child view
			        v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
			        // Returning false leaves the event to the ListView's own scrolling; the
			        // listener only stops the grandparent ScrollView from taking it.
			        return false;
			    }
			});
			setPrioritiesButton = (Button) findViewById(R.id.btnSetPlayerPriorities);
			setPrioritiesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
        // selectedCount is seeded from the server by AllPlayersTask and changed by check box
        // clicks, so pressing with nothing checked shows the toast instead of sending.
        if (selectedCount != 0) {
          selectedPlayerIds.clear();
          // Ids are collected in list order. After AllPlayersTask's sort, players the server had
          // already marked come first.
          for (int i = 0; i < allPlayers.size(); i++) {
            if (allPlayers.get(i).isSelected()) {
              try {
                selectedPlayerIds.add(allPlayers.get(i).getPlayerId());
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }

          // For example, selected ids "12" and "40" become "12,40", sent as a single parameter.
          String playerIds = TextUtils.join(",", selectedPlayerIds);

          if (AppUtils.isNetworkAvailable(PreHalfHourDraftActivity.this)) {
            // Sends the league id, the signed-in user's id and the joined id list. On success the
            // task's dialog runs onBackPressed, which leaves this screen.
            PlayerPrioritiesTask task = new PlayerPrioritiesTask(leagueId, Application.preferences.getUserID(), playerIds);
            task.execute();
          } else {
            new MessageDialog(PreHalfHourDraftActivity.this, R.string.no_internet);
          }
        } else {
          Toast.makeText(PreHalfHourDraftActivity.this, "Please select atleast one player!", Toast.LENGTH_SHORT).show();
        }
				}
			});

			TextView tvUserOne = (TextView)  findViewById(R.id.tvUserOne);
			// These params are reused for the member tabs built by LeagueMembersTask, so new tabs
			// copy this view's layout settings.
			tabLayoutParams = tvUserOne.getLayoutParams();

			coins = Application.preferences.getUserCoin();
			LayoutInflater inflater = getLayoutInflater();
			actionBarView = (ViewGroup) inflater.inflate(R.layout.row_custom_actionbar_home, null);

			TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
			// A blank coin value leaves the text null. Otherwise the value is parsed as a double
			// and grouped, so "1500" shows as "1,500".
			String coinsNumber = AppUtils.isNotBlank(coins) ? new DecimalFormat("##,##,##0").format(Double.parseDouble(coins)) : null;
			tvCoin.setText(coinsNumber);
			tvCoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isNetworkAvailable(PreHalfHourDraftActivity.this)) {
						Intent intent = new Intent(PreHalfHourDraftActivity.this, GetCoinsActivity.class);
						// Request code 0 is the one onActivityResult checks before refreshing the
						// coin balance.
						startActivityForResult(intent, 0);
					} else {
						new MessageDialog(PreHalfHourDraftActivity.this, R.string.no_internet);
					}

				}
			});
			tvCoin.setVisibility(View.VISIBLE);

			TextView tvTitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
			tvTitle.setSelected(true);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarDraftingPlayer);
			// The title is cleared so only the custom view added next shows in the toolbar.
			toolbar.setTitle("");
			toolbar.addView(actionBarView);
			// use the toolbar as this activity's action bar
			setSupportActionBar(toolbar);
			// The navigation button runs the same path as the back key: status "0", both timers
			// cancelled, then explicit navigation.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			scrollView = (ScrollView) findViewById(R.id.svDraftingPlayer);

			// Both league routes read the same extras. The push route checks the network again and
			// backs out through a dialog, while the league routes rely on the outer check.
			if (pageType.equalsIgnoreCase("FromMyLeague") || pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
				tag = getIntent().getStringExtra("Tag");
				Log.e("Tag == ", "" + tag);
				leagueData = (MyLeagueData) getIntent().getSerializableExtra("LeagueArray");
				itemPosition = getIntent().getIntExtra("ItemPosition", 0);
				// Kept so it can be handed back to MyLeagueActivity or DraftingPlayerActivity
				// unchanged.
				leagueFFScores = (ArrayList<LeagueUserFFScoreDataItem>) getIntent().getSerializableExtra("MyLeagueUserFFScore");

				// With no items, leagueId and tournamentId stay unset and the load below still
				// runs with a null league id.
				if (leagueData.getItemCount() > 0) {
					leagueId = leagueData.getItem(itemPosition).getLeagueID();
					tournamentId = leagueData.getItem(itemPosition).getTournamentID();

					tvTitle.setText(String.format("Pre Draft %s", leagueData.getItem(itemPosition).getLeagueName()));
				}

				try {

					// The user id sent to the league service is an empty string on both routes.
					PreDraftLoadTask loadTask = new PreDraftLoadTask("", leagueId);
					loadTask.execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (pageType.equalsIgnoreCase("from_push_Notification_pre_draft")) {
				tag = getIntent().getStringExtra("Tag");
				Log.e("Tag == ", "" + tag);
				leagueData = (MyLeagueData) getIntent().getSerializableExtra("LeagueArray");
				itemPosition = getIntent().getIntExtra("ItemPosition", 0);
				leagueFFScores = (ArrayList<LeagueUserFFScoreDataItem>) getIntent().getSerializableExtra("MyLeagueUserFFScore");

				if (leagueData.getItemCount() > 0) {
					leagueId = leagueData.getItem(itemPosition).getLeagueID();
					tournamentId = leagueData.getItem(itemPosition).getTournamentID();

					tvTitle.setText(String.format("Pre Draft %s", leagueData.getItem(itemPosition).getLeagueName()));
				}

				try {

					if (AppUtils.isNetworkAvailable(this)) {

						PreDraftLoadTask loadTask = new PreDraftLoadTask("", leagueId);
						loadTask.execute();
					} else {
						new MessageDialog(this, R.string.no_internet, new MessageDialog.Callback() {
							@Override
							public void onConfirm() {
								onBackPressed();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			new MessageDialog(this, R.string.no_internet, new MessageDialog.Callback() {
				@Override
				public void onConfirm() {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The poll timer stops, the draft timer pauses, and then status "0" is posted. That task's
		// onPostExecute cancels both timers again because its status is "0".
		if(countdownTimer!=null) {
			countdownTimer.cancel();

		}

		if (draftTimer!=null){
			draftTimer.pause();
		}

		new StatusUpdateTask("0").execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Runs on the first start too, after onCreate. Its member refresh and poll timer rely
			// on leagueId, which onCreate's branches set.
			Log.e("PreDraft", "From onResume()");
			// Timers and the member refresh start once the status task has finished, from the
			// server errorcode. The task returns 0 when errorcode is absent or the response is
			// blank, and those cases take this branch too.
			new StatusUpdateTask("1") {
				@Override
				protected void onPostExecute(Integer statusCode) {
					super.onPostExecute(statusCode);
					if (statusCode==0){
						countdownTimer = new DraftCountdownTimer(10000, 1000);
						countdownTimer.start();

						LeagueMembersTask membersTask = new LeagueMembersTask(leagueId);
						membersTask.execute();
					}
				}
			}.execute();

			// Runs at once, without waiting for the status task; the status task's onPostExecute
			// calls resume on draftTimer again for status "1" when it is non-null.
			draftTimer.resume();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

  @Override
  public void onBackPressed() {

    // The offline status is posted first. Then both timers are cancelled, so neither can fire
    // after this screen finishes.
    StatusUpdateTask statusTask = new StatusUpdateTask("0");
    statusTask.execute();

    if (countdownTimer!=null){
      countdownTimer.cancel();
    }
    if (draftTimer!=null){
      draftTimer.cancel();
    }

    // Navigation is explicit rather than a plain finish. FromMyLeague and any other page type,
    // including the push route, open HomeActivity; ViaHomeMyLeague reopens MyLeagueActivity with
    // the league extras this screen received.
    if (pageType.equalsIgnoreCase("FromMyLeague")){
      Intent homePage = new Intent(PreHalfHourDraftActivity.this, HomeActivity.class);
      homePage.putExtra("page_type","FromDrafting");
      setResult(RESULT_OK, homePage);
      startActivity(homePage);
      PreHalfHourDraftActivity.this.finish();
    }else if(pageType.equalsIgnoreCase("ViaHomeMyLeague")){

      // Passes back LeagueArray, ItemPosition and MyLeagueUserFFScore so that screen can show the
      // same league again.
      Intent myLeagueActivity = new Intent(PreHalfHourDraftActivity.this, MyLeagueActivity.class);
      myLeagueActivity.putExtra("page_type","FromDrafting");
      myLeagueActivity.putExtra("LeagueArray",leagueData);
      myLeagueActivity.putExtra("ItemPosition",itemPosition);
      myLeagueActivity.putExtra("MyLeagueUserFFScore", leagueFFScores);
      setResult(RESULT_OK, myLeagueActivity);
      startActivity(myLeagueActivity);
      PreHalfHourDraftActivity.this.finish();

    }else {
      Intent homePage = new Intent(PreHalfHourDraftActivity.this, HomeActivity.class);
      homePage.putExtra("page_type","FromDrafting");
      setResult(RESULT_OK, homePage);
      startActivity(homePage);
      PreHalfHourDraftActivity.this.finish();
    }
  }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 0, the coin purchase screen started from the coin text, is handled.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Log.e("RESULT_OK", "Coins Updated");

				TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
				// The balance is reread from preferences and formatted with the same pattern as in
				// onCreate.
				coins = Application.preferences.getUserCoin();
				String coinsNumber = new DecimalFormat("##,##,##0").format(Double.parseDouble(coins));
				tvCoin.setText(coinsNumber);
			} else {
				Log.e("RESULT_CANCELED", "Coins Not Updated");
			}
		}
	}

	/**
	 * Fetches league details for one league and, when tag contains "PreDraft", starts the draft
	 * countdown and the player load. resultCode is 0 on success, 1 for a blank response, the
	 * server's errorcode otherwise (901 when the code is missing), 902 on a connection failure and
	 * 903 on any other failure. onPostExecute shows a dialog for 1, 902 and 903, and nothing for
	 * other codes.
	 */
	public class PreDraftLoadTask extends AsyncTask<Void, Void, Void> {

		private int resultCode = 0;
		private String message = "";

		// Create a List of Parameters
		List<RequestParam> requests = new ArrayList<>();

		/**
		 * The user id is sent as given; onCreate passes an empty string.
		 */
		public PreDraftLoadTask(String userId, String leagueID) {
			RequestParam requestUserID = new RequestParam(WebServiceClient.ApiContract.MyLeagueParams.userIdKey,
					userId);
			requests.add(requestUserID);

			RequestParam requestLeagueID = new RequestParam(WebServiceClient.ApiContract.MyLeagueParams.leagueIdKey,
					leagueID);
			requests.add(requestLeagueID);
		}

		@Override
		protected void onPreExecute() {
			// Tabs become INVISIBLE, so they keep their space, while the rest of the content is
			// removed from the layout until the result arrives.
			tabScrollView.setVisibility(View.INVISIBLE);
			noDataText.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			noDataText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);

			// The scroll view and body are shown on success even when tag lacks "PreDraft"; in
			// that case neither the timer nor the player list is started.
			if (resultCode == 0) {

				scrollView.setVisibility(View.VISIBLE);
				bodyLayout.setVisibility(View.VISIBLE);

				if (tag.contains("PreDraft")) {

					try {
						// Both strings use this pattern and are parsed in the same default time
						// zone, so only their difference matters.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

						// Only the first league item is read. If the list is empty, get(0) throws
						// and the catch below skips the timer and the player load.
						String currentTime = leagueItems.get(0).getServerCurrentDateTime();
						String draftTime = leagueItems.get(0).getDraftDateTime();

						Date lastDateValue = df.parse(currentTime);
						Date nextDateValue = df.parse(draftTime);


						Calendar gCalendar1 = Calendar.getInstance();
						gCalendar1.setTime(lastDateValue);
						Calendar gCalendar2 = Calendar.getInstance();
						gCalendar2.setTime(nextDateValue);

						long msDiff = gCalendar1.getTimeInMillis();
						long msDiff2 = gCalendar2.getTimeInMillis();
						long diff = msDiff2 - msDiff;

						timerText = (TextView) findViewById(R.id.tvHalfHourTimer);

						// Both times come from the server response, so the device clock plays no
						// part. Example: server time 10:00:00 and draft time 10:30:00 give
						// 1,800,000 ms, a thirty minute countdown. A draft time already past gives
						// 0, so the timer finishes at once and moves on to the draft; toMillis on a
						// millisecond value returns it unchanged.
						draftTimer = new DraftTimer(Math.max(0, TimeUnit.MILLISECONDS.toMillis(diff)), 1000);
						draftTimer.start();

						// The player list is requested only after the draft timer has started, so
						// a parse failure above leaves the body empty.
						AllPlayersTask task = new AllPlayersTask(tournamentId, leagueId, Application.preferences.getUserID());
						task.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (resultCode == 1) {
				new MessageDialog(PreHalfHourDraftActivity.this, message);

			} else if (resultCode == 903) {
				new MessageDialog(PreHalfHourDraftActivity.this, R.string.msg_try_again);

			} else if (resultCode == 902) {
				new MessageDialog(PreHalfHourDraftActivity.this, R.string.msg_time_out);
			}

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... postParams) {
			try {
				// The request runs on a separate thread that the task's worker joins, so
				// doInBackground returns only after resultCode, message and leagueItems are
				// written.
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							String response = WebServiceClient.postFormWithParams(
									WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.MyLeagueParams.myLeagueMethod), requests);
							if (AppUtils.isNotBlank(response)) {
								JSONObject jsonObject = new JSONObject(response);

								// The service's errorcode drives the result: a missing code
								// becomes 901, which onPostExecute does not handle.
								resultCode = jsonObject.optInt("errorcode", 901);
								message = jsonObject.optString("message");

								if (resultCode == 0) {
									// getJSONArray throws when the data key is absent; the outer
									// catch then sets 903.
									JSONArray arrayData = jsonObject.getJSONArray(WebServiceClient.ApiContract.MyLeagueParams.dataKey);

									for (int i = 0; i < arrayData.length(); i++) {
										// Each league entry is parsed in its own try, so an entry
										// that fails (for example, a team count that parseInt
										// rejects) is skipped and the others are kept.
										try {
											JSONObject arrayIndexObj = arrayData.getJSONObject(i);

											MyLeagueDataItem item = new MyLeagueDataItem();
											item.setLeagueID(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueIdItemKey));
											item.setLeagueName(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueNameKey));
											item.setTournamentID(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueTourIdKey));
											item.setTournamentName(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.tourNameKey));
											item.setTour_type(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.tourTypeKey));
											item.setTournamentStartDate(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.tourStartDateKey));
											item.setTournamentEndDate(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.tourEndDateKey));
											item.setDraftDateTime(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueDateTimeKey));
											item.setLeagueCreatedDateTime(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueCreatedDateKey));
											item.setTotalNoOfTeam(Integer.parseInt(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueNoOfTeamKey)));
											item.setLeagueType(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueTypeKey));
											item.setMyRole(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueUserTypeKey));
											item.setIsLeagueDraftComplete(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueCompleteKey));
											item.setLeagueDraftCompleteDateTime(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueCompleteTimeKey));
											item.setTotalMyTeam(Integer.parseInt(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.totalMemberKey)));

											// A JSON null winner becomes an empty string instead
											// of the text "null" that getString would return.
											if (!arrayIndexObj.isNull(WebServiceClient.ApiContract.MyLeagueParams.winner1Key)) {
												item.setLeagueWinnerFirst(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.winner1Key));
											} else {
												item.setLeagueWinnerFirst("");
											}

											if (!arrayIndexObj.isNull(WebServiceClient.ApiContract.MyLeagueParams.winner2Key)) {
												item.setLeagueWinnerSecond(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.winner2Key));
											} else {
												item.setLeagueWinnerSecond("");
											}

											item.setIs8PlayerBoughted(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.displayLeagueKey));
											item.setMatchId(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.matchIdKey));
											item.setMatchStartDate(arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.matchStartDateKey));
											// The server's current time is read from the top-level
											// object and copied into every item, so the countdown
											// never depends on the device clock.
											item.setServerCurrentDateTime(jsonObject.getString(WebServiceClient.ApiContract.MyLeagueParams.currentTimeKey));

											// "Admin", in any case, marks the league as owned; any
											// other role marks it as member.
											if (arrayIndexObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueUserTypeKey).equalsIgnoreCase("Admin")) {
												item.setLeagueJoinType("own");
											} else {
												item.setLeagueJoinType("member");
											}

											// An absent score array leaves the availability flag
											// unset, an empty array sets it false, and a non-empty
											// array stores one score object per entry.
											JSONArray arrayUserFFScore = arrayIndexObj.optJSONArray(WebServiceClient.ApiContract.MyLeagueParams.leagueFfScoreKey);
											if (arrayUserFFScore != null) {
												if (arrayUserFFScore.length() == 0) {
													item.setIsUserFFScoreAvailable(false);
												} else {
													item.setIsUserFFScoreAvailable(true);
													item.setUserFFScoreSize(arrayUserFFScore.length());

													ArrayList<LeagueUserFFScoreDataItem> userFFScoreItem = new ArrayList<>(arrayUserFFScore.length());
													for (int j = 0; j < arrayUserFFScore.length(); j++) {
														try {
															// optJSONObject returns null for a non-object entry;
															// the resulting exception is caught, so only that
															// score is dropped.
															JSONObject userFFScoreObj = arrayUserFFScore.optJSONObject(j);
															LeagueUserFFScoreDataItem leagueUserFFScoreDataItem = new LeagueUserFFScoreDataItem();
															leagueUserFFScoreDataItem.setFFScoreFFScoreID(userFFScoreObj.optString(WebServiceClient.ApiContract.MyLeagueParams.ffScoreUserIdKey));
															leagueUserFFScoreDataItem.setFFScoreUserID(userFFScoreObj.optString(WebServiceClient.ApiContract.MyLeagueParams.userIdItemKey));
															leagueUserFFScoreDataItem.setFFScoreUserFirstName(userFFScoreObj.optString(WebServiceClient.ApiContract.MyLeagueParams.userFirstNameKey));
															leagueUserFFScoreDataItem.setFFScoreUserLastName(userFFScoreObj.optString(WebServiceClient.ApiContract.MyLeagueParams.userLastNameKey));
															leagueUserFFScoreDataItem.setFFScoreUserFFScore(userFFScoreObj.optString(WebServiceClient.ApiContract.MyLeagueParams.ffScorePointKey));
															userFFScoreItem.add(leagueUserFFScoreDataItem);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
													item.setFfscore(userFFScoreItem);
												}
											}

											// Items are appended to leagueItems; onPostExecute
											// reads only index 0.
											leagueItems.add(item);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} else {
								// A blank response becomes code 1 with the "no data found" text,
								// which onPostExecute shows in a dialog.
								resultCode = 1;
								message = getString(R.string.response_no_data_found);
							}
						} catch (ConnectException e) {
							resultCode = 902;
							e.printStackTrace();
						} catch (Exception e) {
							resultCode = 903;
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
	}

  /**
   * Posts the user's online status for this league: "1" from onResume, "0" from onPause and
   * onBackPressed. doInBackground returns the server's errorcode, or 0 when the response is blank
   * or the request fails. onPostExecute cancels both timers for status "0" and resumes the draft
   * timer otherwise. onResume subclasses this task and calls super before its own code.
   */
  public class StatusUpdateTask extends AsyncTask<Void, Void, Integer> {

    private int resultCode = 0;
    private String message = "", status = "";

    // Create a List of Parameters
    List<RequestParam> requests = new ArrayList<>();

    /**
     * The argument is sent as the online-status parameter and also kept in status, so
     * onPostExecute knows which way to act.
     */
    StatusUpdateTask(String placeholder) {
      // Creating request parameters
      RequestParam requestLeagueID = new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.leagueIdKey,
              leagueId);
      requests.add(requestLeagueID);
      RequestParam requestUserID = new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.userIdKey,
              Application.preferences.getUserID());
      requests.add(requestUserID);
      RequestParam requestTourID = new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.tourIdKey,
              tournamentId);
      requests.add(requestTourID);
      RequestParam requestsStatus = new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.onlineUserStatusKey,
              placeholder);
      requests.add(requestsStatus);
      status = placeholder;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);
      // For "0" both timers are cancelled, even though onPause has just paused the draft timer.
      if (status.equalsIgnoreCase("0")){
        if(countdownTimer!=null) {
          countdownTimer.cancel();
        }

        if (draftTimer!=null){
          draftTimer.cancel();
        }
      }else {
        // For any status other than "0", the draft timer resumes only when PreDraftLoadTask has
        // already created it.
        if (draftTimer!=null){
          draftTimer.resume();
        }
      }
    }

    @Override
    protected Integer doInBackground(Void... postParams) {
      try {
        // Like the other tasks, the request runs on a thread that this worker joins before
        // returning resultCode.
        Thread t = new Thread(new Runnable() {
          public void run() {
            try {
              String response = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.OnlineStatusParams.userOnlineStatusMethod), requests);

              if (AppUtils.isNotBlank(response)) {

                Log.e("uriOLStatusUpdate == ", "" + response);
                JSONObject jsonObject;
                jsonObject = new JSONObject(response);

                // optInt without a fallback returns 0 when errorcode is missing, and onResume
                // treats that as success.
                resultCode = jsonObject.optInt("errorcode");
                message = jsonObject.optString("message");
              }

            } catch (Exception e) {
              // On failure a dialog shows on the UI thread unless the activity is finishing.
              // message is still empty unless the failure came after it was read.
              PreHalfHourDraftActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (!isFinishing()) {
                    new MessageDialog(PreHalfHourDraftActivity.this, message);
                  }
                }
              });
              e.printStackTrace();
            }
          }
        });
        t.start();
        t.join();

      } catch (Exception e) {
        e.printStackTrace();
      }
      return resultCode;
    }
  }

	/**
	 * Loads the tournament's players for this league and user, rebuilds allPlayers and
	 * selectedCount from the server's selected flags, and shows them through a new PlayerAdapter.
	 * Unlike the other tasks, the request runs directly on the AsyncTask worker.
	 */
	public class AllPlayersTask extends AsyncTask<Void, Void, Void> {

		private int resultCode = 0;
        private String message = "";

		// Create a List of Parameters
		List<RequestParam> requests = new ArrayList<>();

		AllPlayersTask(String tourID, String leagueId, String userId) {

			RequestParam requestTourID = new RequestParam(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.tournamentIdKey,
					tourID);
			requests.add(requestTourID);

			RequestParam requestLeagueID = new RequestParam(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.leagueIdKey,
					leagueId);
			requests.add(requestLeagueID);

			RequestParam requestUserID = new RequestParam(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.userIdKey,
					userId);
			requests.add(requestUserID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays hidden until a successful load, so it cannot send while the list is
			// being rebuilt.
			setPrioritiesButton.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {
			progressBar.setVisibility(View.GONE);
			if (resultCode==0){
				setPrioritiesButton.setVisibility(View.VISIBLE);
				bodyLayout.setVisibility(View.VISIBLE);
				playerListView.setVisibility(View.VISIBLE);

				// Sorts descending on the flag's string form, so flag 1 comes before 0; for
				// example, flags 0, 1, 0 become 1, 0, 0. Collections.sort is stable, so server
				// order is kept within each group.
				Collections.sort(allPlayers, new Comparator<PreDraftAllPlayerData>() {
					public int compare(PreDraftAllPlayerData arg0, PreDraftAllPlayerData arg1) {
						return String.valueOf(arg1.getPlayerIsSelected()).compareToIgnoreCase(String.valueOf(arg0.getPlayerIsSelected()));
					}
				});

				// A new adapter is built over the same allPlayers object after each load.
				playerListView.setAdapter(new PlayerAdapter(PreHalfHourDraftActivity.this, allPlayers));
			}else if (resultCode == 1) {
				noDataText.setVisibility(View.VISIBLE);
				noDataText.setText(message);
				bodyLayout.setVisibility(View.GONE);
			} else if (resultCode == 903) {
				noDataText.setVisibility(View.VISIBLE);
				bodyLayout.setVisibility(View.GONE);
			} else if (resultCode == 902) {
				new MessageDialog(PreHalfHourDraftActivity.this, R.string.msg_time_out);
				bodyLayout.setVisibility(View.GONE);
			}

			super.onPostExecute(result);
		}


		@Override
		protected Void doInBackground(Void... postParams) {
			try {
				String response = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.selectPlayerForDraftPriorityMethod), requests);

				if (AppUtils.isNotBlank(response)) {
					JSONObject jsonObject = new JSONObject(response);

					// A missing errorcode becomes 901, which onPostExecute does not handle.
					resultCode = jsonObject.optInt("errorcode", 901);
					message = jsonObject.optString("message");
					// The list and count reset only when a non-blank response arrives. A blank
					// response leaves resultCode 0, so onPostExecute re-sorts and shows the
					// previous list.
					allPlayers.clear();
					selectedCount = 0;

					if (resultCode==0){

						JSONArray arraySetting = jsonObject.getJSONArray(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.settingsKey);
						int length = arraySetting.length();

						for (int i = 0; i < length; i++) {
							try {
								JSONObject arrayIndexObj = arraySetting.getJSONObject(i);
								PreDraftAllPlayerData preDraftAllPlayerData = new PreDraftAllPlayerData();
								preDraftAllPlayerData.setPlayerId(arrayIndexObj.optString(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.playerIdKey));
								preDraftAllPlayerData.setPlayerName(arrayIndexObj.optString(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.playerNameKey));
								preDraftAllPlayerData.setPlayerCategory(arrayIndexObj.optString(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.playerCategoryKey));
								preDraftAllPlayerData.setPlayerPicture(arrayIndexObj.optString(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.playerPhotoKey));
								preDraftAllPlayerData.setPlayerIsSelected(arrayIndexObj.optInt(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.playerSelectedKey));
								preDraftAllPlayerData.setTeamShortName(arrayIndexObj.optString(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.teamNameKey));
								preDraftAllPlayerData.setTeamFullName(arrayIndexObj.optString(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.teamIdKey));
								preDraftAllPlayerData.setTeamFlag(arrayIndexObj.optString(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.teamFlagKey));

								// Players the server already marked with flag 1 start checked and
								// count toward the 15-player cap.
								if (arrayIndexObj.optInt(WebServiceClient.ApiContract.SelectDraftPriorityPlayerParams.playerSelectedKey) == 1) {
									selectedCount++;
									preDraftAllPlayerData.setSelected(true);
								}

								allPlayers.add(preDraftAllPlayerData);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (ConnectException e) {
				resultCode = 902;
				e.printStackTrace();
			} catch (Exception e) {
				resultCode = 903;
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Sends the comma-joined ids of the checked players for this league and user while a loading
	 * dialog shows. On success the server's message appears, and confirming it runs onBackPressed.
	 * Codes 1, 902 and 903 show dialogs; other codes show nothing.
	 */
	public class PlayerPrioritiesTask extends AsyncTask<Void, Void, Void> {

		private int resultCode = 0;
        private String message = "";

		// Create a List of Parameters
		List<RequestParam> requests = new ArrayList<>();
        private LoadingDialog dialog;

        PlayerPrioritiesTask(String leagueId, String userId, String selectedIds) {

			RequestParam requestLeagueID = new RequestParam(WebServiceClient.ApiContract.AddDraftPriorityPlayerParams.leagueIdKey, leagueId);
			requests.add(requestLeagueID);
			RequestParam requestUserID = new RequestParam(WebServiceClient.ApiContract.AddDraftPriorityPlayerParams.userIdKey, userId);
			requests.add(requestUserID);
			RequestParam requestPlayerID = new RequestParam(WebServiceClient.ApiContract.AddDraftPriorityPlayerParams.playerIdKey, selectedIds);
			requests.add(requestPlayerID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            dialog = new LoadingDialog(PreHalfHourDraftActivity.this);
            // The dialog is not shown while the activity is finishing; onPostExecute dismisses it
            // only if it is showing.
            if (!isFinishing()) {
                dialog.show();
            }
		}

		@Override
		protected void onPostExecute(Void result) {
            if (dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
            if (resultCode == 0) {
                new MessageDialog(PreHalfHourDraftActivity.this, message, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                });
			} else if (resultCode == 1) {
                new MessageDialog(PreHalfHourDraftActivity.this, message);
            } else if (resultCode == 903) {
                new MessageDialog(PreHalfHourDraftActivity.this, R.string.msg_try_again);
            } else if (resultCode == 902) {
                new MessageDialog(PreHalfHourDraftActivity.this, R.string.msg_time_out);
            }
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... postParams) {
			try {
				String response = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.AddDraftPriorityPlayerParams.addPlayerForDraftPriorityMethod), requests);

				if (AppUtils.isNotBlank(response)) {
					JSONObject jsonObject = new JSONObject(response);

					resultCode = jsonObject.optInt("errorcode", 901);
					message = jsonObject.optString("message");
					if (resultCode == 0) {
						Log.e("Player Priorities", message  );
					}
				} else {
					resultCode = 903;
				}
			} catch (ConnectException e) {
				resultCode = 902;
				e.printStackTrace();
			} catch (Exception e) {
				resultCode = 903;
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Fetches the league's members, sorts them by user id, and rebuilds one tab per online member,
	 * then highlights the signed-in user's tab. A successful load also starts the next ten-second
	 * countdownTimer, so DraftCountdownTimer and this task form a polling loop. A failed load
	 * starts no timer, and polling stops until onResume restarts it.
	 */
	public class LeagueMembersTask extends AsyncTask<Void, Void, Void> {

		private int resultCode = 0;
        private String message = "";

		// Create a List of Parameters
		List<RequestParam> requests = new ArrayList<>();
		LeagueMembersTask(String leagueID) {

			RequestParam requestLeagueID = new RequestParam(WebServiceClient.ApiContract.DraftPriorityMembersParams.leagueIdKey,
					leagueID);
			requests.add(requestLeagueID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tabScrollView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Void result) {
			if (resultCode == 0) {
				// Assigning a new timer here keeps the loop going: its onFinish runs this task
				// again ten seconds later.
				countdownTimer = new DraftCountdownTimer(10000, 1000);
				countdownTimer.start();
				tabScrollView.setVisibility(View.VISIBLE);

				// Sort League Members Players Data Items
				Collections.sort(leagueMembers, new Comparator<PreDraftLeagueMemberData>() {
					public int compare(PreDraftLeagueMemberData arg0, PreDraftLeagueMemberData arg1) {
						return arg0.getUserId().compareToIgnoreCase(arg1.getUserId());
					}
				});

				int len = leagueMembers.size();

				// Later loads clear all tabs first, so the email check below compares only against
				// tabs added in this pass; members sharing an email get a single tab.
				if (tabs_loaded == 1) {
					boolean isTabExists = false;
					tabContainer.removeAllViews();

					for (int i = 0; i < len; i++) {
						isTabExists = false;

						for (int j = 0; j < tabContainer.getChildCount(); j++) {
							if (tabContainer.getChildAt(j).getTag().toString().equals(leagueMembers.get(i).getUserEmail())) {
								isTabExists = true;
							}
						}

						if (!(isTabExists)) {
							TextView tv = new TextView(PreHalfHourDraftActivity.this);
							// Every tab shares the one tabLayoutParams object, with full height
							// and the width computed in onCreate.
							tabLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
							Log.e("tabwidth == ", tabWidth + " width " + screenWidth);
							tabLayoutParams.width = tabWidth;
							tv.setLayoutParams(tabLayoutParams);
							tv.setTextColor(Color.WHITE);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							tv.setGravity(Gravity.CENTER);
							tv.setBackgroundResource(R.drawable.normal_tab_new);
							// The id is the member's index in leagueMembers, not the tab's
							// position, since offline members are skipped.
							tv.setId(i);
							tv.setText("");
							String name = String.format("%s", PlayerTextUtils.formatCompactName(leagueMembers.get(i).getUserFirstName() + " " + leagueMembers.get(i).getUserLastName()));
							tv.setText(name);
							// The email is kept as the tag; the duplicate check and the highlight
							// search both compare against it.
							tv.setTag(leagueMembers.get(i).getUserEmail());
							// Only members whose online status is "1" get a tab.
							if (leagueMembers.get(i).getUserOnlineStatus().equalsIgnoreCase("1")) {
								tabContainer.addView(tv);
							}
						}
					}

				} else {
					// The first successful load builds tabs without a duplicate check and then
					// sets tabs_loaded, so later loads take the branch above.
					tabContainer.removeAllViews();
					for (int i = 0; i < len; i++) {
						TextView tv = new TextView(PreHalfHourDraftActivity.this);
						tabLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
						Log.e("tabwidth == ", tabWidth + " width " + screenWidth);
						tabLayoutParams.width = tabWidth;
						tv.setLayoutParams(tabLayoutParams);
						tv.setTextColor(Color.WHITE);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						tv.setGravity(Gravity.CENTER);
						tv.setBackgroundResource(R.drawable.normal_tab_new);
						tv.setId(i);
						tv.setText("");
						String name = String.format("%s", PlayerTextUtils.formatCompactName(leagueMembers.get(i).getUserFirstName() + " " + leagueMembers.get(i).getUserLastName()));
						tv.setText(name);
						tv.setTag(leagueMembers.get(i).getUserEmail());
						if (leagueMembers.get(i).getUserOnlineStatus().equalsIgnoreCase("1")) {
							tabContainer.addView(tv);
						}
					}
					tabs_loaded = 1;
				}
				// The last tab whose trimmed email matches the signed-in user, ignoring case,
				// sets highlightedIndex, a position among the tabs (online members only).
				for (int i = 0; i < tabContainer.getChildCount(); i++) {
					if (tabContainer.getChildAt(i).getTag().toString().trim().equalsIgnoreCase(Application.preferences.getUserEmail())) {
						highlightedIndex = i;
						Log.e("tab_highlighted out == ", "" + highlightedIndex);
					}
				}
				Log.e("child count == ", "" + tabContainer.getChildCount());
				// If no tab matched the user's email, highlightedIndex keeps its previous value.
				if (tabContainer.getChildCount() > 0) {
					mainLayout.requestLayout();
					tabContainer.requestLayout();
					highlightSelectedTab();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... postParams) {
			try {
				// The request runs on a thread the worker joins, so leagueMembers is complete
				// before onPostExecute reads it.
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							String response = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.DraftPriorityMembersParams.getLeagueMembersForDraftPriorityMethod), requests);
							if (AppUtils.isNotBlank(response)) {

								JSONObject jsonObject = new JSONObject(response);

								resultCode = jsonObject.optInt("errorcode", 901);
								message = jsonObject.optString("message");
								// The member list is cleared only for a non-blank response. A
								// blank response keeps resultCode 0, so the old members are
								// rebuilt into tabs and the loop continues.
								leagueMembers.clear();

								if (resultCode == 0) {

									JSONArray arrayData = jsonObject.getJSONArray(WebServiceClient.ApiContract.DraftPriorityMembersParams.leagueMembersKey);

									int length = arrayData.length();

									for (int i = 0; i < length; i++) {
										try {
											JSONObject arrayIndexObj = arrayData.getJSONObject(i);

											PreDraftLeagueMemberData preDraftLeagueMemberData = new PreDraftLeagueMemberData();
											preDraftLeagueMemberData.setUserId(arrayIndexObj.optString(WebServiceClient.ApiContract.DraftPriorityMembersParams.userIdKey));
											preDraftLeagueMemberData.setUserFirstName(arrayIndexObj.optString(WebServiceClient.ApiContract.DraftPriorityMembersParams.userFirstNameKey));
											preDraftLeagueMemberData.setUserLastName(arrayIndexObj.optString(WebServiceClient.ApiContract.DraftPriorityMembersParams.userLastNameKey));
											preDraftLeagueMemberData.setUserEmail(arrayIndexObj.optString(WebServiceClient.ApiContract.DraftPriorityMembersParams.userEmailKey));
											preDraftLeagueMemberData.setUserCoins(arrayIndexObj.optString(WebServiceClient.ApiContract.DraftPriorityMembersParams.coinsKey));
											preDraftLeagueMemberData.setUserOnlineStatus(arrayIndexObj.optString(WebServiceClient.ApiContract.DraftPriorityMembersParams.onlineUserStatusKey));

											leagueMembers.add(preDraftLeagueMemberData);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						} catch (ConnectException e) {
							resultCode = 902;
							e.printStackTrace();
						} catch (Exception e) {
							resultCode = 903;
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
	}

	/**
	 * Counts down to the draft time from PreDraftLoadTask, showing minutes and seconds in
	 * timerText on each tick. When it finishes it stops both timers and opens
	 * DraftingPlayerActivity for the league routes.
	 */
	public class DraftTimer extends CountdownTimer {

		public DraftTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval, true);
		}

		@Override
		public void onFinish() {
			// Both timers are cancelled before the drafting screen opens, so no member refresh
			// runs after this screen finishes.
			if(countdownTimer!=null){
				countdownTimer.cancel();
			}
			if (draftTimer!=null){
				draftTimer.cancel();
			}

			Intent i = new Intent();
			// FromMyLeague and the pre-draft push go on to DraftingPlayerActivity as FromMyLeague,
			// ViaHomeMyLeague as ViaHomeMyLeague. ItemPosition is always 0, not the position this
			// screen received.
			if (pageType.equalsIgnoreCase("FromMyLeague") || pageType.equalsIgnoreCase("from_push_Notification_pre_draft")) {
				i.setClass(PreHalfHourDraftActivity.this, DraftingPlayerActivity.class);
				i.putExtra("page_type", "FromMyLeague");
				i.putExtra("LeagueArray", leagueData);
				i.putExtra("ItemPosition", 0);
				PreHalfHourDraftActivity.this.startActivity(i);
				PreHalfHourDraftActivity.this.finish();

			} else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
				i.setClass(PreHalfHourDraftActivity.this, DraftingPlayerActivity.class);
				i.putExtra("page_type", "ViaHomeMyLeague");
				i.putExtra("LeagueArray", leagueData);
				i.putExtra("MyLeagueUserFFScore", leagueFFScores);
				i.putExtra("ItemPosition", 0);
				PreHalfHourDraftActivity.this.startActivity(i);
				PreHalfHourDraftActivity.this.finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Shows minutes within the hour and seconds within the minute, so hours are dropped.
			// For example, 1,805,000 ms gives 30 minutes and 1805 - 1800 = 5 seconds, shown as
			// "30:05"; 3,700,000 ms gives 61 - 60 = 1 minute and 40 seconds, shown as "01:40".
			String hms = String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
				TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
			timerText.setText(hms);
		}
	}

	/**
	 * Resets all member tabs and highlights the current user's tab
	 */
	public void highlightSelectedTab() {
		try {
			int tabsLen = tabContainer.getChildCount();

			// First every tab is reset to the normal look at 14sp, then one tab is restyled as
			// highlighted at 12sp, so a tab highlighted by an earlier refresh does not stay
			// highlighted.
			if (tabsLen > 0) {
				for (int j = 0; j < tabsLen; j++) {
					tabContainer.getChildAt(j).setBackgroundResource(R.drawable.normal_tab_new);
					((TextView) tabContainer.getChildAt(j)).setTextColor(Color.WHITE);
					((TextView) tabContainer.getChildAt(j)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					((TextView) tabContainer.getChildAt(j)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				}

				for (int j = 0; j < tabsLen - 1; j++) {
					tabContainer.getChildAt(j).setBackgroundResource(R.drawable.normal_tab_new);
					((TextView) tabContainer.getChildAt(j)).setTextColor(Color.WHITE);
				}

				// With two or more tabs, the tab at highlightedIndex is highlighted. With exactly
				// one tab, that tab is highlighted whatever highlightedIndex holds.
				if (tabsLen - 1 > 0) {
					TextView tv = ((TextView) tabContainer.getChildAt(highlightedIndex));
					String text = tv.getText().toString();
					tv.setText(text);
					tv.setBackgroundResource(R.drawable.highlighted_tab_new);
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				} else {
					TextView tv = ((TextView) tabContainer.getChildAt(0));
					String text = tv.getText().toString();
					tv.setText(text);
					tv.setBackgroundResource(R.drawable.highlighted_tab_new);
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ten-second Android countdown whose ticks do nothing; its finish starts the next member
	 * refresh, which in turn creates a new timer on success.
	 */
	public class DraftCountdownTimer extends CountDownTimer {

		public DraftCountdownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if(countdownTimer!=null) {
				countdownTimer.cancel();
			}

			// Each finish queues one LeagueMembersTask, and that task's success replaces
			// countdownTimer with a fresh ten-second timer.
			LeagueMembersTask membersTask = new LeagueMembersTask(leagueId);
			membersTask.execute();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Binds one row per player, with name, team, position and a check box. items is the same list
	 * object as allPlayers, so check box changes update the data the Set Priorities button reads.
	 */
	public class PlayerAdapter extends BaseAdapter {


		private LayoutInflater inflater;
		private ArrayList<PreDraftAllPlayerData> items = new ArrayList<>();

		public PlayerAdapter(Context context, ArrayList<PreDraftAllPlayerData> allPlayers) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = allPlayers;
		}


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Row ids are positions, so they change whenever the list is re-sorted by a reload.
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {


			// Recycled rows keep their holder, but the check box tag is reset to the current item
			// on every bind, so clicks act on the player now shown.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_pre_next_player, parent, false);

				PlayerViewHolder holder = new PlayerViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.tvNextPlayerTitle);
				holder.country = (TextView) convertView.findViewById(R.id.tvNextPlayerCountry);
				holder.position = (TextView) convertView.findViewById(R.id.tvNextPlayerPosition);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDefinePlayerPriorities);

				convertView.setTag(holder);
				holder.checkBox.setTag(items.get(pos));
			} else {
				PlayerViewHolder holder = (PlayerViewHolder) convertView.getTag();
				holder.checkBox.setTag(items.get(pos));
			}

			try {
				final PlayerViewHolder holder = (PlayerViewHolder) convertView.getTag();
				holder.title.setText(PlayerTextUtils.formatInitialName(items.get(pos).getPlayerName().trim()));
				holder.country.setText(items.get(pos).getTeamShortName());
				holder.position.setText(PlayerTextUtils.abbreviatePosition(items.get(pos).getPlayerCategory().trim()));
				holder.checkBox.setFocusable(false);

				if (items.get(pos).getPlayerIsSelected() == 1
						&& items.get(pos).isSelected() == true) {
					((PreDraftAllPlayerData) holder.checkBox
							.getTag()).setSelected(true);
				}


				// The listener is replaced on every bind. Checking adds to selectedCount until it
				// reaches 15; a sixteenth check is undone with a toast. Unchecking subtracts one.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PreDraftAllPlayerData preDraftAllPlayerData = (PreDraftAllPlayerData) holder.checkBox
								.getTag();

						if (holder.checkBox.isChecked()) {
							if (selectedCount < 15) {
								preDraftAllPlayerData.setSelected(true);
								selectedCount++;
							} else {
								holder.checkBox.setChecked(false);
								Toast.makeText(
										PreHalfHourDraftActivity.this,
										"You can not select more than 15 players...!",
										Toast.LENGTH_LONG).show();
							}
						} else {
							selectedCount--;
							preDraftAllPlayerData.setSelected(false);
						}
					}
				});

				// setChecked does not trigger the click listener, so binding a row never changes
				// selectedCount.
				holder.checkBox.setChecked(items.get(pos).isSelected());
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches the row's views in the row's tag so getView does not look them up again on
		 * recycled rows.
		 */
		class PlayerViewHolder {
			private TextView title;
			private TextView country;
			private TextView position;
			private CheckBox checkBox;

		}
	}
}
