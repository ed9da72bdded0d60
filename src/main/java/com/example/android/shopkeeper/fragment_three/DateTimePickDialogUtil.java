/*
 * Builds a new DatePicker dialog on each call: the constructor stores the start text,
 * dateTimePicKDialog parses it into a Calendar and seeds the picker, and 确定 writes the chosen date
 * into the given TextView, while 取消 leaves it unchanged.
 */
package com.example.android.shopkeeper.fragment_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker dialog opened on the given "yyyy年MM月dd日 HH:mm" text; 确定 writes the picked date
 * back as yyyy年MM月dd日.
 */
public class DateTimePickDialogUtil {
    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Text that does not match the pattern, such as the date-only text 确定 writes back,
            // fails to parse; the stack trace is printed and the calendar keeps the current date.
            calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(initDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar.MONTH is 0-based, as DatePicker expects, so it passes unchanged; with no change
        // listener only the 确定 button reads the picker.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(activity)
                .setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getMonth is 0-based, hence the +1: month index 2 and day 5 are written
                        // as 03月05日.
                        inputDate.setText(String.format("%d年%02d月%02d日", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
