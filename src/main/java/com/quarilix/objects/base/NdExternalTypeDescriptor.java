package com.quarilix.objects.base;

/**
 * Identifies the implementation type of an external class or member: the class of the provider
 * that defines it and a key within that provider (a Java class, a schema type, a named class...).
 * Two descriptors are equal when both parts are.
 */
public class NdExternalTypeDescriptor implements java.io.Serializable {
   private final Class providerClass;
   private final Object key;

   protected NdExternalTypeDescriptor() {
      this(null, null);
   }

   public NdExternalTypeDescriptor(Class providerClass, Object key) {
      this.providerClass = providerClass;
      this.key = key;
   }

   public Class getProviderClass() {
      return providerClass;
   }

   public Object getKey() {
      return key;
   }

   /**
    * The name of the type: the name of the external class or Java class it stands for, else its
    * key as text.
    */
   public String getName() {
      if (key instanceof NdExternalClass) {
         return ((NdExternalClass) key).getName();
      }
      if (key instanceof Class) {
         return ((Class) key).getName();
      }
      return key == null ? null : key.toString();
   }

   /** The name shown for the type; its name unless a subclass knows better. */
   public String getTypeName() {
      return getName();
   }

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (o == null || o.getClass() != getClass()) {
         return false;
      }
      NdExternalTypeDescriptor d = (NdExternalTypeDescriptor) o;
      return providerClass == d.providerClass && (key == null ? d.key == null : key.equals(d.key));
   }

   public int hashCode() {
      return (providerClass == null ? 0 : providerClass.hashCode()) * 31 + (key == null ? 0 : key.hashCode());
   }

   public String toString() {
      return String.valueOf(getName());
   }
}
