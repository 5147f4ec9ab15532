package com.quarilix.devtools.ui;

/**
 * Image button of a ButtonGroup: it toggles, and the group keeps one of its buttons selected.
 */
public class ImageRadioButton extends ImageToggleButton {
}
