/*
 * Tests NdDynObjConfigLoader, which turns dynamic objects parsed from XML into beans of the nested
 * sample classes. The XML is parsed by the default NdDynObjModelXMLFactory, and its first object
 * is handed to the loader's create. The loader finds classes through a tag table and a class name
 * prefix, and a flag decides whether an attribute with no matching bean property is an error. A
 * round trip checks that the output of NdDynObjConfigWriter, written back to XML, loads into the
 * same values.
 */
package com.quarilix.dynobj;

import static org.junit.Assert.assertEquals;

import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;

import org.junit.Test;

public class NdDynObjConfigLoaderTest {

   /**
    * The bean that the SampleConfig tag maps to. Item elements fill the item array through
    * setItem.
    */
   public static class NdSampleConfig {
      private String name;
      private int size;
      private NdSampleItem[] item;

      public String getName() { return name; }
      public void setName(String name) { this.name = name; }
      public int getSize() { return size; }
      public void setSize(int size) { this.size = size; }
      public NdSampleItem[] getItem() { return item; }
      public void setItem(NdSampleItem[] item) { this.item = item; }
   }

   /**
    * The element type of the item array. No entry in the tag table names it.
    */
   public static class NdSampleItem {
      private String value;

      public String getValue() { return value; }
      public void setValue(String value) { this.value = value; }
   }

   private static NdDynObjConfigLoader loader(boolean allowUnused) {
      NdDynObjConfigLoader l = new NdDynObjConfigLoader();
      // The prefix is this test class's binary name plus $Nd, so prefix plus SampleConfig spells
      // the binary name of the nested NdSampleConfig. The table maps the tag SampleConfig to that
      // same class name.
      l.setClassSearchPrefixes(new String[] { NdDynObjConfigLoaderTest.class.getName() + "$Nd" },
            NdDynObjConfigLoader.createTagToClassNameTable(new String[][] { { NdSampleConfig.class.getName(), "SampleConfig" } }), null);
      l.setAllowUnusedValues(allowUnused);
      return l;
   }

   /**
    * Returns only the first top-level dynamic object, which for these documents is the single root
    * element.
    */
   private static NdDynObjObject read(String xml) throws Exception {
      return NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(xml).getDynObjObjects()[0];
   }

   @Test
   public void createsBeansThroughTagsAndPrefixes() throws Exception {
      // The attributes differ in case from the bean properties (Name, size), and both are still
      // expected to be set, with size converted to the int 3. The two Item elements become a
      // two-element array in document order.
      NdSampleConfig c = (NdSampleConfig) loader(true).create(
            read("<SampleConfig Name=\"n\" size=\"3\"><Item Value=\"a\"/><Item Value=\"b\"/></SampleConfig>"));
      assertEquals("n", c.getName());
      assertEquals(3, c.getSize());
      assertEquals(2, c.getItem().length);
      assertEquals("b", c.getItem()[1].getValue());
   }

   @Test
   public void writerOutputLoadsBack() throws Exception {
      NdSampleConfig c = new NdSampleConfig();
      c.setName("x");
      NdSampleItem i = new NdSampleItem();
      i.setValue("v");
      c.setItem(new NdSampleItem[] { i });
      NdDynObjModel model = new NdDynObjModel();
      // The bean is written back to a dynamic object, wrapped in a model and turned into XML. That
      // XML is loaded with unused values disallowed, so any value the writer emits that has no
      // property would make the load throw.
      model.addDynObjObject(new NdDynObjConfigWriter().writeResource(c));
      String xml = NdDynObjModelXMLFactory.getDefaultFactory().newXMLDocumentFromDynObjectModel(model, null);
      NdSampleConfig back = (NdSampleConfig) loader(false).create(read(xml));
      assertEquals("x", back.getName());
      assertEquals("v", back.getItem()[0].getValue());
   }

   @Test(expected = NdDynObjRuntimeException.class)
   public void unusedValueIsAnErrorWhenNotAllowed() throws Exception {
      // colour matches no property of NdSampleConfig, so with allowUnused false, create must throw
      // NdDynObjRuntimeException.
      loader(false).create(read("<SampleConfig Name=\"n\" colour=\"red\"/>"));
   }
}
