/*
 * Checks the home screen's three entries by the class of the activity each click starts. It also
 * checks the personal centre's about row, which opens WebActivity with its title and the URL given
 * to its WebView.
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;

import org.junit.Test;

public class IndexActivityTest extends AppTest {

	@Test
	public void entriesOpenWalkSaleAndPersonalCentre() {
		IndexActivity home = open(IndexActivity.class);
		home.findViewById(R.id.aid_btn_city_walk).performClick();
		// next() takes the intent off the queue, so each click is checked against its own started
		// activity.
		next(CityWalkIndexActivity.class);
		home.findViewById(R.id.aid_btn_on_sale).performClick();
		next(OnSaleActivity.class);
		home.findViewById(R.id.aid_btn_info).performClick();
		next(InfoActivity.class);
	}

	@Test
	public void aboutRowShowsItsPage() throws Exception {
		open(IndexActivity.class).findViewById(R.id.aid_btn_info).performClick();
		openNext(InfoActivity.class).findViewById(R.id.ai_rl_about).performClick();
		WebActivity web = openNext(WebActivity.class);
		assertEquals("关于", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// Robolectric's WebView shadow records the last URL passed to it, without loading
		// anything.
		assertEquals("http://about.example/backstage/web/companyinfo.html",
				shadowOf((WebView) web.findViewById(R.id.aw_wv)).getLastLoadedUrl());
	}
}
