package com.quarilix.devtools.rules;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.ide.text.NdTextContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase {

public static class TextField extends NdDevEditorTextField {
	public TextField(final NdAdvisorBuilderContext context, final NdDevTextResourceField field) {
		super(context, field);
	}

    protected boolean hasInactiveBorder() {
		return true;
	}

    /**
     * Bordered text fields in this pane never get the extra inner border used for localization.
     */
    protected boolean hasInnerBorderForLocalization() {
		return false;
	}

}

public static class BorderlessTextField extends TextField {
	public BorderlessTextField(final NdAdvisorBuilderContext context, final NdDevTextResourceField field) {
		super(context, field);
	}

	@Override
    protected boolean hasInactiveBorder() {
		return false;
	}
}

public static class CheckBoxResourcePane extends SimplePanelResourcePane {
	protected NdDevEditorField createEditorField(final NdAdvisorBuilderContext context, final NdDevResourceField field) {
	    final NdDevEditorCheckBox box = new NdDevEditorCheckBox(context);
	    
		box.setBackground(ResourceColors.textBackground);
		box.setHorizontalAlignment(SwingConstants.CENTER);
		// Set after the box is configured, so the field is attached to an already styled box.
		box.setResourceField2(field);
		return box;
	}

	public CheckBoxResourcePane(final NdDevEditorResourceTable table, final NdDevBooleanResourceField field) {
		super(table, field);
	}

}

public static class SelectionResourcePane extends SimplePanelResourcePane {
	protected NdDevEditorField createEditorField(final NdAdvisorBuilderContext context, final NdDevResourceField field) {
	    final NdDevEditorComboBox box = new NdDevEditorComboBox(context);
	    
		box.setBackground(ResourceColors.textBackground);
		// Non-editable, so only the listed selections can be chosen.
		box.setEditable(false);
		box.setResourceField2(field);
		return box;
	}

	public SelectionResourcePane(final NdDevEditorResourceTable table, final NdDevSelectableResourceField field) {
		super(table, field);
	}

}

public static abstract class SimplePanelResourcePane extends JPanel implements NdDevEditorResourcePane {
	private final NdDevEditorResourceTable table;
	private final NdDevResourceField field;
	private Component[] paneComponents;
	private NdDevResource resource;
	private boolean readOnly;
	private boolean editing;
	private NdDevEditorField editorField;

protected abstract NdDevEditorField createEditorField(NdAdvisorBuilderContext context, NdDevResourceField field);
public NdDevEditorField getEditorField() {
	// Created lazily because the constructor needs it before anything else. table and field must
	// already be assigned when this first runs.
	if (editorField == null) {
		editorField = createEditorField(table.getBuilderContext5(), field);
	}
	return editorField;
}

public Component getPaneComponent(final int index) {
	return this;
}

public boolean isExpandable() {
	return false;
}

public boolean isExpanded() {
	return false;
}

public NdDevResource getResource() {
	return resource;
}

public void setResource(final NdDevResource res) {
	this.resource = res;
	// A null resource is still handed to the editor field. Read-only state and tooltip keep their
	// previous values in that case.
	getEditorField().setEditedResource(res);
	
	if (res != null) {
		setReadOnly(res.isReadOnly());
		setToolTipText(res.getEditorToolTipText());
	}

}

public boolean isEditing() {
	return editing;
}

public void setEditing(final boolean flag) {
	this.editing = flag;
}

public boolean isReadOnly() {
	return readOnly;
}

public void setReadOnly(final boolean flag) {
	this.readOnly = flag;
}

public Component[] getPaneComponents() {
	if (paneComponents == null) {
		// A single-element array holding this panel, built once and then reused. getPaneComponent
		// ignores its index.
		paneComponents = new Component[]{getPaneComponent(0)};
	}
	return paneComponents;
}

/**
 * This pane never expands; isExpandable and isExpanded always return false.
 */
public void setExpandable(final boolean flag) {
	// Ignored
}

public void setExpanded(final boolean flag) {
	// Ignored
}

public SimplePanelResourcePane(final NdDevEditorResourceTable editorTable, final NdDevResourceField res) {
	// Assigned before getEditorField is called below, which reads both.
	table = editorTable;
	field = res;
	paneComponents = null;
	setLayout(new BorderLayout());
	add((Component) getEditorField(), BorderLayout.NORTH);
	setBackground(ResourceColors.textBackground);
}

}

public static abstract class SingleFieldResourcePane extends DefaultResourcePane {
	private NdDevResourceField resourceField;
	private NdDevEditorField editorField;

/**
 * Called from this class's constructor, before any subclass field initializer or constructor body
 * has run. Implementations must not depend on state a subclass sets in its own constructor.
 */
protected abstract NdDevEditorField createEditorField(NdAdvisorBuilderContext context, NdDevResourceField field, boolean adjacentToSelectionLabel);
protected void addEditorField(final Component ef) {
	addTopComponent(ef);
}
public NdDevResourceField getResourceField() {
	return resourceField;
}

public void setEditing(final boolean flag) {
	// Editing cannot start while the pane is disabled, but turning it off is always allowed.
	if (flag && !isEnabled()) {
		return;
	}
	super.setEditing(flag);
}

public NdDevEditorField getField() {
	return editorField;
}

public SingleFieldResourcePane(final NdDevEditorResourceTable editorTable, final boolean adjacentToSelectionLabel, final NdDevResourceField res) {
	super(editorTable, adjacentToSelectionLabel);
	resourceField = res;
	editorField = createEditorField(getBuilderContext(), res, adjacentToSelectionLabel);
	addEditorField((Component) editorField);
}

public void setResource(final NdDevResource res) {
	super.setResource(res);
	getField().setEditedResource(res);
	// Inside a placeholder table, the editor field is made non-editable, disabled and greyed after
	// every resource change.
	if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
		updateEntityPHComponents();
	}
	}
	
public void updateEntityPHComponents(){
	final JComponent editorComp = (JComponent)editorField;
	if (editorComp instanceof JTextComponent) {
		((JTextComponent) editorComp).setEditable(false);
	}
	editorComp.setEnabled(false);
	editorComp.setForeground(ResourceColors.neutralGray);
}

protected boolean isResourceReadOnly(final NdDevResource res) {
	// With no resource field, the resource is never treated as locked.
	return resourceField != null && resourceField.isLocked(res);
}

protected void updateExpandable() {
	setExpandable(false);
}

protected NdDevEditorResourceTable[] getEditorResourceTables() {
	// No nested resource tables.
	return null;
}

protected Image getResourceImage(final NdDevResource res) {
    // Label fields always show the resource's enabled image instead of the base choice.
    if(resourceField instanceof NdDevLabelResourceField) {
       return res.getEnabledImage(); 
    }
    else
    	return super.getResourceImage(res);
}

}

