package com.quarilix.devtools.ui.tablefilters;

import static org.junit.Assert.assertTrue;

import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterDialogModel;
import com.quarilix.template.metaphor.dectable.tablefilters.NdTableFilterExpression;

import org.junit.Test;

public class TableFilterBuilderTest
{
    /** A custom filter "equal to (none)" on a text column keeps the cells that read "(none)". */
    @Test
    public void aTextFilterMatchesItsValueLiterally() throws Exception
    {
        NdCustomTableFilterDialogModel model = new NdCustomTableFilterDialogModel();
        model.getExpression().add(new NdTableFilterExpression("EqualTo", "(none)", null));
        assertTrue(TableFilterBuilder.build(model, "string").matches(new TableCell(0, 0, "(none)")));
    }
}
