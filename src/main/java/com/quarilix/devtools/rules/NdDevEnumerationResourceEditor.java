/*
 * Edits an enumeration resource: a name field goes in the bottom panel, and a table of allowed
 * items plus a comments area go in the stacked panel. The three editors are built once in the
 * constructor, and each one receives the resource passed to setEditedResource.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevEnumerationResourceEditor extends NdDevResourceEditorAdapter {

    private NdDevEditorTextField nameEditor;
    private NdDevEditorResourceTable itemTable;
    private ResourceTextArea commentsArea;
    private NdDevEnumerationResource enumerationResource;

    
    public NdDevEnumerationResourceEditor(NdAdvisorBuilderContext context) {
	super(context);
	JPanel panel = getBottomPanel();
	// Holds the label on the west and the name field in the centre, with a 10-pixel horizontal
	// gap.
	JPanel panel2 = new JPanel(new BorderLayout(10, 0));
	JLabel label = new JLabel(NdStrings.get("Enumeration") + NdLocalizedConstants.getColon());
	label.setFont(NdDevFont.getFonts().getDefaultFont());
	nameEditor = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
	panel2.add(label, "West");
	panel2.add(nameEditor, "Center");
	panel.add(panel2);
	JPanel panel3 = getStackPanel();
	itemTable = new EnumerationItemTable(getContext());
	panel3.add(createTitledPanel(NdStrings.get("IsOneOf"), itemTable));
	commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
	panel3.add(createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea)));
    }

    
    @Override
    public void setEditedResource(NdDevResource resource) {
	super.setEditedResource(resource);
	// The cast requires an NdDevEnumerationResource. Any other type throws ClassCastException
	// after the superclass has already taken the resource.
	enumerationResource = (NdDevEnumerationResource)resource;
	nameEditor.setEditedResource(enumerationResource);
	commentsArea.setEditedResource(enumerationResource);
	itemTable.setEditedResource(enumerationResource);
    }

    
    @Override
    protected NdDevEditorResourceTable[] getEditorResourceTables() {

	// Only the item table is reported here; the name and comments editors are not part of this
	// list.
	return new NdDevEditorResourceTable[] { itemTable };
    }

    
    private static class EnumerationItemTable extends NdDevEditorResourceTable {

	
        EnumerationItemTable(NdAdvisorBuilderContext context) {

	    super(context);
	}

	
        @Override
        public Class[] getAllowedResourceClasses() {
	    // Three item classes are allowed, and the Vector is copied into a Class array of exactly
	    // its size.
	    Vector vector = new Vector();
	    vector.addElement(NdDevEntityPlaceholderResource.class);
	    vector.addElement(NdDevSrlEnumerationItemResource.class);
	    vector.addElement(NdDevExternalEnumerationItemResource.class);
	    Class classes[] = new Class[vector.size()];
	    vector.copyInto(classes);
	    return classes;
	}

	
        @Override
        public NdDevEditorResourcePane createPane(NdDevResource resource) {

	    // Placeholders get a dedicated pane that is built on this table; every other allowed item
	    // uses the superclass pane.
	    if (resource instanceof NdDevEntityPlaceholderResource) {

		return new NdDevEditorResourcePaneFactory.PlaceholderResourcePane(this);
	    } else {

		return super.createPane(resource);
	    }
	}
    }

}
