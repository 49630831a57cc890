/*
 * Lets the user set up a fantasy league. On launch it checks for a network, puts a custom toolbar
 * with the coin balance on screen, and starts TournamentLoadTask to fill the tournament spinner
 * from the server. Picking a tournament rebuilds the team-count choices and turns the form on or
 * off by comparing server time with the day before the tournament starts. The date and time
 * pickers report back through dateHandler and timeHandler. The invite button validates the form
 * and runs LeagueCreationTask, which then opens InviteFriendActivity for a private league or
 * otherwise returns home. The spinners' listeners, both tasks and onBackPressed share the selected
 * indexes, the tournaments list and pageType.
 */
package com.nt.ff.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.adapter.TournamentSpinnerAdapter;
import com.nt.ff.app.fragment.CalendarTimeDialogFragment;
import com.nt.ff.app.fragment.DatePickerFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.SpinnerNavAdapter;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.SpinnerNavItem;
import com.nt.ff.app.setter_getter.TournamentData;

import java.net.ConnectException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CreateLeagueActivity class will interact directly with user and perform league creation procedures and details preferred for creation by user. This class support inviting friends for tournament leagues.
 */
public class CreateLeagueActivity extends AppCompatActivity {

    /**
     * League type labels loaded from a string array resource. A spinner position is used directly
     * as an index into this array, and validateInputs treats position 0 as "no type chosen".
     */
    private String[] leagueTypeNames;

    private Toolbar toolbar;
    private ViewGroup actionBarView;
    private ScrollView contentScroll;
    private Spinner tournamentSpinner, leagueTypeSpinner, teamCountSpinner;
    private Button inviteButton;
    private ImageView tournamentHint, leagueTypeHint, teamCountHint, leagueNameHint, draftDateHint, draftTimeHint, participationHint;
    private EditText leagueNameEdit;
    private TextView draftDateText, draftTimeText;
    private RadioGroup participationGroup;
    private AppCompatRadioButton teamRadio, adminRadio;

    /**
     * One SpinnerNavItem per entry of leagueTypeNames, in the same order, so a spinner position
     * maps straight back to a name.
     */
    private ArrayList<SpinnerNavItem> leagueTypeItems;
    /**
     * Always starts with the "select number of teams" placeholder at index 0. The later entries
     * are numeric titles from "2" up to the tournament's total, and they are parsed back with
     * Integer.parseInt when the league is submitted.
     */
    private ArrayList<SpinnerNavItem> teamCountItems;
    /**
     * Index 0 is a placeholder TournamentData holding only the "select tournament" label. Unlocked
     * tournaments from the server follow it, so spinner position and list index match.
     */
    private ArrayList<TournamentData> tournaments;

    private SpinnerNavAdapter leagueTypeAdapter, teamCountAdapter;
    private TournamentSpinnerAdapter tournamentAdapter;

    /**
     * Filled only when the invite button passes validation. handleSubmitResult reads it to decide
     * how many friends may be invited.
     */
    private String participationType = "";
    /**
     * Holds the "page_type" intent extra. It decides whether a tournament is preselected after
     * loading and where onBackPressed navigates.
     */
    private String pageType = "";
    /**
     * preselectedTournamentId is read only when pageType is page_type_create_league.
     * createdLeagueData receives the league id string from the creation reply and is forwarded to
     * the invite screen.
     */
    private String preselectedTournamentId,createdLeagueData;

    /**
     * These mirror the spinners' selected positions. A value of 0 always means the placeholder
     * entry, which validateInputs rejects.
     */
    private int selectedTournamentIndex = 0;
    private int selectedLeagueTypeIndex = 0;
    private int selectedTeamCountIndex = 0;

    // Calendar
    private Calendar calendar;
    /**
     * Seeded with today's date in onCreate and sent as the date picker's initial day. The draft
     * time click handler overwrites them with the date it hands to the time picker.
     */
    private int currentYear, currentMonth, currentDay;
    /**
     * The selected date parts are written by dateHandler. The hour, minute and second are written
     * by the time click handler and timeHandler.
     */
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, selectedSecond;
    // Calendar End


    /**
     * Enables or disables field interaction by user.
     * @param active enabled/active value.
     */
    private void setFormEnabled(boolean active) {
        // The tournament spinner is left out, so after one tournament turns the form off the user
        // can still pick another, whose listener calls this again with true.
        leagueTypeSpinner.setEnabled(active);
        teamCountSpinner.setEnabled(active);
        leagueNameEdit.setEnabled(active);
        draftDateText.setEnabled(active);
        draftTimeText.setEnabled(active);
        inviteButton.setEnabled(active);
        participationGroup.setEnabled(active);
        teamRadio.setEnabled(active);
        adminRadio.setEnabled(active);
    }

    /**
     * TournamentLoadTask call webservice API for fetch which tournament is available at current time
     */

    public class TournamentLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created and shown in onPreExecute and dismissed at the start of showTournaments.
         */
        private LoadingDialog progressDialog;
        /**
         * Result code read by showTournaments. 0 means success and 1 shows the server's message.
         * 100 shows the not-authorized text and 902 comes from a connection failure. 903 comes
         * from a blank reply or any other exception, and every remaining code shows the try-again
         * text.
         */
        private int errorCode = 0;
        private String errorMessage = "";
        private String response;

