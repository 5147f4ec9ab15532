package com.quarilix.devtools.aai;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.AbstractListEditor;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdFormatField;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.grids.NdCellRange;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellListener;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridColResizeHandler;
import com.quarilix.ui.grids.NdGridContentProvider;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridEvent;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Vector;

/**
   * A compound control for manipulating a list of question groups.
   * Lists the current groups with their comments and supports adding,
   * removing and reordering the list.
   */
public class NdQuestionsGroupListControl extends AbstractListEditor implements NdGridContentProvider, NdGridColResizeHandler {

    /** Title label */
    private NdLabel titleLabel;

    /** component for column headings */
    private NdLabel headerLabel;

    /** A measurement label for the column headings. */
    private NdLabel measureLabel;

    /**
       * The grid that displays one row per question group, with its name
       * and comments.
       */
    private NdGrid grid;

    /** Spare Label */
    private NdLabel spareLabel;
    /** A Label to display the question group name */
    private NdLabel nameLabel;

    /** Comments Label */
    private NdLabel commentsLabel;

    /**
       * Special label to measure column widths of text.
       * For use in the getColWidth method for rows other than header.
       */
    private NdLabel textMeasureLabel;

    /**
       * Saving the widths of the Columns in the grid
       */
    private int[] columnWidths;

    /**
       * The Advisor Builder context
       */
    private NdAdvisorBuilderContext context = null;

    /**
       * Constructs a new question group list control.
       *
       * @param context The Advisor Builder context
       */
    public NdQuestionsGroupListControl(NdAdvisorBuilderContext context)
    {
        // Set first, because parseEntry needs the context's resources.
        this.context = context;
        // Label the control
        setLabelText(NdStrings.getText("QuestionsGroupName"));

        // Setup the grid
        grid = new NdGrid();
        grid.setAllowColResize(true);
        grid.setGridColResizeHandler(this);
        // getSelectedRowIndex depends on this value. For type 4 (or 6) it reads a single selected
        // row, and for any other type it reads the first selected range.
        grid.setType(4);
        grid.setGridContentProvider(this);
        grid.addNdGridListener(new SelectionListener());

        // nameLabel and textMeasureLabel must exist before setTextStyle2 runs below, since it
        // styles both and rebinds the grid.
        nameLabel = new NdLabel();
        nameLabel.setEditable(false);
        textMeasureLabel = new NdLabel();
        textMeasureLabel.setEditable(false);

        // Comment cells are editable. A committed edit arrives as an ActionEvent, and
        // CommentEditListener copies it into the group.
        commentsLabel = new NdLabel();
        commentsLabel.setEditable(true);
        commentsLabel.setEditMode(1);

        // Add the grid to the entry components area (row entry text fields)
        addEntryComponent(grid);

        // Set the labels' style according to the default style
        this.setTextStyle2(new NdTextStyle());

        // Create the title label
        titleLabel = new NdLabel();
        titleLabel.setEditable(true);
        titleLabel.setAlignment(NdLabel.ALIGN_LEFT);

        // header text label
        headerLabel = new NdLabel();
        // Keep this styling in step with measureLabel, or the measured header sizes will not match
        // the drawn headers.
        headerLabel.setEditable(false);
        headerLabel.setForeground(NdTextStyle.getDefaultTextColor());
        headerLabel.setBackground(SystemColor.control);
        headerLabel.setFont(NdUtil.getDefaultBoldFont());
        headerLabel.setShowShadow(true);
        headerLabel.setShadowBorderStyle(3);
        headerLabel.setShadowBorderThickness(2);
        headerLabel.setAlignment(NdLabel.ALIGN_CENTER);

        // column heading text label
        measureLabel = new NdLabel();
        // Styled like headerLabel so measurements match what is drawn. It is a separate instance
        // so that measuring never changes the text of the label being painted.
        measureLabel.setEditable(false);
        measureLabel.setForeground(NdTextStyle.getDefaultTextColor());
        measureLabel.setBackground(SystemColor.control);
        measureLabel.setUseEllipses(true);
        measureLabel.setFont(NdUtil.getDefaultBoldFont());
        measureLabel.setShowShadow(true);
        measureLabel.setShadowBorderStyle(3);
        measureLabel.setShadowBorderThickness(2);
        measureLabel.setAlignment(NdLabel.ALIGN_CENTER);

        grid.addNdGridCellListener(new CommentEditListener());
    }

