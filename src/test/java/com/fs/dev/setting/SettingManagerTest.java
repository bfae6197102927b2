package com.fs.dev.setting;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingManagerTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void savedSettingsAreReadBackByAFreshLoad() {
		String appdata = System.getenv("APPDATA");
		// Runs only without APPDATA, the case in which the settings file is asserted below to lie
		// under user.home.
		Assume.assumeTrue(appdata == null || appdata.isEmpty());
		String userHome = System.getProperty("user.home");
		// user.home points at the temp folder so the save writes there; restored in finally.
		System.setProperty("user.home", home.getRoot().getPath());
		LocalPreferences prefs = SettingManager.getLocalPreferences();
		// Original values are kept to restore the shared instance afterwards.
		String signIn = prefs.getSignInUrl(), program = prefs.getScanProgram();
		boolean mask = prefs.isWaterMask(), fit = prefs.isFitImagePrinting();
		try {
			// getLocalPreferences hands back one shared instance, while load() builds a fresh one
			// from the file.
			assertSame(prefs, SettingManager.getLocalPreferences());
			prefs.setSignInUrl("http://localhost:1/signin");
			prefs.setScanProgram("SCCE035");
			prefs.setWaterMask(false);
			prefs.setFitImagePrinting(true);
			SettingManager.saveSettings();
			File file = SettingManager.getSettingsFile();
			assertTrue(file.getPath().startsWith(home.getRoot().getPath()));
			assertEquals("user", file.getParentFile().getName());

			LocalPreferences loaded = SettingManager.load();
			assertNotSame(prefs, loaded);
			assertEquals("http://localhost:1/signin", loaded.getSignInUrl());
			assertEquals("SCCE035", loaded.getScanProgram());
			assertFalse(loaded.isWaterMask());
			assertTrue(loaded.isFitImagePrinting());
			// untouched properties keep their values
			assertEquals(prefs.getSignOutUrl(), loaded.getSignOutUrl());
			assertEquals(prefs.isShowProgramListing(), loaded.isShowProgramListing());
			assertEquals(prefs.isDebuggerEnabled(), loaded.isDebuggerEnabled());
		} finally {
			// the live preferences are shared with the other tests of this JVM
			prefs.setSignInUrl(signIn);
			prefs.setScanProgram(program);
			prefs.setWaterMask(mask);
			prefs.setFitImagePrinting(fit);
			System.setProperty("user.home", userHome);
		}
	}
}
