/*
 * Opens a date picker preset to today's date, and reports the picked date only as a debug log
 * line.
 */
package com.zaltefen.pnp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

public class dialogWaktu extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and DatePickerDialog takes that value unchanged.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // month arrives zero-based, so picking March logs 2 as the middle field.
        Log.d("waktu",String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day));
    }

}
