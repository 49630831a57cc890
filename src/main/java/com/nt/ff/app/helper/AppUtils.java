/*
 * Static helpers for draft and tournament screens, plus device, sharing, validation,
 * date-conversion and text-encoding utilities; every method is static. Most status methods take
 * draftDate as the reference moment and compare it with startDate, and the longer ones also with
 * compareDate and endDate. The ones that receive views set visibility, tags and text on the given
 * Button and TextView objects and return a label, which can be null. Millisecond gaps become text
 * through describeTimeUntil or through a days/hours/minutes ladder. Close to a draft start, a
 * CountDownTimer may be started through startDraftTimer, which keeps one timer per button in a
 * weak map; shared state lives in static fields.
 */
package com.nt.ff.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * There is no instance state, so the static fields below are shared by every caller in the
 * process.
 */
public class AppUtils {

    /**
     * Process-wide Handler written by setHandler and read by getHandler; it stays null until
     * setHandler has been called.
     */
    static Handler handler;
    private final static Pattern emailPattern = Pattern
            .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    /**
     * Used by isValidName: one or more ASCII letters or spaces and nothing else. A string of only
     * spaces matches, while digits, hyphens, apostrophes and accented letters fail.
     */
    private static final Pattern namePattern = Pattern.compile("[a-zA-Z ]+");
    /**
     * A single MyLeagueData created at class load; addLeagueItem appends to this same instance for
     * every caller.
     */
    private static MyLeagueData leagueData = new MyLeagueData();
    /**
     * Maps each button to the countdown last started for it. WeakHashMap holds the keys weakly, so
     * an entry drops out once its view is otherwise unreachable, and the timer itself is held only
     * through a WeakReference. The map is not synchronized.
     */
    private static final Map<View, WeakReference<CountDownTimer>> draftTimers = new WeakHashMap<>();

    /**
     * Cancels the timer recorded for this button, if it can still be reached, before recording and
     * starting the new one. Calling a draft-status method again for the same button therefore
     * replaces its countdown rather than adding a second one that would also write the tag and
     * text. If the old timer was already collected, get() returns null and nothing is cancelled.
     */
    private static void startDraftTimer(View button, CountDownTimer timer) {
        WeakReference<CountDownTimer> previous = draftTimers.get(button);
        CountDownTimer old = previous != null ? previous.get() : null;
        if (old != null) {
            old.cancel();
        }
        draftTimers.put(button, new WeakReference<>(timer));
        // Started only after the map entry is replaced, so this timer is the one a later call
        // finds and cancels.
        timer.start();
    }


    /**
     * Returns the Handler last passed to setHandler, or null if none was.
     */
    public static Handler getHandler() {
        return handler;
    }

    /*
     * Current Date
     */
    public static String formatNow(int type) {

        String sDate = null;

        // Type 0 gives the date, 1 the time on a 24-hour clock and 2 both; any other type leaves
        // sDate null and returns null. Each call builds a new SimpleDateFormat in the device's
        // default time zone, with Locale.US so the digits are ASCII.
        if (type == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sDate = sdf.format(new Date());
        } else if (type == 1) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
            sDate = sdf1.format(new Date());
        } else if (type == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sDate = sdf.format(new Date());
        }

