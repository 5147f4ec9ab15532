/*
 * Emits the "dectree" section from a decision metaphor descriptor. The base generator does all of
 * the work, and this class adds one role attribute to each cell group element, chosen by the
 * group's node type.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * NdDevDecTreeSectionGenerator builds the sections (NdContentSection)
 * from a decision tree metaphor descriptor.
 */
public class NdDevDecTreeSectionGenerator extends
  NdDevDecisionMetaphorSectionGenerator
{
  public NdDevDecTreeSectionGenerator(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
  }

  @Override
  protected String getSectionName()
  {
    return "dectree";
  }

  @Override
  protected void addDescriptorElements(NdContentSection sect,
                                       NdDecisionMetaphorDescriptor desc)
  {

    // Adds nothing beyond the base elements.
    super.addDescriptorElements(sect, desc);
  }

  @Override
  protected void addCellGroupAttributes(NdNamedContent elem,
                                        NdDecisionMetaphorCellGroupDescriptor desc)
  {
    // The base attributes come first. Only node type 1 gives "action"; every other value gives
    // "condition", so type 0 and an unexpected type 2 both produce "condition".
    super.addCellGroupAttributes(elem, desc);
    // node type 1 is an action node
    elem.addAttribute("role", desc.getNodeType() == 1
      ? "action"
      : "condition");
  }
}
