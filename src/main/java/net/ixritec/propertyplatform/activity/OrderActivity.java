/*
 * Lets the user leave a phone number, email address and message for an agent, sending them as a
 * "sendmail" action to the Agents endpoint. It uses the a_message layout and the message title
 * string, with only the left title button enabled. actionStart passes the Agent in the intent, and
 * onCreate reads it in initData before initView binds the fields. The submit click reaches submit
 * via onClick, which halts with a toast at the first blank field and otherwise posts the JSON and
 * toasts the server's result.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dadao.d5.utl.Checking;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.way.util.T;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.bean.Agent;
import net.ixritec.propertyplatform.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar mTitleBar;
    private EditText mEtPhone, mEtEnail,mEtContent;
    private Button mBtnOK;
    /**
     * Filled from the "agent" extra in initData; its id goes into the request built by submit.
     */
    private Agent mAgent;

    public static void actionStart(Context context, Agent agent) {
        Intent intent = new Intent(context, OrderActivity.class);
        // initData reads this extra back under the same "agent" key with getSerializableExtra.
        intent.putExtra("agent", agent);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_message);

        initData();
		initView();
	}

	/**
	 * 数据初始化
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		super.initData();
        mAgent= (Agent) getIntent().getSerializableExtra("agent");
	}

	/**
	 * 控件初始化
	 */
	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (TitleBar) findViewById(R.id.am_titlebar);
		mTitleBar.setTitleText(getResources().getString(R.string.message));

		mTitleBar.enableLeftButton(true);
		// The left button's click is routed to onClick, whose btn_left case closes the screen.
		mTitleBar.getLeftButton().setOnClickListener(this);
		mEtPhone = (EditText) findViewById(R.id.am_et_phone);
		mEtEnail = (EditText) findViewById(R.id.am_et_email);
		mEtContent= (EditText) findViewById(R.id.am_et_content);
		mBtnOK= (Button) findViewById(R.id.am_btn_submit);
		mBtnOK.setOnClickListener(this);
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.am_btn_submit:
                submit();
				break;
		}
	}
    private void submit(){
        // Phone, then email, then content are checked. The first blank one shows its toast and
        // returns before any request is built.
        if(Checking.isNullorBlank(mEtPhone.getText().toString())){
            T.showShort(mContext,"请输入手机号");
            return;
        }
        if(Checking.isNullorBlank(mEtEnail.getText().toString())){
            T.showShort(mContext,"请输入邮箱地址");
            return;
        }
        if(Checking.isNullorBlank(mEtContent.getText().toString())){
            T.showShort(mContext,"请输入留言内容");
            return;
        }
        // Request shape:
        // {"action":"sendmail","items":[{"agentid":…,"mobile":…,"client_mail":…,"content":…}]}.
        JSONObject jdata = new JSONObject();
        try {
            jdata.put("agentid", mAgent.getId());
            jdata.put("mobile", mEtPhone.getText().toString());
            jdata.put("client_mail", mEtEnail.getText().toString());
            jdata.put("content", mEtContent.getText().toString());
        } catch (JSONException e) {
            // A failed put leaves the earlier keys in place, and the request is sent anyway.
            e.printStackTrace();
        }
        JSONArray items = new JSONArray();
        items.put(jdata);

        JSONObject request = new JSONObject();
        try {
            request.put("action", "sendmail");
            request.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On completion, a transport error or a retcode other than 0 shows net_error, and retcode
        // 0 shows the success toast.
        Ion.with(this, "http://api-test.example/api/Agents").setStringBody(request.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e != null) {
                    T.showShort(mContext,R.string.net_error);
                    return;
                }
                if (result.get("retcode").getAsInt() != 0) {
                    T.showShort(mContext,R.string.net_error);
                } else {
                    T.showShort(mContext,"留言成功，经纪人将尽快与您取得联系。");

                }
            }
        });
    }
}
