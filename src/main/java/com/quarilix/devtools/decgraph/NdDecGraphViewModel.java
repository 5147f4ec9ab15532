package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;

/**
 *
 * Base interface for a Decision Graph view model: an abstract API for mediating
 * different views of a Decision Graph model.
 * A view model is attached to an NdDecGraphView with setViewModel.
 *
 *
 */

public interface NdDecGraphViewModel {

    /**
     * Messages from the model go to this sink, not to any view.
     */
    public void setUiContext(MessageSink _uiContext);

	/**
	 * Loading takes the options item together with the model it reads.
	 */
	public void load(NdDecGraphModel _node, NdDevSimpleOptionsItem optionsItem);

    public NdDecGraphModel getModel();

    public void addNode(NdDecGraphViewNode _node);
    public void removeNode(NdDecGraphViewNode _node);
    /**
     * Selection is kept per node in the model, so isNodeSelected can answer without asking a view.
     */
    public void selectNodeInModel(NdDecGraphViewNode _node);
    public boolean isNodeSelected(NdDecGraphViewNode _node);
    public void deselectNode(NdDecGraphViewNode _node);
    public void clearNodes();
    public void attachView(NdDecGraphView _view);
    public boolean isAttached(NdDecGraphView _view);

    /**
     * Title, key and label are worked out for a given view, so one model can describe several
     * attached views.
     */
    public String getViewTitle(NdDecGraphView _view);
    public String getViewKey(NdDecGraphView _view);
    public String getViewLabel(NdDecGraphView _view);

    public boolean isKnownNodeName(String _name);

    public String getNodeName();

    // gets the state of the model
    public OpenSide getState2();
}
