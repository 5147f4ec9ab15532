package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.dectree.NdDecTreeDescriptor;
import com.quarilix.template.repository.NdRomException;

/**
 * NdDevDecTreeDescriptorGenerator generates the descriptor which represents the
 * decision tree metaphor and from which sections will be generated.
 */
public class NdDevDecTreeDescriptorGenerator extends
  NdDevDecisionMetaphorDescriptorGenerator
{
  public NdDevDecTreeDescriptorGenerator(NdAdvisorBuilderContext ctx)
  {
    super(ctx);
  }

  /**
   * Create the appropriate subclass for a metaphor descriptor.
   */
  @Override
  protected NdDecisionMetaphorDescriptor createMetaphorDescriptor()
  {
    // buildMetaphorDescriptor casts the result to NdDecTreeDescriptor, so this method must keep
    // returning that type.
    return new NdDecTreeDescriptor();
  }

  /**
   * Generate a descriptor for the given DecTree metaphor.
   */
  @Override
  public NdDecisionMetaphorDescriptor buildMetaphorDescriptor(
    NdDevRulesetMetaphorTemplateResource res) throws NdRomException
  {
    // This cast relies on createMetaphorDescriptor above creating the descriptor.
    NdDecTreeDescriptor desc = (NdDecTreeDescriptor) super
      .buildMetaphorDescriptor(res);

    return desc;
  }

  /**
   * Create an appropriate descriptor cell group for a resource in a metaphor
   */
  @Override
  protected NdDecisionMetaphorCellGroupDescriptor createCellGroupDescriptor(
    NdDevDecisionGroupResource group)
  {
    NdDecisionMetaphorCellGroupDescriptor desc = super
      .createCellGroupDescriptor(group);

    // Type 0 marks a condition node. Any other group becomes type 1, an action node.
    // NdDevDecTreeResourceFactory and NdDevDecTreeSectionGenerator read 1 as action and everything
    // else as condition, so these values must stay in step.
    if (group instanceof NdDevConditionNodeGroupResource)
      desc.setNodeType(0); // condition node
    else
      desc.setNodeType(1); // action node

    return desc;
  }
}
