package com.fs.dev.base;

/**
 * A program of the signed-in menu: its id (the application id), description and URL.
 */
public class WillProg {
	private String id=null;
	private String description=null;
	private String url=null;

	public WillProg(String id
			,String description
			,String url
			){
		this.id=id;
		this.description=description;
		this.url=url;
	}
	public String getId(){
		return id;
	}
	/**
	 * The application's base URL: the program URL without its query, program file and
	 * application folder, e.g. "http://host:8080/SCC/SCCE005/scce005_main.jsp" gives
	 * "http://host:8080/SCC", the base WillConcrete.composeURL builds on.
	 */
	public String parseProductUrl(){
		if (url==null){
			return null;
		}
		String aurl=url;
		int idx=aurl.indexOf('?');
		if (idx>=0){
			aurl=aurl.substring(0,idx);
		}
		idx=aurl.indexOf("://");
		// Index of the first slash after the scheme; without "://" the whole string counts as path
		// from 0.
		int root=idx<0?0:aurl.indexOf('/',idx+3);
		if (root<0){
			return aurl;
		}
		for (int i=0;i<2;i++){
			idx=aurl.lastIndexOf('/');
			if (idx<root){
				break;
			}
			aurl=aurl.substring(0,idx);
		}

		return aurl;
	}
	public String toString(){
		// May be null when the menu item has no description.
		return description;
	}
}
