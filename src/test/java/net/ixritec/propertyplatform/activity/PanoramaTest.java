package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PanoramaTest extends AppTest {

	/** The download of the named server file in DDApp's folder must equal it. */
	private static void downloaded(String name) throws Exception {
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files", name)),
				Files.readAllBytes(Path.of(DDApp.getInstance().getVideoDirPath(), name)));
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void panoramaOpensInTheVrViewer() throws Exception {
		ViewGroup banner = HouseDetailTest.openHouse().findViewById(R.id.ahi_convenientBanner);
		((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick(); // house 1's img_type 11
		VRImgActivity vr = openNext(VRImgActivity.class);
		ViewGroup wrap = vr.findViewById(R.id.av_rl_img_wrap);
		idleUntil(() -> wrap.getChildCount() > 0);
		downloaded("h1.png");

		View left = vr.findViewById(R.id.avi_btn_left), right = vr.findViewById(R.id.avi_btn_right);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		Object renderer = vr.renderer;
		left.performClick();
		assertNotSame(renderer, vr.renderer);
		assertEquals(View.GONE, left.getVisibility());
		right.performClick();
		right.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());

		View menu = vr.findViewById(R.id.av_rl_menu);
		wrap.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		vr.findViewById(R.id.av_btn_tmode).performClick();
		assertEquals(0, vr.renderer.getMode());
		vr.findViewById(R.id.av_btn_tmode).performClick();
		assertEquals(1, vr.renderer.getMode());
		wrap.getChildAt(0).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void houseVideoIsDownloadedAndPlayed() throws Exception {
		HousesInfoActivity house = HouseDetailTest.openHouse();
		String path = DDApp.getInstance().getVideoDirPath() + "v1.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
		house.findViewById(R.id.ahi_switch).performClick();
		house.findViewById(R.id.ahi_rl_video_wrap).performClick();
		idleUntil(() -> peekNext() != null);
		downloaded("v1.mp4");
		VideoIndexActivity video = openNext(VideoIndexActivity.class);
		assertNotNull(video.renderer);

		SeekBar seek = video.findViewById(R.id.av_sb_seek);
		View play = video.findViewById(R.id.av_btn_play);
		View time = video.getWindow().getDecorView();
		play.performClick();
		idle(2);
		assertTrue(seek.getProgress() > 0);
		play.performClick();
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true); // a drag to the middle, paused
		idle(1);
		int paused = seek.getProgress();
		assertTrue(paused >= 50);
		assertEquals("00:0" + paused / 10 + "/00:10", HouseDetailTest.texts(time, R.id.av_tv_du_time));
		play.performClick();
		idle(2);
		assertEquals(paused, seek.getProgress());

		house.findViewById(R.id.ahi_rl_video_wrap).performClick(); // downloaded already: plays at once
		assertEquals(path, next(VideoIndexActivity.class).getStringExtra("url"));
	}
}
