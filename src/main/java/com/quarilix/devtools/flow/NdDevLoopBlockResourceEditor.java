/*
 * Builds a Swing editor for a loop resource. The bottom panel holds the loop's name field. The
 * stack panel holds titled sections, top to bottom, for local variables, start-with assignments,
 * the repeat-while condition, after-each assignments and comments. setEditedResource hands the
 * loop resource to every one of these components. The editor listens on the resource event channel
 * from construction until dispose, and re-binds both assignment tables when a variable resource
 * changes. Two inner table subclasses restrict each assignment table to a single assignment
 * resource class, which keeps start-with and after-each rows apart.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class NdDevLoopBlockResourceEditor is the resource editor for Loops.
 *
 */

public class NdDevLoopBlockResourceEditor extends NdDevBlockResourceEditor implements ResourceEventListener {

    /** The edited resource. */
    private NdDevLoopBlockResource loopResource;
    /** The name field. */
    private NdDevEditorTextField nameField;
    /** The variables table. */
    private NdDevFlowVariableResourceTable variablesTable;
    /** The repeat while text area. */
    private ResourceTextArea repeatWhileArea;
    /** The initial assignment table. */
    private NdDevFlowAssignmentResourceTable initialAssignmentTable;
    /** The increment assignment table. */
    private NdDevFlowAssignmentResourceTable incrementAssignmentTable;
    /** The comments field. */
    private ResourceTextArea commentsArea;

	/**
	 * A FlowAssignmentResourceTable for initial flow assignments. 
	 */
    class InitialFlowAssignmentResourceTable extends NdDevFlowAssignmentResourceTable {
        /**
         * @param context NdAdvisorBuilderContext
         */
        InitialFlowAssignmentResourceTable(NdAdvisorBuilderContext context) {
            // Only the context is passed on; this subclass changes nothing except the allowed
            // class.
            super(context);
        }
        /**
         * @see NdDevResourceTable#getAllowedResourceClasses()
         */
        public Class[] getAllowedResourceClasses() {
            // Limits this table to initial assignments, keeping its rows separate from the
            // after-each table.
            return new Class[] { NdDevLoopBlockResource.InitialFlowAssignmentResource.class };
        }
    }

	/**
	 * A FlowAssignmentResourceTable for incrementing flow assignments. 
	 */
    class IncrementFlowAssignmentResourceTable extends NdDevFlowAssignmentResourceTable {
        /**
         * @param context NdAdvisorBuilderContext
         */
        IncrementFlowAssignmentResourceTable(NdAdvisorBuilderContext context) {
            super(context);
        }
        /**
         * @see NdDevResourceTable#getAllowedResourceClasses()
         */
        public Class[] getAllowedResourceClasses() {
            // Limits this table to increment assignments.
            return new Class[] { NdDevLoopBlockResource.IncrementFlowAssignmentResource.class };
        }
    }

    
    
    public NdDevLoopBlockResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
        JPanel bottomPanel = getBottomPanel();
        {
            JPanel namePanel = new JPanel(new BorderLayout(10, 0));
            // The label reuses the localized "Loop" string and adds a locale-specific colon.
            JLabel nameLabel = new JLabel(NdStrings.lookup("Loop") + NdLocalizedConstants.getColon());
            nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
            namePanel.add(nameLabel, BorderLayout.WEST);
            namePanel.add(nameField, BorderLayout.CENTER);
            bottomPanel.add(namePanel);
        }
       
        JPanel stackPanel = getStackPanel();
        
        variablesTable = new NdDevFlowVariableResourceTable(getContext());
        stackPanel.add(createTitledPanel(
            NdStrings.lookup("LocalVariables"), variablesTable
        ));

        // The start-with table is added above the condition area, and the after-each table below
        // it. This mirrors the order of the loop's sections.
        initialAssignmentTable = new InitialFlowAssignmentResourceTable(getContext());
        stackPanel.add(createTitledPanel(
            NdStrings.lookup("StartWith"), initialAssignmentTable
        ));
        
        // The anonymous subclass disables tags in names and breakpoints for the condition text.
        // The area edits the loop's TEST_FIELD.
        repeatWhileArea = new ResourceTextArea(getContext(), NdDevLoopBlockResource.TEST_FIELD) {
            public boolean isTagAllowedInName(int tagType) { return false; }
            public boolean isBreakable() { return false; }
        };
        stackPanel.add(createTitledPanel(
            NdStrings.lookup("RepeatWhile"), createTextAreaScrollPane(repeatWhileArea)
        ));
        
        incrementAssignmentTable = new IncrementFlowAssignmentResourceTable(getContext());
        stackPanel.add(createTitledPanel(
            NdStrings.lookup("AfterEach"), incrementAssignmentTable
        ));
        
        commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
        stackPanel.add(createTitledPanel(
            NdStrings.lookup("Comments"), createTextAreaScrollPane(commentsArea)
        ));
        
        // The listener is registered here and removed only in dispose. An editor that is never
        // disposed therefore stays registered on the channel.
        getResourceEventChannel().addListener(this);
    }

	/**
	 * Disposes references and removes listeners.
	 */
	public void dispose() {
		// Unregisters before the superclass dispose, so no further events reach a disposed editor.
		getResourceEventChannel().removeListener(this);
		super.dispose();
	}

	/**
	 * @see NdDevResourceEditorAdapter#setEditedResource(NdDevResource)
	 */
	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		// The cast throws ClassCastException if the resource is not a loop resource. The
		// superclass has already received it by that point.
		loopResource = (NdDevLoopBlockResource) resource;
		
		nameField.setEditedResource(resource);
		variablesTable.setEditedResource(resource);
		initialAssignmentTable.setEditedResource(resource);
		incrementAssignmentTable.setEditedResource(resource);
		repeatWhileArea.setEditedResource(resource);
		commentsArea.setEditedResource(resource);

        commentsArea.setTagFlag(12, true);
	}

	/**
	 * Returns the resource tables.
	 */
	protected NdDevEditorResourceTable[] getEditorResourceTables() {
		// The returned array lists the three tables in on-screen order. The condition and comment
		// areas are not tables and are left out.
		return new NdDevEditorResourceTable[] { variablesTable, initialAssignmentTable, incrementAssignmentTable };
	}

	/**
	 * @see ResourceEventListener#onNdDevResourceEvent(ResourceEvent)
	 */
	public void onNdDevResourceEvent(ResourceEvent evt) {
		// Ignore self
		if (evt.getSource() == this) return;
		
		// Events that carry no resource are ignored.
		NdDevResource resource = evt.getResource();
		if (resource == null) return;

		// The variable sets allowed for the assignments have changed...
		if (resource instanceof NdDevVariableResource || resource instanceof NdDevFlowVariableResource)
		{
			// Setting the same edited resource again is how the two assignment tables are
			// refreshed. The variables table is not re-bound.
			initialAssignmentTable.setEditedResource(getEditedResource());
			incrementAssignmentTable.setEditedResource(getEditedResource());
		}
	}
}
