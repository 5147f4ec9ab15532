/*
 * Callback that tells a listener the decision-tree graphic options changed, without details.
 */
package com.quarilix.devtools.dectree;

public interface NdDecTreeOptionsListener
{
    public void decTreeGraphicOptionsModified();
}
