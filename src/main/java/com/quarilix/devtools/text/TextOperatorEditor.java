package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevTextAttributeEditManager;
import com.quarilix.devtools.metaphor.AbstractTemplateEditor;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.ide.text.AttributeSetHolder;
import com.quarilix.ide.text.NdSubstitutionAttributes;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.TextEditContext;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Support for text editing with operators.
 * This class contains all of the operator-specific editing state and behavior.
 */
public class TextOperatorEditor extends DefaultRuleOptions implements AttributeKeyed, TextLayoutConstants
{
	private static final String INSERT_OPERATOR_ERROR = 
		"Inserting a new operator requires an NdMutableTextAttributeSet"
	+ "with at least the OPERATOR_NAME_ATTRIBUTE set";
	private TextOperatorEditor parent = null;
	private NdTextHotKeyHandler[] hotKeyHandlers;
	private boolean modalEditing = true;

	/**
	 * Construct a new TextOperatorEditor.
	 * @param builderContext the builder context
	 */
	public TextOperatorEditor(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
		this.loadHotKeyHandlers();
	}

	/**
	 * Reads the collection of hot-key handler objects from the properties file.
	 * This is a list of class names.  
	 */
	private void loadHotKeyHandlers()
	{
		String[] classNames = this.getProperties2().getArrayProperty(
			"hotkeys");
		// With no "hotkeys" property or an empty list, hotKeyHandlers stays null, so
		// getHotKeyHandlers can return null.
		if (null != classNames && classNames.length > 0) {
			Vector classes = new Vector();
			for (int i=0; i<classNames.length; i++) {
				// A class that fails to load is reported in a warning and skipped. The remaining
				// classes are still used.
				try {
					Class cls = Class.forName(classNames[i]);
					classes.addElement(cls);
				} 
				catch (Exception e) {
					String msg = NdStrings.getErrorString(
						"CouldNotLoadHotKeyHandlerClass", classNames[i], e);
					getDialogFactory().showWarningDialog(
						new JTextField(), 
						msg);
				}
			}
			Vector handlers = new Vector();
			for (int i=0; i<classes.size(); i++) {
				Class cls = (Class)classes.elementAt(i);
				try {
					Object obj = cls.newInstance();
					handlers.addElement(obj);
				} 
				catch (Exception e) {
					String msg = NdStrings.getErrorString(
						"CouldNotInstantiateHotKeyHandlerClass", cls.getName(), e);
					getDialogFactory().showWarningDialog(
						new JTextField(), 
						msg);
				}
			}
			// An instance that is not an NdTextHotKeyHandler makes copyInto throw
			// ArrayStoreException, which is not caught here.
			this.hotKeyHandlers = new NdTextHotKeyHandler[handlers.size()];
			handlers.copyInto(this.hotKeyHandlers);
		}
	}

	/**
	 * Get the list of hotKey handlers
	 * @return the configured hot key handlers
	 */
	public NdTextHotKeyHandler[] getHotKeyHandlers()
	{
		return this.hotKeyHandlers;
	}

	/**
	 * Modally edit the attributes of an operator.
	 * If the given component is, or is nested in, an editor field,
	 * the field is deactivated during editing.
	 * @param op the operator type to edit.
	 * @param attributes the attributes to edit
	 * @param c the component being edited
	 * @param editManager controller for attribute editing
	 * @return true if the user successfully edited the attributes (pressed &quot;OK&quot;) 
	 * and false otherwise.
	 */
	private boolean editAttributesModally(
		int op, NdSubstitutionAttributes attributes, Component c, 
		NdDevTextAttributeEditManager editManager)
	{
		NdDevEditorField field = null;
		if (c instanceof NdDevEditorField)
			field = (NdDevEditorField)c;
		else if (c instanceof EditorTextField) {
			// special handling for internal nested text field
			Component parentComp = c.getParent();
			if (parentComp instanceof NdDevEditorField)
				field = (NdDevEditorField)parentComp;
		}
		if (field != null) {
			// The field is deactivated while the dialog is open. It is restored to its earlier
			// state in finally, even if the dialog throws.
			boolean enabledStatus = field.isActive();
			try {
				int flags = 0;
				field.setActive(false);
				return editManager.editTextAttributesModally(
					op, attributes, c);
			}
			finally {
				field.setActive(enabledStatus);
			}
		} else
			return editManager.editTextAttributesModally(op, attributes, c);
	}

