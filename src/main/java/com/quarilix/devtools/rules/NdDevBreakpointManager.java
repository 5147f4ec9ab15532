package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.util.Vector;

/**
 * This manager keeps tracks of a list of breakpoints of certain type.
 */
public class NdDevBreakpointManager extends AbstractResourceMappingListener {

    /**
     * Kept in insertion order; every entry is expected to carry this manager's action type, see
     * accepts.
     */
    private Vector breakpoints = new Vector();
    /**
     * Non-null only while a session proxy is attached; breakpoints added meanwhile are installed
     * on it at once.
     */
    private NdRuleAgentDevProxy proxy;
    private int type;
    /**
     * Only tells the session to skip breakpoints; the list itself is kept as is.
     */
    private boolean skipAllBreakpoints;


    /**
     * Creates a breakpoint manager with given type.
     *
     * @param context
     * @param type debugger action ID.
     */
    protected NdDevBreakpointManager(NdAdvisorBuilderContext context, int type) {
        super(context);
        this.type = type;
    }


    /**
     * Returns the first breakpoint for a particular resource or null.
     */
    public BreakpointBase findBreakpoint(NdDevResource r) {
        // Field breakpoints are passed over here; findFieldBreakpoint looks those up.
        for (int i = 0; i < breakpoints.size(); i++) {
            BreakpointBase b = (BreakpointBase)breakpoints.elementAt(i);
            if (!(b instanceof FieldBreakpoint)) {
                if (b.isResource(r)){
                    return b;
                }
            }
        }
        return null;
    }


    /**
     * Returns the first field-level breakpoint for a particular resource,
     * field and line or null.
     */
    public FieldBreakpoint findFieldBreakpoint(NdDevResource resource,
            NdDevResourceField field, int line) {
        for (int i = 0; i < breakpoints.size(); i++) {
            if (breakpoints.elementAt(i) instanceof FieldBreakpoint) {
                FieldBreakpoint breakpoint =
                    (FieldBreakpoint)breakpoints.elementAt(i);
                // Resource, field and resolved line offset must all match.
                if (   breakpoint.isResource(resource)
                    && breakpoint.matchesField(field)
                    && breakpoint.getLineOffset() == line)
                return breakpoint;
            }
        }
        return null;
    }


    /**
     * Returns an array of all active breakpoints managed by this
     * manager.
     */
    synchronized public BreakpointBase[] getBreakpoints() {
        // Returns a copy, so callers may iterate while breakpoints are added or removed.
        BreakpointBase[] b = new BreakpointBase[breakpoints.size()];
        breakpoints.copyInto(b);
        return b;
    }


    /**
     * Returns a breakpoint with index <code>i</code> or null.
     */
    public BreakpointBase getBreakpoint(int i) {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        if (i>=0 && i<breakpoints.size())
            return (BreakpointBase)breakpoints.elementAt(i);
        return null;
    }


    /**
     * Gets action ID for this breakpoint manager.
     *
     * @return an integer representing the action ID
     */
    public int getType() {
        return type;
    }


    /**
     * Returns true if breakpoint matched to current action ID.
     * @returns <code>true</code> if breakpoint matched to current action ID
     */
    public boolean accepts(BreakpointBase b) {
        return (b.getAction() == type) ? true : false;
    }


    /**
     * Adds new breakpoint to the list.
     */
    private void doAddBreakpoint(BreakpointBase b, boolean fire) {
        // The flag only becomes the event's affectProxy value; an event is posted either way.
        // Listeners run later on the Swing thread.
        NdBaseObject.advAssert(accepts(b));
        breakpoints.addElement(b);
        getBreakpointChannel().fireAddedLaterWithFlag(this, b, fire);
        if (proxy != null)
            b.installBreakpoint(proxy);
    }


    /**
     * Adds new breakpoint to the list.
     */
    synchronized public void addBreakpoint(BreakpointBase b) {
        doAddBreakpoint(b, true);
    }


    /**
     * Adds new breakpoint to the list; the posted event carries a
     * <code>false</code> flag.
     */
    synchronized public void addBreakpointSilently(BreakpointBase b) {
        doAddBreakpoint(b, false);
    }


