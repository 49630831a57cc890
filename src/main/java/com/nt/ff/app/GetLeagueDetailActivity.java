/*
 * Opens a league's detail by fetching it from the web service and then forwarding to another
 * screen chosen by the incoming page type. onCreate reads the intent extras, wires the back and
 * reload controls, and starts LeagueDetailTask when the network is available, otherwise it shows a
 * no-internet dialog. The task posts the league id on a worker thread, parses each returned league
 * into the shared leagueData, and sets resultCode and resultMessage, which onPostExecute then
 * reads on the UI thread. On code 0 it forwards the first parsed league to MyLeagueActivity or
 * PreHalfHourDraftActivity and finishes. Any other code shows a message and the reload button,
 * which runs the same task again.
 */
package com.nt.ff.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;
import com.nt.ff.app.setter_getter.OpenLeagueData;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLeagueDetailActivity extends Activity {
    private ProgressBar progressBar;
    /**
     * Filled by the task's worker thread and handed on whole as the "LeagueArray" extra. Items are
     * only ever added here, and item 0 supplies the dates and the forwarded position.
     */
    private MyLeagueData leagueData = new MyLeagueData();
    /**
     * Selects the route in onPostExecute, where it is compared case-insensitively against fixed
     * page type strings.
     */
    private String pageType;
    /**
     * Read from the intent only when pageType is "FromOpenLeague" and null otherwise; only the
     * matching branch of onPostExecute reads it.
     */
    private OpenLeagueData openLeagueData;
    private TextView noDataView;
    private ImageView reloadButton;
    /**
     * Replaced by the "NotificationMessage" extra in onCreate, and only the pre-draft branch reads
     * it.
     */
    private String notificationMessage = "";
    /**
     * Replaced by the "LeagueId" extra in onCreate. It is sent in every request, including
     * reloads, and is used to pick the joined league out of openLeagueData.
     */
    private String leagueId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar, progress bar, no-data text and reload button looked up below all come from
        // this layout.
        setContentView(R.layout.activity_dummy_fb_share);
        // One screen-view hit is sent per creation; onStart and onStop report the activity
        // lifecycle separately.
        Tracker t = ((Application) getApplication()).getTracker();
        t.setScreenName("GetLeagueDetailActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        ((Toolbar) findViewById(R.id.toolbarFBDummy)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras must be read before the task starts, because the task and onPostExecute use
        // leagueId, pageType and notificationMessage.
        pageType = getIntent().getStringExtra("page_type");
        leagueId = getIntent().getStringExtra("LeagueId");
        notificationMessage = getIntent().getStringExtra("NotificationMessage");
        if (pageType.equalsIgnoreCase("FromOpenLeague")) {
            openLeagueData = (OpenLeagueData) getIntent().getSerializableExtra("OpenLeagueData");
        }

        noDataView = (TextView) findViewById(R.id.tvNoDataFound);
        progressBar = (ProgressBar) findViewById(R.id.progressBarFBDummyShare);
        reloadButton = (ImageView) findViewById(R.id.ivReload);
        // Each reload checks the network again, so without a connection only the dialog appears
        // and no task is started.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(GetLeagueDetailActivity.this)) {
                    new LeagueDetailTask("", leagueId, GetLeagueDetailActivity.this).execute();
                } else {
                    new MessageDialog(GetLeagueDetailActivity.this, R.string.no_internet);
                }
            }
        });

        // First load. The reload listener above runs the same check and uses the same arguments.
        if (AppUtils.isNetworkAvailable(this)) {
            new LeagueDetailTask("", leagueId, this).execute();
        } else {
            new MessageDialog(this, R.string.no_internet);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the time this screen was
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Builds its request parameters once, in the constructor. Results go to the outer views
     * through resultCode: 0 success, 1 blank response, 902 connection failure, 903 any other
     * exception, and any other server errorcode (901 when it is absent) goes to the last branch of
     * onPostExecute.
     */
    public class LeagueDetailTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        private int resultCode = 0;
        private String resultMessage = "";
        /**
         * Used only to read the no-data string resource when the response is blank.
         */
        private Context context;

        public LeagueDetailTask(String userId, String leagueId, Context context) {
            // Parameters go in the order user id, then league id; both callers pass an empty user
            // id.
            requestParams.add(new RequestParam(ApiContract.MyLeagueParams.userIdKey, userId));
            requestParams.add(new RequestParam(ApiContract.MyLeagueParams.leagueIdKey, leagueId));
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the previous error text and reload button, so a rerun started from reload
            // shows only the progress bar while it loads.
            noDataView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // join makes doInBackground return only after the worker thread ends. That join also
            // makes the worker's writes to resultCode, resultMessage and leagueData visible to
            // onPostExecute.
            try {
                // The request runs on its own thread; this task waits for it to finish
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Posts the parameters as a form to the URL built for the my-league
                            // method and returns the body as a string.
                            String response = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(ApiContract.MyLeagueParams.myLeagueMethod), requestParams);
                            // A blank body skips JSON parsing and sets code 1 with the no-data
                            // message further down.
                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without "errorcode" counts as 901, which onPostExecute
                                // shows as an error with the reload button.
                                resultCode = jsonObject.optInt("errorcode", 901);
                                resultMessage = jsonObject.optString("message");
                                // Leagues are parsed only on code 0. A missing data array makes
                                // getJSONArray throw, and the outer catch turns that into 903.
                                if (resultCode == 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray(ApiContract.MyLeagueParams.dataKey);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each league has its own try, so one malformed entry is
                                        // logged and skipped while the others are kept. The item
                                        // is added only at the end, once every field has been set.
                                        try {
                                            JSONObject jObject = jsonArray.getJSONObject(i);
                                            MyLeagueDataItem item = new MyLeagueDataItem();
                                            item.setLeagueID(jObject.getString(ApiContract.MyLeagueParams.leagueIdItemKey));
                                            item.setLeagueName(jObject.getString(ApiContract.MyLeagueParams.leagueNameKey));
                                            item.setTournamentID(jObject.getString(ApiContract.MyLeagueParams.leagueTourIdKey));
                                            item.setTournamentName(jObject.getString(ApiContract.MyLeagueParams.tourNameKey));
                                            item.setTour_type(jObject.getString(ApiContract.MyLeagueParams.tourTypeKey));
                                            item.setTournamentStartDate(jObject.getString(ApiContract.MyLeagueParams.tourStartDateKey));
                                            item.setTournamentEndDate(jObject.getString(ApiContract.MyLeagueParams.tourEndDateKey));
                                            item.setDraftDateTime(jObject.getString(ApiContract.MyLeagueParams.leagueDateTimeKey));
                                            item.setLeagueCreatedDateTime(jObject.getString(ApiContract.MyLeagueParams.leagueCreatedDateKey));
                                            // getString returns the value as text and parseInt
                                            // converts it, so "8" becomes 8. Text that is not a
                                            // number throws, and the whole item is skipped.
                                            item.setTotalNoOfTeam(Integer.parseInt(jObject.getString(ApiContract.MyLeagueParams.leagueNoOfTeamKey)));
                                            item.setLeagueType(jObject.getString(ApiContract.MyLeagueParams.leagueTypeKey));
                                            item.setMyRole(jObject.getString(ApiContract.MyLeagueParams.leagueUserTypeKey));
                                            item.setIsLeagueDraftComplete(jObject.getString(ApiContract.MyLeagueParams.leagueCompleteKey));
                                            item.setLeagueDraftCompleteDateTime(jObject.getString(ApiContract.MyLeagueParams.leagueCompleteTimeKey));
                                            item.setTotalMyTeam(Integer.parseInt(jObject.getString(ApiContract.MyLeagueParams.totalMemberKey)));
                                            // isNull is true for both a missing key and a JSON
                                            // null. Both become "", which keeps getString from
                                            // returning the text "null" for a null value.
                                            if (jObject.isNull(ApiContract.MyLeagueParams.winner1Key))
                                                item.setLeagueWinnerFirst("");
                                            else
                                                item.setLeagueWinnerFirst(jObject.getString(ApiContract.MyLeagueParams.winner1Key));
                                            if (jObject.isNull(ApiContract.MyLeagueParams.winner2Key))
                                                item.setLeagueWinnerSecond("");
                                            else
                                                item.setLeagueWinnerSecond(jObject.getString(ApiContract.MyLeagueParams.winner2Key));
                                            item.setIs8PlayerBoughted(jObject.getString(ApiContract.MyLeagueParams.displayLeagueKey));
                                            item.setMatchId(jObject.getString(ApiContract.MyLeagueParams.matchIdKey));
                                            item.setMatchStartDate(jObject.getString(ApiContract.MyLeagueParams.matchStartDateKey));
                                            // The server time is read from the top-level response,
                                            // not from the league, and copied into every item so
                                            // item 0 carries it to onPostExecute.
                                            item.setServerCurrentDateTime(jsonObject.getString(ApiContract.MyLeagueParams.currentTimeKey));
                                            // The join type follows the role: "Admin" in any
                                            // letter case gives "own", and any other role gives
                                            // "member".
                                            if (jObject.getString(ApiContract.MyLeagueParams.leagueUserTypeKey).equalsIgnoreCase("Admin"))
                                                item.setLeagueJoinType("own");
                                            else
                                                item.setLeagueJoinType("member");

                                            // optJSONArray gives null when the key is missing or
                                            // is not an array. In that case neither the
                                            // availability flag nor the score list is set on the
                                            // item.
                                            JSONArray jUserFFScoreArray = jObject.optJSONArray(ApiContract.MyLeagueParams.leagueFfScoreKey);
                                            if (jUserFFScoreArray != null) {
                                                if (jUserFFScoreArray.length() == 0) {
                                                    item.setIsUserFFScoreAvailable(false);
                                                } else {
                                                    item.setIsUserFFScoreAvailable(true);
                                                    item.setUserFFScoreSize(jUserFFScoreArray.length());
                                                    ArrayList<LeagueUserFFScoreDataItem> ffScoreList = new ArrayList<LeagueUserFFScoreDataItem>(jUserFFScoreArray.length());
                                                    // optJSONObject gives null for an element that is
                                                    // not an object, so the optString calls throw and
                                                    // only that entry is skipped. The list can then hold
                                                    // fewer entries than the size stored above; for
                                                    // example, 3 elements with one string among them
                                                    // give a size of 3 and a list of 2.
                                                    for (int z = 0; z < jUserFFScoreArray.length(); z++) {
                                                        try {
                                                            JSONObject jUserFFScoreObject = jUserFFScoreArray.optJSONObject(z);
                                                            LeagueUserFFScoreDataItem leagueUserFFScoreItem = new LeagueUserFFScoreDataItem();
                                                            // optString returns "" for a missing key, so an
                                                            // absent score field leaves an empty value instead
                                                            // of dropping the entry.
                                                            leagueUserFFScoreItem.setFFScoreFFScoreID(jUserFFScoreObject.optString(ApiContract.MyLeagueParams.ffScoreUserIdKey));
                                                            leagueUserFFScoreItem.setFFScoreUserID(jUserFFScoreObject.optString(ApiContract.MyLeagueParams.userIdItemKey));
                                                            leagueUserFFScoreItem.setFFScoreUserFirstName(jUserFFScoreObject.optString(ApiContract.MyLeagueParams.userFirstNameKey));
                                                            leagueUserFFScoreItem.setFFScoreUserLastName(jUserFFScoreObject.optString(ApiContract.MyLeagueParams.userLastNameKey));
                                                            leagueUserFFScoreItem.setFFScoreUserFFScore(jUserFFScoreObject.optString(ApiContract.MyLeagueParams.ffScorePointKey));
                                                            ffScoreList.add(leagueUserFFScoreItem);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                    item.setFfscore(ffScoreList);
                                                }
                                            }
                                            leagueData.addItem(item);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Code 1 makes onPostExecute show this message with the reload
                                // button.
                                resultCode = 1;
                                resultMessage = context.getResources().getString(R.string.response_no_data_found);
                            }
                        } catch (ConnectException e) {
                            resultCode = 902;
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Catches anything else, including a body that is not valid JSON; it
                            // is shown as the try-again message.
                            resultCode = 903;
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            if (resultCode == 0) {
                try {
                    // A date string not in this pattern makes parse throw, and the catch below
                    // shows an error with the reload button instead of opening a screen.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    // d1 is the server's current time and d2 the draft time, both taken from item
                    // 0. Only the pre-draft branch compares them, but every route needs both
                    // strings to parse.
                    Date d1 = sdf.parse(leagueData.getItem(0).getServerCurrentDateTime());
                    Date d2 = sdf.parse(leagueData.getItem(0).getDraftDateTime());
                    Calendar now = Calendar.getInstance();
                    now.setTime(sdf.parse(leagueData.getItem(0).getServerCurrentDateTime()));
                    Calendar less30Min = Calendar.getInstance();
                    less30Min.setTime(sdf.parse(leagueData.getItem(0).getDraftDateTime()));

                    // Each push route opens MyLeagueActivity on item 0 with a tab index: my_team
                    // uses 2, players and player_exchange use 3, and plain notification uses 0.
                    // The FromOpenLeague route passes no tab.
                    if (pageType.equalsIgnoreCase("from_push_Notification_my_team")) {
                        Intent myLeagueActivity = new Intent(GetLeagueDetailActivity.this, MyLeagueActivity.class);
                        myLeagueActivity.putExtra("page_type", "from_push_Notification_my_team");
                        myLeagueActivity.putExtra("LeagueArray", leagueData);
                        myLeagueActivity.putExtra("TabPositionForMyLeagueDetail", 2);
                        myLeagueActivity.putExtra("ItemPosition", 0);
                        startActivity(myLeagueActivity);
                        // finish removes this loading screen, so going back from the opened screen
                        // does not return to it.
                        finish();
                    } else if (pageType.equalsIgnoreCase("FromOpenLeague")) {
                        // The joined league is picked out of the open-league list by its id, so
                        // that item 0 of both lists handed on (with the fetched leagueData) is it.
                        OpenLeagueData joinedLeague = new OpenLeagueData();
                        // Matching uses exact equals on the id string. Every matching league is
                        // added, and with no match an empty OpenLeagueData is still handed on.
                        for (int i = 0; i < openLeagueData.getItemCount(); i++) {
                            if (openLeagueData.getItem(i).getLeagueID().equals(leagueId)) {
                                joinedLeague.addItem(openLeagueData.getItem(i));
                            }
                        }
                        Intent myLeagueActivity = new Intent(GetLeagueDetailActivity.this, MyLeagueActivity.class);
                        myLeagueActivity.putExtra("page_type", "FromOpenLeague");
                        myLeagueActivity.putExtra("OpenLeagueData", joinedLeague);
                        myLeagueActivity.putExtra("LeagueArray", leagueData);
                        myLeagueActivity.putExtra("ItemPosition", 0);
                        startActivity(myLeagueActivity);
                        finish();
                    } else if (pageType.equalsIgnoreCase("from_push_Notification_players")) {
                        Intent myLeagueActivity = new Intent(GetLeagueDetailActivity.this, MyLeagueActivity.class);
                        myLeagueActivity.putExtra("page_type", "from_push_Notification_players");
                        myLeagueActivity.putExtra("LeagueArray", leagueData);
                        myLeagueActivity.putExtra("TabPositionForMyLeagueDetail", 3);
                        myLeagueActivity.putExtra("ItemPosition", 0);
                        startActivity(myLeagueActivity);
                        finish();
                    } else if (pageType.equalsIgnoreCase("from_push_Notification_player_exchange")) {
                        Intent myLeagueActivity = new Intent(GetLeagueDetailActivity.this, MyLeagueActivity.class);
                        myLeagueActivity.putExtra("page_type", "from_push_Notification_player_exchange");
                        myLeagueActivity.putExtra("LeagueArray", leagueData);
                        myLeagueActivity.putExtra("TabPositionForMyLeagueDetail", 3);
                        myLeagueActivity.putExtra("ItemPosition", 0);
                        startActivity(myLeagueActivity);
                        finish();
                    } else if (pageType.equalsIgnoreCase("from_push_Notification")) {
                        Intent myLeagueActivity = new Intent(GetLeagueDetailActivity.this, MyLeagueActivity.class);
                        myLeagueActivity.putExtra("page_type", "from_push_Notification");
                        myLeagueActivity.putExtra("LeagueArray", leagueData);
                        myLeagueActivity.putExtra("TabPositionForMyLeagueDetail", 0);
                        myLeagueActivity.putExtra("ItemPosition", 0);
                        startActivity(myLeagueActivity);
                        finish();
                    } else if (pageType.equalsIgnoreCase("from_push_Notification_pre_draft")) {
                        // Acts only when the message contains this exact text. If it does not, or
                        // if pageType matches no branch, the screen is left with the progress bar
                        // hidden and no text or reload button.
                        if (notificationMessage.contains("starts in 30 min. Select the players you like to bid!")) {
                            // compareTo is negative when the server time is before the draft time.
                            // For example, a server time of 10:00 and a draft at 10:30 open the
                            // pre-draft screen, while 10:30 or later shows the "over" text without
                            // a reload button.
                            if (d1.compareTo(d2) < 0) {
                                Intent preDraftActivity = new Intent(GetLeagueDetailActivity.this, PreHalfHourDraftActivity.class);
                                preDraftActivity.putExtra("page_type", "from_push_Notification_pre_draft");
                                preDraftActivity.putExtra("LeagueArray", leagueData);
                                preDraftActivity.putExtra("ItemPosition", 0);
                                preDraftActivity.putExtra("Tag", "PreDraft");
                                startActivity(preDraftActivity);
                                finish();
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setText(String.format("Pre Draft for %s is over.", leagueData.getItem(0).getLeagueName()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached by a date that fails to parse or by anything thrown while building
                    // or starting the next screen.
                    e.printStackTrace();
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText(R.string.msg_try_again);
                    reloadButton.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == 1) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(resultMessage);
                reloadButton.setVisibility(View.VISIBLE);
            } else if (resultCode == 903) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(R.string.msg_try_again);
                reloadButton.setVisibility(View.VISIBLE);
            } else if (resultCode == 902) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(R.string.msg_time_out);
                reloadButton.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                if (AppUtils.isNotBlank(resultMessage))
                    noDataView.setText(resultMessage);
                else
                    noDataView.setText(R.string.msg_try_again);
                reloadButton.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }
}
