package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevXmlContentTemplateResourceInfo;

/**
 * Resource info for the ruleflow template.
* 
 */
public class NdDevRuleflowTemplateResourceInfo
    extends NdDevXmlContentTemplateResourceInfo
{//class NdDevRuleflowTemplateResourceInfo

    /**
     * Returns the class of the resource.<br>
     *
     * @return the resource class
     */
    public Class getResourceClass()
    {/*fold*/
        // New resources created from this info are ruleflow templates.
        return NdDevRuleflowTemplateResource.class;
    }/*fold*/

    // ---------------------------------------------------------------------------------------------
    /**
     * New label used for new popup when creating new ones.<br>
     * @return     the label
     */
    public String getNewLabel()
    {// getNewLabel()
        return NdStrings.lookup("NewRuleflowTemplate");
    }// getNewLabel()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * Base name of the icon used for new ones.
     */
    protected String getNewIconBaseName()
    {// getNewIconBaseName()
        // The icon base name for new ones, distinct from the resource's image base name
        // "Ruleflow".
        return "RuleflowTemplate";
    }// getNewIconBaseName()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Returns 32, the value the resource also uses when creating a new template.<br>
     */
    public int getMinCount()// getMinCount()
    {// getMinCount()
        // The same 32 that NdDevRuleflowTemplateResource passes to createTemplate; change both
        // together.
        return 32;
    }// getMinCount()
    // ---------------------------------------------------------------------------------------------
}//class NdDevRuleflowTemplateResourceInfo
