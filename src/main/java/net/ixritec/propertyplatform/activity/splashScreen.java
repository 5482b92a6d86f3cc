/*
 * Shows the splash layout while fetching the client's user record, then opens IndexActivity. A
 * retcode of 0 stores a User built from the data object in DDApp, and any other retcode continues
 * as a guest. A failed request only calls T and never jumps, so the splash stays on screen.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.way.util.T;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.User;

public class splashScreen extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.a_splash);
		loadUserInfo();
	}

	@Override
	public void onEvent(DDEvent event) {
		super.onEvent(event);
	}

	private void loadUserInfo() {
		Ion.with(mContext,
				"http://api.example/api/Clients")
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e,
							JsonObject jsonObject) {
						if (e != null) {
							T.showShort(mContext, R.string.net_error);
						} else {
							// The response must carry retcode, and data as an object when retcode
							// is 0; getAsInt and getAsJsonObject fail otherwise.
							if (jsonObject.get("retcode").getAsInt() != 0) {
								T.showShort(mContext, "游客访问");
								jump();
							} else {
								DDApp.getInstance().user = new User();
								DDApp.getInstance()
										.user.fromJSONString(jsonObject.get(
												"data").getAsJsonObject()
												.toString());
								jump();
							}
						}
					}
				});
	}

	private void jump() {
		// Either success path waits 2900 ms, then starts IndexActivity and finishes the splash so
		// Back doesn't return to it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				/* 创建一个Intent对象，参数一上下文，参数二：需要跳转的Activity */
				Intent mainIntent = new Intent(splashScreen.this,
						IndexActivity.class);
				/* 开始一个Activity */
				splashScreen.this.startActivity(mainIntent);
				/* 关闭该Activity */
				splashScreen.this.finish();
			}
		}, 2900);
	}
}
