/*
 * Shows a form for editing an existing league, prefilled from a string array in the launching
 * intent, and posts the edited values to the server. onCreate binds the views and fills them from
 * that array, then starts LoadTournamentsTask, which hides the form until the tournament list
 * arrives and then reselects the league's tournament. Selecting a tournament rebuilds the
 * team-count choices from that tournament's team total. The date and time pickers are fragments
 * that report back through dateHandler and timeHandler, which are registered with
 * AppUtils.setHandler just before each picker opens. The invite button runs validateForm and then
 * SaveLeagueTask, whose result dialog returns the user through onBackPressed.
 */
package com.nt.ff.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.adapter.TournamentSpinnerAdapter;
import com.nt.ff.app.fragment.CalendarTimeDialogFragment;
import com.nt.ff.app.fragment.DatePickerFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.SpinnerNavAdapter;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.TournamentDetailParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.TournamentParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.UpdateLeagueParams;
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

public class EditLeagueActivity extends AppCompatActivity {
	private Toolbar toolbar;
	private ViewGroup actionBarView;
	private ScrollView scrollView;
	private Spinner tournamentSpinner, leagueTypeSpinner, teamCountSpinner;
	private EditText leagueNameField;
	private ImageView tournamentHintIcon, leagueTypeHintIcon, teamCountHintIcon, leagueNameHintIcon, draftDateHintIcon, draftTimeHintIcon, participationHintIcon;
	private TextView draftDateField, draftTimeField;
	private Button inviteButton;
	private RadioGroup participationGroup;
	private RadioButton teamRadio, adminRadio;
	/**
	 * participationMode is 1 when the league arrived with the team participation type and 0
	 * otherwise, and the team radio uses it to decide whether the open-slot check applies.
	 * pickedDay/Month/Year come back from the date picker, and hour/minute from the time picker or
	 * the league's stored time. draftYear/Month/Day hold the league's stored draft date, with the
	 * month zero-based as Calendar returns it.
	 */
	private int participationMode = 0, pickedDay, pickedMonth, pickedYear, hour, minute, draftYear, draftMonth, draftDay;
	/**
	 * participationType is set only when the invite button is pressed, from whichever radio is
	 * checked. originalTournamentId is the league's tournament id, used to reselect it once the
	 * list loads. creatorId is sent as the league id of the update.
	 */
	private String participationType = "", originalTournamentId, creatorId;
	private String[] leagueTypes, leagueData;

	private ArrayList<TournamentData> tournaments;
	private TournamentSpinnerAdapter tournamentAdapter;
	private ArrayList<SpinnerNavItem> leagueTypeItems, teamCountItems;
	private SpinnerNavAdapter leagueTypeAdapter, teamCountAdapter;

	private String pageType = "";
	/**
	 * Current selections of the three spinners, written by their listeners. Position 0 of each is
	 * the prompt row, so validateForm treats 0 as nothing chosen.
	 */
	private int tournamentPosition = 0, leagueTypePosition = 0, teamCountPosition = 0;

	/**
	 * Checks the fields in on-screen order and stops at the first failure, showing one message for
	 * it. Failures on the name, date and time fields also move focus there. The method returns
	 * true only when every spinner is past its prompt row and the three text fields are non-blank
	 * after trimming.
	 */
	private boolean validateForm() {
		boolean flag = false;
		if (tournamentPosition == 0) {
			new MessageDialog(this, R.string.msg_select_tournament);
		}
		else if (leagueTypePosition == 0) {
			new MessageDialog(this, R.string.msg_select_league_type);
		}
		else if (teamCountPosition == 0) {
			new MessageDialog(this, R.string.msg_select_no_of_team);
		}
		else if (leagueNameField.getText().toString().trim().equalsIgnoreCase("")) {
			new MessageDialog(this, R.string.msg_enter_league_name);
			leagueNameField.requestFocus();
		}
		else if (draftDateField.getText().toString().trim().equalsIgnoreCase("")) {
			new MessageDialog(this, R.string.msg_select_draft_start_date);
			draftDateField.requestFocus();
		}
		else if (draftTimeField.getText().toString().trim().length() <= 0) {
			new MessageDialog(this, R.string.msg_select_draft_start_time);
			draftTimeField.requestFocus();
		}
		else {
			flag = true;
		}
		return flag;
	}

