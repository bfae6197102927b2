/*
 * Fetches a URL with HTTP GET through Apache Commons HttpClient and returns the response as a
 * string, a byte array or a stream, with a command-line entry point on top. The URL, encoding,
 * content type, proxy and basic credentials and the collected parameters all come from accessors
 * inherited from URLHandler. Each return type has a no-argument form and two overloads that take
 * an explicit URL. The no-argument form turns the collected parameters into name/value pairs, and
 * the overloads take either pairs or a raw query string. All six overloads run the same steps:
 * they may install a proxy authenticator, then build headers, set the query and execute, and they
 * throw URLException on any status other than 200.
 */
package com.fs.dev.util;

import com.fs.bean.util.UnicodeUtility;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Authenticator;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

public class URLGetter extends URLHandler {
    /**
     * Each flag takes its value from the argument that follows it, and one request is made once
     * parsing ends. A flag in last position has no value and is ignored. For -file, -param and
     * -save a later occurrence overwrites an earlier one, because these are plain locals. With no
     * arguments at all, only the usage text is printed.
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {
                String savefile = null;
                String file = null;
                String params = null;
                URLGetter getter = new URLGetter();
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i];
                    if (arg.equalsIgnoreCase("-url")) {
                        if (args.length > i + 1) getter.setURL(args[i + 1]);
                    } else if (arg.equalsIgnoreCase("-user")) {
                        if (args.length > i + 1) getter.addParameter("user", args[i + 1]);
                    } else if (arg.equalsIgnoreCase("-file")) {
                        if (args.length > i + 1) file = args[i + 1];
                    } else if (arg.equalsIgnoreCase("-enc")) {
                        if (args.length > i + 1) getter.setEncoding(args[i + 1]);
                    } else if (arg.equalsIgnoreCase("-type")) {
                        if (args.length > i + 1) getter.setContentType(args[i + 1]);
                    } else if (arg.equalsIgnoreCase("-param")) {
                        // -param takes a whole query string. When it is present, the string
                        // overloads are called, so pairs added by -user and -pr are not sent.
                        if (args.length > i + 1) params = args[i + 1];
                    } else if (arg.equalsIgnoreCase("-pr")) {
                        if (args.length > i + 1) {
                            String paramName = args[i + 1];
                            // Splits at the first equals sign only, so "a=b=c" adds name "a" with
                            // value "b=c". Because idx must be above zero, "=x" and text without
                            // an equals sign are dropped silently.
                            int idx = paramName.indexOf("=");
                            if (idx > 0) {
                                String name = paramName.substring(0, idx);
                                String value = paramName.substring(idx + 1);
                                getter.addParameter(name, value);
                            }
                        }
                    } else if (arg.equalsIgnoreCase("-save")) {
                        if (args.length > i + 1) savefile = args[i + 1];
                    }
                }
                // -file takes priority over text mode. The body is decoded with ImageIO and
                // written as PNG into that file whatever its extension, and main returns before
                // -save is looked at.
                if (file != null) {
                    InputStream result = null;
                    // The query string is paired with getter.getURL(), so the URL set by -url is
                    // still the target.
                    if (params != null) result = getter.getStream(getter.getURL(), params);
                    else result = getter.getStream();
                    if (result != null) {
                        // Try-with-resources closes both the response stream and the output file,
                        // even if decoding or writing throws.
                        try (InputStream input = result; FileOutputStream output = new FileOutputStream(file)) {
                            BufferedImage buf = ImageIO.read(input);
                            ImageIO.write(buf, "png", output);
                        }
                        System.out.println("Saving as : " + file);
                    }
                    return;
                }
                String result = null;
                if (params != null) result = getter.get(getter.getURL(), params);
                else result = getter.get();
                // In text mode the body passes through UnicodeUtility.ms874ToUnicode before
                // printing. With -save, the same converted text is what lands in the file.
                result = UnicodeUtility.ms874ToUnicode(result);
                System.out.println("result = " + result);
                if (savefile != null) {
                    FileOutputStream output = new FileOutputStream(savefile);
                    PrintStream ps = new PrintStream(output);
                    ps.print(result);
                    ps.close();
                    System.out.println("saving as : " + savefile);
                }

            } else
                usage();

        } catch (Exception ex) {
            // Any failure, including a URLException for a non-200 status, is only printed, so main
            // ends normally rather than with an error exit.
            ex.printStackTrace();
        }

    }

    public static void usage() {
        System.out.println("USAGE : " + URLGetter.class);
        System.out.println("\t-url execute url");
        System.out.println("\t-user user id");
        System.out.println("\t-enc encoding default UTF-8");
        System.out.println("\t-type content type");
        System.out.println("\t-pr parameter in format name=value");
    }

    /**
     * Stores the URL through the inherited setURL, so the no-argument get, getBytes and getStream
     * target it.
     */
    public URLGetter(String url) {
        setURL(url);
    }

