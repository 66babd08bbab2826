/*
 * Loads config.properties from the classpath once into a static Properties object shared by every
 * instance, and get reads keys from it. A missing file gives an empty set, so every get then
 * returns null.
 */
package com.ixrivio.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取配置文件 config.properties（接口地址、分页条数、游客账号、安装包地址）
 */
public class PropertiesUtils {

	private static Properties properties;

	public PropertiesUtils() {
		// The class lock makes concurrent first constructions load the file only once; later
		// instances skip the load.
		synchronized (PropertiesUtils.class) {
			if (properties == null) {
				properties = load();
			}
		}
	}

	private static Properties load() {
		Properties p = new Properties();
		InputStream in = PropertiesUtils.class.getResourceAsStream("/config.properties");
		if (in != null) {
			try {
				// Read through a UTF-8 reader because Properties.load on a raw stream assumes
				// ISO-8859-1, which would garble non-Latin values.
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	public String get(String key) {
		return properties.getProperty(key);
	}
}
