package com.quarilix.template.metaphor;

import com.quarilix.template.repository.objects.NdPromTemplate;

import com.quarilix.template.engine.NdInstantiationElement;

public class NdMetaphorSupport {

    public static boolean isMetaphorFamily(String a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevInnovatorInstanceFileResource.java:292
        return false;
    }

    public static boolean isRuleflowInstance(NdInstantiationElement a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevInstantiationElementResource.java:652
        return false;
    }

    public static boolean isRuleflowItemInstance(NdInstantiationElement a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevInstantiationElementResource.java:665
        return false;
    }

    public static boolean isDecisionTableInstance(NdInstantiationElement a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevInstantiationElementResource.java:757
        return false;
    }

    public static boolean isDecisionTreeInstance(NdInstantiationElement a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevInstantiationElementResource.java:758
        return false;
    }

    public static boolean isDecisionGraphInstance(NdInstantiationElement a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevInstantiationElementResource.java:759
        return false;
    }

    public static boolean isScoreModelInstance(NdInstantiationElement a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevInstantiationElementResource.java:760
        return false;
    }

    public static boolean isRuleflowItemMetaphorFamily(String a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevStructuredInstanceResource.java:188
        return false;
    }

    public static boolean isDecisionGraphMetaphorFamily(String a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevStructuredInstanceResource.java:189
        return false;
    }

    public static boolean isGenericMetaphorTemplate(NdPromTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevRulesetMetaphorTemplateResource.java:351
        return false;
    }
}
