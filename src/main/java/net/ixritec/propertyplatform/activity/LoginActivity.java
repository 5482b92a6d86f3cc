/*
 * Once both fields have text, sends the typed mobile and password as a JSON body to the Clients
 * API and handles the reply in an Ion callback. The screen closes itself only on a good reply or
 * on the back button.
 */
package net.ixritec.propertyplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dadao.d5.utl.Checking;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.way.util.T;
import com.ypy.eventbus.EventBus;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.User;
import net.ixritec.propertyplatform.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with mobile and password. On success the user is kept in DDApp, DDEvent(4) tells the
 * personal centre to reload, and the screen closes.
 */
public class LoginActivity extends BaseActivity {
    private EditText mEtMobile, mEtPassword;
    private Button mBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText("登录");
        mTitleBar.enableLeftButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mEtMobile = (EditText) findViewById(R.id.al_et_mobile);
        mEtPassword = (EditText) findViewById(R.id.al_et_password);
        mBtnLogin = (Button) findViewById(R.id.al_btn_login);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.al_btn_login:
                login();
                break;
        }
    }

    private void login() {
        // Empty or spaces-only input stops here with a toast, before any request is built. The
        // password is checked only after the mobile passes.
        if (Checking.isNullorBlank(mEtMobile.getText().toString())) {
            T.showShort(mContext, "请输入手机号");
            return;
        }
        if (Checking.isNullorBlank(mEtPassword.getText().toString())) {
            T.showShort(mContext, "请输入密码");
            return;
        }
        // The body has the shape {"action":"login","items":[{"mobile":…,"password":…}]}, and the
        // text is sent as typed, without trimming.
        JSONObject jdata = new JSONObject();
        try {
            jdata.put("mobile", mEtMobile.getText().toString());
            jdata.put("password", mEtPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray items = new JSONArray();
        items.put(jdata);

        JSONObject request = new JSONObject();
        try {
            request.put("action", "login");
            request.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request goes out as a plain string body. Ion parses the reply as a JSON object and
        // calls back once, with either an exception or the result.
        Ion.with(mContext, "http://api-test.example/api/Clients").setStringBody(request.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The check on e comes first, so result is never read when the request failed. A
                // failed request and a nonzero retcode both give the same net_error toast.
                if (e != null || result.get("retcode").getAsInt() != 0) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                // A new User replaces any earlier one, which makes isLogin true. It is then filled
                // from the "data" object of the reply.
                DDApp.getInstance().user = new User();
                DDApp.getInstance().user.fromJSONString(result.get("data").getAsJsonObject().toString());
                // The event is posted after the user is stored, so subscribers find the new user
                // in DDApp before this screen closes.
                EventBus.getDefault().post(new DDEvent(4));
                finish();
            }
        });
    }
}
