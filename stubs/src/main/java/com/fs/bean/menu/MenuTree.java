/*
 * Stand-in for the maker's com.fs.bean.menu.MenuTree, which no registry serves.
 * Written from its callers in com.fs.dev.apps.WillDockableFrame: the program menu built from the
 * outermost item element of a sign-in reply's tree.
 */
package com.fs.bean.menu;

import org.w3c.dom.Element;

public class MenuTree {
	private final MenuItemInterface root;
	private String description;

	public MenuTree(Element element) {
		root = createMenuItem(element);
	}

	/** One item with its whole subtree, or null for no element. */
	public MenuItemInterface createMenuItem(Element element) {
		return element == null ? null : new MenuItem(element);
	}

	public MenuItemInterface getRoot() {
		return root;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
