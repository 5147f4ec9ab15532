/*
 * Options dialog for the flow editor's graphics, built from a general panel and a nodes panel. Its
 * title depends on whether the code is running inside Eclipse. saveIfChanged processes both panels
 * and saves the builder context's properties only when at least one panel reports isValidated.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.OptionsDialog;
import com.quarilix.util.NdSystemProperties;

public class FlowEditorGraphicOptions extends OptionsDialog {
    
    private NdFlowEditorGeneralGraphicOptions generalOptions;
    private NdFlowEditorNodesGraphicOptions nodeOptions;
    
    protected FlowEditorGraphicOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        
        if (NdSystemProperties.isRunningInEclipse()) {
            setTitle(
                NdStrings.lookup("FlowEditorGraphicPreferences") );
        }
        else {
            setTitle(
                NdStrings.lookup("FlowEditorGraphicOptions") );
        }        
        
        
        generalOptions = new NdFlowEditorGeneralGraphicOptions(builderContext);
        addOptions(generalOptions);
        
        nodeOptions = new NdFlowEditorNodesGraphicOptions(builderContext);
        addOptions(nodeOptions);
        
    }
    
    /**
     * Process the dialog panels and return true if any of the options have
     * changed.
     */
    protected boolean processAndCheckChanged() {
        
        process();

        return hasChanges();
    }
    
    /**
     * Process the dialog panels and save all properties if any have
     * changed.
     */
    protected void saveIfChanged()  {
        
        if (processAndCheckChanged()) {
            getBuilderContext().getProperties().save();
        }
    }    
    
    /**
     * This returns true when either panel's isValidated is true. The || stops at the first true,
     * so nodeOptions is not queried when generalOptions already reports true.
     */
    private boolean hasChanges() {     
        
        return generalOptions.isValidated() || 
            nodeOptions.isValidated();
    }  
}
