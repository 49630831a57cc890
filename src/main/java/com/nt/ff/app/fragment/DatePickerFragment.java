/*
 * Shows a date picker dialog whose start date and allowed range come from the fragment arguments,
 * and reports the chosen date through a Handler taken from AppUtils. onCreateDialog copies the
 * initial day, month and year into the static fields and parses the min and max strings into
 * Calendars that bound the picker. onDateSet writes the picked values back into the same statics
 * and sends a Message whose data bundle carries them plus a formatted date string.
 */
package com.nt.ff.app.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.DatePicker;

import com.nt.ff.app.helper.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
	public static int day;
	public static int month;
	public static int year;
	Handler handler;
	Calendar maxCalendar;
	String maxDate;
	Calendar minCalendar;
	String minDate;
	private DatePickerDialog datePickerDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		handler = AppUtils.getHandler();

		day = bundle.getInt("set_day");
		month = bundle.getInt("set_month");
		year = bundle.getInt("set_year");

		maxDate = bundle.getString("TournamentMaxDate");
		minDate = bundle.getString("TournamentMinDate");
        Log.e("Min Date in Frag",minDate);
        Log.e("Max Date in Frag",maxDate);
        // Both bound strings must match this pattern, including the time part; Locale.US keeps
        // parsing independent of the device's language settings.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            final Date firstdate = dateFormat.parse(maxDate);
            // firstdate comes from the max string and lastDate from the min string; they feed
            // maxCalendar and minCalendar respectively.
            final Date lastDate = dateFormat.parse(minDate);

            maxCalendar = Calendar.getInstance();
            maxCalendar.setTime(firstdate);

            minCalendar = Calendar.getInstance();
            minCalendar.setTime(lastDate);
        }catch(Exception e){
            e.printStackTrace();
        }
		// initialize the DatePickerDialog
		datePickerDialog = new DatePickerDialog(getActivity(),this,year,month,day);

        // The bounds limit which days the user can pick, from the min Calendar's instant to the
        // max Calendar's instant in epoch milliseconds.
        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
		return datePickerDialog;
	}

	/**
	 * OnDateSetListener() interface
	 * 
	 * @param view
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// storing the picked year,month and day in local/global values
		// appropriately

		day = dayOfMonth;
		month = monthOfYear;
		DatePickerFragment.year = year;

		Bundle bundle = new Bundle();
		bundle.putInt("set_day", day);
		// DatePicker months are zero-based, so the bundle gets the 1-based month while the static
		// month stays zero-based: picking March gives monthOfYear 2, static month 2 and
		// "set_month" 3.
		bundle.putInt("set_month", month + 1);
		bundle.putInt("set_year", DatePickerFragment.year);
		// The format zero-pads the fields, so month index 0 and day 7 produce "-01-07" at the end
		// of the string.
		bundle.putString("set_date", ""
				+ String.format("%04d-%02d-%02d", DatePickerFragment.year, month + 1, day));

		Message msg = new Message();
		msg.setData(bundle);
		// The receiver reads the picked date from the Message's data bundle.
		handler.sendMessage(msg);

	}
}
