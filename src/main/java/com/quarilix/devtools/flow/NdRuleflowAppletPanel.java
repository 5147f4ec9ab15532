/*
 * Adapts the generic metaphor applet panel to ruleflows by supplying the ruleflow editor context,
 * client model and hosting panel that the base class asks for. The editor context titles its
 * dialogs with the looked-up Advisor string and reads both of its fonts from one ruleflow
 * property. init prepares AppletSupport before the base initialization runs.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletPanel;
import com.quarilix.devtools.metaphor.NdMetaphorHmiClientModel;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.util.AppletSupport;

import java.applet.Applet;
import java.awt.Font;

public class NdRuleflowAppletPanel extends NdMetaphorAppletPanel {
    
	private static final String advisorTitle = NdStrings.lookup("Advisor");
	
    @Override
    protected NdEditorContext getEditorContext() {
        // Each call builds a new context, so the client model created below receives its own
        // context object rather than one shared with other callers.
        NdEditorContext ctx =  new RuleflowEditorContext();
        ctx.setInStandaloneRMA(isInStandaloneRMA());
        return ctx;
    }
    
    @Override
    protected NdMetaphorHmiClientModel getMetaphorHmiClientModel(String uri, String metaphorName) {
        return new NdRuleflowHmiClientModel(getEditorContext(), uri, metaphorName);  
    }

    @Override
    protected NdMetaphorHostingPanel getMetaphorHostingPanel(
            NdMetaphorHmiClientModel hmiclientModel,
            NdEditorContext editorContext,
            NdDevSimpleOptionsItem options,
            int metaphorDiagramColor,
            int contentMetaphorColor) {
        // The cast requires a model made by getMetaphorHmiClientModel. A parent applet is attached
        // only when the stub actually is an Applet.
        NdMetaphorHostingPanel panel = new NdRuleflowHostingPanel(
            (NdRuleflowHmiClientModel) hmiclientModel, 
            editorContext,
            options,
            metaphorDiagramColor,
            contentMetaphorColor,
            true,
            isShowingVisualDifferences());
        if (getAppletStub() instanceof Applet) {
            panel.setParentApplet((Applet)getAppletStub());
        }
        return panel;
    }
    
    private class RuleflowEditorContext extends DefaultMetaphorEditorContext {
        // overrides to use the Advisor Title
    	
        private NdDialogFactory dialogFactory;

        @Override
        public NdDialogFactory getDialogFactory() {
            // The factory is created on first use and then reused, so all dialogs from one context
            // share one factory and its title.
            if (dialogFactory == null) {
                dialogFactory = new NdDialogFactory(advisorTitle, 
                        getDefaultFont());
            }
            return dialogFactory;
        }

        @Override
        public Font getCommandFont() {
            // The command font and the default font read the same property key, with null as the
            // fallback.
            return getProperties().getFontProperty(
                "ruleflow.graphics.general.font.default", null);
        }

        @Override
        public Font getDefaultFont() {
            return getProperties().getFontProperty(
                "ruleflow.graphics.general.font.default", null);
        }
    }
    
    @Override
	public void init() {
        AppletSupport.initialize();
        super.init();       
    }
}
