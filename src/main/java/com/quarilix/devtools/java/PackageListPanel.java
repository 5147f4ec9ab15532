/*
 * Edits a list of Java package names, offering a tree of classpath packages where selecting a leaf
 * copies its name into the entry field. The unnamed package is held in the list under its
 * localized display name but exchanged with callers as an empty string, and a checkbox is kept in
 * step with whether that name is present. setNavigator must supply the wizard before
 * setClassProvider runs, because building the tree reads the project and builder context from the
 * wizard. The no-argument constructor leaves the wizard unset.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.NdClassNameTextField;
import com.quarilix.devtools.wizards.StringListEditor;
import com.quarilix.devtools.wizards.WizardHost;
import com.quarilix.engines.rules.NdDefClassProviderResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.java.NdJavaClassProviderResource;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdFieldImpl;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * PackageListPanel is the class used as the UI component for editing
 * Java package lists.
 */
public class PackageListPanel extends ClasspathTreeBase
implements TreeSelectionListener, StringListEditor {
	/**
	 * Mirrors whether the unnamed package's display name is in the list; it is set or cleared by
	 * setStringList, addString, insertItemChecked and removeString, and the user toggles it
	 * through UnnamedPackageToggle.
	 */
	private NdCheck unnamedPackageCheck;
	private JScrollPane scrollPane;
	private JTree packageTree;
	private NdJavaClassProviderResourceWizard wizard;
	private NdDefClassProviderResource providerResource;

/**
 * Returns the name used to represent the default Java package.
 */
public static String unnamedPackageName(){
	return NdStrings.get("UnnamedPackage");
}

/**
 * Turns the checkbox state into a list change: checking adds the display name, unchecking removes
 * it, and removeString then keeps the box in step.
 */
private class UnnamedPackageToggle implements ActionListener, Serializable {
	@Override
	public void actionPerformed(ActionEvent event){
		boolean unnamedNeeded = ((NdCheck)event.getSource()).isChecked();
		if( unnamedNeeded ){
			replaceOrAdd(unnamedPackageName());
		}
		else {
			removeString(unnamedPackageName());
		}
	}
} // end inner class UnnamedPackageToggle

	/**
	 * StringListEditor method; refreshes the grid.
	 */
	@Override
	public void clearStrings(){
		refreshGrid();
	}

	@Override
	public int indexOfString(String stringValue){
		return 0;
	}	

	@Override
	protected void refreshGrid(){
		super.refreshGrid();
	}

	@Override
	protected java.util.Vector getItemsCopy(){
		return super.getItemsCopy();
	}

	@Override
	protected synchronized void replaceOrAdd(String stringValue){
		super.replaceOrAdd(stringValue);
	}

	@Override
	protected NdFieldImpl createEntryField(){
		return new NdClassNameTextField();
	}

	/**
	 * Construct new empty PackageListPanel
	 */
	public PackageListPanel(){
		buildUi();
	}

	/**
	 * Constructs new PackageListPanel
	 * @param p the wizard hosting this panel
	 */
	public PackageListPanel(
		WizardHost p
	){
		// The UI must exist before the navigator is stored, so this() runs first.
		this();
		setNavigator(p);
	}

	/**
	 * WizardPanel method
	 */
	@Override
	public void setNavigator(WizardHost p){
		// The host must be an NdJavaClassProviderResourceWizard; any other WizardHost fails here
		// with a ClassCastException.
		wizard = (NdJavaClassProviderResourceWizard)p;
	}

	private void buildUi(){
		setCaptionText(NdStrings.get("FullyQualifiedPackageName") +
			NdLocalizedConstants.getColon());

		JPanel treePanel = new JPanel(new BorderLayout(5, 0));
		JLabel label = new JLabel(
			NdStrings.get("JavaPackageList") +
			NdLocalizedConstants.getColon());
		treePanel.add(label, BorderLayout.NORTH);
		label = new JLabel(
			NdStrings.get("AutoImportPackageList") +
			NdLocalizedConstants.getColon());
		treePanel.add(label, BorderLayout.SOUTH);

		packageTree = new JTree();
		packageTree.addTreeSelectionListener(this);
		packageTree.setCellRenderer(new ClassPathTreeCellRenderer(true));

		scrollPane = new JScrollPane(packageTree);
		scrollPane.setPreferredSize(new Dimension(200, 150));
		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

		treePanel.add(scrollPane, BorderLayout.CENTER);
		NdLabel tempLabel = new NdLabel();
		// A blank label sized by getRemoveSize() fills the east side of the tree panel.
		tempLabel.setPreferredSize(getRemoveSize());
		treePanel.add(tempLabel, BorderLayout.EAST);

		add(treePanel, BorderLayout.NORTH);

		unnamedPackageCheck = new NdCheck(
			NdStrings.get("IncludeUnnamedPackageInList"), false);
		unnamedPackageCheck.addActionListener(new UnnamedPackageToggle());

		// The overridden insets put a 5-pixel gap above the checkbox.
		Panel checkHolder = new Panel(new BorderLayout()){
			@Override
			public Insets getInsets(){
				return new Insets(5, 0, 0, 0);
			}
		};
		checkHolder.add(unnamedPackageCheck, BorderLayout.NORTH);
		add(checkHolder, BorderLayout.SOUTH);
	}

	/**
	 * Override from base.
	 */
	@Override
	public synchronized void setStringList(String[] newStrings){
		int stringCount = newStrings.length;
		String[] cleanedStrings = new String[stringCount];
		String testStr;
		// The box is cleared first so that a list without an empty string leaves it unchecked;
		// each empty string then checks it again.
		unnamedPackageCheck.setChecked(false);
			for( int idx = 0; idx < stringCount; idx++ ){
				testStr = newStrings[idx];
				// Each element must be non-null; for example {"java.util", ""} becomes
				// {"java.util", <UnnamedPackage text>} and the box ends up checked.
				if( testStr.equals("") ){
					cleanedStrings[idx] = unnamedPackageName();
					unnamedPackageCheck.setChecked(true);
				}
				else {
					cleanedStrings[idx] = testStr;
				}
			}
		super.setStringList(cleanedStrings);
	}

	/**
	 * Override from base.
	 */
	@Override
	public synchronized String[] getStringList(){
		Vector retVector = getItemsCopy();
		String[] stringArray = new String[retVector.size()];
		// Only the first occurrence of the display name is turned back into "", because indexOf
		// finds a single index.
		int unnamedIdx = retVector.indexOf(unnamedPackageName());
		if( unnamedIdx >= 0 ){
			// the unnamed package is stored as an empty string
			retVector.setElementAt("", unnamedIdx);
		}
		retVector.copyInto(stringArray);
		return stringArray;
	}

	/**
	 * Override the method from super class.  Need to update checkbox for
	 * unnamed package.
	 */
	@Override
	public synchronized void addString(String stringValue){
		super.addString(stringValue);
		// The box is checked after the base add, and only for the exact display name.
		if( stringValue.equals(unnamedPackageName()) ){
			unnamedPackageCheck.setChecked(true);
		}
	}

	/**
	 * Override the method from super class.  Need to update checkbox for
	 * unnamed package.
	 */
	@Override
	public synchronized void insertItemChecked(
		String newItem, int beforeIndex
	){
		super.insertItemChecked(newItem, beforeIndex);
		if( newItem.equals(unnamedPackageName()) ){
			unnamedPackageCheck.setChecked(true);
		}
	}

	/**
	 * Override the method from super class.  Need to update checkbox for
	 * unnamed package.
	 */
	@Override
	public synchronized boolean removeString(String stringValue){
		boolean retVal = super.removeString(stringValue);
		// The box is cleared only when the base class reports that something was actually removed.
		if( retVal && stringValue.equals(unnamedPackageName()) ){
			unnamedPackageCheck.setChecked(false);
		}
		return retVal;
	}

	/**
	 * Sets the provider for which to display package names.
	 */
	@Override
	public synchronized void setClassProvider(NdDefClassProviderResource providerRes){
		providerResource = providerRes;
		populateTree();
	}

	private void populateTree(){
		// This needs the wizard from setNavigator; the project attributes stay null when the
		// project is not a rules project.
		NdPromProject promProj = wizard.getBuilderContext().getProjectManager().getProjectResource().getPromProject();
		NdProjectAttributes projAttrs;
		if( promProj instanceof NdPromRulesProject ){
			projAttrs = ((NdPromRulesProject)promProj).getProjectAttributes();
		}
		else {
			projAttrs = null;
		}
		// The provider is passed on only when it is an NdJavaClassProviderResource, and null
		// otherwise.
		DefaultMutableTreeNode pathRoot = buildClasspathNode(
			projAttrs,
			 (providerResource instanceof NdJavaClassProviderResource) ?
				(NdJavaClassProviderResource)providerResource : null,
			wizard.getBuilderContext(), true);

		packageTree.setModel(new DefaultTreeModel(pathRoot, false));
		TreeSelectionModel selectionModel = packageTree.getSelectionModel();
		// Single selection makes getLastSelectedPathComponent in valueChanged refer to the one
		// chosen node.
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		packageTree.setSelectionModel(selectionModel);
	}

	/**
	 * TreeSelectionListener method
	 */
	@Override
	public void valueChanged(TreeSelectionEvent tse){
		// The entry is cleared first, so selecting the root or a non-leaf, or clearing the
		// selection, leaves it empty.
		setEntryValue("");
		DefaultMutableTreeNode newSel = (DefaultMutableTreeNode)
			packageTree.getLastSelectedPathComponent();
		Object checkRootObj = packageTree.getModel().getRoot();
		// The root is excluded even when it is itself a leaf, which happens for a tree with no
		// children.
		boolean leafSelected = (newSel != null) && (newSel != checkRootObj) &&
			newSel.isLeaf();
		if( leafSelected ){
			String pkgName = newSel.toString();
			if( pkgName != null ){
				setEntryValue(pkgName);
			}
		}
	}

	@Override
	public void onEntryChanged(){
		getEntryField().clearSelection();
	}

} // end class PackageListPanel
