/*
 * Supplies DecGraph-specific parts to the generic metaphor applet panel. These are an editor
 * context whose dialog factory and fonts come from the "decgraph.font.default" property, a
 * DecGraph HMI client model, and a DecGraph hosting panel. init prepares the library before the
 * base initialization runs. metaphorChanged is an empty hook; NdDecGraphAppletLightweight
 * overrides it to select the changed instance in its editor.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletPanel;
import com.quarilix.devtools.metaphor.NdMetaphorHmiClientModel;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.util.LibraryInitializer;

import java.applet.Applet;
import java.awt.Font;

/**
 * Panel applet wrapper for the DecGraph Editor.
 * 
 */
public class NdDecGraphAppletPanel
    extends NdMetaphorAppletPanel
{
    private static final String ADVISOR_TITLE = NdStrings.lookup("Advisor");

    //  NdEditorContext methods
    private class AppletEditorContext extends DefaultMetaphorEditorContext
    {
        /**
         * Created lazily on first request and then reused for the life of this context.
         */
        private NdDialogFactory dialogFactory;

        @Override
        public NdDialogFactory getDialogFactory()
        {
            if (dialogFactory == null)
            {
                // Uses the default font, so a missing property gives a factory built with a null
                // font.
                dialogFactory =
                        new NdDialogFactory(ADVISOR_TITLE, this.getDefaultFont());
            }
            return dialogFactory;
        }

        @Override
        public Font getCommandFont()
        {
            // Command and default fonts read the same property and both fall back to null.
            return getProperties()
                    .getFontProperty("decgraph.font.default", null);
        }

        @Override
        public Font getDefaultFont()
        {
            return getProperties()
                    .getFontProperty("decgraph.font.default", null);
        }
    }

    @Override
    protected NdEditorContext getEditorContext()
    {
        // Each call returns a new context with its own dialog factory, and the standalone flag is
        // copied in each time.
        NdEditorContext context = new AppletEditorContext();
        context.setInStandaloneRMA(isInStandaloneRMA());
        return context;
    }

    @Override
    protected NdMetaphorHmiClientModel getMetaphorHmiClientModel(
            String DMCLId, String parameterDefinitionFileName)
    {        
        // The model receives a new context from getEditorContext, not one shared with other
        // callers.
        return new NdDecGraphHmiClientModel(getEditorContext(), 
            DMCLId, parameterDefinitionFileName);
    }

    @Override
    protected NdMetaphorHostingPanel getMetaphorHostingPanel(
            NdMetaphorHmiClientModel hmiClientModel, NdEditorContext ec,
            NdDevSimpleOptionsItem options, int originalWidth,
            int originalHeight)
    {
        // Narrow labels are used unless visual differences are being shown; the same flag is
        // passed to the hosting panel as its last argument.
        boolean useNarrowLabels = true;
        if(isShowingVisualDifferences())
        {
            useNarrowLabels = false;
        }

        NdMetaphorHostingPanel panel =
                new NdDecGraphHostingPanel(
                        (NdDecGraphHmiClientModel)hmiClientModel, ec,
                        options, originalWidth, originalHeight, useNarrowLabels,
                        isShowingVisualDifferences());
        // The parent applet is set only when the stub is an Applet; otherwise the panel is left
        // without one.
        if (getAppletStub() instanceof Applet)
        {
            panel.setParentApplet((Applet) getAppletStub());
        }
        return panel;
    }

    @Override
    public void init()
    {
        // Runs before the base init so the library is ready when that init starts.
        LibraryInitializer.initialize();
        
        super.init();      
    }

    public void metaphorChanged(
        NdDecGraphInstanceEditorView instanceView)
    {
    }
}
