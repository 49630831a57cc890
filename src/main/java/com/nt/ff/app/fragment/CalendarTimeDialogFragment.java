/*
 * Shows a time picker seeded from the fragment arguments and refuses picks earlier than a minimum
 * time, but only when the argument date matches DatePickerFragment's static date. onCreateDialog
 * reads the arguments and sets the limit fields before returning the dialog, and onTimeSet checks
 * each pick against those fields. An accepted time is sent through the Handler from AppUtils as a
 * Message whose Bundle holds the hour, the minute, a zero second and an HH:mm:ss string. A refused
 * time only shows a toast.
 */
package com.nt.ff.app.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;

public class CalendarTimeDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    int hour, minute, month, year, day, second;
    /**
     * minHourLimit and minMinuteLimit are the active floor, where -1 means none; the Arg pair is
     * the floor passed in the arguments.
     */
    int minHourLimit, minMinuteLimit, minHourArg, minMinuteArg;
    TimePickerDialog timePicker;
    int fromFlag;

    Handler handler;

    /**
     * Only stores the floor and does not restrict the picker itself, so the check is done in
     * onTimeSet.
     */
    public void setMinimumTime(int hour, int minute) {
        minHourLimit = hour;
        minMinuteLimit = minute;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        handler = AppUtils.getHandler();
        hour = args.getInt(getResources().getString(R.string.cal_set_hour));
        minHourArg = args.getInt(getResources().getString(R.string.cal_set_min_hour));
        minute = args.getInt(getResources().getString(R.string.cal_set_minute));
        minMinuteArg = args.getInt(getResources().getString(R.string.cal_set_min_minute));
        second = args.getInt(getResources().getString(R.string.cal_set_second));
        fromFlag = args.getInt("fromFlag");
        // Built before hour and minute can be overwritten below, so the picker opens at the
        // argument time, in 12-hour display.
        timePicker = new TimePickerDialog(getActivity(), this, hour, minute, false);
        day = args.getInt("set_day");
        month = args.getInt("set_month");
        year = args.getInt("set_year");
        Log.e("cal == ", "" + hour + minute + second);
        Log.e("calmin == ", "" + minHourArg + minMinuteArg + second);
        Log.e("cal11 == ", "" + DatePickerFragment.day + DatePickerFragment.month + DatePickerFragment.year);
        Log.e("cal11 == ", "" + day + month + year);
        // A minimum time applies only when the chosen date equals the date picker's date
        if (fromFlag == 0) {
            // The argument month here is one ahead of DatePickerFragment.month, so month 4 there
            // matches set_month 5; on a match the floor is the min hour and minute arguments.
            if ((DatePickerFragment.month + 1 == month) && (DatePickerFragment.year == year) && (DatePickerFragment.day == day)) {
                minute = minMinuteArg;
                hour = minHourArg;
                setMinimumTime(hour, minute);
            } else {
                minMinuteLimit = -1;
                minHourLimit = -1;
            }
        } else {
            // In this branch months are compared directly, and the floor is the starting hour and
            // minute, so any time before the one the picker opened at is refused.
            if ((DatePickerFragment.month == month) && (DatePickerFragment.year == year) && (DatePickerFragment.day == day)) {
                setMinimumTime(hour, minute);
            } else {
                minMinuteLimit = -1;
                minHourLimit = -1;
            }
        }
        Log.e("cal12 == ", "" + fromFlag + minHourLimit + minMinuteLimit);
        return timePicker;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {


        boolean validTime = true;

        hour = hourOfDay;
        minute = minuteOfHour;
        Log.e("onTimeSet == ", "" + minHourLimit + minHourLimit);
        // Reject a time before the minimum, when one is set
        if (minHourLimit != -1 && minMinuteLimit != -1 && (hourOfDay < minHourLimit || (hourOfDay == minHourLimit && minuteOfHour < minMinuteLimit))) {
            // With a floor of 14:30, 14:15 fails on the minute test and 13:50 fails on the hour
            // test, while 14:30 itself passes.
            validTime = false;
        }

        Log.e("valid == ", "" + validTime);

        if (validTime) {
            Bundle bundle = new Bundle();
            bundle.putInt("set_hour", hour);
            bundle.putInt("set_minute", minute);
            bundle.putInt("set_second", 0);
            // Pads each part to two digits, so hour 9 and minute 5 give 09:05:00.
            String time = String.format("%02d:%02d:%02d", hour, minute, 0);
            bundle.putString("set_time", "" + time);

            Message message = new Message();
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            Toast.makeText(getContext(), "Invalid Time", Toast.LENGTH_LONG).show();
        }
    }
}
