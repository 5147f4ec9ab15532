package com.quarilix.devtools.wizards;

import javax.swing.JPanel;

/**
 * A page whose content lies in a body panel that the wizard tracks along with the page.
 */
public interface BodyPage {

	boolean hasBody();

	JPanel getBody();
}