    /**
     * Leaves the URL unset, so setURL is expected before fetching. The no-argument fetchers pass
     * whatever getURL returns, and a null or empty URL makes them return null.
     */
    public URLGetter() {

    }

    /**
     * The inherited params collection becomes an array only when it has entries; otherwise the
     * array stays null. Its static type is NameValuePair[], so the call still binds to the pair
     * overload rather than the String one, and that overload then leaves the query untouched.
     */
    public String get() throws Exception {
        NameValuePair[] pairs = null;
        if (params.size() > 0) {
            pairs = new NameValuePair[params.size()];
            params.toArray(pairs);
        }
        return get(getURL(), pairs);
    }

    /**
     * Returns null without any network activity when curURL is null or empty. Otherwise it sends
     * one GET and returns the body text, or throws.
     */
    public String get(String curURL, NameValuePair... datas) throws Exception {
        if (curURL != null && !curURL.equals("")) {
            // Timing starts here, so the logged duration covers authenticator setup and header
            // building as well as executeMethod. It ends when the status code comes back.
            long startTime = System.currentTimeMillis();
            System.out.println(new java.util.Date());

            // Proxy credentials are installed only when the user is non-blank and the password
            // non-null. Authenticator.setDefault replaces the JVM-wide default, so it touches
            // every java.net connection in the process, not just this request.
            if (getProxyUser() != null && !getProxyUser().trim().equals("") && getProxyPassword() != null) {
                System.out.println("proxy user : " + getProxyUser());
                Authenticator.setDefault(
                        new SimpleAuthenticator(getProxyUser(), getProxyPassword()));
            }

            // The client comes from the inherited getHttpClient, which decides its configuration.
            HttpClient client = getHttpClient();

            GetMethod get = new GetMethod(curURL);

            // Content-Type and Charset headers are set on every request from the inherited values,
            // even though a GET carries no body.
            get.setRequestHeader("Content-Type", getContentType());
            get.setRequestHeader("Charset", getEncoding());
            // Credentials are joined as "user:password" and Base64-encoded. For example, user "u"
            // with password "p" gives "u:p", sent as "Basic dTpw". A blank user means no
            // Authorization header.
            if (getBasicUser() != null && getBasicUser().trim().length() > 0) {
                String basicAuth = getBasicUser() + ":" + getBasicPassword();
                byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
                String basicEncode = new String(basicBytes);
                System.out.println("basic authorize : " + getBasicUser());
                get.setRequestHeader("Authorization", "Basic " + basicEncode);
            }
            // setQueryString replaces any query already present in curURL, and HttpClient encodes
            // each pair's name and value. Null or empty datas keep the URL's own query.
            if (datas != null && datas.length > 0)
                get.setQueryString(datas);
            Header[] requestHeaders = get.getRequestHeaders();
            if (requestHeaders != null) {
                for (Header header : requestHeaders) {
                    System.out.println(header.getName() + "=" + header.getValue());
                }
            }
            int statusCode = client.executeMethod(get);

            long endTime = System.currentTimeMillis();
            System.out.println(
                    "response code = " + statusCode + ", time = " +
                            (endTime - startTime) + " msecs."
            );
            // Only 200 counts as success. Any other code returned by executeMethod throws
            // URLException carrying the body, code, reason phrase and requested URL, including
            // other 2xx codes and redirects.
            if (statusCode != HttpStatus.SC_OK) {
                System.out.println("submit failure : " + get.getStatusLine());
                throw new URLException(get.getResponseBodyAsString(), get.getStatusLine().getStatusCode(), get.getStatusLine().getReasonPhrase(), curURL);
            }
            // HttpClient reads the whole body and decodes it to a string using the response
            // charset.
            return get.getResponseBodyAsString();

        } else
            return null;
    }