        return sDate;
    }

    /**
     * Splits a millisecond span into whole days, hours and minutes by repeated division and
     * remainder, then prefixes a label chosen by type. Example: 90,061,000 ms is 1 day, 1 hour, 1
     * minute and 1 second, shown as "1 Days 1 Hrs. 1 Min. ". Type 0 prefixes "Draft Starts In: ",
     * 1 "Tour. Starts In: ", 2 returns an empty string, and any other value uses "Starts In: ".
     */
    public static String describeTimeUntil(long timeDifferenceMilliseconds, int type) {
        long difference = timeDifferenceMilliseconds;
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Java division truncates toward zero and % keeps the dividend's sign, so a negative span
        // gives negative parts; Math.abs after each step makes them positive. Example: -90,061,000
        // ms yields the same text as +90,061,000 ms.
        long days = difference / daysInMilli;
        difference = difference % daysInMilli;
        days = Math.abs(days);

        long hours = difference / hoursInMilli;
        difference = difference % hoursInMilli;
        hours = Math.abs(hours);

        long minutes = difference / minutesInMilli;
        difference = difference % minutesInMilli;
        minutes = Math.abs(minutes);

        long seconds = difference / secondsInMilli;
        seconds = Math.abs(seconds);

        String time = "";
        String timeText = null;

        // The branches are tried in order. Any whole day shows all three units; under a day with
        // hours shows hours and minutes; under an hour shows minutes only. A span under one
        // minute, including zero, reaches the last branch and reads "0 Days 0 Hrs. 0 Min. ".
        // Example: 3,000,000 ms is 50 minutes and gives "50 Min. ".
        if (days > 0) {
            time = days + " Days " + hours + " Hrs. " + minutes + " Min. ";
        } else if (days == 0 && hours != 0) {
            time = hours + " Hrs. " + minutes + " Min. ";
        } else if (hours == 0 && minutes != 0) {
            time = minutes + " Min. ";
        } else {
            time = days + " Days " + hours + " Hrs. " + minutes + " Min. ";
        }

        // getTournamentStatus passes 3, which falls to the default label. The status methods pass
        // 2 for the span up to endDate, so on that path they return an empty string.
        switch (type) {
            case 0:
                timeText = ("Draft Starts In: " + time);
                break;
            case 1:
                timeText = ("Tour. Starts In: " + time);
                break;
            case 2:
                timeText = ("");
                break;
            default:
                timeText = ("Starts In: " + time);
                break;
        }

        return timeText;
    }

    /**
     * Sets the draft button's visibility, tag and sometimes text, shows or hides the date text,
     * and returns a label. draftDate is the reference moment (kept as now). It returns "Draft
     * Started" when now equals startDate, and "Draft Starts In: ..." when now is more than 30
     * minutes before it. It returns null within 30 minutes, where a countdown runs instead, and
     * when now equals compareDate exactly. In other cases the compareDate and endDate text
     * described below is returned. draftFlag "1" allows the button; status "0" or "1" picks the
     * rules after the start. A null date throws from setTime.
     */
    public static String getDraftStatus(final Context context, final String draftFlag, String status, final Button btnDraftAdmin, final TextView txtDraftDateAndTime, Date draftDate,
                                        Date startDate, Date rosterDate, Date compareDate, Date endDate) {

        String formatTime = null;
        // Reset before any branch, so a "PreDraft" or "PostDraft" tag from an earlier call
        // survives only if a branch below sets it again.
        btnDraftAdmin.setTag("Draft");

        Calendar cal = Calendar.getInstance();
        cal.setTime(draftDate);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c3 = Calendar.getInstance();
        c3.setTime(compareDate);
        Calendar c4 = Calendar.getInstance();
        c4.setTime(rosterDate);
        Calendar c5 = Calendar.getInstance();
        c5.setTime(endDate);

        // Every gap is measured from draftDate. diffDraft is positive while now is before
        // startDate, diffNow is positive before compareDate, and diffToDisableRoster is positive
        // only after endDate.
        long now = cal.getTimeInMillis();
        long startTime = c1.getTimeInMillis();
        long compareTime = c3.getTimeInMillis();
        long endTime = c5.getTimeInMillis();

        long diffDraft = startTime - now;
        long diffNow = compareTime - now;
        long diffToDisableRoster = now - endTime;

        Calendar c2 = Calendar.getInstance();
        c2.setTime(rosterDate);
        c2.add(Calendar.DATE, 1);

        // Date.compareTo compares milliseconds, so only an exact match with startDate reports
        // "Draft Started".
        if (draftDate.compareTo(startDate) == 0) {
            if (draftFlag.equalsIgnoreCase("1")) {
                btnDraftAdmin.setVisibility(View.VISIBLE);
            } else {
                btnDraftAdmin.setVisibility(View.GONE);
            }
            txtDraftDateAndTime.setVisibility(View.GONE);
            formatTime = "Draft Started";
        } else if (draftDate.compareTo(startDate) < 0) {
            //countdown to draft
            btnDraftAdmin.setVisibility(View.GONE);
            txtDraftDateAndTime.setVisibility(View.VISIBLE);
            // Whole minutes to the start, truncated. Example: 30 min 59 s gives 30 and takes the
            // countdown path, while 31 min gives 31 and returns "Draft Starts In: 31 Min. ".
            // Math.abs changes nothing here because now is before startDate.
            long millis = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diffDraft));
            if (millis <= 30) {
                if (draftFlag.equalsIgnoreCase("1")) {
                    btnDraftAdmin.setVisibility(View.VISIBLE);
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                }
                txtDraftDateAndTime.setVisibility(View.GONE);
                // The countdown runs for diffDraft milliseconds with one-second ticks; toMillis on
                // a millisecond value returns it unchanged. Each tick marks the button "PreDraft"
                // with fixed text, and on finish it becomes "Draft" with the click_for_draft
                // string. formatTime stays null on this path, so the caller gets null.
                startDraftTimer(btnDraftAdmin, new CountDownTimer(Math.abs(TimeUnit.MILLISECONDS.toMillis(diffDraft)), 1000) {

                    public void onTick(long millisUntilFinished) {
                        btnDraftAdmin.setTag("PreDraft");
                        String diff = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        btnDraftAdmin.setText(String.format("Click for Pre Draft"));
                    }

                    public void onFinish() {
                        btnDraftAdmin.setTag("Draft");
                        btnDraftAdmin.setText(context.getResources().getString(R.string.click_for_draft));
                    }
                });
            } else {
                formatTime = describeTimeUntil(diffDraft, 0);
            }
        } else if (draftDate.compareTo(startDate) > 0) {

            // After the start, status "0" and "1" have their own button rules, and any other
            // status hides the button and shows the date text. The compareDate block at the end of
            // this branch then runs for every status and sets the returned label.
            if (status.equalsIgnoreCase("0")) {
                // The button shows only while now is before compareDate and draftFlag is "1";
                // otherwise the date text replaces it.
                if (draftDate.compareTo(compareDate) < 0 && draftFlag.equals("1")) {
                    if (draftFlag.equalsIgnoreCase("1")) {
                        btnDraftAdmin.setVisibility(View.VISIBLE);
                    } else {
                        btnDraftAdmin.setVisibility(View.GONE);
                    }
                    txtDraftDateAndTime.setVisibility(View.GONE);
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                }
                if (draftDate.compareTo(compareDate) < 0) {
                    formatTime = describeTimeUntil(diffNow, 1);
                } else if (draftDate.compareTo(compareDate) > 0) {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    if (draftDate.compareTo(endDate) <= 0) {
                        formatTime = describeTimeUntil(diffToDisableRoster, 2);
                    } else if (draftDate.compareTo(endDate) >= 0) {
                        formatTime = ("Tour. Complete");//Tour Complete
                    }
                }
            } else if (status.equalsIgnoreCase("1")) {
                // Whole hours from rosterDate to now, truncated. Up to 24 counts as inside the
                // window, including a rosterDate still in the future, which gives a negative diff.
                // Example: 24 h 59 min truncates to 24 and qualifies; 25 h does not.
                long diff = draftDate.getTime() - rosterDate.getTime();
                long diffHrs = TimeUnit.MILLISECONDS.toHours(diff);
                if (diffHrs <= 24) {
                    if (draftFlag.equalsIgnoreCase("1")) {
                        if (draftDate.compareTo(compareDate) < 0) {
                            if (draftFlag.equalsIgnoreCase("1")) {
                                btnDraftAdmin.setVisibility(View.VISIBLE);
                            } else {
                                btnDraftAdmin.setVisibility(View.GONE);
                            }
                            txtDraftDateAndTime.setVisibility(View.GONE);
                            // Inside the window, with draftFlag "1" and before compareDate, the
                            // button gets the click_to_pick_player text and the tag "PostDraft".
                            // This overrides the "Draft" tag set at the top.
                            btnDraftAdmin.setText(context.getResources().getString(R.string.click_to_pick_player));
                            btnDraftAdmin.setTag("PostDraft");
                        } else {
                            btnDraftAdmin.setVisibility(View.GONE);
                            txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        }
                    } else if (draftFlag.equalsIgnoreCase("0")) {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                }
            } else {
                btnDraftAdmin.setVisibility(View.GONE);
                txtDraftDateAndTime.setVisibility(View.VISIBLE);
            }
            // Runs after the status rules for every status. Before compareDate it returns "Tour.
            // Starts In: ..." built from diffNow. After compareDate it hides the button, whatever
            // the status rules chose, and the label follows endDate. At exactly compareDate
            // neither branch runs and formatTime stays null.
            if (draftDate.compareTo(compareDate) < 0) {
                formatTime = describeTimeUntil(diffNow, 1);//Tour Starts In
            } else if (draftDate.compareTo(compareDate) > 0) {
                btnDraftAdmin.setVisibility(View.GONE);
                txtDraftDateAndTime.setVisibility(View.VISIBLE);
                // Here now is after compareDate. At or before endDate, the type-2 call returns an
                // empty string; strictly after endDate, the else branch gives "Tour. Complete".
                if (draftDate.compareTo(endDate) <= 0) {
                    formatTime = describeTimeUntil(diffToDisableRoster, 2);
                } else if (draftDate.compareTo(endDate) >= 0) {
                    formatTime = ("Tour. Complete");//Tour Complete
                }
            }
        }
        return formatTime;

    }


    /**
     * Uses the same date comparisons and labels as getDraftStatus. role ("Team" or "Admin", in any
     * letter case) decides who gets the draft button, and allotFlag and status decide the roster
     * button. btnInfo is shown only while counting down to the start. A role matching neither name
     * changes no views at the start moment or after it and returns null; before the start it
     * follows the non-Team path. type is read only by the countdown's onFinish.
     */
    public static String getDraftStatusForRole(final Context context, final String type, final String draftFlag, String status, final int allotFlag, final String role, final Button btnRoster, final Button btnInfo, final Button btnDraftAdmin, final TextView txtDraftDateAndTime, Date draftDate,
                                               Date startDate, Date rosterDate, Date compareDate, Date endDate) {

        String formatTime = null;
        btnDraftAdmin.setTag("Draft");

        Calendar cal = Calendar.getInstance();
        cal.setTime(draftDate);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c3 = Calendar.getInstance();
        c3.setTime(compareDate);
        Calendar c4 = Calendar.getInstance();
        c4.setTime(rosterDate);
        Calendar c5 = Calendar.getInstance();
        c5.setTime(endDate);

        long now = cal.getTimeInMillis();
        long startTime = c1.getTimeInMillis();
        long compareTime = c3.getTimeInMillis();
        long endTime = c5.getTimeInMillis();

        long diffDraft = startTime - now;
        long diffNow = compareTime - now;
        long diffToDisableRoster = now - endTime;

        Calendar c2 = Calendar.getInstance();
        c2.setTime(rosterDate);
        c2.add(Calendar.DATE, 1);

        // At the start moment, a Team gets the draft button if draftFlag is "1"; an Admin never
        // does and sees the date text instead. Both roles hide btnInfo and show the roster only
        // for a positive allotFlag.
        if (draftDate.compareTo(startDate) == 0) {
            if (role.equalsIgnoreCase("Team")) {
                if (draftFlag.equalsIgnoreCase("1")) {
                    btnDraftAdmin.setVisibility(View.VISIBLE);
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                }
                txtDraftDateAndTime.setVisibility(View.GONE);
                btnInfo.setVisibility(View.INVISIBLE);
                // Zero and negative allotFlag both hide the roster; only a value above zero shows
                // it. The same three-way test recurs below.
                if (allotFlag == 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else if (allotFlag < 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else {
                    btnRoster.setVisibility(View.VISIBLE);
                }
                formatTime = "Draft Started";
            } else if (role.equalsIgnoreCase("Admin")) {
                btnDraftAdmin.setVisibility(View.GONE);
                txtDraftDateAndTime.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.INVISIBLE);
                if (allotFlag == 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else if (allotFlag < 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else {
                    btnRoster.setVisibility(View.VISIBLE);
                }

                formatTime = "Draft Started";
            }
        } else if (draftDate.compareTo(startDate) < 0) {
            //countdown to draft
            btnDraftAdmin.setVisibility(View.GONE);
            txtDraftDateAndTime.setVisibility(View.VISIBLE);
            // On entry before the start, btnInfo is shown and the roster follows allotFlag, even
            // inside the 30-minute window; the countdown's onFinish later hides both.
            btnInfo.setVisibility(View.VISIBLE);
            if (allotFlag == 0) {
                btnRoster.setVisibility(View.INVISIBLE);
            } else if (allotFlag < 0) {
                btnRoster.setVisibility(View.INVISIBLE);
            } else {
                btnRoster.setVisibility(View.VISIBLE);
            }

            long millis = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diffDraft));
            // Within 30 minutes, only a Team with draftFlag "1" gets the button and a countdown,
            // and then null is returned. A Team without the flag, or any other role, gets the
            // "Draft Starts In: ..." label instead. Example: 12 minutes before the start, an Admin
            // sees "Draft Starts In: 12 Min. ".
            if (millis <= 30) {
                if (role.equalsIgnoreCase("Team")) {
                    if (draftFlag.equalsIgnoreCase("1")) {
                        if (draftFlag.equalsIgnoreCase("1")) {
                            btnDraftAdmin.setVisibility(View.VISIBLE);
                        } else {
                            btnDraftAdmin.setVisibility(View.GONE);
                        }
                        txtDraftDateAndTime.setVisibility(View.GONE);

                        // Same countdown as in getDraftStatus, except that each tick also writes
                        // the remaining milliseconds and an mm:ss string to the error log under
                        // the tag "time".
                        startDraftTimer(btnDraftAdmin, new CountDownTimer(Math.abs(TimeUnit.MILLISECONDS.toMillis(diffDraft)), 1000) {

                            public void onTick(long millisUntilFinished) {
                                btnDraftAdmin.setTag("PreDraft");
                                // mm:ss is built from totals minus the larger units. Example:
                                // 754,000 ms is 12 total minutes minus zero hours' worth, and 754
                                // seconds minus 720, giving "12:34".
                                String diff = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                                Log.e("time", millisUntilFinished + " - " + diff);
                                btnDraftAdmin.setText(String.format("Click for Pre Draft"));
                            }

                            // role and type are captured from the call that built the timer. For
                            // an Admin with type "member", and for any role other than Admin, the
                            // finish hides the roster and info buttons and switches the button to
                            // "Draft" with click_for_draft. An Admin with another type gets the
                            // button hidden and the date text shown.
                            public void onFinish() {
                                if (role.equalsIgnoreCase("Admin")) {
                                    if (type.equalsIgnoreCase("member")) {
                                        btnRoster.setVisibility(View.INVISIBLE);
                                        btnInfo.setVisibility(View.INVISIBLE);
                                        btnDraftAdmin.setTag("Draft");
                                        btnDraftAdmin.setText(context.getResources().getString(R.string.click_for_draft));
                                    } else {
                                        btnDraftAdmin.setVisibility(View.GONE);
                                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    btnRoster.setVisibility(View.INVISIBLE);
                                    btnInfo.setVisibility(View.INVISIBLE);
                                    btnDraftAdmin.setTag("Draft");
                                    btnDraftAdmin.setText(context.getResources().getString(R.string.click_for_draft));
                                }
                            }
                        });
                    } else {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        formatTime = describeTimeUntil(diffDraft, 0);
                    }
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    formatTime = describeTimeUntil(diffDraft, 0);
                }
            } else {
                formatTime = describeTimeUntil(diffDraft, 0);
            }
        } else if (draftDate.compareTo(startDate) > 0) {

            // After the start, btnInfo is hidden for every role. For a Team, the roster needs both
            // a positive allotFlag and a status other than "0", and the status rules that follow
            // hide it again on most paths.
            btnInfo.setVisibility(View.INVISIBLE);
            if (role.equalsIgnoreCase("Team")) {
                if (allotFlag == 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else if (allotFlag < 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else {
                    if (status.equalsIgnoreCase("0")) {
                        btnRoster.setVisibility(View.INVISIBLE);
                    } else {
                        btnRoster.setVisibility(View.VISIBLE);
                    }
                }

                // For a Team with status "0", the button shows only before compareDate with
                // draftFlag "1". The label then comes from the compareDate and endDate tests just
                // below.
                if (status.equalsIgnoreCase("0")) {
                    if (draftDate.compareTo(compareDate) < 0) {
                        if (draftFlag.equalsIgnoreCase("1")) {
                            btnDraftAdmin.setVisibility(View.VISIBLE);
                        } else {
                            btnDraftAdmin.setVisibility(View.GONE);
                        }
                        txtDraftDateAndTime.setVisibility(View.GONE);
                    } else {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    }

                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                } else {
                    // Status "1" repeats getDraftStatus's 24-hour rosterDate window and its
                    // "PostDraft" switch, and each sub-branch that sets visibility also hides the
                    // roster. Inside the window, a draftFlag other than "1" or "0" leaves all
                    // three views as they were.
                    if (status.equalsIgnoreCase("1")) {
                        long diff = draftDate.getTime() - rosterDate.getTime();
                        long diffHrs = TimeUnit.MILLISECONDS.toHours(diff);
                        if (diffHrs <= 24) {
                            if (draftFlag.equalsIgnoreCase("1")) {
                                if (draftDate.compareTo(compareDate) < 0) {
                                    if (draftFlag.equalsIgnoreCase("1")) {
                                        btnDraftAdmin.setVisibility(View.VISIBLE);
                                    } else {
                                        btnDraftAdmin.setVisibility(View.GONE);
                                    }
                                    txtDraftDateAndTime.setVisibility(View.GONE);
                                    btnRoster.setVisibility(View.INVISIBLE);
                                    btnDraftAdmin.setText(context.getResources().getString(R.string.click_to_pick_player));
                                    btnDraftAdmin.setTag("PostDraft");
                                } else {
                                    btnDraftAdmin.setVisibility(View.GONE);
                                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                                    btnRoster.setVisibility(View.INVISIBLE);
                                }
                            } else if (draftFlag.equalsIgnoreCase("0")) {
                                btnDraftAdmin.setVisibility(View.GONE);
                                txtDraftDateAndTime.setVisibility(View.VISIBLE);
                                btnRoster.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            btnDraftAdmin.setVisibility(View.GONE);
                            txtDraftDateAndTime.setVisibility(View.VISIBLE);
                            btnRoster.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        btnRoster.setVisibility(View.INVISIBLE);
                    }

                    // As in getDraftStatus, once compareDate has passed this block hides the draft
                    // button for a Team whatever was set above. At exactly compareDate the label
                    // stays null.
                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);//Tour Starts In
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                }
            } else if (role.equalsIgnoreCase("Admin")) {
                // An Admin never gets the draft button after the start, and each path here ends
                // with the roster hidden. Status "0" hides it directly; any other status shows it
                // for a positive allotFlag and then hides it in the else block below.
                if (allotFlag == 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else if (allotFlag < 0) {
                    btnRoster.setVisibility(View.INVISIBLE);
                } else {
                    if (status.equalsIgnoreCase("0")) {
                        btnRoster.setVisibility(View.INVISIBLE);
                    } else {
                        btnRoster.setVisibility(View.VISIBLE);
                    }
                }

                if (status.equalsIgnoreCase("0")) {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);//Tour Starts In
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    btnRoster.setVisibility(View.INVISIBLE);
                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);//Tour Starts In
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                }
            }
        }
        return formatTime;

    }

    /**
     * Applies the same rules and labels as getDraftStatusForRole, but only to the draft button and
     * date text: there is no roster, info button or allotFlag. A role other than "Team" or "Admin"
     * changes no views at the start moment or after it and returns null. Before the start, such a
     * role gets the "Draft Starts In" label.
     */
    public static String getDraftStatusWithRole(final Context context, final String type, final String draftFlag, String status, final String role, final Button btnDraftAdmin, final TextView txtDraftDateAndTime, Date draftDate,
                                        Date startDate, Date rosterDate, Date compareDate, Date endDate) {

        String formatTime = null;
        btnDraftAdmin.setTag("Draft");

        Calendar cal = Calendar.getInstance();
        cal.setTime(draftDate);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c3 = Calendar.getInstance();
        c3.setTime(compareDate);
        Calendar c4 = Calendar.getInstance();
        c4.setTime(rosterDate);
        Calendar c5 = Calendar.getInstance();
        c5.setTime(endDate);

        long now = cal.getTimeInMillis();
        long startTime = c1.getTimeInMillis();
        long compareTime = c3.getTimeInMillis();
        long endTime = c5.getTimeInMillis();

        long diffDraft = startTime - now;
        long diffNow = compareTime - now;
        long diffToDisableRoster = now - endTime;

        Calendar c2 = Calendar.getInstance();
        c2.setTime(rosterDate);
        c2.add(Calendar.DATE, 1);

        // At the start moment, only a Team with draftFlag "1" gets the button; an Admin sees the
        // date text.
        if (draftDate.compareTo(startDate) == 0) {

            if (role.equalsIgnoreCase("Team")) {
                if (draftFlag.equalsIgnoreCase("1")) {
                    btnDraftAdmin.setVisibility(View.VISIBLE);
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                }
                txtDraftDateAndTime.setVisibility(View.GONE);
                formatTime = "Draft Started";
            } else if (role.equalsIgnoreCase("Admin")) {
                btnDraftAdmin.setVisibility(View.GONE);
                txtDraftDateAndTime.setVisibility(View.VISIBLE);

                formatTime = "Draft Started";
            }
        } else if (draftDate.compareTo(startDate) < 0) {
            //countdown to draft
            btnDraftAdmin.setVisibility(View.GONE);
            txtDraftDateAndTime.setVisibility(View.VISIBLE);

            long millis = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diffDraft));
            if (millis <= 30) {
                if (role.equalsIgnoreCase("Team")) {
                    if (draftFlag.equalsIgnoreCase("1")) {
                        btnDraftAdmin.setVisibility(View.VISIBLE);
                    } else {
                        btnDraftAdmin.setVisibility(View.GONE);
                    }
                    txtDraftDateAndTime.setVisibility(View.GONE);

                    // This countdown ticks without logging. Its onFinish branches on the captured
                    // role and type as in getDraftStatusForRole, but touches only the draft button
                    // and date text.
                    startDraftTimer(btnDraftAdmin, new CountDownTimer(Math.abs(TimeUnit.MILLISECONDS.toMillis(diffDraft)), 1000) {

                        public void onTick(long millisUntilFinished) {
                            btnDraftAdmin.setTag("PreDraft");
                            String diff = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                            btnDraftAdmin.setText(String.format("Click for Pre Draft"));
                        }

                        public void onFinish() {
                            if (role.equalsIgnoreCase("Admin")) {
                                if (type.equalsIgnoreCase("member")) {
                                    btnDraftAdmin.setTag("Draft");
                                    btnDraftAdmin.setText(context.getResources().getString(R.string.click_for_draft));
                                } else {
                                    btnDraftAdmin.setVisibility(View.GONE);
                                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                                }
                            } else {
                                btnDraftAdmin.setTag("Draft");
                                btnDraftAdmin.setText(context.getResources().getString(R.string.click_for_draft));
                            }
                        }
                    });
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    formatTime = describeTimeUntil(diffDraft, 0);
                }
            } else {
                formatTime = describeTimeUntil(diffDraft, 0);
            }
        } else if (draftDate.compareTo(startDate) > 0) {

            // For a Team after the start, the status "0", status "1" and fallback rules match
            // getDraftStatus. That includes the final compareDate block, which hides the button
            // once compareDate has passed.
            if (role.equalsIgnoreCase("Team")) {
                if (status.equalsIgnoreCase("0")) {
                    if (draftDate.compareTo(compareDate) < 0) {
                        if (draftFlag.equalsIgnoreCase("1")) {
                            btnDraftAdmin.setVisibility(View.VISIBLE);
                        } else {
                            btnDraftAdmin.setVisibility(View.GONE);
                        }
                        txtDraftDateAndTime.setVisibility(View.GONE);
                    } else {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    }

                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                } else {
                    if (status.equalsIgnoreCase("1")) {
                        long diff = draftDate.getTime() - rosterDate.getTime();
                        long diffHrs = TimeUnit.MILLISECONDS.toHours(diff);
                        if (diffHrs <= 24) {
                            if (draftFlag.equalsIgnoreCase("1")) {
                                if (draftDate.compareTo(compareDate) < 0) {
                                    if (draftFlag.equalsIgnoreCase("1")) {
                                        btnDraftAdmin.setVisibility(View.VISIBLE);
                                    } else {
                                        btnDraftAdmin.setVisibility(View.GONE);
                                    }
                                    txtDraftDateAndTime.setVisibility(View.GONE);
                                    btnDraftAdmin.setText(context.getResources().getString(R.string.click_to_pick_player));
                                    btnDraftAdmin.setTag("PostDraft");
                                } else {
                                    btnDraftAdmin.setVisibility(View.GONE);
                                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                                }
                            } else if (draftFlag.equalsIgnoreCase("0")) {
                                btnDraftAdmin.setVisibility(View.GONE);
                                txtDraftDateAndTime.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btnDraftAdmin.setVisibility(View.GONE);
                            txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    }

                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);//Tour Starts In
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                }
            } else if (role.equalsIgnoreCase("Admin")) {
                // An Admin never sees the draft button after the start; the label follows the same
                // compareDate and endDate rules as the other paths.
                if (status.equalsIgnoreCase("0")) {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);//Tour Starts In
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        btnDraftAdmin.setVisibility(View.GONE);
                        txtDraftDateAndTime.setVisibility(View.VISIBLE);
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                } else {
                    btnDraftAdmin.setVisibility(View.GONE);
                    txtDraftDateAndTime.setVisibility(View.VISIBLE);
                    if (draftDate.compareTo(compareDate) < 0) {
                        formatTime = describeTimeUntil(diffNow, 1);//Tour Starts In
                    } else if (draftDate.compareTo(compareDate) > 0) {
                        if (draftDate.compareTo(endDate) <= 0) {
                            formatTime = describeTimeUntil(diffToDisableRoster, 2);
                        } else if (draftDate.compareTo(endDate) >= 0) {
                            formatTime = ("Tour. Complete");//Tour Complete
                        }
                    }
                }
            }
        }
        return formatTime;

    }

    /*
    get tournament status and customize button visibility according to status
     */

    public static String getTournamentStatus(final TextView txtDraftAdmin, final TextView txtReselectPlayer, final TextView txtChangeDate, final Button btnDraftAdmin, final Button btnReselectPlayer,
                                             int buttonVisibleForEdit, Date draftDate, Date startDate, int showBtn) {
        // Here diff is startDate minus draftDate, so it is positive before the start. Before the
        // start, the edit controls depend on whether more than one calendar day remains and on
        // buttonVisibleForEdit. After the start, the label counts the time elapsed since it.
        String formatTime = null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(draftDate);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);

        long startTimeMs = cal.getTimeInMillis();
        long endTimeMs = c1.getTimeInMillis();
        long diff = endTimeMs - startTimeMs;

        if (draftDate.compareTo(startDate) == 0) {
            btnDraftAdmin.setVisibility(View.INVISIBLE);
            btnReselectPlayer.setVisibility(View.INVISIBLE);
            formatTime = "Tournament Started";
        } else if (draftDate.compareTo(startDate) < 0) {
            // c1 moves back one calendar day, so cal < c1 means more than a day remains. Example:
            // with the start at noon, a reference time before noon of the previous day allows
            // editing, and from that noon on both buttons are hidden. Inside the last day,
            // txtReselectPlayer, txtChangeDate and txtDraftAdmin keep their previous visibility.
            c1.add(Calendar.DATE, -1);
            if (cal.compareTo(c1) < 0) {
                // Only a value of exactly 1 shows the two buttons and their texts and hides
                // txtDraftAdmin; any other value does the reverse.
                if (buttonVisibleForEdit == 1) {
                    btnDraftAdmin.setVisibility(View.VISIBLE);
                    btnReselectPlayer.setVisibility(View.VISIBLE);
                    txtReselectPlayer.setVisibility(View.VISIBLE);
                    txtChangeDate.setVisibility(View.VISIBLE);
                    txtDraftAdmin.setVisibility(View.GONE);

                } else {
                    btnDraftAdmin.setVisibility(View.INVISIBLE);
                    btnReselectPlayer.setVisibility(View.INVISIBLE);
                    txtReselectPlayer.setVisibility(View.GONE);
                    txtChangeDate.setVisibility(View.GONE);
                    txtDraftAdmin.setVisibility(View.VISIBLE);
                }
            } else {
                btnDraftAdmin.setVisibility(View.INVISIBLE);
                btnReselectPlayer.setVisibility(View.INVISIBLE);
            }

            // Type 3 falls through to the default label, giving "Starts In: ...".
            formatTime = describeTimeUntil(diff, 3);
        } else if (draftDate.compareTo(startDate) > 0) {
            btnDraftAdmin.setVisibility(View.INVISIBLE);
            btnReselectPlayer.setVisibility(View.INVISIBLE);
            // These are total counts over the whole gap, not remainders, and diff is negative
            // here, so abs is taken. The first matching rule picks the unit: under a minute gives
            // seconds, under an hour minutes, under a day hours, and otherwise days, each
            // truncated. Examples: 45 s gives "Started Before: 45 Sec.", 3 h 20 min gives "3 Hrs."
            // and 2 days 5 h gives "2 Days".
            long days = Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
            long hours = Math.abs(TimeUnit.MILLISECONDS.toHours(diff));
            long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diff));

            if (days == 0 && hours == 0 && minutes == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diff));
                formatTime = "Started Before: " + elapsed + " Sec.";
            } else if (days == 0 && hours == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diff));
                formatTime = "Started Before: " + elapsed + " Min.";
            } else if (minutes == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diff));
                formatTime = "Started Before: " + elapsed + " Sec.";
            } else if (days == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toHours(diff));
                formatTime = "Started Before: " + elapsed + " Hrs.";
            } else {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
                formatTime = "Started Before: " + elapsed + " Days";
            }

        }

        return formatTime;
    }

    /**
     * Returns the same labels as describeDraftTiming and changes only btnEdit. At or before
     * startDate, btnEdit shows only when draftFlag is not "1" and buttonVisibleForEdit is above
     * zero. After startDate every path hides it: a status other than "0" hides it directly, and
     * with status "0" the inner check finds "0" again.
     */
    public static String getDraftStartedStatus(String draftFlag, String status, int buttonVisibleForEdit, final Button btnEdit, Date draftDate, Date startDate) {

        String formatTime = null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(draftDate);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);

        long startTimeMs = cal.getTimeInMillis();
        long endTimeMs = c1.getTimeInMillis();
        long diff = endTimeMs - startTimeMs;

        if (draftDate.compareTo(startDate) == 0) {

            if (draftFlag.equalsIgnoreCase("1")) {
                btnEdit.setVisibility(View.INVISIBLE);
            } else if (buttonVisibleForEdit == 0) {
                btnEdit.setVisibility(View.INVISIBLE);
            } else if (buttonVisibleForEdit < 0) {
                btnEdit.setVisibility(View.INVISIBLE);
            } else {
                btnEdit.setVisibility(View.VISIBLE);
            }
            formatTime = "Draft Started";
        } else if (draftDate.compareTo(startDate) < 0) {
            //countdown to draft

            if (draftFlag.equalsIgnoreCase("1")) {
                btnEdit.setVisibility(View.INVISIBLE);
            } else if (buttonVisibleForEdit == 0) {
                btnEdit.setVisibility(View.INVISIBLE);
            } else if (buttonVisibleForEdit < 0) {
                btnEdit.setVisibility(View.INVISIBLE);
            } else {
                btnEdit.setVisibility(View.VISIBLE);
            }

            // diff is positive here, giving "Draft Starts In: ...".
            formatTime = describeTimeUntil(diff, 0);
        } else if (draftDate.compareTo(startDate) > 0) {

            if (status.equalsIgnoreCase("0")) {
                if (buttonVisibleForEdit == 0) {
                    btnEdit.setVisibility(View.INVISIBLE);
                } else if (buttonVisibleForEdit < 0) {
                    btnEdit.setVisibility(View.INVISIBLE);
                } else {
                    if (status.equalsIgnoreCase("0")) {
                        btnEdit.setVisibility(View.INVISIBLE);
                    } else {
                        btnEdit.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                btnEdit.setVisibility(View.INVISIBLE);
            }

            // Same unit ladder as getTournamentStatus, with the "Draft Started Before:" prefix.
            // Example: 90 s after the start has 1 total minute and no hours or days, giving "Draft
            // Started Before: 1 Min.".
            long days = Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
            long hours = Math.abs(TimeUnit.MILLISECONDS.toHours(diff));
            long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diff));

            if (days == 0 && hours == 0 && minutes == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diff));
                formatTime = "Draft Started Before: " + elapsed + " Sec.";
            } else if (days == 0 && hours == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diff));
                formatTime = "Draft Started Before: " + elapsed + " Min.";
            } else if (minutes == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diff));
                formatTime = "Draft Started Before: " + elapsed + " Sec.";
            } else if (days == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toHours(diff));
                formatTime = "Draft Started Before: " + elapsed + " Hrs.";
            } else {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
                formatTime = "Draft Started Before: " + elapsed + " Days";
            }

        }

        return formatTime;
    }


    /**
     * Opens this app's own store page through the market: scheme. If no activity handles that, it
     * falls back to the web listing URL for the same package id. Any other exception, including an
     * ActivityNotFoundException from the fallback, is caught and printed, so no Exception reaches
     * the caller.
     */
    public static void openPlayStoreListing(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Replaces the handler shared by every caller; the last call wins.
     */
    public static void setHandler(Handler handler) {
        AppUtils.handler = handler;
    }

    /**
     * Appends to the process-wide leagueData, so items accumulate across calls.
     */
    public static void addLeagueItem(MyLeagueDataItem item) {
        leagueData.addItem(item);
    }

    /**
     * Recurses depth-first through every descendant, enabling or disabling each child. For nested
     * groups, both the group and its children are changed. The viewGroup passed in is not itself
     * changed, and an empty group does nothing.
     */
    public static void setViewGroupEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int index = 0; index < viewGroup.getChildCount(); ++index) {
            View child = viewGroup.getChildAt(index);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setViewGroupEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. If the
     * ConnectivityManager is missing or the query throws, the exception is printed and the result
     * stays false.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean isAvail = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null && info.isConnected())
                isAvail = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvail;
    }

    /**
     * Treats NameNotFoundException from PackageManager as "not installed"; the returned
     * PackageInfo and its activity list are not used.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
        return true;
    }

    /**
     * Null, empty, whitespace-only and the literal text "null" in any letter case all count as
     * empty. For example, "  " and "NULL" return true, and " a " returns false.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.equalsIgnoreCase("null") || string.trim().length() == 0;
    }

    /**
     * Inclusive: equal dates count as reached. A null argument throws from compareTo.
     */
    public static boolean hasReached(Date desired, Date up) {
        return desired.compareTo(up) >= 0;
    }

    /**
     * Builds a UUID that depends only on three identifiers: the hash of ANDROID_ID, widened to
     * long, becomes the most significant 64 bits. Prefixing "" turns a null from any of the three
     * into the text "null", so hashing never meets a null. The same inputs always give the same
     * UUID string.
     */
    public static String getDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        long m_szLongId = androidId.hashCode();
        // device id hash in the high 32 bits, SIM serial hash OR-ed into the low bits
        long lp2 = ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode();
        // UUID(most, least) stores the two longs, and toString prints them as hex groups of
        // 8-4-4-4-12 digits.
        return new UUID(m_szLongId, lp2).toString();
    }

    /**
     * Only headers are logged; bodies, which carry passwords, are not.
     * Each call builds a new client with its own connection pool, a 30 s read timeout and a 45 s
     * connect timeout.
     */
    public static OkHttpClient createHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.connectTimeout(45, TimeUnit.SECONDS);
        // Added as an application interceptor, so each call is logged once, with the request
        // headers as the app built them rather than the headers OkHttp adds at the network layer.
        httpClient.addInterceptor(logging);

        return httpClient.build();
    }

    /**
     * First tries an ACTION_VIEW intent typed for the messaging app, with the text in the sms_body
     * extra. If nothing handles it, it retries with ACTION_SENDTO on a bare smsto: URI carrying
     * the same extra. An ActivityNotFoundException from that second attempt is not caught and
     * reaches the caller.
     */
    public static void shareViaSms(Context context, String msg) {

        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", msg);
            sendIntent.setType("vnd.android-dir/mms-sms");
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException anf) {
            Uri uri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            smsIntent.putExtra("sms_body", msg);
            context.startActivity(smsIntent);
        }
    }

    /**
     * Negation of the same checks as isNullOrEmpty: returns false for null, empty, whitespace-only
     * text or "null" in any letter case.
     */
    public static boolean isNotBlank(String str) {
        return !(str == null || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("") || str.equalsIgnoreCase(null) || str.trim().length() == 0);
    }

    /**
     * Returns true when desired is strictly earlier than upTo minus one calendar day.
     * Calendar.DATE subtracts a calendar day in the default time zone, so across a daylight-saving
     * change the gap is 23 or 25 hours. Example: with upTo at noon the cutoff is noon the day
     * before, so 11:59 that day returns true and noon itself returns false.
     */
    public static boolean isBeforeDayBefore(Date desired, Date upTo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(desired);

        Calendar subHours = Calendar.getInstance();
        subHours.setTime(upTo);
        subHours.add(Calendar.DATE, -1);

        return calendar.compareTo(subHours) < 0;
    }

    /**
     * Reads versionName for this app's own package. Returns null if the PackageManager is null or
     * the lookup throws NameNotFoundException, which is swallowed.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }

    /**
     * Checks, in order, that the target package is installed and that a network is up, showing a
     * long toast for whichever fails. Only then does it send plain text through ACTION_SEND
     * limited to that package. Exceptions from starting the activity are printed, and the user
     * sees nothing in that case.
     */
    public static void shareToWhatsApp(Context context, String text) {
        if (isPackageInstalled(context, "com.whatsapp")) {
            try {
                if (isNetworkAvailable(context)) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(share);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.msg_app_not_install), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Whole-string match against emailPattern; a null email throws a NullPointerException from
     * matcher.
     */
    public static boolean isValidEmail(String email) {
        return emailPattern.matcher(email).matches();
    }

    /**
     * Returns true when notifyOn lies in the closed window from two hours before noTimesBefore up
     * to noTimesBefore itself. Example: with noTimesBefore at 18:00 the window is 16:00 to 18:00,
     * so 17:30 and both ends return true, while 15:59 and 18:01 return false. The Log.d calls only
     * trace the instants and comparison results.
     */
    public static boolean isWithinTwoHours(Date notifyOn, Date noTimesBefore) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(notifyOn);
        Log.d("Time Difference c1", "" + calendar.getTime());

        Calendar subHours = Calendar.getInstance();
        subHours.setTime(noTimesBefore);
        subHours.add(Calendar.HOUR_OF_DAY, -2);

        Log.d("Time Difference c2", "" + subHours.getTime());

        Calendar calendar3 = Calendar.getInstance();
        calendar3.setTime(noTimesBefore);

        Log.d("Time Difference c3", "" + calendar3.getTime());

        Log.d("Time Difference", "" + calendar.compareTo(subHours));
        Log.d("Time Difference C1 C3", "" + calendar.compareTo(calendar3));

        return calendar.compareTo(subHours) >= 0 && calendar.compareTo(calendar3) <= 0;
    }

    /**
     * Follows the same order as the earlier sharing method: installed package, then network, then
     * ACTION_SEND limited to that package. Here it also adds the share_app_subject string as
     * EXTRA_SUBJECT. Failures show the same toasts, or are printed if the activity start throws.
     */
    public static void shareToGooglePlus(Context context, String text) {
        if (isPackageInstalled(context, "com.google.android.apps.plus")) {
            try {
                if (isNetworkAvailable(context)) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.setPackage("com.google.android.apps.plus");
                    share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_app_subject));
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(share);

                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.msg_app_not_install), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Whole-string match against namePattern. An empty string fails because at least one character
     * is required, and a null name throws.
     */
    public static boolean isValidName(String name) {
        return namePattern.matcher(name).matches();
    }

    /**
     * Same inclusive comparison as hasReached and hasPassed: true when draftOn is at or after
     * atTime.
     */
    public static boolean isNotBeforeDate(Date draftOn, Date atTime) {
        return draftOn.compareTo(atTime) >= 0;
    }

    /**
     * Opens a chooser only when a network is up; otherwise it shows a toast. The intent is
     * ACTION_VIEW on a bare mailto: URI with subject and body extras, so no recipient is filled
     * in, and the chooser lets the user pick the handler. Any exception is printed and swallowed.
     */
    public static void sendEmail(Context context, String text) {
        try {
            if (isNetworkAvailable(context)) {
                Intent email = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse("mailto:");
                email.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_app_subject));
                email.putExtra(Intent.EXTRA_TEXT, text);
                email.setData(data);
                Intent mailer = Intent.createChooser(email, "Send mail..");
                context.startActivity(mailer);
            } else {
                Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads dateToConvert as wall-clock time in the device's default zone and writes the same
     * instant as New York wall-clock time, using "yyyy-MM-dd HH:mm:ss" both ways. Example:
     * 12:00:00 on a device at UTC becomes 07:00:00 under standard time or 08:00:00 under daylight
     * time, and the date part rolls back when the hours cross midnight. Unparseable or null input
     * is printed and returns null. SimpleDateFormat is lenient by default, so out-of-range fields
     * roll over instead of failing.
     */
    public static String convertLocalToEastern(String dateToConvert) {
        //EST : GMT -5:00 EDT : GMT -4:00
        String dateToReturn = null;
        SimpleDateFormat sdfUS = null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateToConvert);
            sdfUS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String NY = "America/New_York";
            sdfUS.setTimeZone(TimeZone.getTimeZone(NY));
            dateToReturn = sdfUS.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateToReturn;
    }

    /**
     * Same inclusive test as hasReached: equal dates count as passed.
     */
    public static boolean hasPassed(Date desired, Date from) {
        return desired.compareTo(from) >= 0;
    }

    /**
     * The inverse of convertLocalToEastern: parses the text as New York wall-clock time and
     * formats that instant in the device's current default zone. Example: 07:00:00 in New York
     * under standard time becomes 12:00:00 on a device at UTC. A parse failure or null input is
     * printed and returns null.
     */
    public static String convertEasternToLocal(String dateToConvert) {
        //EST : GMT -5:00 EDT : GMT -4:00
        String dateToReturn = null;
        SimpleDateFormat sdfUS = null;
        try {
            sdfUS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String NY = "America/New_York";
            sdfUS.setTimeZone(TimeZone.getTimeZone(NY));
            Date date = sdfUS.parse(dateToConvert);

            SimpleDateFormat sdfUSOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdfUSOut.setTimeZone(TimeZone.getDefault());

            dateToReturn = sdfUSOut.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateToReturn;
    }

    /**
     * Draft labels without any views. Equal instants give "Draft Started". draftDate before
     * startDate gives "Draft Starts In: ..." from the positive gap, and after it the "Draft
     * Started Before:" ladder picks the largest fitting unit. Example: draftDate 2 days 3 hours
     * after startDate gives "Draft Started Before: 2 Days".
     */
    public static String describeDraftTiming(Date draftDate, Date startDate) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(draftDate);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);

        long startTimeMs = cal.getTimeInMillis();
        long endTimeMs = c1.getTimeInMillis();
        long diff = endTimeMs - startTimeMs;

        String text = null;

        if (draftDate.compareTo(startDate) == 0) {
            text = ("Draft Started");
        } else if (draftDate.compareTo(startDate) < 0) {
            text = (describeTimeUntil(diff, 0));
        } else if (draftDate.compareTo(startDate) > 0) {
            // These are totals over the whole gap, so hours is nonzero whenever days is. The first
            // rule, which needs all three to be zero, covers gaps under a minute.
            long days = Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
            long hours = Math.abs(TimeUnit.MILLISECONDS.toHours(diff));
            long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diff));

            if (days == 0 && hours == 0 && minutes == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diff));
                text = "Draft Started Before: " + elapsed + " Sec.";
            } else if (days == 0 && hours == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toMinutes(diff));
                text = "Draft Started Before: " + elapsed + " Min.";
            } else if (minutes == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diff));
                text = "Draft Started Before: " + elapsed + " Sec.";
            } else if (days == 0) {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toHours(diff));
                text = "Draft Started Before: " + elapsed + " Hrs.";
            } else {
                long elapsed = Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
                text = "Draft Started Before: " + elapsed + " Days";
            }
        }
        return text;
    }

    /**
     * Turns each char into one ISO-8859-1 byte and decodes those bytes as UTF-8. This reverses
     * text whose UTF-8 bytes were decoded as Latin-1. Example: "Ã©" (U+00C3 U+00A9) becomes the
     * bytes C3 A9 and then "é". Chars above U+00FF become '?' bytes, and invalid UTF-8 decodes to
     * U+FFFD. Both charsets are standard in every Java runtime, so the catch does not fire; a null
     * input throws.
     */
    public static String fixLatin1ToUtf8(String input) {
        String output = null;

        try {
            output = new String(input.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException UEE) {
        }

        return output;
    }

    /**
     * The reverse conversion: encodes as UTF-8 and reads each byte as one Latin-1 char, so "é"
     * becomes the two chars "Ã©". ASCII text passes through unchanged in both directions.
     */
    public static String fixUtf8ToLatin1(String input) {
        String output = null;

        try {
            output = new String(input.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException UEE) {
        }

        return (output);
    }

    /**
     * Accepts exactly nine digits of any value, optionally preceded by more digits from 1 to 9;
     * the {1} inside * lets that prefix have any length. "012345678" and "1234567890" pass.
     * "0123456789" fails, because a leading 0 cannot be in the prefix and ten digits do not fit
     * the nine-digit group. "12345678" fails for being too short. The pattern is compiled on every
     * call, and a null code throws.
     */
    public static boolean isValidNineDigitCode(String inviteCode) {
        final String PATTERN = "^([1-9]{1})*([0-9]{9})$";
        //Match the given inviteCode to the inviteCode pattern
        Pattern p = Pattern.compile(PATTERN);
        //Match the given string to the pattern
        Matcher m = p.matcher(inviteCode);
        return m.matches();
    }
}
