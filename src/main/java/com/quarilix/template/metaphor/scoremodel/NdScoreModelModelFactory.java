package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.engine.NdInstantiationElement;

public class NdScoreModelModelFactory {

    public static Object createScoreModelModel() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelInstanceResourceEditor.java:92
        return null;
    }

    public static void setScoreModelInstance(NdScoreModelInstanceModel a0, NdInstantiationElement a1) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelInstanceResourceEditor.java:95
    }
}
