/*
 * Builds decision-table resources from a structured template. createDescriptor parses the template
 * into a decision-table descriptor, and createGroupResource makes an action or condition resource
 * for a cell-group descriptor. populateFromDescriptor lets the base class fill the resource, then
 * copies the table's axis layout onto it and adds the rule id resource.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorResourceFactory;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorDescriptor;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorParser;

public class DecTableResourceFactory extends NdDevDecisionMetaphorResourceFactory
{
  /**
   * Created on the first createDescriptor call and reused for every later template.
   */
  private DecTableMetaphorParser metaphorParser = null;

  public DecTableResourceFactory(NdAdvisorBuilderContext parent)
  {
    super(parent);
  }

  @Override
  public NdDecisionMetaphorDescriptor createDescriptor(
    NdStructuredTemplate template) throws NdTemplateException
  {
    if (metaphorParser == null)
    {
      metaphorParser = new DecTableMetaphorParser();
    }
    return metaphorParser.parse(template);
  }

  @Override
  protected NdDevDecisionGroupResource createGroupResource(NdDecisionMetaphorCellGroupDescriptor d)
  {
    NdDevDecisionGroupResource res = null;
    // group kind 1 is an action cell group
    if (d.getGroupKind() == 1)
    {
      res = new NdDevActionCellGroupResource(getResourceManager2());
    }
    else
    {
      // Orientation 0 marks a horizontal condition group; any other value makes it vertical.
      res = new NdDevConditionCellGroupResource(getResourceManager2());
      ((NdDevConditionCellGroupResource)res).setHorizontal(d.getOrientation() == 0);
    }
    return res;
  }

  @Override
  public void populateFromDescriptor(NdDevRulesetMetaphorTemplateResource res, NdDecisionMetaphorDescriptor desc)
  {
    // The base class populates the resource first; the axis flags are set on it afterwards.
    super.populateFromDescriptor(res, desc);

    // res and desc must be the decision-table types, or the casts throw ClassCastException.
    NdDevDecTableTemplateResource decTableRes = (NdDevDecTableTemplateResource)res;
    DecTableMetaphorDescriptor decTableDesc = (DecTableMetaphorDescriptor)desc;
    int tableType = decTableDesc.getTableType();
    // table type 2 is a double-axis table; 0 and 1 are horizontal and vertical single-axis tables
    decTableRes.setDoubleAxis(tableType == 2);
    if (!decTableRes.isDoubleAxis())
    {
      if ((tableType == 0) ||
        (tableType == 1))
      {
        decTableRes.setSingleAxisHorizontal(tableType == 0);
      }
      else
      {
        // Any other table type falls back to the first cell group's orientation, so type 5 with a
        // first group of orientation 0 gives a single-axis horizontal table; with no groups the
        // flag keeps its prior value.
        NdDecisionMetaphorCellGroupDescriptor[] cells = decTableDesc.getCellGroupDescriptors();
        if (cells.length > 0)
        {
          decTableRes.setSingleAxisHorizontal(cells[0].getOrientation() == 0);
        }

      }
    }
    addRuleIdResource(decTableRes, decTableDesc);
  }
}
