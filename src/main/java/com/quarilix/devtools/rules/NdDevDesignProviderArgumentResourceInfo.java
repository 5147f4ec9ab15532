/*
 * Describes a design provider argument as a creatable resource: the constructor sets the "new"
 * label and tooltip from the argument, getNewIconBaseName picks an icon name, and getResourceClass
 * picks the resource class to create from the argument's concrete type.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderMultiArg;
import com.quarilix.template.engine.provider.NdDesignProviderStructuredTemplateArg;
import com.quarilix.template.engine.provider.NdDesignProviderValuedTemplateArg;

public class NdDevDesignProviderArgumentResourceInfo extends NdDevResourceInfo
{
  private NdDesignProviderArg providerArg;

  public NdDevDesignProviderArgumentResourceInfo(NdDesignProviderArg providerArg)
  {
    this.providerArg = providerArg;

    // A null command name falls back to the localized "NewProviderArg" text formatted with the
    // display name; a null providerArg throws NullPointerException here.
    String label = providerArg.getNewCmdName();
    if (label == null)
    {
      label = NdStrings.format("NewProviderArg", providerArg.getDisplayName());
    }

    setNewLabel(label);
    setNewTooltip(providerArg.getName());
  }

  public NdDesignProviderArg getProviderArg()
  {
    return providerArg;
  }

  protected String getNewIconBaseName()
  {
    String imageBaseName = null;

    if (providerArg != null)
    {
      // A non-null display key always wins, and the type checks below run only when it is null.
      imageBaseName = providerArg.getDisplayKey();
      if (imageBaseName != null)
      {
        return imageBaseName;
      }
    }

    // With a null providerArg every instanceof test is false, so the result is
    // "ProviderSimpleArgument".
    if (providerArg instanceof NdDesignProviderMultiArg)
    {
      imageBaseName = "ProviderCompositeArgument";
    }
    else if (providerArg instanceof NdDesignProviderStructuredTemplateArg)
    {
      imageBaseName = "TemplateReference";
    }
    else if (providerArg instanceof NdDesignProviderValuedTemplateArg)
    {
      imageBaseName = "ValueListReference";
    }
    else
    {
      imageBaseName = "ProviderSimpleArgument";
    }
    return imageBaseName;
  }

  public Class getResourceClass()
  {
    Class resourceClass = null;
    // Only multi arguments map to the multiple-argument resource; every other argument, including
    // null, maps to the single-argument one.
    if (providerArg instanceof NdDesignProviderMultiArg)
    {
      resourceClass = NdDevProviderMultipleArgumentResource.class;
    }
    else
    {
      resourceClass = NdDevProviderSingleArgumentResource.class;
    }
    return resourceClass;
  }
}
