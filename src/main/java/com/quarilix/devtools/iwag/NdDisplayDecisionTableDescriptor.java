/*
 * Describes the input arguments for rendering a decision table, reusing the parent's description,
 * null display name and null display key, and replacing only the argument list. Each call builds
 * new descriptors: two mandatory typed size values, yes/no choices for auto width, auto height and
 * pagination, and a page length picked from a fixed list.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;

/**
 * The descriptor for input arguments for rendering decision tables.
 */
public class NdDisplayDecisionTableDescriptor extends NdDisplayAppletDescriptor {

  /**
   * Returns the argument descriptors for this item.
   * 
   * @param ctx
   *          The provider context.
   */
  @Override
  public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext ctx)
      throws NdTemplateException {
    // Height and width use the same type code as the applet descriptor and differ from it only in
    // their label and description keys.
    NdDesignProviderTypedArg heightArg =
        new NdDesignProviderTypedArg("height");
    heightArg.setDisplayName(NdStrings.getString("DecTableHeight"));
    heightArg.setDescription(NdStrings.getString("DecTableHeightDescription"));
    heightArg.setType(2);
    heightArg.setMandatory(true);

    NdDesignProviderTypedArg widthArg = new NdDesignProviderTypedArg("width");
    widthArg.setDisplayName(NdStrings.getString("DecTableWidth"));
    widthArg.setDescription(NdStrings.getString("DecTableWidthDescription"));
    widthArg.setType(2);
    widthArg.setMandatory(true);

    NdDesignProviderSelectableArg autoWidthArg =
        new NdDesignProviderSelectableArg("autoWidth");
    autoWidthArg.setDisplayName(NdStrings.getString("DecTableAutoWidth"));
    autoWidthArg.setDescription(NdStrings
        .getString("DecTableAutoWidthDescription"));
    autoWidthArg.setMandatory(true);
    // Choices hold the stored values "true" and "false"; display choices pair with them by
    // position, so the yes label must stay first to match "true".
    autoWidthArg.setChoices(new String[]{ "true", "false" });
    autoWidthArg
        .setDisplayChoices(new String[]{
            NdStrings.getString("AutoWidthChoiceYes"),
            NdStrings.getString("AutoWidthChoiceNo") });

    NdDesignProviderSelectableArg autoHeightArg =
        new NdDesignProviderSelectableArg("autoHeight");
    autoHeightArg.setDisplayName(NdStrings.getString("DecTableAutoHeight"));
    autoHeightArg.setDescription(NdStrings
        .getString("DecTableAutoHeightDescription"));
    autoHeightArg.setMandatory(true);
    autoHeightArg.setChoices(new String[]{ "true", "false" });
    autoHeightArg.setDisplayChoices(new String[]{
        NdStrings.getString("AutoHeightChoiceYes"),
        NdStrings.getString("AutoHeightChoiceNo") });
    // Auto height defaults to "false" and pagination to "true", while auto width gets no default
    // here.
    autoHeightArg.setDefaultValue("false");

    NdDesignProviderSelectableArg paginateArg =
        new NdDesignProviderSelectableArg("pagination");
    paginateArg.setDisplayName(NdStrings.getString("DecTablePaginate"));
    paginateArg.setDescription(NdStrings
        .getString("DecTablePaginateDescription"));
    paginateArg.setMandatory(true);
    paginateArg.setChoices(new String[]{ "true", "false" });
    paginateArg.setDisplayChoices(new String[]{ NdStrings.getString("Yes"),
                                               NdStrings.getString("No") });
    paginateArg.setDefaultValue("true");

    NdDesignProviderSelectableArg pageLength =
        new NdDesignProviderSelectableArg("pageLength");
    pageLength.setDisplayName(NdStrings.getString("PageLength"));
    pageLength.setDescription(NdStrings.getString("PageLengthDescription"));
    // The page length choices are the strings "10", "25", "50" and "100"; one array serves as both
    // stored values and labels, so the shown text equals the stored value.
    String[] choices = { String.valueOf(10), String.valueOf(25),
        String.valueOf(50), String.valueOf(100) };
    pageLength.setChoices(choices);
    pageLength.setDisplayChoices(choices);
    pageLength.setMandatory(true);

    // The returned order differs from the build order: auto height comes before height and auto
    // width before width, with pagination and page length last.
    return new NdDesignProviderArg[]{ autoHeightArg, heightArg, autoWidthArg,
        widthArg, paginateArg, pageLength };
  }
}
