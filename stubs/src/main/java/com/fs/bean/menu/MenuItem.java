/*
 * Stand-in for the maker's com.fs.bean.menu.MenuItem, which no registry serves.
 * Written from its callers in com.fs.dev.apps.WillDockableFrame: one item element of a sign-in
 * reply's tree, with its direct child items in document order.
 */
package com.fs.bean.menu;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MenuItem implements MenuItemInterface {
	private final String description;
	private final String itemname;
	private final String url;
	private final Vector<MenuItem> items = new Vector<MenuItem>();

	/** Builds the item and its children; ids repeat, so children are taken by structure. */
	public MenuItem(Element element) {
		description = attribute(element, "text");
		itemname = attribute(element, "itemname");
		url = attribute(element, "url");
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && "item".equals(n.getNodeName())) {
				items.add(new MenuItem((Element) n));
			}
		}
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getItemname() {
		return itemname;
	}

	public String getURL() {
		return url;
	}

	/** The direct child items in document order; empty for a leaf. */
	public Vector getItems() {
		return items;
	}

	/** The program URL carrying the session key; a null or blank key leaves the URL as it is. */
	public String composeURL(String fsKey, String url) {
		if (url == null || fsKey == null || fsKey.trim().length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "fsKey="
				+ URLEncoder.encode(fsKey, StandardCharsets.UTF_8);
	}
}
