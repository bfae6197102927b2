package com.fs.dev.setting;

import com.fs.dev.resource.Default;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Holds the one LocalPreferences of the program. It is loaded on first use from
 * preferences.properties in the "user" folder of the program's user folder (APPDATA, or user.home
 * when APPDATA is not set, plus the USER_DIRECTORY_* name of Default: the folder that
 * WillSoft.loadVariables creates), and written back there by saveSettings.
 */
public final class SettingManager {
	/**
	 * Set once by getLocalPreferences and then shared. Changes stay in memory until saveSettings
	 * writes them.
	 */
	private static LocalPreferences _preferences=null;

	private SettingManager(){
	}

	public static synchronized LocalPreferences getLocalPreferences(){
		if (_preferences==null){
			_preferences=load();
		}

		return _preferences;
	}
	/**
	 * The settings file, worked out on each call the same way as WillSoft.loadVariables.
	 */
	static File getSettingsFile(){
		String home=System.getenv("APPDATA");
		// An empty APPDATA counts as unset.
		if ((home==null)||(home.equals(""))){
			home=System.getProperty("user.home");
		}
		String os=System.getProperty("os.name").toLowerCase();
		// Linux is tested before mac, and any other system is treated as Windows.
		String folder=Default.getString(os.startsWith("linux")?"USER_DIRECTORY_LINUX"
				:(os.indexOf("mac")!=-1?"USER_DIRECTORY_MAC":"USER_DIRECTORY_WINDOWS"));

		return new File(new File(new File(home,folder),"user"),"preferences.properties");
	}
	/**
	 * Read the settings file into new preferences; missing keys keep their defaults.
	 */
	static LocalPreferences load(){
		LocalPreferences prefs=new LocalPreferences();
		File file=getSettingsFile();
		if (!file.isFile()){
			return prefs;
		}
		Properties props=new Properties();
		try{
			InputStream in=new FileInputStream(file);
			try{
				props.load(in);
			}
			finally{
				in.close();
			}
			// Object.class as the stop class leaves out getClass. Boolean.valueOf reads anything
			// other than "true", in any case, as false.
			for (PropertyDescriptor pd:Introspector.getBeanInfo(LocalPreferences.class,Object.class).getPropertyDescriptors()){
				String value=props.getProperty(pd.getName());
				if ((value!=null)&&(pd.getWriteMethod()!=null)){
					pd.getWriteMethod().invoke(prefs,pd.getPropertyType()==boolean.class?(Object)Boolean.valueOf(value):value);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return prefs;
	}
	/**
	 * Write the current preferences to the settings file. Failures are printed.
	 */
	public static synchronized void saveSettings(){
		try{
			Properties props=new Properties();
			for (PropertyDescriptor pd:Introspector.getBeanInfo(LocalPreferences.class,Object.class).getPropertyDescriptors()){
				// Null values are left out, so the file has no key for them.
				Object value=pd.getReadMethod()==null?null:pd.getReadMethod().invoke(getLocalPreferences());
				if (value!=null){
					props.setProperty(pd.getName(),value.toString());
				}
			}
			File file=getSettingsFile();
			// Creates the folder chain when the program folder does not exist yet.
			file.getParentFile().mkdirs();
			OutputStream out=new FileOutputStream(file);
			try{
				props.store(out,"Local preferences");
			}
			finally{
				out.close();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
