/*
 * A radio button bound to one selectable field of a resource, which writes that field whenever the
 * button's selection changes. With useTwoValues set, the field holds trueValue or falseValue.
 * Otherwise, selecting the button writes selectedValue and deselecting it writes nothing.
 * setEditedResource sets the button's selection from the field, and the item listener calls
 * commitEdit, which writes only when the selection and the field disagree and then fires field and
 * edit events. An inCommit flag turns away nested commits.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * an editor on a radio button
 * 
 * 
 */
public class NdDevEditorRadioButton
    extends NdDevJRadioButton
    implements NdDevEditorField
{
  /**
   * Set while commitEdit runs, so that any nested call to commitEdit returns at once.
   */
  private boolean inCommit;
  /**
   * Package-visible flag; when it is false, the item listener ignores selection changes.
   */
  boolean active;

  private NdDevSelectableResourceField field;
  private NdTextContent selectedValue;
  private NdDevResource editedResource;
  private NdTextContent trueValue;
  private NdTextContent falseValue;
  private boolean useTwoValues;

  private void registerItemListener()
  {
    addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if (!active)
        {
          return;
        }
        commitEdit();
      }
    });
  }

  /**
   * construct an editor for a radio button
   * 
   * @param context
   */
  public NdDevEditorRadioButton(NdAdvisorBuilderContext context)
  {
    super(context);
    active = true;
    registerItemListener();
  }

  /**
   * construct an editor for a radio button
   * 
   * @param context
   * @param text
   */
  public NdDevEditorRadioButton(NdAdvisorBuilderContext context, String text)
  {
    super(context, text);
    active = true;
    registerItemListener();
  }

  public void dispose()
  {
    editedResource = null;
  }

  public void setEditedResource(NdDevResource resource)
  {
    editedResource = resource;
    if (resource != null)
    {
      // If this changes the selection, the item listener runs commitEdit, which finds the
      // selection already matching the field and writes nothing.
      setSelected(matchesField());
      setReadOnly(resource.isReadOnly());
    }
  }

  public NdDevResource getEditedResource()
  {
    return editedResource;
  }

  public void setResourceField(NdDevResourceField field)
  {
    this.field = (NdDevSelectableResourceField) field;
    if (getName() == null)
      setName(field.getName() + "RadioButton"); //$NON-NLS-1$
  }

  public NdDevResourceField getResourceField()
  {
    return field;
  }

  public void validate2()
  {
    commitEdit();
  }

  /** The field editor's names for the three members above. */
  public NdDevResource getEditedResource2()
  {
    return getEditedResource();
  }

  public void setResourceField2(NdDevResourceField field)
  {
    setResourceField(field);
  }

  public NdDevResourceField getResourceField2()
  {
    return getResourceField();
  }

  public NdTextContent getSelectedValue()
  {
    return selectedValue;
  }

  public void setSelectedValue(NdTextContent value)
  {
    selectedValue = value;
  }

  public void setTrueFalseValues(NdTextContent trueVal, NdTextContent falseVal)
  {
    trueValue = trueVal;
    falseValue = falseVal;
  }

  public void setUseTwoValues(boolean twoValues)
  {
    useTwoValues = twoValues;
  }

  private void writeSelection(boolean select)
  {
    if (field != null && editedResource != null)
    {
      if (useTwoValues)
      {
        // Example: with trueValue "yes" and falseValue "no", clearing the button writes "no".
        field.setFieldValue(editedResource, select ? trueValue : falseValue);
      } else if (select)
        field.setFieldValue(editedResource, selectedValue);
    }
  }

  private boolean matchesField()
  {
    if (field != null && editedResource != null)
    {
      if (useTwoValues)
      {
        // Selection is derived from equality with trueValue or selectedValue, so any other stored
        // value reads as unselected.
        return field.getFieldValue(editedResource).equals(trueValue);
      } else
        return field.getFieldValue(editedResource).equals(selectedValue);
    } else
      return false;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isActive()
  {
    return active;
  }

  public void commitEdit()
  {
    if (getEditedResource() == null)
      return;

    if (inCommit)
      return;
    inCommit = true;
    try
    {
      NdDevResource currentResource = getEditedResource();

      if (currentResource != null)
      {
        boolean selected = isSelected();
        boolean match = matchesField();
        // Example: the field holds some other value and the user selects the button, so match is
        // false and selected is true; selectedValue is written and the event carries false then
        // true.
        if (match != selected)
        {
          writeSelection(selected);
          getContext()
              .getResourceEvents()
              .fireFieldEvent(this, currentResource, field,
                  new Boolean(match), new Boolean(selected));
          getContext().getEditEvents().fireEdited(this, currentResource, true);
        }
      }
    } finally
    {
      // The finally block clears the guard even if the write or an event listener throws.
      inCommit = false;
    }
  }

  public void setReadOnly(boolean readOnly)
  {
    // Read-only is mapped onto the enabled state, so any setEnabled call also changes isReadOnly.
    setEnabled(!readOnly);
  }

  public boolean isReadOnly()
  {
    return !isEnabled();
  }
}