	/**
	 * Insert a new operator at the current selection.
	 * @param operator the operator to insert.
	 */
	public void insertAtSelection(NdTextEdit operator)
	{
		this.insertAt(operator, null, null);
	}

	/**
	 * Insert a new operator at the given point of the given component.
	 * Without a component, the operator is inserted at the selection of the
	 * focused component.  If modal editing is on and the operator has
	 * editable attributes, the user edits them first; on cancel nothing is inserted.
	 * @param operator the operator to insert
	 * @param comp the target component, or null
	 * @param p the target point, or null to use the selection
	 */
	public void insertAt(NdTextEdit operator, Component comp, Point p)
	{
		// Without a component, any given point is ignored and the focused component's selection is
		// used.
		if (null==comp) {
			comp = getCommandManager2().getFocusedComponent();
			p = null;
		}
		int startPos = 0;
		int endPos = 0;
		// Nothing happens when the target is not a TagDocumentView.
		if ((null!=comp) && (comp instanceof TagDocumentView)) {
			TagDocumentView dv = (TagDocumentView)comp;
			NdTextEditorKit kit = dv.getTextTarget().getEditorKit2();
			JTextComponent textComp = (JTextComponent)(dv.getTextTarget());
			if (p != null) {
				// use location to determine text location
				startPos = textComp.viewToModel(p);
				endPos = startPos;
			} else {
				// use current selection as text location
				startPos = textComp.getSelectionStart();
				endPos = textComp.getSelectionEnd();
			}
			int opType = operator.getOperatorType();
			// edit the defaults and put the result in a new 
			// attribute holder 
			NdSubstitutionAttributes attrs = 
				new NdSubstitutionAttributes();
			boolean ok;
			if (operator.isJoinOperator()) {
				// substitute join with an operator type the kit accepts
				if (kit.isFlag(13)) {
					opType = 13;
					operator = getBuilderContext().getTextCache().createOperator(opType);
				} else if (kit.isFlag(12)) {
					opType = 12;
					operator = getBuilderContext().getTextCache().createOperator(opType);
				}
			} 
			else if (opType == 6) {
				// for a connector, copy the link attribute from the type-5 token
				TagRun token = kit.getTokenAt(
					5, null);
				attrs.setAttribute(
						LINK_ATTRIBUTE,
						token.getAttribute(
						LINK_ATTRIBUTE));
			}
			// Defaults are prepared after the join substitution so that they match the final
			// operator type.
			TextEditContext.prepareAttributes(opType, attrs);
			// give the focus to the editor
			textComp.requestFocus();
			// invoke a dialog to the user for editing attributes
			if (!(this.getModalEditing() && !operator.hasNoEditableAttributes()))
				ok = true;
			else
			{
				ok = this.editAttributesModally(
					opType, attrs, comp, this.getInnovatorEditManager());
			} 
			if (ok) {
				// user successfully edited attributes, use modified operator
				AttributeSetHolder edits = 
					new AttributeSetHolder(attrs);
				// A fresh operator of the final type receives the edited attributes. The operator
				// passed in is used only for its type, its join check and its editable-attributes
				// check.
				NdTextEdit newOp = getBuilderContext().getTextCache().createOperator(opType);
				newOp.setAttributes(edits);
				kit.applyEdit(startPos, endPos, newOp);				
				NdUtil.getJava5UISupport().requestFocus(textComp);
			} 
		} 
	}

