/*
 * Holds an image label's text, image, layout and spacing; defaults are empty text, layout 1 and
 * spacing 3.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.OptionCodes;

import java.awt.Image;

class ImageLabelState extends ComponentStyle implements OptionCodes
{
    int layout;
    String text;
    int width;
    Image image;
    int spacing;
    int margin;
    boolean checked;

    ImageLabelState()
    {
        text = "";
        layout = 1;
        spacing = 3;
    }
}