    /**
     * Removes existing breakpoint.
     */
    synchronized public void doRemoveBreakpoint(BreakpointBase b, boolean fire) {
        // The breakpoint leaves the proxy before it leaves the list. An event is posted only if it
        // was really in the list, so removing an unknown breakpoint posts nothing.
        NdBaseObject.advAssert(accepts(b));
        if (proxy != null)
            b.removeBreakpoint2(proxy);
        if (breakpoints.removeElement(b)) {
            getBreakpointChannel().fireRemovedLaterWithFlag(this, b, fire);
        }
    }


    /**
     * Removes existing breakpoint.
     */
    public void removeBreakpoint(BreakpointBase b) {
        doRemoveBreakpoint(b, true);
    }


    /**
     * Removes all breakpoints.
     */
    public void removeAllBreakpoints() {
        clearBreakpoints(true);
    }


    /**
     * Removes all breakpoints, passing the given flag to the posted events.
     */
    synchronized public void clearBreakpoints(boolean fire) {
        // Works on a copy because each removal shrinks the live list.
        Vector oldBreakpoints = (Vector)breakpoints.clone();
        for(int i=0; i<oldBreakpoints.size(); i++) {
            doRemoveBreakpoint((BreakpointBase)oldBreakpoints.elementAt(i), fire);
        }
    }


    /**
     * Returns <code>true</code> if breakpoints processing is currently turned off.
     * @return <code>true</code> if breakpoints processing is currently turned off
     */
    public boolean isSkipAllBreakpoints() {
        return skipAllBreakpoints;
    }


    /**
     * Turns breakpoint processing on or off for this session. Remote session
     * is notified when the setting changes.
     *
     * @param on <code>true</code> if breakpoint processing is turned off
     */
    public void setSkipAllBreakpoints(boolean on) {
        // Setting the current value again does nothing: no proxy call and no events.
        if (skipAllBreakpoints != on) {
            skipAllBreakpoints = on;
            if (proxy != null) {
                proxy.getExecutionScriptContext().setSkipAllBreakpointsEnabled(skipAllBreakpoints);
            }

            // send notifications for every breakpoint to provide an indication
            // of the new status
            BreakpointBase[] basePoints = getBreakpoints();
            NdDevBreakpointEventChannel channel = getBuilderContext().getBreakpointEvents();
            for (int i = 0; i<basePoints.length; i++) {
                channel.fireChangedLaterWithFlag(this, basePoints[i], false);
            }
        }
    }


    /**
     * Gets count of breakpoint maintained by this manager.
     *
     * @return an integer representing the count of maintained breakpoints
     */
    synchronized public int getBreakpointCount() {
        return breakpoints.size();
    }

    public int getCount() { return getBreakpointCount(); }

    public FieldBreakpoint findMarker(NdDevResource resource, NdDevResourceField field, int line) {
        return findFieldBreakpoint(resource, field, line);
    }

    public BreakpointBase[] getAll() { return getBreakpoints(); }

    public BreakpointBase[] toArray() { return getBreakpoints(); }

    public void add(BreakpointBase b) { addBreakpoint(b); }

    public void clear() { removeAllBreakpoints(); }

    public void toggle() { toggleBreakpoint(); }

    public boolean isActive() { return isBreakpointAtCurrentPosition(); }

    public boolean canToggle() { return isBreakableAtCurrentPosition(); }

    private NdDevSessionManager getMessageView() { return getSessionManager2(); }

    /** Works out the line a field breakpoint marks and repaints the markers. */
    private BreakpointRepainter getLineResolver() { return getSchemaManager(); }


    /**
     * Gets index of specified breakpoint or -1 if index not
     * associated with this breakpoint.
     *
     * @return int zero based index of breakpoint object.
     */
    synchronized public int indexOfBreakpoint(BreakpointBase breakpoint) {
        // A breakpoint of another action type gives -1 even if it is in the list.
        return   accepts(breakpoint)
               ? breakpoints.indexOf(breakpoint)
               : -1;
    }


