package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
Checkbox field editor. Reflects the state of the bound boolean field.
*/
public class NdDevEditorCheckBox extends NdDevJCheckBox implements NdDevEditorField
{

    /**
    Resource being edited.
    */
    private NdDevResource editedResource;

    /**
    Resource binding field reflected by the checkbox.
    */
    private NdDevBooleanResourceField booleanField;

    /**
    Guards against reentrant updates.
    */
    private boolean updating;

    /**
    True while action events are handled.
    */
    private boolean actionsEnabled;

    /**
    Constructs a container for the field value.
    */
    public NdDevEditorCheckBox(
        final NdAdvisorBuilderContext context
        )
    {
        super(context);

        setAlignmentY(0.5f);

        // Action events are handled by default until setActive(false) is called.
        actionsEnabled = true;

        // Set event handlers.
        addActionListener(
            new ActionListener()
            {
                @Override
                public void actionPerformed(
                    final ActionEvent e
                    )
                {
                    if (!actionsEnabled)
                    {
                        return;
                    }

                    applyEdit();
                }
            }
            );
    }

    /**
    Deletes the references to other objects.
    */
    @Override
    public void dispose()
    {
        // Only the resource reference is dropped. The bound field is kept.
        editedResource = null;
    }

    /**
    Caches the specified resource and, if it is not null,
    shows its field value and read-only state.
    */
    @Override
    public void setEditedResource(
        final NdDevResource editedResource
        )
    {
        this.editedResource = editedResource;

        // A null resource leaves the previous selection and enabled state on screen.
        if (editedResource != null)
        {
            setSelected(readFieldValue());
            setReadOnly(editedResource.isReadOnly());
        }
    }

    /**
    Returns the resource set for the last time. May return null.
    */
    public NdDevResource getCurrentResource()
    {
        return editedResource;
    }

    /**
    Assigns specified binding field, sets component name, if not set before.
    */
    public void setBoundField(
        final NdDevResourceField resourceField
        )
    {
        // The bound field must be a boolean field. Any other field type fails this cast.
        booleanField = (NdDevBooleanResourceField) resourceField;

        // Set resource name.
        if (this.getName() == null)
        {
            // An existing component name is kept. Otherwise it becomes the field name plus
            // "CheckBox", e.g. "activeCheckBox".
            this.setName(resourceField.getFieldName() + "CheckBox");
        }
    }

    /**
    Binds the field, under the names the resource panes use.
    */
    @Override
    public void setResourceField2(NdDevResourceField resourceField)
    {
        setBoundField(resourceField);
    }

    @Override
    public NdDevResourceField getResourceField2()
    {
        return getBoundField();
    }

    @Override
    public NdDevResource getEditedResource2()
    {
        return getCurrentResource();
    }

    public void setResourceField(NdDevResourceField resourceField)
    {
        setBoundField(resourceField);
    }

    /**
    Stores the check box state into the bound field, as a click does.
    */
    @Override
    public void validate2()
    {
        applyEdit();
    }

    /**
    The builder context, under the name resourceModified uses.
    */
    protected NdAdvisorBuilderContext getAdvisorContext()
    {
        return getContext();
    }

    /**
    Returns the binding field. Initially null.
    */
    public NdDevResourceField getBoundField()
    {
        return booleanField;
    }

    /**
    Updates the associated binding field in the edited resource.
    */
    protected void updateFieldValue(
        final boolean booleanValue
        )
    {
        if ((booleanField != null)
                && (editedResource != null))
        {
            booleanField.setFieldValue(
                editedResource,
                booleanValue
                );
        }
    }

    /**
    Reads the associated binding field from the edited resource.
    */
    protected boolean readFieldValue()
    {
        if ((booleanField != null)
                && (editedResource != null))
        {
            return booleanField.getFieldValue(editedResource);
        }

        // An unbound checkbox, or one without a resource, reads as false.
        return false;
    }

    /**
    Enables or disables the handling of action events.
    */
    @Override
    public void setActive(
        boolean activeFlag
        )
    {
        actionsEnabled = activeFlag;
    }

    @Override
    public boolean isActive()
    {
        return actionsEnabled;
    }

    /**
    Stores the check box state into the bound field and notifies listeners.
    Called from the action event handler. Reentrant calls are ignored.
    */
    public void applyEdit()
    {
        if (this.getCurrentResource() == null)
        {
            return;
        }

        // Bypass reentrant events.
        if (updating)
        {
            return;
        }
        // Posting events below can lead listeners back into applyEdit(). The flag drops those
        // nested calls, and finally clears it even on exceptions.
        updating = true;
        try
        {
            // Save the logical value of the check box.
            NdDevResource resource = this.getCurrentResource();
            boolean allowUpdate = true;

            if (resource != null)
            {
                boolean newValue = this.isSelected();
                boolean oldValue = readFieldValue();

                // Nothing is posted when the value is unchanged. Otherwise the order is store,
                // post the change, then post validation.
                if (oldValue != newValue)
                {
                    updateFieldValue(newValue);
                    resourceModified(
                        resource,
                        booleanField,
                        Boolean.valueOf(oldValue),
                        Boolean.valueOf(newValue)
                        );
                    // allowUpdate is always true here, so a change is always followed by a
                    // validated event.
                    editValidated(resource, allowUpdate);
                }
            }
        }
        finally
        {
            updating = false;
        }
    }

    /**
    Posts a field change of the edited resource.
    */
    protected void resourceModified(
        final NdDevResource resource,
        final NdDevResourceField field,
        final Object oldValue,
        final Object newValue
        )
    {
        getAdvisorContext().getResourceEvents().postFieldChange(
            this,
            resource,
            field,
            oldValue,
            newValue
            );
    }

    /**
    Posts the validation or invalidation of the changes.
    */
    protected void editValidated(
        final NdDevResource resource,
        final boolean validated
        )
    {
        this.getAdvisorContext().getEditEvents().postValidation(
            this,
            resource,
            validated
            );
    }

    /**
    Disables the element when the value is read-only and enables it otherwise.
    */
    @Override
    public void setReadOnly(
        final boolean readOnly
        )
    {
        // Read-only maps onto the enabled state, so a checkbox disabled for any other reason also
        // reports read-only.
        this.setEnabled(!readOnly);
    }

    @Override
    public boolean isReadOnly()
    {
        return !this.isEnabled();
    }

}
