package com.quarilix.devtools.ui.tablefilters;

/**
 * Specifies a table filter that provides for boolean NOT operation.
 */
public class NotTableFilter extends BaseTableFilter {
   /**
    * The operand whose match is negated
    */
   BaseTableFilter operand = null;

   /**
    * Constructor
    */
   public NotTableFilter() {
   }

   /**
    * @see BaseTableFilter#matches(TableCell)
    */
   @Override
   public boolean matches(TableCell cell) {
      // With no operand, every cell matches rather than none.
      if (operand == null) {
         return true;
      }

      return !operand.matches(cell);
   }

   /**
    * Compiles the filter
    */
   @Override
   public void compile() {
   }

   /**
    * Returns the operand filter
    *
    * @return the operand filter
    */
   @Override
   public Object getFilter() {
      return operand;
   }

   /**
    * @see BaseTableFilter#isFilterInvalid()
    */
   @Override
   public boolean isFilterInvalid() {
      return false;
   }

   /**
    * @see BaseTableFilter#isFiltering()
    */
   @Override
   public boolean isFiltering() {
      // Always reports not filtering and never invalid, whatever the operand says.
      return false;
   }

   /**
    * Sets the operand filter
    *
    * @param o the operand
    */
   @Override
   public void setFilter(Object o) {
      // Any value that is not a filter, a string included, clears the operand.
      if (o instanceof BaseTableFilter) {
         operand = (BaseTableFilter) o;
      }
      else {
         operand = null;
      }
   }

} // End Class NotTableFilter
