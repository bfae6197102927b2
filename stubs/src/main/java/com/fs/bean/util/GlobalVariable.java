/*
 * Stand-in for the maker's com.fs.bean.util.GlobalVariable, which no registry serves.
 * Written from its callers in com.fs.dev.base.WillBase, com.fs.dev.scan.Scanner and scce: static
 * variables by name. When the system property global.config names a properties file, its entries
 * are the initial variables (read when the property is first seen with that value).
 */
package com.fs.bean.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GlobalVariable {
	private static final Map<String, Object> variables = new HashMap<String, Object>();
	private static String loadedConfig;

	public static synchronized Object getVariable(String key) {
		loadConfig();
		return variables.get(key);
	}

	public static synchronized void setVariable(String key, Object value) {
		loadConfig();
		if (value == null) {
			variables.remove(key);
		} else {
			variables.put(key, value);
		}
	}

	private static void loadConfig() {
		String config = System.getProperty("global.config");
		if (config == null || config.trim().length() == 0 || config.equals(loadedConfig)) {
			return;
		}
		loadedConfig = config;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(config.trim())) {
			props.load(in);
		} catch (Exception ex) {
			System.err.println("global.config " + config + " : " + ex);
			return;
		}
		for (String name : props.stringPropertyNames()) {
			variables.put(name, props.getProperty(name));
		}
	}
}
