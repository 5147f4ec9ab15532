/*
 * Lightweight decision tree applet that places one NdDecTreeAppletPanel, created when the field is
 * initialized, in its center and returns that same instance from createPanel.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdAppletLightweightPanel;
import com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight;

import java.awt.BorderLayout;

public class NdDecTreeAppletLightweight extends NdMetaphorAppletLightweight {
    private NdDecTreeAppletPanel appletPanel = new NdDecTreeAppletPanel();

    public NdDecTreeAppletLightweight() {
        add(appletPanel, BorderLayout.CENTER);
    }

    @Override
    public NdAppletLightweightPanel createPanel() {
        return appletPanel;
    }

}
