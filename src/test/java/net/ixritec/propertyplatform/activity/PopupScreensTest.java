/*
 * Opens each popup-style activity on its own and checks that its layout is on screen, then drags
 * the search popup's range bars.
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.rangebar.RangeBar;

import java.util.ArrayList;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;

import org.junit.Test;

public class PopupScreensTest extends AppTest {

	/** Whether the screen shows a view with this text, or (for a layout without texts) with this id. */
	private static boolean shows(Activity screen, Object what) {
		ArrayList<View> found = new ArrayList<>();
		View root = screen.getWindow().getDecorView();
		if (what instanceof Integer) {
			// findViewById can return null here, which is why the return checks the first entry
			// for null as well as for emptiness.
			found.add(root.findViewById((Integer) what));
		} else {
			// This finds views whose text contains the string, ignoring case.
			root.findViewsWithText(found, (String) what, View.FIND_VIEWS_WITH_TEXT);
		}
		// Only the first match counts; isShown needs it and every ancestor to be visible.
		return !found.isEmpty() && found.get(0) != null && found.get(0).isShown();
	}

	@Test
	public void eachPopupScreenShowsItsLayout() {
		assertTrue(shows(open(AreaPopActivity.class), R.id.aap_lv_community));
		assertTrue(shows(open(CountryActivity.class), R.id.ac_lv_country));
		assertTrue(shows(open(OrderDialogActivity.class), "预约看房"));
		assertTrue(shows(open(PopupWindowTip1Activity.class), "提示"));
		assertTrue(shows(open(PopupWindowTip2Activity.class), "提示"));
		assertTrue(shows(open(SharePopActivity.class), "分享"));
		assertTrue(shows(open(SortPopActivity.class), "价格从低到高"));
		assertTrue(shows(open(SreachPopActivity.class), "户型"));
	}

	@Test
	public void searchPopupRangeBarsSetTheirValues() {
		SreachPopActivity screen = open(SreachPopActivity.class);
		// Each bar is expected to start at indices 0 to 2, so a drag of the left thumb from x = 16
		// to half the width should land on index 1 while the right index stays at 2.
		for (int id : new int[] {R.id.asp_rb_price, R.id.asp_rb_acreage, R.id.asp_rb_age}) {
			RangeBar bar = screen.findViewById(id);
			assertEquals(0, bar.getLeftIndex());
			assertEquals(2, bar.getRightIndex());
			long t = SystemClock.uptimeMillis();
			float y = bar.getHeight() / 2f;
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 16, y, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
			assertEquals(1, bar.getLeftIndex());
			assertEquals(2, bar.getRightIndex());
		}
	}
}
