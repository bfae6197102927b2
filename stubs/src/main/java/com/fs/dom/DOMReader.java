/*
 * Stand-in for the maker's com.fs.dom.DOMReader, which no registry serves.
 * Written from its callers in com.fs.dev.apps.WillDockableFrame and scce: parses XML into a W3C
 * Document, and reads record elements into maps of child element name to text.
 */
package com.fs.dom;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class DOMReader {
	/** How deep below the root the record elements of loadXML lie (1 = the root's children). */
	private final int depth;

	public DOMReader() {
		this(1);
	}

	public DOMReader(int depth) {
		this.depth = Math.max(1, depth);
	}

	public Document parseXML(InputStream in) throws Exception {
		return builder().parse(in);
	}

	/** Parses the characters of the text (it may already be converted to Unicode). */
	public Document parseXML(String xml) throws Exception {
		return builder().parse(new InputSource(new StringReader(xml)));
	}

	/** One Map per record element, from each child element's name to its text, in document order. */
	public Vector<Object> loadXML(String xml) throws Exception {
		Vector<Object> records = new Vector<Object>();
		collect(parseXML(xml).getDocumentElement(), 0, records);
		return records;
	}

	private void collect(Element element, int level, Vector<Object> records) {
		if (level == depth) {
			Map<String, String> record = new HashMap<String, String>();
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					record.put(n.getNodeName(), n.getTextContent().trim());
				}
			}
			records.add(record);
			return;
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				collect((Element) n, level + 1, records);
			}
		}
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Replies are read as they are; no external DTD or entity is fetched.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newDocumentBuilder();
	}
}
