package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.template.metaphor.dectable.tablefilters.NdTableFilterExpression;

/**
 * Gives a representation of the filter expression in human readable form.
 */
public interface ExpressionFormatter {
   /**
    * Gives a representation of the filter expression in human readable form
    *
    * @param filterExpression the filter expression
    * @return a string
    */
   public String format(NdTableFilterExpression filterExpression);
}
