package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.AbstractMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;

/**
 * Host for decision-table templates. The wizard, template class and resource type returned below
 * decide what gets created.
 */
public class DecTableMetaphor extends AbstractMetaphorHost {


    // -----------------------------------ctor ---------------------------------------------------------
    public DecTableMetaphor (NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }


    // -----------------------------------createMetaphorSettings ---------------------------------------
    /**
        Creates the decision table wizard.
    */
    protected AbstractMetaphorTemplateBuilder createMetaphorSettings () {
        // A new wizard is built on every call, sharing the host's builder context.
        return new DecTableWizard(getBuilderContext()) ;
    }

    // -----------------------------------getTemplateClass ---------------------------------------------
    /**
        Returns the templateResource class to be created
    */
    protected Class getTemplateClass () {
        return NdDevDecTableTemplateResource.class;
    }

    // -----------------------------------getResourceType  ---------------------------------------------
    /**
        Returns the resource type of the template that is to be created
    */
    protected int getResourceType () {
        return 11;
    }


}
