package com.soltarex.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ToolProperties {
    private InputStream inputFile;  //读取properties文件
	
    private static ToolProperties pu;//唯一实例对象
    
    /**
     * Both maps are static, so the cache is shared by all callers of the single instance.
     */
    private static  Map<String,Properties> propertiesM=new HashMap<>();//保存已读取文件
    
    private static Map<String,Long> fileTimeM=new HashMap<>();//保存文件修改时间
	
	protected static final Log log = LogFactory.getLog(ToolProperties.class);
    
	private ToolProperties(){}
	
	/**
	 * 创建类的唯一实例
	 */
    public static synchronized ToolProperties instance(){
    	if(pu==null){
    		pu=new ToolProperties();
    	}
        return pu;
    }
    
    
    public synchronized Properties getProperties(String filePath){
    	
    	Properties p=propertiesM.get(filePath);   	

		// The time is that of the classpath resource that readProperties loads. It stays 0 when
		// there is none, or when it is not a file on disk (inside a jar, say).
		URL url = getClass().getResource(filePath);
		Long modifiedtime = 0L;
		if (url != null && "file".equals(url.getProtocol())) {
			try {
				modifiedtime = new File(url.toURI()).lastModified();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		if (p == null) {
    		p=this.readProperties(filePath);
    		fileTimeM.put(filePath,modifiedtime);
    	}else{
    		Long time=fileTimeM.get(filePath);
    		// Any change of timestamp, newer or older, triggers a re-read.
    		if(!modifiedtime.equals(time)){
    			p=this.readProperties(filePath);
    			fileTimeM.put(filePath,modifiedtime);
    		}
    	}
    	
    	return p;
    }
    
    
	/**
	 * 根据读取properties属性文件中的键-值（key-value）匹配
	 * 
	 * @param filePath
	 * @param key
	 * @return value
	 */
	public String getValue(String filePath,String key) {
		Properties p =getProperties( filePath);
		// An empty or unreadable file makes getProperties return null, which gives "" like a missing key.
		if(p!=null && p.containsKey(key)){
			return p.getProperty(key);
		}else{
			return "";
		}
	}
	
	
	public synchronized void reload(String filePath) {
		// The stored time is kept, but the empty cache forces a re-read on the next call.
		propertiesM.remove(filePath);
	}
	
	public synchronized void reload() {
		propertiesM.clear();
	}

	/**
	 * 根据得到的properties属性文件输入流,读取其中的key-value配置信息
	 * 
	 * @param filePath
	 * @return Properties p
	 */
	public synchronized Properties readProperties(String filePath) {
		Properties p = null;
		try {
			p = new Properties();			
			// Resolved on the classpath. A leading slash means from the root; otherwise the path
			// is relative to this class's package.
			inputFile = getClass().getResourceAsStream(filePath);
			System.out.println(filePath+"\t "+inputFile);
			p.load(inputFile);
		} catch (FileNotFoundException ex) {
			log.error("读取属性文件["+filePath+"]失败！- 原因：文件路径错误或者文件不存在", ex);
			ex.printStackTrace();
		} catch (IOException ex) {
			log.error("装载文件["+filePath+"]失败",ex);
			ex.printStackTrace();
		}catch (Exception e) {
			log.error("其他异常["+filePath+"]", e);
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(inputFile);
			// An empty or unreadable file yields null and is not cached, so every call reads it
			// again.
			if(p.size()==0){
				p=null;	
			}else{
				propertiesM.put(filePath,p);
			}
		}
		return p;
	}


}
