package com.quarilix.template.metaphor.scoremodel;

public interface ScoreGridSupport {

    String[] VIEW_OPTIONS = null;
}