        /**
         * Does the request on a separate thread and joins it. Because of the join, this method
         * returns only after errorCode, errorMessage and tournaments have been set, and
         * onPostExecute then reads them.
         */
        protected Void fetchTournaments(Void... voids) {
            try {
                Thread bgThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Builds the endpoint URL for the tournament method, then posts it
                            // without parameters.
                            String url = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.TournamentParams.getTournamentMethod);
                            response = WebServiceClient.postForResponse(url);
                            Log.e("Result == >", response + "");
                            // A blank reply is reported as 903.
                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply without "errorcode" is treated as 901. showTournaments
                                // reports 901 and any other code it does not list with a
                                // try-again dialog.
                                errorCode = jsonObject.optInt("errorcode", 901);
                                errorMessage = jsonObject.optString("message");
                                // The list is reset and the placeholder re-added before parsing,
                                // so index 0 is the "select tournament" row even when the reply
                                // carries an error code.
                                tournaments.clear();
                                tournaments.add(new TournamentData("" + getResources().getString(R.string.select_tournament)));
                                // Entries are parsed only on code 0. For any other code the
                                // spinner will hold just the placeholder, although showTournaments
                                // shows a dialog instead of the form in that case.
                                if (errorCode == 0) {
                                    JSONArray tournamentArray = jsonObject.getJSONArray(WebServiceClient.ApiContract.TournamentParams.dataKey);
                                    for (int i = 0; i < tournamentArray.length(); i++) {
                                        JSONObject tournObj = tournamentArray.getJSONObject(i);
                                        TournamentData tdata = new TournamentData();
                                        tdata.setTournamentID(tournObj.optString(WebServiceClient.ApiContract.TournamentParams.tourIdKey));
                                        tdata.setTour_type(tournObj.optString(WebServiceClient.ApiContract.TournamentParams.tourTypeKey));
                                        tdata.setTournamentName(tournObj.optString(WebServiceClient.ApiContract.TournamentParams.tourNameKey));
                                        tdata.setTournamentStartDate(tournObj.optString(WebServiceClient.ApiContract.TournamentParams.tourStartDateKey));
                                        // The team total arrives as a string and goes through
                                        // Integer.parseInt. A missing or non-numeric value throws,
                                        // and the catch below turns that into 903 with only the
                                        // entries added so far in the list.
                                        tdata.setTournamentTotalTeam(Integer.parseInt(tournObj.optString(WebServiceClient.ApiContract.TournamentParams.tourTotalTeamKey)));
                                        tdata.setIsPlayersAvail(tournObj.optInt(WebServiceClient.ApiContract.TournamentParams.playerAvailableKey));
                                        // The server's current time is read from the top-level
                                        // object, not the tournament entry, so every tournament
                                        // gets the same value. The spinner listener uses it as
                                        // "now" when checking the draft cutoff.
                                        tdata.setServerDateTime(jsonObject.optString(WebServiceClient.ApiContract.TournamentDetailParams.currentTimeKey));
                                        // A tournament whose player-available flag is 0 counts as
                                        // locked and is not added. For example, if the server
                                        // sends three tournaments and the second has flag 0, the
                                        // spinner shows the placeholder plus the first and third.
                                        boolean isLocked = tournamentArray.getJSONObject(i).optInt(WebServiceClient.ApiContract.TournamentParams.playerAvailableKey) == 0 ? true : false;

                                        if (!isLocked)
                                            tournaments.add(tdata);

                                    }
                                }
                            } else {
                                errorCode = 903;
                            }
                        } catch (ConnectException e) {
                            // A connection failure becomes 902, which showTournaments reports with
                            // the time-out message.
                            errorCode = 902;
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other failure, including malformed JSON or a bad team total,
                            // becomes 903.
                            errorCode = 903;
                            e.printStackTrace();
                        }
                    }
                });
                bgThread.start();
                // join blocks doInBackground until the request thread ends. If the join itself is
                // interrupted, the outer catch logs it and the method returns with errorCode still
                // at its initial 0.
                bgThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the fetch. It removes the loader, then either shows the
         * form with a filled spinner or shows a dialog whose confirm leaves the screen through
         * onBackPressed.
         */
        protected void showTournaments(Void aVoid) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (errorCode == 0) {
                contentScroll.setVisibility(View.VISIBLE);

                // check if user open activity via Calling from Tournament List page for create new league
                if (pageType.equalsIgnoreCase("page_type_create_league")) {
                    int selectedTournament = 0;
                    for (int i=0; i<tournaments.size(); i++) {
                        if(preselectedTournamentId.equalsIgnoreCase(tournaments.get(i).getTournamentID())) {
                            selectedTournament = i ;
                        }
                    }
                    tournamentAdapter = new TournamentSpinnerAdapter(CreateLeagueActivity.this, tournaments);
                    tournamentSpinner.setAdapter(tournamentAdapter);
                    // Setting the selection fires the tournament listener registered in onCreate,
                    // which rebuilds the team counts and runs the draft cutoff check for the
                    // preselected tournament.
                    tournamentSpinner.setSelection(selectedTournament);
                } else {
                    tournamentAdapter = new TournamentSpinnerAdapter(CreateLeagueActivity.this, tournaments);
                    tournamentSpinner.setAdapter(tournamentAdapter);
                    tournamentSpinner.setSelection(0);
                }

            } else if (errorCode == 1) {
                new MessageDialog(CreateLeagueActivity.this, errorMessage, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                });
            } else if (errorCode == 903) {
                new MessageDialog(CreateLeagueActivity.this, R.string.msg_try_again, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                });
            } else if (errorCode == 902) {
                new MessageDialog(CreateLeagueActivity.this, R.string.msg_time_out, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                });
            } else if (errorCode == 100) {
                new MessageDialog(CreateLeagueActivity.this, R.string.msg_not_authorize, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                });
            } else {
                new MessageDialog(CreateLeagueActivity.this, R.string.msg_try_again, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                });
            }

            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return fetchTournaments(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showTournaments(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // The form is hidden while loading. It becomes visible again only when the load
            // succeeds, so on failure only the dialog is shown.
            contentScroll.setVisibility(View.GONE);
            progressDialog = new LoadingDialog(CreateLeagueActivity.this);
            // The loader is shown only if the activity is not already finishing.
            if (!(CreateLeagueActivity.this).isFinishing())
                progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * LeagueCreationTask calls API setting parameters for league creation and submits data to server for league creation.
     */
    public class LeagueCreationTask extends AsyncTask<Void, Void, Void> {
        private LoadingDialog progressDialog;
        /**
         * Filled once by the constructor with seven key/value pairs, sent as form parameters in
         * that order.
         */
        List<RequestParam> requestParams = new ArrayList<>();
        private int errorCode = 0;
        private String errorMessage = "";
        private String response;
        /**
         * Keeps the converted draft date-time that was also added to requestParams.
         */
        private String draftDateTime;

        /**
         * Every value is passed as a string. noOfTeam is the spinner title, such as "4", and date
         * has already been converted by AppUtils.convertLocalToEastern in the invite click
         * handler.
         */
        LeagueCreationTask(String uId, String tourId, String leagueName, String type, String noOfTeam, String partType, String date) {
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.CreateLeagueParams.userIdKey, uId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.CreateLeagueParams.tourIdKey, tourId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.CreateLeagueParams.leagueNameKey, leagueName));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.CreateLeagueParams.leagueTypeKey, type));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.CreateLeagueParams.noOfTeamKey, noOfTeam));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.CreateLeagueParams.typeKey, partType));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.CreateLeagueParams.leagueDateTimeKey, date));
            draftDateTime = date;
        }

        protected Void submitLeague(Void... voids) {
            try {
                Thread bgThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.CreateLeagueParams.createLeagueMethod);
                            // Posts requestParams as a form to the create-league endpoint. The
                            // reply is parsed the same way as in TournamentLoadTask, and a missing
                            // "errorcode" again defaults to 901.
                            response = WebServiceClient.postFormWithParams(url, requestParams);

                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                errorCode = jsonObject.optInt("errorcode", 901);
                                errorMessage = jsonObject.optString("message");
                                // The new league's id is written to the activity field, not to the
                                // task, so the invite dialog's callback can forward it as the
                                // "CreateLeagueArray" extra.
                                createdLeagueData = jsonObject.optString(WebServiceClient.ApiContract.CreateLeagueParams.leagueIdKey);
                            } else {
                                errorCode = 903;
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
                bgThread.start();
                // As in TournamentLoadTask, joining makes doInBackground wait for the request
                // thread, so handleSubmitResult sees the final errorCode.
                bgThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread with the creation result. Success branches on league type, and
         * the listed error codes show a dialog with no callback, so the filled form stays open for
         * another attempt.
         */
        protected void handleSubmitResult(Void aVoid) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Only codes 0, 1, 100, 902 and 903 produce a dialog. Any other value, such as the 901
            // default, just dismisses the loader.
            if (errorCode == 0) {

                // The league type is read from the spinner's position at the moment the reply
                // arrives and compared case-insensitively with the private-league label.
                if (leagueTypeNames[leagueTypeSpinner.getSelectedItemPosition()].equalsIgnoreCase(getResources().getString(R.string.league_type_private))) {
                    new MessageDialog(CreateLeagueActivity.this, getResources().getString(R.string.create_league_success_invite), new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            // Starts from the chosen team count. Worked example: with the team
                            // count title "6", team participation gives 6 - 1 = 5 invitable
                            // friends, and admin participation keeps 6. If participationType
                            // matches neither label, the full count stays.
                            int allowedFriend = Integer.parseInt(teamCountItems.get(selectedTeamCountIndex).getTitle());

                            // check participation type
                            if (participationType.equalsIgnoreCase(getResources().getString(R.string.participation_type_team))) {
                                allowedFriend = Integer.parseInt(teamCountItems.get(selectedTeamCountIndex).getTitle()) - 1;
                            } else if (participationType.equalsIgnoreCase(getResources().getString(R.string.participation_type_admin))) {
                                allowedFriend = Integer.parseInt(teamCountItems.get(selectedTeamCountIndex).getTitle());
                            }

                            // The intent carries the league id, name, friend limit and type to the
                            // invite screen. finish() removes this form, so going back from the
                            // invite screen does not return to it.
                            Intent mInnerLeagueInvite = new Intent(CreateLeagueActivity.this, InviteFriendActivity.class);
                            mInnerLeagueInvite.putExtra("tabPosition", 0);
                            mInnerLeagueInvite.putExtra("CreateLeagueArray", createdLeagueData);
                            mInnerLeagueInvite.putExtra("league_name", leagueNameEdit.getText().toString());
                            mInnerLeagueInvite.putExtra("AllowFriends", allowedFriend);
                            mInnerLeagueInvite.putExtra("LeagueType", leagueTypeNames[leagueTypeSpinner.getSelectedItemPosition()]);
                            mInnerLeagueInvite.putExtra("InviteParam", "ViaCreateLeague");
                            mInnerLeagueInvite.putExtra("page_type", "page_type_invite_friend");
                            startActivity(mInnerLeagueInvite);
                            finish();
                        }
                    });
                } else {
                    // For a non-private league the success dialog's confirm goes through
                    // onBackPressed, which picks the home tab from pageType.
                    new MessageDialog(CreateLeagueActivity.this, getResources().getString(R.string.create_league_success), new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            onBackPressed();
                        }
                    });
                }
            } else if (errorCode == 1) {
                // No callback is given here, so confirming only closes the dialog and the user can
                // correct the form and submit again.
                new MessageDialog(CreateLeagueActivity.this, errorMessage);
            } else if (errorCode == 100) {
                // Code 100 is reported as not authorized.
                new MessageDialog(CreateLeagueActivity.this, R.string.msg_not_authorize);
            } else if (errorCode == 903) {
                new MessageDialog(CreateLeagueActivity.this, R.string.msg_try_again);
            } else if (errorCode == 902) {
                new MessageDialog(CreateLeagueActivity.this, R.string.msg_time_out);
            }

            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return submitLeague(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            handleSubmitResult(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // Unlike the tournament load, the form is not hidden here. The loader is simply shown
            // over it.
            progressDialog = new LoadingDialog(CreateLeagueActivity.this);
            if (!(CreateLeagueActivity.this).isFinishing())
                progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Validate the form inputs. if not correct then show appropriate hint to user to do proper input for league creation
     * @return true/false based on success of validation
     */
    private boolean validateInputs() {
        // Checks the fields in screen order and stops at the first failure, showing its message
        // and returning false. For example, with a tournament and league type chosen but the team
        // count still at index 0, only the "select number of teams" dialog appears.
        boolean result = false;
        if (selectedTournamentIndex == 0) {
            new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_tournament);
        } else if (selectedLeagueTypeIndex == 0) {
            new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_league_type);
        } else if (selectedTeamCountIndex == 0) {
            new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_no_of_team);
        } else if (leagueNameEdit.getText().toString().trim().equalsIgnoreCase("")) {
            new MessageDialog(CreateLeagueActivity.this, R.string.msg_enter_league_name);
            leagueNameEdit.requestFocus();
        } else if (draftDateText.getText().toString().trim().equalsIgnoreCase("")) {
            new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_draft_start_date);
            draftDateText.requestFocus();
        } else if (draftTimeText.getText().toString().trim().length() <= 0) {
            new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_draft_start_time);
            draftTimeText.requestFocus();
        } else {
            result = true;
        }
        return result;
    }


    /*
    On activity result if request code is 0 then based on response code coin text value will be set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used when the coin text opens GetCoinsActivity. On RESULT_OK
        // the balance is read again from preferences and formatted with the same decimal pattern
        // as in onCreate.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("RESULT_OK", "Coins Updated");
                    TextView tv = (TextView) actionBarView.findViewById(R.id.tvCoin);
                    DecimalFormat coinFormat = new DecimalFormat(getResources().getString(R.string.decimal_format));
                    tv.setText(coinFormat.format(Double.parseDouble(Application.preferences.getUserCoin())));
                } else {
                    Log.e("RESULT_CANCELED", "Coins Not Updated");
                }
                break;
        }
    }


    /*
    Create League UI viz. calendar, form input data validation etc.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_league);

        // Obtain the shared Tracker instance.
        Application application = (Application) getApplication();
        // Sends one screen-view hit per creation of this activity through the tracker held by
        // Application.
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("CreateLeagueActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The whole form is set up only when a network is available. Otherwise only the
        // no-internet dialog appears, and its confirm leaves the screen.
        if (AppUtils.isNetworkAvailable(CreateLeagueActivity.this)) {
            String coin = null;
            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent and added to the toolbar below. onActivityResult later
            // finds the coin text inside it again.
            actionBarView = (ViewGroup) inflater.inflate(R.layout.row_custom_actionbar_home, null);
            TextView tv = (TextView) actionBarView.findViewById(R.id.tvCoin);

            // A blank stored balance leaves coin as null, which the TextView shows as empty text.
            coin = AppUtils.isNotBlank(Application.preferences.getUserCoin()) ?
                    new DecimalFormat(getResources().getString(R.string.decimal_format))
                            .format(Double.parseDouble(Application.preferences.getUserCoin()))
                    : coin;
            tv.setText(coin);
            // Opens the coin purchase screen with request code 0, which onActivityResult
            // recognises to refresh the balance.
            tv.setOnClickListener(new View.OnClickListener() {// when click get coin textview, get coin activity will open
                @Override
                public void onClick(View v) {
                    Log.e("startActivityForResult", "CreateLeagueActivity.java to GetCoinsActivity.java");
                    Intent mGetCoins = new Intent(CreateLeagueActivity.this, GetCoinsActivity.class);
                    startActivityForResult(mGetCoins, 0);
                }
            });
            tv.setVisibility(View.VISIBLE);

            // read page type, and the preselected tournament id when opened for creating a league
            Intent lastIntent = getIntent();
            // pageType is replaced by the extra, which is null when the caller sent none. The
            // preselected tournament id is read only for the create-league page type.
            pageType = lastIntent.getStringExtra("page_type");

            if (pageType != null) {
                if (pageType.equalsIgnoreCase("page_type_create_league")) {
                    preselectedTournamentId = lastIntent.getStringExtra("TournamentID");
                }
            }

            TextView title = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
            title.setText(getString(R.string.create_league_title));

            toolbar = (Toolbar) findViewById(R.id.toolbarCreateLeague);
            // The built-in title is blanked so that only the custom title view added next is
            // visible.
            toolbar.setTitle("");
            toolbar.addView(actionBarView);
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


            // contentScroll must be assigned before the task starts, because execute() runs
            // onPreExecute at once and hides it. The task's onPostExecute is posted to the main
            // thread, so it runs after onCreate returns, by which time the spinner listeners below
            // are registered.
            contentScroll = (ScrollView) findViewById(R.id.svCreateLeague);
            tournamentSpinner = (Spinner) findViewById(R.id.spnSelectTournament);
            tournaments = new ArrayList<>();

            new TournamentLoadTask().execute();

            /*
             * League Type spinner handling
             */
            leagueTypeSpinner = (Spinner) findViewById(R.id.spnSelectLeagueType);
            leagueTypeItems = new ArrayList<>();
            // The same array feeds both the spinner items and the later lookups by position in
            // handleSubmitResult and the invite click.
            leagueTypeNames = getResources().getStringArray(R.array.league_type_spinner_array);

            for (String type : leagueTypeNames) {
                leagueTypeItems.add(new SpinnerNavItem(type));
            }

            leagueTypeAdapter = new SpinnerNavAdapter(CreateLeagueActivity.this, leagueTypeItems);
            leagueTypeSpinner.setAdapter(leagueTypeAdapter);
            leagueTypeSpinner.setSelection(0);

            /*
             * Team spinner handling
             */
            teamCountSpinner = (Spinner) findViewById(R.id.spnSelectNumberOfTeam);
            teamCountItems = new ArrayList<>();
            // Until a tournament is chosen, the team count spinner offers only its placeholder.
            teamCountItems.clear();
            teamCountItems.add(new SpinnerNavItem(getResources().getString(R.string.select_no_of_team)));
            teamCountAdapter = new SpinnerNavAdapter(CreateLeagueActivity.this, teamCountItems);
            teamCountSpinner.setAdapter(teamCountAdapter);
            teamCountSpinner.setSelection(0);

            tournamentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    // The index is stored first so validateInputs and the date click see the
                    // latest choice, even if the date parsing below fails.
                    selectedTournamentIndex = index;
                    if (index != 0) {
                        try {
                            // Formatting and parsing use Locale.US so that the result does not
                            // depend on the device's language.
                            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_time_format), Locale.US);


                            Date sDate, eDate;
                            Calendar cal;
                            String sTempDate, eTempDate;

                            // tournament start date, normalized through the date time format
                            sTempDate = tournaments.get(index).getTournamentStartDate();
                            // The start date goes through a parse and format round trip with the
                            // same pattern. If parsing throws, the catch below skips the enable or
                            // disable step, but the team count list is still rebuilt.
                            sTempDate = sdf.format(sdf.parse(sTempDate));

                            // server date format :
                            eTempDate = tournaments.get(index).getServerDateTime();
                            eDate = sdf.parse(eTempDate);

                            /// select date minus one day and show activity
                            cal = Calendar.getInstance();
                            cal.setTime(sdf.parse(sTempDate));
                            // The cutoff is one day before the tournament start. For example, for
                            // a start at 18:00 on day D the cutoff is 18:00 on day D-1. A server
                            // time of 19:00 on day D-1 is later, so the form is turned off.
                            cal.add(Calendar.DATE, -1);
                            sTempDate = sdf.format(cal.getTime());
                            sDate = sdf.parse(sTempDate);

                            System.out.println("System Date: " + sdf.format(eDate));
                            System.out.println("Tour. Min. Date: " + sdf.format(sDate));


                            // Only a server time strictly after the cutoff turns the form off. A
                            // time equal to the cutoff leaves it on.
                            if (eDate.compareTo(sDate) > 0) {
                                new MessageDialog(CreateLeagueActivity.this, getResources().getString(R.string.valid_tournament_select_msg, tournaments.get(index).getTournamentName()));
                                setFormEnabled(false);
                            } else {
                                setFormEnabled(true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Rebuilds the team count choices from 2 up to the tournament's total. For
                        // example, a total of 5 gives the placeholder, "2", "3", "4" and "5". A
                        // total below 2 leaves only the placeholder.
                        int total = tournaments.get(index).getTournamentTotalTeam();
                        teamCountItems.clear();
                        teamCountItems.add(new SpinnerNavItem(getResources().getString(R.string.select_no_of_team)));
                        for (int i = 2; i <= total; i++) {
                            teamCountItems.add(new SpinnerNavItem("" + i));
                        }
                        teamCountAdapter = new SpinnerNavAdapter(CreateLeagueActivity.this, teamCountItems);
                        teamCountSpinner.setAdapter(teamCountAdapter);
                        // Resetting to position 0 makes validateInputs demand a team count again
                        // after every tournament change, so a count from a larger tournament
                        // cannot carry over.
                        teamCountSpinner.setSelection(0);
                    } else {
                        // Going back to the placeholder tournament empties the team count choices
                        // to just the placeholder.
                        teamCountItems.clear();
                        teamCountItems.add(new SpinnerNavItem(getResources().getString(R.string.select_no_of_team)));
                        teamCountAdapter = new SpinnerNavAdapter(CreateLeagueActivity.this, teamCountItems);
                        teamCountSpinner.setAdapter(teamCountAdapter);
                        teamCountSpinner.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            leagueTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    selectedLeagueTypeIndex = index;
                    // The name is looked up by the spinner's position, which equals index here. A
                    // private league relabels the button to point at inviting friends, and any
                    // other type keeps the create-league label.
                    String selectedLeagueType = leagueTypeNames[leagueTypeSpinner.getSelectedItemPosition()];

                    if (selectedLeagueType.equalsIgnoreCase(getResources().getString(R.string.league_type_private))) {
                        inviteButton.setText(getResources().getString(R.string.proceed_to_invite_friend));
                    } else {
                        inviteButton.setText(getResources().getString(R.string.create_league_title));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            teamCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    // Only the position is stored. The numeric title is read from teamCountItems
                    // at submit time.
                    selectedTeamCountIndex = index;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            leagueNameEdit = (EditText) findViewById(R.id.edtLeagueName);

            draftDateText = (TextView) findViewById(R.id.edtDraftDate);
            draftTimeText = (TextView) findViewById(R.id.edtDraftTime);

            /* current calendar date time set in this calendar */
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            currentMonth = calendar.get(Calendar.MONTH);
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            draftDateText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Tapping the date always clears the chosen time. The next time tap then takes
                    // the first-time branch with a fresh ten-minute default.
                    draftTimeText.setText("");
                    // Hides the soft keyboard left open by the league name field. Any failure here
                    // is ignored so the picker still opens.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    try {
                        View inputLayout = getCurrentFocus();
                        if (inputLayout != null) {
                            imm.hideSoftInputFromWindow(inputLayout.getWindowToken(), 0);
                        }
                    } catch (Exception ex) {
                    }

                    // A tournament is needed because the latest selectable date comes from its
                    // start date.
                    if (selectedTournamentIndex == 0) {
                        new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_tournament);
                    } else {
                        try {

                            Bundle bundle = new Bundle();

                            // The date picker receives the month straight from Calendar.MONTH,
                            // which counts from 0, while the time picker below is sent that month
                            // plus one.
                            bundle.putInt(getResources().getString(R.string.cal_set_day), currentDay);
                            bundle.putInt(getResources().getString(R.string.cal_set_month), currentMonth);
                            bundle.putInt(getResources().getString(R.string.cal_set_year), currentYear);

                            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_time_format), Locale.US);
                            // The earliest selectable date is the current device time, formatted
                            // with the shared date-time pattern.
                            String tempDate = sdf.format(Calendar.getInstance().getTime());

                            // tournament start date converted to local time, minus one day
                            Calendar mDateInstance2 = Calendar.getInstance();
                            // The latest selectable date is the tournament start, converted by
                            // AppUtils.convertEasternToLocal and then moved back one day. For
                            // example, a start on day D gives a maximum of day D-1 at the same
                            // local time. A parse failure is caught below and no picker opens.
                            mDateInstance2.setTime(sdf.parse(AppUtils.convertEasternToLocal(tournaments.get(tournamentSpinner.getSelectedItemPosition()).getTournamentStartDate())));
                            mDateInstance2.add(Calendar.DATE, -1);


                            /* set min max date for date picker */
                            bundle.putString(getResources().getString(R.string.cal_set_min_date), tempDate);
                            bundle.putString(getResources().getString(R.string.cal_set_max_date), sdf.format(mDateInstance2.getTime()));



                            Log.e("Min. Date", tempDate + "");
                            Log.e("Max. Date", sdf.format(mDateInstance2.getTime()) + "");

                            // dateHandler is registered with AppUtils before the picker is added.
                            // dateHandler is what writes the chosen date into draftDateText.
                            AppUtils.setHandler(dateHandler);  // setup response handler

                            // call calendar piker for selecting date
                            DatePickerFragment fragment2 = new DatePickerFragment();
                            fragment2.setArguments(bundle);
                            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                            // The picker fragment is added by tag without a container view.
                            transaction2.add(fragment2, "date_picker");
                            transaction2.commit();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            draftTimeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    try {
                        View inputLayout = getCurrentFocus();
                        if (inputLayout != null) {
                            imm.hideSoftInputFromWindow(inputLayout.getWindowToken(), 0);
                        }
                    } catch (Exception ex) {
                    }

                    // With no time chosen yet, the picker's default and earliest time are both set
                    // to ten minutes after the current device time.
                    if (!AppUtils.isNotBlank(draftTimeText.getText().toString())) {

                        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
                        long curTime = mCalendar.getTimeInMillis();
                        // 10 × 60 × 1000 = 600000 ms. For example, at 23:55 this gives 00:05, and
                        // currentYear, currentMonth and currentDay then take the next day's date
                        // from that same instant.
                        curTime += 10 * 60 * 1000;
                        Calendar mTimeInstance = Calendar.getInstance(Locale.getDefault());
                        mTimeInstance.setTimeInMillis(curTime);
                        selectedHour = mTimeInstance.get(Calendar.HOUR_OF_DAY);
                        selectedMinute = mTimeInstance.get(Calendar.MINUTE);
                        selectedSecond = mTimeInstance.get(Calendar.SECOND);

                        currentYear = mTimeInstance.get(Calendar.YEAR);
                        currentMonth = mTimeInstance.get(Calendar.MONTH);
                        currentDay = mTimeInstance.get(Calendar.DATE);

                        Bundle bundle = new Bundle();
                        bundle.putInt(getResources().getString(R.string.cal_set_day), currentDay);
                        // Unlike the date picker's arguments, the month sent here is
                        // Calendar.MONTH + 1.
                        bundle.putInt(getResources().getString(R.string.cal_set_month), currentMonth + 1);
                        bundle.putInt(getResources().getString(R.string.cal_set_year), currentYear);
                        bundle.putInt(getResources().getString(R.string.cal_set_hour), selectedHour);
                        // The minimum hour and minute equal the default ones, so the first time
                        // offered is also the earliest allowed.
                        bundle.putInt(getResources().getString(R.string.cal_set_min_hour), selectedHour);
                        bundle.putInt(getResources().getString(R.string.cal_set_minute), selectedMinute);
                        bundle.putInt(getResources().getString(R.string.cal_set_min_minute), selectedMinute);
                        bundle.putInt(getResources().getString(R.string.cal_set_second), selectedSecond);
                        bundle.putInt("fromFlag", 0);
                        // set parameter value
                        Log.e("cal == ", "" + selectedHour + selectedMinute + selectedSecond);
                        AppUtils.setHandler(timeHandler);  // setup response handler
                        CalendarTimeDialogFragment mCalendarTimeDialogFragment = new CalendarTimeDialogFragment();
                        mCalendarTimeDialogFragment.setArguments(bundle);
                        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                        transaction2.add(mCalendarTimeDialogFragment, "time_picker");
                        transaction2.commit();
                    } else {

                        // A time already exists, so the picker is seeded from the chosen time and
                        // date instead of the current device time.
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format), Locale.US);
                            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.time_format), Locale.US);

                            // set current draft time value
                            Calendar mTimeInstance = Calendar.getInstance();
                            // Only hour and minute are taken from the parsed time text.
                            // selectedSecond keeps whatever value it held before, which is 0
                            // unless the first-time branch set it.
                            mTimeInstance.setTime(sdf.parse(draftTimeText.getText().toString()));
                            selectedHour = mTimeInstance.get(Calendar.HOUR_OF_DAY);
                            selectedMinute = mTimeInstance.get(Calendar.MINUTE);

                            // set current draft date
                            Calendar mDateInstance = Calendar.getInstance();
                            // Reads the draft date back from its text with the date-only pattern.
                            // If parsing fails, the catch below logs it and no picker opens.
                            mDateInstance.setTime(dateFormat.parse(draftDateText.getText().toString()));
                            currentYear = mDateInstance.get(Calendar.YEAR);
                            currentMonth = mDateInstance.get(Calendar.MONTH);
                            currentDay = mDateInstance.get(Calendar.DATE);

                            // The static day, month and year of DatePickerFragment are filled from
                            // the draft date only when all three are still 0.
                            if (DatePickerFragment.day == 0 && DatePickerFragment.month == 0 && DatePickerFragment.year == 0) {
                                DatePickerFragment.year = mDateInstance.get(Calendar.YEAR);
                                DatePickerFragment.month = mDateInstance.get(Calendar.MONTH);
                                DatePickerFragment.day = mDateInstance.get(Calendar.DATE);
                            }

                            // set parameter value
                            Bundle bundle = new Bundle();
                            bundle.putInt(getResources().getString(R.string.cal_set_hour), selectedHour);
                            bundle.putInt(getResources().getString(R.string.cal_set_minute), selectedMinute);
                            bundle.putInt(getResources().getString(R.string.cal_set_second), selectedSecond);

                            // earliest selectable time is ten minutes from now
                            Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
                            long curTime = mCalendar.getTimeInMillis();
                            curTime += 10 * 60 * 1000;
                            Calendar mTimeInstance1 = Calendar.getInstance(Locale.getDefault());
                            mTimeInstance1.setTimeInMillis(curTime);

                            // Even when editing an existing time, the minimum is still ten minutes
                            // from now, not from the previously chosen time. As in the first-time
                            // branch, the date sent is today's, so the picker applies the minimum
                            // only when the picked draft date is today.
                            int selectedHour_min = mTimeInstance1.get(Calendar.HOUR_OF_DAY);
                            int selectedMinute_min = mTimeInstance1.get(Calendar.MINUTE);
                            mTimeInstance1.get(Calendar.SECOND);
                            bundle.putInt(getResources().getString(R.string.cal_set_day), mTimeInstance1.get(Calendar.DATE));
                            bundle.putInt(getResources().getString(R.string.cal_set_month), mTimeInstance1.get(Calendar.MONTH) + 1);
                            bundle.putInt(getResources().getString(R.string.cal_set_year), mTimeInstance1.get(Calendar.YEAR));

                            Log.e("min == ", "" + selectedMinute + " " + selectedHour);
                            bundle.putInt(getResources().getString(R.string.cal_set_min_hour), selectedHour_min);
                            bundle.putInt(getResources().getString(R.string.cal_set_min_minute), selectedMinute_min);
                            bundle.putInt("fromFlag", 0);

                            AppUtils.setHandler(timeHandler);  // setup response handler
                            CalendarTimeDialogFragment mCalendarTimeDialogFragment = new CalendarTimeDialogFragment();
                            mCalendarTimeDialogFragment.setArguments(bundle);
                            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                            transaction2.add(mCalendarTimeDialogFragment, "time_picker");
                            transaction2.commit();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            });

            // The participation radios are read only when the invite button is pressed.
            participationGroup = (RadioGroup) findViewById(R.id.rgParticipationInTeam);
            teamRadio = (AppCompatRadioButton) findViewById(R.id.rbAsTeam);
            adminRadio = (AppCompatRadioButton) findViewById(R.id.rbAsAdmin);

            inviteButton = (Button) findViewById(R.id.btnInviteFriendCreateLeague);

            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(CreateLeagueActivity.this)) {
                        // The network is checked on every tap, before validation. Without a
                        // network a dialog with an empty callback appears and nothing else
                        // happens.
                        if (validateInputs()) {
                            // get participation type
                            int participation_type = participationGroup.getCheckedRadioButtonId();

                            if (participation_type == teamRadio.getId()) {
                                participationType = getResources().getString(R.string.participation_type_team);
                            } else if (participation_type == adminRadio.getId()) {
                                participationType = getResources().getString(R.string.participation_type_admin);
                            }

                            // The date text, a space, the time text and ":00" are joined, then
                            // passed through AppUtils.convertLocalToEastern before being sent as
                            // the draft date-time.
                            String draftDateTime = AppUtils.convertLocalToEastern(draftDateText.getText().toString() + " " + draftTimeText.getText().toString() + ":" + "00");

                            // The tournament id comes from the spinner's current position in
                            // tournaments, and the team count is the selected item's title string.
                            LeagueCreationTask createLeagueTask = new LeagueCreationTask(
                                    Application.preferences.getUserID(),
                                    tournaments.get(tournamentSpinner.getSelectedItemPosition()).getTournamentID(),
                                    leagueNameEdit.getText().toString(),
                                    leagueTypeNames[leagueTypeSpinner.getSelectedItemPosition()],
                                    teamCountItems.get(selectedTeamCountIndex).getTitle(),
                                    participationType,
                                    draftDateTime
                            );

                            // Every tap that passes validation starts a new creation task.
                            createLeagueTask.execute();
                        }
                    } else {
                        new MessageDialog(CreateLeagueActivity.this, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                }
            });

            // Each hint icon opens a fixed explanation dialog and changes no form state.
            tournamentHint = (ImageView) findViewById(R.id.ivSelectTournamentHint);
            leagueTypeHint = (ImageView) findViewById(R.id.ivSelectLeagueTypeHint);
            teamCountHint = (ImageView) findViewById(R.id.ivSelectNumberOfTeamHint);
            leagueNameHint = (ImageView) findViewById(R.id.ivLeagueNameHint);
            draftDateHint = (ImageView) findViewById(R.id.ivDraftDateHint);
            draftTimeHint = (ImageView) findViewById(R.id.ivDraftTimeHint);
            participationHint = (ImageView) findViewById(R.id.ivParticipationInTeamHint);

            tournamentHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_tournament_hint);
                }
            });

            leagueTypeHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_league_type_hint);
                }
            });

            teamCountHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_no_of_team_hint);
                }
            });

            leagueNameHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessageDialog(CreateLeagueActivity.this, R.string.msg_enter_league_name_hint);
                }
            });

            draftDateHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_draft_start_date_hint);
                }
            });

            draftTimeHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_draft_start_time_hint);
                }
            });

            participationHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessageDialog(CreateLeagueActivity.this, R.string.msg_select_your_role_hint);
                }
            });


        } else {
            // This dialog's confirm calls onBackPressed. pageType still holds its initial empty
            // string here, so only the default back behaviour runs.
            new MessageDialog(CreateLeagueActivity.this, R.string.no_internet, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Afterwards, for the three known page types,
        // HomeActivity is started with a "page_type" extra, and the same intent is set as the
        // result. Any other pageType only performs the default handling.
        super.onBackPressed();

        if (pageType.equalsIgnoreCase("page_type_invite_friend")) {
            Intent backIntent = new Intent(CreateLeagueActivity.this, HomeActivity.class);
            backIntent.putExtra("page_type", "page_type_invite_friend");
            setResult(Activity.RESULT_OK, backIntent);
            startActivity(backIntent);
            finish();
        } else if (pageType.equalsIgnoreCase("page_type_create_league")) {
            Intent homeIntent = new Intent(CreateLeagueActivity.this, HomeActivity.class);
            homeIntent.putExtra("page_type", "page_type_create_my_league");
            setResult(Activity.RESULT_OK, homeIntent);
            startActivity(homeIntent);
            finish();
        } else if (pageType.equalsIgnoreCase("page_type_create_my_league")) { // return to the create my league tab of home
            Intent homeIntent = new Intent(CreateLeagueActivity.this, HomeActivity.class);
            homeIntent.putExtra("page_type", "page_type_create_my_league");
            setResult(Activity.RESULT_OK, homeIntent);
            startActivity(homeIntent);
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item goes through onBackPressed, so it follows the same pageType
        // routing as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // set value of date picker calender to the respective field.
    private Handler dateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the picked day, month and year into the selected date fields. The field text
            // is set from the preformatted date string in the same bundle, stored under the
            // cal_set_date key.
            Bundle bundle = msg.getData();
            selectedDay = bundle.getInt(getResources().getString(R.string.cal_set_day));
            selectedMonth = bundle.getInt(getResources().getString(R.string.cal_set_month));
            selectedYear = bundle.getInt(getResources().getString(R.string.cal_set_year));

            String date = selectedYear + "-" + selectedMonth + "-" + selectedDay;
            draftDateText.setText(bundle.getString(getResources().getString(R.string.cal_set_date)));
        }
    };

    // set value of time picker calender to the respective field.
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Stores the picked hour and minute and shows the preformatted time string. The invite
            // click later joins that text with the date text to build the draft date-time.
            selectedHour = bundle.getInt(getResources().getString(R.string.cal_set_hour));
            selectedMinute = bundle.getInt(getResources().getString(R.string.cal_set_minute));
            draftTimeText.setText(bundle.getString(getResources().getString(R.string.cal_set_time)));
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Reports the activity's start and stop to GoogleAnalytics so its visible time is tracked
        // alongside the screen-view hit sent in onCreate.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }
}
