package com.quarilix.ui.controls;

import com.quarilix.ui.base.OptionCodes;

import java.awt.Color;
import java.awt.Image;

class ComboStyle extends ComponentStyle implements OptionCodes
{
    Color borderColor2;
    int borderWidth2;
    int padding;
    Color textColor;

    int columns;
    int rows;

    Color arrowColor;
    int arrowSize;

    int itemHeight;
    int itemGap;
    Color highlightColor;
    int maxVisible;
    int scrollStep;
    int depth;
    boolean editable;

    boolean opaque;

    int iconSize;
    int iconGap;

    boolean popupVisible;
    boolean focusable;
    boolean wrapping;
    boolean dropShadow;
    int cornerRadius;
    int shadowSize;
    Color shadowColor;

    boolean filled;

    int selectedIndex;

    String label;

    Image backgroundImage;

    ControlValue model;

    char mnemonic;

    ComboStyle()
    {
        popupVisible = false;
        wrapping = true;

        depth = 1;
        mnemonic = '\u0000';
        editable = false;
        opaque = false;

        iconSize = 3;
        filled = true;

        selectedIndex = 0;

        shadowSize = 1;

        cornerRadius = 4;
    }
}
