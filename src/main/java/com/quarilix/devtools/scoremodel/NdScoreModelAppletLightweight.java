/*
 * Lightweight applet that creates one score model applet panel when constructed and places it in
 * the center of the layout. createPanel returns that same instance every time.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdAppletLightweightPanel;
import com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight;

import java.awt.BorderLayout;

public class NdScoreModelAppletLightweight extends NdMetaphorAppletLightweight {
	private NdScoreModelAppletPanel appletPanel;

	public NdScoreModelAppletLightweight() {
		super();
		this.appletPanel = new NdScoreModelAppletPanel();
		this.add(appletPanel, BorderLayout.CENTER);
	}

	@Override
	public NdAppletLightweightPanel createPanel() {
		return appletPanel;
	}
}