    /**
     * Same sequence as the pair overload, except that the query arrives as one prebuilt string.
     */
    public String get(String curURL, String datas) throws Exception {
        if (curURL != null && !curURL.equals("")) {
            long startTime = System.currentTimeMillis();
            System.out.println(new java.util.Date());

            if (getProxyUser() != null && !getProxyUser().trim().equals("") && getProxyPassword() != null) {
                System.out.println("proxy user : " + getProxyUser());
                Authenticator.setDefault(
                        new SimpleAuthenticator(getProxyUser(), getProxyPassword()));
            }

            HttpClient client = getHttpClient();

            GetMethod get = new GetMethod(curURL);

            get.setRequestHeader("Content-Type", getContentType());
            get.setRequestHeader("Charset", getEncoding());
            if (getBasicUser() != null && getBasicUser().trim().length() > 0) {
                String basicAuth = getBasicUser() + ":" + getBasicPassword();
                byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
                String basicEncode = new String(basicBytes);
                System.out.println("basic authorize : " + getBasicUser());
                get.setRequestHeader("Authorization", "Basic " + basicEncode);
            }
            // A null, empty or whitespace-only string leaves the URL's query in place. Otherwise
            // the string replaces it unchanged, so the caller must supply it already encoded, for
            // example "a=1&b=x%20y".
            if (datas != null && datas.trim().length() > 0)
                get.setQueryString(datas);
            Header[] requestHeaders = get.getRequestHeaders();
            if (requestHeaders != null) {
                for (Header header : requestHeaders) {
                    System.out.println(header.getName() + "=" + header.getValue());
                }
            }
            int statusCode = client.executeMethod(get);

            long endTime = System.currentTimeMillis();
            System.out.println(
                    "response code = " + statusCode + ", time = " +
                            (endTime - startTime) + " msecs."
            );
            // As in the pair overload, a non-200 status throws before any body is returned, so
            // callers see either text or an exception.
            if (statusCode != HttpStatus.SC_OK) {
                System.out.println("submit failure : " + get.getStatusLine());
                throw new URLException(get.getResponseBodyAsString(), get.getStatusLine().getStatusCode(), get.getStatusLine().getReasonPhrase(), curURL);
            }
            return get.getResponseBodyAsString();

        } else
            return null;
    }

    /**
     * Byte-array form of get(): the parameters are gathered the same way, and the request goes to
     * getURL().
     */
    public byte[] getBytes() throws Exception {
        NameValuePair[] pairs = null;
        if (params.size() > 0) {
            pairs = new NameValuePair[params.size()];
            params.toArray(pairs);
        }
        return getBytes(getURL(), pairs);
    }

