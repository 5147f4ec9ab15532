/*
 * Decides whether clipboard, insert, delete and move commands are allowed on a decision table.
 * Sizes, layout, group counts and line optionality come from the view model, and only the paste
 * check asks the table model. Layout 0 keeps condition groups on rows, layout 1 on columns and
 * layout 2 on both; axis 0 means rows and axis 1 columns. Public checks first reject tables with
 * no groups and out-of-range positions. They then hand off to shared helpers: canRemoveRange for
 * cut and delete, and canMoveRangeForward, canMoveRangeBackward and canSlideRange for moves, all
 * classifying lines through getOptionalKind and countCellsInRange.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableTransferableCellRange;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.datatransfer.Transferable;

/**
 *
 * A decision table command support class.
 * 
 */
public class DecTableCommandSupport implements NdMetaphorTableCommandSupport {
    /**
     * Table sizes, layout, group counts and per-cell optionality are all read through this view
     * model.
     */
    private NdDecTableViewModel tableModelViewState;
    /**
     * Consulted only by canPasteCellsFromTransferable.
     */
    private NdDecTableModel tableModel;

    public DecTableCommandSupport(NdDecTableViewModel tableModelViewState, NdDecTableModel tableModel) {
        setModels(tableModelViewState, tableModel);
    }

    @Override
    public void dispose() {
        // Once both references are dropped, setModels must run again before the checks are used,
        // since they read the view model.
        this.tableModelViewState = null;
        this.tableModel = null;
    }

    @Override
    public void setModels(NdDecTableViewModel tableModelViewState, NdDecTableModel tableModel) {
        this.tableModelViewState = tableModelViewState;
        this.tableModel = tableModel;
    }

    protected final int viewRowCount() {
        return tableModelViewState.getRowCount();
    }

    protected final int conditionGroupCount() {
        if ( tableModelViewState.getTableInfo().getTableLayout() == 2 ) {
            return tableModelViewState.getTableInfo().getColumnConditionGroupCount()
                    + tableModelViewState.getTableInfo().getRowConditionGroupCount();
        } else if ( tableModelViewState.getTableInfo().getTableLayout() == 1 ) {
            return tableModelViewState.getTableInfo().getColumnConditionGroupCount();
        } else if ( tableModelViewState.getTableInfo().getTableLayout() == 0 ) {
            return tableModelViewState.getTableInfo().getRowConditionGroupCount();
        } else {
            return 0;
        }
    }

    protected final int actionGroupCount() {
        return tableModelViewState.getTableInfo().getActionGroupCount();
    }

    protected final int viewColumnCount() {
        return tableModelViewState.getColumnCount();
    }

    protected final NdDecTableInfo tableInfo() {
        return tableModelViewState.getTableInfo();
    }

    /**
     * True only when row condition, column condition and action group counts are all zero, in
     * which case most public checks refuse at once.
     */
    private boolean hasNoGroups() {
        NdDecTableInfo info = tableInfo();
        if ( info.getRowConditionGroupCount() == 0 && info.getColumnConditionGroupCount() == 0
                && info.getActionGroupCount() == 0 ) {
            return true;
        }
        return false;
    }

    /**
     * Optionality of a whole row is read from its cell in column 0, and that of a column from its
     * cell in row 0.
     */
    private boolean isRowOptionalAt(int rowIndex) {
        return tableModelViewState.getCellRenderingInfo(rowIndex, 0).isRowOptional();
    }

    private boolean isColumnOptionalAt(int columnIndex) {
        return tableModelViewState.getCellRenderingInfo(0, columnIndex).isColumnOptional();
    }

    // Axis 0 is the row axis, axis 1 the column axis
    private boolean isOptionalAt(int index, int axis) {
        if ( axis == 0 ) {
            return isRowOptionalAt(index);
        } else {
            return isColumnOptionalAt(index);
        }
    }

