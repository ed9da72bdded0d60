/*
 * Lets the store set a business notice and its opening hours and sends both to the server.
 * onCreate fills four pickers with two-digit hour and minute labels, and each picker's onSelect
 * updates both the string that is sent and its numeric twin. The confirm button compares the times
 * in minutes and only then calls notice_xUtil. That method POSTs pointid, prompt and a time string
 * such as "09:05-18:30" to Global_Variable.http_notice and closes the screen on success.
 */
package com.example.android.shopkeeper.fragment_one.my_store;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 营业提醒
 */
public class Notice extends AppCompatActivity{
    PickerView start_hour_pv;
    PickerView start_minute_pv;
    PickerView end_hour_pv;
    PickerView end_minute_pv;
    ImageView back;
    TextView notice_sure;
    EditText my_notice;
    private ProgressDialog progressDialog = null;
    /**
     * These strings are sent if a picker never fires onSelect. The *_value fields hold the same
     * values as numbers, so the check judges what is sent.
     */
    String start_hour="13";
    String start_minute="31";
    String end_hour="13";
    String end_minute="31";
    int start_hour_value=13;
    int start_minute_value=31;
    int end_hour_value=13;
    int end_minute_value=31;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);
        start_hour_pv= (PickerView) findViewById(R.id.minute_pv);
        start_minute_pv= (PickerView) findViewById(R.id.second_pv);
        end_hour_pv= (PickerView) findViewById(R.id.end_minute_pv);
        end_minute_pv= (PickerView) findViewById(R.id.end_second_pv);
        back= (ImageView) findViewById(R.id.back);
        my_notice= (EditText) findViewById(R.id.my_notice);
        notice_sure= (TextView) findViewById(R.id.notice_sure);

        List<String> hours = new ArrayList<String>();
        List<String> minutes = new ArrayList<String>();
        // 24 entries, "00" to "23", zero-padded, so 5 becomes "05".
        for (int i = 0; i <24 ; i++) {
            // Labels are two digits because they go into the time string as they are, and
            // Integer.parseInt in the listeners reads "05" back as 5.
            hours.add(i<10?"0"+i:""+i);
        }
        // 60 entries, "00" to "59".
        for (int i = 0; i <60 ; i++) {
            minutes.add(i<10?"0"+i:""+i);
        }

        // The same hours list object backs both hour pickers, and minutes backs both minute
        // pickers.
        start_hour_pv.setData(hours);
        start_hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The label and its number are updated together so the check and the request stay
                // in step.
                start_hour=text;
                start_hour_value=Integer.parseInt(text);
            }
        });
        start_minute_pv.setData(minutes);
        start_minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                start_minute=text;
                start_minute_value=Integer.parseInt(text);
            }
        });
        end_hour_pv.setData(hours);
        end_hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                end_hour=text;
                end_hour_value=Integer.parseInt(text);
            }
        });
        end_minute_pv.setData(minutes);
        end_minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                end_minute=text;
                end_minute_value=Integer.parseInt(text);
            }
        });
        notice_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice text is sent as typed; an empty box still passes, since only the
                // hours are checked.
                String notice_content=my_notice.getText().toString();

                // The hours pass only if the start is before the end. For example, 09:00-18:00
                // passes, and 18:00-18:00 and 18:00-09:30 are rejected.
                if (start_hour_value*60+start_minute_value<end_hour_value*60+end_minute_value){
                    notice_xUtil(notice_content);
                }else {
                    Toast.makeText(getApplicationContext(),"请选择正确的营业时间",Toast.LENGTH_SHORT).show();
                }
                
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    private void notice_xUtil(String notice_content){
        // The dialog is dismissed in both callbacks; on success the reply body is never read, so
        // any successful response counts as saved.
        progressDialog = ProgressDialog.show(this,"请稍等...", "加载中...", true);
        progressDialog.setCancelable(true);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        Log.d("-----------",Global_Variable.my.get(0).getPoint()+"&"+notice_content+"&"+start_hour+":"+start_minute+"-"+end_hour+":"+end_minute);
        // Global_Variable.my must be non-null and hold at least one entry when the confirm button
        // is pressed.
        params.addBodyParameter("pointid",Global_Variable.my.get(0).getPoint());
        params.addBodyParameter("prompt",notice_content);
        // Built from the string fields, so a picker that never fired sends its default. With no
        // picker moved the value would be "13:31-13:31", but that pair never gets here because
        // equal times fail the check.
        params.addBodyParameter("time",start_hour+":"+start_minute+"-"+end_hour+":"+end_minute);
        http.send(HttpRequest.HttpMethod.POST,Global_Variable.http_notice, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // The screen closes only after success, so after a failure the user keeps the
                // entered values and can retry.
                finish();
            }
        });
    }
}
