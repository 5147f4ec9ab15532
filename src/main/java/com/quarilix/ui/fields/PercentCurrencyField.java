/*
 * Formats and edits a Double through a DecimalFormat, splitting the display into a number part
 * plus text parts for a percent or currency symbol and the text around it. configure loads the
 * format symbols and the currency symbol before the base configuration, because part creation and
 * symbol searches read them. computeAffixRanges cuts the formatted text into ordered ranges
 * (leading gap, prefix, prefix gap, number, suffix gap, suffix, trailing gap); formatSpans pads
 * that list so values of either sign give the same slots, createFieldPart turns each range into a
 * part, and toPartValues matches ranges to existing parts by field id. Parsed values are returned
 * as Double, and setEditableMode switches editing of the prefix and suffix parts.
 */
package com.quarilix.ui.fields;

import java.awt.Component;
import java.awt.Cursor;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class PercentCurrencyField extends FormattedFieldBase
{
   public static final String revision = "$Revision$";



   /**
    * Read for the percent character; set by loadSymbols.
    */
   private DecimalFormatSymbols symbols;
   /**
    * Taken from a resource bundle rather than from symbols; searched for as a whole string in
    * findSymbol.
    */
   private String currencySymbol;
   private boolean editable = true;
   /**
    * Only integer and fraction positions are asked of the base formatter; computeAffixRanges
    * merges them into one number range.
    */
   private static final int[] fieldIds = new int[]
   {
      DecimalFormat.INTEGER_FIELD, 
      DecimalFormat.FRACTION_FIELD
   };



   //Flags describing which affix and gap ranges were found around the number range.
   private static class AffixFlags
   {
      /**
       * Filled by computeAffixRanges on each call; formatSpans compares the flags of the real
       * value with those of an opposite-sign sample.
       */
      public boolean hasLeadingGap;
      public boolean hasPrefixGap;
      public boolean hasPrefix;
      /**
       * Field id of the found prefix symbol, 2 for percent or 1 for currency, or Integer.MIN_VALUE
       * when there is none; suffixField follows the same rule.
       */
      public int prefixField;
      public boolean hasSuffixGap;
      public boolean hasTrailingGap;
      public boolean hasSuffix;
      public int suffixField;

      @Override
      public String toString()
      {
         return new String(hasLeadingGap + ", " + hasPrefix + ", " + prefixField + ", " + hasPrefixGap + ", "
            + hasSuffixGap + ", " + hasSuffix + ", " + suffixField + ", " + hasTrailingGap);
      }
   }



   /**
    * Builds one part from a range of the formatted text: id 5 becomes a decimal part, 3 and 4
    * become restricted text parts for text before and after the number, and any other id,
    * including the symbol ids 1 and 2, becomes a plain text part. Every kind then gets the minimum
    * width and, when one is set, the text style.
    */
   @Override
   protected NdFieldPart createFieldPart(String text, FieldPosition range)
   {
      NdFieldPart new_part = null;
      NdRestrictedTextFieldPart field_text_part = null;
      NdDecimalFieldPart decimal_part = null;
      DecimalFormat format = null;
      StringBuffer insertable_chars = null;

      String value;
      String field_part_text = null;
      String formatted_text = null;
      char[] insert_chars = null;

      int the_end_index = range.getEndIndex();
      int the_begin_index = range.getBeginIndex();
      // A length of zero or less gives empty part text instead of a substring call, which would
      // throw for a negative length.
      int the_length = the_end_index - the_begin_index;



      formatted_text = text.toString();

      switch (range.getField())
      {
         case 5:
         {
            //Create a numeric text field part.
            //setSignAllowed(false) - a negative sign is not allowed, it is matched implicitly only.
            format = (DecimalFormat) getFormat();
            decimal_part = null;
            if (the_length > 0)
            {
               field_part_text = formatted_text.substring(the_begin_index, the_end_index);
               decimal_part = new NdDecimalFieldPart(field_part_text, format);
            }
            else
            {
               decimal_part = new NdDecimalFieldPart("", format);
            }
            decimal_part.setSignAllowed(false);
            new_part = decimal_part;
            break;
         }
         case 3:
         {
            //Create a text field part containing the prefix characters:
            //The positive and negative prefixes from the DecimalFormat.
            //Negative prefix is matched only, not entered specifically.
            field_text_part = null;
            if (the_length > 0)
            {
               field_part_text = formatted_text.substring(the_begin_index, the_end_index);
               field_text_part = new NdRestrictedTextFieldPart(field_part_text);
            }
            else
            {
               field_text_part = new NdRestrictedTextFieldPart("");
            }
            format = (DecimalFormat) getFormat();
            // Any character of the positive or negative prefix may be typed; with prefixes "" and
            // "-" only '-' is allowed.
            insertable_chars = new StringBuffer(format.getPositivePrefix());
            insertable_chars.append(format.getNegativePrefix());
            insert_chars = new char[insertable_chars.length()];
            insertable_chars.getChars(0, insertable_chars.length(), insert_chars, 0);
            field_text_part.setInsertableChars(insert_chars);
            //Remove percent and currency symbols, they are handled elsewhere.
            field_text_part.removeInsertableChar(symbols.getPercent());
            // Removes every character of a multi-character currency symbol, not only the first.
            removeInsertableChars(field_text_part, currencySymbol);


            // An editable prefix part is always selected whole, never partly; a read-only one
            // accepts neither edits nor selection.
            if (editable == true)
            {
               field_text_part.setPartiallySelectable(false);
            }
            else
            {
               field_text_part.setEditable(false);
               field_text_part.setSelectable(false);
            }
            // The hand cursor is shown whether or not the field has focus.
            field_text_part.setFocusSelectionCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            field_text_part.setNoFocusSelectionCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            new_part = field_text_part;
            new_part.getUIImplementation().setLocale(getLocale());
            break;
         }
         case 4:
         {
            //Create a text field part containing the suffix characters:
            //The positive and negative suffixes from the DecimalFormat.
            //Negative suffix is matched only, not entered specifically.
           field_text_part = null;
            if (the_length > 0)
            {
               field_part_text = formatted_text.substring(the_begin_index, the_end_index);
               field_text_part = new NdRestrictedTextFieldPart(field_part_text);
            }
            else
            {
               field_text_part = new NdRestrictedTextFieldPart("");
            }
            format = (DecimalFormat) getFormat();
            // Mirrors the prefix case with the suffixes; with positive suffix "" and negative
            // suffix ")" only ')' may be typed.
            insertable_chars = new StringBuffer(format.getPositiveSuffix());
            insertable_chars.append(format.getNegativeSuffix());
            insert_chars = new char[insertable_chars.length()];
            insertable_chars.getChars(0, insertable_chars.length(), insert_chars, 0);
            field_text_part.setInsertableChars(insert_chars);
            //Remove percent and currency symbols, they are handled elsewhere.
            field_text_part.removeInsertableChar(symbols.getPercent());
            removeInsertableChars(field_text_part, currencySymbol);


            if (editable == true)
            {
               field_text_part.setPartiallySelectable(false);
            }
            else
            {
               field_text_part.setEditable(false);
               field_text_part.setSelectable(false);
            }
            field_text_part.setFocusSelectionCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            field_text_part.setNoFocusSelectionCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            new_part = field_text_part;
            new_part.getUIImplementation().setLocale(getLocale());
            break;
         }
         default:
         {
            value = "";
            if (the_length > 0)
            {
               value = formatted_text.substring(the_begin_index, the_end_index);
            }
            else
            {
               value = new String("");
            }

            // Symbol ranges (ids 1 and 2) and any unknown id end up here as plain text parts.
            new_part = createTextPart(value);
         }
      }

      // Applied to every kind of part, after the switch.
      applyMinimumWidth(new_part, getMinimumWidth());

      NdTextStyle text_style = getTextStyle();
      if (text_style != null)
      {
         applyTextStyle(new_part, text_style);
      }


      return new_part;
   }
   public PercentCurrencyField(DecimalFormat format, Locale locale)
   {
      // Hands the base class only the integer and fraction field ids.
      super(format, locale, fieldIds, new Double(1.23));
   }
   DecimalFormatSymbols getSymbols()
   {
      return symbols;
   }
   private void loadSymbols(DecimalFormat format, Locale locale)
   {
      symbols = format.getDecimalFormatSymbols();
      // The first entry of the locale's CurrencyElements array is used; ResourceBundle.getBundle
      // throws MissingResourceException when no bundle is found.
      currencySymbol = ResourceBundle.getBundle(
         "java.text.resources.LocaleElements",
         locale).getStringArray("CurrencyElements")[0];
   }
   @Override
   public synchronized void configure(Format format, Locale locale)
   {
      // Symbols are set first, so symbols and currencySymbol are in place before the base class
      // does its configuration.
      loadSymbols((DecimalFormat) format, locale);
      super.configure(format, locale);
   }



   @Override
   public Object parseValues(NdFieldPartValue[] values) throws ParseException
   {
      Number number = (Number) super.parseValues(values);

      // Any Number type from the base parse becomes a Double, e.g. a Long 5 becomes 5.0.
      return new Double(number.doubleValue());
   }
   @Override
   public Object parseValuesAt(NdFieldPartValue[] values, ParsePosition position)
   {
      Number number = (Number) super.parseValuesAt(values, position);

      Double value = null;

      // A null from the base is returned as null rather than converted.
      if (number != null)
      {
         value = new Double(number.doubleValue());
      }

      return value;
   }
   /**
    * Removes each character of the string from the part's insertable set; an empty string removes
    * nothing.
    */
   private static void removeInsertableChars(NdRestrictedTextFieldPart field_text_part, String insertable_chars)
   {
      int the_length = insertable_chars.length();
      for (int index = 0; index < the_length; index++)
      {
         field_text_part.removeInsertableChar(insertable_chars.charAt(index));
      }
   }
   public synchronized void setEditableMode(boolean mode)
   {
      // Only existing prefix and suffix parts are updated here; parts built later pick up the flag
      // in createFieldPart.
      if (editable != mode)
      {
         editable = mode;

         int first_carrier_id = getFirstId();
         NdFieldPart[] field_parts = getParts();
         int part_type;

         int the_length = field_parts.length;
         for (int index = 0; index < the_length; index++)
         {
            // Subtracting the first id gives the part type compared with 3 and 4 below.
            part_type = field_parts[index].getID() - first_carrier_id;
            //Prefix and suffix parts only.
            if ((part_type == 3) ||
               (part_type == 4))
            {
               Component c = field_parts[index].getUIImplementation();

               // Parts whose UI component is not an NdTextFieldPart are left unchanged.
               if (c instanceof NdTextFieldPart)
               {
                  NdTextFieldPart text_part = (NdTextFieldPart) c;
                  if (mode == true)
                  {
                     text_part.setEditable(true);
                     text_part.setSelectable(true);
                     text_part.setPartiallySelectable(false);
                     // Editable parts get the field's minimum width back, while read-only ones use
                     // a minimum width of 0.
                     text_part.setMinimumWidth(getMinimumWidth());
                  }
                  else
                  {
                     text_part.setEditable(false);
                     text_part.setSelectable(false);
                     text_part.setMinimumWidth(0);
                  }
               }
            }
         }
      }
   }



   public boolean isEditable()
   {
      return editable;
   }

   //Formats the value and a sample of the opposite sign into the same buffer, and adds empty
   //ranges for the affixes and gaps that only the opposite sign shows, so that both signs
   //produce the same sequence of parts.
   @Override
   FieldRange[] formatSpans(Object object, StringBuffer formatted_string, int[] fields)
   {
      // The object must be a Double. Zero has no opposite sign, so a fixed negative sample is used
      // instead; 5.0 is sampled as -5.0.
      double double_value = ((Double) object).doubleValue();
      double sample_value;

      if (double_value != 0.0)
      {
         sample_value = -double_value;
      }
      else
      {
         sample_value = -1.23;
      }

      AffixFlags sample_flags = new AffixFlags();
      // Only the flags from the sample run are used; its range Vector is discarded.
      computeAffixRanges(new Double(sample_value), formatted_string, sample_flags, true);

      AffixFlags flags = new AffixFlags();
      Vector ranges = computeAffixRanges(new Double(double_value), formatted_string, flags, true);

      // insert_index walks the seven slots in order: a slot the value has is stepped over, and a
      // slot only the sample has gets an empty range inserted there. If the value formats as "5"
      // and the sample as "-5", only the sample has a leading gap, so an empty field-3 range at
      // 0..0 is inserted at index 0.
      int insert_index = 0;
      // Keeps its last value between slots, so an empty range before any other range sits at 0 and
      // later ones at the end of the range just before them.
      int insert_pos = 0;
      FieldRange empty_range;

      //Leading gap.
      if (flags.hasLeadingGap)
      {
         insert_index++;
      }
      else if (sample_flags.hasLeadingGap)
      {
         // Gaps before the number use field 3, the id computeAffixRanges gives them.
         empty_range = new FieldRange(3);
         if (insert_index > 0)
         {
            insert_pos = ((FieldRange) ranges.elementAt(insert_index - 1)).getEndIndex();
         }
         empty_range.setBeginOverride(insert_pos);
         empty_range.setEndOverride(insert_pos);
         ranges.insertElementAt(empty_range, insert_index);
         insert_index++;
      }

      //Prefix symbol.
      if (flags.hasPrefix)
      {
         insert_index++;
      }
      else if (sample_flags.hasPrefix)
      {
         // The empty prefix takes the sample's symbol field, so the slot keeps id 2 or 1 even when
         // the value shows no symbol.
         empty_range = new FieldRange(sample_flags.prefixField);
         if (insert_index > 0)
         {
            insert_pos = ((FieldRange) ranges.elementAt(insert_index - 1)).getEndIndex();
         }
         empty_range.setBeginOverride(insert_pos);
         empty_range.setEndOverride(insert_pos);
         ranges.insertElementAt(empty_range, insert_index);
         insert_index++;
      }

      //Gap between prefix and number.
      if (flags.hasPrefixGap)
      {
         insert_index++;
      }
      else if (sample_flags.hasPrefixGap)
      {
         empty_range = new FieldRange(3);
         if (insert_index > 0)
         {
            insert_pos = ((FieldRange) ranges.elementAt(insert_index - 1)).getEndIndex();
         }
         empty_range.setBeginOverride(insert_pos);
         empty_range.setEndOverride(insert_pos);
         ranges.insertElementAt(empty_range, insert_index);
         insert_index++;
      }

      //Skip the number range.
      insert_index++;

      //Gap between number and suffix.
      if (flags.hasSuffixGap)
      {
         insert_index++;
      }
      else if (sample_flags.hasSuffixGap)
      {
         // Gaps after the number use field 4.
         empty_range = new FieldRange(4);
         if (insert_index > 0)
         {
            insert_pos = ((FieldRange) ranges.elementAt(insert_index - 1)).getEndIndex();
         }
         empty_range.setBeginOverride(insert_pos);
         empty_range.setEndOverride(insert_pos);
         ranges.insertElementAt(empty_range, insert_index);
         insert_index++;
      }

      //Suffix symbol.
      if (flags.hasSuffix)
      {
         insert_index++;
      }
      else if (sample_flags.hasSuffix)
      {
         empty_range = new FieldRange(sample_flags.suffixField);
         if (insert_index > 0)
         {
            insert_pos = ((FieldRange) ranges.elementAt(insert_index - 1)).getEndIndex();
         }
         empty_range.setBeginOverride(insert_pos);
         empty_range.setEndOverride(insert_pos);
         ranges.insertElementAt(empty_range, insert_index);
         insert_index++;
      }

      //Trailing gap.
      if (flags.hasTrailingGap)
      {
         insert_index++;
      }
      else if (sample_flags.hasTrailingGap)
      {
         empty_range = new FieldRange(4);
         if (insert_index > 0)
         {
            insert_pos = ((FieldRange) ranges.elementAt(insert_index - 1)).getEndIndex();
         }
         empty_range.setBeginOverride(insert_pos);
         empty_range.setEndOverride(insert_pos);
         ranges.insertElementAt(empty_range, insert_index);
         insert_index++;
      }

      FieldRange[] result = new FieldRange[ranges.size()];
      // The array keeps the Vector's order.
      ranges.copyInto(result);
      return result;
   }

   //This method returns the leading gap, prefix, prefix gap, number, suffix gap, suffix and
   //trailing gap ranges, in that order, in a Vector.
   private Vector computeAffixRanges(Object object, StringBuffer formatted_string, AffixFlags flag_instance, boolean retrieve_leading_gap)
   {
      // The number range runs from the first returned range's begin to the last one's end, e.g.
      // integer 0..1 and fraction 2..4 in "1.23" give 0..4.
      FieldRange[] format_ranges = super.formatSpans(object, formatted_string, fieldIds);

      // Room for the seven possible ranges.
      int initial_capacity = 7;
      Vector ranges = new Vector(initial_capacity);

      //Set up a FieldRange to later be added to the Vector, representing the best guess of
      //what portion of the string is composed of integer and fractional values, if there
      //are any.
      FieldRange number_range = new FieldRange(5);

      //if we have any ranges, we get the Number range, which is the range which contains
      //either the integer, or both the integer and fraction portions.
      int array_length = format_ranges.length;
      if (array_length > 0)
      {
         number_range.setBeginOverride(format_ranges[0].getBeginIndex());
         number_range.setEndOverride(format_ranges[array_length - 1].getEndIndex());
      }
      else
      {
         //If we have no ranges, then we're going to assume
         //that the Number range is either at the beginning
         //or the end of the String.  Default to the beginning,
         //but use the parameter to determine differently.
         if (retrieve_leading_gap == true)
         {
            // With no integer or fraction range, the empty number range sits at the end of the
            // text when the flag is true and at the start otherwise; formatSpans always passes
            // true.
            number_range.setBeginOverride(formatted_string.length());
            number_range.setEndOverride(formatted_string.length());
         }
         else
         {
            number_range.setBeginOverride(0);
            number_range.setEndOverride(0);
         }
      }

      int start_index = 0;

      int begin_index;
      int end_index;

      int the_end_pos = formatted_string.length();
      String in_string = formatted_string.toString();

      //Compute suffix and prefix info.
      FieldRange prefix_nd_range = null;

      FieldRange suffix_nd_range = null;


      //Search for symbols before and after the number range.
      begin_index = number_range.getBeginIndex();
      // begin_index and end_index stay the number bounds for the gap checks below.
      end_index = number_range.getEndIndex();

      // Each search is bounded by the number range, so a symbol before the number can only be the
      // prefix and one after it only the suffix.
      prefix_nd_range = findSymbol(in_string, start_index, begin_index);
      suffix_nd_range = findSymbol(in_string, end_index, the_end_pos);


      //Add the range arrays to the Vector.
      //Add prefixes first.
      flag_instance.hasLeadingGap = false;
      flag_instance.hasPrefixGap = false;
      flag_instance.hasPrefix = false;
      flag_instance.prefixField = Integer.MIN_VALUE;


      if (prefix_nd_range != null)
      {
         flag_instance.hasPrefix = true;
         flag_instance.prefixField = prefix_nd_range.getField();

         int prefix_begin_index = prefix_nd_range.getBeginIndex();
         int prefix_end_index = prefix_nd_range.getEndIndex();

         // For "-%5", the number is 2..3 and the percent symbol 1..2, so "-" at 0..1 becomes a
         // field-3 leading gap and no prefix gap is added.
         if (prefix_begin_index > start_index)
         {
            FieldRange leading_gap = new FieldRange(3);

            leading_gap.setBeginOverride(start_index);
            leading_gap.setEndOverride(prefix_begin_index);
            ranges.addElement(leading_gap);
            flag_instance.hasLeadingGap = true;
         }

         ranges.addElement(prefix_nd_range);

         // Text between the symbol and the number becomes a field-3 prefix gap.
         if (prefix_end_index < begin_index)
         {
            FieldRange prefix_gap = new FieldRange(3);

            prefix_gap.setBeginOverride(prefix_end_index);
            prefix_gap.setEndOverride(begin_index);
            ranges.addElement(prefix_gap);
            flag_instance.hasPrefixGap = true;
         }
      }
      else
      {
         // Without a symbol, all text before the number forms one field-3 leading gap, e.g. "-" in
         // "-5".
         if (begin_index > start_index)
         {
            FieldRange leading_gap = new FieldRange(3);

            leading_gap.setBeginOverride(start_index);
            leading_gap.setEndOverride(begin_index);
            ranges.addElement(leading_gap);
            flag_instance.hasLeadingGap = true;
         }
      }

      //Add the number part.
      ranges.addElement(number_range);

      //Next, add the suffixes.
      flag_instance.hasSuffixGap = false;
      flag_instance.hasTrailingGap = false;
      flag_instance.hasSuffix = false;
      flag_instance.suffixField = Integer.MIN_VALUE;


      if (suffix_nd_range != null)
      {
         flag_instance.hasSuffix = true;
         flag_instance.suffixField = suffix_nd_range.getField();

         int suffix_begin_index = suffix_nd_range.getBeginIndex();
         int suffix_end_index = suffix_nd_range.getEndIndex();

         // For "5 %", the number is 0..1 and findSymbol widens the percent to 1..3 over the space,
         // so neither a suffix gap nor a trailing gap is added.
         if (suffix_begin_index > end_index)
         {
            FieldRange suffix_gap = new FieldRange(4);

            suffix_gap.setBeginOverride(end_index);
            suffix_gap.setEndOverride(suffix_begin_index);
            ranges.addElement(suffix_gap);
            flag_instance.hasSuffixGap = true;
         }

         ranges.addElement(suffix_nd_range);

         if (suffix_end_index < the_end_pos)
         {
            FieldRange trailing_gap = new FieldRange(4);

            trailing_gap.setBeginOverride(suffix_end_index);
            trailing_gap.setEndOverride(the_end_pos);
            ranges.addElement(trailing_gap);
            flag_instance.hasTrailingGap = true;
         }
      }
      else
      {
         // Without a symbol, all text after the number forms one field-4 range, recorded through
         // hasSuffixGap.
         if (the_end_pos > end_index)
         {
            FieldRange trailing_gap = new FieldRange(4);

            trailing_gap.setBeginOverride(end_index);
            trailing_gap.setEndOverride(the_end_pos);
            ranges.addElement(trailing_gap);
            flag_instance.hasSuffixGap = true;
         }
      }

      //Return the ranges.
      return ranges;
   }

   //Finds the percent symbol, or else the currency symbol, within the given region, including
   //adjacent whitespace.
   private FieldRange findSymbol(String string_input, int start_range, int end_range)
   {
      FieldRange symbol_range = null;
      //We can't search if start_range is after end_range.
      int region_length = end_range - start_range;

      // An empty or inverted region yields null.
      if (region_length > 0)
      {
         String symbol_string = new String(new Character(symbols.getPercent()).toString());

         //look for the percent symbol.
         int field = 2;
         // indexOf searches to the end of the string, so a hit at or past end_range counts as not
         // found and the currency symbol is tried next.
         int begin_index = string_input.indexOf(symbol_string, start_range);

         if ((begin_index < 0) || (begin_index >= end_range))
         {
            //look for the currency symbol.
            symbol_string = currencySymbol;
            field = 1;
            begin_index = string_input.indexOf(symbol_string, start_range);
         }

         //check and indexOf message against failure conditions.
         if ((begin_index > -1) && (begin_index < end_range))
         {
            //correct auto-trim region.
            int correct_begin_index = begin_index;
            // The range first covers just the symbol; the loops widen it over whitespace on each
            // side but never below start_range or to end_range or beyond.
            int correct_end_index = begin_index + symbol_string.length();

            //Extend over adjacent whitespace, starting right before correct_begin_index.
            char current_char;
            for (int index = correct_begin_index - 1; index >= start_range; index--)
            {
               current_char = string_input.charAt(index);
               if (Character.isWhitespace(current_char))
               {
                  correct_begin_index = index;
               }
               else
               {
                  break;
               }
            }
            //start at correct_end_index, to check beyond if necessary.
            for (int index = correct_end_index; index < end_range; index++)
            {
               current_char = string_input.charAt(index);
               if (Character.isWhitespace(current_char))
               {
                  correct_end_index = index + 1;
               }
               else
               {
                  break;
               }
            }
            // Field 2 marks a percent symbol and 1 a currency symbol.
            symbol_range = new FieldRange(field);
            symbol_range.setBeginOverride(correct_begin_index);
            symbol_range.setEndOverride(correct_end_index);
         }
      }
      return symbol_range;
   }

   //Splits the formatted value into the values of the field parts.
   @Override
   public NdFieldPartValue[] toPartValues(Object object)
   {
      NdFieldPartValue[] part_values;
      // Stays false unless some part has type 3, so without one the empty number range goes at the
      // start of the text.
      boolean retrieve_leading_gap = false;



      //With a prefix part present, an empty number range is placed after the text.

      int first_carrier_id = getFirstId();
      NdFieldPart[] field_parts = getParts();
      // Used only for its length; ids are read from field_parts directly.
      int[] part_ids = new int[field_parts.length];

      int part_type;

      part_values = new NdFieldPartValue[part_ids.length];

      int the_length = part_ids.length;
      for (int index = 0; index < the_length; index++)
      {
         part_type = field_parts[index].getID() - first_carrier_id;
         if (part_type == 3)
         {
            retrieve_leading_gap = true;
            break;
         }
      }

      // A new buffer that the base formatter fills during computeAffixRanges.
      StringBuffer formatted_string = new StringBuffer();
      //Use the Vector to hold the ranges.
      Vector ranges = computeAffixRanges(object, formatted_string, new AffixFlags(), retrieve_leading_gap);



      int vector_size = ranges.size();

      String nd_text = formatted_string.toString();
      String the_value = null;
      NdTextFieldPartValue field_text_value = null;
      NdDecimalFieldPartValue field_decimal_value = null;

      //Start with the first range of the ranges Vector.
      int current_range_index = 0;

      // computeAffixRanges always adds the number range, so the Vector holds at least one element.
      FieldRange current_range = (FieldRange) ranges.elementAt(current_range_index);
      int range_type = current_range.getField();

      // Walks parts and ranges together: a part takes the current range's text only when the
      // range's field equals the part type, then the next range becomes current; otherwise the
      // part gets empty text and the range waits. Ranges 3, 5 against parts 3, 2, 5 give text to
      // parts 3 and 5 and empty text to part 2.
      for (int index = 0; index < part_ids.length; index++)
      {
         part_type = field_parts[index].getID() - first_carrier_id;

         the_value = null;

         //If an appropriate range is current, we'll set the value.  Otherwise,
         //the field part gets an empty value.
         if (range_type == part_type)
         {
            int begin_index = current_range.getBeginIndex();
            int end_index = current_range.getEndIndex();
            int substring_length = end_index - begin_index;

            if (substring_length > 0)
            {
               the_value = nd_text.substring(begin_index, end_index);
            }
            else
            {
               the_value = new String("");
            }

            //Update the range.
            current_range_index++;
            if (current_range_index < vector_size)
            {
               //Recache our range_type.
               current_range = (FieldRange) ranges.elementAt(current_range_index);
               range_type = current_range.getField();
            }
            else
            {
               // No range remains, so later parts get empty text.
               range_type = Integer.MIN_VALUE;
            }
         }
         else
         {
            the_value = new String("");
         }

         switch (part_type)
         {
            case 5:
            {
               // The number part carries the whole object's double value along with its own text;
               // the object must be a Number.
               Double double_value = new Double(((Number) object).doubleValue());

               field_decimal_value = new NdDecimalFieldPartValue(double_value.doubleValue(), the_value);
               part_values[index] = field_decimal_value;
               break;
            }
            default:
            {
               // Symbol, gap and any other parts carry only their text.
               field_text_value = new NdTextFieldPartValue(the_value);
               part_values[index] = field_text_value;
            }
         }
      }


      return part_values;
   }
}