    /**
     * True only on the axis that holds action groups in layout 0 (rows) or layout 1 (columns), for
     * the last actionGroupCount indices; e.g. 10 rows with 3 action groups in layout 0 gives rows
     * 7, 8 and 9. Layout 2 has no action-group cells.
     */
    private boolean isActionGroupCell(int index, int axis) {
        NdDecTableInfo info = tableInfo();
        int tableType = info.getTableLayout();
        int actionGroupCount = info.getActionGroupCount();
        int axisCount = (axis == 0) ? tableModelViewState.getRowCount() : tableModelViewState
                .getColumnCount();

        boolean right_side_up_down = (axis == 0 && tableType == 0);
        boolean top_side_left_right = (axis == 1 && tableType == 1);

        if ( (right_side_up_down || top_side_left_right) && index >= axisCount - actionGroupCount ) {
            return true;
        }
        return false;
    }

    // Kinds: 0/1 required/optional condition group, 2/3 required/optional action group,
    // 4 simple line, 5 any other line
    private int getOptionalKind(int index, int axis) {
        // On the group axis of layouts 0 and 1, indices below the condition group count are
        // conditions and the rest actions; on the other axis index 0 stays kind 5 and later ones
        // are simple. Layout 2 has no action kinds: with 2 row groups, rows 0 and 1 are
        // conditions, row 2 is kind 5 and rows from 3 on are simple, while every column from the
        // column group count on is simple.
        NdDecTableInfo info = tableInfo();
        int tableLayout = info.getTableLayout();
        int rowGroupCount = info.getRowConditionGroupCount();
        int colGroupCount = info.getColumnConditionGroupCount();
        boolean isOptional = isOptionalAt(index, axis);
        int kind = 5;

        if ( tableLayout == 1 ) {
            if ( axis == 1 ) {
                if ( index < colGroupCount ) {
                    kind = isOptional ? 1 : 0;
                } else {
                    kind = isOptional ? 3 : 2;
                }
            } else if ( index > 0 ) {
                // The first simple row has index 1
                kind = 4;
            }
        } else if ( tableLayout == 0 ) {
            if ( axis == 0 ) {
                if ( index < rowGroupCount ) {
                    kind = isOptional ? 1 : 0;
                } else {
                    kind = isOptional ? 3 : 2;
                }
            } else if ( index > 0 ) {
                // The first simple column has index 1
                kind = 4;
            }
        } else if ( tableLayout == 2 ) {
            if ( (axis == 0 && index < rowGroupCount)
                    || (axis == 1 && index < colGroupCount) ) {
                kind = isOptional ? 1 : 0;
            } else if ( (axis == 0 && index > rowGroupCount)
                    || axis == 1 ) {
                kind = 4;
            }
        }
        return kind;
    }

    /**
     * Tallies from countCellsInRange: optional condition lines, optional action lines, and whether
     * every line in the range may be removed.
     */
    private class RangeCellCounts {
        public int cellCount;
        public int actionCount;
        public boolean valid;
    }

