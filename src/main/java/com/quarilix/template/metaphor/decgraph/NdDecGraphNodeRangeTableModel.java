package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdRangeTableModel;
public abstract class NdDecGraphNodeRangeTableModel implements NdRangeTableModel {
}
