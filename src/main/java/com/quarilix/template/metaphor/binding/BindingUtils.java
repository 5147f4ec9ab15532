package com.quarilix.template.metaphor.binding;

import com.quarilix.template.engine.NdTemplateManager;

import com.quarilix.template.repository.objects.NdPromTemplate;

import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import javax.swing.JLabel;

public class BindingUtils {

    public static boolean isOptimizingLevel(int a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevRulesetMetaphorTemplateResource.java:217
        return false;
    }

    public static boolean isDepthModeEnabled(int a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/MetaphorDecisionGroupsPage.java:331
        return false;
    }

    public static boolean isReferenceValid(String a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevEditCommands.java:651
        return false;
    }

    public static boolean isEmpty(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupDescriptor.java:114
        return false;
    }

    public static boolean isSupportedKind(int a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupDescriptor.java:206
        return false;
    }

    public static boolean isRequired(String a0, boolean a1, boolean a2) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupDescriptor.java:432
        return false;
    }

    public static int getIndex(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupDescriptor.java:433
        return 0;
    }

    public static boolean needsExpansion(boolean a0, boolean a1, String a2) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupDescriptor.java:441
        return false;
    }

    public static String getPlaceholderName(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupBindingDescriptor.java:278
        return null;
    }

    public static NdMetaphorBindingUtil.BindingTypeProperties getBindingTypeProperties(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupBindingDescriptor.java:312
        return null;
    }

    public static boolean isNotApplicable(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupBindingDescriptor.java:346
        return false;
    }

    public static String[] buildTemplateText(String a0, boolean a1, boolean a2, String a3, int a4, boolean a5, boolean a6, boolean a7) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupBindingDescriptor.java:590
        return null;
    }

    public static boolean isReference(String a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevEditorResourcePaneFactory.java:479
        return false;
    }

    public static String getBindingPrefix(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/DecisionGroupMetaphorBuilder.java:165
        return null;
    }

    public static JLabel createReferences(NdDecisionMetaphorDescriptor a0, NdDecisionMetaphorCellGroupDescriptor a1, String a2, String a3, boolean a4) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/cellgroup/CellGroupTemplateReferencesPane.java:321
        return null;
    }

    public static JLabel createDefaultReferences(NdDecisionMetaphorDescriptor a0, NdDecisionMetaphorCellGroupDescriptor a1, String a2, boolean a3) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/cellgroup/CellGroupTemplateReferencesPane.java:325
        return null;
    }

    public static boolean isNaBinding(String a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDecGraphPromTemplateGenerator.java:483
        return false;
    }

    public static boolean isDynamicEnabled(int a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionMetaphorSectionGenerator.java:66
        return false;
    }

    public static boolean isDynamicMetaphorEnabled(int a0) {
        // TODO src/main/java/com/quarilix/devtools/decjstree/NdDecJSTreePromTemplateGenerator.java:231
        return false;
    }

    public static String[] listBindingValues(int a0, boolean a1, boolean a2, Object a3, int a4, boolean a5, boolean a6) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDecGraphPromTemplateGenerator.java:181
        return null;
    }

    public static String getTemplateGuid(NdPromTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDecGraphPromTemplateGenerator.java:349
        return null;
    }

    public static boolean isDynamicKind(int a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDecGraphPromTemplateGenerator.java:923
        return false;
    }

    public static String readGuid(NdPromTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupCodeTemplateGenerator.java:157
        return null;
    }

    public static boolean isUpgraded(NdTemplateManager a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevNewResourceCommand.java:98
        return false;
    }

    public boolean isReferenceType(Object a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/MetaphorDecisionGroupsPage.java:746
        return false;
    }

    public static boolean isBindingEnabled(NdTemplateManager a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/cellgroup/CellGroupResourcePane.java:629
        return false;
    }
}
