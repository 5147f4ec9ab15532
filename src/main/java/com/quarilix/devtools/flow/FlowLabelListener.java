/*
 * Flow visitor that is told of label changes and supplies label text.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFLabelGO;

public interface FlowLabelListener extends FlowVisitor {
    public void onLabelChanged(GFLabelGO label);
    public String getLabelText(GFLabelGO label);
}
