package com.quarilix.devtools.iwag;

import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdDesignProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;

/**
 * This is a descriptor that defines the input parameters for displaying
 * applets.
 */
public class NdDisplayAppletDescriptor implements NdDesignProvider,
    NdInnovatorConstants {

  /**
   * Returns the name to display for this item.
   * 
   * @param ctx
   *          The provider context.
   */
  public String getDisplayName(NdProviderContext ctx)
      throws NdTemplateException {
    // No display name is given; this and the display key both return null.
    return null;
  }

  /**
   * Returns the description of this item.
   * 
   * @param ctx
   *          The provider context.
   */
  public String getDescription(NdProviderContext ctx)
      throws NdTemplateException {
    return NdStrings.getString("DisplayAppletDescription");
  }

  /**
   * Returns the display key for this item.
   * 
   * @param ctx
   *          The provider context.
   */
  public String getDisplayKey(NdProviderContext ctx)
      throws NdTemplateException {
    return null;
  }

  /**
   * Returns the argument descriptors for this item.
   * 
   * @param ctx
   *          The provider context.
   */
  public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext ctx)
      throws NdTemplateException {
    // Height and width are both mandatory; unlike autoWidth, they are typed values rather than a
    // fixed choice list.
    NdDesignProviderTypedArg heightArg =
        new NdDesignProviderTypedArg("height");
    heightArg.setDisplayName(NdStrings.getString("AppletHeight"));
    heightArg.setDescription(NdStrings.getString("AppletHeightDescription"));
    heightArg.setType(2);
    heightArg.setMandatory(true);

    NdDesignProviderTypedArg widthArg = new NdDesignProviderTypedArg("width");
    widthArg.setDisplayName(NdStrings.getString("AppletWidth"));
    widthArg.setDescription(NdStrings.getString("AppletWidthDescription"));
    widthArg.setType(2);
    widthArg.setMandatory(true);

    NdDesignProviderSelectableArg autoWidthArg =
        new NdDesignProviderSelectableArg("autoWidth");
    autoWidthArg.setDisplayName(NdStrings.getString("AutoWidth"));
    autoWidthArg.setDescription(NdStrings.getString("AutoWidthDescription"));
    // autoWidth is mandatory but has no default value.
    autoWidthArg.setMandatory(true);
    autoWidthArg.setChoices(new String[]{ "true", "false" });
    // Yes and No are listed in the same order as the stored values "true" and "false".
    autoWidthArg.setDisplayChoices(new String[]{ NdStrings.getString("Yes"),
                                                NdStrings.getString("No") });

    // Returned in the order height, width, autoWidth.
    return new NdDesignProviderArg[]{ heightArg, widthArg, autoWidthArg };
  }

}