    /**
     * Pair-query variant returning raw bytes. It returns null for a null or empty URL, exactly as
     * get does.
     */
    public byte[] getBytes(String curURL, NameValuePair... datas) throws Exception {
        if (curURL != null && !curURL.equals("")) {
            long startTime = System.currentTimeMillis();
            System.out.println(new java.util.Date());
            if (getProxyUser() != null && !getProxyUser().trim().equals("") && getProxyPassword() != null) {
                System.out.println("proxy user : " + getProxyUser());
                Authenticator.setDefault(
                        new SimpleAuthenticator(getProxyUser(), getProxyPassword()));
            }
            HttpClient client = getHttpClient();
            GetMethod get = new GetMethod(curURL);
            get.setRequestHeader("Content-Type", getContentType());
            get.setRequestHeader("Charset", getEncoding());
            if (getBasicUser() != null && getBasicUser().trim().length() > 0) {
                String basicAuth = getBasicUser() + ":" + getBasicPassword();
                byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
                String basicEncode = new String(basicBytes);
                System.out.println("basic authorize : " + getBasicUser());
                get.setRequestHeader("Authorization", "Basic " + basicEncode);
            }
            if (datas != null && datas.length > 0)
                get.setQueryString(datas);
            Header[] requestHeaders = get.getRequestHeaders();
            if (requestHeaders != null) {
                for (Header header : requestHeaders) {
                    System.out.println(header.getName() + "=" + header.getValue());
                }
            }
            int statusCode = client.executeMethod(get);
            long endTime = System.currentTimeMillis();
            System.out.println("response code = " + statusCode + ", time = " +
                    (endTime - startTime) + " msecs.");
            if (statusCode != HttpStatus.SC_OK) {
                System.out.println("submit failure : " + get.getStatusLine());
                throw new URLException(get.getResponseBodyAsString(), get.getStatusLine().getStatusCode(), get.getStatusLine().getReasonPhrase(), curURL);
            }
            // The whole body is read into memory as bytes with no charset decoding, so binary
            // content such as images stays intact.
            return get.getResponseBody();
        } else
            return null;
    }

    /**
     * String-query counterpart of getBytes. A blank query is skipped here just as in the String
     * form of get.
     */
    public byte[] getBytes(String curURL, String datas) throws Exception {
        if (curURL != null && !curURL.equals("")) {
            long startTime = System.currentTimeMillis();
            System.out.println(new java.util.Date());
            if (getProxyUser() != null && !getProxyUser().trim().equals("") && getProxyPassword() != null) {
                System.out.println("proxy user : " + getProxyUser());
                Authenticator.setDefault(
                        new SimpleAuthenticator(getProxyUser(), getProxyPassword()));
            }
            HttpClient client = getHttpClient();
            GetMethod get = new GetMethod(curURL);
            get.setRequestHeader("Content-Type", getContentType());
            get.setRequestHeader("Charset", getEncoding());
            if (getBasicUser() != null && getBasicUser().trim().length() > 0) {
                String basicAuth = getBasicUser() + ":" + getBasicPassword();
                byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
                String basicEncode = new String(basicBytes);
                System.out.println("basic authorize : " + getBasicUser());
                get.setRequestHeader("Authorization", "Basic " + basicEncode);
            }
            if (datas != null && datas.trim().length() > 0)
                get.setQueryString(datas);
            Header[] requestHeaders = get.getRequestHeaders();
            if (requestHeaders != null) {
                for (Header header : requestHeaders) {
                    System.out.println(header.getName() + "=" + header.getValue());
                }
            }
            int statusCode = client.executeMethod(get);
            long endTime = System.currentTimeMillis();
            System.out.println("response code = " + statusCode + ", time = " +
                    (endTime - startTime) + " msecs.");
            if (statusCode != HttpStatus.SC_OK) {
                System.out.println("submit failure : " + get.getStatusLine());
                throw new URLException(get.getResponseBodyAsString(), get.getStatusLine().getStatusCode(), get.getStatusLine().getReasonPhrase(), curURL);
            }
            // Same raw body as the pair form, read fully before returning.
            return get.getResponseBody();
        } else
            return null;
    }

    /**
     * Stream form of the no-argument fetch. main uses it for -file when no -param string is given.
     */
    public InputStream getStream() throws Exception {
        NameValuePair[] pairs = null;
        if (params.size() > 0) {
            pairs = new NameValuePair[params.size()];
            params.toArray(pairs);
        }
        return getStream(getURL(), pairs);
    }