    /**
     * Determines if breakpoint exists in current position.
     *
     * @return boolean True if breakpoint exists in current position
     */
    public boolean isBreakpointAtCurrentPosition() {
        // A resource-level breakpoint on the current resource decides first. After that comes a
        // selected field breakpoint, then the caret line of the focused editor.
        NdDevResource resource = getCommandManager2().getResource5();
        if (resource != null && findBreakpoint(resource) != null)
            return true;
        else {
            Component comp = getCommandManager2().getComponent();
            Object selection = getSelectionManager().getSelectedObject();
            NdDevResource editedResource = null;
            NdDevResourceField resourceField = null;

            // For any other component both stay null and the caret line is 0.
            if (comp instanceof NdDevEditorField) {
                editedResource = ((NdDevEditorField)comp).getEditedResource2();
                resourceField = ((NdDevEditorField)comp).getResourceField2();
            }
            if (selection instanceof FieldBreakpoint) {
                FieldBreakpoint bp = (FieldBreakpoint) selection;
                return findFieldBreakpoint(bp.getResource(), bp.getField(),
                        bp.getLineOffset()) != null;
            }
            else
                return findFieldBreakpoint(editedResource, resourceField,
                        getCaretLine(comp)) != null;
        }
    }


    /**
     * Predicate indicates if breakpoint can be set in current position.
     *
     * @return boolean True if breakpoint can be set in current position.
     */
    public boolean isBreakableAtCurrentPosition() {
        NdDevResource resource = getCommandManager2().getResource5();
        Component comp = getCommandManager2().getComponent();
        // Either the current resource or the focused rule text area being breakable is enough.
        boolean result1 = resource != null && resource.isBreakable();
        boolean result2 =   comp instanceof RuleSourceTextArea
                         && ((RuleSourceTextArea)comp).isBreakable();
        return result1 || result2;
    }


    /**
     * Toggles field-level breakpoint on specified resource and field.
     */
    private void toggleFieldBreakpoint( NdDevResource resource, int line,
            NdDevResourceField field, Component component) {
        FieldBreakpoint breakpoint =
         findFieldBreakpoint(resource, field, line);
        // Creates and adds a breakpoint when none matches, otherwise removes the one found.
        if (breakpoint == null) {
            breakpoint = new FieldBreakpoint(resource, line, field, component);
            breakpoint.setFullName(resource.getFullName());
            breakpoint.setAction(getType());
            addBreakpoint(breakpoint);
        }
        else
            removeBreakpoint(breakpoint);
    }


    /**
     * Returns the resolved caret line within given component, or 0 if the
     * component has no caret or the line can not be detected.
     */
    private int getCaretLine(Component comp) {
        // The raw text line is mapped through the line resolver to the line stored in field
        // breakpoints.
        int pos = 0, line = 0, res = 0;
        if (comp instanceof NdDevEditorField) {
            NdDevResource resource = ((NdDevEditorField)comp).getEditedResource2();
            if (comp instanceof RuleSourceTextArea) {
                RuleSourceTextArea text = (RuleSourceTextArea)comp;
                pos = text.getCaretPosition();
                try {
                    // If the caret offset cannot be mapped to a line, the error is shown and 0
                    // returned.
                    line = text.getLineOfOffset(pos);
                } catch (Exception ex) {
                    showException(ex);
                    return 0;
                }
                NdDevResourceField field = ((NdDevEditorField)comp).getResourceField2();
                res = getLineResolver().lineForResource(resource, field, line);
            }
        }
        return res;
    }


    /**
     * Toggles breakpoint on currently selected resource or resource field.
     */
    public void toggleBreakpoint() {
        NdDevResource resource = getCommandManager2().getResource5();
        Object selection = getSelectionManager().getSelectedObject();
        // A selected field breakpoint takes precedence over the current resource.
        if (resource != null && !(selection instanceof FieldBreakpoint)) {
            BreakpointBase breakpoint = findBreakpoint(resource);
            if (breakpoint == null) {
                breakpoint = resource.newBreakpoint();
                breakpoint.setFullName(resource.getFullName());
                breakpoint.setAction(getType());
                addBreakpoint(breakpoint);
            }
            else
                removeBreakpoint(breakpoint);
        }
        else {
            if (selection instanceof FieldBreakpoint) { // toggle the selected field breakpoint
                FieldBreakpoint bp = (FieldBreakpoint)selection;
                resource = bp.getResource();
                NdDevResourceField field = bp.getField();
                // Uses the selection's own resource, field and line, so this removes it while it
                // is still managed.
                toggleFieldBreakpoint(resource, bp.getLineOffset(), field, null);
                getLineResolver().startRepaintThread();
            }
            else { // set field breakpoint at current caret line
                getMessageView().clearMessages();
                Component comp = getCommandManager2().getComponent();
                if (comp instanceof ResourceTextArea) {
                    String content = ((ResourceTextArea)comp).getText();
                    // Empty or whitespace-only text gets no breakpoint.
                    if (content == null || content.trim().length() == 0)
                        return;
                    int line = getCaretLine(comp);
                    NdDevResourceField field = null;
                    if (comp instanceof NdDevEditorField) {
                        resource = ((NdDevEditorField)comp).getEditedResource2();
                        field = ((NdDevEditorField)comp).getResourceField2();
                    }
                    toggleFieldBreakpoint(resource, line, field, comp);
                }
            }
        }
    }