	/**
	 * Edit the attributes of an existing token.
	 * A dialog is invoked and the user must enter or select values.
	 * If &quot;OK&quot; is selected the token is replaced by the 
	 * new value.
	 * If &quot;Cancel&quot; is selected the attributes are not changed.
	 * @param view the view being edited
	 * @param operator the operator to edit.
	 */
	public void editTextAttribute(TagDocumentView view, NdTextEdit operator)
	{
		this.editAttributeWith(view, operator, getInnovatorEditManager());
	}

	/** A tag of the view was double-clicked: its attributes are edited. */
	public void handleEditApplied(TagDocumentView view, NdTextEdit operator)
	{
		editTextAttribute(view, operator);
	}

	public void formatTextArea(TagDocumentView view, NdTextEdit operator)
	{
		editTextAttribute(view, operator);
	}

	/**
	 * Edit the attributes of an existing token using the given edit manager.
	 * @param view the view being edited
	 * @param operator the operator to edit
	 * @param editManager controller for attribute editing
	 */
	public void editAttributeWith(
		TagDocumentView view, NdTextEdit operator,
		NdDevTextAttributeEditManager editManager)
	{
		int start = operator.getStart();
		int end = operator.getEnd();
		int opType = operator.getOperatorType();
		if (opType == 6) {
			// for a connector, edit the type-5 token found in its range instead
			NdTextEditorKit kit = view.getTextTarget().getEditorKit2();
			TagRun firstToken = 
				kit.findTokenOfKind(
					start,
					end,
					5);
			operator = 
				getBuilderContext().getTextCache().createOperatorForToken(firstToken, 0);
		}
		this.applyAttributeEdit(view, operator, editManager);
	}

	/**
	 * Apply an attribute edit operation on the given view.
	 * @param view the view being edited
	 * @param operator the operator to edit
	 * @param editManager controller for attribute editing
	 */
	private void applyAttributeEdit(
		TagDocumentView view, NdTextEdit operator, 
		NdDevTextAttributeEditManager editManager)
	{
		int opType = operator.getOperatorType();
		NdSubstitutionAttributes attrs = new NdSubstitutionAttributes(operator.getAttributes()); 
		int start = operator.getStart();
		int end = operator.getEnd();
		TextEditingTarget view1 = view.getTextTarget();
		// The range is extracted before the dialog opens. On OK the rebuilt range replaces
		// start..end, and only when it is non-null.
		NdTextContent range = view1.getContentRange(start, end - start);
		// give the focus to the editor
		NdUtil.getJava5UISupport().requestFocus(
			(JTextComponent)view1);
		// invoke a dialog to the user for editing attributes
		if (editAttributesModally(
			opType, attrs, (Component)view1, editManager)) {
			// user successfully edited attributes, use modified operator
			NdTextEdit newOp = getBuilderContext().getTextCache().createOperator(opType);
			newOp.setAttributes(new AttributeSetHolder(attrs));
			// offsetBy(-start) moves the operator into the extracted range's coordinates, which
			// begin at 0.
			NdTextContent content2 = range.replaceOperator(operator.offsetBy(-start), newOp
			);
			content2 = this.replicateOperators(content2, newOp);
			if (content2 != null)
				view1.replaceContent(
					start, end, content2, 6);
			// After a type-2 edit, resource bundle editors are refreshed, except when the active
			// editor is an AbstractTemplateEditor.
			if (opType == 2) {
				NdDevResourceEditor resourceEditor = 
					getBuilderContext().getTreeModel().getActiveEditor();
				if (resourceEditor instanceof NdDevAbstractTemplateResourceEditor)
					if (!(resourceEditor instanceof AbstractTemplateEditor))
						((NdDevAbstractTemplateResourceEditor)resourceEditor).refreshResourceBundleEditors();
			}
		}
		// give the focus to the editor
		NdUtil.getJava5UISupport().requestFocus(
			(JTextComponent)view1);
	}

