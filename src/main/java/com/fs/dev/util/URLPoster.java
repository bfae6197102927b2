package com.fs.dev.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Authenticator;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * HTTP POST client. post() sends the parameters as a url-encoded form; postStream() sends bytes
 * as the body with the parameters in the query string. Any status other than 200 throws
 * URLException, as in URLGetter.
 */
public class URLPoster extends URLHandler {

	public URLPoster(String url){
		setURL(url);
	}

	private NameValuePair[] getParameters(){
		NameValuePair[] pairs=new NameValuePair[params.size()];
		params.toArray(pairs);

		return pairs;
	}
	/**
	 * Post the parameters as a form and return the response body.
	 */
	public String post() throws Exception {
		PostMethod post=new PostMethod(getURL());
		post.setRequestHeader("Content-Type",getContentType());
		post.addParameters(getParameters());

		return execute(post);
	}
	public String postStream(File file) throws Exception {
		InputStream in=new FileInputStream(file);
		try{
			return postStream(in);
		}
		finally{
			in.close();
		}
	}
	/**
	 * Post the stream as the request body; the parameters are added to the URL's query.
	 */
	public String postStream(InputStream in) throws Exception {
		PostMethod post=new PostMethod(getURL());
		if (params.size()>0){
			String query=EncodingUtil.formUrlEncode(getParameters(),getEncoding());
			String current=post.getQueryString();
			// Parameters are appended to any query already on the URL: "a=1" plus b=2 gives
			// "a=1&b=2".
			post.setQueryString((current==null||current.length()==0)?query:current+"&"+query);
		}
		// The body is read from in, which the caller closes. The File overload closes its own
		// stream after the response.
		post.setRequestEntity(new InputStreamRequestEntity(in,"application/octet-stream"));

		return execute(post);
	}
	private String execute(PostMethod post) throws Exception {
		if ((getProxyUser()!=null)
				&&(getProxyUser().trim().length()>0)
				&&(getProxyPassword()!=null)){
			// Authenticator.setDefault is JVM-wide, so every java.net connection in the program
			// gets these credentials from then on.
			Authenticator.setDefault(new SimpleAuthenticator(getProxyUser(),getProxyPassword()));
		}
		HttpClient client=getHttpClient();
		post.setRequestHeader("Charset",getEncoding());
		if ((getBasicUser()!=null)
				&&(getBasicUser().trim().length()>0)){
			// Only a non-blank user gets a header: user "u" and password "p" give "Basic dTpw".
			String basicAuth=getBasicUser()+":"+getBasicPassword();
			post.setRequestHeader("Authorization","Basic "+new String(Base64.encodeBase64(basicAuth.getBytes())));
		}
		try{
			long startTime=System.currentTimeMillis();
			int statusCode=client.executeMethod(post);
			System.out.println("post "+getURL()+" : response code = "+statusCode
					+", time = "+(System.currentTimeMillis()-startTime)+" msecs.");
			// The body is read before the status check, so URLException carries the server's
			// message.
			String body=post.getResponseBodyAsString();
			if (statusCode!=HttpStatus.SC_OK){
				throw new URLException(body,statusCode,post.getStatusLine().getReasonPhrase(),getURL());
			}

			return body;
		}
		finally{
			// The connection is released on every path, including a thrown URLException.
			post.releaseConnection();
		}
	}
}
