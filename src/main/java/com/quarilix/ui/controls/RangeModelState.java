/*
 * Range state with defaults of minimum 0, maximum 100, value 20, step 1, wrapping on and no boxes.
 */
package com.quarilix.ui.controls;

class RangeModelState extends ComponentStyle
{
    int minimum;
    int value;
    boolean wrap;
    int maximum;

    int numBoxes;
    int step;

    RangeModelState()
    {
        minimum = 0;
        value = 20;
        wrap = true;
        maximum = 100;
        numBoxes = 0;
        step = 1;
    }
}
