/*
 * Checks how NdExternalClassBase collects accessible properties along a class hierarchy and how
 * lookupMethod picks a method by name and argument types. The nested classes serve as reflected
 * inputs through NdExternalJavaClass. Base holds value and label getter and setter pairs. The
 * subclasses override a getter, add nothing, add an overload with an argument, or override a plain
 * method.
 */
package com.quarilix.objects.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quarilix.objects.java.NdExternalJavaClass;

import org.junit.Test;

public class NdExternalClassBaseTest {

   public static class Base {
      public Object getValue() { return null; }
      public void setValue(Object v) { }
      public String getLabel() { return null; }
      public void setLabel(String l) { }
   }

   /**
    * Overrides getValue with the same return type, so a value property is found both here and in
    * Base.
    */
   public static class Narrowing extends Base {
      public Object getValue() { return "x"; }
   }

   /**
    * Declares nothing itself; the test replaces its declared properties with a label of another
    * type.
    */
   public static class Retyped extends Base {
   }

   public static class Clash {
      public String getLabel() { return null; }
   }

   /**
    * ClashChild inherits getLabel() from Clash and adds getLabel(int), so a lookup must tell the
    * two apart by their parameters.
    */
   public static class ClashChild extends Clash {
      public int getLabel(int i) { return i; }
      public Integer getCount() { return null; }
   }

   public static class Shop {
      public void sell(Object item) { }
   }

   public static class Store extends Shop {
      public void sell(Object item) { }
   }

   @Test
   public void subclassPropertyHidesSuperclassProperty() throws Exception {
      // The count of value properties among all accessible ones must be 1: the subclass's property
      // hides Base's instead of being listed twice.
      NdExternalProperty[] props = NdExternalClassBase.getAllAccessibleProperties(new NdExternalJavaClass(Narrowing.class));
      int values = 0;
      for (int i = 0; i < props.length; i++) {
         if (props[i].getName().equals("value")) {
            values++;
         }
      }
      assertEquals(1, values);
   }

   @Test(expected = NdInconsistentPropertySignatureException.class)
   public void samePropertyNameWithAnotherTypeIsInconsistent() throws Exception {
      // Declares label as Integer while Base declares it as String, so collecting the properties
      // throws NdInconsistentPropertySignatureException.
      NdExternalClass sub = new NdExternalJavaClass(Retyped.class) {
         public NdExternalProperty[] getDeclaredProperties() {
            final NdExternalClass owner = this;
            return new NdExternalProperty[] { new NdExternalPropertyBase() {
               public String getName() { return "label"; }
               public NdExternalClass getDeclaringClass() { return owner; }
               public NdExternalTypeDescriptor getPropertyType() { return NdExternalJavaClass.typeOf(Integer.class); }
            } };
         }
      };
      NdExternalClassBase.getAllAccessibleProperties(sub);
   }

   @Test
   public void lookupMethodFindsExactSignature() throws Exception {
      NdExternalJavaClass c = new NdExternalJavaClass(ClashChild.class);
      NdExternalMethod m = c.lookupMethod(null, "getLabel",
            new NdExternalTypeDescriptor[] { NdExternalJavaClass.typeOf(Integer.TYPE) });
      assertSame(c, m.getDeclaringClass());
      // The persistent ID joins the binary name of the declaring class, with $ for a nested class,
      // the method name and the parameter types.
      assertEquals("com.quarilix.objects.base.NdExternalClassBaseTest$ClashChild.getLabel(int)", NdExternalMethodBase.getPersistentID(m));
   }

   @Test
   public void lookupThroughTheMapperFindsTheOverride() throws Exception {
      NdExternalJavaClass c = new NdExternalJavaClass(Store.class);
      // The mapper answers String's class for any type it is given. The search for sell with a
      // String argument ends at Store's override of sell(Object), not Shop's.
      NdExternalMethod m = c.lookupMethod(t -> new NdExternalJavaClass(String.class), "sell",
            new NdExternalTypeDescriptor[] { NdExternalJavaClass.typeOf(String.class) });
      assertSame(c, m.getDeclaringClass());
   }

   @Test(expected = NoSuchMethodException.class)
   public void lookupMethodWithoutMatchFails() throws Exception {
      // No getLabel takes a String, so the lookup throws NoSuchMethodException.
      new NdExternalJavaClass(ClashChild.class).lookupMethod(null, "getLabel",
            new NdExternalTypeDescriptor[] { NdExternalJavaClass.typeOf(String.class) });
   }
}
