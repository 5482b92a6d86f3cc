/*
 * Checks that CommonAdapter draws its rows from the very list it was handed. It builds three
 * countries from JSON and gives the adapter only two of them. It draws rows while recording each
 * item that convert receives, then adds the third country to the same list and expects both the
 * count and a new row to follow.
 */
package com.dadao.d5.ViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.bean.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of the country list as OnSaleActivity builds them. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

	@Test
	public void rowsOverTheLiveList() {
		Context context = RuntimeEnvironment.getApplication();
		// seen collects each item passed to convert, in call order, so the test can check that one
		// convert runs per drawn row.
		List<Country> list = new ArrayList<Country>(), seen = new ArrayList<Country>();
		for (String c : new String[] {"美国", "澳大利亚", "加拿大"}) {
			Country country = new Country();
			country.fromJSONString("{'chname':'" + c + "'}");
			list.add(country);
		}
		// The third country is held back before the adapter is built, so the count starts at 2 and
		// the later add can show that the adapter reads the live list.
		Country last = list.remove(2);
		CommonAdapter<Country> adapter = new CommonAdapter<Country>(context, list, R.layout.item_country) {
			@Override
			public void convert(ViewHolder helper, Country item) {
				seen.add(item);
				helper.setText(R.id.ic_tv_countrysell, item.getChname());
			}
		};
		ListView parent = new ListView(context);
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, parent);
		TextView text = row.findViewById(R.id.ic_tv_countrysell);
		assertEquals("美国", text.getText().toString());
		// Passing the first row back as the convert view returns that same view refilled, so the
		// TextView found on it now reads the second country.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("澳大利亚", text.getText().toString());
		assertEquals(list, seen);
		// The list grows after the adapter exists, and its count follows from 2 to 3 with no new
		// list given.
		list.add(last);
		assertEquals(3, adapter.getCount());
		View other = adapter.getView(2, null, parent);
		// A null convert view inflates a fresh row rather than reusing the first one.
		assertNotSame(row, other);
		assertEquals("加拿大", ((TextView) other.findViewById(R.id.ic_tv_countrysell)).getText().toString());
	}
}
