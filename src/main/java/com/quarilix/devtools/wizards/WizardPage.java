package com.quarilix.devtools.wizards;

import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

import javax.swing.JPanel;

/**
 * This class provides the framework needed for most typical wizard pages: a central component area where the content of the page resides,
 * a header with a title and an icon at the top of the page, and an optional image at a side of the page.
 */
public abstract class WizardPage extends Panel implements WizardStep {
	/**
	 * The decorative image at the side of the page.
	 */
	private ImagePanel imagePanel;
	/**
	 * The wizard title and anything else above the page body.
	 */
	private HeaderPanel header;
	
	public WizardPage() {
		this("");
	}

	/**
	 * Create the wizard page with the given title.
	 */
	public WizardPage(String title) {
		// The 24-pixel gaps separate the header from a side image.
		setLayout(new BorderLayout(24, 24));
		header = new HeaderPanel(title);
		// super.add bypasses the overridden add below, which sends components into the content
		// area instead.
		super.add(header, BorderLayout.CENTER);
	}
	
	/**
	 * Create a wizard page that has a large image at the side.
	 */
	public WizardPage(String pageTitle, Image pageImage, String imageSide) {
		this(pageTitle);
		setImage(pageImage, imageSide);
	}
	
	/**
	 * Add the component to the page content.
	 */
	@Override
	public Component add(Component comp) {
		// Page content always goes into the header's content panel, never beside the header or the
		// image.
		return header.add(comp);
	}
	
	public void addContent(Component comp, String placement) {
		header.addContent(comp, placement);
	}
	
	/**
	 * Remove the component from the page content.
	 */
	@Override
	public void remove(Component comp) {
		header.remove(comp);
	}
	
