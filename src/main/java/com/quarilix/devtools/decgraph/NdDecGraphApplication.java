/*
 * Adapts the DecGraph Advisor application base class to the editor, routing the parent frame and
 * clipboard through an NdEditorContext. Copy wraps a graph and its representation in an
 * NdDecGraphTransferable. Paste returns them only when the context clipboard holds that type, and
 * null otherwise. The save check always answers YES and the action label option always returns
 * null. The layered pane given by setLayeredPane is kept and later used to find the frame for
 * non-modal dialogs.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.fairisaac.ruleviz.demo.ApplicationImpl;
import com.fairisaac.ruleviz.demo.ui.ActionStyleLabelCommand;
import com.fairisaac.ruleviz.utils.ReturnType;
import com.fairisaac.strategy.api.graph.Representation;

import java.awt.Frame;
import java.awt.datatransfer.Transferable;

import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.text.html.parser.ParserDelegator;

import prefuse.data.Graph;

/**
 * Integration of the DecGraph Advisor ApplicationImpl into the editor 
 */
public class NdDecGraphApplication
    extends ApplicationImpl
{
    private NdEditorContext editorContext;
    private JLayeredPane layeredPane;
    
    public NdDecGraphApplication(NdEditorContext context)
    {
        setEditorContext(context);
        // The new instance is discarded; only the side effect of constructing it matters.
        if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_16))
        {
          // constructing a ParserDelegator loads the default HTML DTD
          new ParserDelegator();
        }
    }
    
    public void setEditorContext( NdEditorContext context)
    {
        editorContext = context;
        // The parent frame is read once, when the context is set, so a null context throws a
        // NullPointerException here.
        setParentFrame(editorContext.getParentFrame());
    }
    
    public ReturnType checkWithUserAndSaveIfRequested()
    {
        // No save prompt is shown and the caller always gets YES.
        return ReturnType.YES;
    }

    public Action getActionLableOption(ActionStyleLabelCommand.TriadActionOptions options)
    {
        // No action label option is offered for any option value.
        return null;
    }

    public void setClipboard(Graph graph, Representation representation)
    {
        // Graph and representation travel together, so paste can return the matching pair.
        NdDecGraphTransferable transferable = new NdDecGraphTransferable( graph, representation);
        
        editorContext.setClipboardContent( transferable);
    }

    @Override
    public Graph getClipboardContents()
    {
        //get the data from the clipboard
        Graph graph = null;
        
        Transferable transferable = editorContext.getClipboardContent();
        // instanceof is false for null, so an empty clipboard or foreign content yields a null
        // graph.
        if( transferable instanceof NdDecGraphTransferable)
        {
            graph = ((NdDecGraphTransferable)transferable).getGraph();
        }
        
        return graph;
    }

    @Override
    public Representation getClipboardRepresentation()
    {
        Representation representation = null;
        
        Transferable transferable = editorContext.getClipboardContent();
        if( transferable instanceof NdDecGraphTransferable)
        {
            // Read from the same transferable type as getClipboardContents, so both return values
            // or both return null.
            representation = ((NdDecGraphTransferable)transferable).getRepresentation();
        }
        
        return representation;
    }
    
    public JLayeredPane getLayeredPane()
    {
        return layeredPane;
    }

    @Override
    public void setLayeredPane( JLayeredPane panel)
    {
        layeredPane = panel;
    }
    
    public Frame getParentFrameForNonModalDialogs()
    {       
        // The frame comes from the layered pane stored by setLayeredPane.
        return NdUtil.getFrame(layeredPane);
    }
}
