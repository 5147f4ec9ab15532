package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdArgumentValidationException;
import com.quarilix.template.engine.NdArgumentValidator;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.engine.ProviderValues;
import com.quarilix.template.engine.provider.NdDesignProviderArg;

import javax.swing.JTextField;

/**
 * A text field checker for fields whose value must be acceptable to a
 * provider.
 * 
 * This class can check that the value of the field will be acceptable to the
 * provider either for an argument or for a whole provider.
 * 
 */
public class NdDevEditorProviderTextFieldChecker implements
    NdDevEditorTextFieldChecker
{
  /**
   * The argument being edited, when there is one; its design argument decides whether a value is
   * mandatory.
   */
  private NdDevProviderArgumentResource providerArgument;
  /**
   * Selects the valued template from the project's provider lookup.
   */
  private int argumentType;

  public NdDevEditorProviderTextFieldChecker()
  {
  }

  /**
   * Sets the provider argument being edited.
   * 
   * @param argument
   */
  public void setProviderArgument(NdDevProviderArgumentResource argument)
  {
    providerArgument = argument;
  }

  public void setArgumentType(int type)
  {
    argumentType = type;
  }

  /**
   * Checks that the field value is acceptable to the provider that the edited
   * argument or provider resource belongs to.
   */
  public boolean checkFieldValue(NdDevEditorTextField editField)
  {
    NdDevResource editedResource = editField.getEditedResource();
    NdDevResourceField textField = editField.getResourceField();
    NdTextContent content = editField.getContent();
    NdAdvisorBuilderContext builderContext = editField.getBuilderContext();

    NdProviderContext providerContext = null;
    try
    {
      // A value counts as mandatory only when a design argument exists and marks itself mandatory.
      boolean mandatory = false;
      NdDesignProviderArg arg = null;
      if (providerArgument != null)
      {
        arg = providerArgument.getDesignArg();
        if (arg != null)
        {
          mandatory = arg.isMandatory();
        }
      }

      // if the field value is empty and the argument is not mandatory, then
      // we're ok
      if (mandatory == false && (content == null || content.toString().equals(""))) //$NON-NLS-1$
      {
        // An empty value for a non-mandatory argument is accepted without asking the provider.
        return true;
      }

      NdDevProjectResource projectResource = editedResource.getProject();
      if (projectResource == null)
      {
        // Resources that are not in a project are checked against the default project.
        projectResource = builderContext.getProjectManager().getDefaultProject();
      }

      NdValuedTemplate valuedTemplate = projectResource.getProviderLookup()
          .getValuedTemplate(argumentType);
      providerContext = projectResource.getPromProject().getTemplateManager()
          .getProviderContext();
      // These two pushes are popped in reverse order in the finally block, so every return below
      // also restores the context.
      providerContext.pushValuedTemplate(valuedTemplate);
      providerContext.pushCurrentElement(null);
      NdTemplateValueProvider provider = valuedTemplate.getProvider();
      if (provider instanceof NdArgumentValidator)
      {
        if (arg != null)
        {
          // The raw display text is tried first. Only if that is rejected is it converted from
          // display form and tried again, and the warning shows the message from the second
          // attempt.
          try
          {
            // first try the unconverted value
            ((NdArgumentValidator) provider).validateArgument(arg.getName(),
                (content == null) ? "" : content.toString()); //$NON-NLS-1$
          } catch (NdArgumentValidationException ex)
          {
            try
            {
              // convert to internal form for validation
              String toValidate = ProviderValues
                  .convertFromDisplay(provider,
                      providerContext, (content == null) ? "" : content.toString()); //$NON-NLS-1$
              ((NdArgumentValidator) provider).validateArgument(
                  arg.getName(), toValidate);
            } catch (NdArgumentValidationException ex2)
            {
              String msg = ex2.getMessage();
              builderContext.getDialogs()
                  .showWarningDialog(new JTextField(), msg);
              return false;
            }
          }
        } else
        {
          // no argument - validate the value for the whole provider
          try
          {
            // With no argument, the whole value is converted and must be a valid instantiation of
            // the provider.
            String toValidate = ProviderValues
                .convertFromDisplay(provider, providerContext,
                    content.toString());
            if (!ProviderValues.isValidInstantiation(provider,
                providerContext, toValidate))
            {
              builderContext
                  .getDialogs()
                  .showWarningDialog(
                      new JTextField(),
                      NdStrings.format("InvalidValueFormatted",
                          content)); //$NON-NLS-1$
              return false;
            }
          } catch (NdTemplateException ex)
          {
            builderContext.getDialogs().showWarningDialog(
                new JTextField(),
                NdStrings.format("InvalidValueFormatted",
                    content)); //$NON-NLS-1$
            return false;
          }
        }

        // now check that the combination of provider and the set of current
        // values will work
        if (editedResource instanceof NdDevProviderResource)
        {
          // Each value has passed on its own; this checks it together with the provider's other
          // argument values.
          return validateProviderValue(providerContext, provider,
              editedResource, textField, content, null);
        } else if (editedResource instanceof NdDevProviderSingleArgumentResource)
        {
          // A single argument is checked against its parent provider, with arg passed so the typed
          // value replaces that argument's stored one.
          NdDevResource parent = editedResource.getParentResource();
          if (parent instanceof NdDevProviderResource)
          {
            return validateProviderValue(providerContext, provider,
                parent, textField, content, arg);
          }
          return true;
        }
        return true;

      } else
      {
        // Providers that are not argument validators accept any value.
        return true;
      }

    } catch (NdTemplateException e)
    {
      // put up an error dialog
    } finally
    {
      if (providerContext != null)
      {
        providerContext.popCurrentElement();
        providerContext.popValuedTemplate();
      }
    }

    // Reached only when an NdTemplateException escaped above; the provider context has already
    // been popped.
    String msg = NdStrings.get("InvalidValue");
    //$NON-NLS-1$
    builderContext.getDialogs().showWarningDialog(new JTextField(), msg);
    return false;
  }

  /**
   * Builds the provider's current arguments and checks one value against them. When the edited
   * field is DISPLAY_VALUE_FIELD the typed content is checked; otherwise the provider's stored
   * default value is checked. An empty value passes.
   */
  private boolean validateProviderValue(NdProviderContext context,
      NdTemplateValueProvider provider, NdDevResource providerResource,
      NdDevResourceField field, NdTextContent content, NdDesignProviderArg arg)
  {
    // build name/value pairs for the arguments and ask the provider
    // to validate the value against them

    NdDevProviderResource providerResource2 = null;
    String defaultValue = null;
    if ( field == NdDevProviderResource.DISPLAY_VALUE_FIELD)
    {
      // the field being edited holds the value to check
      defaultValue = (content == null) ? "" : content.toString(); //$NON-NLS-1$
    }
    else
    {
      // Callers only pass provider resources here, so this cast holds for them.
      providerResource2 = (NdDevProviderResource) providerResource;
      defaultValue = providerResource2 == null ? null : providerResource2
          .getDefaultValue();
    }
    if (defaultValue == null || defaultValue.length() == 0)
      return true; // nothing to validate

    NdDevResource[] children = providerResource
        .getResources(NdDevProviderArgumentResource.class);
    if (children == null)
      return true; // nothing to check against

    // Children that are not single-argument resources leave a null entry in this array.
    NdProviderStaticSingleArg[] staticArgs = new NdProviderStaticSingleArg[children.length];
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof NdDevProviderSingleArgumentResource)
      {
        NdDevProviderSingleArgumentResource pssar = (NdDevProviderSingleArgumentResource) children[i];
        NdTextContent contentArgName = pssar.getNameContent();
        String name = (contentArgName == null) ? "" : contentArgName.toString(); //$NON-NLS-1$
        String value = null;
        // The argument being edited uses the typed content instead of its stored value, so the
        // check sees the pending edit.
        if (arg != null && name.equals(arg.getName()))
        {
          // it's this arg - get the value
          value = (content == null) ? "" : content.toString(); //$NON-NLS-1$
        } else
        {
          value = pssar.getValue2();
        }
        NdProviderStaticSingleArg staticArg = new NdProviderStaticSingleArg(
            name, value);
        staticArgs[i] = staticArg;
      }
    }
    // now ask if the default value is valid
    try
    {
      // reset the provider, then give it the current arguments
      provider.reset(context);
      // The provider is reset first and then given this resource's arguments, so each check starts
      // from the same state.
      provider.setArgs(context, staticArgs);

      if (provider.validateInstantiationValue(context,
          provider.convertFromDisplayValue(context, defaultValue.toString())))
      {
        return true;
      }
      providerResource.getResourceManager()
          .getBuilderContext()
          .getDialogs()
          .showWarningDialog(new JTextField(),
              NdStrings.get("DefaultValueNotWithinRange"));
      return false;
    } catch (NdTemplateException e)
    {
      // Template failures give the same out-of-range warning as a value that does not validate;
      // any other exception shows its own message.
      providerResource.getResourceManager()
          .getBuilderContext()
          .getDialogs()
          .showWarningDialog(new JTextField(),
              NdStrings.get("DefaultValueNotWithinRange"));
      return false;
    } catch (Exception e)
    {
      // any other failure shows its own message
      providerResource.getResourceManager()
        .getBuilderContext()
        .getDialogs()
        .showWarningDialog(new JTextField(),(e.getMessage()));
        return false;
    }
  }
}
