package com.fs.dev.util;

/**
 * A request answered with a status other than 200. The message is the response body.
 */
public class URLException extends Exception {
	private static final long serialVersionUID=1L;

	private int statusCode;
	private String reason;
	private String url;

	/**
	 * reason is the reason phrase of the status line; url is the requested address.
	 */
	public URLException(String responseBody,int statusCode,String reason,String url){
		super(responseBody);
		this.statusCode=statusCode;
		this.reason=reason;
		this.url=url;
	}
	public int getStatusCode(){
		return statusCode;
	}
	public String getReason(){
		return reason;
	}
	public String getURL(){
		return url;
	}
}
