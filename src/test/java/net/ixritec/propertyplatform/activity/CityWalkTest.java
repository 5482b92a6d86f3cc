/*
 * Drives the city walk screens. walk() opens the list from the home screen, unwraps the app's
 * adapter from the pull-to-refresh list and waits for its two rows. city() then taps the first
 * row's left picture, opens CityActivity and waits for two banner pages. The cities field is set
 * only by walk(), and row() and the pull test read it, so walk() must run first in each test. The
 * tests cover two cities a row and a closed city, pull-to-reload, a reused row, the county menu, a
 * city the server lacks and the banner's two viewers.
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.adapter.StrollAdapter;
import net.ixritec.propertyplatform.bean.Stroll;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CityWalkTest extends AppTest {
	/**
	 * Null until walk() runs; holds the adapter without the list's head and foot views.
	 */
	private ListAdapter cities;

	/** The city walk as the home screen opens it, once its list has loaded. */
	private CityWalkIndexActivity walk() throws Exception {
		open(IndexActivity.class).findViewById(R.id.aid_btn_city_walk).performClick();
		CityWalkIndexActivity walk = openNext(CityWalkIndexActivity.class);
		ListView list = ((PullToRefreshListView) walk.findViewById(R.id.acw_lv_city)).getRefreshableView();
		// The ListView's adapter is a HeaderViewListAdapter because the pull list adds head and
		// foot views. The wrapped adapter counts city rows only.
		cities = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two rows hold four cities at two a row: 洛杉矶 and 旧金山, then 悉尼 and 墨尔本.
		idleUntil(() -> cities.getCount() == 2);
		return walk;
	}

	/** A row of the city list, drawn as the list draws it. */
	private View row(int row) {
		// A null convert view and parent inflate a new row each call. Its views are not the ones
		// on screen, but clicks on it still reach the row's listeners.
		return cities.getView(row, null, null);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** CityActivity of the first city, its details loaded (two banner pages). */
	private CityActivity city() throws Exception {
		walk();
		row(0).findViewById(R.id.iv_stroll_left).performClick();
		CityActivity city = openNext(CityActivity.class);
		// Two banner pages mean the city's details have arrived; a city with no details keeps one
		// page.
		idleUntil(() -> pages(city).getChildCount() == 2);
		return city;
	}

	private static ViewGroup pages(CityActivity city) {
		// The banner's first child holds one view per page.
		return (ViewGroup) ((ViewGroup) city.findViewById(R.id.ac_convenientBanner)).getChildAt(0);
	}

	@Test
	public void citiesTwoARowHiddenOneStaysShut() throws Exception {
		walk();
		assertEquals("洛杉矶", text(row(0), R.id.tv_name_left));
		assertEquals("旧金山", text(row(0), R.id.tv_name_right));
		View last = row(1);
		assertEquals("悉尼", text(last, R.id.tv_name_left));
		assertEquals("墨尔本", text(last, R.id.tv_name_right));
		// The right half of the second row is a city that is not open. It toasts and starts
		// nothing, which peekNext confirms by returning null.
		last.findViewById(R.id.iv_stroll_right).performClick();
		assertEquals("该城市暂未开放", toast());
		assertNull(peekNext());
		last.findViewById(R.id.iv_stroll_left).performClick();
		// The open left half starts CityActivity with its Stroll under the "data" extra.
		assertEquals("悉尼", ((Stroll) next(CityActivity.class)
				.getSerializableExtra("data")).getChname());
	}

	@Test
	public void pullDownReloadsTheList() throws Exception {
		PullToRefreshListView pull = walk().findViewById(R.id.acw_lv_city);
		pullDown(pull);
		// The pull list's first child is the loading head, visible while a refresh runs and gone
		// once it ends.
		View loading = pull.getChildAt(0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		idleUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals(2, cities.getCount());

		serverDown(); // a reload empties the list at once, and one that fails ends its refresh
		pullDown(pull);
		assertEquals(2, pull.getRefreshableView().getCount()); // the head and foot only
		// Even the failing reload must end its refresh, or this wait times out after 15 s.
		idleUntil(() -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void aLastRowDrawnAgainForTwoCitiesShowsTheRightOne() {
		StrollAdapter adapter = new StrollAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(new Stroll("洛杉矶", 1), new Stroll("旧金山", 2), new Stroll("悉尼", 3)));
		// Of three cities, row 1 holds only 悉尼, so its right half may be hidden. Reusing that row
		// for row 0, which has two cities, must show all three right-side views again.
		View row = adapter.getView(0, adapter.getView(1, null, null), null);
		for (int id : new int[] {R.id.rl_right, R.id.iv_stroll_right, R.id.tv_name_right}) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
	}

	@Test
	public void cityScreenAndACountyFromTheMenu() throws Exception {
		CityActivity shown = city();
		View city = shown.getWindow().getDecorView();
		assertEquals("洛杉矶", text(city, R.id.tv_title));
		assertEquals("阳光充足的西海岸大城市。", text(city, R.id.ac_tv_content));
		TextView tip = city.findViewById(R.id.ac_tv_tip);
		// Before a county is picked, the tip starts nothing.
		tip.performClick();
		assertNull(peekNext());
		city.findViewById(R.id.ac_rbtn_menu).performClick();
		ListView menu = city.findViewById(R.id.pm_list);
		// The menu fills with the city's three counties once they load.
		idleUntil(() -> menu.getCount() == 3);
		View first = menu.getAdapter().getView(0, null, menu);
		assertEquals("比佛利山", text(first, R.id.im_tv_name));
		// Picking a county hides the menu, loads that county's text and puts its name on the menu
		// button.
		menu.performItemClick(first, 0, 0);
		assertEquals(View.GONE, city.findViewById(R.id.ac_rl_menu).getVisibility());
		idleUntil(() -> text(city, R.id.ac_tv_content).equals("名流聚居的高档社区。"));
		assertEquals("比佛利山", text(city, R.id.ac_rbtn_menu));
		tip.performClick();
		// With a county shown, the tip starts an ACTION_CALL to that number; peekNext leaves the
		// intent queued.
		Intent call = peekNext();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000000", call.getDataString());
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		idleUntil(() -> text(city, R.id.ac_tv_content).equals("海滨小城，步行可达海滩。"));
		menu.performItemClick(first, 0, 0); // the first county again: its two pictures, not four
		idleUntil(() -> text(city, R.id.ac_tv_content).equals("名流聚居的高档社区。"));
		// Still two pages after three picks, so each pick replaces the banner's pages rather than
		// adding to them.
		assertEquals(2, pages(shown).getChildCount());
		// The city button restores the city text and the menu label at once, with no wait, so the
		// city's details are kept from the first load.
		city.findViewById(R.id.ac_rbtn_city).performClick();
		assertEquals("阳光充足的西海岸大城市。", text(city, R.id.ac_tv_content));
		assertEquals("区域介绍", text(city, R.id.ac_rbtn_menu));
	}

	@Test
	public void cityTheServerLacksToastsAndKeepsItsName() throws Exception {
		// Id 99 is one the server does not know: the screen toasts net_error, keeps the name from
		// the Stroll it was given and shows a single banner page.
		CityActivity.actionStart(open(IndexActivity.class), new Stroll("奥斯汀", 99));
		CityActivity city = openNext(CityActivity.class);
		awaitToast(city.getString(R.string.net_error));
		assertEquals("奥斯汀", text(city.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(1, pages(city).getChildCount());
	}

	@Test
	public void bannerPictureOpensTheViewerOthersTheVrViewer() throws Exception {
		CityActivity city = city();
		// The first banner page starts VRImgActivity and the second starts ImgActivity with that
		// picture's URL.
		pages(city).getChildAt(0).performClick();
		next(VRImgActivity.class);
		pages(city).getChildAt(1).performClick();
		ImgActivity img = openNext(ImgActivity.class);
		assertEquals("http://api.example/files/c1.png", img.getIntent().getStringExtra("url"));
		ImageView shown = img.findViewById(R.id.aim_iv_img);
		// The viewer is done once its drawable has loaded, which the 64-pixel width shows.
		idleUntil(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 64);
	}
}
