package com.fs.dev.base;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.fs.bean.util.GlobalVariable;

public class WillBaseTest {
	/**
	 * Captured per test so the shared accessor gets its user back afterwards.
	 */
	private final String user = WillBase.getDefaultAccessor().getFsUser();

	@After
	public void restore() {
		// the registry and the accessor are shared with the other tests of this JVM
		GlobalVariable.setVariable("PRODUCT_URL", null);
		GlobalVariable.setVariable("TESTAPP_URL", null);
		WillBase.getDefaultAccessor().setFsUser(user);
	}

	@Test
	public void productUrlAndUserComeFromTheArguments() {
		WillConcrete app = new WillConcrete("TestApp", "Test");
		WillBase.readArguments(new String[] { "-PRODUCTURL", "http://localhost:1/P", "-user", "tester" }, app);
		assertEquals("http://localhost:1/P", app.getUrl());
		assertEquals("tester", WillBase.getDefaultAccessor().getFsUser());
	}

	@Test
	public void appVariableBeatsProductUrlAndTheLastAppArgumentWins() {
		GlobalVariable.setVariable("TESTAPP_URL", "http://localhost:1/V");
		WillConcrete app = new WillConcrete("TestApp", "Test");
		// Option names match in any case. The TESTAPP_URL variable still wins over the product
		// URL.
		WillBase.readArguments(new String[] { "-producturl", "http://localhost:1/P" }, app);
		assertEquals("http://localhost:1/V", app.getUrl());

		// "-TESTAPPURL" is built from the code TestApp. Of the two with values, the later one
		// wins. The trailing option has no value and changes nothing.
		WillBase.readArguments(new String[] { "-TESTAPPURL", "http://localhost:1/A", "-testappurl",
				"http://localhost:1/B", "-testappurl" }, app);
		assertEquals("http://localhost:1/B", app.getUrl());
	}
}
