/*
 * Grid variant of NdVirtualContainer that declares no methods beyond those it inherits.
 */
package com.quarilix.ui.controls;

public interface NdVirtualGridContainer extends NdVirtualContainer
{
}
