package com.quarilix.devtools.wizards;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.NdBoxLayout;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * A wizard page that displays a plain message and a warning.  Subclasses supply the texts by overriding getMessage() and getWarning(),
 * and can vary the enabled status of the next/finish buttons by overriding isPageValid().
 */
public class NdMessageWizardPage extends WizardPage {
	/**
	 * The area for plain text
	 */
	private JTextArea messageArea;
	
	/**
	 * The area for warning text that's red and bold.
	 */
	private JTextArea warningArea;
	
	/**
	 * The valid state of the panel
	 */
	boolean valid = true;
	
	/**
	 * The panel containing the text.
	 */
	private JPanel contentPanel = new JPanel();


	/**
	 * Create the panel for some given page title.
	 */
	public NdMessageWizardPage(String title) {
		super(title);
		
		// A vertical box keeps the message, the gap and the warning stacked top to bottom in the
		// order they are added.
		contentPanel.setLayout(new NdBoxLayout(contentPanel, BoxLayout.Y_AXIS));
		
		Border border = BorderFactory.createLineBorder(Color.gray);
		contentPanel.setBorder(border);

		messageArea = createTextArea();
		
		// Both areas come from the same factory. Only the warning area is then given a red
		// foreground and a bold font.
		warningArea = createTextArea();
		warningArea.setForeground(RuleResourceBase.redColor);
		warningArea.setFont(NdDevFont.getFonts().getBoldFont());
		
		// Add the panel to the wizard.
		addContent(contentPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Empty out the content panel and add either or both message areas depending on whether messages were returned from the current object.
	 */
	private void refreshMessages(Object targetObject) {
		// The texts are asked for each time the page is shown, so subclasses can base them on the
		// current target.
		String message = getMessage(targetObject);
		String warning = getWarning(targetObject);

		// Emptying first stops repeated initPage calls from stacking the areas twice. A null text
		// leaves its area out entirely.
		contentPanel.removeAll();
		
		if (message != null) {
			messageArea.setText(message);
			contentPanel.add(messageArea);
		}
		
		if (warning != null) {
			if (message != null) {
				// The 10-pixel gap is added only when both texts are present.
				contentPanel.add(Box.createVerticalStrut(10));
			}
			warningArea.setText(warning);
			contentPanel.add(warningArea);
		}
		
		// The children changed after the panel may already have been laid out, so it needs both a
		// new layout and a repaint.
		contentPanel.revalidate();
		contentPanel.repaint();
	}
	
	/**
	 * Called to initialize each time the page is put up; refreshes the displayed messages.
	 */
	@Override
	public void initPage(Object targetObject) {
		refreshMessages(targetObject);
	}
	
	/**
	 * Answer the warning text to be shown on this page, or null for none.
	 */
	protected String getWarning(Object targetObject) {
		return null;
	}

	/**
	 * Answer the message text to be shown on this page, or null for none.
	 */
	protected String getMessage(Object targetObject) {
		return null;
	}

	/**
	 * Answer whether the page is in a valid state.  This can be used by derived classes to enable/disable navigation buttons.
	 * True unless overridden.
	 */
	protected boolean isPageValid() {
		return true;
	}

	/**
	 * Check whether the object is in a valid state to support saving.
	 */
	@Override
	public boolean validatePage(Object targetObject) {
		return true;
	}
	
	/**
	 * Determine whether the finish button should be enabled: only if the wizard allows it and the page claims that it's valid.
	 */
	@Override
	protected boolean isFinishEnabled(Object targetObject, boolean finishEnabled) {
		// Short-circuit: isPageValid is not consulted when the wizard has already disabled finish.
		return finishEnabled && isPageValid();
	}
	
	/**
	 * Determine whether the next button should be enabled: only if the wizard allows it and the page claims that it's valid.
	 */
	@Override
	protected boolean isNextEnabled(Object targetObject, boolean nextEnabled) {
		return nextEnabled && isPageValid();
	}

/**
 * Answer a plain vanilla text area for use in any of the message text areas.
 */
private JTextArea createTextArea() {
	// Zero rows lets the height follow the wrapped text. The 100 columns only set the preferred
	// width.
	final int rows = 0;
	
	JTextArea page = new JTextArea("", rows, 100);
	page.setFont(NdDevFont.getFonts().getDefaultFont());
	page.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
	page.setEditable(false);
	page.setLineWrap(true);
	page.setWrapStyleWord(true);
	page.setBackground(RuleResourceBase.controlFace);
	
	return page;
}
}
