package com.quarilix.devtools.commands;

import java.awt.Image;

/**
 * AlternateCommand provides a command with an alternate label and image,
 * which are used while the command is selected.
 */
public abstract class AlternateCommand extends AbstractCommand {

	private String altLabel;
	private Image altImage;
	/**
	 * True only while execute runs; getDisplayLabel reads it.
	 */
	private boolean executing;

	
public AlternateCommand( NdCommandTarget target, String id, String label, Image image, String altLabel, Image altImage ) {
	super( target, id, label, image );
	this.altLabel = altLabel;
	this.altImage = altImage;
}

public AlternateCommand( String id ) {
	this(null,id,null,null,null,null);
}

/** Returns the alternate label if it is set and the command is selected, otherwise the label. */
@Override
public String getLabel() {
	// The alternate label is used only when it is non-null.
	return altLabel != null && isSelected() ? altLabel : super.getLabel();
}

/** Returns the alternate image if it is set and the command is selected, otherwise the image. */
@Override
public Image getImage() {
	return altImage != null && isSelected() ? altImage : super.getImage();
}

/** Returns the alternate label if it is set and exactly one of selected and executing holds, otherwise the label. */
public String getDisplayLabel() {
	// ^ binds tighter than &&, so this is altLabel != null && (isSelected() ^ executing). For
	// example, selected and executing gives the plain label; unselected and executing gives
	// altLabel.
	return altLabel != null && isSelected() ^ executing ? altLabel : super.getLabel();
}

public String getAltLabel() {
	return altLabel;
}

public void setAltLabel(String altLabel) {
	String oldAltLabel = this.altLabel;
	this.altLabel = altLabel;
	firePropertyChange("altLabel",oldAltLabel,altLabel);
}

public Image getAltImage() {
	return altImage;
}

public void setAltImage(Image altImage) {
	Image oldAltImage = this.altImage;
	this.altImage = altImage;
	firePropertyChange("altImage",oldAltImage,altImage);
}

/**
 * Returns the label and the alternate label as a pair.
 */
public String[] getLabelPair() {
	// super.getLabel returns the base label whatever the selection.
	return new String[] { super.getLabel(), altLabel };
}

/**
 * Sets the labels using the specified label array.
 * @param labelArray array of two labels, label=0,1=altLabel. 
 */
public void setLabelPairArray(String[] labelArray) {
	// A shorter array than two elements throws ArrayIndexOutOfBoundsException.
	setLabelPair(labelArray[0],labelArray[1]);
}

/**
 * Sets the label and the alternate label.
 */
public void setLabelPair(String label, String altLabel) {
	// Sets the base label, which getLabel returns only while unselected or with no alternate
	// label.
	super.setLabel(label);
	setAltLabel(altLabel);
}

/**
 * Returns the image and the alternate image as a pair.
 */
public Image[] getImagePair() {
	// super.getImage returns the base image whatever the selection.
	return new Image[] { super.getImage(), altImage };
}

/**
 * Sets the image and the alternate image.
 */
public void setImagePair(Image image, Image altImage) {
	super.setImage(image);
	setAltImage(altImage);
}

/**
 * Sets the images using the specified array
 * @param imageArray the array of the two images (image=0,1=altImage).
 */
public void setImagePairArray(Image[] imageArray) {
	setImagePair(imageArray[0],imageArray[1]);
}

/**
 * Determines whether the command is executing or not.
 */
public boolean isExecuting() {
	return executing;
}

/** Marks the command as executing for the duration of the execution. */
@Override
public void execute() {
	try {
		// Set before execution, so listeners notified during it see isExecuting as true.
		executing = true;
		super.execute();
	} finally {
		// Reset in finally, so an exception from the execution does not leave the command marked
		// executing.
		executing = false;
	}
}
}
