/*
 * Hosts a DecGraph applet panel and ties instance changes to the enclosing visual editor. When the
 * panel reports a changed instance view, the code walks up the Swing parent chain to the nearest
 * NdDevVisualInstanceEditorPane. From there it continues up to the nearest
 * NdDevVisualInstanceEditor and asks it to select that instance by its metaphor instance path. If
 * either container is missing, nothing is selected.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdAppletLightweightPanel;
import com.quarilix.devtools.metaphor.NdMetaphorAppletLightweight;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditor;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPane;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * Lightweight applet version of the DecGraph Editor.
 */
public class NdDecGraphAppletLightweight
    extends NdMetaphorAppletLightweight
{

    /**
     * Initialized before the constructor body runs, so the add call there and createPanel both use
     * this same instance.
     */
    private NdDecGraphAppletPanel appletPanel =
            new NdDecGraphAppletPanel()
    {

        @Override
        public void metaphorChanged( NdDecGraphInstanceEditorView instanceView)
        {
            // The base method is empty, so the real work is the editor selection that follows.
            super.metaphorChanged( instanceView);

            //select the changed instance in the owning editor
            updateEditor(instanceView);
        }
    };
 
    /**
     * Constructor
     */
    public NdDecGraphAppletLightweight()
    {
	    add( appletPanel, BorderLayout.CENTER);
    }
    
    @Override
    public NdAppletLightweightPanel createPanel()
    {
        return appletPanel;
    }

    private void updateEditor( 
        NdDecGraphInstanceEditorView instanceView)
    {
        //which NdDevVisualInstanceEditorPane owns me?
        NdDevVisualInstanceEditorPane editorPane = this.findEditorPane();

        if( editorPane != null )
        {
            NdDevVisualInstanceEditor editor = findEditor( editorPane);

            if( editor != null)
            {
                editor.selectElement( instanceView,
                    instanceView.getMetaphorInstancePath());
            }
        }
    }
    private NdDevVisualInstanceEditorPane findEditorPane()
    {
        // The search starts at the panel's parent, not at this applet.
        Container parent = appletPanel.getParent();
        NdDevVisualInstanceEditorPane pane = null;
        while( parent != null)
        {
            if( parent instanceof NdDevVisualInstanceEditorPane )
            {
                pane = (NdDevVisualInstanceEditorPane) parent;
                break;
            }

            parent = parent.getParent();
        }

        return pane;
    }

    private NdDevVisualInstanceEditor findEditor( NdDevVisualInstanceEditorPane pane)
    {
        NdDevVisualInstanceEditor ve = null;
        // The editor is searched only above the pane, so it must be an ancestor of that pane.
        Container parent = pane.getParent();

        while( parent != null)
        {
            if( parent instanceof NdDevVisualInstanceEditor)
            {
                ve = (NdDevVisualInstanceEditor) parent;
                break;
            }

            parent = parent.getParent();
        }

        return ve;
    }
}
