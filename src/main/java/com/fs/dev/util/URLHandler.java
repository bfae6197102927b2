package com.fs.dev.util;

import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * Common part of URLGetter and URLPoster: the target URL, the collected parameters, the encoding
 * and content type sent as headers, the proxy and basic credentials, and the HTTP client.
 */
public abstract class URLHandler {
	/**
	 * Parameters in the order they were added; a repeated name adds another pair.
	 */
	protected Vector<NameValuePair> params=new Vector<NameValuePair>();

	/**
	 * These have getters only; subclasses or this package set them.
	 */
	protected String proxyUser=null;
	protected String proxyPassword=null;
	protected String basicUser=null;
	protected String basicPassword=null;

	private String url=null;
	/**
	 * Used as the charset of the default content type and of URLPoster's query string, and sent in
	 * a Charset header.
	 */
	private String encoding="UTF-8";
	private String contentType=null;

	public void addParameter(String name,String value){
		params.add(new NameValuePair(name,value));
	}
	public String getURL(){
		return url;
	}
	public void setURL(String url){
		this.url=url;
	}
	public String getEncoding(){
		return encoding;
	}
	public void setEncoding(String encoding){
		this.encoding=encoding;
	}
	/**
	 * Without a content type of its own, a url-encoded form in the current encoding.
	 */
	public String getContentType(){
		if (contentType==null){
			return "application/x-www-form-urlencoded; charset="+getEncoding();
		}

		return contentType;
	}
	public void setContentType(String contentType){
		this.contentType=contentType;
	}
	public String getProxyUser(){
		return proxyUser;
	}
	public String getProxyPassword(){
		return proxyPassword;
	}
	public String getBasicUser(){
		return basicUser;
	}
	public String getBasicPassword(){
		return basicPassword;
	}
	/**
	 * A new client for each request. The client does not consult java.net.Authenticator, so the
	 * proxy user, when set, is also given to the client itself.
	 */
	public HttpClient getHttpClient(){
		HttpClient client=new HttpClient();
		// Only the connect timeout is set here: 30000 ms.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
		// Proxy credentials need a non-blank user and a non-null password; an empty password still
		// counts.
		if ((getProxyUser()!=null)
				&&(getProxyUser().trim().length()>0)
				&&(getProxyPassword()!=null)){
			client.getState().setProxyCredentials(AuthScope.ANY
					,new UsernamePasswordCredentials(getProxyUser(),getProxyPassword()));
		}

		return client;
	}
}
