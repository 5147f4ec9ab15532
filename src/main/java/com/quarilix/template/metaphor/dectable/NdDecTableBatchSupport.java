/*
 * Gathers mutable subclasses of the decision table info types, each adding one setter per field. A
 * model can build an info step by step and then hand it out under its supertype. The setters write
 * the supertypes' protected fields directly and check nothing: counts and layouts are stored as
 * given, and arrays are kept by reference. CellInfoProvider.computeCellInfo fills the cell
 * variant, setting the rendering, editing and templates infos in that order, and records a model
 * exception instead when one is raised part way through.
 */
package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

/**
 * Info objects that a model fills field by field while it computes a table or a batch of cells.
 */
public class NdDecTableBatchSupport {

    /**
     * Private, so the class only holds the nested types and is never instantiated.
     */
    private NdDecTableBatchSupport() {
    }

    /**
     * Filled by a model while it computes a table's shape; setException records a failure on the
     * info itself rather than throwing it.
     */
    public static class NdDecTableMutableInfo extends NdDecTableInfo {

        public void setTableLayout(int tableLayout) {
            this.tableLayout = tableLayout;
        }

        public void setRowConditionGroupCount(int count) {
            this.rowConditionGroupCount = count;
        }

        public void setColumnConditionGroupCount(int count) {
            this.columnConditionGroupCount = count;
        }

        public void setActionGroupCount(int count) {
            this.actionGroupCount = count;
        }

        public void setRowConditionValueCount(int count) {
            this.rowConditionValueCount = count;
        }

        public void setColumnConditionValueCount(int count) {
            this.columnConditionValueCount = count;
        }

        public void setHeaderRowCount(int count) {
            this.headerRowCount = count;
        }

        public void setHeaderColumnCount(int count) {
            this.headerColumnCount = count;
        }

        /**
         * These flags are stored independently of the group counts set above, and nothing here
         * keeps the two consistent.
         */
        public void setDynamicActionCellGroup(boolean dynamic) {
            this.dynamicActionCellGroup = dynamic;
        }

        public void setDynamicConditionCellGroup(boolean dynamic) {
            this.dynamicConditionCellGroup = dynamic;
        }

        public void setRuleIdVisible(boolean visible) {
            this.ruleIdVisible = visible;
        }

        public void setRuleIdEditable(boolean editable) {
            this.ruleIdEditable = editable;
        }

        public void setException(NdMetaphorModelException exception) {
            this.exception = exception;
        }
    }

    /**
     * Names and labels are set through separate calls, so nothing here makes each names array as
     * long as its labels array.
     */
    public static class NdDecTableMutableOptionalAxesInfo extends NdDecTableOptionalAxesInfo {

        public void setOptionalRowNames(String[] names) {
            this.optionalRowNames = names;
        }

        public void setOptionalRowLabels(String[] labels) {
            this.optionalRowLabels = labels;
        }

        public void setOptionalColumnNames(String[] names) {
            this.optionalColumnNames = names;
        }

        public void setOptionalColumnLabels(String[] labels) {
            this.optionalColumnLabels = labels;
        }

        public void setOptionalActionNames(String[] names) {
            this.optionalActionNames = names;
        }

        public void setOptionalActionLabels(String[] labels) {
            this.optionalActionLabels = labels;
        }
    }

    /**
     * When computeCellInfo catches an exception, infos set before the failure stay and later ones
     * are never set, so a cell with an exception may hold some infos and lack others.
     */
    public static class NdDecTableMutableCellInfo extends NdDecTableCellInfo {

        public void setRenderingInfo(NdRangeTableCellRenderingInfo renderingInfo) {
            this.renderingInfo = renderingInfo;
        }

        public void setEditingInfo(NdRangeTableCellEditingInfo editingInfo) {
            this.editingInfo = editingInfo;
        }

        public void setTemplatesInfo(NdRangeTableCellTemplatesInfo templatesInfo) {
            this.templatesInfo = templatesInfo;
        }

        public void setException(NdMetaphorModelException exception) {
            this.exception = exception;
        }
    }
}
