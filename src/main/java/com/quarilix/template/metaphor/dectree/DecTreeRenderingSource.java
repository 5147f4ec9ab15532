package com.quarilix.template.metaphor.dectree;

public interface DecTreeRenderingSource {

    String VIEW_CLASS_NAMES = "view.class.names";

    String[] VIEW_OPTIONS = null;
}
