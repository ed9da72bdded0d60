/*
 * Runs the main screen: three radio-button tabs that each show one fragment in the main_show
 * container. Each fragment is created on its tab's first selection and later only hidden or shown.
 * onCreate enables the push agent, logs the device registration id, wires the tabs, sizes their
 * icons and starts a background thread. That thread registers the first user's point as a push
 * alias, then posts to a handler that logs it on the main thread.
 */
package com.example.android.shopkeeper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.example.android.shopkeeper.fragment_one.FragmentOne;
import com.example.android.shopkeeper.fragment_three.FragmentThree;
import com.example.android.shopkeeper.fragment_two.FragmentTwo;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioButton home;
    private RadioButton order;
    private RadioButton profit;
    /**
     * Null until their tab is first selected; after that the same instance is reused rather than
     * replaced.
     */
    private FragmentOne fg1;
    private FragmentTwo fg2;
    private FragmentThree fg3;
    private FragmentManager fm;
    PushAgent mPushAgent;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs on that thread
     * even though networkTask posts from a worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No user is held when the screen is rebuilt after the process died.
            if (Global_Variable.my != null && !Global_Variable.my.isEmpty()) {
                Log.d("我是用户id=============", Global_Variable.my.get(0).getPoint());
            }
        }
    };
    /**
     * Runs on the thread started at the end of onCreate. The catch takes any exception, including
     * the NullPointerException or IndexOutOfBoundsException from a null or empty user list, so the
     * message is still sent afterwards.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            //添加alias
            try {
                mPushAgent.addAlias(Global_Variable.my.get(0).getPoint(), "YIXIAN");
                mPushAgent.addExclusiveAlias(Global_Variable.my.get(0).getPoint(), "YIXIAN");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The message carries no data; the handler only reads the shared user list.
            Message msg = new Message();
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPushAgent = PushAgent.getInstance(getApplication());
        mPushAgent.enable();
        setContentView(R.layout.activity_main);
        String device_token = UmengRegistrar.getRegistrationId(getApplication());
        Log.d("我是推送的device_token", "device_token====" + device_token );

        // init must come before setTabIcons, because setTabIcons uses the three buttons that init
        // looks up.
        init();
        setTabIcons();
        new Thread(networkTask).start();
    }

    private void init() {
        fm = getSupportFragmentManager();
        home = (RadioButton) findViewById(R.id.main_home);
        order = (RadioButton) findViewById(R.id.main_order);
        profit = (RadioButton) findViewById(R.id.main_profit);
        home.setOnClickListener(this);
        order.setOnClickListener(this);
        profit.setOnClickListener(this);
        // Triggers onClick for the home tab, so the first fragment is added and shown as soon as
        // the screen is created.
        home.performClick();
    }

    private void setTabIcons() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Icons are square at one sixteenth of the screen width; for a 1080-pixel-wide screen,
        // 1080 / 16 = 67 after integer division.
        int width = metric.widthPixels / 16;

        Drawable drawable = getResources().getDrawable(R.drawable.home_tab_one);
        Drawable drawable2 = getResources().getDrawable(R.drawable.home_tab_two);
        Drawable drawable3 = getResources().getDrawable(R.drawable.home_tab_three);

        drawable.setBounds(0, 0, width, width);
        drawable2.setBounds(0, 0, width, width);
        drawable3.setBounds(0, 0, width, width);

        // setCompoundDrawables draws with the bounds set above, which places each icon above its
        // label at the computed size.
        home.setCompoundDrawables(null, drawable, null, null);
        order.setCompoundDrawables(null, drawable2, null, null);
        profit.setCompoundDrawables(null, drawable3, null, null);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home:
                FragmentTransaction ft1 = fm.beginTransaction();
                // Hides every fragment already created, so only the chosen tab stays visible. A
                // fragment created in this same branch is still null at this point and is not
                // affected.
                hideFragments(ft1);
                if (fg1 == null) {
                    fg1 = new FragmentOne();
                    ft1.add(R.id.main_show, fg1);
                } else {
                    ft1.show(fg1);
                }
                ft1.commit();
                break;
            case R.id.main_order:
                FragmentTransaction ft2 = fm.beginTransaction();
                hideFragments(ft2);
                if (fg2 == null) {
                    fg2 = new FragmentTwo();
                    ft2.add(R.id.main_show, fg2);
                } else {
                    ft2.show(fg2);
                }
                ft2.commit();
                break;
            case R.id.main_profit:
                FragmentTransaction ft3 = fm.beginTransaction();
                hideFragments(ft3);
                if (fg3 == null) {
                    fg3 = new FragmentThree();
                    ft3.add(R.id.main_show, fg3);
                } else {
                    ft3.show(fg3);
                }
                ft3.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Null checks skip tabs that have never been opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fg1 != null) {
            transaction.hide(fg1);
        }
        if (fg2 != null) {
            transaction.hide(fg2);
        }
        if (fg3 != null) {
            transaction.hide(fg3);
        }
    }

}
