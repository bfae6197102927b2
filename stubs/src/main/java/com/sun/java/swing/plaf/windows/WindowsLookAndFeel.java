/*
 * Stand-in for the JDK's Windows look and feel class, which the JDK ships on Windows only.
 * jide-oss's StyledLabel painting tests "instanceof WindowsLookAndFeel" on every platform, so
 * elsewhere it fails with NoClassDefFoundError and the label text is not painted. This class is
 * never installed: it only lets that test answer false.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel {

	public static boolean isMnemonicHidden() {
		return false;
	}

	public String getName() {
		return "Windows";
	}

	public String getID() {
		return "Windows";
	}

	public String getDescription() {
		return "Stand-in for the Windows look and feel";
	}

	public boolean isNativeLookAndFeel() {
		return false;
	}

	public boolean isSupportedLookAndFeel() {
		return false;
	}
}
