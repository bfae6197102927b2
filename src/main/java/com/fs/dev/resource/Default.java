package com.fs.dev.resource;

import java.io.InputStream;
import java.util.Properties;

/**
 * Program strings from default.properties, which is shipped beside this class.
 */
public final class Default {
	private static Properties _properties=null;

	private Default(){
	}

	/**
	 * The value of the key, or null when there is none.
	 */
	public static synchronized String getString(String key){
		// Read once, on first use; the lock keeps two callers from loading at once.
		if (_properties==null){
			_properties=new Properties();
			try{
				// A relative name, so it is looked up in this class' package.
				InputStream in=Default.class.getResourceAsStream("default.properties");
				// A missing file or a failed load leaves the properties empty for the rest of the
				// run.
				if (in!=null){
					try{
						_properties.load(in);
					}
					finally{
						in.close();
					}
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}

		// Properties.getProperty would throw on a null key.
		return key==null?null:_properties.getProperty(key);
	}
}
