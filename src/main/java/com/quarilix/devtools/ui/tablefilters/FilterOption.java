package com.quarilix.devtools.ui.tablefilters;

/**
 * Specifies an item in the table cell filter combo box.
 */
public class FilterOption {
   /**
    * The default option type
    */
   public static final int DEFAULT_TYPE = 1;

   /**
    * Option that shows all data
    */
   public static final FilterOption SHOW_ALL = new FilterOption(2, NdStrings.getString("ShowAll"), "");

   /**
    * Option that matches blank values
    */
   public static final FilterOption BLANKS = new FilterOption(3, NdStrings.getString("Blanks"), "{~blank~}");

   /**
    * An empty option
    */
   public static final FilterOption EMPTY = new FilterOption(5, "", "");

   /**
    * The option type
    */
   private int type;

   /**
    * The string to display in the combo box
    */
   private String label = null;

   /**
    * The value of the option (no relation to the label, the value corresponds to the filter on the combo box for the related column)
    */
   private Object value = null;

   /**
    * Constructor
    *
    * @param type the option type
    * @param label the string to display in the combo box
    * @param value the value of the option
    */
   public FilterOption(int type, String label, Object value) {
      // The shared constants use this constructor too: SHOW_ALL and EMPTY with value "", and
      // BLANKS with "{~blank~}", the marker the filters match against empty cells.
      this.type = type;
      this.label = label;
      this.value = value;
   }

   /**
    * Gets the option type
    *
    * @return the option type
    */
   public int getType() {
      return type;
   }

   /**
    * Sets the option type
    *
    * @param type the option type
    */
   public void setType(int type) {
      this.type = type;
   }

   /**
    * Gets the value of the option (no relation to the label, the value corresponds to the filter on the combo box for the related column)
    *
    * @return the value of the option (no relation to the label, the value corresponds to the filter on the combo box for the related column)
    */
   public Object getValue() {
      // Holds "" for no filter, "{~blank~}" for blanks, or a dialog model once the filter listener
      // assigns one.
      return value;
   }

   /**
    * Sets the value of the option (no relation to the label, the value corresponds to the filter on the combo box for the related column)
    *
    * @param value the value of the option (no relation to the label, the value corresponds to the filter on the combo box for the related column)
    */
   public void setValue(Object value) {
      // Options are mutable and the constants are shared instances. A value set on one of them is
      // seen wherever that constant is used.
      this.value = value;
   }

   /**
    * Gets the string to display in the combo box
    *
    * @return the string to display in the combo box
    */
   public String getLabel() {
      return label;
   }

   /**
    * Sets the string to display in the combo box
    *
    * @param string the string to display in the combo box
    */
   public void setLabel(String string) {
      label = string;
   }

   /**
    * Gets a string representation of the option
    *
    * @return a string
    */
   @Override
   public String toString() {
      // The combo box shows the label. The value plays no part in display.
      return label;
   }

} // End Class FilterOption