	private static final String TAG = EditLeagueActivity.class.getSimpleName();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the GetCoinsActivity launch from the coin label. On RESULT_OK the
		// label is refreshed from the stored coin preference, formatted with the decimal_format
		// resource.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Log.e("RESULT_OK", "Coins Updated");
				((TextView) actionBarView.findViewById(R.id.tvCoin)).setText(new DecimalFormat(getResources().getString(R.string.decimal_format)).format(Double.parseDouble(Application.preferences.getUserCoin())));
			}
			else {
				Log.e("RESULT_CANCELED", "Coins Not Updated");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour runs first for every page type. Only the two page types below
		// then also start HomeActivity with the same page_type extra and finish, so the home
		// screen opens on the matching section.
		super.onBackPressed();
		if (pageType.equalsIgnoreCase("page_type_invite_friend")) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("page_type", "page_type_invite_friend");
			setResult(RESULT_OK, intent);
			startActivity(intent);
			finish();
		}
        else if(pageType.equalsIgnoreCase("page_type_create_my_league")){
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("page_type", "page_type_create_my_league");
            setResult(RESULT_OK, intent);
            startActivity(intent);
            finish();
        }
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_league);
		// These static fields are reset to zero so the time picker's all-zero check sees a fresh
		// state. It then seeds them from this league's draft date instead of a date left over from
		// an earlier screen.
		DatePickerFragment.day = 0;
		DatePickerFragment.month = 0;
		DatePickerFragment.year = 0;
		// Obtain the shared Tracker instance.
		Application application = (Application) getApplication();
		Tracker tracker = application.getTracker();
		tracker.setScreenName("EditLeagueActivity");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Without a network connection, none of the form is built and only the no-internet dialog
		// is shown.
		if (AppUtils.isNetworkAvailable(this)) {
			actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, null);
			TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
			// The balance is formatted only when the preference is non-blank, since
			// Double.parseDouble would throw on an empty string; otherwise the label text is set
			// to null.
			tvCoin.setText((AppUtils.isNotBlank(Application.preferences.getUserCoin())) ? new DecimalFormat(getResources().getString(R.string.decimal_format)).format(Double.parseDouble(Application.preferences.getUserCoin())) : null);
			tvCoin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("startActivityForResult", "EditLeagueActivity.java to GetCoinsActivity.java");
					Intent intent = new Intent(EditLeagueActivity.this, GetCoinsActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			tvCoin.setVisibility(View.VISIBLE);
			// page_type only decides where onBackPressed sends the user.
			pageType = getIntent().getStringExtra("page_type");
			((TextView) actionBarView.findViewById(R.id.tvPageTitle)).setText(getString(R.string.edit_league_title));
			// The league arrives as a string array. Indices used here: 0 name, 1 tournament id, 2
			// tournament title, 3 draft date, 4 draft time, 5 league type, 6 teams already joined,
			// 7 league id, 8 team count, 9 participation type.
			leagueData = getIntent().getStringArrayExtra("EditLeagueArray");
			creatorId = leagueData[7];
			originalTournamentId = leagueData[1];
			toolbar = (Toolbar) findViewById(R.id.toolbarEditLeague);
			toolbar.setTitle("");
			// The inflated custom bar is added inside the toolbar before setSupportActionBar, so
			// the title and coin label show in place of the default title, which is set to empty.
			toolbar.addView(actionBarView);
			setSupportActionBar(toolbar);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			scrollView = (ScrollView) findViewById(R.id.svEditLeague);
			tournamentSpinner = (Spinner) findViewById(R.id.spnSelectTournament);
			// The list starts empty and is filled in place by LoadTournamentsTask. That task then
			// attaches a fresh adapter, so selection happens only after the data arrives.
			tournaments = new ArrayList<TournamentData>();
			int index = 0;
			for (int i = 0; i < tournaments.size(); i++) {
				if (leagueData[1].equalsIgnoreCase(tournaments.get(i).getTournamentID())) {
					index = i;
				}
			}
			tournamentAdapter = new TournamentSpinnerAdapter(this, tournaments);
			tournamentSpinner.setAdapter(tournamentAdapter);
			tournamentSpinner.setSelection(index);
			// Runs after the spinner and its adapter exist, because the task's onPreExecute hides
			// scrollView and its result code writes to tournamentSpinner.
			new LoadTournamentsTask().execute();
			leagueTypeSpinner = (Spinner) findViewById(R.id.spnSelectLeagueType);
			leagueTypeItems = new ArrayList<SpinnerNavItem>();
			// The same array backs the spinner items and the value sent on save, so the selected
			// position indexes both.
			leagueTypes = getResources().getStringArray(R.array.league_type_spinner_array);
			for (String item : leagueTypes) {
				leagueTypeItems.add(new SpinnerNavItem(item));
			}
			leagueTypeAdapter = new SpinnerNavAdapter(this, leagueTypeItems);
			leagueTypeSpinner.setAdapter(leagueTypeAdapter);
			leagueTypeSpinner.setSelection(0);
			teamCountSpinner = (Spinner) findViewById(R.id.spnSelectNumberOfTeam);
			teamCountItems = new ArrayList<SpinnerNavItem>();
			teamCountItems.clear();
			// Until a tournament is selected, the team-count list holds only its prompt row.
			teamCountItems.add(new SpinnerNavItem(getResources().getString(R.string.select_no_of_team)));
			tournamentSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Position 0 is the tournament prompt row that LoadTournamentsTask puts first
					// in the list.
					tournamentPosition = position;
					if (position != 0) {
						try {

							/* Fetch server date by the help of one web service get current date time & formate it according to date pattern is as shown below */
							SimpleDateFormat formatter = new SimpleDateFormat(getResources().getString(R.string.date_time_format), Locale.US);
							/* Fetch Tournament date & formate it */
							String tempDate = formatter.format(formatter.parse(tournaments.get(position).getTournamentStartDate()));
							/* Fetch Server Date Time */
							Date conventionalDate = formatter.parse(tournaments.get(position).getServerDateTime());
							Calendar cal = Calendar.getInstance();
							cal.setTime(formatter.parse(tempDate));
							cal.add(Calendar.DAY_OF_MONTH, -1);
							Date alternateDate = formatter.parse(formatter.format(cal.getTime()));
							System.out.println("System Date: " + formatter.format(conventionalDate));
							System.out.println("Tour. Min. Date: " + formatter.format(alternateDate));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						// Choices run from 2 up to the tournament's total after the prompt row.
						// For example, a total of 10 gives the prompt plus "2" to "10", which is
						// 10 items with "10" at position 9.
						int totalTeam = tournaments.get(position).getTournamentTotalTeam();
						teamCountItems.clear();
						teamCountItems.add(new SpinnerNavItem(getResources().getString(R.string.select_no_of_team)));
						for (int i = 2; i <= totalTeam; i++) {
							teamCountItems.add(new SpinnerNavItem("" + i));
						}
						// Finds the league's stored team count among the choices. Index 0 means no
						// match, because the prompt title is not expected to equal a stored count.
						int index = 0;
						for (int i = 0; i < teamCountItems.size(); i++) {
							if (leagueData[8].equalsIgnoreCase(teamCountItems.get(i).getTitle())) {
								index = i;
							}
						}
						SpinnerNavItem navItem = new SpinnerNavItem(leagueData[8]);
						teamCountAdapter = new SpinnerNavAdapter(EditLeagueActivity.this, teamCountItems);
						teamCountSpinner.setAdapter(teamCountAdapter);
						// If the stored count is not among the choices, say "12" against a
						// tournament total of 10, it is appended as an extra item and selected.
						// This way the league's current value still shows.
						if (index == 0) {
							teamCountItems.add(navItem);
							teamCountSpinner.setSelection(teamCountItems.indexOf(navItem));
						}
						else {
							teamCountSpinner.setSelection(index);
						}
					}
					else {
						// Back on the tournament prompt, the team-count list is reduced to its
						// prompt row, so teamCountPosition becomes 0 and validateForm blocks
						// saving.
						teamCountItems.clear();
						teamCountItems.add(new SpinnerNavItem(getResources().getString(R.string.select_no_of_team)));
						teamCountAdapter = new SpinnerNavAdapter(EditLeagueActivity.this, teamCountItems);
						teamCountSpinner.setAdapter(teamCountAdapter);
						teamCountSpinner.setSelection(0);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			leagueTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					leagueTypePosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			teamCountSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					teamCountPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			leagueNameField = (EditText) findViewById(R.id.edtLeagueName);
			// Prefills the text fields from indices 0, 3 and 4 of the league array. validateForm
			// passes on them unless the user clears a field.
			leagueNameField.setText(leagueData[0]);
			draftDateField = (TextView) findViewById(R.id.edtDraftDate);
			draftDateField.setText(leagueData[3]);
			draftTimeField = (TextView) findViewById(R.id.edtDraftTime);
			draftTimeField.setText(leagueData[4]);
			draftDateField.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing the date clears the time. The user must pick a time again before
					// validateForm will allow saving.
					draftTimeField.setText("");
					// The keyboard is hidden before the dialog opens. Any failure here is ignored,
					// since a visible keyboard does not stop the picker.
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					try {
						View view = getCurrentFocus();
						if (view != null) {
							inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
					catch (Exception e) {
					}
					// The date limits come from the selected tournament, so the picker opens only
					// once one is chosen.
					if (tournamentPosition == 0) {
						new MessageDialog(EditLeagueActivity.this, R.string.msg_select_tournament);
					}
					else {
						try {

							final SimpleDateFormat formatter = new SimpleDateFormat(getResources().getString(R.string.date_time_format), Locale.US);
							final SimpleDateFormat formatter_no_time = new SimpleDateFormat(getResources().getString(R.string.date_format), Locale.US);
							Calendar cal = Calendar.getInstance();
							// The picker starts on the league's stored draft date from the intent,
							// not on the date currently shown in the field.
							cal.setTime(formatter_no_time.parse(leagueData[3]));
							draftYear = cal.get(Calendar.YEAR);
							draftMonth = cal.get(Calendar.MONTH);
							draftDay = cal.get(Calendar.DAY_OF_MONTH);
							Bundle bundle = new Bundle();
							bundle.putInt(getResources().getString(R.string.cal_set_day), draftDay);
							bundle.putInt(getResources().getString(R.string.cal_set_month), draftMonth);
							bundle.putInt(getResources().getString(R.string.cal_set_year), draftYear);
							Calendar mindate = Calendar.getInstance(); // Gets the current date and time
							// The earliest selectable date is that stored draft date, formatted
							// with the full date-time pattern the picker receives.
							String minDate = formatter.format(cal.getTime());
							Calendar maxdate = Calendar.getInstance(); // Gets the current date and time
							// The latest selectable date is the day before the tournament start,
							// after converting that start from Eastern to local time. For a start
							// on the 10th, the last allowed draft day is the 9th.
							maxdate.setTime(formatter.parse(AppUtils.convertEasternToLocal(tournaments.get(tournamentSpinner.getSelectedItemPosition()).getTournamentStartDate())));
							maxdate.add(Calendar.DATE, -1);
							bundle.putString(getResources().getString(R.string.cal_set_min_date), minDate);
							bundle.putString(getResources().getString(R.string.cal_set_max_date), formatter.format(maxdate.getTime()));
							// The handler must be registered before the fragment is added, because
							// the picker reports its choice through the handler set in AppUtils.
							AppUtils.setHandler(dateHandler);
							DatePickerFragment datePickerFragment = new DatePickerFragment();
							datePickerFragment.setArguments(bundle);
							FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
							mFragmentTransaction.add(datePickerFragment, "date_picker");
							mFragmentTransaction.commit();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			draftTimeField.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					try {
						View viewInput = getCurrentFocus();
						if (viewInput != null) {
							inputManager.hideSoftInputFromWindow(viewInput.getWindowToken(), 0);
						}
					}
					catch (Exception e) {
					}
					try {
						final SimpleDateFormat formatter_no_time = new SimpleDateFormat(getResources().getString(R.string.date_format), Locale.US);
						final SimpleDateFormat formatter_no_date = new SimpleDateFormat(getResources().getString(R.string.time_format), Locale.US);
						Calendar cal = Calendar.getInstance();
						// The time picker starts on the league's stored time and date from the
						// intent, parsed with time_format and date_format.
						cal.setTime(formatter_no_date.parse(leagueData[4]));
						hour = cal.get(Calendar.HOUR_OF_DAY);
						minute = cal.get(Calendar.MINUTE);
						Calendar datecal = Calendar.getInstance();
						datecal.setTime(formatter_no_time.parse(leagueData[3]));
						draftYear = datecal.get(Calendar.YEAR);
						draftMonth = datecal.get(Calendar.MONTH);
						draftDay = datecal.get(Calendar.DAY_OF_MONTH);
						// All zero means no date has been set on DatePickerFragment since onCreate
						// reset it. In that case the stored draft date is copied in so the time
						// dialog has a day to work with.
						if (DatePickerFragment.day == 0 && DatePickerFragment.month == 0 && DatePickerFragment.year == 0) {
							DatePickerFragment.year = datecal.get(Calendar.YEAR);
							DatePickerFragment.month = datecal.get(Calendar.MONTH);
							DatePickerFragment.day = datecal.get(Calendar.DAY_OF_MONTH);
						}
						Bundle bundle = new Bundle();
						bundle.putInt(getResources().getString(R.string.cal_set_day), draftDay);
						bundle.putInt(getResources().getString(R.string.cal_set_month), draftMonth);
						bundle.putInt(getResources().getString(R.string.cal_set_year), draftYear);
						bundle.putInt(getResources().getString(R.string.cal_set_hour), hour);
						bundle.putInt(getResources().getString(R.string.cal_set_minute), minute);
						// fromFlag 1 is passed to CalendarTimeDialogFragment alongside the date
						// and time fields.
						bundle.putInt("fromFlag", 1);
						AppUtils.setHandler(timeHandler);
						CalendarTimeDialogFragment fragment = new CalendarTimeDialogFragment();
						fragment.setArguments(bundle);
						FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
						mFragmentTransaction.add(fragment, "time_picker");
						mFragmentTransaction.commit();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			participationGroup = (RadioGroup) findViewById(R.id.rgParticipationInTeam);
			teamRadio = (RadioButton) findViewById(R.id.rbAsTeam);
			adminRadio = (RadioButton) findViewById(R.id.rbAsAdmin);
			// The radio matching the league's stored participation type is checked, and
			// participationMode records whether that type was team.
			if (leagueData[9].equalsIgnoreCase(getResources().getString(R.string.participation_type_team))) {
				teamRadio.setChecked(true);
				participationMode = 1;
				adminRadio.setChecked(false);
			}
			else{
                teamRadio.setChecked(false);
                participationMode = 0;
                adminRadio.setChecked(true);
            }
			// Position 1 of the league-type array is used for the public type and position 2 for
			// any other value, leaving 0 as the prompt row.
			if (leagueData[5].equalsIgnoreCase(getResources().getString(R.string.league_type_public))) {
				leagueTypeSpinner.setSelection(1);
			}
			else {
				leagueTypeSpinner.setSelection(2);
			}
			inviteButton = (Button) findViewById(R.id.btnInviteFriendEditLeague);
			inviteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (validateForm()) {
						// If neither radio is checked, participationType keeps its previous value,
						// which is empty on the first press.
						int checkedId = participationGroup.getCheckedRadioButtonId();
						if (checkedId == teamRadio.getId()) {
							participationType = getResources().getString(R.string.participation_type_team);
						}
						else if (checkedId == adminRadio.getId()) {
							participationType = getResources().getString(R.string.participation_type_admin);
						}
						// Index 6 holds the teams already joined. The chosen team count may not
						// drop below it: with 5 joined, a choice of 4 shows the message, while 5
						// or more saves.
						int noOfTeamSelect = Integer.parseInt(leagueData[6]);
						// validateForm has already rejected position 0, so the title read here is
						// a team-count choice rather than the prompt.
						int noOfTeamOfTournament = Integer.parseInt(teamCountItems.get(teamCountSpinner.getSelectedItemPosition()).getTitle());
						if (noOfTeamSelect > noOfTeamOfTournament) {
							new MessageDialog(EditLeagueActivity.this, getResources().getString(R.string.valid_team_select_msg, noOfTeamSelect, noOfTeamSelect));
						}
						else {
							// The shown date and time are joined with a space and ":00" seconds,
							// so a time of "18:30" becomes "18:30:00". The result is converted
							// from local to Eastern time before sending.
							String tempEasternDateTime = AppUtils.convertLocalToEastern(draftDateField.getText().toString() + " " + draftTimeField.getText().toString() + ":00");
							// Sends the league's original tournament id from index 1, not the
							// spinner item, and the league-type label from the resource array at
							// the selected position. The user's first and last names pass through
							// PlayerTextUtils.formatCompactName and AppUtils.fixLatin1ToUtf8
							// before sending.
							new SaveLeagueTask(Application.preferences.getUserID(), creatorId, leagueData[1], leagueNameField.getText().toString(), leagueTypes[leagueTypeSpinner.getSelectedItemPosition()], teamCountItems.get(teamCountSpinner.getSelectedItemPosition()).getTitle(), AppUtils.fixLatin1ToUtf8(PlayerTextUtils.formatCompactName(Application.preferences.getUserFirstName() + " " + Application.preferences.getUserLastName())), participationType, tempEasternDateTime).execute();
						}
					}
				}
			});
			tournamentHintIcon = (ImageView) findViewById(R.id.ivSelectTournamentHint);
			leagueTypeHintIcon = (ImageView) findViewById(R.id.ivSelectLeagueTypeHint);
			teamCountHintIcon = (ImageView) findViewById(R.id.ivSelectNumberOfTeamHint);
			leagueNameHintIcon = (ImageView) findViewById(R.id.ivLeagueNameHint);
			draftDateHintIcon = (ImageView) findViewById(R.id.ivDraftDateHint);
			draftTimeHintIcon = (ImageView) findViewById(R.id.ivDraftTimeHint);
			participationHintIcon = (ImageView) findViewById(R.id.ivParticipationInTeamHint);
			tournamentHintIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(EditLeagueActivity.this, R.string.msg_select_tournament_hint);
				}
			});
			leagueTypeHintIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(EditLeagueActivity.this, R.string.msg_select_league_type_hint);
				}
			});
			teamCountHintIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(EditLeagueActivity.this, R.string.msg_select_no_of_team_hint);
				}
			});
			leagueNameHintIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(EditLeagueActivity.this, R.string.msg_enter_league_name_hint);
				}
			});
			draftDateHintIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(EditLeagueActivity.this, R.string.msg_select_draft_start_date_hint);
				}
			});
			draftTimeHintIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(EditLeagueActivity.this, R.string.msg_select_draft_start_time_hint);
				}
			});
			participationHintIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new MessageDialog(EditLeagueActivity.this, R.string.msg_select_your_role_hint);
				}
			});
		}
		else {
			new MessageDialog(this, R.string.no_internet, new MessageDialog.Callback() {
				@Override
				public void onConfirm() {
					onBackPressed();
				}
			});
			// The form views were never bound, so skip the setup below.
			return;
		}
		// Removes any checked-change listener from the group. The two radios are instead handled
		// by the click listeners below, which set the checked state and the on/off drawables
		// themselves.
		participationGroup.setOnCheckedChangeListener(null);
		teamRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("ischecked==", "" + teamRadio.isChecked());
				Log.e("spiner==", "" + teamCountSpinner.getSelectedItemPosition());
				Log.e("spiner==", "" + teamCountItems.get(teamCountSpinner.getSelectedItemPosition()).getTitle());
				// A league loaded as team participation already holds a slot, so switching back to
				// team skips the open-slot check.
				if (participationMode != 1) {
					// Open slots are the chosen team count minus the teams already joined. With 8
					// teams and 8 joined the difference is 0, so the choice reverts to admin with
					// a toast; with 8 teams and 6 joined it is 2 and team is kept.
					int difference = Integer.parseInt(teamCountItems.get(teamCountSpinner.getSelectedItemPosition()).getTitle()) - Integer.parseInt(leagueData[6]);
					if (difference <= 0) {
						teamRadio.setChecked(false);
						adminRadio.setChecked(true);
						teamRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_off);
						adminRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_on);
						Toast.makeText(EditLeagueActivity.this, getString(R.string.no_open_position), Toast.LENGTH_LONG).show();
					}
					else {
						teamRadio.setChecked(true);
						teamRadio.setSelected(true);
						teamRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_on);
						adminRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_off);
					}
				}
				else {
					teamRadio.setChecked(true);
					teamRadio.setSelected(true);
					teamRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_on);
					adminRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_off);
				}
			}
		});
		adminRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adminRadio.setChecked(true);
				adminRadio.setSelected(true);
				adminRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_on);
				teamRadio.setButtonDrawable(R.drawable.ic_toggle_radio_button_off);
			}
		});
		// Runs last so that the prefilled selections are in place. Only the tournament, league
		// type, team count and name are locked; the date, time and participation controls stay
		// editable.
		setFormEnabled(false);
	}

	/**
	 * Enables or disables only the three spinners and the league-name field.
	 */
	private void setFormEnabled(boolean flag) {
		tournamentSpinner.setEnabled(flag);
		leagueTypeSpinner.setEnabled(flag);
		teamCountSpinner.setEnabled(flag);
		leagueNameField.setEnabled(flag);
	}

	/**
	 * Created with the no-argument Handler constructor during activity construction on the main
	 * thread, so messages from the picker are handled there and may update the date field. The
	 * field shows the formatted string the picker puts in the bundle.
	 */
	private Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			pickedDay = bundle.getInt(getResources().getString(R.string.cal_set_day));
			pickedMonth = bundle.getInt(getResources().getString(R.string.cal_set_month));
			pickedYear = bundle.getInt(getResources().getString(R.string.cal_set_year));
			draftDateField.setText(bundle.getString(getResources().getString(R.string.cal_set_date)));
		}
	};
	/**
	 * Stores the picked hour and minute and shows the formatted time from the bundle. A later
	 * press of the time field reopens on the league's stored time, not on these values.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			hour = bundle.getInt(getResources().getString(R.string.cal_set_hour));
			minute = bundle.getInt(getResources().getString(R.string.cal_set_minute));
			draftTimeField.setText(bundle.getString(getResources().getString(R.string.cal_set_time)));
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home item leads to the same back handling as the device back key. The
			// superclass call still runs afterwards.
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		// The analytics start here is paired with reportActivityStop in onStop, so each visible
		// period of the screen is reported once.
		super.onStart();
		/* Google Analytics Start */
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		/* Google Analytics End */
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Posts the edited league. The constructor fixes the request parameters, doInBackground sends
	 * them, and onPostExecute maps the resulting error code to a dialog.
	 */
	public class SaveLeagueTask extends AsyncTask<Void, Void, Void> {
		private LoadingDialog dialog;
		/**
		 * 0 means success. Codes read from the response are kept as they are, a missing code
		 * becomes 901, a blank response or other failure becomes 903, and a connection failure
		 * becomes 902.
		 */
		private int errorCode = 0;
		private String errorMessage = "";
		private String response;
		List<RequestParam> params = new ArrayList<RequestParam>();

		/**
		 * Parameters are added in a fixed order, each under its UpdateLeagueParams key.
		 * creatorLeagueID is sent under the league id key.
		 */
		SaveLeagueTask(String userID, String creatorLeagueID, String tourID, String leagueName, String leagueType, String totalTeam, String userName, String participation, String easternDate) {
			params.add(new RequestParam(UpdateLeagueParams.userIdKey, userID));
			params.add(new RequestParam(UpdateLeagueParams.leagueIdKey, creatorLeagueID));
			params.add(new RequestParam(UpdateLeagueParams.tourIdKey, tourID));
			params.add(new RequestParam(UpdateLeagueParams.leagueNameKey, leagueName));
			params.add(new RequestParam(UpdateLeagueParams.leagueTypeKey, leagueType));
			params.add(new RequestParam(UpdateLeagueParams.noOfTeamKey, totalTeam));
			params.add(new RequestParam(UpdateLeagueParams.userNameKey, userName));
			params.add(new RequestParam(UpdateLeagueParams.typeKey, participation));
			params.add(new RequestParam(UpdateLeagueParams.leagueDateTimeKey, easternDate));
		}

		protected Void performUpdate(Void... params) {
			try {
				// The request runs on a further thread that is joined right away, so this method
				// returns only after the response is handled. The join also makes the inner
				// thread's writes to errorCode and errorMessage visible here.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String requestUrl = WebServiceClient.buildRequestUrl(UpdateLeagueParams.updateLeagueMethod);
							response = WebServiceClient.postFormWithParams(requestUrl, SaveLeagueTask.this.params);
							if (AppUtils.isNotBlank(response)) {
								JSONObject object = new JSONObject(response);
								// A response without an errorcode field counts as 901. That code
								// matches none of the branches in showUpdateResult, so no message
								// is shown for it.
								errorCode = object.optInt("errorcode", 901);
								errorMessage = object.optString("message");
							}
							else {
								errorCode = 903;
							}
						}
						catch (ConnectException e) {
							errorCode = 902;
							e.printStackTrace();
						}
						catch (Exception e) {
							errorCode = 903;
							e.printStackTrace();
						}
					}
				});
				thread.start();
				thread.join();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void showUpdateResult(Void result) {
			// The loading dialog is closed before any result message is shown.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (errorCode == 0) {
				// On success the confirmation dialog's button runs onBackPressed, which leaves the
				// screen or returns to HomeActivity depending on page_type.
				new MessageDialog(EditLeagueActivity.this, getResources().getString(R.string.updated_league_success), new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						onBackPressed();
					}
				});
			}
			else if (errorCode == 1) {
				// Code 1 shows the server's own message text, and the user stays on the form.
				new MessageDialog(EditLeagueActivity.this, errorMessage);
			}
			else if (errorCode == 100) {
				new MessageDialog(EditLeagueActivity.this, R.string.msg_not_authorize);
			}
			else if (errorCode == 903) {
				new MessageDialog(EditLeagueActivity.this, R.string.msg_try_again);
			}
			else if (errorCode == 902) {
				new MessageDialog(EditLeagueActivity.this, R.string.msg_time_out);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return performUpdate(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showUpdateResult(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new LoadingDialog(EditLeagueActivity.this);
			// The loading dialog is shown only while the activity is not finishing.
			if (!isFinishing()) {
				dialog.show();
			}
			super.onPreExecute();
		}
	}

	/**
	 * Loads the tournaments shown in the spinner. Every code but 0 shows a message and leaves the
	 * screen when confirmed.
	 */
	public class LoadTournamentsTask extends AsyncTask<Void, Void, Void> {
		private LoadingDialog dialog;
		private int errorCode = 0;
		private String errorMessage = "";
		private String response;

		/**
		 * Fetches all tournaments on a joined inner thread, as in SaveLeagueTask, and rebuilds the
		 * shared tournaments list in place.
		 */
		protected Void fetchTournaments(Void... params) {
			try {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String requestUrl = WebServiceClient.buildRequestUrl(TournamentParams.getTournamentMethod);
							response = WebServiceClient.postForResponse(requestUrl);
							if (AppUtils.isNotBlank(response)) {
								JSONObject jRoot = new JSONObject(response);
								errorCode = jRoot.optInt("errorcode", 901);
								errorMessage = jRoot.optString("message");
								// The list is rebuilt whenever a non-blank response arrives, even
								// one with an error code. The prompt entry always goes first, so a
								// real tournament is never at position 0.
								tournaments.clear();
								tournaments.add(new TournamentData(getResources().getString(R.string.select_tournament)));
								if (errorCode == 0) {
									JSONArray jArr = jRoot.getJSONArray(TournamentParams.dataKey);
									for (int i = 0; i < jArr.length(); i++) {
										JSONObject jsonObject = jArr.getJSONObject(i);
										TournamentData item = new TournamentData();
										item.setTournamentID(jsonObject.optString(TournamentParams.tourIdKey));
										item.setTour_type(jsonObject.optString(TournamentParams.tourTypeKey));
										item.setTournamentName(jsonObject.optString(TournamentParams.tourNameKey));
										item.setTournamentStartDate(jsonObject.optString(TournamentParams.tourStartDateKey));
										// The team total arrives as a string. A non-numeric value
										// throws, which sends the catch below to code 903, leaving
										// the list only partly filled.
										item.setTournamentTotalTeam(Integer.parseInt(jsonObject.optString(TournamentParams.tourTotalTeamKey)));
										item.setIsPlayersAvail(jsonObject.optInt(TournamentParams.playerAvailableKey));
										// The server's current time is at the root of the response
										// and is copied into every item.
										item.setServerDateTime(jRoot.optString(TournamentDetailParams.currentTimeKey));
										// Only tournaments with players available are listed
										if (jsonObject.optInt(TournamentParams.playerAvailableKey) == 0) {
										}
										else {
											tournaments.add(item);
										}
									}
								}
							}
							else {
								// A blank or missing response leaves the list untouched and
								// reports 903.
								errorCode = 903;
							}
						}
						catch (ConnectException e) {
							errorCode = 902;
							e.printStackTrace();
						}
						catch (Exception e) {
							errorCode = 903;
							e.printStackTrace();
						}
					}
				});
				thread.start();
				thread.join();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void showTournaments(Void result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (errorCode == 0) {
				// The form is shown again only on success. On every other code the screen stays
				// hidden behind the message until the user leaves.
				scrollView.setVisibility(View.VISIBLE);
				// Finds the league's tournament among the loaded entries. Index 0, the prompt,
				// means the tournament is not listed, for example because its players are not
				// available.
				int index = 0;
				for (int i = 0; i < tournaments.size(); i++) {
					if (originalTournamentId.equalsIgnoreCase(tournaments.get(i).getTournamentID())) {
						index = i;
					}
				}
				// When the league's tournament is missing, an entry holding only its title from
				// index 2 is appended and selected. The spinner then shows the league's tournament
				// instead of the prompt.
				TournamentData tourData = new TournamentData(leagueData[2]);
				tournamentAdapter = new TournamentSpinnerAdapter(EditLeagueActivity.this, tournaments);
				// Setting a new adapter and selection makes the tournament listener fire, which
				// builds the team-count choices for that tournament.
				tournamentSpinner.setAdapter(tournamentAdapter);
				if (index == 0) {
					tournaments.add(tourData);
					tournamentSpinner.setSelection(tournaments.indexOf(tourData));
				}
				else {
					tournamentSpinner.setSelection(index);
				}
			}
			else if (errorCode == 1) {
				new MessageDialog(EditLeagueActivity.this, errorMessage, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						onBackPressed();
					}
				});
			}
			else if (errorCode == 903) {
				new MessageDialog(EditLeagueActivity.this, R.string.msg_try_again, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						onBackPressed();
					}
				});
			}
			else if (errorCode == 902) {
				new MessageDialog(EditLeagueActivity.this, R.string.msg_time_out, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						onBackPressed();
					}
				});
			}
			else if (errorCode == 100) {
				new MessageDialog(EditLeagueActivity.this, R.string.msg_not_authorize, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						onBackPressed();
					}
				});
			}
			else {
				new MessageDialog(EditLeagueActivity.this, R.string.msg_try_again, new MessageDialog.Callback() {
					@Override
					public void onConfirm() {
						onBackPressed();
					}
				});
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return fetchTournaments(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showTournaments(result);
		}

		@Override
		protected void onPreExecute() {
			// The form stays hidden while the list loads, so no spinner can be used against the
			// empty list.
			scrollView.setVisibility(View.GONE);
			dialog = new LoadingDialog(EditLeagueActivity.this);
			if (!isFinishing()) {
				dialog.show();
			}
			super.onPreExecute();
		}
	}
}