    /**
     * Performs the same request, but hands back the open response body instead of reading it here.
     */
    public InputStream getStream(String curURL, NameValuePair... datas) throws Exception {
        if (curURL != null && !curURL.equals("")) {
            long startTime = System.currentTimeMillis();
            System.out.println(new java.util.Date());
            if (getProxyUser() != null && !getProxyUser().trim().equals("") && getProxyPassword() != null) {
                System.out.println("proxy user : " + getProxyUser());
                Authenticator.setDefault(
                        new SimpleAuthenticator(getProxyUser(), getProxyPassword()));
            }
            HttpClient client = getHttpClient();
            GetMethod get = new GetMethod(curURL);
            get.setRequestHeader("Content-Type", getContentType());
            get.setRequestHeader("Charset", getEncoding());
            if (getBasicUser() != null && getBasicUser().trim().length() > 0) {
                String basicAuth = getBasicUser() + ":" + getBasicPassword();
                byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
                String basicEncode = new String(basicBytes);
                System.out.println("basic authorize : " + getBasicUser());
                get.setRequestHeader("Authorization", "Basic " + basicEncode);
            }
            if (datas != null && datas.length > 0)
                get.setQueryString(datas);
            Header[] requestHeaders = get.getRequestHeaders();
            if (requestHeaders != null) {
                for (Header header : requestHeaders) {
                    System.out.println(header.getName() + "=" + header.getValue());
                }
            }
            int statusCode = client.executeMethod(get);
            long endTime = System.currentTimeMillis();
            System.out.println("response code = " + statusCode + ", time = " +
                    (endTime - startTime) + " msecs.");
            if (statusCode != HttpStatus.SC_OK) {
                System.out.println("submit failure : " + get.getStatusLine());
                throw new URLException(get.getResponseBodyAsString(), get.getStatusLine().getStatusCode(), get.getStatusLine().getReasonPhrase(), curURL);
            }
            // The stream comes back without the method being released. The caller must read and
            // close it, which main does with try-with-resources.
            return get.getResponseBodyAsStream();
        } else
            return null;
    }

    /**
     * String-query variant of getStream. main calls it when both -file and -param are given.
     */
    public InputStream getStream(String curURL, String datas) throws Exception {
        if (curURL != null && !curURL.equals("")) {
            long startTime = System.currentTimeMillis();
            System.out.println(new java.util.Date());
            if (getProxyUser() != null && !getProxyUser().trim().equals("") && getProxyPassword() != null) {
                System.out.println("proxy user : " + getProxyUser());
                Authenticator.setDefault(
                        new SimpleAuthenticator(getProxyUser(), getProxyPassword()));
            }
            HttpClient client = getHttpClient();
            GetMethod get = new GetMethod(curURL);
            get.setRequestHeader("Content-Type", getContentType());
            get.setRequestHeader("Charset", getEncoding());
            if (getBasicUser() != null && getBasicUser().trim().length() > 0) {
                String basicAuth = getBasicUser() + ":" + getBasicPassword();
                byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
                String basicEncode = new String(basicBytes);
                System.out.println("basic authorize : " + getBasicUser());
                get.setRequestHeader("Authorization", "Basic " + basicEncode);
            }
            // The query string is applied only when it has non-whitespace content, and otherwise
            // used verbatim.
            if (datas != null && datas.trim().length() > 0)
                get.setQueryString(datas);
            Header[] requestHeaders = get.getRequestHeaders();
            if (requestHeaders != null) {
                for (Header header : requestHeaders) {
                    System.out.println(header.getName() + "=" + header.getValue());
                }
            }
            int statusCode = client.executeMethod(get);
            long endTime = System.currentTimeMillis();
            System.out.println("response code = " + statusCode + ", time = " +
                    (endTime - startTime) + " msecs.");
            if (statusCode != HttpStatus.SC_OK) {
                System.out.println("submit failure : " + get.getStatusLine());
                throw new URLException(get.getResponseBodyAsString(), get.getStatusLine().getStatusCode(), get.getStatusLine().getReasonPhrase(), curURL);
            }
            // Null is returned only for an empty URL. Errors surface as exceptions before any
            // stream is handed out.
            return get.getResponseBodyAsStream();
        } else
            return null;
    }
}
