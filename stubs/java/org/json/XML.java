/*
 * Stand-in for org.json's XML class (org.json:json's own does not run beside Android's org.json):
 * converts an XML document into a JSONObject. An element becomes a key holding its text, or an
 * object of its attributes and children; repeated children of one name become a JSONArray.
 */
package org.json;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Unlike org.json's XML, which turns text such as numbers or true and false into typed values,
 * this keeps every attribute value and text as a String.
 */
public class XML {
	public static JSONObject toJSONObject(String string) throws JSONException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(string))).getDocumentElement();
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
		JSONObject result = new JSONObject();
		result.put(root.getTagName(), toValue(root));
		return result;
	}

	private static Object toValue(Element element) throws JSONException {
		JSONObject object = new JSONObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			object.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				object.accumulate(child.getNodeName(), toValue((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		String content = text.toString().trim();
		if (object.length() == 0) {
			return content;
		}
		if (content.length() > 0) {
			object.put("content", content);
		}
		return object;
	}
}
