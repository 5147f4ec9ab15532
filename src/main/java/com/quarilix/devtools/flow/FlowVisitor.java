/*
 * Callback interface with one visit method for each kind of flow graphic.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFGOBase;

public interface FlowVisitor
{

    void visitNode(GFGOBase n);

    void visitItem(FlowElementGO n);

    void visitTransition(TaskNodeFigure n);

}
