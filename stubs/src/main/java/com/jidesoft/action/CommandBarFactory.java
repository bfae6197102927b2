/*
 * Stand-in for JIDE's com.jidesoft.action.CommandBarFactory, which no registry serves.
 * Only the base of the project's own factory; the project supplies every method itself.
 */
package com.jidesoft.action;

public class CommandBarFactory {
}
