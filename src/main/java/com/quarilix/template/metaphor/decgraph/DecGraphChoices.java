package com.quarilix.template.metaphor.decgraph;

public interface DecGraphChoices {

    String labelStyleChoices = "labelstylechoices";

    String labelStyleDefault = "labelstyledefault";

    String highlightModeChoices = "highlightmodechoices";

    String highlightModeDefault = "highlightmodedefault";

    String highlightTypeChoices = "highlighttypechoices";

    String highlightTypeDefault = "highlighttypedefault";

    String viewClassChoices = "viewclasschoices";

    String viewClassDefault = "viewclassdefault";
}
