package com.soltarex.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Builds one HSSF workbook in memory. Call export, then write, then finish to close the stream.
 */
public class ToolExcel {

	public HSSFWorkbook wb=null;   

	public ToolExcel(){
		wb = new HSSFWorkbook(); 
	}

	/**
	 * 
	 * @param workSheetName		工作表名称前缀
	 * @param titles			标题
	 * @param property			对应数据属性值，
	 * @param data				列表数据
	 * @param defaultValue		当数据为空时用默认值替换
	 * @param clazz				实体类
	 * @param total_field		需要合计的属性
	 */
	public void export(String workSheetName, String[] titles, String[] property, List<?> data, String defaultValue,Class<?> clazz, String[] total_field) {
		
		// total_field must not be null. An empty array means no column is totalled.
		List<String> names = Arrays.asList(total_field);  
		
		if(clazz!=null){
			try {
				clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		

		// An HSSF sheet holds at most 65536 rows, so 65000 data rows plus one header row fit in
		// each sheet.
		int sheetMaxRowCount=65000;
		int columnCount = titles.length;

		try {

			HSSFCellStyle cellStyle = wb.createCellStyle();
			HSSFFont font = wb.createFont();
			font.setFontName("宋体");
			cellStyle.setFont(font);

			int sheetNum = 1;
			int rowNum = 0;
			HSSFSheet sheet=null;
			Map<String, Double> map = new HashMap<>(); 
			
			for (int i=0;i<data.size();i++) {

				Object bean = data.get(i);

				// The sheet number is 1-based and follows the data row count. rowNum 0 to 64999
				// gives 1, and 65000 gives 2.
				sheetNum = (int) Math.ceil((rowNum*1.0+1)/sheetMaxRowCount);

				HSSFRow rowData = null;
						
				// 新建工作表并添加表头
				if (rowNum ==sheetMaxRowCount*(sheetNum-1)
						) {
					// This is reached only for the first data row of each sheet, so sheet is set
					// before any data row is written. Names are the prefix plus the sheet number.
					sheet = wb.createSheet(workSheetName + sheetNum);
					rowData = sheet.createRow(0);
					for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
						HSSFCell headerCell = rowData.createCell(columnIndex);
						sheet.setColumnWidth(columnIndex, 6000);
						cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
						headerCell.setCellStyle(cellStyle);
						headerCell.setCellValue(titles[columnIndex]);// 设置表头信息
					}
				}
				

				// Row 0 holds the header. For example, rowNum 65000 lands on row 1 of sheet 2.
				rowData = sheet.createRow(rowNum-sheetMaxRowCount*(sheetNum-1)+1);

				for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {

					HSSFCell cellData = rowData.createCell(columnIndex);					
					sheet.setColumnWidth(columnIndex, 6000);

					cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
					cellData.setCellStyle(cellStyle);
					
					// Only fields declared on the bean's own class are found. A missing property
					// throws and fails the export at the outer catch.
					Field field =bean.getClass().getDeclaredField(property[columnIndex]);  
					field.setAccessible(true);  
					
					if(field.get(bean)!=null){
						try {
							// The value is read from the field, so a getter missing on clazz, or no
							// clazz, is only printed after the cell is set and summed.
							cellData.setCellValue(String.valueOf(field.get(bean)));
							sum(names, field.getName(), String.valueOf(field.get(bean)), map);
							clazz.getDeclaredMethod("get"+ToolString.upperCaseFirstChar(field.getName()));
						} catch (Exception e) {
							System.out.println("【】【】【】"+field.getName());
							e.printStackTrace();
						}
					}else{
						cellData.setCellValue(defaultValue);// 设置单元格信息
					}
					 
					
				}//换至下行
				// The total row follows only the last element, on the last sheet. Empty data
				// creates no sheet at all.
				if(i==data.size()-1){
					final_total_row(names,  bean,  map,  sheet,rowNum,sheetMaxRowCount,sheetNum,columnCount,cellStyle, property);
				}
				rowNum++;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * This adds num to the running total only when fieldName is listed. num must parse as a
	 * BigDecimal, or the exception reaches the caller's catch.
	 */
	public void sum(List<String> names,String fieldName,String num,Map<String, Double> map){

		if(names.contains(fieldName)){
			Double total_num = map.get(fieldName);
			if(total_num==null){
				total_num=0.0;
			}
			BigDecimal start  = new BigDecimal(total_num);
			start = start.add(new BigDecimal(num));
			map.put(fieldName, start.doubleValue());
		}
	}

	public void final_total_row(List<String> names,  Object bean, Map<String, Double> map, HSSFSheet sheet,int rowNum,int sheetMaxRowCount,int sheetNum,int columnCount,HSSFCellStyle cellStyle, String[] property) throws NoSuchFieldException, SecurityException{
		
		// +1 skips the header and +1 more places the row just below the last data row.
		HSSFRow rowData = sheet.createRow(rowNum-sheetMaxRowCount*(sheetNum-1)+2);

		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			
			Double num = null;
			
			HSSFCell cellData = rowData.createCell(columnIndex);					
			sheet.setColumnWidth(columnIndex, 6000);

			cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			cellData.setCellStyle(cellStyle);
		
			Field field =bean.getClass().getDeclaredField(property[columnIndex]);  
			
			String field_name= field.getName();
			
			if(names.contains(field_name)){
				 
				num = map.get(field_name);
			}
			
			// The first column always shows the label, even when that field is totalled.
			if(columnIndex==0){
				cellData.setCellValue("合计");
			}else{
				if(num!=null ){
					 
					cellData.setCellValue(num);	
				}else{
					cellData.setCellValue("");	
				}
			}
		
		}

	}
	
	public void write(OutputStream output){
		try {
			wb.write(output);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	/**
	 * 结束
	 * @param output
	 */
	public static void finish(OutputStream output){
		// Closes the caller's stream, so call it only after write.
		try{
			output.flush();
			output.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
