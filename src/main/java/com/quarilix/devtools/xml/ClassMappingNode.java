/*
 * Shows one external XML class as a leaf row in a mapping wizard's tree. The check box reflects
 * whether the provider reports the class as mapped and the class is local. Column 1 shows the
 * prefixed XML type name and column 2 an editable class-name field. handleEvent turns user actions
 * into model changes: checking adds the class through the wizard, unchecking removes it from the
 * resource's class provider, and editing the field renames the class. Failures are reported
 * through a dialog or a name warning.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.engines.rules.xml.ExternalXmlContext;
import com.quarilix.objects.base.NdDuplicateExternalClassException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

class ClassMappingNode extends LazyTreeNode {
	private NdXmlClassProviderResourceWizard wizard;
	protected NdDefXmlClassProviderResource resource;
	protected ExternalXmlClassTree classTree;

	/**
	 * Uses the exception's message, falling back to its string form when the message is null or
	 * empty. In debug mode that text and the trace go to standard error. If the text is still
	 * empty, the full stack trace is used. The modal dialog is shown after a beep.
	 */
	private void showError(Exception e, Component component) {
		String msg = NdWrappedExceptionSupport.getMessage(e);
		if (msg == null || msg.length() < 1) {
			msg = NdWrappedExceptionSupport.toString(e);
		}
		if (classTree.isDebugMode()) {
			System.err.println(msg);
			NdWrappedExceptionSupport.printStackTrace(e);
		}
		if (msg == null || msg.length() < 1) {
			msg = NdWrappedExceptionSupport.getStackTrace(e);
		}
		OkDialog dialog = new OkDialog(NdUtil
				.getFrame(component), msg);
		dialog.setModal(true);
		component.getToolkit().beep();
		dialog.showDialog2();
	}

	private ExternalXmlContext getCustomClassInfo() {
		return getOrCreateCustomClassInfo(getXmlClass());
	}

	/**
	 * Asks the class's provider for its custom info. On a null result it creates one for the class
	 * and registers it with that same provider before returning it.
	 */
	static ExternalXmlContext getOrCreateCustomClassInfo(
			NdAdvisorExternalXmlClass eClass) {
		NdAdvisorExternalXmlClassProvider provider = eClass.getExternalClassProvider();
		ExternalXmlContext classInfo = provider
				.getCustomClassInfo(eClass);
		if (classInfo == null) {
			classInfo = new ExternalXmlContext(eClass);
			provider.addCustomClassInfo(classInfo);
		}
		return classInfo;
	}

	protected ClassMappingNode(NdXmlClassProviderResourceWizard wizard,
			NdDefXmlClassProviderResource resource,
			NdAdvisorExternalXmlClass eClass, ExternalXmlClassTree tree) {
		super();
		this.wizard = wizard;
		this.resource = resource;
		// setXmlClass only clears children and stores the value, so it can run before classTree is
		// assigned.
		this.setXmlClass(eClass);
		this.classTree = tree;
	}

	/**
	 * Clearing the children also resets LazyTreeNode's children-added flag before the new class is
	 * stored as the node value.
	 */
	public synchronized void setXmlClass(NdAdvisorExternalXmlClass eClass) {
		delAllChildren();
		set(eClass);
	}

	NdAdvisorExternalXmlClass getXmlClass() {
		return (NdAdvisorExternalXmlClass) get();
	}

	/**
	 * Mapping rows never expand, and addChildren adds nothing.
	 */
	boolean hasChildren() {
		return false;
	}

	void addChildren() {
	}

	/**
	 * Creates component for the current class and with specified tree control.
	 * 
	 * @param viewer
	 *            parent tree control.
	 */
	public Component createRowComponent(DialogControls viewer, NdTreeNodeInfo nodeDescriptor) {
		NdCheck itemCheck = viewer.getEnabledCheck();

		// The check is reset so its state depends only on this class. It is set only when the
		// class is both mapped by its provider and local.
		itemCheck.setChecked(false);

		NdAdvisorExternalXmlClass eClass = getXmlClass();
		if (eClass.getExternalClassProvider().isMapped(eClass) && eClass.isLocal()) {
			itemCheck.setChecked(true);
		}

		Image im = getTooltipImage();
		if (im != null) {
			itemCheck.setImage(im);
			itemCheck.setImagePlacement(4);
		}

		return itemCheck;
	}

	/**
	 * Creates component for the specified column of the current class and with
	 * specified tree control.
	 * 
	 * @param viewer
	 *            parent tree control.
	 * @param cellIndex
	 *            column index.
	 */
	public Component createCellComponent(DialogControls viewer, int cellIndex, NdTreeNodeInfo nodeDescriptor) {
		Component c;
		// Column 1 gives the prefixed type name. Column 2 gives the second chooser for fixed names
		// and the first chooser otherwise, filled with the class name. Any other index gives the
		// error label.
		if (cellIndex == 1) {
			NdLabel label = viewer.getNameLabel();
			String prefixTypeName = getXmlClass().getXmlType()
					.getPrefixedName();
			label.setText(prefixTypeName);
			c = label;
		} else if (cellIndex == 2) {
			VirtualTextField virtualTextField = null;
			if (getXmlClass().isNameFixed()) {
				virtualTextField = viewer.getSecondChooser();
			} else {
				virtualTextField = viewer.getFirstChooser();
			}
			virtualTextField.setTextValue(getXmlClass().getName());
			c = virtualTextField;
		} else {
			c = viewer.getErrorLabel();
		}

		return c;
	}

	/**
	 * Rows sort by prefixed XML type name, the same text as column 1, not by class name.
	 */
	public String getSortKey() {
		NdAdvisorExternalXmlClass eclass = getXmlClass();
		return eclass.getXmlType().getPrefixedName();
	}

	public void handleEvent(NdTree tree, int columnIndex, AWTEvent event) {
		// Anything other than an ACTION_PERFORMED action event is ignored.
		if (!(event instanceof ActionEvent))
			return;

		if (event.getID() != ActionEvent.ACTION_PERFORMED)
			return;

		Object src = event.getSource();
		if (src instanceof NdCheck) {
			if (((NdCheck) src).isChecked()) {
				try {
					// If adding fails, the catch redraws the tree from the model before reporting
					// the error.
					wizard.addXmlClassToProvider(resource, getXmlClass(), tree);
				} catch (Exception e) {
					// toggle back
					tree.redrawAll();
					showError(e, tree);
				}
			} else {
				// Unchecking removes the class directly from the resource's class provider rather
				// than through the wizard.
				resource
						.getClassProvider().removeXmlClass(getXmlClass());
			}
		} else if (src instanceof VirtualTextField) {
			VirtualTextField name = (VirtualTextField) src;
			NdAdvisorExternalXmlClass curClass = getXmlClass();
			// The edited text is trimmed. An empty result is rejected with the class's
			// invalid-name message and the class keeps its name.
			String newValue = name.getTextValue().trim();
			if (newValue == null || newValue.length() < 1) {
				String errorMessage = NdAdvisorExternalXmlClass
						.getInvalidNameMessage(newValue);
				showInvalidNameWarning(name, errorMessage);
				return;
			}
			// Confirming the current name does nothing, so no rename or redraw happens.
			if (newValue.equals(curClass.getName())) {
				return;
			}
			try {
				// A clashing name raises the duplicate exception, which is shown as a name
				// warning. On success every row is redrawn.
				curClass.renameTo(newValue);
				tree.redrawAll();
			} catch (NdDuplicateExternalClassException e) {
				showInvalidNameWarning(name, e.getMessage());
			}
		}
		
	}
}
