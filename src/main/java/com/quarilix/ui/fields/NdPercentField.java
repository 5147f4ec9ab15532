package com.quarilix.ui.fields;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * An NdPercentField allows for the entering of decimal values that
 * display like a percent value such as 1.23%, which corresponds to
 * a pure fractional value of 0.0123.
 * <p>This field always works in fractional units, even though it
 * displays in percent units.</p>
 * @see NdDecimalField
 */
public class NdPercentField extends NdSplitDecimalField
{

    public static final String VERSION_ID = "$Revision$";

    /**
     * Construct a NdPercentField using the default Locale.
     */
    public NdPercentField()
    {
        // The cast requires the locale's percent format to be a DecimalFormat. Values are
        // fractions, so 0.0123 shows as 1.23%.
        super((DecimalFormat)
                NumberFormat.getPercentInstance(Locale.getDefault()),
                    Locale.getDefault());
    }

    /**
     * Construct a NdPercentField using the default
     * Locale with the specified initial value.
     * @param initialValue the initial value of this field.
     */
    public NdPercentField( double initialValue )
    {
        // The value is set after construction, so it is shown with the default locale's percent
        // format.
        this();
        this.setDoubleValue( initialValue );
    }

    /**
     * Construct a NdPercentField using the specified Locale.
     * @param loc the Locale to use for this field.
     */
    public NdPercentField( Locale loc )
    {
        super((DecimalFormat)NumberFormat.getPercentInstance(loc), loc );
    }
}
