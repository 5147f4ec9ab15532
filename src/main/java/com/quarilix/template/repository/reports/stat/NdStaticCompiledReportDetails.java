package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.reports.NdReportConfig;

import java.awt.Dimension;

/**
 * The report of a compiled project. Pictures of decision trees, decision graphs and ruleflows are
 * drawn by the builder's subclass; here a picture is not drawn and has no size (null).
 */
public class NdStaticCompiledReportDetails extends NdStaticReportDetails {
    public NdStaticCompiledReportDetails(NdPromProject project, NdReportConfig config) {
        super(project, config);
    }

    /** Draws the tree into baseName's picture; the picture's size, or null when none is drawn. */
    protected Dimension generateDecisionTreeGraph(NdDecTreeModel dectreeModel, String baseName) {
        return null;
    }

    protected Dimension generateRuleflowGraph(NdRuleflowModel flowModel, String baseName, NdPromItem item) {
        return null;
    }

    protected Dimension generateDecisionGraph(NdDecGraphModel decgraphModel, String baseName) {
        return null;
    }
}
