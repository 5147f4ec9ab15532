/*
 * Contract for an alternate control that displays a decision graph model. The view builds a view
 * model from the original model and holds it. It covers node selection, edit mode, layout, zoom,
 * labels, saving and undo, cut and paste. Node selection, data, change and general event listeners
 * register on the view, while the editor calls setPopulating so that model filling is not taken as
 * an edit.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.DecGraphChoices;
import com.fairisaac.ruleviz.demo.Application;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.utils.event.EventListener;
import com.fairisaac.visualization.impl.NodeSelectionChangedListener;

import java.awt.event.KeyListener;
import java.util.List;

/**
 *
 * A Decision Graph view is an alternate way to display a Decision Graph model,
 * using a non-default control.
 *
 *
 */

public interface NdDecGraphView extends DecGraphChoices
{
	// builds a view model from the original model
    public NdDecGraphViewModel createViewModel(NdDecGraphModel originalModel);

    /**
     * The view model is normally produced by createViewModel and then attached here.
     */
    public void setViewModel(NdDecGraphViewModel _model);
    public NdDecGraphViewModel getViewModel();

    public String getViewName(); // the name of this view
    public void setOptionsItem(NdDevSimpleOptionsItem optionsItem);

	public void addKeyListener(KeyListener keyListener);

    /**
     * Redraws the view from the current state of its view model.
     */
    public void refresh();

    public void selectNode(NdDecGraphViewNode id);
    public void clearSelection();

    public void addNodeSelectionListener(NodeSelectionChangedListener listener);
    public void removeNodeSelectionListener(NodeSelectionChangedListener listener);

    public void addDataListener(EventListener listener);
    public void removeDataListener(EventListener listener);
    public boolean isEditMode();
    public void setEditMode(boolean editable);
    public boolean isCopyEnabled();
    public boolean isDeleteEnabled();
    public void addEventListener(EventListener listener);
    /** Tells the view whether its editor is filling the model, so model changes are not edits. */
    public void setPopulating(boolean populating);

	public void addChangeListener(EventListener listener);
	public void removeChangeListener(EventListener listener);

	public void layoutGraph();

    public void setEditorContext(NdEditorContext _uiContext);

    public void setReadOnly(boolean _isReadOnly);

	/**
	 * Open state of the view, expressed as an OpenSide value.
	 */
	public void setViewState(OpenSide viewState);
	public OpenSide getViewState();

    public void setLabelsVisible(boolean _visible);
    public void setSnapToGrid(boolean _flag);

    public boolean isEditable();

    /**
     * Zoom controls: fit the whole graph, step in, set an explicit factor, or return to the
     * default.
     */
    public void fitToScreen();
    public void zoomIn();
    public void setZoom(double value);
    public void resetZoom();

    public DecisionGraph getDecisionGraph2();
    public DecisionGraph getOriginalGraph();
    public Application getApplication();

    public boolean isLinkAllowed(String child1, String child2);

    /**
     * Selection is identified by a key and name pair, set and read back as strings.
     */
    public String getSelectedKey();
    public String getSelectedName();
    public void setSelection(String key, String name);

    /**
     * Returns a boolean result; _forceSaveAs is passed in alongside the editor context.
     */
    public boolean saveTo(NdEditorContext _editorContext, boolean _forceSaveAs);
    public String getFilePath();
    public String getDisplayName();
    public boolean isModified();

    public List getNodes();

    public void setFilePath(String _filePath);

    public String getLabel();
    public void setLabel(String _label);
    public String getTooltip();

    public boolean isVisible();
    public void setVisible(boolean _flag);

    /**
     * State queries used to decide whether the view is ready and whether it holds unsaved changes.
     */
    public boolean isInitialized();
    public boolean isValid();
    public boolean isDirty();
	public boolean isEnabled();

    /**
     * Editing commands applied to the current selection or edit history.
     */
    public void undo();
    public void redo();
    public void cut();
    public void paste();
}
