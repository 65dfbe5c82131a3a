/*
 * Exports Item beans through ToolExcel into an in-memory .xls, reads the bytes back with POI and
 * checks the layout as written. The checks cover the header row from TITLES, one row per bean, "-"
 * for null values and a "合计" row that sums the amount column. They also cover sheets named by the
 * prefix plus a number counting from 1, a new sheet with its own header after 65000 data rows,
 * exports with no class given, failure on an unknown property, and no sheet at all for empty data.
 */
package com.soltarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ToolExcelTest {

	/**
	 * A public static class with a public no-argument constructor and getters; amount is a Double
	 * so a null value can be exported.
	 */
	public static class Item {
		private String name;
		private Double amount;

		public Item() {
		}

		Item(String name, Double amount) {
			this.name = name;
			this.amount = amount;
		}

		public String getName() {
			return name;
		}

		public Double getAmount() {
			return amount;
		}
	}

	/**
	 * Titles and field names pair up by position: column 0 is name, column 1 is amount.
	 */
	private static final String[] TITLES = { "名称", "金额" };
	private static final String[] FIELDS = { "name", "amount" };

	private static HSSFWorkbook export(List<Item> items) throws Exception {
		return export(items, Item.class, FIELDS);
	}

	/**
	 * clazz may be null, which the third test uses to show cells can still be filled from the
	 * beans.
	 */
	private static HSSFWorkbook export(List<Item> items, Class<?> clazz, String[] fields) throws Exception {
		ToolExcel excel = new ToolExcel();
		// "-" fills cells whose property is null, and "amount" is the column that gets totalled.
		excel.export("items", TITLES, fields, items, "-", clazz, new String[] { "amount" });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		excel.write(out);
		ToolExcel.finish(out);
		// Reading the bytes back checks the workbook as it was serialised, not the object
		// ToolExcel built.
		return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
	}

	private static String text(HSSFRow row, int column) {
		// toString gives a cell's value as text, so a numeric 1.5 reads as "1.5".
		return row.getCell(column).toString();
	}

	@Test
	public void beansBecomeRowsUnderTheHeaderWithATotalRow() throws Exception {
		HSSFWorkbook wb = export(Arrays.asList(new Item("pen", 1.5), new Item(null, null), new Item("ink", 2.25)));
		assertEquals(1, wb.getNumberOfSheets());
		HSSFSheet sheet = wb.getSheet("items1");
		assertEquals("名称", text(sheet.getRow(0), 0));
		assertEquals("金额", text(sheet.getRow(0), 1));
		assertEquals("pen", text(sheet.getRow(1), 0));
		assertEquals("1.5", text(sheet.getRow(1), 1));
		assertEquals("-", text(sheet.getRow(2), 0));
		assertEquals("-", text(sheet.getRow(2), 1));
		assertEquals("ink", text(sheet.getRow(3), 0));
		assertEquals("合计", text(sheet.getRow(4), 0));
		// The total skips the null amount: 1.5 + 2.25 = 3.75.
		assertEquals(3.75, sheet.getRow(4).getCell(1).getNumericCellValue(), 0);
		// Row 4 is the last: header 0, three data rows 1 to 3, total row 4.
		assertEquals(4, sheet.getLastRowNum());
	}

	@Test
	public void everySixtyFiveThousandRowsStartANewSheetWithItsHeader() throws Exception {
		List<Item> items = new ArrayList<>();
		// 65001 rows trace as follows: items1 gets the header plus rows 1 to 65000 holding n0 to
		// n64999, and no total. items2 gets its header, n65000 in row 1 and the total in row 2.
		// That total is 65001.0, the sum over every item, not just the one on that sheet.
		for (int i = 0; i < 65001; i++) {
			items.add(new Item("n" + i, 1.0));
		}
		HSSFWorkbook wb = export(items);
		assertEquals(2, wb.getNumberOfSheets());
		HSSFSheet first = wb.getSheet("items1");
		assertEquals("n64999", text(first.getRow(65000), 0));
		assertEquals(65000, first.getLastRowNum());
		HSSFSheet second = wb.getSheet("items2");
		assertEquals("名称", text(second.getRow(0), 0));
		assertEquals("n65000", text(second.getRow(1), 0));
		assertEquals("合计", text(second.getRow(2), 0));
		assertEquals(65001.0, second.getRow(2).getCell(1).getNumericCellValue(), 0);
	}

	@Test
	public void cellsNeedNoClassButEveryPropertyMustBeOnTheBean() throws Exception {
		// With no class given the values are still read from the beans.
		HSSFSheet sheet = export(Arrays.asList(new Item("pen", 1.5), new Item("ink", 2.25)), null, FIELDS).getSheet("items1");
		assertEquals("pen", text(sheet.getRow(1), 0));
		assertEquals("2.25", text(sheet.getRow(2), 1));
		assertEquals(3.75, sheet.getRow(3).getCell(1).getNumericCellValue(), 0);

		try {
			export(Arrays.asList(new Item("pen", 1.5)), Item.class, new String[] { "name", "price" });
			fail("a property missing on the bean must fail the export");
		} catch (RuntimeException e) {
			// The missing property surfaces as a RuntimeException whose cause is
			// NoSuchFieldException, so callers must catch the unchecked type.
			assertTrue(e.getCause() instanceof NoSuchFieldException);
		}
	}

	@Test
	public void noDataGivesNoSheet() throws Exception {
		// An empty list creates no sheet, not even one with a header.
		assertEquals(0, export(new ArrayList<Item>()).getNumberOfSheets());
	}
}
