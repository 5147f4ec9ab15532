package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.ParameterMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Generic editor for editable attributes to implement any supported attribute set.
 */
public class NdDevAttributesEditorPanel extends NdDevJPanel implements NdDevValidatableField {

	/**
	 * Builds one label and one text field per visible attribute of the text operator's parameter
	 * map.
	 */
	private NdDevTextOperatorResource textOperatorResource;
	private Vector fieldList;
	private ParameterMap attributeSet;
	
	/**
	 * constructor
	 * @param textOperatorResource    The text operator to edit the attributes of. Its attribute
	 *                                map must hold a parameter map.
	 */
	public NdDevAttributesEditorPanel (NdAdvisorBuilderContext context, NdDevTextOperatorResource textOperatorResource) {
		super(context);
		this.textOperatorResource = textOperatorResource;
		// The attribute map's parameters must be a ParameterMap, else this cast throws
		// ClassCastException.
		this.attributeSet = textOperatorResource.getAttributeMap().getParameters();
		this.fieldList = new Vector ();

		buildLayout();
	}

	/**
	 * Initializes this panel.
	 */
	private void buildLayout() {

		// Uses box layouts in order to avoid internal insets
		JPanel labelsPanel = new JPanel();
		labelsPanel.setLayout (new NdBoxLayout (labelsPanel, BoxLayout.Y_AXIS));
		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout (new NdBoxLayout (fieldsPanel, BoxLayout.Y_AXIS));
		JPanel horizontalFill = new JPanel();
		horizontalFill.setLayout (new NdBoxLayout (horizontalFill, BoxLayout.X_AXIS));
		
		for (Enumeration  e = attributeSet.enumerateFieldNames(); e.hasMoreElements(); ) {
			
			Object attributeName = e.nextElement();

			// Skips attributes that must be hidden
			if (this.attributeSet.isHidden(attributeName)) {

				// Next attribute to display
				continue;
			}

			JLabel nextLabel = new JLabel(attributeName.toString());
			nextLabel.setFont (NdDevFont.getFonts().getDefaultFont());
			// Right alignment places the labels against the field column.
			nextLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			labelsPanel.add(nextLabel);
			// Equal 4-pixel struts after each label and field keep both columns in step row by
			// row.
			labelsPanel.add (Box.createVerticalStrut(4));
			
			NdDevEditorTextField nextField = new NdDevEditorTextField (getContext());
			nextField.setResourceField2 (new NdDevTextOperatorResource.TextAttributeField(attributeName));
			nextField.setEditedResource (this.textOperatorResource);
			fieldsPanel.add(nextField);
			fieldsPanel.add (Box.createVerticalStrut(4));

			this.fieldList.addElement (nextField);
		}

		horizontalFill.add (labelsPanel);
		horizontalFill.add (Box.createHorizontalStrut(5));
		horizontalFill.add (fieldsPanel);

		// Uses border layout to avoid stretching of components horizontally
		this.setLayout (new BorderLayout());
		// Placing the box in CENTER sizes its columns from their contents.
		this.add (horizontalFill, BorderLayout.CENTER);
	}

	/**
	 * Releases the references held by this panel.
	 */
	public void release(){
		// Call only when the panel is no longer used; validate2 afterwards throws
		// NullPointerException.
		this.textOperatorResource = null;
		this.fieldList = null;
		this.attributeSet = null;
	}

	/**
	 * Validates the input of each attribute field and afterwards stores the
	 * attribute set into the text operator resource.
	 */
	@Override
	public void validate2() {
		int elementCount = this.fieldList.size();
		for (int i = 0; i < elementCount; i++) {
			NdDevEditorTextField nextField = (NdDevEditorTextField)this.fieldList.elementAt(i);
			nextField.validate2();
		}
		// Stored only after every field validated; if a field's validate2 throws, nothing is
		// stored.
		this.textOperatorResource.storeAttributeMap (this.attributeSet);
	}

}
