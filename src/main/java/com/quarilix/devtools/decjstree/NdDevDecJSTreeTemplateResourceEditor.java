package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.Container;

/**
 *	The editor for GenericDecisionTreeTemplate resources.
 */
public class NdDevDecJSTreeTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor
{
  public NdDevDecJSTreeTemplateResourceEditor(NdAdvisorBuilderContext context)
  {
    super(context);
    // Set after the superclass constructor has run, so this overrides the default it set for
    // navigation commands.
    showNavigationCommands = false;
  }

  // No content section is added for this resource.
  protected void addContentSection(Container containter, NdDevResource resource)
  {
  }
}
