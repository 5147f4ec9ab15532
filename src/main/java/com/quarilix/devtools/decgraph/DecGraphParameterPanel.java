/*
 * Parameter page of the decision graph wizard. It swaps the base page's resource table for a
 * nested table that accepts only the decision graph parameter resource class and builds a
 * parameter pane for parameter resources. It also keeps the base type combo box but overrides its
 * type flags with a fixed set.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.MetaphorTemplateEditorPage;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;

//======================================================================
public class DecGraphParameterPanel
  extends MetaphorTemplateEditorPage
{
 //----------------------------------------------------------------------------  
  public DecGraphParameterPanel(
    NdAdvisorBuilderContext context, 
    DecisionGroupMetaphorHost metaphor,
    String name,
    String helpContext) {
    
    super (context, metaphor, name, helpContext);
  }
  
  //----------------------------------------------------------------------------  
  @Override
  protected NdDevEditorResourceTable createResourceTable() {
    // Replaces the base table with ParameterTable, which limits the resource classes that can be
    // added.
    return new ParameterTable(getContext());
  }
  
  //--------------------------------------------------------------------
  @Override
  protected String getPanelTitle() {
    return NdStrings.lookup("Parameters");
  }

  //----------------------------------------------------------------------------  
  @Override
  protected NdDevEditorTypeComboBox createTypeComboBox() {
    // The base combo box is reused as built; only its type flags are overridden.
    NdDevEditorTypeComboBox cb = super.createTypeComboBox();
    // type flags of the parameter type combo box
    cb.setTypeFlags(32772);
    return cb;
  }
  
  //======================================================================
  private static class ParameterTable 
    extends NdDevEditorResourceTable 
  {
  
    public ParameterTable(NdAdvisorBuilderContext context) {
      super(context);
    }
    
    //----------------------------------------------------------------------------    
    @Override
    public Class[] getAllowedResourceClasses()  {
      // Only the class given by NdDevDecGraphWizardParameterResource.RESOURCE_CLASS2 may be added
      // to this table.
      return new Class[] { NdDevDecGraphWizardParameterResource.RESOURCE_CLASS2 };
    }
    
    //----------------------------------------------------------------------------    
    @Override
    protected NdDevEditorResourcePane createPane(NdDevResource resource)  {
      if (resource instanceof NdDevParameterResource) {
        // Parameter resources get the shared parameter pane with a fixed flag set; any other
        // resource falls back to the base pane.
        return MetaphorTemplateEditorPage.createParameterPane(this, 16386);
      }
      return super.createPane(resource);
    }
  }
}