    /**
     * Matches exactly the lines getOptionalKind calls kind 4: in layout 2, rows after the row
     * group count and columns from the column group count on; in layouts 0 and 1, each index after
     * 0 on the axis without groups.
     */
    private boolean isOtherCell(int index, int axis) {

        NdDecTableInfo info = tableInfo();
        int tableType = info.getTableLayout();

        if ( tableType == 2 ) {
            if ( (axis == 0 && index > info.getRowConditionGroupCount())
                    || (axis == 1 && index >= info.getColumnConditionGroupCount()) ) {
                return true;
            }
        } else {
            if ( (axis == 0 && tableType == 1)
                    || (axis == 1 && tableType == 0) ) {
                if ( index > 0 ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A line counts only if it is optional or simple; a required group line, or in layout 2 the
     * row at noActionAt, lands in no tally, so the total falls short of length and valid turns
     * false. E.g. layout 0, rows 1 to 2, row 1 an optional condition and row 2 not optional:
     * cellCount 1, total 1 < 2, invalid.
     */
    private RangeCellCounts countCellsInRange(int fromPosition, int length, int noActionAt, int axis) {
        RangeCellCounts counts = new RangeCellCounts();
        counts.cellCount = 0;
        counts.actionCount = 0;
        counts.valid = true;
        boolean left_right = (tableInfo().getTableLayout() == 2);

        int otherCount = 0;
        for ( int index = fromPosition; index < fromPosition + length; ++index ) {
            // Callers pass the row condition group count here, which in layout 2 is the kind 5
            // row, so a range containing it is never removable.
            if ( left_right && axis == 0 && index == noActionAt ) {
                counts.valid = false;
            } else if ( isOptionalAt(index, axis) ) {
                if ( isActionGroupCell(index, axis) ) {
                    counts.actionCount++;
                } else {
                    counts.cellCount++;
                }
            } else if ( isOtherCell(index, axis) ) {
                otherCount++;
            }
        }

        if ( counts.cellCount + counts.actionCount + otherCount < length ) {
            counts.valid = false;
        }
        return counts;
    }

    /*
     * --------------------
     * Clipboard operations
     * --------------------
     */

    /**
     * Don't copy if:
     * - There are no rows and columns in the table
     * - The cell range is larger than actual table size
     */
    @Override
    public synchronized boolean canCopyCellsToTransferable(NdDecTableCellRange cellRangeToCopy) {
        // Copy needs at least one group and a range that fits the view's current row and column
        // counts; the kinds of the lines are not examined.
        if ( hasNoGroups() ) {
            return false;
        }

        // Checking against the view, not the table model
        if ( !cellRangeToCopy.isValid(viewRowCount(), viewColumnCount()) ) {
            return false;
        }
        return true;
    }

    /**
     * See canCopyCellsToTransferable for specific conditions.
     */
    @Override
    public synchronized boolean canCutCellsToTransferable(NdDecTableCellRange cellRangeToCut) throws NdMetaphorModelException {
        if ( hasNoGroups() ) {
            return false;
        }

        if ( !cellRangeToCut.isValid(viewRowCount(), viewColumnCount()) ) {
            return false;
        }

        // Range type 0 is a row range, 1 a column range
        int rangeType = cellRangeToCut.getType();
        NdDecTableCellCoordinates origin = cellRangeToCut.getOrigin();
        // A row range must also pass canDeleteRows over its Y extent and a column range
        // canDeleteColumns over its X extent; any other range type, such as 2, cannot be cut.
        if ( rangeType == 0 ) {
            return canDeleteRows(origin.getRow(), cellRangeToCut.getYExtent());
        } else if ( rangeType == 1 ) {
            return canDeleteColumns(origin.getColumn(), cellRangeToCut.getXExtent());
        }
        return false;
    }

    /**
     * Let table model determine specific lateralness criteria.
     */
    @Override
    public synchronized boolean canPasteCellsFromTransferable(Transferable rangeItemTransferable, NdDecTableCellCoordinates upperLeft,
            int axisType) throws NdMetaphorModelException {

        if ( rangeItemTransferable == null ) {
            return false;
        }

        // Each coordinate must be below the view count, so unlike the insert checks, a position
        // equal to the count is refused.
        if ( upperLeft.getRow() >= viewRowCount() || upperLeft.getColumn() >= viewColumnCount() ) {
            // Pasting beyond this view range is not allowed.
            return false;
        }

        // Past the null and bounds checks, the table model alone decides.
        return tableModel.canPasteCellsFromTransferable(rangeItemTransferable, upperLeft, axisType);
    }

    /**
     * Returns the range item only when the transferable is an NdItemSelection holding an
     * NdDecTableTransferableCellRange; anything else, null included, gives null.
     */
    private NdDecTableTransferableCellRange getTransferableRange(Transferable rangeItemTransferable) {
        if ( rangeItemTransferable instanceof NdItemSelection ) {
            NdItem item = ((NdItemSelection) rangeItemTransferable).getItem();
            if ( item instanceof NdDecTableTransferableCellRange ) {
                return (NdDecTableTransferableCellRange) item;
            }
        }
        return null;
    }

    @Override
    public NdDecTableCellCoordinates determinePasteDestinationCoordinates(Transferable rangeItemTransferable, NdDecTableCellCoordinates upperLeft) {

        // The result is upperLeft itself or upperLeft shifted by exactly one line, and the first
        // rule that applies returns at once.
        NdDecTableCellCoordinates destination = upperLeft;

        NdDecTableTransferableCellRange transferableObject = getTransferableRange(rangeItemTransferable);
        NdDecTableCellRange cellRange = null;
        if ( transferableObject != null ) {
            cellRange = transferableObject.getCellRange();
        }

        // Without a readable cell range, or for range type 2, no shift applies.
        if ( cellRange == null || cellRange.getType() == 2 ) {
            return destination;
        }

        int tableType = tableInfo().getTableLayout();
        int row = upperLeft.getRow();
        int col = upperLeft.getColumn();
        int rangeType = cellRange.getType();
        // Per-line axis types recorded in the transferable; only the values 4 and 3 are examined
        // below.
        int[] argumentIndicators = transferableObject.getAxisTypes();
        boolean onlyActions = true;

        // onlyActions stays true when every entry is 4, and also when the array is empty.
        for ( int i = 0; i < argumentIndicators.length; ++i ) {
            if ( argumentIndicators[i] != 4 ) {
                onlyActions = false;
                break;
            }
        }

        // Such a range is never pasted onto the first row/column
        if ( onlyActions ) {
            // A row range in layout 1 at row 0 moves to row 1, and a column range in layout 0 at
            // column 0 moves to column 1, matching canInsertRow and canInsertColumn, which refuse
            // position 0 there.
            if ( rangeType == 0 && tableType == 1 ) {
                if ( row == 0 ) {
                    destination = new NdDecTableCellCoordinates(row + 1, col);
                    return destination;
                }
            } else if ( rangeType == 1 && tableType == 0 ) {
                if ( col == 0 ) {
                    destination = new NdDecTableCellCoordinates(row, col + 1);
                    return destination;
                }
            }
        }

        boolean hasOptional = false;
        for ( int i = 0; i < argumentIndicators.length; ++i ) {
            if ( argumentIndicators[i] == 3 ) {
                hasOptional = true;
                break;
            }
        }

        // When any entry is 3, a column range in layout 1 or a row range in layout 0 placed on the
        // last line moves one past it. The last index is an action-group cell whenever the action
        // group count is at least 1, so the shift happens only when that count is 0; e.g. 6
        // columns and no actions turn column 5 into 6.
        if ( hasOptional ) {
            if ( rangeType == 1 && tableType == 1 ) {
                if ( col == viewColumnCount() - 1 && ! isActionGroupCell(col, 1) ) {
                    destination = new NdDecTableCellCoordinates(row, col + 1);
                    return destination;
                }
            } else if ( rangeType == 0 && tableType == 0 ) {
                if ( row == viewRowCount() - 1 && ! isActionGroupCell(row, 0) ) {
                    destination = new NdDecTableCellCoordinates(row + 1, col);
                    return destination;
                }
            }
        }

        return destination;
    }

    /*
     * -----------------------------------------
     * Copy/paste, insert/delete, move operations
     * -----------------------------------------
     */

    private boolean canRemoveRange(int start, int end, int axis) {

        // end serves as a line count: the range covers start to start + end - 1, so start 2 with
        // end 3 on a 4-line axis reaches index 4 and is refused.
        NdDecTableInfo info = tableInfo();
        int tableLayout = info.getTableLayout();
        int tableSize = (axis == 0) ? viewRowCount() : viewColumnCount();

        if ( start + end - 1 >= tableSize ) {
            return false;
        }

        int maxCount = (axis == 0) ? info.getRowConditionGroupCount() : info
                .getColumnConditionGroupCount();

        if ( (axis == 0 && tableLayout == 1)
                || (axis == 1 && tableLayout == 0) ) {
            // Do not touch the first line
            if ( start == 0 ) {
                return false;
            }
            return true;
        }

        // On the group axis of layouts 0 and 1 isOtherCell never matches, so the range is
        // removable only if every line in it is optional.
        if ( (axis == 0 && tableLayout == 0)
                || (axis == 1 && tableLayout == 1) ) {
            // Can remove if every line in the range is removable
            RangeCellCounts counts = countCellsInRange(start, end, maxCount, axis);
            if ( counts.valid ) {
                return true;
            }
            return false;
        }

        if ( tableLayout == 2 ) {
            // In layout 2 the range must first be fully removable, optional or simple lines only
            // and never the kind 5 row; then at least one simple line must remain, and the
            // optional condition lines removed must be fewer than the axis's condition groups,
            // which with zero groups on that axis never holds.
            RangeCellCounts counts = countCellsInRange(start, end, maxCount, axis);
            if ( ! counts.valid ) {
                return false;
            }

            // Simple lines start at the row group count + 1 for rows, after the kind 5 row, and at
            // the column group count for columns. With 2 row groups and 6 rows, simple rows are 3
            // to 5: deleting all three leaves 6 - 3 - 3 = 0 and is refused, deleting two leaves 1.
            int maxSimpleIndex = (axis == 0) ? info.getRowConditionGroupCount() + 1 : info
                    .getColumnConditionGroupCount();
            // If you want to delete the last simple line, then you
            // must have at least one simple line left after deletion
            if ( start + end - 1 >= maxSimpleIndex ) {
                if ( tableSize - maxSimpleIndex - end < 1 ) {
                    return false;
                }
            }

            // At least one condition group has to remain
            if ( counts.cellCount < maxCount ) {
                return true;
            }
        }
        return false;
    }

    /**
     * See canRemoveRange() for specific conditions.
     */
    @Override
    public boolean canDeleteRows(int startAt, int extent) {

        if ( hasNoGroups() ) {
            return false;
        }

        // Negative starts, ranges running past the last row and empty ranges are refused before
        // the layout rules.
        if ( startAt < 0 || startAt + extent > viewRowCount() || extent == 0 ) {
            return false;
        }

        return canRemoveRange(startAt, extent, 0);
    }

    /**
     * See canRemoveRange() for specific conditions.
     */
    @Override
    public boolean canDeleteColumns(int startAt, int extent) {

        if ( hasNoGroups() ) {
            return false;
        }

        if ( startAt < 0 || startAt + extent > viewColumnCount() || extent == 0 ) {
            return false;
        }

        return canRemoveRange(startAt, extent, 1);
    }

    @Override
    public boolean canInsertColumn(int atPosition) {

        if ( hasNoGroups() ) {
            return false;
        }

        NdDecTableInfo info = tableInfo();

        if ( atPosition > viewColumnCount() ) {
            return false;
        }

        // The position may equal the column count, which appends. Layout 1 allows no plain column
        // inserts, layout 0 any position after column 0, and layout 2 any position from the column
        // group count on.
        switch (info.getTableLayout()) {
        case 1:
            return false;
        case 0:
            // Can't add in the first column
            return (atPosition > 0);
        case 2:
            if ( atPosition >= info.getColumnConditionGroupCount() ) {
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean canInsertOptionalConditionColumn(int position) {

        if ( hasNoGroups() ) {
            return false;
        }

        NdDecTableInfo info = tableInfo();
        // Any layout but 0 allows it at positions up to and including the column group count; e.g.
        // with 2 column groups, positions 0 to 2.
        if ( info.getTableLayout() == 0 ) {
            return false;
        }

        if ( position > info.getColumnConditionGroupCount() ) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canInsertOptionalActionColumn(int position) {

        if ( hasNoGroups() ) {
            return false;
        }

        NdDecTableInfo info = tableInfo();
        if ( info.getTableLayout() == 1 ) {
            if ( position > viewColumnCount() ) {
                return false;
            }
            int conditionGroupCount = info.getColumnConditionGroupCount();
            int actionGroupCount = info.getActionGroupCount();

            // Only layout 1 gets here: with 2 condition and 3 action column groups, positions 2 to
            // 5 are accepted.
            if ( position >= conditionGroupCount && position <= conditionGroupCount + actionGroupCount ) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean canInsertRow(int position) {

        if ( hasNoGroups() ) {
            return false;
        }

        NdDecTableInfo info = tableInfo();

        if ( position > viewRowCount() ) {
            return false;
        }

        // Layout 0 allows no plain row inserts and layout 1 any position after row 0. Layout 2
        // allows only positions past the kind 5 row at the row group count, e.g. from 3 with 2 row
        // groups.
        switch (info.getTableLayout()) {
        case 0:
            return false;
        case 1:
            // Can't add in the first row
            return (position > 0);
        case 2:
            if ( position > info.getRowConditionGroupCount() ) {
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean canInsertRowAfter(int afterPosition) {
        // Inserting after the last row asks for position equal to the row count, which
        // canInsertRow accepts as an append.
        return canInsertRow(afterPosition + 1);
    }

    @Override
    public boolean canInsertOptionalConditionRow(int position) {

        if ( hasNoGroups() ) {
            return false;
        }

        NdDecTableInfo info = tableInfo();
        // Any layout but 1 allows positions up to both the view row count and the row group count.
        if ( info.getTableLayout() == 1 ) {
            return false;
        }

        if ( position > viewRowCount() ) {
            return false;
        }
        if ( position > info.getRowConditionGroupCount() ) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canInsertOptionalActionRow(int position) {

        if ( hasNoGroups() ) {
            return false;
        }

        NdDecTableInfo info = tableInfo();

        // Only layout 0 allows it, anywhere from the row group count up to the row count.
        if ( info.getTableLayout() == 0 ) {
            if ( position > viewRowCount() ) {
                return false;
            }
            if ( position < info.getRowConditionGroupCount() ) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * These name and label getters read the view model's static table info, not the table model.
     */
    @Override
    public String[] getOptionalActionNames() {
        return tableModelViewState.getStaticTableInfo().getOptionalActionNames();
    }

    @Override
    public String[] getOptionalActionLabels() {
        return tableModelViewState.getStaticTableInfo().getOptionalActionLabels();
    }

    @Override
    public String[] getOptionalRowNames() {
        return tableModelViewState.getStaticTableInfo().getOptionalRowNames();
    }

    @Override
    public String[] getOptionalRowLabels() {
        return tableModelViewState.getStaticTableInfo().getOptionalRowLabels();
    }

    @Override
    public String[] getOptionalColumnNames() {
        return tableModelViewState.getStaticTableInfo().getOptionalColumnNames();
    }

    @Override
    public String[] getOptionalColumnLabels() {
        return tableModelViewState.getStaticTableInfo().getOptionalColumnLabels();
    }

    /**
     * Maps a kind from getOptionalKind to the matching insert check; kinds 0, 2 and 5 (required
     * groups and other lines) always give false. With allowAfterLast, an optional action refused
     * at the last index is retried at the next one, the append position.
     */
    private boolean canInsertKind(int position, int axis, int kind, boolean allowAfterLast) {
        boolean canIt = false;

        switch (kind) {
        case 1:
            if ( axis == 0 ) {
                canIt = canInsertOptionalConditionRow(position);
            } else if ( axis == 1 ) {
                canIt = canInsertOptionalConditionColumn(position);
            }
            break;
        case 3:
            if ( axis == 0 ) {
                canIt = canInsertOptionalActionRow(position);
                if ( !canIt && allowAfterLast ) {
                    if ( position == viewRowCount() - 1 ) {
                        // An optional row may still follow the last row
                        canIt = canInsertOptionalActionRow(position + 1);
                    }
                }
            } else if ( axis == 1 ) {
                canIt = canInsertOptionalActionColumn(position);
                if ( !canIt && allowAfterLast ) {
                    if ( position == viewColumnCount() - 1 ) {
                        // An optional column may still follow the last column
                        canIt = canInsertOptionalActionColumn(position + 1);
                    }
                }
            }
            break;
        case 4:
            if ( axis == 0 ) {
                canIt = canInsertRow(position);
            } else if ( axis == 1 ) {
                canIt = canInsertColumn(position);
            }
            break;
        default:
            break;
        }
        return canIt;
    }

    private boolean canSlideRange(int startPosition, int length, int toPosition, int axis) {

        NdDecTableInfo info = tableInfo();
        int tableLayout = info.getTableLayout();

        // A range holding the last condition group cannot move past the condition groups
        if ( (tableLayout == 1 && axis == 1)
                || (tableLayout == 0 && axis == 0)
                || tableLayout == 2 ) {
            // E.g. with 3 groups on the axis, a range covering index 2, the last condition group,
            // may not move to position 3 or beyond.
            int maxCount = (axis == 0) ? info.getRowConditionGroupCount() : info
                    .getColumnConditionGroupCount();

            if ( startPosition <= maxCount - 1 && startPosition + length - 1 >= maxCount - 1 && toPosition >= maxCount ) {
                return false;
            }
        }

        // Each line must be insertable at toPosition as its own kind, so a single required or kind
        // 5 line blocks the whole slide.
        for ( int i = startPosition; i < startPosition + length; ++i ) {
            boolean canIt = canInsertKind(toPosition, axis, getOptionalKind(i, axis), false);

            if ( !canIt ) {
                return false;
            }
        }
        return true;
    }

    /**
     * See canSlideRange() for specific conditions.
     */
    private boolean canMoveRangeForward(int startFrom, int length, int axis) {

        // A forward move needs a line after the range: with 5 rows, startFrom 3 and length 2
        // cannot move down.
        int rowOrColumnCount = (axis == 0) ? viewRowCount() : viewColumnCount();
        if ( startFrom + length >= rowOrColumnCount ) {
            // Cannot move down/right if startFrom + length >= rowCount
            return false;
        }

        NdDecTableInfo info = tableInfo();
        int tableLayout = info.getTableLayout();

        if ( ( (tableLayout == 1) && (axis == 0) )
                || ( (tableLayout == 0) && (axis == 1) ) ) {
            // Check that we don't step on the first or the last row/column
            if ( startFrom > 0 && startFrom + length - 1 < rowOrColumnCount - 1 ) {
                return true;
            }
        } else if ( ( (tableLayout == 1) && (axis == 1) )
                || ( (tableLayout == 0) && (axis == 0) )
                || (tableLayout == 2) ) {
            // Moving forward swaps the range with the next line, so it is allowed if that line can
            // slide back to startFrom, or else if the range can slide to startFrom + length.
            boolean canIt = canSlideRange(startFrom + length, 1, startFrom, axis);
            if ( !canIt ) {
                canIt = canSlideRange(startFrom, length, startFrom + length, axis);
            }
            return canIt;
        }
        return false;
    }

    /**
     * See canSlideRange() for specific conditions.
     */
    @Override
    public boolean canMoveRowsDown(int startAt, int extent) {

        if ( hasNoGroups() ) {
            return false;
        }

        if ( startAt < 0 || startAt + extent > viewRowCount() || extent == 0 ) {
            return false;
        }

        // E.g. in layout 1 with 5 rows, rows 1 to 2 may move down but rows 0 to 1 may not.
        return canMoveRangeForward(startAt, extent, 0);
    }

    /**
     * See canSlideRange() for specific conditions.
     */
    @Override
    public boolean canMoveColumnsRight(int startAt, int extent) {

        if ( hasNoGroups() ) {
            return false;
        }

        if ( startAt < 0 || startAt + extent > viewColumnCount() || extent == 0 ) {
            return false;
        }

        return canMoveRangeForward(startAt, extent, 1);
    }

    /**
     * Callers check the upper bound; here only a line before the range is needed.
     */
    private boolean canMoveRangeBackward(int startFrom, int length, int axis) {
        if ( startFrom == 0 ) {
            // Cannot move up/left if startFrom == 0
            return false;
        }

        NdDecTableInfo info = tableInfo();
        int tableLayout = info.getTableLayout();

        if ( ( (tableLayout == 1) && (axis == 0) )
                || ( (tableLayout == 0) && (axis == 1) ) ) {
            // Check that we don't step on the first row/column
            if ( startFrom > 1 ) {
                return true;
            }
        } else if ( ( (tableLayout == 1) && (axis == 1) )
                || ( (tableLayout == 0) && (axis == 0) )
                || (tableLayout == 2) ) {
            // Mirror of the forward swap: the preceding line slides to startFrom + length, or else
            // the range slides to startFrom - 1.
            boolean canIt = canSlideRange(startFrom - 1, 1, startFrom + length, axis);
            if ( !canIt ) {
                canIt = canSlideRange(startFrom, length, startFrom - 1, axis);
            }
            return canIt;
        }
        return false;
    }

    /**
     * See canSlideRange() for specific conditions.
     */
    @Override
    public boolean canMoveRowsUp(int startAt, int extent) {

        if ( hasNoGroups() ) {
            return false;
        }

        if ( startAt < 0 || startAt + extent > viewRowCount() || extent == 0 ) {
            return false;
        }

        // E.g. in layout 1, rows 2 to 3 may move up but rows 1 to 2 may not, since row 0 would be
        // displaced.
        return canMoveRangeBackward(startAt, extent, 0);
    }

    /**
     * See canSlideRange() for specific conditions.
     */
    @Override
    public boolean canMoveColumnsLeft(int startAt, int extent) {

        if ( hasNoGroups() ) {
            return false;
        }

        if ( startAt < 0 || startAt + extent > viewColumnCount() || extent == 0 ) {
            return false;
        }

        return canMoveRangeBackward(startAt, extent, 1);
    }
}
