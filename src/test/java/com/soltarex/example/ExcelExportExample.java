/*
 * Builds three orders in memory and passes them to ToolExcel.export with column titles, the
 * matching bean property names and the property to total. It then writes the workbook to the path
 * given as the first argument and prints the current time. Without an argument, args[0] throws
 * before any file is opened.
 */
package com.soltarex.example;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import com.soltarex.util.ToolDate;
import com.soltarex.util.ToolExcel;

/**
 * Exports a few orders, with the amount column totalled, to the .xls path given as the first
 * argument.
 */
public class ExcelExportExample {

	public static class Order {
		private String customer;
		private BigDecimal amount;

		public Order() {
		}

		/**
		 * Amounts come in as text so BigDecimal keeps them exact, e.g. "19.25" stays 19.25; text
		 * that is not a number throws NumberFormatException.
		 */
		public Order(String customer, String amount) {
			this.customer = customer;
			this.amount = new BigDecimal(amount);
		}

		public String getCustomer() {
			return customer;
		}

		public BigDecimal getAmount() {
			return amount;
		}
	}

	public static void main(String[] args) throws Exception {
		List<Order> orders = Arrays.asList(new Order("Acme", "120.50"), new Order("Globex", "80"), new Order("Initech", "19.25"));

		FileOutputStream out = new FileOutputStream(args[0]);
		// The calls go in this order: export fills the workbook, write puts it on the stream, then
		// finish is handed the same stream.
		ToolExcel excel = new ToolExcel();
		// The fifth argument is what a null property shows as, as ToolExcelTest checks with "-";
		// here such cells stay empty.
		excel.export("orders", new String[] { "客户", "金额" }, new String[] { "customer", "amount" }, orders, "",
				Order.class, new String[] { "amount" });
		excel.write(out);
		ToolExcel.finish(out);

		System.out.println(ToolDate.getNowDefault() + " wrote " + args[0]);
	}
}
