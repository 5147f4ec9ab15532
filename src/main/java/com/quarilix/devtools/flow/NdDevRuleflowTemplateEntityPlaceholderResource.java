package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.NdPromAbstractContentPlaceholder;

/**
 *
 * Entity placeholder resource used inside ruleflow templates.<br>
* 
 */
public class NdDevRuleflowTemplateEntityPlaceholderResource
    extends NdDevEntityPlaceholderResource
{
    /**
     * Ctor.<br>
     * @param mgr      the manager
     * @param toWrap   the entity placeholder to wrap
     */
    public NdDevRuleflowTemplateEntityPlaceholderResource(NdDevResourceManager mgr,
                                                          NdPromAbstractContentPlaceholder toWrap)
    {// Ctor
        // The wrapped placeholder goes straight to the parent; this class adds only the parameter
        // path field below.
        super(mgr,toWrap);
    }// Ctor
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Parameter path field.<br>
     */
    public final NdDevResourceField parameterPathField = new
    FieldRuleflowTemplateParameterPath();//parameterPathField
    
    // ---------------------------------------------------------------------------------------------
    /**
     * The parameter path field. Setting it updates the enclosing placeholder.<br>
     */
    public class FieldRuleflowTemplateParameterPath
        extends NdDevResourceField
    {//class FieldRuleflowTemplateParameterPath
        /**
         * {@inheritDoc}
         */
        public void setFieldValue(NdDevResource anInnovatorResource,
                                                  Object aField)
        {//setFieldValue(...)
            // The value must be an NdTextContent, or this cast throws ClassCastException. The
            // resource argument is ignored: the path always goes to the placeholder that owns this
            // inner field instance.
            NdDevRuleflowTemplateEntityPlaceholderResource.this.setValue2((NdTextContent)aField);
        }//setFieldValue(...)
    }//class FieldRuleflowTemplateParameterPath
}
