package com.quarilix.devtools.ui.tablefilters;

/**
 * Aggregates filtering information for a particular table column.
 */
public class FilterSpec {
   /**
    * The name of the related column
    */
   private String name = null;

   /**
    * The primary filter for the column
    */
   private BaseTableFilter filter = null;

   /**
    * The secondary filter for the column
    */
   private BaseTableFilter secondaryFilter = null;

   /**
    * Gets the name of the related column
    *
    * @return the name of the related column
    */
   public String getName() {
      return name;
   }

   /**
    * Sets the name of the related column
    *
    * @param string the name of the related column
    */
   public void setName(String string) {
      // Column name only; it is not checked against the table here.
      name = string;
   }

   /**
    * Gets the filter
    *
    * @return the filter
    */
   public BaseTableFilter getFilter() {
      return filter;
   }

   /**
    * Sets the filter
    *
    * @param filter the filter
    */
   public void setFilter(BaseTableFilter filter) {
      // The primary filter may stay null, which is its initial value.
      this.filter = filter;
   }

   /**
    * Gets the secondary filter
    *
    * @return the secondary filter
    */
   public BaseTableFilter getSecondaryFilter() {
      return secondaryFilter;
   }

   /**
    * Sets the secondary filter
    *
    * @param secondaryFilter the secondary filter
    */
   public void setSecondaryFilter(BaseTableFilter secondaryFilter) {
      // Stored independently of the primary filter. This class never combines the two.
      this.secondaryFilter = secondaryFilter;
   }

} // End Class FilterSpec
