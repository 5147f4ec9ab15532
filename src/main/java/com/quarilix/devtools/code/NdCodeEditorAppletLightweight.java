package com.quarilix.devtools.code;

import com.quarilix.devtools.metaphor.NdAppletLightweightPanel;
import com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight;

import java.awt.BorderLayout;

/**
 * This class is a lightweight container containing a code editor panel.
 */
public class NdCodeEditorAppletLightweight extends NdMetaphorAppletLightweight {
	private NdCodeEditorAppletPanel editorPanel;
	
	/**
	 * Constructor creates hosting panel.
	 */
	public NdCodeEditorAppletLightweight() {
		// The panel is created once here, and createPanel always returns this same instance.
		editorPanel = new NdCodeEditorAppletPanel();
		add(editorPanel, BorderLayout.CENTER);
	}

	/**
	 * @see com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight#createPanel()
	 */
	public NdAppletLightweightPanel createPanel() {
		return editorPanel;
	}
}