    /**
     * Installs all breakpoints on the session proxy when execution starts.
     */
    private void handleExecutionStart(SessionEvent event) {
         // A proxy is attached only when the type is 1 or the session manager is active; otherwise
         // the field ends up null.
         NdRuleAgentDevProxy proxyToAttach = null;
        if (type == 1 ||
            event.getSessionManager().isActive()) {
            refreshAllMappings();
            proxyToAttach = getBuilderContext().getSessions().getProxy();
            // The skip setting reaches the session before any breakpoint is installed.
            proxyToAttach.getExecutionScriptContext().setSkipAllBreakpointsEnabled(skipAllBreakpoints);
            // One failure stops installing the remaining breakpoints, but the proxy stays
            // recorded.
            synchronized (this) {
            proxy = proxyToAttach;
            try {
                BreakpointBase[] breakpointsArray = getBreakpoints();

                for (int i=0; i<breakpointsArray.length; i++)
                    breakpointsArray[i].installBreakpoint(proxyToAttach);
            }
            catch (Exception e) {
                showException(e);
            }
            }
        }
        // Written under the same lock that the synchronized add and remove methods hold.
        synchronized (this) {
            proxy = proxyToAttach;
        }
    }


    /**
     * Detaches the proxy from all breakpoints.
     */
    private void detachProxy() {
        // Read once so the same proxy is used for the check and for every removal.
        NdRuleAgentDevProxy proxyToDetach = proxy;
        if (proxyToDetach != null) {
            refreshAllMappings();

            BreakpointBase[] breakpointsArray = getBreakpoints();
            for (int i=0;i<breakpointsArray.length;i++)
                breakpointsArray[i].removeBreakpoint2(proxyToDetach);
        }
        synchronized (this) {
            proxy = null;
        }
    }


    public void onNdDevProjectEvent(ProjectEvent event) {
        switch (event.getId()) {
        // Detaching first takes every breakpoint off the proxy once. Clearing then runs with no
        // proxy and posts removal events flagged false.
        case ProjectEvent.EVENT_CLOSED:
            detachProxy();
            clearBreakpoints(false);
            break;
        }
    }


    public void onRuleEvent(SessionEvent event) {
        switch (event.getId()) {
        // STARTED attaches and installs; COMPLETED, ABORTED and RESET all detach.
        case SessionEvent.STARTED:
            handleExecutionStart(event);
            break;
        case SessionEvent.COMPLETED:
        case SessionEvent.ABORTED:
        case SessionEvent.RESET:
            detachProxy();
            break;
        }
    }


    /* (non-Javadoc)
     * @see com.quarilix.devtools.rules.AbstractResourceMappingListener#getMappings()
     */
    protected DevResourceEditorBase[] getMappings() {

        // Each breakpoint serves as its own resource mapping.
        return getBreakpoints();
    }


    /* (non-Javadoc)
     * @see com.quarilix.devtools.rules.AbstractResourceMappingListener#removeMapping(com.quarilix.devtools.rules.DevResourceEditorBase)
     */
    protected void removeMapping(DevResourceEditorBase mapping) {

        // Goes through the normal removal, so the proxy is updated and the event carries true.
        removeBreakpoint((BreakpointBase)mapping);
    }


    /* (non-Javadoc)
     * @see com.quarilix.devtools.rules.AbstractResourceMappingListener#refreshMapping(com.quarilix.devtools.rules.DevResourceEditorBase)
     */
    protected void refreshMapping(DevResourceEditorBase mapping) {

        // Posts a change event for later delivery on the Swing thread.
        getBreakpointChannel().fireChangedLater(this, (BreakpointBase)mapping);
    }
}
