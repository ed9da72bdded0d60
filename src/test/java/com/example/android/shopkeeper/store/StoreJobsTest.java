/*
 * Checks the shop-side screens under Robolectric: the login form and automatic re-login, the three
 * main tabs, the shop's open or closed status kept on the server, the store details and phone
 * calls, the business-hours reminder, settings and log out. store logs in and opens the store
 * screen, then waits until the shop name has arrived. turn moves a PickerView with d-pad keys and
 * advances its scroll by hand between frames. The tests read and reset static state they share,
 * such as Global_Variable.my and the PushAgent alias, so each test sets what it checks before
 * checking it.
 */
package com.example.android.shopkeeper.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.MainActivity;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.ShopTest;
import com.example.android.shopkeeper.fragment_one.FragmentOne;
import com.example.android.shopkeeper.fragment_one.my_store.PickerView;
import com.example.android.shopkeeper.fragment_three.FragmentThree;
import com.example.android.shopkeeper.fragment_two.FragmentTwo;
import com.example.android.shopkeeper.login.User_Login;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in, tabs, shop status, shop assets, shop details, reminder, settings, log out. */
public class StoreJobsTest extends ShopTest {

    private static Activity store() {
        MainActivity main = login();
        Activity store = tapAndOpen(main, main.findViewById(R.id.my_store));
        await(() -> !text(store, R.id.point_name).isEmpty());
        return store;
    }

    /** Turns a picker a row per d-pad press (up when rows < 0), its wheel scrolling as the screen's drawing drives it. */
    private static void turn(Activity a, int id, int rows) {
        PickerView picker = a.findViewById(id);
        // A negative count presses up and a positive count presses down, once per row.
        int key = rows < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN;
        for (int i = 0; i < Math.abs(rows); i++) {
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // Each press gets ten 50 ms frames, 500 ms of looper time, and computeScroll is called
            // by hand after each, since nothing draws the picker in the test to drive its
            // scroller.
            for (int frame = 0; frame < 10; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                picker.computeScroll();
            }
        }
    }

