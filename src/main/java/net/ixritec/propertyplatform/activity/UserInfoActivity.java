/*
 * Shows the logged-in user's mobile number and avatar, and lets the user replace the avatar with a
 * gallery image. Tapping the head row starts a pick with request code PICK_PHOTO. onActivityResult
 * turns the returned Uri into a file path and hands it to sendHeadImg. sendHeadImg uploads the
 * image, stores the returned URL on the app-wide user, and sends that URL to the Clients endpoint;
 * on success it reloads the avatar and posts DDEvent(6). The screen relies on
 * DDApp.getInstance().user being set, since initView reads it directly.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dadao.d5.utl.ImgUtl;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.way.util.L;
import com.way.util.T;
import com.ypy.eventbus.EventBus;

import java.util.Date;
import java.util.Iterator;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.User;
import net.ixritec.propertyplatform.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
	/**
	 * Request code matched in onActivityResult to recognize the gallery pick result.
	 */
	private static final int PICK_PHOTO = 0;
	RelativeLayout mRlHead;
	ImageView mIvHead;
	TextView mTvName;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_info);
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
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText("个人信息");
		mTitleBar.enableLeftButton(true);
		mTitleBar.getLeftButton().setOnClickListener(this);
		mRlHead = (RelativeLayout) findViewById(R.id.aui_rl_head);
		mRlHead.setOnClickListener(this);
		mIvHead = (ImageView) findViewById(R.id.aui_iv_head);
		mTvName = (TextView) findViewById(R.id.aui_tv_phone);
		mTvName.setText(DDApp.getInstance().user.getMobile());
		// Loads the avatar from the user's head URL, showing ic_user if the load fails.
		Ion.with(mContext)
				.load(DDApp.getInstance().user.getHead_url())
				.withBitmap()
				.error(R.mipmap.ic_user)
				.intoImageView(mIvHead);
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View v) {
		// Superclass click handling runs before the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.aui_rl_head:
			// ACTION_PICK over external image media; the chosen item's Uri comes back in
			// onActivityResult under PICK_PHOTO.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_PHOTO);
			break;
		}
	}

	private void updateHeadImg() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICK_PHOTO:
			// A null result intent or a null Uri skips the upload.
			if (data != null) {
				if (data.getData() != null) {
					Uri selectedImage = data.getData();
					// Queries the DATA column to resolve the content Uri to a file path for
					// sendHeadImg; moveToFirst positions on the first returned row.
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					final String picturePath = c.getString(columnIndex);
					// The cursor is closed once the path is copied out, before the network work
					// starts.
					c.close();
					L.e(picturePath + "____");
					sendHeadImg(picturePath);

				}
			}
			break;
		default:
			break;
		}

	}

	private void sendHeadImg(final String picturePath) {
		L.d(picturePath);
		try {
			// Upload body: {"action":"upload","items":[{"pic_data":…,"pic_name":"<millis>.png"}]},
			// where pic_data is ImgUtl.bitmapToString(picturePath). A clock reading of 12345 ms
			// gives the name "12345.png".
			JSONArray items = new JSONArray();
			JSONObject jdata = new JSONObject();
			jdata.put("pic_data", ImgUtl.bitmapToString(picturePath));
			jdata.put("pic_name", new Date().getTime() + ".png");
			items.put(jdata);

			JSONObject request = new JSONObject();
			request.put("action", "upload");
			request.put("items", items);
			Ion.with(mContext, "http://api-test.example/api/Imgs")
					.setStringBody(request.toString()).asJsonObject()
					.setCallback(new FutureCallback<JsonObject>() {
						@Override
						public void onCompleted(Exception e, JsonObject result) {
							// When the request fails, Ion passes a null result, so this check also
							// covers transport errors and shows the retry toast.
							if (result == null || result.isJsonNull()) {
								T.showShort(mContext, "网络错误，请稍后重试。");
								return;
							}

							if (result.get("retcode").getAsInt() != 0) {
								T.showShort(mContext, "网络错误，请稍后重试。");
							} else {

								// data is re-parsed into an org.json JSONObject only to iterate
								// its keys; values are still read from the Gson object.
								JsonObject data = result.get("data")
										.getAsJsonObject();

								try {
									JSONObject dataObj = new JSONObject(
											data.toString());
									Iterator<?> iter = dataObj.keys();
									// Each key in data is handled alike: its string value becomes
									// the user's head, and one Clients request is sent per key, so
									// two keys mean two requests.
									while (iter.hasNext()) {

										String key = (String) iter.next();
										System.out.println(key);
										DDApp.getInstance().user.setHead(data
												.get(key).getAsString());
										try {
											JSONArray items = new JSONArray();
											User user = new User();
											user.setHead(ImgUtl
													.bitmapToString(picturePath));
											items.put(DDApp.getInstance().user
													.toJSONObject());

											// The Clients body is {"items":[{"icon_url":…}]},
											// carrying the URL stored under this key.
											JSONObject headItem = new JSONObject();
											headItem.put("icon_url", data.get(key)
													.getAsString());
											JSONArray headItems = new JSONArray();
											headItems.put(headItem);

											JSONObject headRequest = new JSONObject();
											headRequest.put("items", headItems);
											Ion.with(
													mContext,
													"http://api-test.example/api/Clients")
													.setStringBody(
															headRequest.toString())
													.asJsonObject()
													.setCallback(
															new FutureCallback<JsonObject>() {
																@Override
																public void onCompleted(
																		Exception e,
																		JsonObject result) {
																	// Same null and retcode checks as the upload; the
																	// avatar and the event update only when retcode is
																	// 0.
																	if (result == null
																			|| result.isJsonNull()) {
																		T.showShort(
																				mContext,
																				"网络错误，请稍后重试。");
																		return;
																	}

																	if (result
																			.get("retcode")
																			.getAsInt() != 0) {
																		T.showShort(
																				mContext,
																				"网络错误，请稍后重试。");
																	} else {
																		// Reloads the avatar from the user's head URL after
																		// the server accepts it, then posts DDEvent(6) on
																		// the default EventBus.
																		Ion.with(
																				mContext)
																				.load(DDApp
																						.getInstance().user
																						.getHead_url())
																				.withBitmap()
																				.error(R.mipmap.ic_user)
																				.intoImageView(
																						mIvHead);

																		EventBus.getDefault()
																				.post(new DDEvent(
																						6));
																	}
																}
															});

										} catch (Exception e1) {
											// An exception here skips this key's Clients request;
											// the head already set on the user stays.
											e1.printStackTrace();
										}
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}

							}
						}
					});

		} catch (Exception e) {
			// Any failure while encoding the image or building the upload request lands here,
			// showing the image-read toast before the upload starts.
			e.printStackTrace();
			T.showShort(mContext, "图片读取失败，请重新选择。");
		}
	}
}
