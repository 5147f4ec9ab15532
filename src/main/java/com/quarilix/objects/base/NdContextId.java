package com.quarilix.objects.base;

/**
 * A context identity named by a string such as "nd.advisor.builder"; two ids of the same name are
 * equal.
 */
public class NdContextId implements ObjectFactory, java.io.Serializable {
   private final String name;

   public NdContextId(String name) {
      this.name = name;
   }

   public String getContextName() {
      return name;
   }

   public boolean equals(Object o) {
      return o instanceof NdContextId && ((NdContextId) o).name.equals(name);
   }

   public int hashCode() {
      return name.hashCode();
   }

   public String toString() {
      return name;
   }
}
