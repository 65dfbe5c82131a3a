/*
 * Checks the ToolDate helpers against SimpleDateFormat: the current time in the default and a
 * given pattern, and the round trip from text to Date and back with a different pattern, including
 * that text not matching the pattern throws ParseException.
 */
package com.soltarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ToolDateTest {

	@Test
	public void nowIsFormattedWithTheDefaultOrGivenPattern() throws Exception {
		String now = ToolDate.getNowDefault();
		assertTrue(now, now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now).getTime();
		// Parsing the returned text back must land within two seconds of now; the text has no
		// milliseconds, so an exact match would fail.
		assertTrue(now, Math.abs(System.currentTimeMillis() - at) < 2000);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), ToolDate.getNowString("yyyyMMdd"));
	}

	@Test
	public void textAndDateConvertBothWays() throws Exception {
		Date date = ToolDate.getDateByStr("yyyy-MM-dd HH:mm", "2026-03-05 07:08");
		// The date parsed as 5 March 2026 07:08 is reformatted day first, so "2026-03-05" comes
		// back as "05/03".
		assertEquals("05/03/2026 07:08", ToolDate.getStrByDate("dd/MM/yyyy HH:mm", date));
	}

	@Test(expected = ParseException.class)
	public void textNotMatchingThePatternThrows() throws Exception {
		ToolDate.getDateByStr("yyyy-MM-dd", "March 5th");
	}
}
