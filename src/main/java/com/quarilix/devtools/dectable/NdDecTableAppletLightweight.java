package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.NdAppletLightweightPanel;
import com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight;

import java.awt.BorderLayout;

/**
 * <p/>
 * Dectable lightweight applet.
 * </p>
 */
public class NdDecTableAppletLightweight extends NdMetaphorAppletLightweight {

	/**
	 * Reference to Dectable panel.
	 */
	private NdDecTableAppletPanel appletPanel = new NdDecTableAppletPanel();

	/**
	 * Constructor for a Dectable applet.
	 */
	public NdDecTableAppletLightweight() {
		// add Dectable panel
		add(appletPanel, BorderLayout.CENTER);
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight#createPanel()
	 */
	@Override
	public NdAppletLightweightPanel createPanel() {
		// Always returns the panel created with this object and added in the constructor, never a
		// new one.
		return appletPanel;
	}

}
