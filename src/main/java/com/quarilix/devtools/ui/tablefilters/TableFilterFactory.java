/*
 * Hands out a single shared factory that picks an expression formatter from a column type name:
 * comparison formatting for numeric and time types, and pattern formatting for everything else.
 */
package com.quarilix.devtools.ui.tablefilters;

public class TableFilterFactory {

	
    private static TableFilterFactory instance = null;

    private TableFilterFactory () {
        // disabled constructor
    }
    
    public static TableFilterFactory getInstance() {
        // The instance is created on the first call and reused afterward.
        if (instance == null) {
            instance = new TableFilterFactory();
        }
        return instance;
    }    

    public ExpressionFormatter createFilter(String type) {
        // Type names are matched in any case, so "Date" gives a comparison formatter. Any other
        // name, unknown ones included, gets a RegexFilterBuilder.
        if (type.equalsIgnoreCase("integer") || 
            type.equalsIgnoreCase("real")    ||
            type.equalsIgnoreCase("date")    ||
            type.equalsIgnoreCase("timestamp") ||
            type.equalsIgnoreCase("time")) {
            return new ComparisonExpressionFormatter();
        } else {
        	return new RegexFilterBuilder();
        }
       
        
    }
}