    protected NdAdvisorBuilderContext getContext()
    {
        return context;
    }

    /**
     * Returns the widest preferred text width in the column over all rows, or 0 for an empty list.
     * A null group or null text is measured as the sample text.
     */
    private int measureColumn(int column){
        int maxWidth = 0;
        Vector list = getItems();
        int count = list.size();
        for(int row=0 ; row<count ; row++){
            String value = null;
            NdDevAAIQuestionGroupResource group = (NdDevAAIQuestionGroupResource)list.elementAt(row);
            if( group != null){
                switch(column){
                    case 0: // question group name
                        value = group.getName();
                        break;
                    case 1: // comments
                        value = group.getComments();
                        // The comments column is never narrower than 400. Comments measuring 120
                        // still give 400.
                        maxWidth = java.lang.Math.max(maxWidth, 400);
                        break;
                }
            }else{
                value = NdStrings.getText("SampleText");
            }

            if( value != null ) textMeasureLabel.setText(value);
            else textMeasureLabel.setText(NdStrings.getText("SampleText"));
            maxWidth = java.lang.Math.max(maxWidth,textMeasureLabel.getPreferredSize().width);
        }
        return maxWidth;
    }


    /**
       * Sets the text for a grid header label appropriate for the given column
       * position in the grid.
       *
       * @param colNum The zero-based index of the column
       * @param lbl The header label to setText()
       */
    private void setHeaderText(int colNum, NdLabel lbl)
    {

        // The header labels are shared, so the text is reset first and a column other than 0 or 1
        // cannot keep an earlier header.
        lbl.setText(NdStrings.getText("EMPTY"));

        if (colNum == 0)
        {
            // Group name
            lbl.setText(NdStrings.getText("QuestionsGroupName"));
        }else if (colNum == 1)
        {
            // Group prompt
            lbl.setText(NdStrings.getText("QuestionsGroupPrompt"));
        }
    }

    /**
       * Causes the row to be selected
       *
       * @param rownum The zero-based row index to select
       */
    private void selectRow(int rownum)
    {
        // Deselecting first leaves exactly one selected row.
        grid.deselectAll();
        grid.selectRow(rownum);
    }

    private int getSelectedRowIndex()
    {
        // -1 means no row is selected.
        int rownum = -1;
        int type = grid.getType();

        if (type == 4 || type == 6)
            rownum = grid.getSelectedRow();
        else
        {
            NdCellRange[] ranges = grid.getSelectedRanges();

            if (ranges != null && ranges.length > 0)
            {
                // The first selected row is the one above which
                // we will add new question group rows
                rownum = ranges[0].getFirstRow();
            }
        }
        return rownum;
    }


    /**
       * This listener listens for the selection or de-selection of rows in the
       * question group grid.  If any items are currently selected, the 'Remove'
       * button is enabled, otherwise it is disabled.
       */
    private class SelectionListener implements com.quarilix.ui.grids.NdGridListener, java.io.Serializable {

        /**
           * Updates the remove button when the row selection changes.
           *
           * @param evt The grid event
           */
        @Override
        public void onGridEvent(NdGridEvent evt) {
            switch( evt.getID() ){

                case NdGridEvent.SELECT:
                    // Only events on data rows (row type 1) update the buttons. Remove is enabled
                    // exactly when a row is selected.
                    if(evt.getRowType() == 1 ){
                        if( getSelectedRowIndex() >= 0 ){
                            setRemoveEnabled(true);
                            if( hasArrowPanel() ){
                                setArrowPanelEnabled(true);
                            }
                        }else{
                            setRemoveEnabled(false);
                            if( hasArrowPanel() ){
                                setArrowPanelEnabled(false);
                            }
                        }
                    }
                    break;
            }// End switch..
        }
    }

