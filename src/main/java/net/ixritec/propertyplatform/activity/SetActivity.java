/*
 * Settings screen that shows the installed app version, opens the user agreement and about pages
 * in WebActivity, and logs the user out. onCreate sets the a_set layout, then calls initData and
 * initView. initView registers this activity as click listener on the title bar's left button,
 * both rows and the logout button, so those taps go through onClick.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.ypy.eventbus.EventBus;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.view.TitleBar;

public class SetActivity extends BaseActivity {
	private RelativeLayout mRlAgreement, mRlAbout;
	private TextView mTvVersion;
	private Button mBtnLouOut;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, SetActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_set);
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
	}

	/**
	 * 控件初始化
	 */
	@Override
	protected void initView() {
		super.initView();
		// mTitleBar is not declared in this class, so it comes from the superclass.
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText("设置");
		mTitleBar.enableLeftButton(true);
		mTitleBar.getLeftButton().setOnClickListener(this);
		mRlAgreement = (RelativeLayout) findViewById(R.id.as_rl_agreement);
		mRlAgreement.setOnClickListener(this);
		mRlAbout = (RelativeLayout) findViewById(R.id.as_rl_about);
		mRlAbout.setOnClickListener(this);
		mTvVersion = (TextView) findViewById(R.id.as_tv_version);
		// getVersion returns null if the package lookup fails, and setText then shows empty text.
		mTvVersion.setText(this.getVersion());
		mBtnLouOut = (Button) findViewById(R.id.as_btn_logout);
		mBtnLouOut.setOnClickListener(this);
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View v) {
		// The superclass handler runs first, then the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.as_rl_agreement:
				WebActivity.actionStart(mContext, "用户协议", "http://web.example/uslifebackstage/web/protocol.html");
				break;
			case R.id.as_rl_about:
				WebActivity.actionStart(mContext, "关于", "http://web.example/uslifebackstage/web/companyinfo.html");
				break;
			case R.id.as_btn_logout:
				logout();
				break;
			case R.id.btn_left:
				finish();
				break;
		}
	}

	/**
	 * Reads versionName from this app's own PackageInfo. Any exception is printed and null is
	 * returned.
	 */
	public String getVersion() {
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;

	}

	/**
	 * Clears the app-wide user and drops Ion's stored cookies so later requests carry none from
	 * this session. It then posts DDEvent(2) on the default EventBus for subscribers and closes
	 * the screen.
	 */
	private void logout() {
		DDApp.getInstance().user = null;
		Ion.getDefault(mContext).getCookieMiddleware().clear();
		EventBus.getDefault().post(new DDEvent(2));
		finish();
	}
}
