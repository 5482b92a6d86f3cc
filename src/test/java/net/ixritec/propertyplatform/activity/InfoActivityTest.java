/*
 * Checks the personal centre. info() opens it from the home screen, and head() and loggedIn() read
 * its state from the head picture's proportions and from which of the login and logout buttons
 * shows. The tests cover a guest's rows, a logged-in user, redraws on DDEvent posts to the default
 * EventBus, the cache dialog, and logging in through LoginActivity with fill().
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ypy.eventbus.EventBus;

import java.io.File;
import java.nio.file.Files;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InfoActivityTest extends AppTest {

	/** The personal centre as the home screen's third entry opens it. */
	static InfoActivity info() throws Exception {
		open(IndexActivity.class).findViewById(R.id.aid_btn_info).performClick();
		return openNext(InfoActivity.class);
	}

	/** Whether the head shows a picture width/height = ratio (ic_user is 1, u1.png 2). */
	static boolean head(InfoActivity a, int ratio) {
		Drawable d = ((ImageView) a.findViewById(R.id.ab_iv_head)).getDrawable();
		// Comparing width with ratio times height tells the two pictures apart without their
		// resources. A missing drawable gives false.
		return d != null && d.getIntrinsicWidth() == ratio * d.getIntrinsicHeight();
	}

	static boolean loggedIn(InfoActivity a) {
		// Logged in means logout shown and login gone, so a guest screen fails both checks.
		return a.findViewById(R.id.ai_btn_logout).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.ai_btn_login).getVisibility() == View.GONE;
	}

	@Test
	public void guestRowsAskToLogIn() throws Exception {
		InfoActivity a = info();
		assertFalse(loggedIn(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ai_btn_login).getVisibility());
		a.findViewById(R.id.ai_rl_info).performClick();
		assertEquals("请先登录", toast());
		// Clearing the latest toast keeps the second check from passing on the first row's toast.
		ShadowToast.reset();
		a.findViewById(R.id.ai_rl_mark).performClick();
		assertEquals("请先登录", toast());
		assertNull(peekNext());
	}

	@Test
	public void loggedInUserSeesHeadAndLogout() throws Exception {
		login();
		InfoActivity a = info();
		assertTrue(loggedIn(a));
		idleUntil(() -> head(a, 2));
	}

	@Test
	public void eventsRedrawIt() throws Exception {
		InfoActivity a = info();
		login();
		// DDApp holds an empty User when event 4 arrives. The screen still shows as logged in, and
		// the user's mobile is filled in again while the looper idles.
		DDApp.getInstance().user = new User();
		EventBus.getDefault().post(new DDEvent(4));
		assertTrue(loggedIn(a));
		idleUntil(() -> "13800000001".equals(DDApp.getInstance().user.getMobile()));
		DDApp.getInstance().user = null;
		// With no user, event 2 redraws the guest view and the default head (ratio 1) at once.
		EventBus.getDefault().post(new DDEvent(2));
		assertFalse(loggedIn(a));
		assertTrue(head(a, 1));
		login();
		// Event 6 after a login redraws the logged-in view; the user's picture (ratio 2) shows
		// once loaded.
		EventBus.getDefault().post(new DDEvent(6));
		assertTrue(loggedIn(a));
		idleUntil(() -> head(a, 2));
	}

	@Test
	public void cacheDialogShowsSizeAndClears() throws Exception {
		InfoActivity a = info();
		File f = new File(a.getCacheDir(), "x.bin");
		// 2048 bytes in the cache directory show in the dialog as 2.0KB.
		Files.write(f.toPath(), new byte[2048]);
		a.findViewById(R.id.ai_rl_clear).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要清理缓存2.0KB。", shadowOf(d).getMessage().toString());
		// The clear action sits on the negative button.
		assertEquals("立即清理", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		awaitToast("清理完成");
		assertFalse(f.exists());
	}

	static void fill(LoginActivity l, String mobile, String password) {
		((EditText) l.findViewById(R.id.al_et_mobile)).setText(mobile);
		((EditText) l.findViewById(R.id.al_et_password)).setText(password);
		// The click sends whatever the two fields hold.
		l.findViewById(R.id.al_btn_login).performClick();
	}

	@Test
	public void rightPairLogsIn() throws Exception {
		InfoActivity a = info();
		a.findViewById(R.id.ai_btn_login).performClick();
		LoginActivity l = openNext(LoginActivity.class);
		fill(l, "13800000001", "123456");
		// A successful login finishes LoginActivity, and the personal centre underneath is already
		// redrawn.
		idleUntil(l::isFinishing);
		assertEquals("13800000001", DDApp.getInstance().user.getMobile());
		assertTrue(loggedIn(a));
		idleUntil(() -> head(a, 2));
	}

	@Test
	public void emptyOrWrongFieldsStay() throws Exception {
		info().findViewById(R.id.ai_btn_login).performClick();
		LoginActivity l = openNext(LoginActivity.class);
		// A mobile of one space counts as empty and toasts; the empty password then does the same.
		fill(l, " ", "123456");
		assertEquals("请输入手机号", toast());
		fill(l, "13800000001", "");
		assertEquals("请输入密码", toast());
		// A wrong password toasts net_error, leaves the screen open and sets no user.
		fill(l, "13800000001", "654321");
		awaitToast(l.getString(R.string.net_error));
		assertFalse(l.isFinishing());
		assertNull(DDApp.getInstance().user);
	}
}
