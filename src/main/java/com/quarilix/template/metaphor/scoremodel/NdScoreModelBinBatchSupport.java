package com.quarilix.template.metaphor.scoremodel;

public class NdScoreModelBinBatchSupport {

    public static class NdScoreModelBinDescriptionRenderingInfo {
        // TODO-CLASS src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelHmiClientModel.java:478
    }
}
