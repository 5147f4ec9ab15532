/*
 * Holds the prompt text, display and edit patterns, maximum length, Format and locale that
 * configure a formatted field, and can be cloned or serialized.
 */
package com.quarilix.ui.fields;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.Format;
import java.util.Locale;

public class FieldFormatSettings implements Cloneable, Serializable {
	private String promptText;
	private String displayPattern;
	private String editPattern;
	private int maxLength;
	private Format format;
	private Locale locale;

	/**
	 * After the default fields are read, the format is replaced by what
	 * NdDecimalFieldPart.cloneFormat returns for the restored format and locale.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		format = NdDecimalFieldPart.cloneFormat(format, locale);
	}

	/**
	 * Defaults are empty strings, a maximum length of -1 and no format; the locale stays null
	 * until setFormatLocale is called.
	 */
	public FieldFormatSettings () {
		this("", "", "", -1, null);
	}

	public FieldFormatSettings (String _promptText, String _displayPattern, String _editPattern, int _maxLength,
									   Format _format) {
		promptText = _promptText;
		displayPattern = _displayPattern;
		maxLength = _maxLength;
		format = _format;
		editPattern = _editPattern;
	}

	public Object clone () {
		FieldFormatSettings o = null;
		try {
			o = (FieldFormatSettings) super.clone();
			if ( this.format != null ) {
				// The Format is cloned so the copy and the original do not share one mutable
				// formatter; the other fields are strings, an int and a Locale, which are
				// immutable.
				o.format = (Format) this.format.clone();
			}
		}
		catch( CloneNotSupportedException e ) {
			throw new InternalError(e.toString());
		}
		return o;
	}

	public void setDisplayPattern (String _displayPattern) {
		displayPattern = _displayPattern;
	}

	public String getDisplayPattern () {
		return displayPattern;
	}

	public void setPromptText (String _promptText) {
		promptText = _promptText;
	}

	public String getPromptText () {
		return promptText;
	}

	public void setEditPattern (String _editPattern) {
		editPattern = _editPattern;
	}

	public String getEditPattern () {
		return editPattern;
	}

	public void setFormatLocale (Format _format, Locale _locale) {
		format = _format;
		locale = _locale;
	}

	public Format getFormat () {
		return format;
	}

	public void setMaxLength (int _maxLength) {
		maxLength = _maxLength;
	}

	public int getMaxLength () {
		return maxLength;
	}
}
