/*
 * Shows the signed-in user's store profile and acts as a menu for calling the store or head
 * office, editing the business notice and hours, opening settings and logging out. onCreate binds
 * the views, then xUtil either opens User_Login when Global_Variable.my is null or POSTs the point
 * id of that list's first entry to Global_Variable.http_point. The JSON reply fills pointids, and
 * set_ever copies its first entry into the views. onClick reads the same list, so the store-phone
 * button does nothing until a load has succeeded with at least one entry.
 */
package com.example.android.shopkeeper.fragment_one.my_store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Pointid;
import com.example.android.shopkeeper.login.User_Login;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Store extends AppCompatActivity implements View.OnClickListener{
    /**
     * Stores parsed from the last successful reply. It is null until then and replaced by a new
     * list on each reply whose Ret is "1"; only index 0 is ever read.
     */
    List<Pointid> pointids;
    LinearLayout my_business;
    LinearLayout my_phone;
    ImageView back;
    LinearLayout headquarters;
    LinearLayout setting;
    TextView point_name;
    TextView user_name;
    TextView address;
    TextView user_phone;
    TextView off;
    ImageView my_photo;
    /**
     * Dismissed in both request callbacks; setCancelable(true) lets the user close it early with
     * back.
     */
    private ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_store);
        // initView must run first so the text views already exist when the reply reaches set_ever.
        initView();
        xUtil();

    }
    /**
     * Binds each view and routes five clickable views to this activity's onClick, which tells them
     * apart by id; back gets its own listener that just closes the screen.
     */
    private void initView() {
        off= (TextView) findViewById(R.id.off);
        back= (ImageView) findViewById(R.id.back);
        my_photo= (ImageView) findViewById(R.id.my_photo);
        point_name= (TextView) findViewById(R.id.point_name);
        user_name= (TextView) findViewById(R.id.user_name);
        address= (TextView) findViewById(R.id.address);
        user_phone= (TextView) findViewById(R.id.user_phone);
        headquarters= (LinearLayout) findViewById(R.id.headquarters);
        my_business= (LinearLayout) findViewById(R.id.my_business);
        setting= (LinearLayout) findViewById(R.id.setting);
        my_phone= (LinearLayout) findViewById(R.id.my_phone);
        off.setOnClickListener(this);
        my_business.setOnClickListener(this);
        my_phone.setOnClickListener(this);
        setting.setOnClickListener(this);
        headquarters.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void xUtil(){
        // With no Global_Variable.my there is no point id to send, so the login screen opens
        // instead. This activity stays behind it and does not reload on return, since xUtil runs
        // only from onCreate.
        if (Global_Variable.my==null){
            Intent intent =new Intent(this, User_Login.class);
            startActivity(intent);
        }else{
            progressDialog = ProgressDialog.show(this,"请稍等...", "加载中...", true);
            progressDialog.setCancelable(true);
            HttpUtils my_point = new HttpUtils();
            RequestParams my_params = new RequestParams();
            // The body carries one field, pointid, taken from the first entry of
            // Global_Variable.my.
            my_params.addBodyParameter("pointid",Global_Variable.my.get(0).getPoint());
            my_point.send(HttpRequest.HttpMethod.POST, Global_Variable.http_point, my_params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Dismissed before parsing so the dialog closes even when the reply is not
                    // valid JSON.
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        Log.d("我是返回的left_json", responseInfo.result);
                        String ret = object.getString("Ret");
                        // Any other Ret is ignored silently: pointids keeps its old value and the
                        // views stay as they were.
                        if (ret.equals("1")) {
                            pointids = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Pointid pointid = new Pointid();
                                // Each getString throws JSONException when a key is missing, which
                                // abandons the loop into the catch below; pointids then holds only
                                // the entries read so far and set_ever is not called.
                                JSONObject orders_json = jsonArray.getJSONObject(i);
                                pointid.setID(orders_json.getString("id"));
                                pointid.setName(orders_json.getString("name"));
                                pointid.setDistrict(orders_json.getString("district"));
                                pointid.setAddress(orders_json.getString("address"));
                                pointid.setCity(orders_json.getString("city"));
                                pointid.setPhone(orders_json.getString("phone"));
                                pointid.setImages(orders_json.getString("img"));
                                pointid.setTime(orders_json.getString("time"));
                                pointid.setPrompt(orders_json.getString("prompt"));
                                pointids.add(pointid);
                            }
                            // An empty Data leaves the views blank.
                            if (!pointids.isEmpty()) set_ever();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failure only shows a toast and leaves pointids untouched, so a later tap
                    // on the store phone may still do nothing.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fills the header from the first store, and the user name from the first entry of
     * Global_Variable.my rather than from the reply.
     */
    private void set_ever() {
        point_name.setText(pointids.get(0).getName());
        user_name.setText(Global_Variable.my.get(0).getCustomerName());
        address.setText(pointids.get(0).getAddress());
        user_phone.setText(pointids.get(0).getPhone());
        // The img value is appended straight after the host with no separator, so it must already
        // begin with a slash, for example "/a.jpg".
        String url="http://www.shop.example"+pointids.get(0).getImages();
        BitmapUtils my_bitmap = new BitmapUtils(getApplication());
        // display fetches the URL and sets the result on my_photo; the BitmapUtils is built from
        // the application context, not the activity.
        my_bitmap.display(my_photo,url);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_phone:
                // store data may not have loaded yet
                if (pointids == null || pointids.isEmpty()) {
                    break;
                }
                // ACTION_CALL places the call at once instead of opening the dialer, so it needs
                // the CALL_PHONE permission.
                Intent my_intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+pointids.get(0).getPhone()));
                startActivity(my_intent);
                break;
            case R.id.headquarters:
                // Head office uses a fixed number, so this button works even before the store data
                // arrives.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0555-01234567"));
                startActivity(intent);
                break;
            case R.id.my_business:
                Intent intent2= new Intent(this, Notice.class);
                startActivity(intent2);
                break;
            case R.id.setting:
                Intent intent3 = new Intent(this, Setting.class);
                startActivity(intent3);
                break;
            case R.id.off:
                AlertDialog.Builder builder = new AlertDialog.Builder(My_Store.this);
                builder.setMessage("确认退出吗？");
                builder.setTitle("提示");

                //点击确定
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the saved password is blanked, so other values in the USER
                                // preferences survive. commit writes synchronously, which matters
                                // because the process is killed two lines later and an
                                // asynchronous apply could be lost.
                                SharedPreferences mySharedPreferences = getSharedPreferences("USER",
                                        MODE_PRIVATE);
                                SharedPreferences.Editor editor = mySharedPreferences.edit();
                                editor.putString("password", "");
                                editor.commit();
                                // Ends the whole app process, not just this screen.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                //点击取消
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }
    }
}
