package com.quarilix.dynobj.xml;

import com.quarilix.dynobj.NdDynObjClass;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads XML into a dynamic object model and writes a model back as XML.
 * <p>
 * Each element is an object whose class is named by its tag; classes are shared by tag across the
 * model. Attributes become string properties, child elements become object properties named by
 * their tag, and non-blank text becomes the "$value" property. A child tag that occurs more than
 * once in any element of a class makes that property indexed. The document element is the model's
 * one top-level object, unless it is a "DynObjModel" element, whose children are the top-level
 * objects.
 */
public class NdDynObjModelXMLFactory {
   /** The tag wrapping a model of more than one top-level object. */
   public static final String MODEL_TAG = "DynObjModel";

   private static NdDynObjModelXMLFactory defaultFactory;

   /** A parsed element, independent of the parser that produced it. */
   protected static class XmlNode {
      public final String name;
      public final Map attributes = new LinkedHashMap();
      public final List children = new ArrayList();
      public final StringBuffer text = new StringBuffer();

      public XmlNode(String name) {
         this.name = name;
      }
   }

   public NdDynObjModelXMLFactory() {
   }

   public static synchronized NdDynObjModelXMLFactory getDefaultFactory() {
      if (defaultFactory == null) {
         defaultFactory = new NdDynObjModelXMLFactory();
      }
      return defaultFactory;
   }

   /**
    * Reads a model from XML text, or from the file of that path when the text does not start with
    * markup.
    */
   public NdDynObjModel newDynObjectModelFromXML(String xmlOrPath) throws NdDynObjModelXMLException {
      if (xmlOrPath.trim().startsWith("<")) {
         return newDynObjectModelFromXML(new StringReader(xmlOrPath));
      }
      try {
         InputStream in = new FileInputStream(new File(xmlOrPath));
         try {
            return newDynObjectModelFromXML(in);
         } finally {
            in.close();
         }
      } catch (IOException e) {
         throw new NdDynObjModelXMLException(xmlOrPath, e);
      }
   }

   public NdDynObjModel newDynObjectModelFromXML(StringBuffer xml) throws NdDynObjModelXMLException {
      return newDynObjectModelFromXML(new StringReader(xml.toString()));
   }

   public NdDynObjModel newDynObjectModelFromXML(InputStream in) throws NdDynObjModelXMLException {
      return buildModel(parse(new InputSource(in)));
   }

   public NdDynObjModel newDynObjectModelFromXML(Reader reader) throws NdDynObjModelXMLException {
      return buildModel(parse(new InputSource(reader)));
   }

   /**
    * Parses a document into its root node.
    */
   protected XmlNode parse(InputSource source) throws NdDynObjModelXMLException {
      try {
         DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
         f.setNamespaceAware(false);
         f.setFeature("http://xml.org/sax/features/external-general-entities", false);
         f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         Document doc = f.newDocumentBuilder().parse(source);
         return toNode(doc.getDocumentElement());
      } catch (Exception e) {
         throw new NdDynObjModelXMLException(e.getMessage(), e);
      }
   }

