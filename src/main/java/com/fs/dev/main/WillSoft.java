/*
 * Starts the desktop scan client from static shared state. startup runs loadVariables and loads
 * the look and feel. It then shows the login dialog on the event thread and waits for that step.
 * loadVariables picks a per-user home under APPDATA, or under user.home, and appends an
 * OS-specific folder name from Default. It creates resources, bin, logs and user folders, extends
 * java.library.path and opens the log. The directory getters create folders lazily.
 */
package com.fs.dev.main;

import com.fs.dev.apps.WillThreads;
import com.fs.dev.base.WillBase;
import com.fs.dev.resource.Default;
import com.jidesoft.utils.Lm;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Document Scan UI
 * </p>
 */
public final class WillSoft
{
	/**
	 * Set only by loadVariables; the directory helpers resolve folders against it.
	 */
	private static String USER_SOFT_HOME;

	/**
	 * Query string read by getArgumentValue and filled by setArgument, separately from the array
	 * kept in _arguments.
	 */
	public static String ARGUMENTS;
	private static File RESOURCE_DIRECTORY;
	private static File BIN_DIRECTORY;
	private static File LOG_DIRECTORY;
	private static File USER_DIRECTORY;
	private static String[] _arguments;
	private static boolean _launched = false;

	/**
	 * Creates a new instance of WillSoft
	 */
	public WillSoft()
	{
		System.out.println(new Version().fetchVersion());
		setLaunched(true);
	}

	static void setArguments(String[] args)
	{
		_arguments = args;
	}

	static void setLaunched(boolean launch)
	{
		_launched = launch;
	}

	private static synchronized File initializeDirectory(File directoryHome, String directoryName )
	{
		File targetDir = new File( directoryHome, directoryName ).getAbsoluteFile();
		if( !targetDir.exists() )
		{
		  targetDir.mkdirs();
		}
		return targetDir;
    }

	/**
	 * Returns null while the home path is unset, so the lazy getters keep returning null, without
	 * caching it, until loadVariables has run.
	 */
	private static synchronized File initializeDirectory(String directoryName)
	{
		if ( USER_SOFT_HOME == null )
		{
			return null;
		}
		return initializeDirectory(new File( USER_SOFT_HOME ), directoryName);
    }

	public static String[] getArguments()
	{
		return _arguments;
	}

	/**
	 * Finds the first "name=" and returns the text up to the next "&" or the end. With
	 * "user=u1&mode=scan", "mode" gives "scan" and "user" gives "u1". Returns null when no query
	 * string is set or the name is absent.
	 */
	public static String getArgumentValue( String argumentName )
	{
		if ( ARGUMENTS == null )
		{
			return null;
		}
		String arg = argumentName + "=";
		int index = ARGUMENTS.indexOf( arg );
		if ( index == -1 )
		{
			return null;
		}
		String value = ARGUMENTS.substring( index + arg.length() );
		int index2 = value.indexOf( "&" );
		if ( index2 != -1 )
		{
			value = value.substring( 0, index2 );
		}
		return value;
	}

	public static File getBinDirectory()
	{
		if ( BIN_DIRECTORY == null )
		{
			BIN_DIRECTORY = initializeDirectory("bin");
		}
		return BIN_DIRECTORY;
	}

	public static File getLogDirectory()
	{
		if ( LOG_DIRECTORY == null )
		{
			LOG_DIRECTORY = initializeDirectory("logs");
		}
		return LOG_DIRECTORY;
	}

	public static File getResourceDirectory()
	{
		if ( RESOURCE_DIRECTORY == null )
		{
			RESOURCE_DIRECTORY = initializeDirectory("resources");
		}
		return RESOURCE_DIRECTORY;
	}

	public static String getSoftwareUserHome()
	{
		return USER_SOFT_HOME;
	}

	public static String getUserDirectory()
	{
		// Linux is checked before Mac; a system matching neither gets the Windows key.
		if(isLinux()) {
			return Default.getString("USER_DIRECTORY_LINUX");
		} else if(isMac()) {			
			return Default.getString("USER_DIRECTORY_MAC");
		} else {			
			return Default.getString("USER_DIRECTORY_WINDOWS");
		}
	}

	public static String getUserHome()
	{
		return System.getProperties().getProperty("user.home");
	}

	public static boolean hasLength(String s)
	{
		// Strings of only whitespace count as empty.
		if ((s != null) && (!s.trim().isEmpty()))
		    return true;
        
		return false;
	}

	public static boolean isLaunched()
	{
		return _launched;
	}

	public static boolean isLinux()
	{
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.startsWith("linux");
	}
	
	public static boolean isMac()
	{
		String lcOSName = System.getProperty("os.name").toLowerCase();
		return lcOSName.indexOf("mac") != -1;
	}

