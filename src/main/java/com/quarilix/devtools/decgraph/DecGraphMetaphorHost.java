/*
 * Drives the decision graph template wizard: it shows a condition groups page and an action groups
 * page, and sets which bindings of each new group descriptor generate code. On save it turns
 * condition descriptors and action descriptors into condition node group and action node group
 * resources of the template. The condition page is built in addPanels and kept in a field that the
 * reset, refresh, descriptor and save methods all read, so addPanels must run before them. finish
 * leaves the template with one action node group, creating it when none exists and merging any
 * extra groups into it after the base finish runs.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.MetaphorDecisionGroupsPage;
import com.quarilix.devtools.metaphor.MetaphorTemplateEditorPage;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupBindingDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupTypeResource;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.rules.RuleTypes;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupEntityDescriptor;
import com.quarilix.util.NdSystemProperties;

/** 
 * class that manages all the panels in the group wizard
 */
public class DecGraphMetaphorHost 
  extends DecisionGroupMetaphorHost
{

  /**
   * Passes the builder context, options and owning builder unchanged to the base host; the pages
   * themselves come from addPanels and createHelper.
   */
  public DecGraphMetaphorHost(
    NdAdvisorBuilderContext context, 
    NdDevMetaphorOptions options, 
    AbstractMetaphorTemplateBuilder builder) 
  {
    super(context, options, builder);
  }

  /**
   * Tells newDecisionGroupResource whether a descriptor is saved as a condition group (true) or an
   * action group (false); saveToProject builds one instance for each kind.
   */
  protected class ConditionCreationInfo 
    extends DecisionGroupResourceCreationInfo 
  {
    
    public ConditionCreationInfo(boolean conditions) {
      this.conditions = conditions;
    }

    public boolean isConditions() {
      return conditions;
    }
    private boolean conditions = false;

    public void setConditions(boolean b) {
      conditions = b;
    }
  }
  
  //----------------------------------------------------------------------------
  @Override
  protected void addPanels() 
  {
  
    // Condition groups page, kept in conditionGroup; both its descriptor callback and the action
    // page's callback go through adjustBindingFlags, so one rule decides code generation for both
    // pages.
    conditionGroup = new MetaphorDecisionGroupsPage(
      getBuilderContext(),
      this,
      getMetaphorOptions(),
      5,
      true,
      NdStrings.lookup("ConditionsHelpText"), 
      NdStrings.lookup("Conditions"),
      NdStrings.lookup("AvailableConditions"),
      "DGWizard2",
      NdStrings.lookup("EditCellGroup"),
      false,
      false,
      false,
      true,
      true,
      true ) 
    {
      //----------------------------------------------------------------------------
      // option flags of the condition groups page
      @Override
      protected int getBaseFlags() 
      {
        return 1056;
      }
      //----------------------------------------------------------------------------
      @Override
      protected void onDescriptorCreated(NdDevDecisionGroupDescriptor descriptor, boolean assign, boolean ret) 
      {
        adjustBindingFlags(descriptor, assign, ret);
      }
    };
    
    // The condition page is made the current page.
    setCurrentPage(conditionGroup);

  }
  
  //----------------------------------------------------------------------------   
  @Override
  protected MetaphorTemplateEditorPage createEditorPanel() 
  {
    // Parameter panel for the template definition, titled and helped by getPanelName and
    // getPanelHelp.
    return new DecGraphParameterPanel(
      getBuilderContext(), this,
      getPanelName(),
      getPanelHelp());
  }
  
  //----------------------------------------------------------------------------
  // Creates the page for the action groups.
  @Override
  protected MetaphorDecisionGroupsPage createHelper() 
  {
    // Action groups page, labelled through getGroupLabel; its new descriptors go through the same
    // adjustBindingFlags as the conditions.
    return new MetaphorDecisionGroupsPage(
      getBuilderContext(),
      this,
      getMetaphorOptions(),
      5,
      true,
      NdStrings.lookup("ActionGroupsHelpText"), 
      NdStrings.lookup("ActionCellGroups"),
      NdStrings.lookup("AvailableActions"),
      getGroupLabel(),
      NdStrings.lookup("EditCellGroup"),
      true,
      false,
      false,
      true,
      false,
      true ) 
    {
      //----------------------------------------------------------------------------
      // option flags of the action groups page
      @Override
      protected int getBaseFlags() 
      {
        return 2080;
      }
      //----------------------------------------------------------------------------
      @Override
      protected void onDescriptorCreated(NdDevDecisionGroupDescriptor descriptor, boolean assign, boolean ret) 
      {
        adjustBindingFlags(descriptor, assign, ret);
      }
    };
    
  }
  
  //----------------------------------------------------------------------------    
  final void adjustBindingFlags( NdDevDecisionGroupDescriptor descriptor, boolean assign, boolean ret )
  {
    NdDevDecisionGroupBindingDescriptor[] bindings = descriptor.getBindingDescriptors();
    // Descriptors without bindings are left unchanged.
    if ( bindings == null || bindings.length == 0 ) return;
    
    //--------------------------------------------------
    // Actions: generate code only for the Return or the Assignment binding.
    if ( assign )
    {
      // With assign set, exactly one binding type is switched on: Return when ret is also set,
      // otherwise Assignment, and every other binding is switched off. For example, bindings typed
      // Return and Assignment with ret true end up with Return generating code and Assignment not.
      for ( int i = 0; i < bindings.length; i++ )
      {
        if ( ret && assign )
        {
          if ( "Return".equals( bindings[ i ].getBindingType() ) )
          {
            bindings[ i ].setGenerateCode( true );
          }
          else
          {
            bindings[ i ].setGenerateCode( false );
          }
        }
        
        else if ( assign )
        {
          if ( "Assignment".equals( bindings[ i ].getBindingType() ) )
          {
            bindings[ i ].setGenerateCode( true );
          }
          else
          {
            bindings[ i ].setGenerateCode( false );
          }
        }
      }
    }
    
    //--------------------------------------------------
    if ( !assign )
    {
      // Without assign, each binding is judged by its type: custom types keep only Equals one of;
      // numerical and numerical range keep the two comparisons and the range binding; categorical
      // keeps those three plus Equals one of.
      for ( int i = 0; i < bindings.length; i++ )
      {
        String srlType = bindings[ i ].getSrlType();
        
        // A type counts as custom only when the task manager does not know it and it is not
        // RuleTypes.CUSTOM, so RuleTypes.CUSTOM itself falls through to the last branch.
        if ( isCustomType( srlType ) )
        {
          if ( "Equals one of".equals( bindings[ i ].getBindingType() ) )
          {
            bindings[ i ].setGenerateCode( true );
          }
          else
          {
            bindings[ i ].setGenerateCode( false );
          }
        }
        
        else if ( RuleTypes.NUMERICAL.equals( srlType ) 
          ||  RuleTypes.NUMERICAL_RANGE.equals( srlType ) )
        {
          String bindingType = bindings[ i ].getBindingType();
          if ( "Greater than or equal to".equals( bindingType )
            || "Less than".equals( bindingType )
            || "Include exclude range".equals( bindingType ) )
          {
            bindings[ i ].setGenerateCode( true );
          }
          else
          {
            bindings[ i ].setGenerateCode( false );
          }
        }
        else if ( RuleTypes.CATEGORICAL.equals( srlType ) )
        {
          String bindingType = bindings[ i ].getBindingType();
          if ( "Equals one of".equals( bindingType )
            || "Greater than or equal to".equals( bindingType )
            || "Less than".equals( bindingType )
            || "Include exclude range".equals( bindingType ) )
          {
            bindings[ i ].setGenerateCode( true );
          }
          else
          {
            bindings[ i ].setGenerateCode( false );
          }
        }
        else
        {
          // Any other type, RuleTypes.CUSTOM included, generates code for no binding.
          bindings[ i ].setGenerateCode( false );
        }
      }
    }
  }
  
  //----------------------------------------------------------------------------    
  private boolean isCustomType( String srlType )
  {
    if ( getBuilderContext().getTaskManager().isKnownType( srlType ) ){
      return false;
    }
    else if ( RuleTypes.CUSTOM.equals( srlType )){ return false; };
    
    return true;
    
  }
  
  //----------------------------------------------------------------------------   
  @Override
  protected NdDevDecisionGroupResource newDecisionGroupResource(
    NdDevDecisionGroupDescriptor descriptor,
    DecisionGroupResourceCreationInfo info) 
  {
    NdDevDecisionGroupResource rez;
    // The cast requires the info passed here to be a ConditionCreationInfo, which saveToProject
    // supplies for both kinds. Condition groups also get a computed name; action groups get only
    // their label.
    if (((ConditionCreationInfo)info).isConditions()) {
      rez = new NdDevConditionNodeGroupResource(
        getBuilderContext().getResources(),
        descriptor.isOptional(),
        descriptor.getLabel(),
        descriptor.computeName(),
        null,
        null);
    }
    else {
      rez = new NdDevActionNodeGroupResource(
        getBuilderContext().getResources(),
        descriptor.isOptional(),
        descriptor.getLabel());
    }
    return rez;
  }
  
  //----------------------------------------------------------------------------    
  @Override
  protected void resetHelper()
  {
    // The condition page lives only in this class's field, so its descriptors are refreshed here
    // before the base reset runs.
    conditionGroup.refreshDescriptors();
    super.resetHelper();
  }
  
  //----------------------------------------------------------------------------    
  @Override
  protected void refreshHelper() 
  { 
    // Likewise the condition page's model is reset here before the base refresh runs.
    conditionGroup.resetModel();
    super.refreshHelper();
  }
  
  //----------------------------------------------------------------------------
  @Override
  protected NdDevDecisionGroupDescriptor[] getDecisionGroupDescriptors() 
  {
    // Only the condition page's descriptors are reported; the action descriptors stay with the
    // helper page.
    return conditionGroup.getDescriptors();
  }
  
  //----------------------------------------------------------------------------
  // Creates the condition and action decision groups in the template.
  @Override
  protected void saveToProject(
    NdDevMetaphorTemplateResource resource, 
    NdDevNameManager nameMgr,
    NdDevResource parent)
  {
    
    // The template resource must be an NdDevDecGraphTemplateResource, or the cast throws
    // ClassCastException.
    NdDevDecGraphTemplateResource dgt = (NdDevDecGraphTemplateResource)resource;
    NdDevDecisionGroupDescriptor descs[] = conditionGroup.getDescriptors();
    // Condition descriptors are created first with info set to true, then the action page's
    // descriptors with a fresh info set to false.
    ConditionCreationInfo info = new ConditionCreationInfo(true);
    for (int i=0; i < descs.length; i++) {
       createDecisionGroup(descs[i],info, parent, nameMgr,dgt );
    }
    descs = getHelper().getDescriptors();
    info = new ConditionCreationInfo(false);
    for (int j=0;j < descs.length; j++) {
       createDecisionGroup(descs[j],info, parent, nameMgr, dgt);
    }
  }
  
  
  //----------------------------------------------------------------------------
  @Override
  protected String getPanelName() {
  	return NdStrings.lookup("DecisionGraphDefinition");
  }
  //----------------------------------------------------------------------------  
  @Override
  protected String getPanelHelp() {
    return "DGWizard1";
  }
  //----------------------------------------------------------------------------
  @Override
  protected String getGroupLabel() {
    return "DGWizard3";
  }

  @Override
  public void finish() {
    NdDevDecGraphTemplateResource tmplt =
      (NdDevDecGraphTemplateResource)getEditedObject();
    // Action node groups present before the base finish; from these the surviving group is picked,
    // or one is created when there are none.
    NdDevResource[] rez = tmplt.getResources(NdDevActionNodeGroupResource.class);
    // Several groups are only reported, and only in debug mode; the merge after super.finish folds
    // them together.
    if (rez.length > 1 && NdSystemProperties.isDebugModeEnabled()) {
      System.err.println(
        "WARNING: More than one action node group found in a Decision Graph.");
    }
    NdDevActionNodeGroupResource devrez = null;
    // With no group yet, one is created as non-optional with the ActionLabel text, given static
    // entity and bindings descriptors, and added to the template.
    if (rez.length == 0) {
      //create the action node group resource
      devrez = new NdDevActionNodeGroupResource(
        tmplt.getResourceManager(),
        false,
        NdStrings.lookup("ActionLabel"));
        NdTemplateManager mgr = tmplt.getTemplate().getManager();
        NdDecisionMetaphorCellGroupEntityDescriptor eDesc =
          new NdDecisionMetaphorCellGroupEntityDescriptor();
        eDesc.setKind("static");
        devrez.applyEntityDescriptor(eDesc);
        NdDecisionMetaphorCellGroupBindingsDescriptor bDesc = 
          new NdDecisionMetaphorCellGroupBindingsDescriptor();
        bDesc.setKind("static");
        devrez.applyBindingsDescriptor(bDesc, mgr);
        tmplt.addResource(devrez);
    }
    else {
      // Otherwise the first group found is the one kept.
      devrez = (NdDevActionNodeGroupResource)rez[0];
    }
    // The groups are looked up again after the base finish, so the merge covers every action group
    // present at that point, not only those seen above.
    super.finish();
    //move the children of every other action node group into the kept one
    //and remove those groups
    rez = tmplt.getResources(NdDevActionNodeGroupResource.class);
    for (int i=rez.length-1; i>= 0; i--) {
      // Every group other than the kept one is emptied into the kept one, then removed from the
      // template and disposed.
      if (rez[i] != devrez) {
        NdDevActionNodeGroupResource rez2 = (NdDevActionNodeGroupResource)rez[i];
        NdDevResource[] children = rez2.getResources();
        for(int j=children.length-1;j >= 0; j--) {
          rez2.removeResource(children[j]);
          // Before a cell group type child is added, the kept group's resources of that child's
          // class are removed, so the moved child replaces them.
          if (children[j] instanceof NdDevDecisionCellGroupTypeResource) {
            NdDevResource[] children2 = 
              devrez.getResources(children[j].getClass());
            for (int k=0; k < children2.length; k++) {
              devrez.removeResource(children2[k]);
            }
          }
          devrez.addResource(children[j]);
        }
        tmplt.removeResource(rez2);
        rez2.dispose();
      }
    }
  }
  
  /**
   * Condition groups page, set in addPanels and null until then.
   */
  private MetaphorDecisionGroupsPage conditionGroup;
}
