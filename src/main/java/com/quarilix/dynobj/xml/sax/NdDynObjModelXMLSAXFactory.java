/*
 * Builds a tree of XmlNode objects from SAX events and returns the root element. The handler keeps
 * the open elements in a list used as a stack. Each start tag makes a node, attaches it to the
 * current top (or makes it the root when the stack is empty) and pushes it. Each end tag pops it,
 * and character data goes to the top node.
 */
package com.quarilix.dynobj.xml.sax;

import com.quarilix.dynobj.xml.NdDynObjModelXMLException;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XML factory reading by SAX events instead of a DOM, for large documents; it builds the same
 * model as NdDynObjModelXMLFactory.
 */
public class NdDynObjModelXMLSAXFactory extends NdDynObjModelXMLFactory {

   public NdDynObjModelXMLSAXFactory() {
   }

   protected XmlNode parse(InputSource source) throws NdDynObjModelXMLException {
      final List stack = new ArrayList();
      // This is a one-slot array because the anonymous handler can capture only effectively final
      // locals, yet it must set the root.
      final XmlNode[] root = new XmlNode[1];
      try {
         SAXParserFactory.newInstance().newSAXParser().parse(source, new DefaultHandler() {
            // Every external entity resolves to empty content, so the parser reads nothing beyond
            // the given source.
            public InputSource resolveEntity(String publicId, String systemId) {
               return new InputSource(new StringReader(""));
            }
            public void startElement(String uri, String localName, String qName, Attributes atts) {
               XmlNode n = new XmlNode(qName);
               for (int i = 0; i < atts.getLength(); i++) {
                  n.attributes.put(atts.getQName(i), atts.getValue(i));
               }
               if (stack.isEmpty()) {
                  root[0] = n;
               } else {
                  ((XmlNode) stack.get(stack.size() - 1)).children.add(n);
               }
               stack.add(n);
            }

            public void endElement(String uri, String localName, String qName) {
               stack.remove(stack.size() - 1);
            }

            // Character data may arrive in several calls, so it is appended. Text between child
            // elements also lands on the parent, so <a>x<b/>y</a> gives a the text xy.
            public void characters(char[] ch, int start, int length) {
               if (!stack.isEmpty()) {
                  ((XmlNode) stack.get(stack.size() - 1)).text.append(ch, start, length);
               }
            }
         });
      } catch (Exception e) {
         // Any failure, including a parse error, is rethrown as the model's own exception, with
         // the original as its cause.
         throw new NdDynObjModelXMLException(e.getMessage(), e);
      }
      return root[0];
   }
}
