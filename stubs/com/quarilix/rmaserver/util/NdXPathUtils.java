// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NdXPathUtils {
    public static Element[] getNodeList(Document arg0, String arg1) {
        return null;
    }

    public static String getPathNodeValue(Element arg0, String arg1) {
        return null;
    }
}
