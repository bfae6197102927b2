/*
 * Stand-in for the web application the program talks to, which can't be had: the sign-in and
 * sign-out service with its menu, the SCC application (SCCE005, base /SCC) and the customer-scan
 * application (SCCE035, base /custscan). Written from the callers in this tree (LoginDialog's
 * sign-in, WillApps.signOut, scce.scce005.SCCE005, scce.scce035.SCCE035, Scanner.upload).
 * Data come from stubs/server/data.xml; saved scans stay in memory, uploaded images in a folder.
 * Run: mvn -q compile exec:exec -Dmain=stubs.server.AppServer -Dargs="8080 [imagefolder]"
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.json.simple.JSONValue;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppServer {

	/** Charset of the replies SCCE035 re-decodes from MS874 bytes (sent without a charset). */
	static final Charset THAI = Charset.isSupported("x-windows-874") ? Charset.forName("x-windows-874") : StandardCharsets.ISO_8859_1;
	static final String SIGNIN = "/signin", SIGNOUT = "/signout";

	final HttpServer server;
	final File folder;
	final boolean temporary;
	final Element data;
	final List<Map<String, String>> users, customers, cards, applications;
	/** SCCE005 saved documents: card id to doctype to image names. */
	final Map<String, Map<String, List<String>>> docs = new HashMap<>();
	/** SCCE035 saved transactions: card|application to {category id, categorized XML}. */
	final Map<String, String[]> txns = new HashMap<>();
	final SecureRandom random = new SecureRandom();

	/** Starts a server on localhost; port 0 takes a free port, a null folder a new temporary one. */
	public static AppServer start(int port, File folder) throws Exception {
		return new AppServer(port, folder);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		AppServer s = start(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("Stand-in web application on " + s.getUrl() + " (sign-in " + s.getUrl() + SIGNIN
				+ ", sign-out " + s.getUrl() + SIGNOUT + "), images in " + s.getFolder());
	}

	AppServer(int port, File folder) throws Exception {
		temporary = folder == null;
		this.folder = folder != null ? folder : Files.createTempDirectory("appserver").toFile();
		this.folder.mkdirs();
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		try (InputStream in = AppServer.class.getResourceAsStream("data.xml")) {
			data = f.newDocumentBuilder().parse(in).getDocumentElement();
		}
		users = records("user");
		customers = records("customer");
		cards = records("card");
		applications = records("application");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** http://localhost:port, the root the two bases /SCC and /custscan hang from. */
	public String getUrl() {
		return "http://localhost:" + getPort();
	}

	public File getFolder() {
		return folder;
	}

	/** Stops the server; a temporary image folder it made goes with it. */
	public void stop() {
		server.stop(0);
		if (temporary)
			try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(folder.toPath())) {
				s.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	// ---------------------------------------------------------------- data

	List<Map<String, String>> records(String tag) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Element e : elements(data, tag))
			list.add(attrs(e));
		return list;
	}

	static List<Element> elements(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nl = parent.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++)
			list.add((Element) nl.item(i));
		return list;
	}

	static List<Element> children(Node parent) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) n);
		return list;
	}

	static Map<String, String> attrs(Element e) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < e.getAttributes().getLength(); i++)
			m.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
		return m;
	}

	static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list)
			if (value != null && value.equals(m.get(key)))
				return m;
		return null;
	}

	Map<String, String> customerOfCard(String cardid) {
		Map<String, String> card = find(cards, "id", cardid);
		return card == null ? null : find(customers, "id", card.get("customer"));
	}

	/** The card's application with that id, or its latest one when the id is blank. */
	Map<String, String> application(String cardid, String appid) {
		Map<String, String> found = null;
		for (Map<String, String> a : applications)
			if ((blank(cardid) || a.get("card").equals(cardid)) && (blank(appid) ? !blank(cardid) : a.get("id").equals(appid)))
				found = a;
		return found;
	}

	static String name(Map<String, String> c, String p) {
		return c == null ? "" : c.get(p + "title") + " " + c.get(p + "name") + " " + c.get(p + "surname");
	}

	Element category(String id) {
		for (Element e : elements(data, "category"))
			if (e.getAttribute("id").equals(id))
				return e;
		return null;
	}

	// ---------------------------------------------------------------- HTTP plumbing

	static class Req {
		HttpExchange ex;
		final Map<String, String> p = new HashMap<>();
		byte[] body = new byte[0];

		String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v.trim();
		}
	}

	static class AppError extends Exception {
		AppError(String message) {
			super(message);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Req r = read(ex);
			synchronized (this) {
				route(r, ex.getRequestURI().getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.ex = ex;
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		Charset cs = StandardCharsets.UTF_8;
		int i = type.indexOf("charset=");
		if (i >= 0 && Charset.isSupported(type.substring(i + 8).split("[;\\s]")[0].replace("\"", "")))
			cs = Charset.forName(type.substring(i + 8).split("[;\\s]")[0].replace("\"", ""));
		parse(ex.getRequestURI().getRawQuery(), cs, r.p);
		// the raw body stays the upload's image even when a form type was sent with it
		r.body = ex.getRequestBody().readAllBytes();
		if (type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(r.body, StandardCharsets.ISO_8859_1), cs, r.p);
		else if (type.startsWith("multipart/form-data"))
			multipart(r.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), cs, r);
		return r;
	}

	static void parse(String s, Charset cs, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
				p.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
			} catch (IllegalArgumentException e) {
				// not form data (an image sent with a form type)
			}
		}
	}

	/** Form fields become parameters; the first part with a file name becomes the body. */
	static void multipart(byte[] b, String boundary, Charset cs, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(b, sep, 0);
		r.body = new byte[0];
		while (at >= 0) {
			int start = at + sep.length + 2, next = indexOf(b, sep, start);
			if (next < 0)
				break;
			int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(b, start, head - start, StandardCharsets.ISO_8859_1);
			byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
			String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				if (r.body.length == 0)
					r.body = content;
			} else
				r.p.put(name, new String(content, cs));
			at = next;
		}
	}

	static int indexOf(byte[] b, byte[] s, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
			for (int j = 0; j < s.length; j++)
				if (b[i + j] != s[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void text(Req r, String type, String s) throws IOException {
		send(r.ex, 200, type + "; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** JSON with string values only. thai: MS874 bytes and no charset, for SCCE035's re-decoding. */
	static void json(Req r, Map<String, ?> m, boolean thai) throws IOException {
		String s = JSONValue.toJSONString(m);
		if (thai)
			send(r.ex, 200, "application/json", s.getBytes(THAI));
		else
			text(r, "application/json", s);
	}

	static Map<String, Object> obj(String... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Case-blind "contains"; an empty filter lets everything through. */
	static boolean like(String filter, String... values) {
		if (blank(filter))
			return true;
		for (String v : values)
			if (v != null && v.toLowerCase().contains(filter.trim().toLowerCase()))
				return true;
		return false;
	}

	// ---------------------------------------------------------------- routes

	void route(Req r, String path) throws IOException {
		try {
			switch (path) {
			case SIGNIN: signIn(r); return;
			case SIGNOUT: text(r, "text/plain", "Signed out"); return;
			case "/SCC/lookup/scan_status.xml": scanStatus(r); return;
			case "/SCC/SCCE005/scce005_c.jsp": search005(r); return;
			case "/SCC/lookup/ApplicationidLookup.jsp": lookup(r, true); return;
			case "/SCC/lookup/CardidLookup.jsp": lookup(r, false); return;
			case "/SCC/SCCE005/scce005_dc.jsp": dc005(r); return;
			case "/SCC/SCCE005/jsp/scce005_getdoctype.jsp": docTypes(r); return;
			case "/SCC/SCCE005/jsp/scce005_getdatadoc.jsp": dataDoc(r); return;
			case "/SCC/SCCE005/scce005_update.jsp": update005(r); return;
			case "/SCC/SCCE005/jsp/scanUpload.jsp":
			case "/custscan/SCCE035/jsp/scanUploads.jsp": upload(r); return;
			case "/SCC/SCCE005/jsp/scanViewer.jsp":
			case "/custscan/SCCE035/jsp/scanViewers.jsp": view(r); return;
			case "/SCC/jsp/track.jsp": text(r, "text/plain", "track " + r.ex.getRequestMethod() + " " + new Date()); return;
			case "/custscan/SCCE035/scce035_ds.jsp": categories(r); return;
			case "/custscan/SCCE035/scce035_c.jsp": search035(r); return;
			case "/custscan/jsp/SQLData.jsp": customerDetail(r); return;
			case "/custscan/SCCE035/scce035_dcc.jsp": forceRetrieve(r); return;
			case "/custscan/SCCE035/scce035_dc.jsp": dc035(r); return;
			default:
			}
			if (path.startsWith("/custscan/xmlscantemplate/") && path.endsWith(".xml")) {
				Element c = category(path.substring(26, path.length() - 4));
				send(r.ex, 200, "text/xml", c == null ? new byte[0] : xml(children(c).get(0)).getBytes(THAI));
			} else if (path.endsWith("_main.jsp")) {
				programPage(r, path);
			} else if (path.equals("/")) {
				text(r, "text/plain", "Stand-in web application: sign-in " + SIGNIN + ", sign-out " + SIGNOUT
						+ ", SCCE005 at /SCC, SCCE035 at /custscan\n");
			} else {
				send(r.ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (AppError e) {
			json(r, obj("type", "error", "body", e.getMessage()), path.startsWith("/custscan"));
		}
	}

	// ---------------------------------------------------------------- sign-in and program pages

	void signIn(Req r) throws IOException {
		String id = r.get("user");
		Map<String, String> u = find(users, "id", id);
		String reason = blank(id) ? "User required" : u == null ? "Unknown user : " + id
				: !u.get("password").equals(r.p.get("password")) ? "Wrong password for " + id : null;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		if (reason != null) {
			text(r, "text/xml", sb.append("<message type=\"error\"><body>").append(esc(reason)).append("</body></message>").toString());
			return;
		}
		String host = "http://" + (r.ex.getRequestHeaders().getFirst("Host") != null ? r.ex.getRequestHeaders().getFirst("Host") : "localhost:" + getPort());
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		String key = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		sb.append("<message type=\"result\"><body>Signon</body>");
		String[][] items = { { "SESSIONID", key }, { "AUTHLEVEL", u.get("authlevel") }, { "BRANCH", u.get("branch") },
				{ "EMAIL", u.get("email") }, { "BROKERNO", u.get("brokerno") }, { "USERNAME", u.get("name") },
				{ "KNDATE", today }, { "SYSTEMDATE", today }, { "GROUPS", u.get("groups") } };
		for (String[] it : items)
			sb.append("<item name=\"").append(it[0]).append("\">").append(esc(it[1])).append("</item>");
		for (Element e : elements(data, "url"))
			sb.append("<item name=\"URL\">").append(esc(host + e.getAttribute("path"))).append("</item><url>")
					.append(esc(host + e.getAttribute("path"))).append("</url>");
		sb.append("<tree id=\"0\">");
		Set<String> groups = new LinkedHashSet<>(Arrays.asList(String.valueOf(u.get("groups")).split("[,\\s]+")));
		for (Element e : children(elements(data, "menu").get(0)))
			menu(sb, e, "i0", host, groups);
		text(r, "text/xml", sb.append("</tree></message>").toString());
	}

	void menu(StringBuilder sb, Element e, String id, String host, Set<String> groups) {
		if (!blank(e.getAttribute("group")) && !groups.contains(e.getAttribute("group")))
			return;
		sb.append("<item id=\"").append(id).append("\"");
		attrs(e).forEach((k, v) -> sb.append(' ').append(k.equals("path") ? "url" : k).append("=\"")
				.append(esc(k.equals("path") ? host + v : v)).append('"'));
		sb.append(">");
		List<Element> kids = children(e);
		for (int i = 0; i < kids.size(); i++)
			menu(sb, kids.get(i), id + "_" + (i + 1), host, groups);
		sb.append("</item>");
	}

	void programPage(Req r, String path) throws IOException {
		String file = path.substring(path.lastIndexOf('/') + 1);
		String prog = file.substring(0, file.length() - 9).toUpperCase(), text = prog;
		for (Element e : elements(data, "item"))
			if (path.equals(e.getAttribute("path")))
				text = e.getAttribute("text");
		text(r, "text/html", "<html><head><title>" + esc(prog) + "</title></head><body><h1>" + esc(prog) + " - "
				+ esc(text) + "</h1><p>Program " + esc(prog) + " (" + esc(text) + ") of the stand-in web application.</p></body></html>");
	}

	// ---------------------------------------------------------------- SCCE005

	void scanStatus(Req r) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>");
		for (Element e : elements(data, "status"))
			sb.append("<row><STATUS>").append(esc(e.getAttribute("code"))).append("</STATUS><DESCRIPTION>")
					.append(esc(e.getAttribute("description"))).append("</DESCRIPTION></row>");
		text(r, "text/xml", sb.append("</root>").toString());
	}

	static Date date(String s, String what) throws AppError {
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			f.setLenient(false);
			return f.parse(s);
		} catch (ParseException e) {
			throw new AppError("Invalid " + what + " : " + s + " (dd/MM/yyyy)");
		}
	}

	void search005(Req r) throws IOException, AppError {
		Date from = blank(r.get("fromdate")) ? null : date(r.get("fromdate"), "from date");
		Date to = blank(r.get("todate")) ? null : date(r.get("todate"), "to date");
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> a : applications) {
			Map<String, String> c = customerOfCard(a.get("card"));
			Date d = date(a.get("applydate"), "apply date");
			if (like(r.get("applicationid"), a.get("id"))
					&& like(r.get("customer"), c.get("id"), c.get("custcode"), name(c, "t"), name(c, "e"))
					&& (from == null || !d.before(from)) && (to == null || !d.after(to))
					&& (blank(r.get("scanstatus")) || r.get("scanstatus").equals(a.get("scanstatus"))))
				rows.add(obj("status", a.get("status"), "applydate", a.get("applydate"), "cardid", a.get("card"),
						"applicationid", a.get("id"), "customername", name(c, "t"), "scanstatus", a.get("scanstatus")));
		}
		json(r, Map.of("rows", rows), false);
	}

	void lookup(Req r, boolean byApplication) throws IOException {
		int max = r.get("chapter").matches("\\d{1,9}") ? Integer.parseInt(r.get("chapter")) : Integer.MAX_VALUE;
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> x : byApplication ? applications : cards) {
			String cardid = byApplication ? x.get("card") : x.get("id");
			Map<String, String> c = customerOfCard(cardid);
			if (rows.size() < max && (!byApplication || like(r.get("applicationid"), x.get("id")))
					&& like(r.get("cardid"), cardid) && like(r.get("customer"), c.get("id"), c.get("custcode"))
					&& like(r.get("tname"), name(c, "t"), name(c, "e"))) {
				Map<String, Object> m = obj("cardid", cardid, "customer", c.get("id"), "ttitle", c.get("ttitle"),
						"tname", c.get("tname"), "tsurname", c.get("tsurname"), "branch", byApplication ? x.get("branch") : c.get("branch"));
				if (byApplication)
					m.putAll(obj("applicationid", x.get("id"), "etitle", c.get("etitle"), "ename", c.get("ename"),
							"esurname", c.get("esurname"), "mktid", x.get("mktid")));
				else
					m.put("custcode", c.get("custcode"));
				rows.add(m);
			}
		}
		json(r, Map.of("rows", rows), false);
	}

	Map<String, String> cardApplication(Req r) throws AppError {
		String cardid = r.get("cardid");
		if (blank(cardid))
			throw new AppError("Card ID required");
		if (find(cards, "id", cardid) == null)
			throw new AppError("Card ID not found : " + cardid);
		Map<String, String> a = application(cardid, r.get("applicationid"));
		if (a == null)
			throw new AppError(blank(r.get("applicationid")) ? "No application for card " + cardid
					: "Application " + r.get("applicationid") + " not found for card " + cardid);
		return a;
	}

	void dc005(Req r) throws IOException, AppError {
		String action = r.get("fsAction");
		Map<String, String> a = cardApplication(r);
		if (action.equals("collect")) {
			json(r, obj("groupid", a.get("group"), "status", a.get("status"), "scanstatus", a.get("scanstatus"),
					"applicationid", a.get("id"), "applydate", a.get("applydate")), false);
		} else if (action.equals("retrieve")) {
			json(r, obj("groupid", a.get("group")), false);
		} else if (action.equals("delete")) {
			Map<String, List<String>> old = docs.remove(a.get("card"));
			int n = 0;
			for (List<String> files : old == null ? Map.<String, List<String>>of().values() : old.values())
				for (String f : files)
					n += new File(new File(folder, a.get("card")), f).delete() ? 1 : 0;
			a.put("scanstatus", "00");
			json(r, obj("type", "", "body", "Delete Successful : " + a.get("card") + " (" + n + " images)"), false);
		} else
			throw new AppError("Unknown action : " + action);
	}

	void docTypes(Req r) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>");
		for (Element g : elements(data, "group"))
			if (g.getAttribute("id").equals(r.get("groupid")))
				for (String req : new String[] { "1", "0" }) {
					sb.append("<group id=\"").append(esc(g.getAttribute("id"))).append("\" required=\"").append(req).append("\">");
					for (Element d : children(g))
						if ("1".equals(d.getAttribute("required")) == req.equals("1"))
							sb.append("<doc name=\"").append(esc(d.getAttribute("name"))).append("\"><docname>")
									.append(esc(d.getTextContent())).append("</docname></doc>");
					sb.append("</group>");
				}
		text(r, "text/xml", sb.append("</root>").toString());
	}

	void dataDoc(Req r) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>");
		docs.getOrDefault(r.get("cardid"), Map.of()).forEach((type, files) -> {
			sb.append("<doctype id=\"").append(esc(type)).append("\">");
			for (int i = 0; i < files.size(); i++)
				sb.append("<page no=\"").append(i + 1).append("\" filename=\"").append(esc(files.get(i))).append("\"/>");
			sb.append("</doctype>");
		});
		text(r, "text/xml", sb.append("</root>").toString());
	}

	void update005(Req r) throws IOException, AppError {
		Map<String, String> a = cardApplication(r);
		String cardid = a.get("card");
		Map<String, List<String>> saved = new LinkedHashMap<>();
		Set<String> required = new LinkedHashSet<>();
		for (Element g : elements(data, "group"))
			if (g.getAttribute("id").equals(a.get("group")))
				for (Element d : children(g))
					if ("1".equals(d.getAttribute("required")))
						required.add(d.getAttribute("name"));
		int n = 0;
		for (Element d : children(parseXml(r.get("xdtdata"), "xdtdata"))) {
			List<String> files = new ArrayList<>();
			for (int i = 1; d.hasAttribute("page" + i); i++) {
				String f = d.getAttribute("page" + i);
				if (!image(cardid, f).isFile())
					throw new AppError("Image not uploaded : " + f);
				files.add(f);
			}
			if (!files.isEmpty())
				saved.put(d.getAttribute("id"), files);
			n += files.size();
		}
		for (String f : r.get("xdtcancel").split(","))
			if (!blank(f) && saved.values().stream().noneMatch(l -> l.contains(f.trim())))
				image(cardid, f.trim()).delete();
		docs.put(cardid, saved);
		a.put("scanstatus", saved.keySet().containsAll(required) ? "10" : "00");
		json(r, obj("type", "", "body", "Save Successful : " + cardid + " (" + n + " images"
				+ (a.get("scanstatus").equals("10") ? ", complete)" : ", required documents missing)")), false);
	}

	// ---------------------------------------------------------------- uploads and viewers

	File image(String cardid, String name) throws AppError {
		for (String s : new String[] { cardid, name })
			if (blank(s) || !s.matches("[A-Za-z0-9_.\\-]+") || s.startsWith("."))
				throw new AppError("Invalid card ID or image name : " + s);
		return new File(new File(folder, cardid), name);
	}

	void upload(Req r) throws IOException, AppError {
		String cardid = r.get("cardid"), name = r.get("imageFileName");
		File f = image(cardid, name);
		if (find(cards, "id", cardid) == null)
			throw new AppError("Card ID not found : " + cardid);
		if (r.body.length == 0)
			throw new AppError("No image data for " + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), r.body);
		json(r, obj("type", "", "body", "Upload Successful : " + name), false);
	}

	void view(Req r) throws IOException, AppError {
		File f = image(r.get("cardid"), r.get("image"));
		if (!f.isFile())
			throw new AppError("Image not found : " + r.get("image"));
		send(r.ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	// ---------------------------------------------------------------- SCCE035

	void categories(Req r) throws IOException {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Element e : elements(data, "category"))
			m.put(e.getAttribute("id"), e.getAttribute("name"));
		json(r, m, false);
	}

	void search035(Req r) throws IOException {
		List<Object> rows = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		for (Map<String, String> a : applications) {
			Map<String, String> c = customerOfCard(a.get("card"));
			String[] t = txns.get(a.get("card") + "|" + a.get("id"));
			Element cat = t == null ? null : category(t[0]);
			if (like(r.get("cardid"), a.get("card")) && like(r.get("applicationid"), a.get("id"))
					&& like(r.get("custcode"), c.get("custcode"))
					&& (blank(r.get("category")) || t != null && r.get("category").equals(t[0]))
					&& (!r.get("viewtype").equals("cardid") || seen.add(a.get("card"))))
				rows.add(obj("cardid", a.get("card"), "applicationid", a.get("id"), "wfcode", a.get("wfcode"),
						"statusname", a.get("statusname"), "tfullname", name(c, "t"), "efullname", name(c, "e"),
						"custcode", c.get("custcode"), "category", cat == null ? "" : cat.getAttribute("name")));
		}
		json(r, Map.of("com.fs.bean.SCCE035Data", rows), false);
	}

	void customerDetail(Req r) throws IOException {
		Map<String, String> c = null;
		String cardid = r.get("cardid");
		if (!r.get("section").equals("retrievecustdetail")) {
			send(r.ex, 200, "text/xml", ("<root><error>Unknown section : " + esc(r.get("section")) + "</error></root>").getBytes(THAI));
			return;
		}
		if (!blank(cardid)) {
			c = customerOfCard(cardid);
		} else {
			c = find(customers, "custcode", r.get("custcode"));
			for (Map<String, String> k : cards)
				if (c != null && blank(cardid) && k.get("customer").equals(c.get("id")))
					cardid = k.get("id");
		}
		String s = "<?xml version=\"1.0\" ?><root><cardid>" + esc(cardid) + "</cardid><custcode>"
				+ esc(c == null ? "" : c.get("custcode")) + "</custcode><lfullname>" + esc(c == null ? "" : name(c, "t"))
				+ "</lfullname><efullname>" + esc(c == null ? "" : name(c, "e")) + "</efullname></root>";
		send(r.ex, 200, "text/xml", s.getBytes(THAI));
	}

	void forceRetrieve(Req r) throws IOException, AppError {
		String cardid = r.get("cardid");
		if (find(cards, "id", cardid) == null)
			throw new AppError("Card ID not found : " + cardid);
		Map<String, String> a = application(cardid, ""), c = customerOfCard(cardid);
		String[] t = null;
		for (Map<String, String> x : applications)
			if (x.get("card").equals(cardid) && txns.containsKey(cardid + "|" + x.get("id"))) {
				a = x;
				t = txns.get(cardid + "|" + x.get("id"));
			}
		json(r, obj("custcode", c.get("custcode"), "applicationid", a == null ? "" : a.get("id"), "xmlcontent", t == null ? "" : t[1]), true);
	}

	void dc035(Req r) throws IOException, AppError {
		String action = r.get("fsAction");
		Map<String, String> a = cardApplication(r), c = customerOfCard(a.get("card"));
		String key = a.get("card") + "|" + a.get("id");
		if (action.equals("retrieve")) {
			String[] t = txns.get(key);
			json(r, obj("cardid", a.get("card"), "applicationid", a.get("id"), "custcode", c.get("custcode"),
					"category", t == null ? "" : t[0], "tfullname", name(c, "t"), "xmlcontent", t == null ? "" : t[1]), true);
		} else if (action.equals("delete")) {
			String[] t = txns.remove(key);
			int n = 0;
			if (t != null)
				for (Element p : elements(parseXml(t[1], "saved content"), "picture"))
					if (!blank(p.getAttribute("user-data-2")))
						n += image(a.get("card"), p.getAttribute("user-data-2")).delete() ? 1 : 0;
			json(r, obj("type", "", "body", "Delete Successful : " + a.get("card") + " / " + a.get("id") + " (" + n + " images)"), true);
		} else if (action.equals("enter") || action.equals("edit")) {
			if (category(r.get("category")) == null)
				throw new AppError("Category not found : " + r.get("category"));
			if (!blank(r.get("custcode")) && !r.get("custcode").equals(c.get("custcode")))
				throw new AppError("Customer code " + r.get("custcode") + " does not belong to card " + a.get("card"));
			Element root = parseXml(r.p.get("xmlcontent"), "xmlcontent");
			int n = 0;
			for (Element p : elements(root, "picture")) {
				if (blank(p.getAttribute("user-data-2")))
					continue;
				File f = image(a.get("card"), p.getAttribute("user-data-2"));
				if ("delete".equals(p.getAttribute("action"))) {
					f.delete();
					p.getParentNode().removeChild(p);
					continue;
				}
				if (!f.isFile())
					throw new AppError("Image not uploaded : " + p.getAttribute("user-data-2"));
				p.removeAttribute("action");
				n++;
			}
			txns.put(key, new String[] { r.get("category"), xml(root) });
			json(r, obj("type", "", "body", "Save Successful : " + a.get("card") + " / " + a.get("id") + " (" + n + " images)"), true);
		} else
			throw new AppError("Unknown action : " + action);
	}

	// ---------------------------------------------------------------- XML helpers

	static Element parseXml(String s, String what) throws AppError {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder().parse(new InputSource(new StringReader(s.trim()))).getDocumentElement();
		} catch (Exception e) {
			throw new AppError("Invalid " + what + " : " + e.getMessage());
		}
	}

	static String xml(Element e) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(e), new StreamResult(w));
			return w.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
