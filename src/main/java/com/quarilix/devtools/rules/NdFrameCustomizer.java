/*
 * A bean Customizer that supplies its own top-level Frame to show.
 */
package com.quarilix.devtools.rules;

import java.awt.Frame;
import java.beans.Customizer;

public interface NdFrameCustomizer extends Customizer
{
	public Frame getFrame();
}
