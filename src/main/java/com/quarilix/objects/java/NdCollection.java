package com.quarilix.objects.java;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The collection type of rule values: an ordered list of elements. A collection type is named
 * after its element type with "[]" appended ("Customer[]"); it is displayed as "collection of
 * Customer".
 */
public class NdCollection extends ArrayList {
   private static final String SUFFIX = "[]";
   private static final String DISPLAY_PREFIX = "collection of ";

   public NdCollection() {
   }

   public NdCollection(Collection elements) {
      super(elements);
   }

   public static boolean isCollectionName(String name) {
      return name != null && name.endsWith(SUFFIX) && name.length() > SUFFIX.length();
   }

   /**
    * The display name of a collection type name; any other name is returned as it is.
    */
   public static String getCollectionDisplayName(String name) {
      if (!isCollectionName(name)) {
         return name;
      }
      return DISPLAY_PREFIX + getCollectionDisplayName(name.substring(0, name.length() - SUFFIX.length()));
   }

   /**
    * The collection type name a display name stands for, or null when it names no collection.
    */
   public static String getCollectionNameFromDisplayName(String displayName) {
      if (displayName == null || !displayName.startsWith(DISPLAY_PREFIX)) {
         return null;
      }
      String element = displayName.substring(DISPLAY_PREFIX.length()).trim();
      String nested = getCollectionNameFromDisplayName(element);
      return (nested != null ? nested : element) + SUFFIX;
   }
}
