package com.soltarex.util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ToolRequest {
	static Logger logger = Logger.getLogger(ToolRequest.class);
	/**
	 * 获取Rquest流
	 * 
	 * @param request
	 * @return
	 */
	public static String getContent(HttpServletRequest request) {
		String content = null;
		try {
			// Consumes the body stream, so it cannot be read again. Bytes are decoded with the
			// request's charset, or the platform default charset when it names none.
			content = IOUtils.toString(request.getInputStream(), request.getCharacterEncoding());
		} catch (IOException e) {
			logger.error(e.toString(), e);
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * 获取Rquest参数
	 * 
	 * @param request
	 * @return
	 */
	public static String getParameterInfo(HttpServletRequest request) {
		// Builds text like [a=1],[b=2],[b=3], with a trailing comma and one bracket per value. No
		// parameters give an empty string.
		StringBuffer parameters = new StringBuffer();
		Map map = request.getParameterMap();
		Set entrySet = map.entrySet();
		for (Iterator itr = entrySet.iterator(); itr.hasNext();) {
			Map.Entry me = (Map.Entry) itr.next();
			Object obj_key = me.getKey();
			Object obj_value = me.getValue();
			String[] value = new String[1];
			if (obj_value instanceof String[]) {
				value = (String[]) obj_value;
			} else {
				value[0] = obj_value.toString();
			}

			for (int k = 0; k < value.length; k++) {
				parameters.append("[" + obj_key + "=" + value[k]+"],");
			}
		}
		return parameters.toString();
	}
}
