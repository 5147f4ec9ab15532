/*
 * Tests how XML maps to dynamic objects. An element becomes an object whose class bears the tag
 * name, attributes become string properties, repeated child elements become an indexed property,
 * and element text is kept under $value. A second test writes a parsed model back to XML with the
 * default factory and reads it with the SAX factory. A third expects malformed XML to raise
 * NdDynObjModelXMLException.
 */
package com.quarilix.dynobj.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.sax.NdDynObjModelXMLSAXFactory;

import org.junit.Test;

public class NdDynObjModelXMLFactoryTest {
   /**
    * There are two NODE children, so NODE repeats; STRATEGY appears once; and only the first NODE
    * has a DESCRIPTION child holding text.
    */
   private static final String XML = "<FSML version=\"2\"><NODE id=\"a\"><DESCRIPTION>first</DESCRIPTION></NODE>"
         + "<NODE id=\"b\"/><STRATEGY name=\"s\"/></FSML>";

   @Test
   public void buildsObjectsFromElementsAttributesAndText() throws Exception {
      NdDynObjModel model = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(XML);
      NdDynObjObject fsml = model.getDynObjObjects()[0];
      assertEquals("FSML", fsml.getDynObjClass().getName());
      assertEquals("2", fsml.getPropertyValueAsString("version"));
      assertTrue(fsml.getDynObjClass().lookupProperty("NODE") instanceof NdDynObjIndexedProperty);
      assertEquals(2, fsml.getPropertyCount("NODE"));
      NdDynObjObject first = (NdDynObjObject) fsml.getPropertyValue("NODE", 0);
      // The text inside DESCRIPTION is read from the $value property of the nested DESCRIPTION
      // object.
      assertEquals("first", ((NdDynObjObject) first.getPropertyValue("DESCRIPTION")).getPropertyValueAsString("$value"));
      assertEquals("b", ((NdDynObjObject) fsml.getPropertyValue("NODE", 1)).getPropertyValueAsString("id"));
      // Three values are expected here, which fits version, the indexed NODE and STRATEGY each
      // counting once rather than the two NODE entries counting separately.
      assertEquals(3, fsml.getPropertyValues().length);
   }

   @Test
   public void saxFactoryReadsWhatTheWriterWrites() throws Exception {
      NdDynObjModel model = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(XML);
      String written = NdDynObjModelXMLFactory.getDefaultFactory().newXMLDocumentFromDynObjectModel(model, null);
      NdDynObjObject again = new NdDynObjModelXMLSAXFactory().newDynObjectModelFromXML(written).getDynObjObjects()[0];
      assertEquals(2, again.getPropertyCount("NODE"));
      NdDynObjObject node = (NdDynObjObject) again.getPropertyValue("NODE", 0);
      // After the SAX round trip, DESCRIPTION is read as a plain string property of the node,
      // whereas the default parse gave a nested object holding $value.
      assertEquals("first", node.getPropertyValueAsString("DESCRIPTION"));
      assertEquals("s", ((NdDynObjObject) again.getPropertyValue("STRATEGY")).getPropertyValueAsString("name"));
   }

   @Test(expected = NdDynObjModelXMLException.class)
   public void malformedXmlIsReported() throws Exception {
      // NODE is never closed before the closing FSML tag, so the document is not well formed.
      new NdDynObjModelXMLSAXFactory().newDynObjectModelFromXML("<FSML><NODE></FSML>");
   }
}