	public static boolean isVista()
	{
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.contains("vista");
	}

	public static boolean isWindows()
	{
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.startsWith("windows");
	}

	public static void loadVariables()
	{
		// An unset or empty APPDATA falls back to user.home; the OS-specific folder name is
		// appended in both cases.
		if ( ( System.getenv("APPDATA") == null ) || ( System.getenv("APPDATA").equals("") ) )
		{
			USER_SOFT_HOME = System.getProperties().getProperty("user.home") + File.separator + getUserDirectory();
		}else {
			USER_SOFT_HOME = System.getenv("APPDATA") + File.separator + getUserDirectory();
		}
		System.out.println("user dir = " + getUserDirectory());
		System.out.println("user home = " + USER_SOFT_HOME);
		String current = System.getProperty("java.library.path");
		String classPath = System.getProperty("java.class.path");

		System.setProperty("apple.laf.useScreenMenuBar", "true");
		StringBuffer buf = new StringBuffer();
		buf.append(current);
		buf.append(File.pathSeparator);

		// mkdirs results are ignored here; the existence check below decides whether startup
		// continues.
		RESOURCE_DIRECTORY = initializeDirectory("resources");
		BIN_DIRECTORY = initializeDirectory("bin");
		LOG_DIRECTORY = initializeDirectory("logs");
		USER_DIRECTORY = initializeDirectory("user");
		
		String workingDirectory = System.getProperty("appdir");
		System.out.println("appdir = " + workingDirectory + ", bindir = " + BIN_DIRECTORY + ", userdir=" + USER_DIRECTORY + ", logdir=" + LOG_DIRECTORY);
		// Without appdir, all folders live under the user home, and a missing resources, logs or
		// user folder ends the process with status 1. With appdir, resources and bin come from
		// that folder while logs stay under the user home.
		if ( workingDirectory == null )
		{
			if (!RESOURCE_DIRECTORY.exists() || !LOG_DIRECTORY.exists() || !USER_DIRECTORY.exists()) {
				JOptionPane.showMessageDialog(new JFrame(), "Unable to create directories necessary for runtime.","Will Soft Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		} else {
			File workingDir = new File( workingDirectory );
			RESOURCE_DIRECTORY = initializeDirectory(workingDir, "resources");
			BIN_DIRECTORY = initializeDirectory(workingDir, "bin");
			LOG_DIRECTORY = initializeDirectory("logs");
			LOG_DIRECTORY = new File( USER_SOFT_HOME, "logs" ).getAbsoluteFile();
			LOG_DIRECTORY.mkdirs();
			try {
				buf.append(RESOURCE_DIRECTORY.getCanonicalPath()).append(File.pathSeparator);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		buf.append(classPath);
		buf.append(File.pathSeparator).append(RESOURCE_DIRECTORY.getAbsolutePath());
		// Joined by the path separator: the old library path, the canonical resources path (only
		// with appdir), the class path, then the absolute resources path.
		System.setProperty("java.library.path", buf.toString());
		// The log is opened unless a log.open system property is present.
		if ( System.getProperty("log.open") == null )
		{
			Log.open();
		}		
		System.out.println("user home = " + USER_SOFT_HOME);
		System.out.println("java class path = " + classPath);
		System.out.println("path = " + buf );
		System.out.println("appdir = " + workingDirectory + ", bindir = "+ BIN_DIRECTORY + ", userdir=" + USER_DIRECTORY + ", logdir=" + LOG_DIRECTORY);
		System.setProperty("sun.java2d.noddraw", "true");
		
		Lm.verifyLicense("Example Company Limited", "ExampleProduct", "YOUR_LICENSE_KEY");
	}

	public static void main(String[] args)
	{
		setLaunched(true);
		setArguments(args);
		WillSoft soft = new WillSoft();
		soft.startup();
	}
	
	/**
	 * Queues work on the event thread and returns at once: calls WillThreads.clearThreads, then
	 * opens a fresh login dialog owned by a new, never-shown frame.
	 */
	public static void openLogin() {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					WillThreads.clearThreads();
					LoginDialog dialog = new LoginDialog();						
					dialog.invoke(new JFrame());
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	public void setArgument( String arguments )
	{
		ARGUMENTS = arguments;
	}

	/**
	 * Must be called off the event thread: invokeAndWait throws an Error there, which the catch
	 * for Exception does not handle.
	 */
	public void startup()
	{
		loadVariables();
		
		WillBase.loadLookAndFeel();
		
		// Queued before the login task, so the version line prints and the launched flag is set
		// before the dialog is built.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new WillSoft();
			}
		});
		
		try {
			// Blocks the calling thread until the dialog has been created and invoked on the event
			// thread.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					LoginDialog dialog = new LoginDialog();
					dialog.invoke(new JFrame());
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
}
