/*
 * Provides the decision-group page used when building decision table templates, adding variable
 * resources to the types it accepts and showing the project resource tree with its global folder
 * visible. Both constructors only forward their arguments to MetaphorDecisionGroupsPage, so all
 * page behaviour apart from the two overrides comes from that superclass.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.MetaphorDecisionGroupsPage;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ResourceFolderTree;

public class  DecTableMetaphorTemplate extends MetaphorDecisionGroupsPage {


    /**
     * Forwards everything to the superclass constructor with the same parameter list; the three
     * extra flags of the longer constructor are left to the superclass to default.
     */
    public DecTableMetaphorTemplate(NdAdvisorBuilderContext builderContext,
                                  DecisionGroupMetaphorHost templateTree,
                                  NdDevMetaphorOptions options,
                                  int resourceType,
                                  boolean useFactExplorer,
                                  String fileOpenTitle,
                                  String fileOpenExts,
                                  String nameLabel,
                                  String descriptionLabel,
                                  String wizardTitle,
                                  boolean allowNetworkFiles,
                                  boolean showDevInfoTab
    ) {
        super(builderContext, templateTree, options, resourceType, useFactExplorer,
             fileOpenTitle, fileOpenExts, nameLabel, descriptionLabel, wizardTitle,
             allowNetworkFiles, showDevInfoTab);
    }

    /**
     * Same as the shorter constructor, but also passes on the entity-analysis, extended-redirect
     * and page-leader-overview flags.
     */
    public DecTableMetaphorTemplate(NdAdvisorBuilderContext builderContext,
                                  DecisionGroupMetaphorHost templateTree,
                                  NdDevMetaphorOptions options,
                                  int resourceType,
                                  boolean useFactExplorer,
                                  String fileOpenTitle,
                                  String fileOpenExts,
                                  String nameLabel,
                                  String descriptionLabel,
                                  String wizardTitle,
                                  boolean allowNetworkFiles,
                                  boolean showDevInfoTab,
                                  boolean useInEntityAnalysis,
                                  boolean allowExtendedRedirects,
                                  boolean allowPageLeaderOverview
    ) {
        super(builderContext, templateTree, options, resourceType, useFactExplorer,
             fileOpenTitle, fileOpenExts, nameLabel, descriptionLabel, wizardTitle,
             allowNetworkFiles, showDevInfoTab,
             useInEntityAnalysis, allowExtendedRedirects, allowPageLeaderOverview);
    }



    /**
     * Extends rather than replaces the superclass list, so any type the superclass accepts stays
     * accepted here.
     */
    protected Class[] getSupportedResourceTypes () {
        Class[] supported = super.getSupportedResourceTypes();
        // The new array has one spare slot at the end; if the superclass returns three types, all
        // has length four and the copy fills indices 0 to 2.
        Class[] all = new Class [supported.length + 1];
        System.arraycopy(supported, 0, all, 0, supported.length);
        // The appended slot is all.length - 1, index 3 in that example, so the variable resource
        // type always comes last.
        all[all.length - 1] = NdDevVariableResource.class;
        return all;
    }


    /**
        Creates the resource tree of the project with the global folder shown.
    */
    protected ResourceFolderTree createResourceTree (NdAdvisorBuilderContext context) {
        ResourceTree tree = new ResourceTree(context);
        // Making the global folder visible is the only change from a freshly built ResourceTree.
        tree.setGlobalFolderVisible(true);
        return tree;
    }


}
