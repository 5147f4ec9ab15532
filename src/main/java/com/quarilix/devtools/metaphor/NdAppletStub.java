package com.quarilix.devtools.metaphor;

import java.net.URL;

/** AppletStub (Applet helper class) used locally **/
public interface NdAppletStub
{
    /**
     * Subset of applet stub services the lightweight panels need, implemented by
     * NdAppletLightweightContainer.
     */
    String getParameter(String key);
    URL getCodeBase();
    void showStatus(String str);
}
