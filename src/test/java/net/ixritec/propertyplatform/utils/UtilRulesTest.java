/*
 * Pins the outputs of small helpers, case by case, on boundary inputs.
 */
package net.ixritec.propertyplatform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dadao.d5.utl.Checking;
import com.dadao.d5.utl.FileUtils;
import com.dadao.d5.utl.TimeUtil;

import java.io.File;

import org.junit.Test;

/** The small rules the screens rest on: room counts as numerals, blank fields, file names, play times. */
public class UtilRulesTest {

	@Test
	public void roomCountsAsChineseNumerals() {
		int[] n = {0, 1, 2, 5, 10, 12, 20, 21, 99, -1, 100};
		// Ten is 十 rather than 一十, and 12 gives 十二; -1 and 100 fall outside 0 to 99 and come back
		// as digits.
		String[] s = {"零", "一", "二", "五", "十", "十二", "二十", "二十一", "九十九", "-1", "100"};
		for (int i = 0; i < n.length; i++) {
			assertEquals(s[i], Upper2Lower.uConvertL(n[i]));
		}
	}

	@Test
	public void d5Utl() throws Exception {
		assertTrue(Checking.isNullorBlank(null) && Checking.isNullorBlank("") && Checking.isNullorBlank(" \t"));
		// Only null, empty or whitespace-only text counts as blank.
		assertFalse(Checking.isNullorBlank(" 1 "));
		assertEquals("v1.mp4", FileUtils.getFileNameFromUrl("http://api.example/files/v1.mp4"));
		// The query and the fragment are dropped from the name.
		assertEquals("h1.png", FileUtils.getFileNameFromUrl("http://api.example/files/h1.png?w=1#top"));
		File f = File.createTempFile("v1-", ".mp4");
		assertTrue(FileUtils.IsExists(f.getPath()));
		f.delete();
		assertFalse(FileUtils.IsExists(f.getPath()));
		// Milliseconds become mm:ss and are truncated, so 999 gives 00:00. Minutes do not roll
		// into hours: 3661000 ms is 61 min 1 s, which gives "61:01".
		assertEquals("00:00", TimeUtil.getTimeLong(999));
		assertEquals("01:23", TimeUtil.getTimeLong(83000));
		assertEquals("61:01", TimeUtil.getTimeLong(3661000));
	}
}