	/**
	 * Remove all components from the page content.
	 */
	@Override
	public void removeAll() {
		// Only the content is cleared; the title row and the side image stay.
		header.removeAll();
	}
	

/**
 * Change the page title. The title row is hidden when the title is empty and there is no icon.
 */
public void setTitle(String title) {
	header.setTitle(title);
}

public String getTitle() {
	return header.getTitle();
}

/**
 * Change the page icon.
 */
public void setIcon(Image newIcon) {
	header.setIcon(newIcon);
}

/**
 * Define the title font
 */
public void setTitleFont(Font titleFont) {
	header.setTitleFont(titleFont);
}

/**
 * Define how it should look when the mouse is over the title
 */
public void setTitleCursor(Cursor cursor) {
	header.setTitleCursor(cursor);
}

/**
 * Add a decorative image to the side of the page.
 */
public void setImage(Image newImage, String imageSide) {
	if (imagePanel != null) {
		// super.remove is needed because this class's remove only reaches the content. Only one
		// side image is kept at a time.
		super.remove(imagePanel);
	}

	imagePanel = new ImagePanel(newImage);
	super.add(imagePanel, imageSide);
}

/**
 * Answer whether back navigation is enabled. The default is false.
 */
protected boolean isBackEnabled() {
	return false;
}

/**
 * Back is enabled when allowBack says so; the no-argument form is the page's own default.
 */
protected boolean isBackEnabled(Object targetObject, boolean backable) {
	return allowBack(targetObject, backable);
}

private JPanel body;

/**
 * The body panel that holds the page content. It is made and placed in the centre of the content
 * the first time it is asked for.
 */
public JPanel getBody() {
	if (body == null) {
		body = new JPanel(new BorderLayout());
		addContent(body, BorderLayout.CENTER);
	}
	return body;
}

/**
 * A one-line description shown by a hosting IDE; none until one is set.
 */
public String getDescription() {
	return description;
}

private String description;

public void setDescription(String text) {
	description = text;
}

/** The pages' other names for setDescription. */
public void setPageDescription(String text) {
	setDescription(text);
}

public void setDescriptionText(String text) {
	setDescription(text);
}

/** The text that explains the page; kept as its description. */
public void setHelpText(String text) {
	setDescription(text);
}

/** The pages' name for setTitle. */
public void setPageTitle(String title) {
	setTitle(title);
}

/** Add a panel to the body at the BorderLayout placement. */
public void addBodyPanel(Component panel, String placement) {
	getBody().add(panel, placement);
}

/** The pages' name for addPanel. */
public void addPageComponent(Component panel, String placement) {
	addPanel(panel, placement);
}

/**
 * The help topic of the page, by default its help context.
 */
public String getHelpTopic() {
	return getHelpContext();
}

/**
 * The label of the page in the wizard's step list; null means the title is used.
 */
public String getStepLabel() {
	return null;
}

/**
 * Hook called when the wizard leaves the page; does nothing by default.
 */
public void onLeave() {
}

/**
 * Called with the working object when the wizard moves from this page to another; runs onLeave
 * by default.
 */
public void pageLeft(Object object) {
	onLeave();
}

/**
 * Hook called on every page with the working object when the wizard closes or finishes; does
 * nothing by default.
 */
public void refreshPage(Object object) {
}

/**
 * Add a panel to the page content at the given BorderLayout placement.
 */
public void addPanel(Component panel, String placement) {
	addContent(panel, placement);
}

/**
 * Determine if the page can be left. The default is to only allow leaving if the page validates
 */
public boolean canLeavePage(Object object, int direction) {
	// By default, leaving in either direction requires validatePage to pass.
	return validatePage(object);
}

/**
 * Do any initialization required at the point when the page is displayed.
 */
public abstract void initPage(Object object);

/**
 * Validate the target object versus the current page state.
 */
public abstract boolean validatePage(Object targetObject);

/**
 * Display a help page for this page. Does nothing by default.
 */
public void showHelp() {
}

/**
 * Hook for subclasses; does nothing by default.
 */
protected void onEnter(Object object) {
}

/**
 * Determine whether the back button should be enabled.
 */
protected boolean allowBack(Object targetObject, boolean backableForWhatever) {
	return backableForWhatever;
}

/**
 * Determine whether the next button should be enabled.
 */
protected boolean isNextEnabled(Object targetObject, boolean nextableForWhatever) {
	return nextableForWhatever;
}

/**
 * Determine whether the finish button should be enabled.
 */
protected boolean isFinishEnabled(Object targetObject, boolean finishableForIt) {
	return finishableForIt;
}

/**
 * Determine whether the cancel button should be enabled.
 */
protected boolean allowCancel(Object targetObject, boolean cancellableForIt) {
	return cancellableForIt;
}

/**
 * This panel holds the image.
 */
private class ImagePanel extends Panel {
	/**
	 * The image to be centered on the panel.
	 */
	private Image image;
	/**
	 * The size needed to display the image.
	 */
	private java.awt.Dimension imageSize;
ImagePanel(Image img) {
	image = img;
	// The size is read once, here, and is not updated later.
	imageSize = new java.awt.Dimension(image.getWidth(null), image.getHeight(null));
}
/**
 * The preferred size is the image size.
 */
@Override
public java.awt.Dimension getPreferredSize() {
	return imageSize;
}
/**
 * Paint the image centered in the available space.
 */
@Override
public void paint(Graphics g) {
	super.paint(g);

	java.awt.Dimension totalSize = getSize();

	// Center the image in the sizes that we're allowed.
	int horizontalImagePosition = (totalSize.width - imageSize.width) / 2;
	int verticalImagePosition =  (totalSize.height - imageSize.height) / 2;

	// The background colour fills transparent pixels.
	g.drawImage(image, horizontalImagePosition, verticalImagePosition, getBackground(), this);
}
}

/**
 * This panel displays an icon and a title above the page content. The title row shows only if there is a title.
 */
private class HeaderPanel extends Panel {
	/**
	 * Contain the title row.
	 */
	private JPanel topRow = new JPanel();
	/**
	 * The page title.
	 */
	private javax.swing.JTextArea titleArea;
	/**
	 * The icon displayed beside the title.
	 */
	private javax.swing.JLabel iconLabel;
	/**
	 * The content of the page under the title.
	 */
	private Panel contentPanel;
	/**
	 * The accessory panel
	 */
	private JPanel accessoryPanel;
	
public JPanel getAccessoryPanel() {
	return accessoryPanel;
}
/**
 * Add a component to the center of the page
 */
@Override
public Component add(Component comp) {
	contentPanel.add(comp, java.awt.BorderLayout.CENTER);
	return comp;
}
/**
 * Add a component to the page
 */
public void addContent(java.awt.Component comp, String placement) {
	contentPanel.add(comp, placement);
}
/**
 * Remove the given component from the page.
 */
@Override
public void remove(Component comp) {
	contentPanel.remove(comp);
}
/**
 * Remove all components from the page.
 */
@Override
public void removeAll() {
	contentPanel.removeAll();
}
/**
 * Set the title for the page. The title row is removed if the title is empty and there is no icon.
 */
public void setTitle(String title) {
	titleArea.setText(title);
	// The row is added first and then removed if both the title and the icon are empty. A later
	// non-empty title puts it back. title must not be null.
	if (topRow.getParent() != this) {
		super.add(topRow, BorderLayout.NORTH);
	}
	if (title.equals("") && iconLabel.getIcon() == null) {
		super.remove(topRow);
	}
}

public String getTitle() {
	return titleArea.getText();
}

/**
 * Set the icon for the page.
 */
public void setIcon(Image newIcon) {
	// A null image clears the icon. The title row's visibility is only rechecked by setTitle.
	javax.swing.ImageIcon icon = newIcon != null ? new javax.swing.ImageIcon(newIcon) : null;
	iconLabel.setIcon(icon);
}

/**
 * Define the title font
 */
public void setTitleFont(Font titleFont) {
	titleArea.setFont(titleFont);
}

/**
 * Define how it should look when the mouse is over the title
 */
public void setTitleCursor(Cursor cursor) {
	titleArea.setCursor(cursor);
}
/**
 * When there is a title, draw an etched line under it.
 */
@Override
public void paint(Graphics g) {
	super.paint(g);
	
	// No etched line is drawn when there is no title.
	if (titleArea.getText().equals("")) return;
	
	// A gray line 6 pixels below the title, with a white line one pixel under it, gives the etched
	// look.
	int yLine = titleArea.getLocation().y + titleArea.getSize().height + 6;
	g.setColor(Color.gray);
	g.drawLine(0, yLine, getSize().width, yLine);
	g.setColor(Color.white);
	g.drawLine(0, yLine + 1, getSize().width, yLine + 1);
}
HeaderPanel(String title) {
	topRow.setLayout(new java.awt.BorderLayout(10, 0));
	
	accessoryPanel = new JPanel();

	iconLabel = new javax.swing.JLabel();
	topRow.add(iconLabel, BorderLayout.WEST);
	topRow.add(accessoryPanel, BorderLayout.EAST);
	
	titleArea = new javax.swing.JTextArea(title);
	titleArea.setFont(WizardPanel.defaultFont);
	titleArea.setLineWrap(true);
	titleArea.setWrapStyleWord(true);
	titleArea.setEditable(false);
	titleArea.setBackground(iconLabel.getBackground());
	// Disabled so the title takes no focus or selection. The disabled colour is reset so the text
	// does not look greyed.
	titleArea.setEnabled(false);
	titleArea.setDisabledTextColor(titleArea.getForeground());
	topRow.add(titleArea, BorderLayout.CENTER);

	contentPanel = new Panel(new BorderLayout());

	setLayout(new BorderLayout(0, 24));
	// When the title is empty, the title row is left out until setTitle is given a non-empty one.
	if (!titleArea.getText().equals("")) {
		super.add(topRow, BorderLayout.NORTH);
	}
	super.add(contentPanel, BorderLayout.CENTER);
}
}



public String getHelpContext() {
	return helpContext;
}
private String helpContext;
public void setHelpContext(String helpContext) {
	this.helpContext = helpContext;
}
public JPanel getAccessoryPanel() {
	return header.getAccessoryPanel();
}
/**
 * Create a label field which has a (:) after the label, and then the value, or "Undefined" if it has not been set.
 */
public static String formatField(String label, String value) {
	// ("Name", "x") gives "Name" + colon + "x". A null or empty value shows the localized
	// Undefined text.
	return label + NdLocalizedConstants.getColon() + (value == null || value.length() <= 0 ? NdStrings.getString("Undefined") : value);
}
}
