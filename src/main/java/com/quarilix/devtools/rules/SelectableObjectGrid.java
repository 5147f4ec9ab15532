/*
 * Base grid for builder views whose rows map to objects. It exposes the selected row's object
 * through ItemSelectable and fires SELECTED item events when selectRow picks a row with a non-null
 * object. Subclasses supply the row-to-object mapping. All AWT events are dropped while the
 * builder's sessions report an active session. Runtime exceptions from event processing, or
 * reported through the grid's exception handler, are shown through the builder's query manager.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.system.NdRuntimeExceptionHandler;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridSizer;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class SelectableObjectGrid extends NdGrid implements ItemSelectable, CommandMarker {
    /**
     * Shows the exception through the query manager and ignores the failed runnable, so nothing is
     * retried.
     */
    private class GridExceptionHandler implements NdRuntimeExceptionHandler {
        @Override
        public void handleRuntimeException(RuntimeException ex, Runnable failedRunnable) {
            getBuilderContext().getQueryManager().showException(ex);
        }
    }

    private NdAdvisorBuilderContext builderContext;
    private NdRuntimeExceptionHandler exceptionHandler;
    /**
     * AWTEventMulticaster chain of item listeners; it is null while none are registered, and being
     * transient it is not serialised.
     */
    private transient ItemListener itemListener;

    protected abstract Object getRowObject(int anRow);

    @Override
    protected NdRuntimeExceptionHandler getRuntimeExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    protected void processEvent(AWTEvent e) {
        try {
            // Every event type, mouse and keyboard included, is swallowed while a session is
            // active, which leaves the grid inert.
            if (getBuilderContext().getSessions().isSessionActive())
                return;
            super.processEvent(e);
        } catch (RuntimeException ne) {
            getBuilderContext().getQueryManager().showException(ne);
        }
    }

    @Override
    public Object[] getSelectedObjects() {
        int selectedRow = getSelectedRow();
        // Row -1 means no selection and yields null rather than an empty array; otherwise the
        // array holds exactly one object.
        if (selectedRow != -1) {
            Object result[] = new Object[1];
            result[0] = getRowObject(selectedRow);
            return result;
        }
        return null;
    }

    @Override
    public void selectRow(int anRowNo) {
        super.selectRow(anRowNo);
        Object row = getRowObject(anRowNo);
        // The row is still selected visually when its object is null, but listeners are not
        // notified.
        if (row != null)
            fireSelection(row);
    }

    protected void fireItemEvent(ItemEvent anEvent) {
        if (itemListener != null)
            itemListener.itemStateChanged(anEvent);
    }

    protected void fireSelection(Object anItem) {
        // ITEM_FIRST has the same value as ITEM_STATE_CHANGED, so listeners receive an ordinary
        // state-changed event with the row object as the item.
        fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_FIRST, anItem, ItemEvent.SELECTED));
    }

    @Override
    public synchronized void addItemListener(ItemListener l) {
        // AWTEventMulticaster builds an immutable chain, so fireItemEvent can call the current
        // chain without locking.
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    @Override
    public synchronized void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    /**
     * Empty hook that subclasses may override; the constructor does not call it.
     */
    public void initialize() {
    }

    protected SelectableObjectGrid(NdAdvisorBuilderContext abuilderContext) {
        super();

        builderContext = abuilderContext;
        exceptionHandler = new GridExceptionHandler();

        setBackground(RuleResourceBase.textBackground);
        setBlankColor(RuleResourceBase.textBackground);
        setType(4);

        // The sizer is attached as a behaviour and then set to allow column resizing but not row
        // resizing, with smooth drawing off.
        NdGridSizer sizer = new NdGridSizer();
        addBehavior(sizer);
        sizer.setSmoothDrawing(false);
        sizer.setAllowColumnResize(true);
        sizer.setAllowRowResize(false);
    }

    protected NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }

}
