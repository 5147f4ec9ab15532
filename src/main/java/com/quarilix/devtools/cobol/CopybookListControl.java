/*
 * Lists COBOL sources, copybooks and XML schemas for the wizard, and turns every entry that is not
 * an .xsd into a generated XSD before it joins the list. insertItem builds the XSD path, checks it
 * against the current items, runs the copybook parser, and reports duplicates and failures in a
 * modal OK dialog after a beep. Parse warnings are shown but do not block the insert. Only the
 * generated XSD path is passed to the superclass list, never the copybook path.
 */
package com.quarilix.devtools.cobol;

import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.xml.NdXmlClassProviderResourceWizard;
import com.quarilix.devtools.xml.XmlSchemaPanel;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.cobol.NdCobolCopybookParser;
import com.quarilix.util.cobol.NdCopybookException;
import com.quarilix.util.cobol.NdCopybookWarning;

import java.io.IOException;
import java.util.Vector;

public class CopybookListControl extends XmlSchemaPanel {
	/**
	 * @see com.quarilix.devtools.xml.XmlSchemaPanel#getListLabel()
	 */
	protected String getListLabel() {
		return NdStrings.getString("CobolCopybookList") + NdLocalizedConstants.getColon();
	}

	/**
	 * @see XmlSchemaPanel#getSchemaPattern
	 */
	protected String getSchemaPattern() {
		// Patterns are separated by semicolons; .xsd is included so that schemas can be picked and
		// then pass straight through insertItem unchanged.
		return "*.cbl;*.cob;*.cpy;*.xsd";
	}

	/**
	 * @see XmlSchemaPanel#insertItem
	 */
	protected synchronized boolean insertItem(String schemaOrCopybookLocation, int index) {
		// Compares the last four characters without regard to case: "A.cpy" is converted, while
		// "B.XSD" and any path shorter than four characters go to the else branch as they are.
		if (schemaOrCopybookLocation.length() >= 4
				&& !schemaOrCopybookLocation.substring(schemaOrCopybookLocation.length() - 4,
						schemaOrCopybookLocation.length()).equalsIgnoreCase(".xsd")) {
			String xsdLocation;

			String errorString = null;
			// The copybook extension is kept, so "pay.cpy" becomes "pay.cpy.xsd".
			xsdLocation = schemaOrCopybookLocation + ".xsd";

			// Check for duplicate XSD before continuing
			if (getItemsCopy().contains(xsdLocation)) {
				// Duplicate copybook
				String duplicateMessage = NdStrings.getString("duplicateCopybook");
				// The duplicate check runs before generation, so a duplicate never reaches the
				// parser and the list is left unchanged.
				getToolkit().beep();
				new OkDialog(NdUtil.getFrame(this), duplicateMessage).showDialog2();
				return false;
			}

			// The parser adds its warnings to this Vector; they are read back below as
			// NdCopybookWarning.
			Vector warnings = new Vector();
			String warningString = null;

			try {
				// Only IOException and NdCopybookException are caught and turned into a message;
				// any other exception propagates out of insertItem.
				NdCobolCopybookParser.generateXSDFromCopybook(schemaOrCopybookLocation, xsdLocation, warnings);
			} catch (IOException ioe) {
				errorString = ioe.getMessage();
			} catch (NdCopybookException copybookEx) {
				errorString = copybookEx.getMessage();
			}
			if (errorString != null) {
				String errorMessage = NdStrings.getString("XSDNotCreatedFromCopybook")
						+ NdLocalizedConstants.getColon() + errorString;
				getToolkit().beep();
				new OkDialog(NdUtil.getFrame(this), errorMessage).showDialog2();
				return false;
			} else {
				if (warnings != null) {
					// build the warning string to display
					String warningMessage = NdStrings.getString("XSDCreatedFromCopybook")
							+ NdLocalizedConstants.getColon() + xsdLocation;
					// Each warning message is followed by a newline: warnings "W1" and "W2" give
					// "W1\nW2\n". With no warnings the string stays null and no dialog appears.
					for (int i = 0; i < warnings.size(); i++) {
						NdCopybookWarning copybookWarn = (NdCopybookWarning) warnings.elementAt(i);
						warningString = (warningString == null ? copybookWarn.getMessage() : warningString
								+ copybookWarn.getMessage());
						warningString += "\n";
					}
					// display the warnings, if we have any
					if (warningString != null && warningString.length() > 0) {
						warningMessage += " " + NdStrings.getString("ParseWarnings") + "\n" + warningString;
						getToolkit().beep();
						new OkDialog(NdUtil.getFrame(this), warningMessage).showDialog2();
					}
				}
			}
			// This is reached on success, with or without warnings; the list stores the XSD path,
			// which is why later duplicate checks test against XSD paths.
			return super.insertItem(xsdLocation, index);
		} else {
			return super.insertItem(schemaOrCopybookLocation, index);
		}
	}

	/**
	 * Constructor accepts an owner wizard.
	 */
	public CopybookListControl(NdXmlClassProviderResourceWizard owner) {
		// The inherited reloadButton and advanceButton exist only after super(owner), so they are
		// hidden afterwards.
		super(owner);
		setCaptionText(NdStrings.getString("CobolCopybook") + NdLocalizedConstants.getColon());
		reloadButton.hide();
		advanceButton.hide();
	}
}
