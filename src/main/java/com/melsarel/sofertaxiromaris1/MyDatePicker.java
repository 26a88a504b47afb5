/*
 * Shows a date picker that opens on the date held in myDateText, read as year-month-day separated
 * by dashes, or on today if that text can't be read, and writes the picked date back to the same
 * view in that form.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class MyDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public TextView myDateText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// All three fields are assigned only after every parse succeeds, so a short or malformed
		// text leaves today's date whole.
		try {
			String[] myDate = myDateText.getText().toString().split("-");
			int newDay = Integer.parseInt(myDate[2]);
			// Calendar months are zero-based, so a middle field of 03 becomes month index 2;
			// onDateSet adds the 1 back.
			int newMonth = Integer.parseInt(myDate[1]) - 1;
			year = Integer.parseInt(myDate[0]);
			month = newMonth;
			day = newDay;
		}catch(Exception ignored) {}
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Zero-padded year-month-day, the same form onCreateDialog parses back.
		myDateText.setText(String.format("%1$02d-%2$02d-%3$02d",year, monthOfYear + 1, dayOfMonth));
	}
}
