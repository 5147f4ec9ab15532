/*
 * Adapts the XML class-provider wizard to COBOL by overriding its three page factories. The schema
 * list page uses CopybookListControl, so copybooks are turned into XSDs as they are added. The
 * class selection and customizer pages relabel inherited tree headers with COBOL captions. The
 * schema list, class selection and combined customizer pages open COBOL help topics. The combined
 * customizer page wraps two CobolCustomizerPage instances, one for explicitly imported classes and
 * one for all imported classes.
 */
package com.quarilix.devtools.cobol;

import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.xml.NdXmlClassProviderResourceWizard;
import com.quarilix.devtools.xml.XmlSchemaPanel;
import com.quarilix.devtools.xml.ExternalXmlClassTree;
import com.quarilix.devtools.xml.ExternalClassTree;

/**
 * Wizard for importing classes from COBOL copybooks.
 */
public class NdCobolXmlClassProviderResourceWizard extends NdXmlClassProviderResourceWizard {
	/**
	 * A page of the wizard for adding COBOL copybooks or XML schemas to the list of
	 * schemas to be processed.
	 * 
	 */
	private class CopybookSchemaListPage extends NdXmlClassProviderResourceWizard.SchemaListPage {

		/**
		 * @see com.quarilix.devtools.xml.NdXmlClassProviderResourceWizard.SchemaListPage#createSchemaListControl(com.quarilix.devtools.xml.NdXmlClassProviderResourceWizard)
		 */
		protected XmlSchemaPanel createSchemaListControl(NdXmlClassProviderResourceWizard assistant) {
			// Returning a CopybookListControl makes copybook-to-XSD conversion the path for every
			// item added on this page.
			return (new CopybookListControl(assistant));
		}

		public CopybookSchemaListPage() {
			super(NdStrings.getString("ImportingCobolCopybookClassesByName"));
		}

		public void initPage(Object initData) {
			super.initPage(initData);
		}

		public void showHelp() {
			// The qualified this reaches the enclosing wizard's builder context from the inner
			// page; "cobolWizard1" is the help topic for the first page.
			NdCobolXmlClassProviderResourceWizard.this.getBuilderContext().getHelpSystem().displayHelp("cobolWizard1");
		}
	}

	private class CobolClassSelectionPage extends NdXmlClassProviderResourceWizard.ClassSelectionPage {
		CobolClassSelectionPage() {
			super();
			// _classSelectionControl is inherited and is read right after super(), so the
			// superclass constructor must have created it; columns 0 and 1 are relabeled.
			ExternalXmlClassTree tree = _classSelectionControl.getEditorPanel();
			tree.setColHeaderText(0, NdStrings.getString("CopybookSchema"));
			tree.setColHeaderText(1, NdStrings.getString("CobolClassName"));
		}

		public void showHelp() {
			NdCobolXmlClassProviderResourceWizard.this.getBuilderContext().getHelpSystem().displayHelp("cobolWizard2");
		}
	}

	private class CobolCustomizerPage extends NdXmlClassProviderResourceWizard.CustomizerPage {
		CobolCustomizerPage(boolean isForImportedClasses) {
			super();
			// init must run before the tree is read, since _classProviderTreeControl is used
			// immediately after; header 2 and sub-headers 2 and 3 get COBOL captions.
			init(isForImportedClasses);
			ExternalClassTree classTree = _classProviderTreeControl.getTree();
			classTree.setHeaderText(2, NdStrings.getString("CobolClassName"));
			classTree.setSubHeader(2, NdStrings.getString("CobolPropertyType"));
			classTree.setSubHeader(3, NdStrings.getString("CobolPropertyName"));
		}
	}

	private class CobolExplicitlyAndAllImportedClassesCustomizerPage extends
			NdXmlClassProviderResourceWizard.ExplicitlyAndAllImportedClassesCustomizerPage {
		CobolExplicitlyAndAllImportedClassesCustomizerPage(WizardPage customExplicitTabPage,
				WizardPage customImportedTabPage) {
			super();
			// The explicit tab page comes first and the imported tab page second, matching the
			// argument order of the constructor.
			init(customExplicitTabPage, customImportedTabPage);
		}

		public void showHelp() {
			NdCobolXmlClassProviderResourceWizard.this.getBuilderContext().getHelpSystem().displayHelp("cobolWizard3");
		}
	}

	protected SchemaListPage createSchemaListPage() {
		return new CopybookSchemaListPage();
	}

	protected ClassSelectionPage createClassSelectionPage() {
		return new CobolClassSelectionPage();
	}

	/**
	 * false builds the page for explicitly imported classes and true the page for all imported
	 * classes, in the order the combined page expects.
	 */
	protected ExplicitlyAndAllImportedClassesCustomizerPage createExplicitlyAndAllImportedClassesCustomizerPage() {
		// return customizer page with one tab for explicitly imported classes and one tab for all imported classes
		return (new CobolExplicitlyAndAllImportedClassesCustomizerPage(new CobolCustomizerPage(false),
				new CobolCustomizerPage(true)));
	}
}
