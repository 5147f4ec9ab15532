/*
 * Builds a decision tree instance file for the metaphor host. The superclass supplies the instance
 * file, and createInstance ties the given NdDecJSTreeModel to that file's instantiation element,
 * then sets the action type and condition keys and can save the model. The settings builder is a
 * DecGraphWizard, and the template class is NdDevDecJSTreeTemplateResource.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.DecGraphWizard;
import com.quarilix.devtools.metaphor.AbstractMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.decjstree.NdDecJSTreeModel;
import com.quarilix.template.metaphor.decjstree.NdDecJSTreeModelFactory;
import com.fico.decmethod.expression.DecisionKey;
import com.fico.decmethod.type.Type;

public class DecJSTreeInstanceFactory extends AbstractMetaphorHost {

  public DecJSTreeInstanceFactory(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }

  protected AbstractMetaphorTemplateBuilder createMetaphorSettings() {
    return new DecGraphWizard(getBuilderContext());
  }
  
  protected Class getTemplateClass()
  {
    return NdDevDecJSTreeTemplateResource.class;
  }
  
  
  /**
   * Binding the model to the instance runs first, so the later setters act on a model already tied
   * to this instance. Keys are added in array order, so an empty array adds none. A null array
   * throws NullPointerException after the action type is set and before any save.
   */
  public NdDevInnovatorInstanceFileResource createInstance(NdDecJSTreeModel tm,
  		DecisionKey[] inputDecisionKeys, 
  		Type actionType, boolean save)
  {
      NdDevInnovatorInstanceFileResource instanceFile = super.getInstanceFile();
      NdInstantiationElement instance = instanceFile.getInstantiationElement();

      try {

          NdDecJSTreeModelFactory.setDecJSTreeInstance(tm, instance);
          tm.setActionType(actionType);
          for (int i= 0; i< inputDecisionKeys.length; i++) {
        	tm.addConditionDecisionKey(inputDecisionKeys[i]);
          }
          if (save) {
        	  // With save false, the model changes are left unsaved here, and saving is up to the
        	  // caller.
        	  tm.save();
          }
      }
      catch (NdMetaphorWarningException e) {
      	// A metaphor warning from binding, setting or saving becomes an unchecked exception with
      	// the warning as its cause, so no instance file is returned.
      	throw new IllegalStateException("Decision tree instance setup did not complete", e);
      }
      
      // Returned only when the setup above has completed.
      return instanceFile;      
  }

  protected int getResourceType()
  {
    return 15;
  }

}
