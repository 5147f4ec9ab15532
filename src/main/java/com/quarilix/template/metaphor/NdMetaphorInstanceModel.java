package com.quarilix.template.metaphor;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A metaphor model that edits an instance in this process. The model keeps its content as text
 * in the valued element {@link #CONTENT_PATH} of the instance: it loads it when the instance is
 * set, and writes it back after each change, unless editing is batched between startEditing and
 * stopEditing. Each change is reported to the change listeners.
 */
public abstract class NdMetaphorInstanceModel implements NdMetaphorModel {

    /** The path of the valued element of a metaphor instance that holds the model's content. */
    public static final String CONTENT_PATH = "metaphorContent";

    private NdInstantiationElement instance;
    private String metaphorName;
    private boolean readOnly;
    private int editingDepth;
    private boolean changedWhileEditing;
    private boolean eventsEnabled = true;
    private NdPromDiffQueryResultsTargetInfo diffQueryResultsTargetInfo;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * Binds the model to an instance and loads the content the instance holds.
     */
    public void setMetaphorInstance(NdInstantiationElement instance) {
        this.instance = instance;
        if (instance instanceof NdInstantiation) {
            metaphorName = ((NdInstantiation) instance).getName();
        } else if (instance != null) {
            metaphorName = instance.getName();
        }
        String content = null;
        NdValuedInstance holder = contentHolder();
        if (holder != null) {
            content = holder.getValue();
        }
        load(content == null ? "" : content);
    }

    /** The in-process model behind this one: the model itself. */
    public NdMetaphorInstanceModel getInstanceModel() {
        return this;
    }

    public NdInstantiationElement getMetaphorInstance() {
        return instance;
    }

    /** Replaces the model's content with the given text form ("" for an empty model). */
    protected abstract void load(String content) throws NdMetaphorModelException;

    /** The text form of the model's content. */
    protected abstract String store();

    /** Checks the content; returns the problems found, none for a sound model. */
    protected abstract List<String> check();

    private NdValuedInstance contentHolder() {
        if (instance == null) {
            return null;
        }
        NdInstantiationElement e = instance.lookup(CONTENT_PATH);
        return e instanceof NdValuedInstance ? (NdValuedInstance) e : null;
    }

    /**
     * To be called after each change: writes the content back to the instance and tells the
     * listeners, or, while editing is batched, remembers that it must.
     */
    protected void modelChanged() {
        if (editingDepth > 0) {
            changedWhileEditing = true;
            return;
        }
        NdValuedInstance holder = contentHolder();
        if (holder != null) {
            holder.setValue(store());
        }
        if (eventsEnabled) {
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
                l.stateChanged(event);
            }
        }
    }

    /** Throws when the model may not be changed. */
    protected void checkWritable() throws NdMetaphorModelException {
        if (readOnly) {
            throw new NdMetaphorModelException("The metaphor " + metaphorName + " is read-only");
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void startEditing() {
        editingDepth++;
    }

    public void stopEditing() {
        if (editingDepth > 0 && --editingDepth == 0 && changedWhileEditing) {
            changedWhileEditing = false;
            modelChanged();
        }
    }

    /** Stops change reports; returns whether they were on, for enableInstantiationEvents. */
    public boolean disableInstantiationEvents() {
        boolean previous = eventsEnabled;
        eventsEnabled = false;
        return previous;
    }

    public void enableInstantiationEvents(boolean previousState) {
        eventsEnabled = previousState;
    }

    public NdMetaphorVerificationResultInfo verify() {
        List<String> problems = check();
        if (problems.isEmpty()) {
            return new NdMetaphorVerificationResultInfo("The metaphor " + getMetaphorName() + " has no errors.",
                JOptionPane.INFORMATION_MESSAGE);
        }
        StringBuilder sb = new StringBuilder();
        for (String p : problems) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(p);
        }
        return new NdMetaphorVerificationResultInfo(sb.toString(), JOptionPane.WARNING_MESSAGE);
    }

    public String getMetaphorName() {
        return metaphorName;
    }

    public void setMetaphorName(String metaphorName) throws NdMetaphorModelException {
        checkWritable();
        this.metaphorName = metaphorName;
        if (instance instanceof NdInstantiation) {
            ((NdInstantiation) instance).setName(metaphorName);
        }
        modelChanged();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isDynamicMetaphorEnabled() {
        return false;
    }

    public NdPromDiffQueryResultsTargetInfo getDiffQueryResultsTargetInfo() {
        return diffQueryResultsTargetInfo;
    }

    public void setDiffQueryResultsTargetInfo(NdPromDiffQueryResultsTargetInfo diffQueryResultsTargetInfo) {
        this.diffQueryResultsTargetInfo = diffQueryResultsTargetInfo;
    }

    /** The path of the instance in its project, as far as it is known. */
    public String getInstanceReference() {
        return instance == null ? null : instance.getDisplayPath();
    }

    public void dispose() {
        listeners.clear();
        instance = null;
    }
}
