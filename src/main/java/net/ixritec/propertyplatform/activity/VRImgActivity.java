/*
 * Shows a list of image URLs one at a time in a Cardboard view, keeping a local copy of each.
 * actionStart hands the list and a start index to onCreate, which sets up the buttons and calls
 * showImg for that index. showImg renders the local copy at once or downloads it first, and
 * refresh then rebuilds the view, texture and renderer for it. The left and right buttons move
 * mPosition and hide themselves at the list's ends, and the Cardboard trigger shows or hides the
 * menu and mode toggles.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dadao.d5.utl.FileUtils;
import com.dadao.d5.utl.NetUtil;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.way.util.T;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.render.AllRenderer4img;

import org.rajawali3d.materials.textures.Texture;

public class VRImgActivity extends CardboardActivity implements View.OnClickListener {
	AllRenderer4img renderer;
	private CardboardView mSurfaceView;
	RelativeLayout mImgWrap;
	private Texture mTexture;
	RelativeLayout mRlMenu;
	Button btnBack;
	CheckBox btnVrMode;
	CheckBox btnTMode;
	Button btnLeft;
	Button btnRight;
	private ArrayList<String> mImgs;
	/**
	 * Kept between 0 and mImgs.size() - 1 by the left and right handlers.
	 */
	private int mPosition;// 当前要显示的图片pos
	Bitmap bm;
	SeekBar mSeekBar;
	TextView mTvDurTime;// 时间显示
	private ProgressBar mPb4Img;

	/**
	 * The caller must pass a non-empty list and a position inside it, because onCreate calls
	 * mImgs.get(position) without a bounds check.
	 */
	public static void actionStart(Context context, ArrayList<String> imgs,
			int pos) {
		Intent i = new Intent(context, VRImgActivity.class);
		i.putStringArrayListExtra("imgs", imgs);
		i.putExtra("position", pos);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("onCreate", "onCreate");
		super.onCreate(savedInstanceState);
		mImgs = getIntent().getStringArrayListExtra("imgs");
		mPosition = getIntent().getIntExtra("position", 0);
		// Only the state codes 0, 1 and 2 reach T; any other value is ignored.
		switch (NetUtil.getNetworkState(this)) {
		case 0:
			T.showLong(this, "无网络");
			break;
		case 1:
			T.showLong(this, "WIFI");
			break;
		case 2:
			T.showLong(this, "3G");
			break;

		default:
			break;
		}
		setContentView(R.layout.a_vr_img);
		mImgWrap = (RelativeLayout) findViewById(R.id.av_rl_img_wrap);
		mPb4Img = (ProgressBar) findViewById(R.id.ahi_pb_4_img);
		mRlMenu = (RelativeLayout) findViewById(R.id.av_rl_menu);
		btnBack = (Button) findViewById(R.id.av_btn_back);
		btnBack.setOnClickListener(this);
		btnTMode = (CheckBox) findViewById(R.id.av_btn_tmode);
		btnTMode.setOnClickListener(this);
		btnVrMode = (CheckBox) findViewById(R.id.av_btn_vrmode);
		btnVrMode.setOnClickListener(this);
		btnLeft = (Button) findViewById(R.id.avi_btn_left);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.avi_btn_right);
		btnRight.setOnClickListener(this);

		// The VR and touch-mode toggles and the menu start hidden, so their click cases can only
		// run after onCardboardTrigger has shown them.
		btnBack.setVisibility(View.VISIBLE);
		btnTMode.setVisibility(View.GONE);
		btnVrMode.setVisibility(View.GONE);
		mRlMenu.setVisibility(View.GONE);
		if (mPosition == 0) {
			btnLeft.setVisibility(View.GONE);
		}
		// With a single image both checks hold, so the left and right buttons are both hidden.
		if (mPosition == (mImgs.size() - 1)) {
			btnRight.setVisibility(View.GONE);
		}
		showImg(mImgs.get(mPosition));
	}

	@Override
	public void onCardboardTrigger() {
		Log.e("VIA", "onCardboardTrigger");
		// Each trigger flips the menu and the three buttons together, using the menu's current
		// visibility as the switch.
		if (mRlMenu.isShown()) {
			btnBack.setVisibility(View.GONE);
			btnVrMode.setVisibility(View.GONE);
			btnTMode.setVisibility(View.GONE);
			mRlMenu.setVisibility(View.GONE);
		} else {
			btnBack.setVisibility(View.VISIBLE);
			btnVrMode.setVisibility(View.VISIBLE);
			btnTMode.setVisibility(View.VISIBLE);
			mRlMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.av_btn_back:
			finish();
			break;
		case R.id.av_btn_vrmode:
			if (mSurfaceView.getVRMode()) {
				mSurfaceView.setVRModeEnabled(false);
			} else {
				mSurfaceView.setVRModeEnabled(true);
			}
			break;
		case R.id.av_btn_tmode:
			if (renderer.getMode() == 0) {
				renderer.toNormalMode();
			} else {
				renderer.toTouchMode();
			}
			break;
		case R.id.avi_btn_left:
			// The index only moves while it is above 0, and both arrows are then recomputed from
			// it. For example, with 3 images at position 1, a press moves to 0, hides the left
			// button and shows the right one.
			if (mPosition > 0) {
				mPosition--;
				showImg(mImgs.get(mPosition));
			}
			if (mPosition == 0) {
				btnLeft.setVisibility(View.GONE);
			} else {
				btnLeft.setVisibility(View.VISIBLE);
			}
			if (mPosition == (mImgs.size() - 1)) {
				btnRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.avi_btn_right:
			// For example, with 3 images at position 1, a press moves to 2, hides the right button
			// and shows the left one.
			if (mPosition < (mImgs.size() - 1)) {
				mPosition++;
				showImg(mImgs.get(mPosition));
			}
			if (mPosition == 0) {
				btnLeft.setVisibility(View.GONE);
			} else {
				btnLeft.setVisibility(View.VISIBLE);
			}
			if (mPosition == (mImgs.size() - 1)) {
				btnRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each call discards the previous view and builds a new CardboardView, texture and renderer
	 * for the file at url; a file that can't be decoded leaves no view. setCardboardView must be
	 * given the new view every time.
	 */
	private void refresh(String url) {
		// Both toggles are unchecked because the new view starts with VR mode off and gets a new
		// renderer.
		btnTMode.setChecked(false);
		btnVrMode.setChecked(false);
		mImgWrap.removeAllViews();
		mSurfaceView = new CardboardView(this);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mImgWrap.addView(mSurfaceView, param);
		mSurfaceView.setAlignmentMarkerEnabled(false);
		mSurfaceView.setDistortionCorrectionEnabled(false);
		mSurfaceView.setSettingsButtonEnabled(false);
		mSurfaceView.setVignetteEnabled(false);
		mSurfaceView.setVRModeEnabled(false);
		setCardboardView(mSurfaceView);
		try (FileInputStream fs = new FileInputStream(url);
				BufferedInputStream bs = new BufferedInputStream(fs)) {
			// The bounds pass reads the file by path rather than through bs, so the stream is
			// still at its start for the full decode below.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opt);
			int outWidth = opt.outWidth;
			int outHeight = opt.outHeight;
			opt.inDither = true;
			// RGB_565 takes 2 bytes per pixel and inSampleSize 1 keeps full size: a 4096 x 2048
			// image needs 4096 * 2048 * 2 = 16777216 bytes, 16 MiB.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inSampleSize = 1;
			opt.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeStream(bs, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
			bm = null;
		}
		// A file that can't be decoded gets no texture: the view is dropped and the user told, and
		// the file is deleted so that the next showImg downloads it again.
		if (bm == null) {
			new File(url).delete();
			mImgWrap.removeAllViews();
			T.showShort(this, "图片加载失败");
			return;
		}
		// The texture and renderer are built only from a decoded bitmap, and the renderer is
		// attached to the view added above.
		mTexture = new Texture("photo", bm);
		renderer = new AllRenderer4img(this, mTexture, mSurfaceView);
		mSurfaceView.setRenderer(renderer);
		mSurfaceView.setKeepScreenOn(true);
	}

	private void showImg(String url) {
		// The local copy lives in DDApp's video directory under the name FileUtils takes from the
		// URL, so two URLs giving the same file name share one copy.
		String path = DDApp.getInstance().getVideoDirPath()
				+ FileUtils.getFileNameFromUrl(url);
		if (FileUtils.IsExists(path)) {
			refresh(path);
		} else {
			// The bar is shown before the request; Ion advances it through progressBar, and the
			// completion callback hides it again.
			mPb4Img.setVisibility(View.VISIBLE);
			Ion.with(this)
					.load(url)
					.progressBar(mPb4Img)
					/* 显示进度条 */
					.progress(new ProgressCallback() {
						/* 进度回调方法 */
						@Override
						public void onProgress(int downloaded, int total) {
							// Logs the downloaded and total byte counts on each progress report.
							System.out.println("" + downloaded + " / " + total);
							String p = (downloaded * 100 / total) + "%";
						}
					}).write(new File(path))
					.setCallback(new FutureCallback<File>() {
						@Override
						public void onCompleted(Exception e, File file) {
							mPb4Img.setVisibility(View.GONE);
							if (null != e) {
								e.printStackTrace();
							} else {
								refresh(path);
							}
						}
					});
		}
	}
}