public static class TextFieldResourcePane extends SingleFieldResourcePane {
	private boolean bordered;

protected NdDevEditorField createEditorField(final NdAdvisorBuilderContext context, final NdDevResourceField field, final boolean adjacentToSelectionLabel) {
	if (field instanceof NdDevLabelResourceField) {
		return new NdDevEditorLabelField(context, (NdDevTextResourceField)field) {
			public Insets getInsets(final Insets insets) {
				// Follows the Swing convention of filling and returning the caller's Insets when
				// one is given. Only the left inset is ever non-zero: 3 pixels when next to a
				// selection label, otherwise 0.
				Insets i = insets;
				
				if (i == null) {
					i = new Insets(0, 0, 0, 0);
				}
				i.left = adjacentToSelectionLabel ? 3 : 0;
				i.top = 0; 
				i.right = 0;
				i.bottom = 0;
				return i;
			}
			
		};
	}
	else if (bordered) {
	    return new TextField(context, (NdDevTextResourceField) field);
	}
	else {
		return new BorderlessTextField(context, (NdDevTextResourceField) field);
	}
}

public void setToolTipText(final String tooltipText) {
	final NdDevEditorField f = getField();
	
	if (f instanceof NdDevEditorLabelField) {
		// An empty string is turned into null, which removes the label's tooltip instead of
		// showing an empty one.
		if (tooltipText != null && tooltipText.length() > 0) {
			((JComponent) f).setToolTipText(tooltipText);
		}
		else {
			((JComponent) f).setToolTipText(null);
		}
	}
	super.setToolTipText(tooltipText);
}

public TextFieldResourcePane(final NdDevEditorResourceTable editorTable, final boolean adjacentToSelectionLabel, final boolean borderFlag, final NdDevTextResourceField f) {
	super(editorTable, adjacentToSelectionLabel, f);
	this.bordered = borderFlag;
}

public TextFieldResourcePane(final NdDevEditorResourceTable editorTable, final boolean adjacentToSelectionLabel, final NdDevTextResourceField f) {
	// Defaults to a bordered text field.
	this(editorTable, adjacentToSelectionLabel, true, f);
}

}

