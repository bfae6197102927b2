/*
 * Stand-in for the maker's com.fs.bean.menu.MenuItemInterface, which no registry serves.
 * Written from its callers in com.fs.dev.apps.WillDockableFrame.
 */
package com.fs.bean.menu;

public interface MenuItemInterface {

	/** The label of the item (the text attribute of its item element). */
	String getDescription();
}
