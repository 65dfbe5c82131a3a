package com.soltarex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolDate {
	/**
	* 获取当前日期时间 默认格式 yyyy-MM-dd HH:mm:ss
	* 
	* @return 当前日期时间
	*/
	public static String getNowDefault() {
		return getNowString("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	* 
	* 获取当前日期时间
	* 
	* @param format
	* @return
	*/
	public static String getNowString(String format) {
	
		// A new formatter is built per call because SimpleDateFormat keeps mutable state. The
		// pattern yyyy-MM-dd HH:mm:ss gives a 19-character string.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
	
		return sdf.format(new Date());
	
	}
	
	
	/**
	*
	* 按指定格式将字符串转换为Date类型
	* @param format
	* @param time
	* @return
	* @throws ParseException
	*/
	public static Date getDateByStr(String format,String time) throws ParseException {
	
		SimpleDateFormat sdf = new SimpleDateFormat(format);
	
		// parse reads from the start of time and need not consume all of it. A mismatch at the
		// start throws ParseException.
		return sdf.parse(time);
	
	}
	
	
	/**
	*
	*
	* 按指定格式将Date类型值转换为字符串
	* 
	* @param format
	* @param date
	* @return
	*/
	public static String getStrByDate(String format, Date date) {
	
		SimpleDateFormat sdf = new SimpleDateFormat(format);
	
		return sdf.format(date);
	
	}

}