static class ReasonCodeResourcePane extends TextFieldResourcePane {
	/**
	 * This field has no initializer, so the value assigned in createEditorField during the super
	 * constructor survives. Adding "= null" here would wipe it after that call.
	 */
	private NdDevEditorTextField editorField;
	
protected NdDevEditorField createEditorField(final NdAdvisorBuilderContext context, final NdDevResourceField field, final boolean adjacentToSelectionLabel) {
	// Runs inside the super constructor. The result is kept here so setResource can force it back
	// to read-only and disabled later.
	editorField = (NdDevEditorTextField)super.createEditorField(context, field, adjacentToSelectionLabel);
	editorField.setEditable(false);
	editorField.setEnabled(false);
	return editorField;
}

public void setResource(final NdDevResource res) {
   // The base update runs first. The field is then disabled again, so the rank stays read-only
   // whatever that update changed.
   super.setResource(res);
   // Nothing is updated if no editor field was created.
   if (editorField == null) return;
   editorField.setEditable(false);
   editorField.setEnabled(false);
   if (res != null) {
   	final NdDevResource parent = res.getParentResource();
   	if (parent != null) {
   		// Shows the 1-based position of the resource within its parent
   		final int index = parent.indexOf(res) + 1;
   		// Worked example: a resource that is the third child has indexOf 2 and shows "3".
   		final Integer iRank = new Integer(index);
   		editorField.setContent(new NdTextContent(iRank.toString()));
   	}
   }
}
	
public ReasonCodeResourcePane(final NdDevEditorResourceTable editorTable) {
	super(editorTable, true, NdDevReasonCodeResource.rankField);
}

}

static class ExternalMethodResourcePane extends DefaultResourcePane {
	ExternalMethodSignatureField signatureField;
	NdDevEditorResourceTable conditionTable;
	NdDevEditorResourceTable actionTable;
	NdDevEditorResourceTable expressionTable;
	BusinessTermSource templateSource;

public void setEditing(final boolean flag) {
	if (flag && !isEnabled()) {
		return;
	}
	super.setEditing(flag);
}

public void setResource(final NdDevResource res) {
	super.setResource(res);
	// Stored before the three tables are given the container. Their isResourceIncluded reads it to
	// filter rows.
	resource2 = res;

	if (res != null) {
		getBuilderContext().getResourceLoader();
		// All three tables are fed the same storage container. Each one keeps only the templates
		// whose kind matches its category.
		final NdDevResource target = res.getStorageContainer();
		conditionTable.setEditedResource(target);
		actionTable.setEditedResource(target);
		expressionTable.setEditedResource(target);
		
		signatureField.setEditedResource(res);
		signatureField.updateBusinessTermImageLabel(res);
		updateExpandable();
	}
}
NdDevResource resource2;
/**
 * Expandable only while at least one template table has rows. Missing tables count as empty.
 */
protected void updateExpandable() {
	if ((conditionTable != null && conditionTable.getRowCount2() > 0)||
		(actionTable != null && actionTable.getRowCount2() > 0)||
		(expressionTable != null && expressionTable.getRowCount2() > 0)) {
		setExpandable(true);
	}
	else
		setExpandable(false);
}

public ExternalMethodResourcePane(final NdDevEditorResourceTable editorTable) {
	super(editorTable);
	
	JPanel p = new JPanel(new BorderLayout());
	
	signatureField = new ExternalMethodSignatureField(getBuilderContext());
	addTopComponent(signatureField);
	conditionTable = new _BusinessTermTemplateTable(getBuilderContext(), "condition");
	p.add(conditionTable.createPanel(), BorderLayout.NORTH);

	actionTable = new _BusinessTermTemplateTable(getBuilderContext(), "action");
	p.add(actionTable.createPanel(), BorderLayout.CENTER);

	expressionTable = new _BusinessTermTemplateTable(getBuilderContext(), "expression");
	p.add(expressionTable.createPanel(), BorderLayout.SOUTH);
	setContentComponent(p);
	// Evaluated at construction, when the tables have not yet been given a resource.
	updateExpandable();
}
	public class _BusinessTermTemplateTable extends BusinessTermTemplateTable {
		String category = "";

