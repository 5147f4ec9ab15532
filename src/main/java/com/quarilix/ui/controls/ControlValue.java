/*
 * Makes clone public, so code holding only this interface can copy values.
 */
package com.quarilix.ui.controls;

public interface ControlValue extends Cloneable
{
    public Object clone();
}