	/**
	 * Given a range of text content, replace the type-6 operators enclosed by
	 * a type-5 operator with copies carrying its link attribute
	 * @param content the content to update
	 * @param testOperator the operator whose type and attributes are used
	 * @return the updated content
	 */
	private NdTextContent replicateOperators(
		NdTextContent content, NdTextEdit testOperator
	)
	{
		NdTextContent returnVal = content;
		// Only a type-5 edit propagates to the connectors. Any other type returns the content
		// unchanged.
		if (5 == testOperator.getOperatorType()) {
			NdTextEdit[] operators = 
				this.findOperatorsOfType(
					content, testOperator, 6
				);
			if ((null != operators) && (operators.length > 0)) {
				// initialize the attributes
				NdSubstitutionAttributes attributes = 
					new NdSubstitutionAttributes(operators[0].
					getAttributes());
				Object linkValue = testOperator.
					getAttributeValue(AttributeKeyed.LINK_ATTRIBUTE);
				attributes.setAttribute(AttributeKeyed.
					LINK_ATTRIBUTE, linkValue);
				AttributeSetHolder holder = new AttributeSetHolder(
					attributes
				);
				// compute relative locations of given operators
				NdTextEdit nominalReference = getBuilderContext().getTextCache().createOperatorWithAttributes(
					6,
					holder
				);
				String nomString = nominalReference.getText();
				String operString = operators[0].getText();
				// Each replacement changes the text length by relOffset, so operator i is shifted
				// by relOffset * i for the i connectors already replaced before it. Example: old
				// connector text of 4 chars and new text of 7 gives relOffset 3, and the third
				// connector (i = 2) moves by 6. This assumes every found connector has the first
				// one's text length and that they arrive in ascending order.
				int relOffset = nomString.length() - operString.length();
				// create new operators and insert them
				for (int i=0; i<operators.length; i++) {
					NdTextEdit newOp = getBuilderContext().getTextCache().createOperator(
						6
					);
					// All new connectors share one attribute holder.
					newOp.setAttributes(holder);
					returnVal = returnVal.replaceOperator(
						operators[i].offsetBy(relOffset * i), newOp
					);
				}
			}
		}
		return returnVal;
	}

	/**
	 * Find a range of operators of the indicated type
	 * @param content the content to search for operators
	 * @param operator the operator containing the range to test
	 * @param opType the operator to search for
	 * @return an array of matching operators (may be empty)
	 */
	private NdTextEdit[] findOperatorsOfType(
		NdTextContent content, NdTextEdit operator, int opType
	)
	{
		// operator must be enclosing, because its enclosed end bounds the search.
		NdBaseObject.advAssert(operator.isEnclosing());
		NdTextEdit[] operators = content.getOperators();
		Vector foundOperators = new Vector(operators.length);
		int startIndex = operator.getStart();
		int endIndex = operator.getEnclosedEnd();
		for (int i=0; i<operators.length; i++) {
			int start = operators[i].getStart();
			// Operators are assumed to be in ascending start order. The scan stops at the first
			// one at or past the enclosed end.
			if (start >= endIndex)
				break;
			// skip any stuff before the start
			if (start > startIndex) {
				if (opType == operators[i].getOperatorType())
					foundOperators.addElement(operators[i]);
				// skip the operators inside an enclosing operator
				if (operators[i].isEnclosing()) {
					int endOffset = operators[i].getEnclosedEnd();
					// jump ahead to the end of the enclosing operator
					while (i < operators.length) {
						if (operators[i].getStart() > endOffset)
							break;
						i++;
					}
					// want to process the new operator on the next iteration
					i--;
				}
			}
		}
		// copy result into an array
		NdTextEdit[] retVal = new NdTextEdit[foundOperators.size()];
		foundOperators.copyInto(retVal);
		return retVal;
	}

	/**
	 * Sets whether inserting an operator opens the attribute dialog.
	 */
	public void setModalEditing(boolean newValue)
	{
		this.modalEditing = newValue;
	}

	/**
	 * Returns whether inserting an operator opens the attribute dialog.
	 */
	public boolean getModalEditing()
	{
		return this.modalEditing;
	}
}