	_BusinessTermTemplateTable(final NdAdvisorBuilderContext context, final String category) {
		super(context);	
		this.category = category;
	}
	@Override
	protected boolean isResourceIncluded(final NdDevResource res) {
		if (res != null && ExternalMethodResourcePane.this.resource2 != null) {
			// A row is kept only if it is one of the loader's code templates for the current
			// resource and its template kind equals this table's category. Without a current
			// resource, nothing is included.
			final NdDevCodeTemplateResource[] nrList = getBuilderContext5().getResourceLoader().getCodeTemplates(ExternalMethodResourcePane.this.resource2);
			
			if (nrList != null && nrList.length > 0) {
				for (int i = 0; i < nrList.length; ++i) {
					if (res.equals(nrList[i])) {
						if (nrList[i].getTemplateKind().equals(category)) {
							return true;
						}
					}
				}
			}	
		}
		return false;
	}
	}

protected NdDevEditorResourceTable[] getTemplateTables() {
	return new NdDevEditorResourceTable[] {conditionTable, actionTable, expressionTable };
}

public class ExternalMethodSignatureField extends NdDevJPanel {
	private NdDevEditorTextField textField;
	private JLabel typeLabel;
	
	ExternalMethodSignatureField(NdAdvisorBuilderContext context) {
		super(context);
		
		textField = new NdDevEditorTextField(context);
		textField.setEditable(false);
		textField.setEnabled(false);
		
		typeLabel = new JLabel("");
		
		setLayout(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		add(typeLabel, BorderLayout.EAST);
	}

	public void setEditedResource(NdDevResource res) {
		final NdDevExternalMethodResource rule = (NdDevExternalMethodResource) res;
		String s = null;
		if (rule != null) {
			s = rule.getLabel();
		}
        textField.setContent(new NdTextContent(s));
		
		NdDevEditorResourceTable[] tables = ExternalMethodResourcePane.this.getTemplateTables();
		if (tables != null) {
			// Only the first table's current pane is checked to refresh the owning pane's
			// expandable state.
			DefaultResourcePane pane = (DefaultResourcePane) tables[0].getCurrentPane();
			if (pane != null && pane.getParent() instanceof ExternalMethodResourcePane) {
				((ExternalMethodResourcePane)pane.getParent()).updateExpandable();
			}
		}
		updateBusinessTermImageLabel(res);
	}
	
	public void dispose() {
		textField.dispose();
	}
	
    public void updateBusinessTermImageLabel(NdDevResource resource){
	    // The icon label is replaced only when the parent is a class resource. Otherwise the
	    // existing label stays.
	    if (resource.getParentResource() instanceof NdDevClassResource) {
		    Icon icon = NdDevEditorResourcePaneFactory.getResourceIcon(resource);
    		// The old label is removed first so only one label remains in the east slot.
    		remove(typeLabel);
	    	if (icon != null) {
		    	typeLabel = new JLabel(icon);
    		}
		    else {
		    	typeLabel = new JLabel("");
		    }
		    add(typeLabel, BorderLayout.EAST);
	    }
    }
}	

}

public static class BusinessTermTemplateTable extends NdDevEditorResourceTable {
	
	BusinessTermTemplateTable(final NdAdvisorBuilderContext context) {
		super(context);	
	}
	
