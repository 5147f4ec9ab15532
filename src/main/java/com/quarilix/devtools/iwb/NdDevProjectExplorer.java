package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdIDevProjectExplorer;
import com.quarilix.devtools.dnd.NdDevDragContainer;
import com.quarilix.devtools.dnd.NdDevDropContainer;
import com.quarilix.devtools.dnd.NdDragImplementationNotFoundException;
import com.quarilix.devtools.dnd.NdDragListener;
import com.quarilix.devtools.dnd.NdDragListenerFactory;
import com.quarilix.devtools.rules.ExplorerTree;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.ui.NdEditableContainer;

import java.awt.Frame;

public class NdDevProjectExplorer extends ExplorerTree implements NdEditableContainer, NdIDevProjectExplorer, NdDevDragContainer {
    private boolean dragStarted;
    private NdDragListener dragListener;
    private int displayMode;
    /**
     * Set from the includeCore constructor argument; when true, bind does nothing.
     */
    private final boolean bindDisabled;

    /**
     * Constructors without a display mode use 0, and those without includeCore use false.
     */
    NdDevProjectExplorer(NdAdvisorBuilderContext context, boolean includeCore) {
        this(context, 0, includeCore);
    }

    public NdDevProjectExplorer(NdAdvisorBuilderContext context) {
        this(context, 0, false);
    }

    NdDevProjectExplorer(NdAdvisorBuilderContext context, int displayMode, boolean includeCore) {
        super(context);
        this.displayMode = displayMode;
        this.bindDisabled = includeCore;
        // The model gets the same display mode that getDisplayMode reports, and this class never
        // changes it afterwards.
        setExplorerModel(new NdDevProjectExplorerModel(context, this, displayMode));
        installDragListener();
    }

    public NdDevProjectExplorer(NdAdvisorBuilderContext context, int displayMode) {
        this(context, displayMode, false);
    }

    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    /** The rows the tree shows now, as the last bind laid them out. */
    @Override
    public int getRowCount() {
        return callGetGridDimension().getBodyRows();
    }

    @Override
    public void bind() {
        if (bindDisabled) {
            return;
        }
        super.bind();
    }

    /**
     * Returns <code>true</code> if a drag&drop operation is in progress.
     *
     * @return A <code>boolean</code> value.
     */
    @Override
    public boolean hasDragStarted() {
        return dragStarted;
    }

    /**
     * Sets the drag&drop in progress state for this container.
     *
     * @param dragStarted Specifies whether drag&drop is in progress.
     */
    @Override
    public void setDragStarted(boolean dragStarted) {
        this.dragStarted = dragStarted;
    }

    /**
     * Returns the <code>NdDevDropContainer</code> which can be used as a drop target for the current drag&drop operation.
     *
     * @return A <code>NdDevDropContainer</code> instance or <code>null</code> if no suitable drop target exists.
     */
    @Override
    public NdDevDropContainer getAllowedDropTraget() {
        // A drop target exists only when the builder frame is the main frame and its active editor
        // is a drop container. In every other case the result is null.
        NdDevResourceEditor editor = null;
        Frame builderFrame = getBuilderContext10().getTreeModel().getBuilderFrame();
        if (builderFrame == getBuilderContext10().getMainFrame()) {
            editor = getBuilderContext10().getTreeModel().getActiveEditor();
            if (!(editor instanceof NdDevDropContainer)) {
                return null;
            }
        } else {
            builderFrame.getComponent(0);
        }
        return (NdDevDropContainer) editor;
    }

    /**
     * Performs cleanup on the explorer tree, releasing all resources.
     */
    @Override
    public void dispose() {
        super.dispose();
        // The listener is removed after super.dispose, and the field is cleared so it is no longer
        // referenced.
        NdDragListenerFactory.removeDragListener(dragListener);
        dragListener = null;
    }

    /**
     * Creates an instance of a <code>NdDragListener</code> implementation specific to this drag container.
     */
    private void installDragListener() {
        try {
            // If the factory has no implementation for this container, dragListener stays null and
            // the tree offers no drag support.
            dragListener = NdDragListenerFactory.createDragListenerFor(this);
        } catch (NdDragImplementationNotFoundException e) {
            // drag & drop is not available
        }
    }
}
