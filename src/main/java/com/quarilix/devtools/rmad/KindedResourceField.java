package com.quarilix.devtools.rmad;

/**
 * A resource field that says which editor component shows it (ResourceComponentFactory): 1 and 9
 * colours ("r,g,b" and "#rrggbb"), 2 check box, 3 integer, 4 text, 8 decimal, 5 combo box, 6 font.
 */
public interface KindedResourceField {
    int getKind();
}
