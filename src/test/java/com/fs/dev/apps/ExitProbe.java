package com.fs.dev.apps;

import static com.fs.dev.apps.AppsFixture.*;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Run in a JVM of its own by WillAppsTest: starts WillApps.main without login, presses File > Exit
 * and confirms; the program is expected to end this JVM.
 */
public class ExitProbe {
	public static void main(String[] args) throws Exception {
		System.setProperty("log.open", "off");
		WillApps.main(args);
		JFrame frame = (JFrame) waitWindow(w -> w == mainFrame(), "main window");
		System.out.println(usable(frame) ? "main window shown" : "main window too small: " + frame.getSize());
		menu(frame, "File", "Exit");
		answer("Do you want to exit", JOptionPane.YES_OPTION);
		// The program is expected to end this JVM within these ten seconds. If it does not, "still
		// running" and exit code 3 tell WillAppsTest so.
		Thread.sleep(10000);
		System.out.println("still running");
		System.exit(3);
	}
}
