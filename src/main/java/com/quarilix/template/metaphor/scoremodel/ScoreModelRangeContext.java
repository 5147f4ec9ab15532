package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

public class ScoreModelRangeContext {

    public NdRangeTableCellTemplatesInfo getCellTemplatesInfo(int a0) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelGenerator.java:384
        return null;
    }

    public void setCellTemplate(int a0, String a1) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelGenerator.java:408
    }

    public Object getCellValidationInfo(int a0) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelGenerator.java:410
        return null;
    }
}
