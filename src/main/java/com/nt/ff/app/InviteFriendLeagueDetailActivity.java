/*
 * Shows one league reached through an invitation code and lets the user accept or reject that
 * invitation. onCreate reads the code from the launching intent, wires the toolbar and view
 * fields, and starts FetchLeagueDetailTask. That task posts the code to the league service and
 * fills the shared leagueItems list from the JSON reply. On success it fills the action-bar header
 * and calls bindLeagueData, which shows the first item and attaches accept and reject handlers
 * that start UpdateMemberTask. Each task waits on a second worker thread inside doInBackground and
 * reports its outcome through an integer errorCode read in onPostExecute.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.OpenLeagueDataItem;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate assigns the view fields, and both background tasks then read them; leagueItems is
 * refilled by each fetch, and only its first element is ever displayed.
 */
public class InviteFriendLeagueDetailActivity extends AppCompatActivity {

    // Widgets
    private ArrayList<OpenLeagueDataItem> leagueItems = new ArrayList<>();
    /**
     * Custom action-bar layout added to the toolbar in onCreate; the fetch task's onPostExecute
     * looks up the coin and title text views inside it, so it must be inflated before that task
     * finishes.
     */
    private ViewGroup actionBarView;
    private ProgressBar progressBar;
    /**
     * Shown in place of the body whenever a fetch ends with a non-zero code; for server code 1 it
     * carries the server's message as its text.
     */
    private TextView noDataView,
            leagueTitleView,
            leagueOwnerView,
            tournamentTitleView,
            entryFeeView,
            draftDaysView,
            firstWinPriceView,
            totalTeamView,
            openPositionsView;
    private Button acceptButton, rejectButton;
    private LinearLayout contentLayout,
            highlightedLayout;
    private RelativeLayout bodyLayout;

    /**
     * Shows or hides the three body containers together; the argument is a View visibility
     * constant such as View.GONE, passed straight to each container.
     */
    private void setBodyVisibility(int isVisible) {
        contentLayout.setVisibility(isVisible);
        highlightedLayout.setVisibility(isVisible);
        bodyLayout.setVisibility(isVisible);
    }

    /**
     * Bind all data to widget.
     */
    private void bindLeagueData(final ArrayList<OpenLeagueDataItem> items) {
        // Bind league title
        leagueTitleView.setText(items.get(0).getLeagueName());
        // Bind owner name
        leagueOwnerView.setText(String.format("(by: %s)",
                PlayerTextUtils.formatDottedName(items.get(0).getOwnerFirstName() + " " + items.get(0).getOwnerLastName())));

        // Bind tournament title
        tournamentTitleView.setText(items.get(0).getTournamentName());
        // Bind entry fee
        int priceFee = Application.preferences.getSettingEntryFeeForLeague();
        // The entry fee comes from stored app settings, not from the league item, so every league
        // shows the same fee; for a setting of 50 the text is the resource label followed by "50
        // C".
        entryFeeView.setText(String.format("%s %d C", getResources().getString(R.string.open_league_entry_fee), priceFee));

        // Bind draft days
        String strCurrentDate = null;
        // The current time is taken from the server reply rather than the device clock, so the
        // draft timing is measured against server time.
        String strDraftDate = null;
        Date myCurrentDate = null;
        Date myDraftDate = null;
        // DateFormat.parse reads from the start of the string, so any text after the minutes is
        // ignored, while a string that does not begin in this shape throws ParseException;
        // Locale.US keeps parsing independent of the device locale.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            strCurrentDate = items.get(0).getCurrentServerDateTime();
            strDraftDate = items.get(0).getDraftDateTime();
            myCurrentDate = format.parse(strCurrentDate);
            myDraftDate = format.parse(strDraftDate);
            draftDaysView.setText(AppUtils.describeDraftTiming(myCurrentDate, myDraftDate));
        } catch (ParseException e) {
            // On a malformed timestamp the draft-days view keeps whatever text it already had and
            // the rest of the binding still runs.
            e.printStackTrace();
        }

        // Bind first win price
        int firstWinPrice = Application.preferences.getSettingWinFirstAmount();
        firstWinPriceView.setText(String.format("%s %d C", getResources().getString(R.string.open_league_first_win_price), firstWinPrice));

