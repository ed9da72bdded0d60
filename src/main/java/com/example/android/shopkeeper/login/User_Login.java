/*
 * Logs a shop user in by sending a form POST to Global_Variable.http_login through xUtils
 * HttpUtils. onCreate wires the button to login_xUtil. When the USER preferences still hold a
 * non-empty password, onCreate also fills the form and calls login_xUtil itself. login_xUtil shows
 * a progress dialog that both callbacks dismiss, so the dialog must exist before the request goes
 * out. Only a reply whose Ret is "1" changes shared state: the user list in Global_Variable.my and
 * the saved credentials.
 */
package com.example.android.shopkeeper.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.MainActivity;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_communication;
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

/**
 * 登录
 * Posts the account and password. On success the user goes into Global_Variable.my, both fields
 * are saved in the "USER" preferences and MainActivity opens. A saved password logs in at once.
 */
public class User_Login extends AppCompatActivity {
    EditText account;
    EditText password;
    Button login;
    /**
     * Set by login_xUtil before the request is sent and read by its callbacks, which dismiss it on
     * either outcome.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_xUtil(account.getText().toString(), password.getText().toString());
            }
        });
        // My_Store's logout blanks "password", so the next start shows the form.
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        String name = sharedPreferences.getString("username", "");
        String pwd = sharedPreferences.getString("password", "");
        // The saved name is used even if it is empty; login_xUtil then stops at its empty-input
        // check with a toast.
        if (!pwd.equals("")) {
            account.setText(name);
            password.setText(pwd);
            login_xUtil(name, pwd);
        }
    }

    private void login_xUtil(final String name, final String pwd) {
        // Checked before the dialog is shown, so empty input never sends a request or leaves a
        // dialog up.
        if (name.equals("") || pwd.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, "请稍等...", "登录中...", true);
        // Cancelling only closes the dialog; the request still runs and its callback still acts on
        // the reply.
        progressDialog.setCancelable(true);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", name);
        params.addBodyParameter("password", pwd);
        http.send(HttpRequest.HttpMethod.POST, Global_Variable.http_login, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getString("Ret").equals("1")) {
                        List<My_communication> my = new ArrayList<>();
                        JSONArray data = object.getJSONArray("Data");
                        // Each Data entry becomes one My_communication. A missing key throws
                        // JSONException, which is only printed, so the user stays on the form with
                        // no message and nothing saved.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject user = data.getJSONObject(i);
                            My_communication communication = new My_communication();
                            communication.setPoint(user.getString("point"));
                            communication.setCustomerID(user.getString("CustomerID"));
                            communication.setCustomerName(user.getString("CustomerName"));
                            communication.setPhoneNameber(user.getString("PhoneNameber"));
                            my.add(communication);
                        }
                        Global_Variable.my = my;
                        // Credentials are saved only after a successful reply, so a refused
                        // password is never stored for the automatic login in onCreate.
                        SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                        editor.putString("username", name);
                        editor.putString("password", pwd);
                        editor.commit();
                        startActivity(new Intent(User_Login.this, MainActivity.class));
                        // finish removes the form so Back from MainActivity does not return to it;
                        // ShopTest.login waits on isFinishing for exactly this step.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // Any transport error lands here with the same toast, and nothing is saved.
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
