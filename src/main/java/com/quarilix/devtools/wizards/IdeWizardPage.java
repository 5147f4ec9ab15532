package com.quarilix.devtools.wizards;

import com.quarilix.ide.integration.NdIdeIntegrationContext;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A wizard page with a body panel that is added to the page content unless the page is embedded.  The default is not embedded.
 */
public abstract class IdeWizardPage extends WizardPage implements BodyPage {
private JPanel body;
private final boolean embedded;
private NdIdeIntegrationContext ideContext;

protected IdeWizardPage(boolean aEmbeddedSetting) {
	embedded = aEmbeddedSetting;
	// The body panel holds the page content.
	body = new JPanel();
	body.setLayout(new BorderLayout());
	body.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

	// An embedded page never adds its body to the content, so whoever embeds it must place
	// getBody() itself.
	if (!embedded) {
		addContent(body, BorderLayout.CENTER);
	}
}

protected IdeWizardPage(String aTitle, boolean aEmbeddedSetting) {
	this(aEmbeddedSetting);
	setTitle(aTitle);
}

protected final boolean isEmbedded() {
	return embedded;
}

public IdeWizardPage() {
	// Pages are not embedded by default.
	this(false);
}

public IdeWizardPage(String aTitle) {
	this(aTitle, false);
}

public JPanel getBody() {
	return body;
}

public boolean hasBody() {
	return body != null;
}

public String getHelpTopic() {
	return null;
}

public String getTitleText() {
	return getTitle();
}

/**
 * Hook called when the page is left; does nothing by default.
 */
public void onLeave() {
}

}
