package com.quarilix.template.metaphor.decgraph;

import com.quarilix.devtools.decgraph.NdDecGraphHmiClientModel;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A part of a decision graph node (its condition or its actions) as a range table of the
 * client's model. The model re-targets one table at the node it edits.
 */
public abstract class NdDecGraphNodeRangeTableModel implements NdRangeTableModel {

    protected final NdDecGraphHmiClientModel model;
    protected NdDAGNodeHandle node;
    private final Map<Integer, String> descriptions = new HashMap<Integer, String>();

    protected NdDecGraphNodeRangeTableModel(NdDecGraphHmiClientModel model) {
        this.model = model;
    }

    public void setEditedDecGraphNode(NdDAGNodeHandle node) {
        this.node = node;
        descriptions.clear();
    }

    public NdDAGNodeHandle getEditedDecGraphNode() {
        return node;
    }

    public NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        List<NdRangeTableCellInfo> infos = new ArrayList<NdRangeTableCellInfo>();
        for (int row = firstRow; row <= lastRow; row++) {
            infos.add(new NdRangeTableCellInfo(getRenderingInfo(row), getEditingInfo(row), getFormatTemplatesInfo(row)));
        }
        return infos.toArray(new NdRangeTableCellInfo[infos.size()]);
    }

    public String getDescription(int row) {
        String d = descriptions.get(Integer.valueOf(row));
        return d == null ? "" : d;
    }

    /** Descriptions belong to the editing session only; the graph keeps none. */
    public void setDescription(int row, String description) {
        descriptions.put(Integer.valueOf(row), description);
    }
}
