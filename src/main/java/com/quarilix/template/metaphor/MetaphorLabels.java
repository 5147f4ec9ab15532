package com.quarilix.template.metaphor;

public class MetaphorLabels {

    public static int parseRow(String a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/DecTableFormView.java:59
        return 0;
    }

    public static int parseColumn(String a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/DecTableFormView.java:60
        return 0;
    }

    public static int parseIndex(String a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/DecTableFormView.java:61
        return 0;
    }

    public static boolean parseFlag(String a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/DecTableFormView.java:122
        return false;
    }

    public static String getLabelText(String a0) {
        // TODO src/main/java/com/quarilix/devtools/dectree/NdDecTreeNodePropertiesDialog.java:496
        return null;
    }

    public static Object toDisplayLabel(String a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDecGraphConditionNodePropertiesDialog.java:489
        return null;
    }
}
