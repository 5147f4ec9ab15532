// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/** XPath look-ups in the RMA's configuration documents; a plain name finds elements at any depth. */
public class NdXPathUtils {

    private static String expression(String path) {
        return path.indexOf('/') < 0 && path.indexOf('[') < 0 ? "//" + path : path;
    }

    /** The elements a path names in a document. */
    public static Element[] getNodeList(Document document, String path) {
        List<Element> found = new ArrayList<Element>();
        try {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(expression(path), document, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++)
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                    found.add((Element) nodes.item(i));
        }
        catch (XPathExpressionException ex) {
            throw new IllegalArgumentException(path, ex);
        }
        return found.toArray(new Element[found.size()]);
    }

    /** The text of the child element a path names under an element, or null. */
    public static String getPathNodeValue(Element element, String path) {
        try {
            Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(path, element, XPathConstants.NODE);
            return node == null ? null : node.getTextContent().trim();
        }
        catch (XPathExpressionException ex) {
            throw new IllegalArgumentException(path, ex);
        }
    }
}
