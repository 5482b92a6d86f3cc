/*
 * Checks the for-sale list. start() opens it from the home screen and waits for the recommended
 * houses 1, 3 and 6. awaitList compares the adapter's house ids with an expected list. popup() and
 * tap() reach the views of the latest popup window, and pick() waits for a row of a popup list,
 * then clicks it. The tests cover a row's fields, narrowing by country, city, county and area,
 * search filters and cancel, each sort and pull-down reload, a sort picked during the first load,
 * and the favourite star for a user and a guest.
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.bean.House;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OnSaleTest extends AppTest {

	/** Opens the list from the home screen's second entry and waits for the recommended houses. */
	private static OnSaleActivity start() throws Exception {
		open(IndexActivity.class).findViewById(R.id.aid_btn_on_sale).performClick();
		OnSaleActivity a = openNext(OnSaleActivity.class);
		awaitList(a, "[1, 3, 6]");
		return a;
	}

	private static ListView list(OnSaleActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.aos_pl_list)).getRefreshableView();
	}

	/** Waits until the list shows (its adapter notified) the houses of these ids, e.g. "[1, 3, 6]". */
	private static void awaitList(OnSaleActivity a, String ids) throws InterruptedException {
		idleUntil(() -> {
			List<Long> shown = new ArrayList<>();
			// Builds the ids from the adapter's House items, in order, each call.
			for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
				shown.add(((House) list(a).getAdapter().getItem(i)).getId());
			}
			// The ListView's count matches the adapter only once the adapter has notified it, so
			// ids alone are not enough. The ids print as a List<Long>, for example "[1, 3, 6]".
			return list(a).getCount() == shown.size() && shown.toString().equals(ids);
		});
	}

	private static View row(OnSaleActivity a, int position) {
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View popup() {
		// Each tab opens its own popup window, and the latest one is the one just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps a tab or button of the screen (or of its popup when a is null). */
	private static void tap(OnSaleActivity a, int id) {
		(a == null ? popup() : a.getWindow().getDecorView()).findViewById(id).performClick();
	}

	/** Waits until the popup's list shows the row, then taps it. */
	private static void pick(int listId, int position) throws InterruptedException {
		ListView lv = popup().findViewById(listId);
		// getChildCount counts laid-out rows. The child index equals the position while the list
		// sits at its top.
		idleUntil(() -> lv.getChildCount() > position);
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	@Test
	public void homeEntryShowsTheRecommendedHouses() throws Exception {
		View row = row(start(), 0);
		assertEquals("比佛利山独立屋", text(row, R.id.ih_tv_name));
		// The price shows with a w after it.
		assertEquals("$320.0w", text(row, R.id.ih_tv_price));
		assertEquals("洛杉矶", text(row, R.id.tv_city_name));
		assertEquals("比佛利山", text(row, R.id.tv_area_name));
		assertEquals("五卧一卫", text(row, R.id.ih_tv_housetype));
		assertEquals("独立屋", text(row, R.id.ih_tv_buildingtype));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ih_iv_recommend).getVisibility());
	}

	@Test
	public void countryThenCityCountyAndAreaNarrowTheListAndEmptyAnswersEmptyTheirs() throws Exception {
		OnSaleActivity a = start();
		tap(a, R.id.aos_btn_country);
		// Country row 1 is 澳大利亚, and its name goes onto the country button. Its first city then
		// narrows the list to houses 6, 7 and 8.
		pick(R.id.ac_lv_country, 1);
		assertEquals("澳大利亚", text(a.getWindow().getDecorView(), R.id.aos_btn_country));
		pick(R.id.aap_lv_area, 0);
		awaitList(a, "[6, 7, 8]");

		// City 1, county 1 and area 2 leave house 8, and the area's name goes onto the tab.
		tap(a, R.id.aos_rb_area);
		pick(R.id.aap_lv_area, 1);
		pick(R.id.aap_lv_distrt, 1);
		pick(R.id.aap_lv_community, 2);
		awaitList(a, "[8]");
		assertEquals("邦迪南", text(a.getWindow().getDecorView(), R.id.aos_rb_area));

		tap(a, R.id.aos_rb_area);
		ListView counties = popup().findViewById(R.id.aap_lv_distrt), areas = popup().findViewById(R.id.aap_lv_community);
		pick(R.id.aap_lv_distrt, 3); // 曼利 has no areas
		awaitToast("列表为空");
		// The empty answer toasts and empties the area list.
		assertEquals(0, areas.getCount());
		pick(R.id.aap_lv_area, 2); // 墨尔本 has no counties
		idleUntil(() -> counties.getCount() == 0);
	}

	@Test
	public void cityWithAllCountiesNarrowsTheList() throws Exception {
		OnSaleActivity a = start();
		tap(a, R.id.aos_rb_area);
		pick(R.id.aap_lv_area, 2);
		// County row 0 covers the whole city, giving houses 4 and 5.
		pick(R.id.aap_lv_distrt, 0);
		awaitList(a, "[4, 5]");
	}

	@Test
	public void searchFiltersNarrowTheListAndCancelDropsThem() throws Exception {
		OnSaleActivity a = start();
		tap(a, R.id.aos_rb_search);
		// A null screen makes tap() act on the open popup.
		tap(null, R.id.asp_rl_price_start);
		pick(R.id.asp_lv_price, 1);
		tap(null, R.id.asp_rl_price_end);
		pick(R.id.asp_lv_price, 2);
		tap(null, R.id.asp_btn_filtrateSure);
		awaitList(a, "[2, 5]");

		tap(a, R.id.aos_rb_search);
		// Reopening the search keeps the two prices picked before.
		assertEquals("100万", text(popup(), R.id.asp_tv_price_start));
		assertEquals("150万", text(popup(), R.id.asp_tv_price_end));
		tap(null, R.id.asp_rdoBtn_Filtratebedroom3);
		tap(null, R.id.asp_btn_filtrateSure);
		awaitList(a, "[5]");

		tap(a, R.id.aos_rb_search);
		tap(null, R.id.asp_rdoBtn_Filtratestyle3);
		tap(null, R.id.asp_btn_filtrateSure);
		// A filter set that matches nothing toasts and empties the list.
		awaitToast("暂无适配房源");
		awaitList(a, "[]");

		tap(a, R.id.aos_rb_search);
		tap(null, R.id.asp_rdoBtn_Filtratestyle0); // 不限: any type
		tap(null, R.id.asp_btn_filtrateSure);
		awaitList(a, "[5]");

		tap(a, R.id.aos_rb_search);
		tap(null, R.id.asp_rdoBtn_Filtratestyle1);
		tap(null, R.id.asp_btn_filtrateSure);
		awaitList(a, "[5]");

		tap(a, R.id.aos_rb_search);
		// Cancel drops the filters, and the default sort then reloads all eight houses.
		tap(null, R.id.asp_btn_filtrateCancel);
		tap(a, R.id.aos_rb_sort);
		tap(null, R.id.aosp_tv_sortdefault);
		awaitList(a, "[1, 2, 3, 4, 5, 6, 7, 8]");
	}

	@Test
	public void eachSortOrdersTheListAndPullDownBringsBackTheRecommended() throws Exception {
		OnSaleActivity a = start();
		// Pairs of a sort's view id and the house order it must give.
		Object[][] sorts = {{R.id.asop_tv_sort_size_asc, "[8, 4, 6, 2, 7, 3, 5, 1]"},
				{R.id.asop_tv_sort_size_dec, "[1, 5, 3, 7, 2, 6, 4, 8]"},
				{R.id.asop_tv_sortPriceLtH, "[8, 7, 3, 6, 2, 5, 4, 1]"},
				{R.id.asop_tv_sortPriceHtL, "[1, 4, 5, 2, 6, 3, 7, 8]"},
				{R.id.asop_tv_sort_time_asc, "[8, 5, 4, 3, 7, 1, 2, 6]"},
				{R.id.asop_tv_sort_time_dec, "[6, 2, 1, 7, 3, 4, 5, 8]"}};
		for (Object[] sort : sorts) {
			tap(a, R.id.aos_rb_sort);
			tap(null, (Integer) sort[0]);
			awaitList(a, (String) sort[1]);
		}
		// The last sort picked names the tab.
		assertEquals("年代从晚到早", text(a.getWindow().getDecorView(), R.id.aos_rb_sort));

		PullToRefreshListView pull = a.findViewById(R.id.aos_pl_list);
		pullDown(pull);
		// Pull-down returns to the recommended houses, whatever the sort.
		awaitList(a, "[1, 3, 6]");

		serverDown(); // a reload empties the list at once, and one that fails ends its refresh
		pullDown(pull);
		// The reload empties the list at once, before its failed answer.
		assertEquals(0, list(a).getCount());
		idleUntil(() -> pull.getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void aSortPickedWhileTheFirstLoadIsOnItsWayShowsOneAnswer() throws Exception {
		open(IndexActivity.class).findViewById(R.id.aid_btn_on_sale).performClick();
		OnSaleActivity a = openNext(OnSaleActivity.class);
		tap(a, R.id.aos_rb_sort);
		tap(null, R.id.asop_tv_sort_size_asc);
		// The sort's answer shows first. Once the first load's answer has come in too, the list
		// must still hold the sorted eight.
		awaitList(a, "[8, 4, 6, 2, 7, 3, 5, 1]");
		Thread.sleep(500); // the answer to the first load is in too
		shadowOf(Looper.getMainLooper()).idle();
		awaitList(a, "[8, 4, 6, 2, 7, 3, 5, 1]");
	}

	@Test
	public void starTogglesTheFavouriteOfALoggedInUser() throws Exception {
		login();
		OnSaleActivity a = start();
		// House 1 in row 0 starts as a favourite; house 3 in row 1 does not.
		View unmarked = row(a, 1).findViewById(R.id.iv_collect), marked = row(a, 0).findViewById(R.id.iv_collect);
		// The shadow gives the resource each background drawable was made from.
		assertEquals(R.mipmap.collect, shadowOf(unmarked.getBackground()).getCreatedFromResId());
		assertEquals(R.mipmap.collect_true, shadowOf(marked.getBackground()).getCreatedFromResId());
		unmarked.performClick();
		marked.performClick();
		idleUntil(() -> shadowOf(marked.getBackground()).getCreatedFromResId() == R.mipmap.collect
				&& shadowOf(unmarked.getBackground()).getCreatedFromResId() == R.mipmap.collect_true);
		List<Integer> kept = new ArrayList<>();
		for (JsonElement h : api("api-test.example", "/api/Clients", null).getAsJsonObject("data").getAsJsonArray("realestates")) {
			kept.add(h.getAsJsonObject().get("id").getAsInt());
		}
		// After both clicks the server keeps 6 and 3 for the client: 1 is removed and 3 is added.
		assertEquals("[6, 3]", kept.toString());
	}

	@Test
	public void starAsksAGuestToLogIn() throws Exception {
		OnSaleActivity a = start();
		row(a, 0).findViewById(R.id.iv_collect).performClick();
		assertEquals("请先登录", toast());
		// A guest's star toasts and starts no login screen.
		assertNull(peekNext());
	}
}
