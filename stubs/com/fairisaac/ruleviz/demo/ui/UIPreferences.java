/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui;

import com.fairisaac.ruleviz.demo.customprefuse.LevelHeaderRenderer;
import com.fairisaac.visualization.graph.ConditionStyle;

import java.awt.Color;
import java.io.File;

/** The display settings the editor hands the application; the list display uses few of them. */
public class UIPreferences
{
    private boolean horizLabelTop;
    private boolean readOnce;
    private boolean preserveOrderBetweenViews;
    private boolean useArrowheads;
    private boolean useSplines;
    private int edgeWidth = 1;
    private boolean showSegmentIDs;
    private boolean showCounts;
    private LevelHeaderRenderer.TriadLevelHeaderOptions levelHeaderStyle =
        LevelHeaderRenderer.TriadLevelHeaderOptions.LONG_NAME;
    private ConditionStyle conditionLabelStyle = ConditionStyle.REGULAR;
    private Color variableNodeFillColor;
    private Color variableNodeTextColor;
    private Color variableNodeBoundaryColor;
    private Color edgeColor;
    private Color actionNodeFillColor;
    private String highlightHow;
    private String highlightWhat;
    private boolean greaterInclusive = true;
    private File lastUsedDirectory;

    public void setHorizLabelTop(boolean value) { horizLabelTop = value; }
    public void setReadOnce(boolean value) { readOnce = value; }
    public void setPreserveOrderBetweenViews(boolean value) { preserveOrderBetweenViews = value; }
    public void setUseArrowheads(boolean value) { useArrowheads = value; }
    public void setUseSplines(boolean value) { useSplines = value; }
    public void setEdgeWidth(int value) { edgeWidth = value; }
    public void setShowSegmentIDs(boolean value) { showSegmentIDs = value; }
    public void setShowCounts(boolean value) { showCounts = value; }
    public void setLevelHeaderStyle(LevelHeaderRenderer.TriadLevelHeaderOptions value) { levelHeaderStyle = value; }
    public void setConditionLabelStyle(ConditionStyle value) { conditionLabelStyle = value; }
    public void setVariableNodeFillColor(Color value) { variableNodeFillColor = value; }
    public void setVariableNodeTextColor(Color value) { variableNodeTextColor = value; }
    public void setVariableNodeBoundaryColor(Color value) { variableNodeBoundaryColor = value; }
    public void setEdgeColor(Color value) { edgeColor = value; }
    public void setActionNodeFillColor(Color value) { actionNodeFillColor = value; }
    public void setHighlightHow(String value) { highlightHow = value; }
    public void setHighlightWhat(String value) { highlightWhat = value; }
    public void setGreaterInclusive(boolean value) { greaterInclusive = value; }
    public File getLastUsedDirectory() { return lastUsedDirectory; }
    public void setLastUsedDirectory(File value) { lastUsedDirectory = value; }
}
