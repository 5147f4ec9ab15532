package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;

/**
 * A table filter that compares table values to a text string for equality.
 */
public class TextTableFilter extends BaseTableFilter {
   /**
    * The text to check for matches in the string
    */
   private String text = "";

   /**
    * If true, do not consider case in matching string values
    */
   private boolean caseInsensitive = false;

   /**
    * Constructor
    */
   public TextTableFilter() {
   }

   /**
    * @see BaseTableFilter#matches(TableCell)
    */
   @Override
   public boolean matches(TableCell cell) {
      Object o = cell.getValue();
      String s;

      // Range cells compare by their masked string form. Other values compare by toString, with
      // null read as "".
      if (o instanceof NdRangeTableCellRenderingInfo) {
         s = o != null ? ((NdRangeTableCellRenderingInfo) o).toStringMasked() : "";
      }
      else {
         s = o != null ? o.toString() : "";
      }

      // Empty text means every cell matches.
      if (!isFiltering()) {
         return true;
      }
      else if ("{~blank~}".equals(text)) {
         return s.length() == 0;
      }
      else {
         // This is whole-string equality, not a substring search.
         if (caseInsensitive) {
            return text.equalsIgnoreCase(s);
         }
         else {
            return text.equals(s);
         }
      }
   }

   /**
    * Compiles the filter
    */
   @Override
   public void compile() throws FilterException {
   }

   /**
    * @see BaseTableFilter#getFilter()
    */
   @Override
   public Object getFilter() {
      return text;
   }

   /**
    * @see BaseTableFilter#isFilterInvalid()
    */
   @Override
   public boolean isFilterInvalid() {
      return false;
   }

   /**
    * If true, do not consider case in matching string values
    *
    * @param caseInsensitive true to ignore case
    */
   public void setCaseInsensitive(boolean caseInsensitive) {
      this.caseInsensitive = caseInsensitive;
   }

   /**
    * If true, do not consider case in matching string values
    *
    * @return true if case is ignored
    */
   public boolean isCaseInsensitive() {
      return caseInsensitive;
   }

   /**
    * @see BaseTableFilter#isFiltering()
    */
   @Override
   public boolean isFiltering() {
      return !"".equals(text);
   }

   /**
    * @see BaseTableFilter#setFilter(Object)
    */
   @Override
   public void setFilter(Object o) {
      // Null is stored as "", which turns filtering off.
      text = o != null ? o.toString() : "";
   }

} // End Class TextTableFilter