	public Class[] _resourceClasses =
	new Class[] { NdDevCodeTemplateResource.class };
	
	public Class[] getAllowedResourceClasses() {
		return _resourceClasses;
	}

	/**
	 * The base table includes no resources; the category subclasses override this.
	 */
	protected boolean isResourceIncluded(final NdDevResource res) {
		return false;
	}

	@Override
	public Class[] getNewItemResourceClasses() {
		// An empty array, so these tables offer no resource types for new items.
		return new Class[]{};
	}
}
	
static class BusinessTermResourcePane extends TypedResourcePane {
	NdDevEditorResourceTable actionTable;
	NdDevEditorResourceTable expressionTable;
	NdDevEditorResourceTable conditionTable;
	JLabel typeLabel = new JLabel("");
	NdDevResource resource;

public void setEditing(final boolean flag) {
	if (flag && !isEnabled()) {
		return;
	}
	super.setEditing(flag);
}

public void setResource(final NdDevResource res) {
	super.setResource(res);
	// Read-only name fields keep their current colour; editable ones get the normal text colour.
	if (!getNameField().isReadOnly()) {
		getNameField().setForeground(ResourceColors.textForeground);
	}
	resource = res;
	if (res != null) {
		getBuilderContext().getResourceLoader();
		final NdDevResource target = res.getStorageContainer();
		conditionTable.setEditedResource(target);
		actionTable.setEditedResource(target);
		expressionTable.setEditedResource(target);
		updateTypeIcon(res);
		updateExpandable();
	}
}

protected void updateExpandable() {
	if ((conditionTable != null && conditionTable.getRowCount2() > 0)||
		(actionTable != null && actionTable.getRowCount2() > 0)||
		(expressionTable != null && expressionTable.getRowCount2() > 0)) {
		setExpandable(true);
	}
	else
		setExpandable(false);
}

public void updateTypeIcon(NdDevResource resource){
	if (resource.getParentResource() instanceof NdDevClassResource) {
	Icon icon = NdDevEditorResourcePaneFactory.getResourceIcon(resource);
	// The old label is removed before the new one is added, so the type panel holds one label.
	getTypePanel().remove(typeLabel);
	if (icon != null) {
		typeLabel = new JLabel(icon);
	}
	else {
		typeLabel = new JLabel("");
	}
	getTypePanel().add(typeLabel);}
}

protected NdDevEditorResourceTable[] getTemplateTables() {
	return new NdDevEditorResourceTable[] {conditionTable, actionTable, expressionTable };
}

public BusinessTermResourcePane(final NdDevEditorResourceTable editorTable) {
	super(editorTable);
	JPanel p = new JPanel(new BorderLayout());
	conditionTable = new _BusinessTermTemplateTable(getBuilderContext(), "condition");
	p.add(conditionTable.createPanel(), BorderLayout.NORTH);

	actionTable = new _BusinessTermTemplateTable(getBuilderContext(), "action");
	p.add(actionTable.createPanel(), BorderLayout.CENTER);

	expressionTable = new _BusinessTermTemplateTable(getBuilderContext(), "expression");
	p.add(expressionTable.createPanel(), BorderLayout.SOUTH);
	setContentComponent(p);
	updateExpandable();
}
	public class _BusinessTermTemplateTable extends BusinessTermTemplateTable {
		String category = "";

	_BusinessTermTemplateTable(final NdAdvisorBuilderContext context, final String category) {
		super(context);	
		this.category = category;
	}
	@Override
	protected boolean isResourceIncluded(final NdDevResource res) {
		if (res != null && BusinessTermResourcePane.this.resource != null) {
			// Same filter as the external-method pane, keyed on the business term resource stored
			// in setResource.
			final NdDevCodeTemplateResource[] nrList = getBuilderContext5().getResourceLoader().getCodeTemplates(BusinessTermResourcePane.this.resource);
			
			if (nrList != null && nrList.length > 0) {
				for (int i = 0; i < nrList.length; ++i) {
					if (res.equals(nrList[i])) {
						if (nrList[i].getTemplateKind().equals(category)) {
							return true;
						}
					}
				}
			}	
		}
		return false;
	}
	}

}

}
