/*
 * Stand-in for the maker's com.fs.bean.util.AccessorBean, which no registry serves.
 * Written from its callers in com.fs.dev.base, com.fs.dev.apps, com.fs.dev.scan and scce: the
 * signed-in user's session (user, name, key, branch, date, named variables and program menu).
 */
package com.fs.bean.util;

import java.util.HashMap;
import java.util.Map;

import com.fs.bean.menu.MenuTree;

public class AccessorBean {
	private String fsUser;
	private String fsUserName;
	private String fsKey;
	private String fsBranch;
	private String fsDate;
	private MenuTree menuTree;
	private final Map<String, String> fsVars = new HashMap<String, String>();

	public String getFsUser() {
		return fsUser;
	}

	public void setFsUser(String fsUser) {
		this.fsUser = fsUser;
	}

	public String getFsUserName() {
		return fsUserName;
	}

	public void setFsUserName(String fsUserName) {
		this.fsUserName = fsUserName;
	}

	public String getFsKey() {
		return fsKey;
	}

	public void setFsKey(String fsKey) {
		this.fsKey = fsKey;
	}

	public String getFsBranch() {
		return fsBranch;
	}

	public void setFsBranch(String fsBranch) {
		this.fsBranch = fsBranch;
	}

	public String getFsDate() {
		return fsDate;
	}

	public void setFsDate(String fsDate) {
		this.fsDate = fsDate;
	}

	public String getFsVar(String name) {
		return fsVars.get(name);
	}

	public void setFsVar(String name, String value) {
		fsVars.put(name, value);
	}

	public MenuTree getMenuTree() {
		return menuTree;
	}

	public void setMenuTree(MenuTree menuTree) {
		this.menuTree = menuTree;
	}
}
