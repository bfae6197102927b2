package com.fs.dev.main;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

	@Test
	public void mainPrintsTheVersionLineAndTheChangeLog() {
		// System.out is swapped for a buffer and always restored in finally, so a failing main
		// cannot leave later tests printing into it.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Version.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		assertTrue(printed.startsWith("class com.fs.dev.main.Version=$Revision: FS-"));
		assertTrue(printed.contains("FS-20160802-181000 : Start version definition."));
	}

	@Test
	public void revisionIsTheIdOfTheLastLogEntry() {
		Version version = new Version();
		String lastId = null;
		// Only lines starting "FS-" are log entries; the id ends at the first space, and the last
		// entry found wins.
		for (String line : version.fetchDefinition().split("\n")) {
			if (line.startsWith("FS-")) lastId = line.substring(0, line.indexOf(' '));
		}
		assertNotNull(lastId);
		assertEquals("class com.fs.dev.main.Version=$Revision: " + lastId + " $", version.fetchVersion());
	}
}