    private class CommentEditListener implements NdGridCellListener, java.io.Serializable {

        /**
           * Invoked when a cell event occurs.
           *
           * @param pos The grid cell position
           * @param evt The pertinent event
           */
        @Override
        public void onCellEvent(NdGridCellPos pos, java.awt.AWTEvent evt) {
            // Only committed edits, which arrive as ActionEvents, are saved.
            if (! (evt instanceof java.awt.event.ActionEvent))
                return;

            switch( evt.getID() ){
                case java.awt.event.ActionEvent.ACTION_PERFORMED:
                    int rowType = pos.getRowType();
                    int colType = pos.getColType();
                    // Only the comments column of data rows is written back. Names are not
                    // editable in the grid.
                    if( rowType == 1 &&
                            colType == 1 && pos.getColIndex() == 1 ){
                        int rowIndex = pos.getRowIndex();
                        if (rowIndex >= 0){
                            // The source is the shared comments label, and its text is stored on
                            // the group at that row.
                            String str = ((NdLabel)evt.getSource()).getText();
                            ((NdDevAAIQuestionGroupResource) getItemAt(rowIndex)).setComments(str);
                        }
                    }
                    break;
            }
        }

    }

    /**
       * Returns the current text style associated with this list.
       *
       * @return The text style
       */
    public synchronized NdTextStyle getTextStyle()
    {
        // Builds a new style object on each call. Changing it has no effect until it is passed to
        // setTextStyle2.
        NdTextStyle retval = new NdTextStyle();

        retval.setFont(getFont());
        retval.setTextColor(getForeground());
        retval.setTextBgColor(getBackground());
        retval.setTextHighlightColor(textMeasureLabel.getSelectForeground());
        retval.setTextHighlightBgColor(textMeasureLabel.getSelectBackground());
        return retval;
    }

    /**
       * Sets the text style object which controls how the list of items
       * is displayed.
       *
       * @param textStyle The text style object to set
       */
    public synchronized void setTextStyle2(NdTextStyle textStyle)
    {
        // Set the fonts
        Font f = textStyle.getFont();
        setFont(f);
        nameLabel.setFont(f);
        // The measuring label uses the row font so that measured heights and widths match the
        // drawn rows.
        textMeasureLabel.setFont(f);

        // Set the foregrounds
        Color color = textStyle.getTextColor();
        nameLabel.setForeground(color);
        textMeasureLabel.setForeground(color);

        // Set the backgrounds
        color = textStyle.getTextBgColor();
        nameLabel.setBackground(color);
        textMeasureLabel.setBackground(color);

        // Set the selected foregrounds
        color = textStyle.getTextHighlightColor();;
        nameLabel.setSelectForeground(color);
        textMeasureLabel.setSelectForeground(color);

        // Set the selected backgrounds
        color = textStyle.getTextHighlightBgColor();
        nameLabel.setSelectBackground(color);
        textMeasureLabel.setSelectBackground(color);

        // Now pass the textStyle onto the entry field
        if( getEntryField() instanceof NdTextField ){
            ((NdTextField)getEntryField()).setTextStyle(textStyle);
        }else if( getEntryField() instanceof NdFormatField ){
            ((NdFormatField)getEntryField()).setTextStyle(textStyle);
        }

        // Rebinds so the grid redraws with the new style.
        onItemsChanged();
    }

    /**
       * Called to process a change in the grid model items
       * This method should be overriden to handle regeneration of data
       * that is affected by item changes (e.g. column widths)
       */
    @Override
    public void onItemsChanged(){
        grid.bind();
    }