    @Test
    public void logIn() {
        // Each triple is account, password and the expected toast; an empty field gives the first
        // toast and a wrong password the second.
        String[][] wrong = {{"", PASSWORD, "请输入账号和密码"}, {ACCOUNT, "", "请输入账号和密码"}, {ACCOUNT, "654321", "账号或密码错误"}};
        for (String[] w : wrong) {
            // A fresh form for each case, so a failed attempt leaves nothing behind for the next
            // one.
            User_Login form = Robolectric.buildActivity(User_Login.class).setup().get();
            ((EditText) form.findViewById(R.id.account)).setText(w[0]);
            ((EditText) form.findViewById(R.id.password)).setText(w[1]);
            form.findViewById(R.id.login).performClick();
            settle();
            assertEquals(w[2], ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // The alias is cleared first so that the wait below can only succeed when this login sets
        // it.
        PushAgent.getInstance(null).alias = null;
        MainActivity main = login();
        // The logged-in user's point is 2, the same value used later as pointid=2 when reading the
        // shop back.
        assertEquals("2", Global_Variable.my.get(0).getPoint());
        assertEquals("李店长", Global_Variable.my.get(0).getCustomerName());
        await(() -> "2".equals(PushAgent.getInstance(main).alias));

        // After the successful login, a new login screen closes itself and goes straight to the
        // main screen.
        User_Login again = Robolectric.buildActivity(User_Login.class).setup().get();
        await(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsShowOneFragmentEach() {
        MainActivity main = login();
        int[] tabs = {R.id.main_order, R.id.main_profit, R.id.main_home};
        String[] labels = {"订单", "利润", "经营"};
        // Parallel to tabs and labels: the fragment each tab must leave visible, ending on the
        // home tab.
        Class<?>[] shown = {FragmentTwo.class, FragmentThree.class, FragmentOne.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], text(main, tabs[i]));
            main.findViewById(tabs[i]).performClick();
            settle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The fragment's name is the failure message; only the tab's own fragment may be
                // shown, all others hidden.
                assertEquals(f.getClass().getSimpleName(), f.getClass() == shown[i], !f.isHidden());
            }
        }
        // Still three fragments after every tab is pressed, so switching hides and shows them
        // instead of adding new ones.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void mainScreenRebuiltWithNoUserAsAfterProcessDeathOpens() {
        // With no user, the main screen opens the login screen instead of its content.
        Global_Variable.my = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(User_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopStatusFollowsTheServer() {
        MainActivity main = login();
        // The server starts the shop as open, and the button offers the opposite state.
        await(() -> text(main, R.id.Store_status1).equals("开始营业"));
        assertEquals("暂时歇业", text(main, R.id.button));
        main.findViewById(R.id.button).performClick();
        await(() -> text(main, R.id.Store_status1).equals("暂时歇业"));
        assertEquals("开始营业", text(main, R.id.button));

        // A second login reads the closed state back from the server; toggling it again leaves the
        // shop open as it began.
        MainActivity next = login();
        await(() -> text(next, R.id.Store_status1).equals("暂时歇业"));
        next.findViewById(R.id.button).performClick();
        await(() -> text(next, R.id.Store_status1).equals("开始营业"));
        assertEquals("暂时歇业", text(next, R.id.button));
    }

    @Test
    public void shopAssetsIsNotOpenYet() {
        MainActivity main = login();
        main.findViewById(R.id.Property).performClick();
        assertEquals("还未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopDetailsAndCalls() {
        Activity store = store();
        assertEquals("一鲜便利店(幸福路店)", text(store, R.id.point_name));
        assertEquals("李店长", text(store, R.id.user_name));
        assertEquals("幸福路88号", text(store, R.id.address));
        assertEquals("010-88886666", text(store, R.id.user_phone));
        store.findViewById(R.id.my_phone).performClick();
        Intent call = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-88886666", call.getDataString());
        store.findViewById(R.id.headquarters).performClick();
        assertEquals("tel:0555-01234567", shadowOf(store).getNextStartedActivity().getDataString());
    }

    @Test
    public void shopDetailsWithNoStoreDataLeaveTheScreenBlank() {
        MainActivity main = login();
        settle();
        // After login, every request gets a Ret of 1 with empty Data, so the store screen finds no
        // shop.
        answerEveryRequestWith("{\"Ret\":\"1\",\"Data\":[]}");
        Activity store = tapAndOpen(main, main.findViewById(R.id.my_store));
        // Waits until the latest dialog has closed, so the screen has handled the empty reply
        // before the checks.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(store, R.id.point_name));
        // An empty reply leaves the name blank, and the screen stays open.
        assertFalse(store.isFinishing());
    }

    @Test
    public void businessReminder() throws Exception {
        Activity store = store();
        Activity notice = tapAndOpen(store, store.findViewById(R.id.my_business));
        ((EditText) notice.findViewById(R.id.my_notice)).setText("水果今日到货");
        notice.findViewById(R.id.notice_sure).performClick();
        // The pickers' starting values are rejected as business hours.
        assertEquals("请选择正确的营业时间", ShadowToast.getTextOfLatestToast());
        assertFalse(notice.isFinishing());

        turn(notice, R.id.minute_pv, 5);
        turn(notice, R.id.second_pv, -31);
        turn(notice, R.id.end_minute_pv, -4);
        turn(notice, R.id.end_second_pv, -1);
        // Clears the earlier toast so the check below must see a new one.
        ShadowToast.reset();
        notice.findViewById(R.id.notice_sure).performClick();
        assertEquals("请选择正确的营业时间", ShadowToast.getTextOfLatestToast());
        assertFalse(notice.isFinishing());

        // These turns start from the pickers' positions after the first set, not from their
        // starting values.
        turn(notice, R.id.minute_pv, -9);
        turn(notice, R.id.second_pv, 30);
        turn(notice, R.id.end_minute_pv, 9);
        turn(notice, R.id.end_second_pv, 15);
        notice.findViewById(R.id.notice_sure).performClick();
        await(notice::isFinishing);
        // Reads point 2 back from the server to check the saved hours and the message.
        String reply = new String(new URL(Global_Variable.http_point + "&pointid=2").openStream().readAllBytes(), UTF_8);
        JSONObject point = new JSONObject(reply).getJSONArray("Data").getJSONObject(0);
        assertEquals("09:30-18:45", point.getString("time"));
        assertEquals("水果今日到货", point.getString("prompt"));
    }

    @Test
    public void settingsOpenAndClose() {
        Activity store = store();
        Activity setting = tapAndOpen(store, store.findViewById(R.id.setting));
        setting.findViewById(R.id.back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void logOut() {
        Activity store = store();
        store.findViewById(R.id.off).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button, which kills the process.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The saved password is set to an empty string rather than removed.
        assertEquals("", store.getSharedPreferences("USER", 0).getString("password", null));

        User_Login next = Robolectric.buildActivity(User_Login.class).setup().get();
        settle();
        assertEquals("", text(next, R.id.password));
        // With no saved password, the new login screen stays open and its password field is empty.
        assertFalse(next.isFinishing());
    }
}
