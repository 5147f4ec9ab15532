/*
 * A text input that accepts a number in the default locale's format, or defers to the base class
 * when its option is checked. The whole trimmed text must parse, or an error dialog is shown. The
 * value is a Long, or a Double when decimals are allowed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

public class NumberInputField extends TextFieldInput {
	private boolean decimalAllowed;

	public void setDecimalAllowed(boolean decimalAllowed) {
		this.decimalAllowed = decimalAllowed;
	}

	/**
	 * This returns null for blank text or on any failure, and a failure also shows a dialog. So
	 * isSelectionValid can pop up an error on its own.
	 */
	private Number parseNumber(final String str) {
		final String trimmed = str.trim();
		if (trimmed.length() == 0) return null;

		try {
			final NumberFormat nf = NumberFormat.getNumberInstance();
			// In integer-only mode "12.5" stops parsing at the dot, leaving index 2 below length
			// 4. The text is rejected below rather than truncated to 12.
			nf.setParseIntegerOnly(!decimalAllowed);
			final ParsePosition pp = new ParsePosition(0);
			final Number n = nf.parse(trimmed, pp);
			// Parsing with a ParsePosition stops at the first bad character instead of throwing,
			// so leftover text becomes a ParseException here. For example, "12abc" stops at index
			// 2, and "abc" stays at index 0.
			if (pp.getIndex() < trimmed.length()) {
				throw new ParseException(NdStrings.format("IsNotValid", trimmed), pp.getIndex());
			}
			return n;
		}
		catch (ParseException pe) {
			final NdAdvisorBuilderContext ctx = getContext();
			ctx.getDialogs().showErrorDialog(ctx.getMainFrame(), pe.getMessage());
		}
		catch (ArrayIndexOutOfBoundsException aioobe) {
			final NdAdvisorBuilderContext ctx = getContext();
			ctx.getDialogs().showErrorDialog(ctx.getMainFrame(), NdStrings.get("IntegerTooLong"));
		}
		return null;
    }

	public @Override boolean isSelectionValid() {
		if (isOptionChecked()) return true;
		return parseNumber(getTextField().getText()) != null;
	}

	public @Override Object getSelectedValue() {
		if (isOptionChecked()) return super.getSelectedValue();
		final Number number = parseNumber(getTextField().getText());
		// For example, "12" gives Long 12, or Double 12.0 when decimals are allowed.
		if (decimalAllowed) return new Double(number.doubleValue());
		return new Long(number.longValue());
	}

	public NumberInputField(final NdAdvisorBuilderContext ctx) { super(ctx); }
}
