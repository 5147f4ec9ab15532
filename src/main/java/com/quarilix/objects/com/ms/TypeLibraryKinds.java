package com.quarilix.objects.com.ms;

import com.ms.com._Guid;

import java.util.Locale;

/**
 * Names of the codes found in COM type libraries: locale ids and variant types.
 */
public final class TypeLibraryKinds {
   /** The GUID of IDispatch: a parameter of this interface type is a plain object. */
   public static final _Guid OBJECT_GUID = new _Guid("{00020400-0000-0000-C000-000000000046}");

   /** The neutral locale id. */
   public static final int LCID_NEUTRAL = 0;

   private TypeLibraryKinds() {
   }

   /** The locale id that help strings are read in: the neutral one. */
   public static int getHelpLocale() {
      return LCID_NEUTRAL;
   }

   /** A description of a locale id: its language and country, "Neutral" for 0, else the number. */
   public static String describe(int lcid) {
      if (lcid == LCID_NEUTRAL) {
         return "Neutral";
      }
      int language = lcid & 0x3ff;
      String[][] known = { { "9", "en" }, { "7", "de" }, { "12", "fr" }, { "10", "es" }, { "16", "it" }, { "17", "ja" },
            { "19", "nl" }, { "22", "pt" }, { "4", "zh" }, { "18", "ko" } };
      for (int i = 0; i < known.length; i++) {
         if (Integer.parseInt(known[i][0]) == language) {
            return new Locale(known[i][1]).getDisplayLanguage(Locale.ENGLISH) + " (" + lcid + ")";
         }
      }
      return Integer.toString(lcid);
   }

   /** The name of a variant type code (VT_I4 is 3, for instance). */
   public static String typeName(short vt) {
      switch (vt) {
      case 0: return "EMPTY";
      case 1: return "NULL";
      case 2: return "I2";
      case 3: return "I4";
      case 4: return "R4";
      case 5: return "R8";
      case 6: return "CY";
      case 7: return "DATE";
      case 8: return "BSTR";
      case 9: return "DISPATCH";
      case 10: return "ERROR";
      case 11: return "BOOL";
      case 12: return "VARIANT";
      case 13: return "UNKNOWN";
      case 14: return "DECIMAL";
      case 16: return "I1";
      case 17: return "UI1";
      case 18: return "UI2";
      case 19: return "UI4";
      case 20: return "I8";
      case 21: return "UI8";
      case 22: return "INT";
      case 23: return "UINT";
      case 24: return "VOID";
      case 25: return "HRESULT";
      default: return "VT_" + vt;
      }
   }
}
