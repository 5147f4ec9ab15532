/*
 * Specializes MetaphorTemplateEditorPage by turning on variable support and titling its panel with
 * the NdStrings text for Parameters; the constructor passes every argument unchanged to the
 * superclass.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.MetaphorTemplateEditorPage;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;

public class ParametersAdvisor extends MetaphorTemplateEditorPage {
    public ParametersAdvisor(NdAdvisorBuilderContext context, DecisionGroupMetaphorHost metaphorHost, String title, String key) {
        super(context, metaphorHost, title, key);
    }

    protected boolean supportsVariables() {
        return true;
    }

    protected String getPanelTitle() {
        return NdStrings.get("Parameters");
    }
}