        // Bind total team
        int totalJoinedOpenLeague = Integer.parseInt(items.get(0).getTotalJoinedOpenLeague());
        // Open positions are the team limit minus the members already joined: a limit of "10" with
        // "4" joined gives 6. Both fields must be numeric strings, because optString yields an
        // empty string for a missing key and Integer.parseInt then throws NumberFormatException.
        int totalNoOfTeam = Integer.parseInt(items.get(0).getTotalNoOfTeam()) - totalJoinedOpenLeague;
        // The total shows the raw team-limit string, not the value after subtraction.
        totalTeamView.setText(String.format("%s %s", getResources().getString(R.string.open_league_total_team), items.get(0).getTotalNoOfTeam()));
        // Bind open position
        openPositionsView.setText(String.format("%s %d", getResources().getString(R.string.open_league_open_positions), totalNoOfTeam));

        // Accept button
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the click does nothing and shows no message.
                if (AppUtils.isNetworkAvailable(InviteFriendLeagueDetailActivity.this)) {
                    // Accept and reject send the same parameters apart from the status word, which
                    // UpdateMemberTask also uses to pick its success text; the user's full name is
                    // compacted and then passed through AppUtils.fixUtf8ToLatin1 before sending.
                    new UpdateMemberTask(items.get(0).getLeagueOwnerID(), Application.preferences.getUserID(),
                            items.get(0).getLeagueID(),
                            AppUtils.fixUtf8ToLatin1(PlayerTextUtils.formatCompactName(Application.preferences.getUserFirstName() +
                                    " " + Application.preferences.getUserLastName())), "Accepted").execute();
                }
            }
        });

        // Reject button
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(InviteFriendLeagueDetailActivity.this)) {
                    new UpdateMemberTask(items.get(0).getLeagueOwnerID(), Application.preferences.getUserID(),
                            items.get(0).getLeagueID(),
                            AppUtils.fixUtf8ToLatin1(PlayerTextUtils.formatCompactName(Application.preferences.getUserFirstName() +
                                    " " + Application.preferences.getUserLastName())), "Rejected").execute();
                }
            }
        });
    }

    /**
     * Sets RESULT_OK with the launching intent as result data and finishes; the toolbar navigation
     * icon also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Activity create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_league_detail);

        /*/////////////////////////////////////////////////////////////////////////////////////
                     G O O G L E   A N A L Y T I C S  ^^^^^^^^^^^^^^^^^^^^^^^^
        ////////////////////////////////////////////////////////////////////////////////////*/
        Application application = (Application) getApplication();
        // Sends one screen-view hit each time the activity is created, labelled with this
        // activity's class name.
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("InviteFriendLeagueDetailActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Every view field is assigned only inside this branch, so when this first network check
        // fails the widgets stay unassigned and only the dialog is shown.
        if (AppUtils.isNetworkAvailable(InviteFriendLeagueDetailActivity.this)) {
            // Get Extra
            Intent intent = getIntent();
            // The league code to look up arrives under the extra key "IsCodeAvail".
            String strLeagueCode = intent.getStringExtra("IsCodeAvail");

            // Initialization
            actionBarView = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.row_custom_actionbar_home, null);
            progressBar = (ProgressBar) findViewById(R.id.processInviteFriendLeagueDetail);
            //View tool bar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarInviteFriendLeagueDetail);
            toolbar.setTitle("");
            // The inflated action bar is added to the toolbar with an empty standard title; its
            // own title text view is filled only after the fetch succeeds.
            toolbar.addView(actionBarView);
            setSupportActionBar(toolbar);
            // The navigation icon goes through onBackPressed, so it returns the same result as the
            // Back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Initialize View widget
            contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
            highlightedLayout = (LinearLayout) findViewById(R.id.linearLayoutHighlighted);
            bodyLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBody);

            noDataView = (TextView) findViewById(R.id.tvNoDataFound);
            leagueTitleView = (TextView) findViewById(R.id.tvLeagueTitle);
            leagueOwnerView = (TextView) findViewById(R.id.tvLeagueWhoIsCreate);

            tournamentTitleView = (TextView) findViewById(R.id.tvTournamentTitle);
            entryFeeView = (TextView) findViewById(R.id.tvOpenLeagueEntryFee);
            draftDaysView = (TextView) findViewById(R.id.tvOpenLeagueDays);
            firstWinPriceView = (TextView) findViewById(R.id.tvFirstWinPrice);
            totalTeamView = (TextView) findViewById(R.id.tvTotalTeam);
            openPositionsView = (TextView) findViewById(R.id.tvOpenInvite);
            acceptButton = (Button) findViewById(R.id.btnAccept);
            rejectButton = (Button) findViewById(R.id.btnReject);

            // Fetch the league detail
            if (AppUtils.isNetworkAvailable(InviteFriendLeagueDetailActivity.this)) {
                // A blank code skips the fetch and shows the same no-internet dialog as the
                // offline case.
                if (AppUtils.isNotBlank(strLeagueCode)) {
                    new FetchLeagueDetailTask(Application.preferences.getUserID(), strLeagueCode).execute();
                } else {
                    new MessageDialog(InviteFriendLeagueDetailActivity.this, R.string.no_internet);
                }
            } else {
                new MessageDialog(InviteFriendLeagueDetailActivity.this, R.string.no_internet);
            }

            // If no internet connection then display error message.
        } else {
            new MessageDialog(InviteFriendLeagueDetailActivity.this, R.string.no_internet);
        }
    }

    /*////////////////////////////////////////////////////////////////////////////////////
           G O O G L E   A N A L Y T I C S  ^^^^^^^^^^^^^^^^^^^^^^^^
    ////////////////////////////////////////////////////////////////////////////////////*/

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Google Analytics sees when the activity
        // starts and stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /*/////////////////////////////////////////////////////////////////////////////////////
           G E T   L E A G U E   B Y   L E A G U E   C O D E
    /////////////////////////////////////////////////////////////////////////////////////*/
    private class FetchLeagueDetailTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread in fetchLeagueDetail and read in onPostExecute; it stays 0
         * when the reply is blank, which onPostExecute turns into 903 if no items were loaded.
         */
        private int errorCode = 0;
        private String message = "";
        List<RequestParam> params = new ArrayList<>();

        /**
         * Builds the four form fields once; the league id and tournament id are sent empty,
         * leaving the user id and code as the only filled values.
         */
        public FetchLeagueDetailTask(String userID, String strLeagueCode) {
            params.add(new RequestParam(WebServiceClient.ApiContract.GetLeagueParams.userIdKey, userID));
            params.add(new RequestParam(WebServiceClient.ApiContract.GetLeagueParams.leagueIdKey, ""));
            params.add(new RequestParam(WebServiceClient.ApiContract.GetLeagueParams.tourIdKey, ""));
            params.add(new RequestParam(WebServiceClient.ApiContract.GetLeagueParams.leagueCodeKey, strLeagueCode));
        }

        /**
         * Sending request to server.
         */
        protected Void fetchLeagueDetail(Void... unused) {
            // Runs the request on a new thread and joins it, so this method, and doInBackground
            // with it, returns only after parsing ends; join also makes the thread's writes to
            // errorCode, message and leagueItems visible to onPostExecute.
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestUrl = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.GetLeagueParams.getLeagueMethod);
                            String response = WebServiceClient.postFormWithParams(requestUrl, params);

                            // If result received then process it.
                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jObject = new JSONObject(response);
                                // Codes: 0 is success, 1 is a server-reported error with a
                                // message, 901 means the response had no errorcode, 902 is a
                                // connection failure and 903 is any other failure. onPostExecute
                                // shows the no-data text for 901 and any other code.
                                errorCode = jObject.optInt("errorcode", 901);

                                // Set message and clear old values if any.
                                message = jObject.optString("message");
                                // Clearing before the code is checked means any non-blank reply
                                // drops items from an earlier fetch, even when the reply reports
                                // an error.
                                leagueItems.clear();

                                // If no error then process the result.
                                if (errorCode == 0) {
                                    // getJSONArray throws if the data key is missing or is not an
                                    // array; the general catch below turns that into code 903.
                                    JSONArray jArray = jObject.getJSONArray(WebServiceClient.ApiContract.GetLeagueParams.dataKey);
                                    // Each array element becomes one OpenLeagueDataItem; missing
                                    // keys give empty strings through optString rather than
                                    // exceptions.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObj = jArray.getJSONObject(i);
                                        OpenLeagueDataItem leagueItem = new OpenLeagueDataItem();

                                        leagueItem.setLeagueOwnerID(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueUserIdKey));
                                        leagueItem.setLeagueID(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueIdItemKey));
                                        leagueItem.setLeagueName(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueNameKey));
                                        leagueItem.setLeagueType(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueTypeKey));
                                        leagueItem.setLeagueCreatedDateTime(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueCreatedDateKey));
                                        leagueItem.setUserJoinLeagueStatus(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.userMemberKey));

                                        leagueItem.setTournamentID(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueTourIdKey));
                                        leagueItem.setTournamentName(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.tourNameKey));
                                        leagueItem.setTournamentStartDate(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.tourStartDateKey));
                                        leagueItem.setTournamentEndDate(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.tourEndDateKey));
                                        leagueItem.setDraftDateTime(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueDateTimeKey));
                                        leagueItem.setOwnerFirstName(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.userFirstNameKey));
                                        leagueItem.setOwnerLastName(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.userLastNameKey));
                                        leagueItem.setTotalNoOfTeam(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueNoOfTeamKey));
                                        leagueItem.setMyRole(jObj.optString(WebServiceClient.ApiContract.GetLeagueParams
                                                .leagueUserTypeKey));
                                        leagueItem.setDraftCompleteStatus(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueCompleteKey));
                                        leagueItem.setDraftCompleteDateTime(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.leagueCompleteTimeKey));
                                        leagueItem.setTotalJoinedOpenLeague(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.totalMemberKey));
                                        leagueItem.setMatchId(jObj.optString(WebServiceClient.ApiContract.GetLeagueParams
                                                .matchIdKey));
                                        leagueItem.setMatchStartDate(jObj.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.matchStartDateKey));
                                        // The server time is sent once at the top level of the response.
                                        leagueItem.setCurrentServerDateTime(jObject.optString(WebServiceClient.ApiContract
                                                .GetLeagueParams.currentTimeKey));
                                        leagueItems.add(leagueItem);
                                    }
                                }
                            }
                        } catch (ConnectException ne) {
                            // ConnectException is caught before Exception so a connection failure
                            // reports 902 and gets the time-out dialog instead of the general 903
                            // handling.
                            errorCode = 902;
                            ne.printStackTrace();
                        } catch (Exception e) {
                            errorCode = 903;
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
                // An InterruptedException from join lands in the outer catch, leaving errorCode as
                // the worker had set it so far.
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            return fetchLeagueDetail(unused);
        }

        @Override
        protected void onPreExecute() {
            // Hides the no-data text and the body while loading, so only the progress bar shows
            // until onPostExecute decides what to reveal.
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            setBodyVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);

            // A success code with no items, including a blank reply that never changed the code,
            // is treated as failure 903, so the get(0) calls below never run on an empty list; for
            // example, errorcode 0 with an empty data array shows the no-data text.
            if (errorCode == 0 && leagueItems.isEmpty()) {
                errorCode = 903;
            }
            // If no error then fill the league detail by calling the bindLeagueData() method.
            if (errorCode == 0) {
                noDataView.setVisibility(View.GONE);
                setBodyVisibility(View.VISIBLE);
                // Display no of coins in action header.
                TextView tvCoins = (TextView) actionBarView.findViewById(R.id.tvCoin);
                DecimalFormat formatter;
                String totalCoin = null;
                if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                    // DecimalFormat applies the last grouping interval of the pattern, three
                    // digits here, throughout, so a stored coin value of "1234567" shows as
                    // 1,234,567 in a comma-grouping locale, with no decimals.
                    formatter = new DecimalFormat("##,##,##0");
                    totalCoin = formatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
                }
                // When no coin value is stored, totalCoin stays null and the coin text shows
                // empty.
                tvCoins.setText(totalCoin);

                // Open "Get Coin" page.
                tvCoins.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // going to coin purchase activity.
                        Log.e("startActivityForResult", "InviteFriendLeagueDetailActivity.java to GetCoinsActivity.java");
                        Intent intent = new Intent(InviteFriendLeagueDetailActivity.this, GetCoinsActivity.class);
                        // Opens the coin purchase screen with request code 0.
                        startActivityForResult(intent, 0);
                    }
                });
                tvCoins.setVisibility(View.VISIBLE);
                TextView tvTitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
                tvTitle.setText(String.format("%s", leagueItems.get(0).getLeagueName()));
                // Body widgets are filled only after the list is known to be non-empty.
                bindLeagueData(leagueItems);
            } else if (errorCode == 1) {
                noDataView.setVisibility(View.VISIBLE);
                // Code 1 puts the server's own message text in the no-data view.
                noDataView.setText(message);
                setBodyVisibility(View.GONE);
            } else if (errorCode == 903) {
                noDataView.setVisibility(View.VISIBLE);
            } else if (errorCode == 902) {
                // A connection failure shows a time-out dialog as well as the no-data text.
                new MessageDialog(InviteFriendLeagueDetailActivity.this, R.string.msg_time_out);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                // Covers 901 (no errorcode in the reply) and any other unlisted code with the
                // plain no-data text.
                noDataView.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    /*/////////////////////////////////////////////////////////////////////////////////////
           U P D A T E   I N V I T A T I O N   S T A T U S
    /////////////////////////////////////////////////////////////////////////////////////*/
    public class UpdateMemberTask extends AsyncTask<Void, Void, Void> {
        /**
         * The raw reply is kept in a field so the worker thread can log it on success.
         */
        private String response;
        /**
         * Set by the worker thread: a blank reply or any exception other than ConnectException
         * gives 903, and a ConnectException gives 902.
         */
        private int errorCode = 0;
        /**
         * status holds the word passed by the caller and picks the success text in showResult;
         * statusMessage stays null unless status is "Accepted" or "Rejected", ignoring case.
         */
        private String message = "", status, statusMessage;
        /**
         * Created in onPreExecute and dismissed at the start of showResult, before any result
         * dialog appears.
         */
        private LoadingDialog progressDialog;
        List<RequestParam> params = new ArrayList<>();

        /**
         * The five form fields are built once; creatorID is the league owner's id from the fetched
         * item, and status is the invitation decision word.
         */
        UpdateMemberTask(String creatorID, String userID, String LeagueID, String userName, String status) {
            params.add(new RequestParam(WebServiceClient.ApiContract.ChangeMemberStatusParams.userIdOwnerKey, creatorID));
            params.add(new RequestParam(WebServiceClient.ApiContract.ChangeMemberStatusParams.userIdKey, userID));
            params.add(new RequestParam(WebServiceClient.ApiContract.ChangeMemberStatusParams.userFullNameKey, userName));
            params.add(new RequestParam(WebServiceClient.ApiContract.ChangeMemberStatusParams.leagueIdKey, LeagueID));
            params.add(new RequestParam(WebServiceClient.ApiContract.ChangeMemberStatusParams.inviteStatusKey, status));
            this.status = status;
        }

        /**
         * Sending request to server.
         */
        protected Void sendRequest(Void... unused) {
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestUrl = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.ChangeMemberStatusParams.changeMemberStatusMethod);
                            response = WebServiceClient.postFormWithParams(requestUrl, params);

                            // If result received then process it.
                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jObject = new JSONObject(response);
                                errorCode = jObject.optInt("errorcode", 901);

                                // Set message.
                                message = jObject.optString("message");
                                if (errorCode == 0) {
                                    // The full reply is logged only on success.
                                    Log.w("Update Member Res.", response);
                                }
                            } else {
                                // Unlike the fetch task, an empty reply sets 903 here, so the user
                                // sees the try-again message.
                                errorCode = 903;
                            }
                        } catch (ConnectException ne) {
                            errorCode = 902;
                            ne.printStackTrace();
                        } catch (Exception e) {
                            errorCode = 903;
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
                // Joining keeps doInBackground from returning before the request finishes and
                // makes the worker's field writes visible to showResult.
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showResult(Void unused) {
            // isShowing prevents dismissing a dialog that was never shown because the activity was
            // already finishing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorCode == 0) {
                if (status.equalsIgnoreCase("Accepted")) {
                    statusMessage = "Invitation accepted.";
                } else if (status.equalsIgnoreCase("Rejected")) {
                    statusMessage = "Invitation rejected.";
                }
                // Confirming the success dialog finishes this activity; unlike the Back path, no
                // RESULT_OK is set here.
                new MessageDialog(InviteFriendLeagueDetailActivity.this, statusMessage,
                        new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
            } else if (errorCode == 1) {
                // Code 1 shows the server's message and leaves this page open, with both buttons
                // still active.
                new MessageDialog(InviteFriendLeagueDetailActivity.this, message,
                        new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {
                            }
                        });
            } else if (errorCode == 100) {
                // Code 100 gets its own not-authorized message; 901 and any other unlisted code
                // fall through with no dialog at all.
                new MessageDialog(InviteFriendLeagueDetailActivity.this, R.string.msg_not_authorize);
            } else if (errorCode == 903) {
                new MessageDialog(InviteFriendLeagueDetailActivity.this, R.string.msg_try_again);
            } else if (errorCode == 902) {
                new MessageDialog(InviteFriendLeagueDetailActivity.this, R.string.msg_time_out);
            }

            // showResult is called from onPostExecute, so this forwards to AsyncTask's own
            // onPostExecute.
            super.onPostExecute(unused);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(Void unused) {
            showResult(unused);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(InviteFriendLeagueDetailActivity.this);
            // The loading dialog is shown only while the activity is not finishing, so no window
            // is opened for an activity that is going away.
            if (!isFinishing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }
    }
}
