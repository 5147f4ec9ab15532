package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;

import java.awt.Frame;
import java.util.Vector;

/**
 * An options item for the Decision Tree applet.
 */
public class NdDevDecTreeAppletOptions extends AbstractOptionsPanel implements
        DecTreeRenderingSource {

    /** Names for various tree views. */
    private static final String[] appletTreeStyleNames = {
            NdStrings.getString("AnimatedTree"),
            NdStrings.getString("OverviewTree") };

    /**
     * Cached option list. It stays null until the first getOptions call and is never rebuilt
     * afterwards.
     */
    AbstractOptionsPanel.Option[] appletOptionList;

    /**
     * Constructor is the standard constructor for option frames.
     */
    public NdDevDecTreeAppletOptions(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    public String getPropertyPrefix() {
        // AppletOption prepends "iwag." to every key, so stored keys look like
        // "iwag.dectree.color.link" and all begin with this prefix.
        return "iwag.dectree";
    }

    /**
     * Retrieves a list of Options comprising the values to be retrieved and manipulated.
     */
    @Override
    public AbstractOptionsPanel.Option[] getOptions() {
        // Built only once. The .NET check below is therefore read on the first call only, and
        // later changes to it do not alter the list.
        if (appletOptionList == null) {
            Vector v = new Vector();

            // Option types: 1 = color, 2 = switch, 5 = choice list, 6 = font
            v.addElement(new AppletOption(2,
                    "dectree.show.name.field",
                    NdStrings.getString("AllowNameToBeEdited")));

            // Colors
            v.addElement(new AppletOption(1,
                    "dectree.color.background",
                    NdStrings.getString("BackgroundColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.condition.node",
                    NdStrings.getString("ConditionNodeColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.condition.node.text",
                    NdStrings.getString("ConditionNodeTextColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.action.node",
                    NdStrings.getString("ActionNodeColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.action.node.text",
                    NdStrings.getString("ActionNodeTextColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.shadow", NdStrings.getString("ShadowColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.link", NdStrings.getString("LinkColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.link.text",
                    NdStrings.getString("LinkTextColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.tooltip.border",
                    NdStrings.getString("TooltipBorderColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.tooltip.background",
                    NdStrings.getString("TooltipBackgroundColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.tooltip.text",
                    NdStrings.getString("TooltipTextColor")));

            // Fonts
            v.addElement(new AppletOption(6,
                    "dectree.font.condition.node", // use same node font key as in dectreeopts.
                    NdStrings.getString("NodeFont")));
            v.addElement(new AppletOption(6,
                    "dectree.font.link",
                    NdStrings.getString("LinkFont")));

            // Without .NET support the tree view style choice and the navigation panel color are
            // added, which gives 18 options. With .NET support the list has 16.
            if (!NdDotNETLib.isDotNETSupportEnabled()) {
                // view switch only available for non
                // .Net
                v.addElement(new AppletOption(5,
                        "dectree.view.class",
                        NdStrings.getString("TreeViewStyle"),
                        TREE_VIEW_STYLE_CLASSES, appletTreeStyleNames));
                // This color is offered only together with the view style choice above.
                v.addElement(new AppletOption(1,
                        "dectree.color.planet.nav.background",
                        NdStrings.getString("NavigationPanelBackgroundColor")));
            }

            v.addElement(new AppletOption(1,
                    "dectree.color.presenter.overview.background",
                    NdStrings.getString("OverviewBackgroundColor")));
            v.addElement(new AppletOption(1,
                    "dectree.color.presenter.overview.box",
                    NdStrings.getString("OverviewBoxColor")));

            // The array is sized to exactly the number of options collected, so it has no empty
            // slots.
            appletOptionList = new AbstractOptionsPanel.Option[v.size()];
            v.copyInto(appletOptionList);
        }
        return appletOptionList;
    }

    /**
     * Retrieves a string to be displayed as the presentation name for the tree metaphor.
     *
     * @return a string to be displayed in the tree metaphor
     */
    @Override
    public String getPresentationName() {
        return NdStrings.getString("DectreeAppletOptionsLabel");
    }

    /**
     * Retrieves a string to be used in the description label of the options panel for the tree metaphor.
     *
     * @return a string to be used in the description label
     */
    @Override
    public String getDescription() {
        return NdStrings.getString("DectreeAppletOptionsDescription");
    }

    @Override
    public String getHelpBaseName() {
        return "WorkspaceDecisionTreeAppletOptions";
    }

    /**
     * Every key gets the "iwag." prefix, which keeps these applet settings apart from the plain
     * "dectree.*" keys used by NdDevDecTreeOptions.
     */
    private class AppletOption extends Option {
        public AppletOption(int optionType, String name, String label) {
            super.init(optionType, "iwag." + name, label);
        }

        public AppletOption(int optionType, String name, String label,
                String[] values, String[] displayedValues) {
            // values and displayedValues are paired by index: TREE_VIEW_STYLE_CLASSES[i] is shown
            // as appletTreeStyleNames[i]. Both arrays must keep the same order and length.
            init(optionType, "iwag." + name, label, values, displayedValues);
        }
    }

    /**
     * Retrieve the frame of this options item
     */
    public Frame getFrame() {
        return this.getOptionsFrame();
    }
}
