package com.vallenor.library.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtils {

    /**
     * Trims feed text and unescapes the entities that feeds escape a second time, e.g.
     * "a &amp;amp; b" read by the parser as "a &amp; b" becomes "a & b".
     */
    public static String getFromXML(String value) {
        if (value == null) {
            return null;
        }
        return value.trim()
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&apos;", "'")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    /**
     * Text of the first direct child element with the tag, or null when there is none.
     */
    public static String getFirstChildrenValue(Element element, String tagName) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(((Element) node).getTagName())) {
                // The text includes every descendant's text and is not trimmed.
                return node.getTextContent();
            }
        }
        return null;
    }
}
