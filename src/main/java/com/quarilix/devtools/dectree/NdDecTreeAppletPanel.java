/*
 * Adapts the generic metaphor applet panel to decision trees. It supplies an editor context with
 * decision tree fonts and a dialog factory, a decision tree client model, and a decision tree
 * hosting panel. getMetaphorHmiClientModel and getMetaphorHostingPanel both build their parts from
 * the contexts that getEditorContext creates.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletPanel;
import com.quarilix.devtools.metaphor.NdMetaphorHmiClientModel;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.util.AppletRuntime;

import java.applet.Applet;
import java.awt.Font;

public class NdDecTreeAppletPanel extends NdMetaphorAppletPanel {
    /**
     * Resolved once, when the class loads, and shared by every dialog factory created here.
     */
    private static final String advisorTitle = NdStrings.getString("Advisor");

    private class DecTreeEditorContext extends DefaultMetaphorEditorContext {
        private NdDialogFactory dialogFactory;

        @Override
        public NdDialogFactory getDialogFactory() {
            // The factory is built on first use and then cached, so one context always returns the
            // same factory.
            if (this.dialogFactory== null) {
                dialogFactory = new NdDialogFactory(advisorTitle,   getDefaultFont());
            }
            return this.dialogFactory;
        }

        @Override
        public Font getCommandFont() {
            // Reads the same property as getDefaultFont, so commands and default text use one
            // font; null is returned when the property is absent.
            return getProperties().getFontProperty("dectree.font.default",   null);
        }

        @Override
        public Font getDefaultFont() {
            return getProperties().getFontProperty("dectree.font.default",   null);
        }
    }

    @Override
    public void init() {
        // Prepares the applet runtime before the superclass initialization runs.
        AppletRuntime.prepare();
        super.init();
    }        

    @Override
    protected NdEditorContext getEditorContext() {
        // A new context is built on every call, so each caller gets its own cached dialog factory.
        NdEditorContext context = new DecTreeEditorContext();
        context.setInStandaloneRMA(isInStandaloneRMA());
        return context;
    }

    @Override
    protected NdMetaphorHmiClientModel getMetaphorHmiClientModel(String projectPath, String filePath) {
        return new NdDecTreeHmiClientModel(getEditorContext(), projectPath,   filePath);
    }

    @Override
    protected NdMetaphorHostingPanel getMetaphorHostingPanel(NdMetaphorHmiClientModel remindermodel, NdEditorContext editorContext, NdDevSimpleOptionsItem projectProperties, int readOnly, int permissions) {
        // The cast requires the model to be an NdDecTreeHmiClientModel, as
        // getMetaphorHmiClientModel creates it; the visual differences flag is passed through to
        // the hosting panel.
        NdMetaphorHostingPanel hostingPanel = new NdDecTreeHostingPanel((NdDecTreeHmiClientModel) remindermodel, editorContext, projectProperties, readOnly, permissions, true, isShowingVisualDifferences());

        // The parent applet is set only when the stub really is an Applet; otherwise the hosting
        // panel is left without one.
        if (getAppletStub() instanceof Applet) {
            hostingPanel.setParentApplet((Applet) getAppletStub());
        }

        return hostingPanel;
    }

}