    /**
       * Creates a new question group from the user input, using the input
       * as its name when it is not null.
       *
       * @param userInput User input
       * @return Resulting question group resource object
       */
    @Override
    public Object parseEntry(String userInput)
    {
        // The group belongs to the context's resources. A null input leaves the name unset.
        NdDevAAIQuestionGroupResource group = new NdDevAAIQuestionGroupResource(getContext().getResources());
        if( userInput != null ){
            group.setName(userInput);
        }
        return group;
    }

    /**
       * Moves the selected item up one position in the list.
       */
    @Override
    public void moveUp()
    {

        int rowpos = getSelectedRowIndex();
        // Row 0 and "no selection" (-1) cannot move up.
        if( rowpos > 0 )
        {
            Object obj = getItemAt(rowpos);
            // Remove, then insert one slot higher. With A,B,C and B selected, removing gives A,C
            // and inserting at 0 gives B,A,C.
            removeItemAt(rowpos);
            insertItem(obj,rowpos-1);
            // Select the row
            selectRow(rowpos-1);
        }
    }

    /**
       * Moves the selected item down one position in the list.
       */
    @Override
    public void moveDown()
    {

        int rowpos = getSelectedRowIndex();
        if( rowpos >= 0 && rowpos < (getItemCount()-1) )
        {
            Object obj = getItemAt(rowpos);
            // With A,B,C and B selected, removing gives A,C and inserting at 2 gives A,C,B.
            removeItemAt(rowpos);
            insertItem(obj,rowpos+1);
            // Select the row
            selectRow(rowpos+1);
        }
    }

    /**
       * This method causes the selected row to be removed from the list.
       */
    @Override
    public void removeSelectedItem()
    {

        int listpos = getSelectedRowIndex();
        if( listpos >= 0 )
        {
            Object item = getItems().elementAt(listpos);
            // Remove the item from the list
            removeItem(item);
        }
    }

    /**
       * Adds the parsed item to the list.  The item is inserted at the
       * selected row, or appended when no row is selected.
       *
       * @param item Input Item
       */
    @Override
    public synchronized void addParsedItem( Object item )
    {
        // The new item goes above the selected row, which shifts down by one. With row 2 selected,
        // the new item becomes row 2 and the old one row 3.
        int listpos = getSelectedRowIndex();
        if( listpos >= 0 )
        {
            insertItem(item,listpos);
        }
        else
            addItem(item);
    }

    @Override
    public boolean isRejected(Object item){
        // Groups with an empty name are rejected. Every item must be a question group for this
        // cast to hold.
        return( ((NdDevAAIQuestionGroupResource)item).getName().length() < 1 );
    }

    /**
       * Converts the list of items currently contained in the list
       * to a question group array.
       *
       * @return The list of question groups
       */
    @Override
    public synchronized Object[] toArray()
    {
        Vector list = getItems();
        // The array's runtime type is the group type, so callers can cast the result to a group
        // array.
        NdDevAAIQuestionGroupResource[] retval = new NdDevAAIQuestionGroupResource[list.size()];
        list.copyInto(retval);
        return retval;
    }

    /**
       * Returns the row/col dimensions of the grid.  The number of rows
       * will match the number of question groups in the list.  The number
       * of columns will always be 2.
       *
       * @return The row/col dimensions
       */
    @Override
    public NdGridDimension getGridDimension()
    {
        int rows = getItemCount();
        return new NdGridDimension(1, rows, 2);
    }