   private static XmlNode toNode(Element e) {
      XmlNode n = new XmlNode(e.getTagName());
      NamedNodeMap attrs = e.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) {
         n.attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
      }
      NodeList kids = e.getChildNodes();
      for (int i = 0; i < kids.getLength(); i++) {
         Node k = kids.item(i);
         if (k.getNodeType() == Node.ELEMENT_NODE) {
            n.children.add(toNode((Element) k));
         } else if (k.getNodeType() == Node.TEXT_NODE || k.getNodeType() == Node.CDATA_SECTION_NODE) {
            n.text.append(k.getNodeValue());
         }
      }
      return n;
   }

   /**
    * Builds the model from a parsed root node.
    */
   protected NdDynObjModel buildModel(XmlNode root) {
      NdDynObjModel model = new NdDynObjModel();
      Map indexed = new HashMap();
      collectIndexed(root, indexed);
      Map classes = new HashMap();
      List tops = root.name.equals(MODEL_TAG) ? root.children : java.util.Collections.singletonList(root);
      for (int i = 0; i < tops.size(); i++) {
         model.addDynObjObject(buildObject(model, (XmlNode) tops.get(i), classes, indexed));
      }
      return model;
   }

   /** Records, per tag, the child tags that repeat within one element. */
   private static void collectIndexed(XmlNode n, Map indexed) {
      Set seen = new HashSet();
      Set repeated = (Set) indexed.get(n.name);
      if (repeated == null) {
         repeated = new HashSet();
         indexed.put(n.name, repeated);
      }
      for (int i = 0; i < n.children.size(); i++) {
         XmlNode k = (XmlNode) n.children.get(i);
         if (!seen.add(k.name)) {
            repeated.add(k.name);
         }
         collectIndexed(k, indexed);
      }
   }

   private NdDynObjObject buildObject(NdDynObjModel model, XmlNode n, Map classes, Map indexed) {
      NdDynObjClass c = (NdDynObjClass) classes.get(n.name);
      if (c == null) {
         c = new NdDynObjClass(model, null, n.name, null, null, null);
         classes.put(n.name, c);
      }
      NdDynObjObject o = new NdDynObjObject(c);
      for (java.util.Iterator it = n.attributes.entrySet().iterator(); it.hasNext();) {
         Map.Entry a = (Map.Entry) it.next();
         String name = (String) a.getKey();
         if (c.lookupProperty(name) == null) {
            c.addProperty(new NdDynObjProperty(NdDynObjProperty.TYPE_STRING, name));
         }
         o.setPropertyValue(name, a.getValue());
      }
      Set repeated = (Set) indexed.get(n.name);
      for (int i = 0; i < n.children.size(); i++) {
         XmlNode k = (XmlNode) n.children.get(i);
         NdDynObjProperty p = c.lookupProperty(k.name);
         if (p == null || (!p.isIndexed() && repeated.contains(k.name))) {
            c.addProperty(repeated.contains(k.name) ? new NdDynObjIndexedProperty(NdDynObjProperty.TYPE_OBJECT, k.name)
                  : new NdDynObjProperty(NdDynObjProperty.TYPE_OBJECT, k.name));
         }
         o.setPropertyValue(k.name, buildObject(model, k, classes, indexed));
      }
      String text = n.text.toString().trim();
      if (text.length() > 0) {
         if (c.lookupProperty(NdDynObjObject.VALUE_PROPERTY_NAME) == null) {
            c.addProperty(new NdDynObjProperty(NdDynObjProperty.TYPE_STRING, NdDynObjObject.VALUE_PROPERTY_NAME));
         }
         o.setPropertyValue(NdDynObjObject.VALUE_PROPERTY_NAME, text);
      }
      return o;
   }

   /**
    * Writes a model as an XML document: the declaration, a line separator, then the model's
    * objects. A single top-level object is the document element; several are wrapped in an element
    * named by the given root tag (MODEL_TAG when null).
    */
   public String newXMLDocumentFromDynObjectModel(NdDynObjModel model, String rootTag) {
      String ls = System.getProperty("line.separator");
      StringBuffer b = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(ls);
      NdDynObjObject[] objects = model.getDynObjObjects();
      if (objects.length == 1 && rootTag == null) {
         write(b, objects[0], objects[0].getDynObjClass().getName(), 0, ls);
      } else {
         String tag = rootTag == null ? MODEL_TAG : rootTag;
         b.append('<').append(tag).append('>').append(ls);
         for (int i = 0; i < objects.length; i++) {
            write(b, objects[i], objects[i].getDynObjClass().getName(), 1, ls);
         }
         b.append("</").append(tag).append('>').append(ls);
      }
      return b.toString();
   }

   private static void write(StringBuffer b, NdDynObjObject o, String tag, int depth, String ls) {
      indent(b, depth);
      b.append('<').append(tag);
      String[] names = o.getAllPropertyValueNames();
      List nested = new ArrayList();
      String text = null;
      for (int i = 0; i < names.length; i++) {
         int count = o.getPropertyCount(names[i]);
         for (int j = 0; j < count; j++) {
            Object v = o.getPropertyValue(names[i], j);
            if (names[i].equals(NdDynObjObject.VALUE_PROPERTY_NAME)) {
               text = String.valueOf(v);
            } else if (v instanceof NdDynObjObject) {
               nested.add(new Object[] { names[i], v });
            } else if (o.getDynObjClass().lookupProperty(names[i]).isIndexed()) {
               nested.add(new Object[] { names[i], String.valueOf(v) });
            } else {
               b.append(' ').append(names[i]).append("=\"").append(escape(String.valueOf(v))).append('"');
            }
         }
      }
      if (nested.isEmpty() && text == null) {
         b.append("/>").append(ls);
         return;
      }
      b.append('>');
      if (text != null) {
         b.append(escape(text));
      }
      if (!nested.isEmpty()) {
         b.append(ls);
         for (int i = 0; i < nested.size(); i++) {
            Object[] e = (Object[]) nested.get(i);
            if (e[1] instanceof NdDynObjObject) {
               write(b, (NdDynObjObject) e[1], (String) e[0], depth + 1, ls);
            } else {
               indent(b, depth + 1);
               b.append('<').append(e[0]).append('>').append(escape((String) e[1])).append("</").append(e[0]).append('>').append(ls);
            }
         }
         indent(b, depth);
      }
      b.append("</").append(tag).append('>').append(ls);
   }

   private static void indent(StringBuffer b, int depth) {
      for (int i = 0; i < depth; i++) {
         b.append("  ");
      }
   }

   static String escape(String s) {
      StringBuffer b = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
         case '<': b.append("&lt;"); break;
         case '>': b.append("&gt;"); break;
         case '&': b.append("&amp;"); break;
         case '"': b.append("&quot;"); break;
         default: b.append(c);
         }
      }
      return b.toString();
   }
}
