/*
 * A hosting panel that holds a decision-tree editor view. The constructor sets the popup commands
 * and builds the toolbar list, adding "Print" in standalone RMA mode and "Verify" when a system
 * property enables it. createView builds an inner view that reports the panel's applet and
 * registers it with the component tracker. attachListeners and disposeView add and remove the same
 * mouse, view and change listeners as a pair. One inner listener refreshes all commands on any
 * view event or model change.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.util.NdSystemProperties;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Font;

/**
 * Hosting panel for a dec-tree editor view.
 */
public class NdDecTreeHostingPanel extends NdMetaphorHostingPanel implements NdDecTreeCommandNames {

    /** Base toolbar commands */
    private static String[] baseToolbarCommands = new String[] {};

    /** Default font from the options */
    private Font defaultFont;

    /**
     * Set in attachListeners and used again in disposeView, so the very instance that was added is
     * the one removed.
     */
    private ViewChangeListener viewChangeListener;

    /**
     * View and change listener attached to the dec-tree view; updates all
     * commands on every event.
     */
    private class ViewChangeListener implements NdDecTreeViewListener, NdMetaphorChangeListener {
        
        @Override
        public void onViewEvent(NdDecTreeViewEvent event) {
            // Event details are ignored; any view event refreshes every command.
            updateAllCommands();
        }

        @Override
        public void metaphorChanged() {
            updateAllCommands();
        }
    }

    public NdDecTreeHostingPanel(
            NdMetaphorModel model,
            NdEditorContext editorContext,
            NdDevSimpleOptionsItem options,
            int toolbarConfig,
            int viewConfig,
            boolean showInsets,
            boolean showDebugInfo) {

        super(model, editorContext, options,
                toolbarConfig, viewConfig, showInsets, showDebugInfo);

        // Get hinted resources
        this.defaultFont = options.getFontOption("dectable.font.default");
        // Also add metaphor-lib specific popup commands
        setPopupCommands(NdDecTreeInstanceEditorView.POPUP_COMMAND_NAMES);

        // baseToolbarCommands is empty, so standalone mode gives {"Print"} and otherwise the list
        // is empty. Outside standalone mode this variable refers to the static array itself.
        String[] localToolbarCommands = null;
        if (getEditorContext().isInStandaloneRMA()) {
            localToolbarCommands = new String[baseToolbarCommands.length + 1];
            System.arraycopy(baseToolbarCommands, 0, localToolbarCommands, 0, baseToolbarCommands.length);
            System.arraycopy(new String[] { "Print" },
                    0, localToolbarCommands, baseToolbarCommands.length, 1 );
        } else {
            localToolbarCommands = baseToolbarCommands;
        }

        if (NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
            // The copy into a new array leaves the static array unchanged. For example, standalone
            // mode ends as {"Print","Verify"}, and non-standalone mode as {"Verify"}.
            String[] tmp = new String[localToolbarCommands.length + 1];
            System.arraycopy(localToolbarCommands, 0, tmp, 0, localToolbarCommands.length);
            System.arraycopy(new String[] { "Verify" },
                    0, tmp, localToolbarCommands.length, 1 );
            localToolbarCommands = tmp;
        }

        setToolbarCommands(localToolbarCommands);

    }

    @Override
    protected Font getMetaphorNormalFont() {
        // The view's normal font is read from the options on each call, not cached in a field.
        return getOptions().getFontOption("dectree.font.default");
    }

    @Override
    protected String getMetaphorTypeName() {
        return NdStrings.getString("DecisionTree");
    }

    @Override
    protected String getShowNameFieldOption() {
        return "dectree.show.name.field";
    }

    @Override
    protected NdMetaphorInstanceEditorView createView(
            NdEditorContext editorContext, NdDevSimpleOptionsItem options, boolean persistViewProperties) {
        // The view is an inner-class instance, so it can reach this panel for its parent applet.
        PanelEditorView editorView = new PanelEditorView(editorContext, options);
        // Track the view component
        getComponentTracker().registerRecursively(editorView);

        return editorView;
    }

    @Override
    protected void attachListeners(NdMetaphorInstanceEditorView view) {
        // This cast relies on createView having produced an NdDecTreeInstanceEditorView subclass.
        NdDecTreeInstanceEditorView mainView = (NdDecTreeInstanceEditorView) view;
        // Each attach creates a new listener, which replaces the field that disposeView reads.
        this.viewChangeListener = new ViewChangeListener();
        mainView.addMouseListener(getMouseListener());
        mainView.addViewListener(viewChangeListener);
        mainView.addChangeListener(viewChangeListener);
    }

    @Override
    protected void disposeView(NdMetaphorInstanceEditorView view) {
        NdDecTreeInstanceEditorView mainView = (NdDecTreeInstanceEditorView) view;
        mainView.removeMouseListener(getMouseListener());
        getComponentTracker().unregisterRecursively(mainView);
        mainView.removeViewListener(viewChangeListener);
        mainView.removeChangeListener(viewChangeListener);
        // The view is released only after all listeners have been removed and it has been
        // unregistered.
        mainView.releaseView();
    }

    @Override
    protected Component getHostedComponent(NdMetaphorInstanceEditorView view) {
        return super.getHostedComponent(view);
    }

    @Override
    public void addMetaphorChangeListener(NdMetaphorChangeListener evl) {
        NdDecTreeInstanceEditorView view = (NdDecTreeInstanceEditorView) getView();
        // getView() is used without a null check, so a view must already exist when this is
        // called; the remove method below allows none.
        view.addChangeListener(evl);
    }

    @Override
    public void removeMetaphorChangeListener(NdMetaphorChangeListener evl) {
        NdDecTreeInstanceEditorView view = (NdDecTreeInstanceEditorView) getView();
        if (view != null) {
            view.removeChangeListener(evl);
        }
    }

    /** Panel editor view implementation. */

    private class PanelEditorView extends NdDecTreeInstanceEditorView {

        public PanelEditorView(NdEditorContext editorContext, NdDevSimpleOptionsItem options) {
            super(editorContext, options);
        }

        @Override
        public Applet getParentApplet() {
            if (NdDecTreeHostingPanel.this != null) {
                // Returns the applet of the panel that hosts this view.
                return NdDecTreeHostingPanel.this.getParentApplet();
            } else {
                return null;
            }
        }
    }

}
