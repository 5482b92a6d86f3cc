/*
 * Exercises the logged-in screens reached from InfoActivity: picking and uploading a head picture,
 * the favourites list and its reloads, and the settings screen with logout. Each test logs in
 * first, clicks through the screens and waits with idleUntil for network results. api() reads or
 * changes the server's state directly, so the app's view can be compared with it. head, info and
 * loggedIn come from InfoActivityTest.
 */
package net.ixritec.propertyplatform.activity;

import static net.ixritec.propertyplatform.activity.InfoActivityTest.head;
import static net.ixritec.propertyplatform.activity.InfoActivityTest.info;
import static net.ixritec.propertyplatform.activity.InfoActivityTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;

public class UserScreensTest extends AppTest {

	@Test
	public void pickedHeadIsUploadedAndSet() throws Exception {
		login();
		InfoActivity a = info();
		idleUntil(() -> head(a, 2));
		a.findViewById(R.id.ai_rl_info).performClick();
		UserInfoActivity u = openNext(UserInfoActivity.class);
		assertEquals("13800000001", ((TextView) u.findViewById(R.id.aui_tv_phone)).getText().toString());
		u.findViewById(R.id.aui_rl_head).performClick();
		// The head row starts a picker for a result; the test takes the picker's part from here
		// on.
		Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(u.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A real 30×10 PNG in the cache gives the upload a decodable file.
			Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://picker/7");
		// The app resolves the picked content URI through this cursor: its first row exists, every
		// column name maps to index 0, and that column gives the file's path.
		shadowOf(u.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return png.getPath(); }
			public void close() {}
		});
		shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		idleUntil(() -> head(a, 3));
		String url = DDApp.getInstance().user.getHead_url();
		// The new head URL must be a server file name made of digits ending in .png.
		assertTrue(url, url.matches("http://api-test.example/files/\\d+\\.png"));
		// The server's icon_url for the client must hold the same URL.
		assertEquals(url, api("api.example", "/api/Clients", null).getAsJsonObject("data").get("icon_url").getAsString());
	}

	private static Drawable picture(ListView list, int i) {
		return ((ImageView) list.getChildAt(i).findViewById(R.id.ih_iv_head)).getDrawable();
	}

	static String row(ListView list, int i, int id) {
		// Passing null as convertView makes the adapter build a fresh row, so this also reads rows
		// that are not laid out.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	static ListView favourites() throws Exception {
		info().findViewById(R.id.ai_rl_mark).performClick();
		ListView list = ((PullToRefreshListView) openNext(MarkActivity.class)
				.findViewById(R.id.am_pl_list)).getRefreshableView();
		// Two entries mark the end of the first load.
		idleUntil(() -> list.getCount() == 2);
		return list;
	}

	@Test
	public void favouritesListAndReloadOnEvent5() throws Exception {
		login();
		ListView list = favourites();
		assertEquals("比佛利山独立屋", row(list, 0, R.id.ih_tv_name));
		assertEquals("$320.0", row(list, 0, R.id.ih_tv_price));
		// 五 is Upper2Lower's numeral for 5, as UtilRulesTest shows.
		assertEquals("五卧", row(list, 0, R.id.ih_tv_housetype));
		assertEquals("邦迪海滩公寓", row(list, 1, R.id.ih_tv_name));
		api("api.example", "/api/Clients", "{\"action\":\"addrealestate\",\"items\":[{\"realestateid\":3}]}");
		// After house 3 is added on the server, this event makes the list load again and grow to
		// three rows.
		EventBus.getDefault().post(new DDEvent(5));
		idleUntil(() -> list.getCount() == 3);
		assertEquals("帕萨迪纳联排", row(list, 2, R.id.ih_tv_name));
	}

	@Test
	public void noFavouritesLeftEmptiesTheList() throws Exception {
		login();
		ListView list = favourites();
		idleUntil(() -> list.getChildCount() == 2 && picture(list, 0) != null && picture(list, 1) != null); // rows settled with their pictures
		for (int id : new int[] {1, 6}) {
			// Both favourites are removed on the server, so the reload that follows returns none.
			api("api.example", "/api/Clients", "{\"action\":\"delrealestate\",\"items\":[{\"realestateid\":" + id + "}]}");
		}
		EventBus.getDefault().post(new DDEvent(5));
		awaitToast("无收藏房源");
		// An empty answer shows the toast and clears the list.
		assertEquals(0, list.getCount());
	}

	@Test
	public void aReloadTheServerRefusesOrCantAnswerEndsItsRefreshEmpty() throws Exception {
		login();
		ListView list = favourites();
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		server.stop();
		server = ApiServer.start(); // it has forgotten the login: retcode 1
		pullDown(pull);
		assertEquals(0, list.getCount()); // emptied at once
		awaitToast(list.getContext().getString(R.string.net_error));
		// Child 0 of the pull view is hidden when the refresh ends.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
		serverDown();
		pullDown(pull);
		// With no server at all, the refresh must still end.
		idleUntil(() -> pull.getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void settingsLinksAndLogout() throws Exception {
		login();
		InfoActivity a = info();
		a.findViewById(R.id.ai_rl_set).performClick();
		SetActivity s = openNext(SetActivity.class);
		assertEquals("2.0", ((TextView) s.findViewById(R.id.as_tv_version)).getText().toString());
		String[][] links = {{"用户协议", "http://web.example/uslifebackstage/web/protocol.html"},
				{"关于", "http://web.example/uslifebackstage/web/companyinfo.html"}};
		int[] rows = {R.id.as_rl_agreement, R.id.as_rl_about};
		for (int i = 0; i < 2; i++) {
			s.findViewById(rows[i]).performClick();
			// Each row opens WebActivity with its title and URL as extras.
			Intent web = next(WebActivity.class);
			assertEquals(links[i][0], web.getStringExtra("title"));
			assertEquals(links[i][1], web.getStringExtra("url"));
		}
		s.findViewById(R.id.as_btn_logout).performClick();
		assertNull(DDApp.getInstance().user);
		assertTrue(s.isFinishing());
		// Logout clears the user, finishes settings and leaves InfoActivity showing the logged-out
		// state.
		assertFalse(loggedIn(a));
	}
}
