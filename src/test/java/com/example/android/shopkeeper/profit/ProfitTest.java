/*
 * Checks the profit tab: a strip of seven days, each day's order rows with their own profit, the
 * three totals, and a search by typed or picked date. openProfitTab stores the tab's view in the
 * tab field that every other helper reads, so each test calls it first. Every load waits for a new
 * progress dialog to appear and close, so reads never see the previous day's figures. Dates are
 * built from the device clock with day(), matching seed data laid out relative to today.
 */
package com.example.android.shopkeeper.profit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.android.shopkeeper.MainActivity;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.ShopTest;
import com.example.android.shopkeeper.fragment_three.FragmentThree;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Tab 利润 against the seed data: today holds orders 1011-1014, two days back 1005-1007, three days
 * back 1003-1004, six days back none. A phone-sized screen, so that a day's rows all show.
 */
@Config(qualifiers = "w360dp-h640dp")
public class ProfitTest extends ShopTest {
    /**
     * The FragmentThree view, found among the fragments once the tab has loaded.
     */
    private View tab;

    /** Logs in and taps 利润, as a user does; returns once today's figures are in. */
    private void openProfitTab() {
        MainActivity main = login();
        load(main.findViewById(R.id.main_profit));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentThree) tab = f.getView();
        }
    }

    /** Taps a view that loads a day, and waits until its progress dialog is gone and the rows laid out. */
    private static void load(View v) {
        Dialog before = ShadowDialog.getLatestDialog();
        v.performClick();
        // Comparing with the dialog seen before the tap demands a new dialog, so an earlier dialog
        // that has already closed cannot end the wait.
        await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        settle();
    }

    /** Count, paid total and profit as shown. */
    private String totals() {
        return text(tab, R.id.all_count) + " " + text(tab, R.id.all_price) + " " + text(tab, R.id.all_prifit);
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    private static String day(int daysBack, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysBack);
        // Formats in the default locale; the strip labels use "yyyy-MM-dd " with its trailing
        // space.
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    private boolean selected(int position) {
        // Selection is read from the child's ColorDrawable background; the constant is the color
        // the tab gives the chosen day.
        return ((ColorDrawable) list(R.id.recyclerview_horizontal).getChildAt(position).getBackground()).getColor() == 0xFFFFC107;
    }

    /** The strip of seven days, today selected; a tapped day is selected and loads its figures. */
    @Test
    public void profitByDay() {
        openProfitTab();
        RecyclerView strip = list(R.id.recyclerview_horizontal);
        assertEquals(7, strip.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(day(i, "yyyy-MM-dd "), ((TextView) strip.getChildAt(i)).getText().toString());
            assertEquals(i == 0, selected(i));
        }
        // Four rows and a count of 4 for orders 1011-1014.
        assertEquals(4, list(R.id.recyclerview_profit).getChildCount());
        assertEquals("4", text(tab, R.id.all_count));

        load(strip.getChildAt(2));
        assertTrue(selected(2) && !selected(0));
        assertEquals(3, list(R.id.recyclerview_profit).getChildCount());
        // Orders 1005-1007.
        assertEquals("3 47.8 16.1", totals());

        load(strip.getChildAt(6));
        assertEquals("0 0.0 0.0", totals());
        // An empty day reports zeros and hides the row list.
        assertEquals(View.GONE, list(R.id.recyclerview_profit).getVisibility());
    }

    /**
     * Rule: the paid total sums PayedPrice (after discount: 18.00 for 1012), the profit is OrderPrice minus Cost summed,
     * each row's profit is its OrderPrice minus Cost; all rounded clear of floating-point noise
     * (19.00 - 12.80 and 3.50 - 2.20 are not exact in doubles). Rows show the pay time after the T.
     */
    @Test
    public void totalsAndPerOrderProfitAsComputed() {
        openProfitTab();
        // 53.9 is the 54.9 the row prices add up to less the 1.00 taken off 1012; 16.6 is 5.4 +
        // 6.2 + 3.7 + 1.3.
        assertEquals("4 53.9 16.6", totals());
        String[][] rows = {{"#1", "20.40", "单笔利润5.4"}, {"#2", "19.00", "单笔利润6.2"},
                {"#3", "12.00", "单笔利润3.7"}, {"#4", "3.50", "单笔利润1.3"}};
        RecyclerView list = list(R.id.recyclerview_profit);
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.order_id));
            // Only the shape of the time is checked, as its value is not part of the seed figures
            // asserted here.
            assertTrue(text(row, R.id.order_time).matches("\\d\\d:\\d\\d:\\d\\d"));
            assertEquals(rows[i][1], text(row, R.id.order_price));
            assertEquals(rows[i][2], text(row, R.id.order_prifit));
        }
    }

    /** The search row, the picker on the shown date, the date written back, 确定; a short text: toast. */
    @Test
    public void profitOnAnyDate() {
        openProfitTab();
        tab.findViewById(R.id.search_order).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.search_line).getVisibility());
        TextView date = tab.findViewById(R.id.Edit_time);
        // The search row starts on today's date.
        assertEquals(day(0, "yyyy年MM月dd日"), date.getText().toString());

        date.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker dp = findPicker(picker);
        // The picker's month is zero-based, hence the +1, and the unpadded pattern matches the
        // plain int concatenation.
        assertEquals(day(0, "yyyy-M-d"), dp.getYear() + "-" + (dp.getMonth() + 1) + "-" + dp.getDayOfMonth());
        Calendar back3 = Calendar.getInstance();
        back3.add(Calendar.DATE, -3);
        dp.updateDate(back3.get(Calendar.YEAR), back3.get(Calendar.MONTH), back3.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The chosen date is written back padded, in the same form as the initial text.
        assertEquals(day(3, "yyyy年MM月dd日"), date.getText().toString());

        load(tab.findViewById(R.id.search_sure));
        // Orders 1003 and 1004.
        assertEquals("2 29.0 10.1", totals());
        date.performClick();
        dp = findPicker(ShadowAlertDialog.getLatestAlertDialog());
        // Reopening the picker starts on the date now shown.
        assertEquals(day(3, "yyyy-M-d"), dp.getYear() + "-" + (dp.getMonth() + 1) + "-" + dp.getDayOfMonth());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Without a day the text is shorter than the 10 characters the search cuts, so it shows
        // 请输入正确日期 and keeps the old totals.
        date.setText(day(3, "yyyy年M月"));
        tab.findViewById(R.id.search_sure).performClick();
        settle();
        assertEquals("请输入正确日期", ShadowToast.getTextOfLatestToast());
        assertEquals("2 29.0 10.1", totals());
    }

    private static DatePicker findPicker(Dialog dialog) {
        // The dialog's custom frame holds the DatePicker as its first child.
        return (DatePicker) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    /**
     * Rule: the search cuts the date text to its first 10 characters and turns 年 and 月 into dashes,
     * so yyyy年MM月dd日, yyyy年MM月dd and a text with more after the day all ask for yyyy-MM-dd; the
     * picker pads month and day to two digits, which the cut relies on.
     */
    @Test
    public void dateTextCutToYyyyMmDd() {
        openProfitTab();
        tab.findViewById(R.id.search_order).performClick();
        TextView date = tab.findViewById(R.id.Edit_time);
        for (String text : new String[]{day(2, "yyyy年MM月dd日"), day(2, "yyyy年MM月dd"), day(2, "yyyy年MM月dd日 HH:mm")}) {
            date.setText(text);
            // Each of the three forms must give day 2's figures.
            load(tab.findViewById(R.id.search_sure));
            assertEquals(text, "3 47.8 16.1", totals());
            // Day 6 is empty, so loading it between searches resets the totals and a stale 3 47.8
            // 16.1 cannot pass the next check.
            load(list(R.id.recyclerview_horizontal).getChildAt(6));
        }
        // None of the three forms raised the bad-date toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        date.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // A month and a day of one digit each.
        findPicker(picker).updateDate(2025, Calendar.JANUARY, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Both come back with a leading zero, which keeps the text 10 characters long up to the
        // day.
        assertEquals("2025年01月05日", date.getText().toString());
    }
}
