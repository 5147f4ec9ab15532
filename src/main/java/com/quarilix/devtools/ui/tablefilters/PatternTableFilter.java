package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.patterns.NdRegExOptions;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.patterns.NdRegularExpression;

/**
 * A regular expression table filter.
 */
public class PatternTableFilter extends BaseTableFilter {
   /**
    * The filter pattern
    */
   String pattern;

   /**
    * If true, ignore case
    */
   boolean caseInsensitive = false;

   /**
    * True if filter invalid
    */
   boolean invalid = false;

   /**
    * True if filter is in effect
    */
   boolean filtering = false;

   /**
    * The compiled regular expression
    */
   NdRegularExpression regex = null;

   /**
    * Constructor
    */
   public PatternTableFilter() {
   }

   /**
    * Constructor
    */
   public PatternTableFilter(boolean caseInsensitive) {
      setCaseInsensitive(caseInsensitive);
   }

   /**
    * Sets the filter pattern
    *
    * @param text the filter pattern
    */
   public void setPattern(String text) {
      pattern = text;
   }

   /**
    * Gets the filter pattern
    *
    * @return the filter pattern
    */
   @Override
   public Object getFilter() {
      return pattern;
   }

   /**
    * Sets whether case is ignored
    *
    * @param caseInsensitive if true, ignore case
    */
   public void setCaseInsensitive(boolean caseInsensitive) {
      this.caseInsensitive = caseInsensitive;
   }

   /**
    * If true, case is ignored
    *
    * @return true if case is ignored
    */
   public boolean isCaseInsensitive() {
      return caseInsensitive;
   }

   /**
    * @see BaseTableFilter#matches(TableCell)
    */
   @Override
   public boolean matches(TableCell cell) {
      // TableCell.getValue returns "" in place of null, so s is never null.
      String s = cell.getValue().toString();
      boolean match;

      // Until compile sees a usable pattern, every cell matches.
      if (!filtering) {
         return true;
      }
      else if ("{~blank~}".equals(pattern)) {
         match = s.length() == 0;
      }
      else {
         match = regex.exactMatch(s);
      }

      return match;
   }

   /**
    * Compiles the filter
    */
   @Override
   public void compile() throws FilterException {
      regex = null;
      invalid = false;

      // A null or empty pattern turns filtering off without marking the filter invalid.
      if (pattern == null || pattern.equals("")) {
         filtering = false;
         return;
      }

      try {
         String s;

         if ("{~blank~}".equals(pattern)) {
            filtering = true;
         }
         else {
            if (pattern.startsWith("/") && pattern.endsWith("/")) {
               s = pattern.substring(1, pattern.length() - 1);

               // The first option is the negation of caseInsensitive.
               NdRegExOptions options = new NdRegExOptions(!caseInsensitive, true);

               regex = new NdRegularExpression(s, options);
               filtering = true;
            }
            else {
               invalid = true;
               filtering = false;
            }
         }
      }
      catch (NdRegExSyntaxException e) {
         // A syntax error sets invalid and is reported as a FilterException.
         invalid = true;
         throw new FilterException(pattern, NdStrings.getString("InvalidFilterExpression"));
      }
   }

   /**
    * @see BaseTableFilter#setFilter(Object)
    */
   @Override
   public void setFilter(Object o) {
      setPattern((String) o);
   }

   /**
    * @see BaseTableFilter#isFilterInvalid()
    */
   @Override
   public boolean isFilterInvalid() {
      return invalid;
   }

   /**
    * @see BaseTableFilter#isFiltering()
    */
   @Override
   public boolean isFiltering() {
      // This does not read the filtering flag. A non-empty, not yet compiled pattern still reports
      // true.
      return pattern != null && !pattern.equals("") && !invalid;
   }

} // End PatternTableFilter
