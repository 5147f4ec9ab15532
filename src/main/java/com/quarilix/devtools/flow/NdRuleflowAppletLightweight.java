/*
 * Hosts the ruleflow applet panel inside a lightweight container: one EmbeddedRuleflowPanel is
 * created in the constructor, placed in the center and returned by createPanel. When that panel
 * starts inside an NdDevResourceEditor whose edited resource is an NdDevInnovatorInstanceResource,
 * it swaps the flow editor's commands for NdDevFlowEditorCommands. It also attaches an
 * NdDevFlowInstanceEditorAdapter bound to the matching instantiation element, and stop detaches
 * that adapter before the base stop runs.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdAppletLightweightPanel;
import com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.objects.NdPromInstance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

public class NdRuleflowAppletLightweight extends NdMetaphorAppletLightweight {
    
    private NdRuleflowAppletPanel panel;
    
    public NdRuleflowAppletLightweight() {
        // The panel is built here rather than in createPanel, so createPanel returns this single
        // instance on every call.
        panel = new EmbeddedRuleflowPanel();
        add(panel, BorderLayout.CENTER);
    }
    
    @Override
    public NdAppletLightweightPanel createPanel() {
        return panel;
    }
    
    private class EmbeddedRuleflowPanel extends NdRuleflowAppletPanel {
        private NdDevFlowInstanceEditorAdapter flowAdapter;
        
        EmbeddedRuleflowPanel() {
        }
        
        @Override
		public void start() {
            super.start();
            // Searches from this panel up through its parents; with no resource editor among them,
            // start does nothing beyond the base start.
            NdDevResourceEditor editor = findResourceEditor(panel);
            if (editor != null) {
                NdDevResource resource = editor.getEditedResource();
                if (resource instanceof NdDevInnovatorInstanceResource) {
                    NdAdvisorBuilderContext context = resource.getResourceManager().
                        getBuilderContext();
                    NdFlowEditor flowEditor = (NdFlowEditor) 
                        getMetaphorHostingPanel().getView();
                    flowEditor.setCommands(new NdDevFlowEditorCommands(context));
                    flowAdapter = 
                        new NdDevFlowInstanceEditorAdapter(context, flowEditor);
                    NdInstantiationElement element = 
                        ((NdDevInnovatorInstanceResource)resource).
                        getInstantiationElement();
                    // The metaphor instance path is looked up inside the resource's instantiation,
                    // which the cast requires to be an NdPromInstance.
                    NdInstantiationElement metaphorElement = 
                        ((NdPromInstance)element.getInstantiation()).
                        lookup(panel.getMetaphorInstancePath());
                    // fall back to the resource's own element if the metaphor path is not found
                    if (metaphorElement == null) {
                        metaphorElement = element;
                    }
                    flowAdapter.setInstantiationElement(metaphorElement);
                }
            }
        }
        
        @Override
		public void stop() {
            // Unregistering and then clearing the adapter makes a repeated stop do nothing, and
            // the next start builds a fresh adapter.
            if (flowAdapter != null) {
                flowAdapter.unregisterListeners();
                flowAdapter = null;
            }
            super.stop();
        }
        
        /**
         * Checks comp itself before climbing, and returns null once the top of the parent chain is
         * reached.
         */
        private NdDevResourceEditor findResourceEditor(Component comp) {
            if (comp instanceof NdDevResourceEditor)
                return (NdDevResourceEditor) comp;
            Container container = comp.getParent();
            return container != null ? findResourceEditor(container) : null;
        }
    }
}
