package com.quarilix.devtools.wizards;

import com.quarilix.ui.controls.NdLabel;

import java.awt.BorderLayout;
import java.awt.Image;

/**
 * This is a simple page that just shows a string of text.  No editing takes place.
 */
public class LabelWizardPage extends WizardPage {
private NdLabel label;


@Override
public void initPage(Object targetObject) {
	// The label never needs to be reinitialized.
}

@Override
public boolean validatePage(Object targetObject) {
	// Nothing on this page is editable, so it always validates and, by default, can always be
	// left.
	return true;
}

/**
 * Display the given message on the label.
 */
public void setLabelText(String newLabelText) {
	label.setText(newLabelText);
}

/**
 * Create a page that just displays a label.
 */
public LabelWizardPage(String pageTitle, String labelText) {
	super(pageTitle);
	label = new NdLabel(labelText);
	label.setMargins(0, 3, 0, 0);
	// NORTH keeps the label at the top at its preferred height instead of stretching it over the
	// page.
	addContent(label, BorderLayout.NORTH);
}

/**
 * Create a page that displays a label and an image at the side.
 */
public LabelWizardPage(String pageTitle, String labelText, Image pageImage, String imageSide) {
	this(pageTitle, labelText);
	setImage(pageImage, imageSide);
}
}
