package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Push button that shows an image, its caption or both. The caption is kept while the text is
 * hidden, so it can still serve as the accessible name. A flat (borderless) button paints no
 * border; a filled one paints its background, in the pressed or rollover colour when one is set.
 * A click leaves the focus where it was, as on a tool bar, so a command acts on the selection of
 * the editor that had it.
 */
public class ImageButton extends JButton {
	private String caption;
	private boolean textVisible = true;
	private boolean autoBorder = true;
	private Color pressedColor;
	private Color rolloverColor;

	public ImageButton() {
		super();
		setRequestFocusEnabled(false);
	}

	public ImageButton(String caption) {
		this();
		setText(caption);
	}

	/** Shows the image as the button's icon; null removes it. */
	public void setButtonImage(Image image) {
		setIcon(image == null ? null : new ImageIcon(image));
	}

	public void setImage(Image image) {
		setButtonImage(image);
	}

	public void setImage2(Image image) {
		setButtonImage(image);
	}

	@Override
	public void setText(String text) {
		caption = text;
		super.setText(textVisible ? text : "");
		getAccessibleContext().setAccessibleName(text);
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String text) {
		setText(text);
	}

	/** Shows or hides the caption; the image stays. */
	public void setTextVisible(boolean visible) {
		textVisible = visible;
		super.setText(visible ? caption : "");
	}

	public boolean isTextVisible() {
		return textVisible;
	}

	public void setTextHidden(boolean hidden) {
		setTextVisible(!hidden);
	}

	public void setIconOnly(boolean iconOnly) {
		setTextVisible(!iconOnly);
	}

	/** A compact button shows only its image, with no margins. */
	public void setCompact(boolean compact) {
		setIconOnly(compact);
		if (compact)
			setMargin(new java.awt.Insets(0, 0, 0, 0));
	}

	/**
	 * With automatic borders the look and feel changes the border on rollover and press; without
	 * them only the owner sets the border.
	 */
	public void setAutoBorder(boolean auto) {
		autoBorder = auto;
		setRolloverEnabled(true);
	}

	public boolean isAutoBorder() {
		return autoBorder;
	}

	public void setBorderless(boolean borderless) {
		setBorderPainted(!borderless);
	}

	public void setFlat(boolean flat) {
		setBorderPainted(!flat);
		setFocusPainted(!flat);
	}

	public void setFlatStyle(boolean flat) {
		setFlat(flat);
	}

	public void setFilled(boolean filled) {
		setContentAreaFilled(filled);
	}

	public void setFillBackground(boolean fill) {
		setOpaque(fill);
		setContentAreaFilled(fill);
	}

	public void setPressedColor(Color color) {
		pressedColor = color;
	}

	public void setRolloverColor(Color color) {
		rolloverColor = color;
		setRolloverEnabled(true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		ButtonModel model = getModel();
		Color fill = null;
		if (model.isPressed() && pressedColor != null)
			fill = pressedColor;
		else if (model.isRollover() && rolloverColor != null)
			fill = rolloverColor;
		if (fill != null) {
			g.setColor(fill);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
