/*
 * Drives the house detail screen under Robolectric into its two media screens: a banner picture
 * opens VRImgActivity, and the video tile opens VideoIndexActivity once the file is on disk.
 * Downloads and playback run through posted work, so each step moves the main looper with idle or
 * the inherited idleUntil before asserting. downloaded then compares each fetched file byte for
 * byte with the server's copy.
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PanoramaTest extends AppTest {

	/** The download of the named server file in DDApp's folder must equal it. */
	private static void downloaded(String name) throws Exception {
		// Both files are read whole into memory; the server copy is resolved against the working
		// directory.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files", name)),
				Files.readAllBytes(Path.of(DDApp.getInstance().getVideoDirPath(), name)));
	}

	private static void idle(int seconds) {
		// idleFor moves the main looper's clock on by the given seconds and runs every delayed
		// post that falls due in that span, such as the player's progress updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real, a broken one to null
	public void panoramaOpensInTheVrViewer() throws Exception {
		// If this is the ConvenientBanner shown below, its child 0 is the page frame and child 1
		// of that is the second page, whose click reports position 1.
		ViewGroup banner = HouseDetailTest.openHouse().findViewById(R.id.ahi_convenientBanner);
		((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick(); // house 1's img_type 11
		VRImgActivity vr = openNext(VRImgActivity.class);
		ViewGroup wrap = vr.findViewById(R.id.av_rl_img_wrap);
		// The viewer adds a child to this wrapper only after loading a picture, so the download is
		// checked only after that.
		idleUntil(() -> wrap.getChildCount() > 0);
		downloaded("h1.png");

		View left = vr.findViewById(R.id.avi_btn_left), right = vr.findViewById(R.id.avi_btn_right);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		// Kept so that a later load can be shown to build a new renderer object.
		Object renderer = vr.renderer;
		// Three bytes do not decode, and native graphics mode turns that into a null picture, so
		// the next load must fail.
		Files.write(Path.of(DDApp.getInstance().getVideoDirPath(), "h1.png"), new byte[] {1, 2, 3}); // cut off
		left.performClick();
		// The failed load shows this toast, empties the wrapper and hides the left button.
		assertEquals("图片加载失败", toast());
		assertEquals(0, wrap.getChildCount());
		assertEquals(View.GONE, left.getVisibility());
		right.performClick(); // the broken file was dropped: downloaded again
		idleUntil(() -> wrap.getChildCount() > 0);
		downloaded("h1.png");
		// Each successful load replaces the renderer.
		assertNotSame(renderer, vr.renderer);
		right.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		// One more step right reaches the last picture: the right button hides and the left one
		// shows again.
		assertEquals(View.GONE, right.getVisibility());

		View menu = vr.findViewById(R.id.av_rl_menu);
		// A tap on the viewer shows the menu, and the second tap below hides it again.
		wrap.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		vr.findViewById(R.id.av_btn_tmode).performClick();
		// Each press flips the mode: 0 after the first press, 1 after the second.
		assertEquals(0, vr.renderer.getMode());
		vr.findViewById(R.id.av_btn_tmode).performClick();
		assertEquals(1, vr.renderer.getMode());
		wrap.getChildAt(0).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void houseVideoIsDownloadedAndPlayed() throws Exception {
		HousesInfoActivity house = HouseDetailTest.openHouse();
		// This is plain concatenation, so the video directory path must already end with a
		// separator to match where the download lands.
		String path = DDApp.getInstance().getVideoDirPath() + "v1.mp4";
		// MediaInfo(10000, 0) registers a 10 000 ms duration with no preparation delay, so the
		// shadow player can prepare this path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
		house.findViewById(R.id.ahi_switch).performClick();
		house.findViewById(R.id.ahi_rl_video_wrap).performClick();
		// The next screen starts only when the download has finished, so a pending started
		// activity marks its end.
		idleUntil(() -> peekNext() != null);
		downloaded("v1.mp4");
		MediaPlayer[] player = new MediaPlayer[1];
		// The array lets the lambda hand out the player the screen creates, which the test cannot
		// reach any other way.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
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
		// The bar counts per cent of the 10 s clip, ten steps a second: a pause at 50 to 59 shows
		// "00:05/00:10". This holds only while progress stays below 100.
		assertEquals("00:0" + paused / 10 + "/00:10", HouseDetailTest.texts(time, R.id.av_tv_du_time));
		play.performClick();
		idle(2);
		// Paused: two seconds pass with no progress.
		assertEquals(paused, seek.getProgress());
		int at = player[0].getCurrentPosition(); // paused by the button, then away and back
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
		idle(1);
		assertEquals(at, player[0].getCurrentPosition());
		shadowOf(player[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// An error shows this toast.
		assertEquals("出错喽,请点返回键...", toast());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player[0]).getState()); // not started again

		house.findViewById(R.id.ahi_rl_video_wrap).performClick(); // downloaded already: plays at once
		assertEquals(path, next(VideoIndexActivity.class).getStringExtra("url"));
	}
}
