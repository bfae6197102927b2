package com.fs.dev.base;

import static org.junit.Assert.*;

import org.junit.Test;

public class WillProgTest {

	@Test
	public void productUrlDropsTheProgramFileAndTheApplicationFolder() {
		// Example: ".../SCC/SCCE005/scce005_main.jsp" drops the file and the SCCE005 folder,
		// giving ".../SCC". The slashes in the query are not counted.
		assertEquals("http://localhost:8080/SCC",
				new WillProg("scce005", "Scan", "http://localhost:8080/SCC/SCCE005/scce005_main.jsp?x=/a/b").parseProductUrl());
		// never past the host
		assertEquals("http://localhost:8080", new WillProg("p", "P", "http://localhost:8080/p.jsp").parseProductUrl());
		assertNull(new WillProg("p", "P", null).parseProductUrl());
	}
}
