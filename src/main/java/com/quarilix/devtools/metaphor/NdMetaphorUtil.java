/*
 * Maps a diff operation code to the font, font style and text colour used to draw a diff: 0 bold
 * with the add colour, 2 and 3 italic with the change colour, 1 the delete colour.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Font;

public class NdMetaphorUtil {
   private NdMetaphorUtil() {
   };

   public static Font getVisualDiffFont(Font origFont, int op) {
      Font theFont = origFont;
      // A null font is returned as null; codes other than 0, 2 and 3, including 1, give a plain
      // derived font.
      if (origFont != null) {
         switch (op) {
            case 0:
               theFont = NdUtil.getBoldFont(origFont);
               break;
            case 2:
            case 3:
               theFont = NdUtil.getItalicFont(origFont);
               break;
            default:
               theFont = NdUtil.getDerivedFont(origFont, Font.PLAIN);
         }
      }
      return theFont;
   }

   public static int getVisualDiffFontStyle(int op) {
      switch (op) {
         case 0:
            return Font.BOLD;
         case 2:
         case 3:
            return Font.ITALIC;
         default:
            return Font.PLAIN;
      }
   }

   public static Color getVisualDiffFgColor(NdDevSimpleOptionsItem opItem, int op, Color origFgColor) {
      Color theFgColor = origFgColor;
      switch (op) {
         case 0:
            theFgColor = opItem.getColorOption("diffquery.color.add.text");
            break;
         case 2:
         case 3:
            theFgColor = opItem.getColorOption("diffquery.color.change.text");
            break;
         // Code 1 has its own colour here though the font methods treat it like any other code;
         // other codes keep origFgColor.
         case 1:
            theFgColor = opItem.getColorOption("diffquery.color.delete.text");
            break;
         default:
            break;
      }
      return theFgColor;
   }
}
