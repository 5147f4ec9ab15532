package com.quarilix.template.metaphor.dectable;

public interface DecTableCellSource {

    String[] VIEW_OPTIONS = null;
}
