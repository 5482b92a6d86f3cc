/*
 * Plays one video URL as a texture in a Cardboard view, with a play button, a seek bar and toggles
 * for VR and touch mode. onCreate prepares a MediaPlayer synchronously, hands it to AllRenderer
 * through a StreamingTexture and wires the listeners. While playing, a Runnable posted on handler
 * moves the seek bar and reposts itself, and play/pause and onPause remove it. onPause saves the
 * position, onResume seeks back to it, and onDestroy releases the player.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dadao.d5.utl.TimeUtil;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.way.util.T;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.render.AllRenderer;

import org.rajawali3d.materials.textures.StreamingTexture;

public class VideoIndexActivity extends CardboardActivity implements
		View.OnClickListener, MediaPlayer.OnBufferingUpdateListener {
	/**
	 * Delay in ms between seek-bar updates; onCreate ends by setting it to 200.
	 */
	int amoungToupdate;
	private CardboardView mSurfaceView;
	private StreamingTexture mVideoTexture;
	AllRenderer renderer;
	Button btnBack;
	Button btnVrMode;
	Button btnTMode;
	RelativeLayout mRlMenu;
	Button btnPlay;
	SeekBar mSeekBar;
	TextView mTvDurTime;
	private MediaPlayer mMediaPlayer;
	private Handler handler = new Handler();
	private int mPausedPosition = 0;// 暂停时的播放位置
	private String mUrl = "";
	private SurfaceHolder surfaceHolder = null;

	public static void actionStart(Context context, String url) {
		Intent i = new Intent(context, VideoIndexActivity.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_video);
		mUrl = getIntent().getStringExtra("url");
		mSurfaceView = (CardboardView) findViewById(R.id.av_cbv);
		mSurfaceView.setAlignmentMarkerEnabled(false);
		mSurfaceView.setDistortionCorrectionEnabled(false);
		mSurfaceView.setSettingsButtonEnabled(false);
		mSurfaceView.setVignetteEnabled(false);
		mSurfaceView.setVRModeEnabled(false);
		/* 获取SurfaceHolder */
		surfaceHolder = mSurfaceView.getHolder();
		// setType is ignored from Android 3.0 on, where the surface type is set automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setCardboardView(mSurfaceView);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mUrl);
			mMediaPlayer.setLooping(false);
			// prepare() blocks until the source is ready, so getDuration at the end of onCreate
			// can already read the length.
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
		// The texture takes the player whether or not preparation succeeded, and the renderer then
		// draws that texture on the Cardboard view.
		mVideoTexture = new StreamingTexture("video", mMediaPlayer);
		renderer = new AllRenderer(this, mVideoTexture, mSurfaceView);
		mSurfaceView.setRenderer(renderer);
		mSurfaceView.setKeepScreenOn(true);
		mSurfaceView.setOnClickListener(this);
		mRlMenu = (RelativeLayout) findViewById(R.id.av_rl_menu);
		btnBack = (Button) findViewById(R.id.av_btn_back);
		btnBack.setOnClickListener(this);
		btnTMode = (Button) findViewById(R.id.av_btn_tmode);
		btnTMode.setOnClickListener(this);
		btnVrMode = (Button) findViewById(R.id.av_btn_vrmode);
		btnVrMode.setOnClickListener(this);
		btnPlay = (Button) findViewById(R.id.av_btn_play);
		btnPlay.setOnClickListener(this);
		mTvDurTime = (TextView) findViewById(R.id.av_tv_du_time);
		mSeekBar = (SeekBar) findViewById(R.id.av_sb_seek);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// progress is a percentage of the duration. For example, a duration of 120000
					// ms and progress 25 seeks to 30000 ms. A seek made while paused also starts
					// playback and the progress runnable, as the play button does.
					mMediaPlayer.seekTo(mMediaPlayer.getDuration() * progress
							/ 100);
					if (!mMediaPlayer.isPlaying()) {
						mMediaPlayer.start();
						handler.post(runnable);
					}
				}
				// This also runs for the runnable's setProgress calls, so the time text follows
				// playback and not only user seeks.
				mTvDurTime.setText(TimeUtil.getTimeLong(mMediaPlayer
						.getCurrentPosition())
						+ "/"
						+ TimeUtil.getTimeLong(mMediaPlayer.getDuration()));
			}
		});
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer.start();
				mMediaPlayer.pause();
				mMediaPlayer.seekTo(0);
			}
		});
		// 出错时提示
		mMediaPlayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Toast.makeText(getApplicationContext(), "出错喽,请点返回键...",
								Toast.LENGTH_SHORT).show();
						// reset() returns the player to the idle state. Returning true marks the
						// error handled, so the OnCompletionListener doesn't start the reset player.
						mMediaPlayer.reset();
						return true;
					}
				});
		// 播放完成后重新开始
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mMediaPlayer.start();
					}
				});
		btnBack.setVisibility(View.VISIBLE);
		btnTMode.setVisibility(View.VISIBLE);
		btnVrMode.setVisibility(View.VISIBLE);
		mRlMenu.setVisibility(View.VISIBLE);
		int duration = mMediaPlayer.getDuration();
		// runnable is only created when the duration is non-zero.
		if (duration == 0) {
			T.showShort(this, "视频文件损坏");
		} else {
			amoungToupdate = (duration / 100);
			amoungToupdate = 200;
			runnable = new Runnable() {
				@Override
				public void run() {
					// Converts the position to a percentage of the duration: 45000 ms of 180000 ms
					// gives 25. The runnable reposts itself every amoungToupdate ms until a
					// removeCallbacks stops it.
					mSeekBar.setProgress(mMediaPlayer.getCurrentPosition() * 100
							/ mMediaPlayer.getDuration());
					handler.postDelayed(runnable, amoungToupdate);
				}
			};
		}
	}

	@Override
	public void onCardboardTrigger() {
		Log.d("DD", "onCardboardTrigger");
		if (mRlMenu.isShown()) {
			mRlMenu.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			btnVrMode.setVisibility(View.GONE);
			btnTMode.setVisibility(View.GONE);
		} else {
			mRlMenu.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			btnVrMode.setVisibility(View.VISIBLE);
			btnTMode.setVisibility(View.VISIBLE);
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
		case R.id.av_btn_play:
			// Pausing also removes the progress runnable and playing posts it again, so the seek
			// bar only moves during playback.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				handler.removeCallbacks(runnable);
			} else {
				mMediaPlayer.start();
				handler.post(runnable);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * 切换到后台时暂停播放并记录播放位置
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("DD", "onPause");
		// Progress updates stop first. The position is saved whether the player was playing or
		// already paused by the play button.
		handler.removeCallbacks(runnable);
		renderer.onPause();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();// 停止播放
		}
		// Read after the pause, so the saved value is where playback stopped.
		mPausedPosition = mMediaPlayer.getCurrentPosition();
	}

	/**
	 * 切换回前台时跳回暂停时的位置
	 */
	@Override
	public void onResume() {
		Log.e("onResume", "onResume");
		super.onResume();
		// The player is only sought back to the saved position, not restarted; playback and the
		// progress runnable wait for the play button or a user seek.
		renderer.onResume();
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(mPausedPosition);
		}
	}

	/** 当应用被销毁时 */
	@Override
	protected void onDestroy() {
		Log.e("onDestroy", "onDestroy");
		super.onDestroy();
		mMediaPlayer.reset();
		// After release the player can't be used again, so the field is cleared.
		mMediaPlayer.release();
		mMediaPlayer = null;
	}

	/**
	 * Shared by the seek bar, the play button and onPause, which post it on handler or remove it.
	 */
	private Runnable runnable;
}
