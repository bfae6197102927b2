/*
 * Stand-in for the maker's com.fs.interfaces.VersionDefinitionInterface, which no registry serves.
 * Written from its one implementer, com.fs.dev.main.Version.
 */
package com.fs.interfaces;

public interface VersionDefinitionInterface {

	/** The change log, one entry a line, newest last. */
	String fetchDefinition();

	/** The version line with the revision id of the last entry. */
	String fetchVersion();
}
