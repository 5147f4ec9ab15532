package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.ColumnSizing;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import javax.swing.JTable;

/**
 * This class represents a view showing a decision table.
 */
public class NdDecTableInstanceEditorView
    extends NdMetaphorTableView
    implements NdMetaphorInstanceEditorView
{
    /**
     * Every column gets this default width, whatever its index.
     */
    private static final int DEFAULT_COLUMN_WIDTH = 75;

    /**
     * This policy joins a row and a column threshold to check for them in a composite way.
     */
    private class ThresholdUpdatePolicy implements ColumnSizing
    {
	private int rowThreshold;
	private int columnThreshold;

	ThresholdUpdatePolicy(int rowThreshold, int columnThreshold)
	{
	    this.rowThreshold = rowThreshold;
	    this.columnThreshold = columnThreshold;
	}

	public boolean areCellSizesCalculatedInitially()
	{
	    // Counts equal to a threshold still count as within it. Example: threshold 50 with 50 rows
	    // is within, 51 rows is over.
	    return isColumnCountOverThreshold() == false &&
		   isRowCountOverThreshold() == false;
	}

	public boolean areColumnsResizedOnRowUpdates()
	{
	    return isColumnCountOverThreshold() == false;
	}

	public boolean areRowsResizedOnColumnUpdates()
	{
	    return isRowCountOverThreshold() == false;
	}

	public boolean areColumnWidthsCalculated()
	{
	    // Column widths depend on the row count threshold, not the column threshold.
	    return areRowsResizedOnColumnUpdates();
	}

        public int getColumnDefaultWidth(int column)
        {
            return DEFAULT_COLUMN_WIDTH;
        }

        public int getColumnMinimumWidth(int column)
        {
            // Columns may shrink to 5 pixels and have no upper width limit.
            return 5;
        }

        public int getColumnMaximumWidth(int column)
        {
            return Integer.MAX_VALUE;
        }

        public int getTallestColumnInRow(int row)
        {
            return 0;
        }

        public int getWidestRowInColumn(int column)
        {
            return 0;
        }

	public boolean isTableResizable()
	{
	    return false;
	}

	private boolean isColumnCountOverThreshold()
	{
	    return getModelColumnCount() > columnThreshold;
	}

	private boolean isRowCountOverThreshold()
	{
	    return getModelRowCount() > rowThreshold;
	}
    }

    private int getModelRowCount()
    {
	NdDecTableModel model = getDecTableModel();
	// With no model both counts are 0, so the policy treats the table as within all thresholds.
	return model == null ? 0 : model.getRowCount();
    }

    private int getModelColumnCount()
    {
	NdDecTableModel model = getDecTableModel();
	return model == null ? 0 : model.getColumnCount();
    }

 	// ===========================================================================================
	// C O N S T R U C T I O N
	// ===========================================================================================

    /**
     * This is the default constructor for <code>NdDecTableInstanceEditorView</code>.
     *
     * @param context the editor context for this view
     * @param options the options
     */
    public NdDecTableInstanceEditorView(NdEditorContext context, NdDevSimpleOptionsItem options)
    {
    	super(context, options);

	    setEditOnSingleClick(false);
    	setSelectionEnabled(false);
        setCellSelectionEnabled(true);
	// With auto-resize off, columns keep their widths and wide tables scroll horizontally.
	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }


    // inherit javadoc
    public boolean isHeaderFixed() {
        // Always true, so the hosting panel uses active-view commands and forwards row header
        // keys.
        return true;
    }

    // ===========================================================================================
	// E D I T I N G
    // ===========================================================================================

    // super: Retrieves a table update policy based on thresholds
    protected ColumnSizing createTableUpdatePolicy()
    {
	NdDevSimpleOptionsItem options = getOptions();

	// Thresholds are read once per policy; changed options apply only to a newly created policy.
	int rowThreshold = options.getIntegerOption("hidden.dectable.row.threshold");
	int columnThreshold = options.getIntegerOption("hidden.dectable.column.threshold");

	return (new ThresholdUpdatePolicy(rowThreshold, columnThreshold));
    }
}
