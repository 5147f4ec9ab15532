/*
 * Base resource for decision cell groups that stores a cell group type string and exposes it as a
 * boolean dynamic flag. The type is kept exactly as set. Whether it counts as dynamic is decided
 * by the template descriptor, not by this class. The template manager and reference factory are
 * reached through the owning project's template context.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupTypeDescriptor;

public abstract class NdDevDecisionCellGroupTypeResource extends NdDevResource
{
  /**
   * Single shared field object through which every cell group resource is read and written. It
   * casts the resource, so passing any other resource type throws ClassCastException.
   */
  public static final NdDevBooleanResourceField dynamicFlag = new DynamicFlagField();

  private String cellGroupType;

  protected NdDevDecisionCellGroupTypeResource(NdDevResourceManager pool)
  {
    super(pool);
  }

  public String getCellGroupType()
  {
    return cellGroupType;
  }

  public void setCellGroupType(String s)
  {
    cellGroupType=s;
  }

  protected NdTemplateManager getTemplateManager2()
  {
    return getProject().getTemplateContext().getTemplateManager();
  }

  protected NdReferenceFactory getReferenceFactory2()
  {
    return getTemplateManager2().getReferenceFactory();
  }

  public boolean isDynamic()
  {
    return NdDecisionMetaphorCellGroupTypeDescriptor.isDynamicType(cellGroupType);
  }

  // Maps the boolean flag onto the "dynamic" / "static" cell group type.
  private static class DynamicFlagField extends NdDevBooleanResourceField
  {
    public boolean getFieldValue(NdDevResource resource)
    {
      return ((NdDevDecisionCellGroupTypeResource) resource).isDynamic();
    }

    public void setFieldValue(NdDevResource resource, boolean value)
    {
      NdDevDecisionCellGroupTypeResource cellGroup = (NdDevDecisionCellGroupTypeResource) resource;

      // True writes "dynamic" and false writes "static". Reading back goes through isDynamic, so a
      // round trip matches only as far as the descriptor classifies these two strings.
      if (value)
        cellGroup.setCellGroupType("dynamic");
      else
        cellGroup.setCellGroupType("static");
    }
  }
}
