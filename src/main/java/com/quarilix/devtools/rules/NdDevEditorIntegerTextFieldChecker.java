package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.JTextField;

/**
 * <p>
 * Implements a checker to validate an integer field.
 */

public class NdDevEditorIntegerTextFieldChecker implements NdDevEditorTextFieldChecker {
    // true if negative values are rejected
    private boolean positiveOnly;
	// true if grouping is allowed 
	private boolean allowGrouping;
	// true if positive int but reject 0
	private boolean rejectZero = false;
	// true if int limited to range
	private boolean enforceRange = false;
	// lower limit inclusive if limited to a range
	private int minValue;
	// upper limit inclusive if limited to a range
	private int maxValue;

    /**
     * Set to true if only positive integers allowed
	 * @param positiveOnly
	 */
	public void setPositiveOnly(boolean positiveOnly) {
		this.positiveOnly = positiveOnly;
	}
	/**
	 * Set to true if the integer 0 is not allowed; otherwise
	 * zero is allowed.
	 * @param value
	 */
	public void setRejectZero(boolean value) {
		this.rejectZero = value;
	}
    /**
     * Set to true if grouping characters are allowed
	 * @param b
	 */
	public void setAllowGrouping(boolean b) {
		allowGrouping = b;
	}
	
	/**
	 * Set to true to enforce the configured range
	 * @param b
	 */
	public void setEnforceRange(boolean b) {
		enforceRange = b;
	}
	
	/**
	 * Set the minimum value for the checker
	 * @param value
	 */
	public void setMinValue(int value) {
		minValue = value;
	}
	
	/**
	 * Set the maximum value for the checker
	 * @param value
	 */
	public void setMaxValue(int value) {
		maxValue = value;
	}
	
	/**
	 * Invoked to check the value of a field.
	 * @param field the target field
	 * @return boolean true if value is allowable
	 */
	@Override
	public boolean checkFieldValue(NdDevEditorTextField field) {
		NdTextContent content = field.getContent();
		// ignore if not checkable
	    if (!content.isCheckable()) return(true);

	    // get the trimmed content
		NdTextContent trimmedContent = content.getTrimmed();
		// The trimmed text replaces the field content before validation, even when the value is
		// later rejected.
		field.setContent(trimmedContent);
		// return ok if the entry is blank
		if (trimmedContent.isBlank()) return true;
        String fieldValue = trimmedContent.toString();
        String correctedValue = fieldValue; // assume not auto-corrected
		try {
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			// Parsing stops at a decimal point, so 12.5 parses as 12 and is caught by the position
			// check below. With grouping off, 1,000 likewise stops at the comma.
			numberFormat.setParseIntegerOnly(true);
			numberFormat.setGroupingUsed(allowGrouping);
			ParsePosition pos = new ParsePosition(0);
			Number number = numberFormat.parse(fieldValue, pos);
			if (number == null) {
				// Nothing parsable, so the field is cleared.
				correctedValue = "";
				throw 
					new ParseException(
						NdStrings.format("IsNotValid", fieldValue), 0);
			}
			// Trailing characters are rejected. For example, 12abc is corrected to 12.
			if (pos.getIndex() < fieldValue.length()) {
				// auto correct value
				correctedValue = numberFormat.format(number);
				throw 
					new ParseException(
						NdStrings.format("IsNotValid", fieldValue),
						pos.getIndex());
			}
			if (positiveOnly) {
				// Negatives are corrected to 1 if zero is rejected, otherwise to 0. rejectZero has
				// no effect unless positiveOnly is set.
				if (number.longValue() < 0) {
				    if ( rejectZero ) {
				        correctedValue = "1";
				    } else {
			            // auto correct value
			            correctedValue = numberFormat.format(0L);
				    }
				    throw new ParseException(NdStrings.format("IsNotValid", fieldValue), 0);
				}
				if ( rejectZero && number.longValue() == 0 ) {
				    correctedValue = "1";
				    throw new ParseException(NdStrings.format("IsNotValid", fieldValue), 0);				    
				}
			}
			if (enforceRange) {
				// Compared as a long, so a value such as 3000000000 stays out of the int range
				// during the range test.
				long numValue = number.longValue();
				if ((numValue < minValue) || (numValue > maxValue)) {
					// auto correct value
					correctedValue = Integer.toString(minValue);
					throw
						new ParseException(NdStrings.formatMessage("IsNotWithinRangeOf", 
							number, String.valueOf(minValue), String.valueOf(maxValue)),
							0);
				}
			}
				
            // we accept the field value
			field.setContent(new NdTextContent(correctedValue, trimmedContent));
            return(true);
        } catch ( ParseException x) {
            // provide error indicating why we didn't accept the field value
            String message = x.getLocalizedMessage();
            if ((message == null) || (message.length() == 0)) {
                message = NdStrings.format("IsNotValid", fieldValue);
            }
            NdAdvisorBuilderContext ctx = field.getBuilderContext6();
            ctx.getDialogs().
				showWarningDialog(
					new JTextField(), message);
			// The corrected value is written back even though the entry is rejected.
			field.setContent(new NdTextContent(correctedValue, trimmedContent));
			return(false);
        } catch ( ArrayIndexOutOfBoundsException x3 ) {
			// reported as an integer that is too long
			NdAdvisorBuilderContext ctx = field.getBuilderContext6();
			ctx.getDialogs(). 
			    showErrorDialog(ctx.getMainFrame(),
					NdStrings.get("IntegerTooLong"));
			field.setContent(new NdTextContent(correctedValue, trimmedContent));
			return(false);
		}
	}
}
