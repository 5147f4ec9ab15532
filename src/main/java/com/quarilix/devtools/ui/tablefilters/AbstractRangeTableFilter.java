package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.patterns.NdRegExMatch;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.patterns.NdRegularExpression;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.util.NdComparable;

/**
 * A base for table filters that support a range of cell values.
 */
public abstract class AbstractRangeTableFilter extends BaseTableFilter {
   /**
    * A compiled set of patterns
    */
   protected static NdRegularExpression[] compiledPatterns = null;

   /**
    * The filter text
    */
   Object filterText = null;

   /**
    * True if filtering in effect
    */
   protected boolean filtering = false;

   /**
    * Filtering mode: none
    */
   public static final int MODE_NONE = 0;

   /**
    * Filtering mode: operator
    */
   public static final int MODE_OPERATOR = 1;

   /**
    * Filtering mode: range
    */
   public static final int MODE_RANGE = 2;

   /**
    * Holds information about valid values for the filter
    */
   public ComparableRange range = null;

   /**
    * True if filter is invalid
    */
   protected boolean invalid = false;

   /**
    * A regular expression that defines a valid operator that appears at the start of the operand
    */
   private static final String OPERATOR_REGEX = "^(=|<|>|>=|<=)\\s*";

   /**
    * A regular expression for a range specification
    */
   private static final String RANGE_REGEX = "\\s*(<|<=)\\s*\\.\\.\\s*(<|<=)\\s*";

   /**
    * The array of patterns on which filter text can be matched
    */
   private static NdRegularExpression[] patterns = new NdRegularExpression[2];

   static {

      // Compiled once, when the class loads. A syntax error is swallowed and leaves that array
      // slot null.
      try {
         patterns[0] = new NdRegularExpression(RANGE_REGEX, null);
         patterns[1] = new NdRegularExpression(OPERATOR_REGEX, null);
      }
      catch (NdRegExSyntaxException e) {
      }
   }

   /**
    * @see BaseTableFilter#matches(TableCell)
    */
   @Override
   public boolean matches(TableCell cell) {
      boolean result = true;
      TableCell c = cell;

      String op = null;
      String val = null;
      Object o = null;

      // Until a subclass sets filtering, every cell matches.
      if (filtering) {
         // The blank marker matches only cells whose text is empty.
         if ("{~blank~}".equals(filterText)) {
            result = c.getValue().toString().length() == 0;
         }
         else if (filterText.equals(c.getValue().toString())) {
            result = true;
         }
         else {
            // With no range, a cell that is neither blank nor equal to the text still matches.
            if (range != null) {
               NdComparable comparable;

               try {
                  // A cell reaching this point must hold NdRangeTableCellRenderingInfo, or the
                  // cast throws.
                  String[] values = ((NdRangeTableCellRenderingInfo) c.getValue()).getValues();

                  // Look for a range separator or a leading operator in the cell text
                  for (int i = 0; i < patterns.length; i++) {
                     NdRegExMatch match = patterns[i].match(c.getValue().toString());

                     if (match.getMatch() != null) {
                        op = match.getMatch();
                        break;
                     }
                  }

                  // Rebuild the value text from the matched operator and the cell values
                  if (op != null) {
                     // For example, one value "5" with ">= " gives ">= 5". Values "1" and "9" with
                     // " <..<= " give "1 <..<= 9". Three or more values keep only the first.
                     if (values.length == 1) {
                        val = op + values[0];
                     }
                     else if (values.length == 2) {
                        val = values[0] + op + values[1];
                     }
                     else {
                        val = values[0];
                     }
                  }
                  else {
                     if (values != null && values.length == 1) {
                        val = values[0];
                     }
                     else {
                        val = c.getValue().toString();
                     }
                  }

                  // A value the subclass cannot parse makes the cell not match.
                  comparable = parseValue(val);
                  return range.includes(comparable);
               }
               catch (FilterParseException e) {
                  result = false;
               }
            }
         }
      }

      return result;
   }

   /**
    * Parses a string value and returns an NdComparable that represents the value
    *
    * @param s The string representation of the value
    * @return an NdComparable that represents the value
    * @throws FilterParseException If the value is not a valid representation of the type
    */
   public abstract NdComparable parseValue(String s) throws FilterParseException;

   /**
    * @see BaseTableFilter#isFiltering()
    */
   @Override
   public boolean isFiltering() {
      return filtering;
   }

   /**
    * Gets the range specifiyng the valid values for the filter
    *
    * @return the range
    */
   public ComparableRange getRange() {
      return range;
   }

   /**
    * @see BaseTableFilter#setFilter(Object)
    */
   @Override
   public void setFilter(Object o) {
      // Null is stored as "". The old range is dropped, so non-equal cells match until a range is
      // set again.
      filterText = o != null ? o.toString() : "";
      range = null;
   }

   /**
    * @see BaseTableFilter#getFilter()
    */
   @Override
   public Object getFilter() {
      return filterText;
   }

   /**
    * @see BaseTableFilter#isFilterInvalid()
    */
   @Override
   public boolean isFilterInvalid() {
      return invalid;
   }

} // End class AbstractRangeTableFilter
