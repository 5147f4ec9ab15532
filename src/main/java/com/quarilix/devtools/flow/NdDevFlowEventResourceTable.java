/*
 * Lists flow events in an editor table and builds a pane for each one. The top row reads "Whenever
 * [name combo] Occurs". The lower part holds a parenthesised AND condition field above a nested
 * table of the event's assignments. When a resource is set, the combo is always rebound, while the
 * condition field and the assignment table are rebound only while the pane is expanded.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The table of flow events, with a pane to edit each event's name, condition and data items.
 */
public class NdDevFlowEventResourceTable extends NdDevEditorResourceTable {

	public NdDevFlowEventResourceTable(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
	}

	/**
	 * @see NdDevEditorResourceTable#getAllowedResourceClasses
	 */
	@Override
	public Class[] getAllowedResourceClasses() {
		// Only events are listed as rows here.
		return new Class[] { NdDevFlowEventResource.class };
	}

	/** @see NdDevEditorResourceTable#getNewItemResourceClasses */
	@Override
	public Class[] getNewItemResourceClasses() {
		// New items may be events or assignments, although only events are listed as rows.
		return new Class[] { NdDevFlowEventResource.class, NdDevFlowAssignmentResource.class };
	}

	/**
	 Factory method to create the appropriate new resource pane.
	 */
	@Override
	public NdDevEditorResourcePane createPane(NdDevResource item) {
		// Only event resources get a pane; any other item returns null.
		if (item instanceof NdDevFlowEventResource) {
			return new EventResourcePane(this);
		}
		return null;
	}

	/**
	 The pane associated with an Event to edit its name and data items.
	 */
	class EventResourcePane extends NdDevEditorResourcePaneFactory.DefaultResourcePane {

		private NdDevEditorTypeComboBox typeComboBox;
		private NdDevEditorTextField andConditionField;
		private NdDevFlowAssignmentResourceTable assignmentTable;

		EventResourcePane(NdDevEditorResourceTable editorTable) {
			super(editorTable);

			JPanel panel = new JPanel();
			// Horizontal box layout with 2-pixel struts between the label, the combo and the
			// second label.
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			JLabel whenLabel = new JLabel(NdStrings.lookup("Whenever"));
			whenLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			typeComboBox = new NdDevEditorTypeComboBox(getBuilderContext());
			// The combo reads and writes the event's name through the static name field.
			typeComboBox.setResourceField2(NdDevFlowEventResource.nameField);
			typeComboBox.setDroppableOnFocus(true);
			JLabel occursLabel = new JLabel(NdStrings.lookup("Occurs"));
			occursLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			panel.add(whenLabel);
			panel.add(Box.createHorizontalStrut(2));
			panel.add(typeComboBox);
			panel.add(Box.createHorizontalStrut(2));
			panel.add(occursLabel);
			addTopComponent(panel);

			JPanel bottomPanel = new JPanel(new BorderLayout());
			JPanel conditionPanel = new JPanel();
			conditionPanel.setLayout(new BoxLayout(conditionPanel, BoxLayout.X_AXIS));
			// The condition row reads "(And [condition] )", indented by a 16-pixel strut.
			JLabel andLabel = new JLabel("(" + NdStrings.lookup("And"));
			andLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			andLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			// Gives the two leading labels one common width.
			NdUtil.makeComponentsSameWidth(new Component[] { whenLabel, andLabel });
			andConditionField = new ConditionTextField(getBuilderContext());
			JLabel rightParenLabel = new JLabel(")");
			conditionPanel.add(Box.createHorizontalStrut(16));
			conditionPanel.add(andLabel);
			conditionPanel.add(Box.createHorizontalStrut(2));
			conditionPanel.add(andConditionField);
			conditionPanel.add(Box.createHorizontalStrut(2));
			conditionPanel.add(rightParenLabel);
			bottomPanel.add(conditionPanel, BorderLayout.NORTH);

			assignmentTable = new NdDevFlowAssignmentResourceTable(getBuilderContext());
			// The nested assignment table fills the center below the condition row.
			bottomPanel.add(assignmentTable.createPanel(), BorderLayout.CENTER);

			setContentComponent(bottomPanel);

		}

		/** @see NdDevEditorResourcePaneFactory.DefaultResourcePane#setResource */
		@Override
		public void setResource(NdDevResource item) {
			super.setResource(item);
			typeComboBox.setEditedResource(item);
			// For an event stored inside a template resource, two extra combo features are
			// switched on.
			if (item != null && item.getStorageContainer() instanceof NdDevTemplateResource) {
				typeComboBox.setFeature(7, true);
				typeComboBox.setFeature(12, true);
			}
			// The condition field and the assignment table are rebound only while the pane is
			// expanded.
			if (isExpanded()) {
				andConditionField.setEditedResource(item);
				assignmentTable.setEditedResource(item);
			}

		}

		class ConditionTextField extends NdDevEditorTextField {
			ConditionTextField(NdAdvisorBuilderContext builderContext) {
				super(builderContext);
				// Binds this text field to the event's condition field.
				setResourceField2(NdDevFlowEventResource.conditionField);
			}

			public boolean isEditableAt(int modelColumn) {
				// Reports every model column as not editable.
				return false;
			}

		}
	}

}
