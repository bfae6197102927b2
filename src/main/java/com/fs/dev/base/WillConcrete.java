/*
 * Concrete WillBase that keeps appid, title, URL, version and product in fields.
 * assignApplicationVariables can therefore store a URL through setUrl, and composeURL joins that
 * URL with the appid and a program id.
 */
package com.fs.dev.base;

import org.w3c.dom.Node;

/**
 * Basic Panel
 */
public class WillConcrete extends WillBase {
	private String title=null;
	private String appid=null;
	private String url=null;
	private String version=null;
	private String product=null;

	/**
	 * Leaves appid null; set it before startApplication, which upper-cases getAppid.
	 */
	public WillConcrete(){
	}
	public WillConcrete(String title){
		// The simple class name, such as "WillConcrete", becomes the appid.
		setAppid(getClassName());
		setTitle(title);
	}
	public WillConcrete(String appid
			,String title
			){
		setAppid(appid);
		setTitle(title);
	}
	public WillConcrete(String appid
			,String title
			,String version
			){
		setAppid(appid);
		setTitle(title);
		setVersion(version);
	}
	public WillConcrete(String appid
			,String title
			,String version
			,String product
			){
		setAppid(appid);
		setTitle(title);
		setVersion(version);
		setProduct(product);
	}

	protected String getNodeValue(Node node,String nodeName){
		// Returns the text of the first child element named nodeName that has a first child. A
		// matching element with no children is skipped and the search continues; null is returned
		// if nothing matches.
		int count=node.getChildNodes().getLength();
		for (int i=0;i<count;i++){
			Node itemnode=node.getChildNodes().item(i);

			if (itemnode.getNodeName().equals(nodeName)){
				Node txtnode=itemnode.getFirstChild();

				if (txtnode!=null){
					return txtnode.getNodeValue();
				}
			} 
		}

		return null;
	}
	public void applicationShowing(){
		
	}
	public String composeURL(String progid){
		return composeURL(getAppid(),progid);
	}
	public String composeURL(String appid,String progid){
		// Null parts become empty strings: url "base", appid "CRM" and progid "list" give
		// "base/CRM/list", and a null url gives "/CRM/list".
		String aurl=getUrl();
		return ""+(aurl==null?"":aurl)
		+"/"+appid
		+"/"+(progid==null?"":progid);
	}
	public String getAppid() {
		return appid;
	}
	public String getProduct() {
		return product;
	}
	public String getTitle() {
		// Falls back to the fully qualified class name from WillBase when no title was set.
		return title==null?super.getTitle():title;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public void setAppid(String appid) {
		this.appid=appid;
	}
	public void setProduct(String product) {
		this.product=product;
	}
	public void setTitle(String title) {
		this.title=title;
	}
	public void setUrl(String url) {
		this.url=url;
	}
	public void setVersion(String version){
		this.version=version;
	}
	public String toString(){
		return "{"+title+","+appid+"}"
		+super.toString()
		;
	}
}