    /**
       * Returns a singleton AWT component to draw a cell of the grid for
       * the given cell position.
       *
       * @param cellpos The row/col position of the cell to return; either data cell (zero-based),
       * or headers
       * @param dst The destination info describing the cell to retrieve
       * @return The component for the cell in the given position
       */
    @Override
    public java.awt.Component getCellComponent(NdGridCellPos cellpos, NdGridCellInfo dst)
    {
        // If the row type is ROWS, then we are drawing the data cells.
        // If the row type is HEADER, then we are drawing the header cells.
        java.awt.Component retval = null;

        // The labels are shared, so each call overwrites their text. Rows past the end, and row
        // types other than 0 and 1, return null.
        if (cellpos.getRowType() == 1)
        {
            int row = cellpos.getRowIndex();
            if (getItemCount() >= 1 && row < getItemCount())
            {
                // Retrieve the column
                int col = cellpos.getColIndex();

                // Get the underlying object for this row
                NdDevAAIQuestionGroupResource group = (NdDevAAIQuestionGroupResource)getItemAt(row);

                // Branch on the column
                switch (col)
                {
                    case 0:
                        String str = group.getName();
                        nameLabel.setText(str);
                        retval = nameLabel;
                        break;

                    case 1:
                        str = group.getComments();
                        // Null comments are shown as empty text.
                        commentsLabel.setText( (str != null) ? str : "" );
                        retval = commentsLabel;
                        break;
                }
            }
        }
        else if( cellpos.getRowType() == 0)
        {
            // We are drawing the header cell so use a label
            int col = cellpos.getColIndex();

            // Return the header label
            retval = headerLabel;

            // Set the text appropriately
            setHeaderText(col, headerLabel);
        }
        return retval;
    }

    /**
       * Returns the height of the specified zero-based row in pixels.
       *
       * @param rowpos The zero-based position of the row
       * @return The height of the row
       */
    @Override
    public int getRowHeight(NdGridRowPos rowpos)
    {
        int result = 0;
        if( rowpos.getRowType() == 0){
            // Retrieve the header measurements using the "measureLabel"
            // as the measurement component.
            setHeaderText( 0, measureLabel);
            int height = measureLabel.getPreferredSize().height;

            setHeaderText( 1, measureLabel);
            // The header row is as tall as the taller of the two header texts.
            result = java.lang.Math.max(height,measureLabel.getPreferredSize().height);
        }else if( rowpos.getRowType() == 1 ){
            // Data row height is measured from the name only, never from the comments.
            NdDevAAIQuestionGroupResource item = (NdDevAAIQuestionGroupResource)getItemAt(rowpos.getRowIndex());
            String str = null;
            if( item != null ){
                str = item.getName();
            }else{
                str = NdStrings.getText("SampleText");
            }

            if( str != null ) textMeasureLabel.setText(str);
            else textMeasureLabel.setText(NdStrings.getText("SampleText"));
            result = textMeasureLabel.getPreferredSize().height;
        }
        return result;
    }

    /**
       * Returns the width of the specified zero-based column in pixels.
       *
       * @param colpos The zero-based position of the column
       * @return The width of the column
       */
    @Override
    public synchronized int getColWidth(NdGridColPos colpos)
    {
        // Widths are measured once, on first request, and then kept. Later changes to items or
        // style do not re-measure them.
        if( columnWidths==null ) computeColumnWidths();
        return columnWidths[colpos.getColIndex()];
    }

    private void computeColumnWidths(){

        columnWidths = new int[2];
        // Compute the largest measurements for each column, including
        // their headers.

        for (int i=0 ; i<columnWidths.length ; i++){
            // Width is the larger of the content width and the header width. Names up to 150 with
            // a 90-wide header give 150.
            columnWidths[i] = measureColumn(i);
            // Be sure to check the header text
            setHeaderText(i, measureLabel);
            Dimension d = measureLabel.getPreferredSize();
            columnWidths[i] = java.lang.Math.max(columnWidths[i], d.width);
        }
    }

    /**
       * Sets the width of the specified zero-based column in pixels,
       * with a minimum of 20.
       *
       * @param colpos The zero-based position of the column
       * @param width The width of of the column to set
       */
    @Override
    public synchronized void setColWidth(NdGridColPos colpos, int width)
    {
        // Measuring first gives the other column its measured width instead of 0.
        if( columnWidths==null ) computeColumnWidths();
        // Widths below 20 are raised to 20, so a drag to 5 stores 20.
        width = java.lang.Math.max(width, 20);
        int col = colpos.getColIndex();
        if( columnWidths[col] != width )
        {
            columnWidths[col] = width;
        }
    }


} // end of NdQuestionsGroupListControl
