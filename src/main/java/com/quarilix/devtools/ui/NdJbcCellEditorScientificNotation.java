/*
 * Table cell editor that edits a number in a right-aligned text field. The field's document admits
 * only digits, the locale's decimal separator, one E, and a minus sign either at the start or
 * straight after the E. When the table starts editing, getTableCellEditorComponent colours the
 * field for selection and alternate rows. It then fills the field through setFormattedValue,
 * showing the cell value rendered by numberPattern, and schedules focus. Later, getCellEditorValue
 * parses the text back into a Double. A mouse click starts editing only once the configured click
 * count is reached; other events start it at once.
 */
package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NdJbcCellEditorScientificNotation extends ListenableCellEditor implements TableCellEditor
{
    //=================================================================================================================
    // Class Members
    private int clickCountToStart = 1;
    private JTextField      textField;
    /**
     * Pattern handed to DecimalFormat by setFormattedValue; it controls only how the starting
     * value is shown, not how the edited text is parsed.
     */
    String numberPattern;

    //=================================================================================================================
    // Constructors
    public NdJbcCellEditorScientificNotation()
    {
        this( "######0.0######E0" );
    }
    public NdJbcCellEditorScientificNotation( String numberPattern )
    {
        // The click count comes from ExpandableTable's shared default and replaces the field's
        // initial value of 1.
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
        textField = new JTextField();
        this.numberPattern = numberPattern;
        textField.setHorizontalAlignment(SwingConstants.RIGHT);
        // With this document installed, every typed or pasted string passes through
        // ScientificNotationDocument.insertString before it reaches the field.
        textField.setDocument( new ScientificNotationDocument() );

        // SetLocale not supported in Java 1.3 and before
        if ( System.getProperty("java.version").compareTo("1.4") < 0 )
            textField.setLocale( Locale.getDefault() );
    }

    //=================================================================================================================
    // Public API
    public void setClickCountToStart(int count)
    {
        clickCountToStart = count;
    }

    public int getClickCountToStart()
    {
        return clickCountToStart;
    }

    public void setFormattedValue( Object value )
    {
        NumberFormat format = new DecimalFormat( numberPattern );
        String       formatted = "0";
        try
        {
            // The value is turned into a string and then into a Double, so any Number or numeric
            // string is accepted. A null value becomes "null" and fails to parse. Because every
            // Throwable is swallowed, the field is then left showing "0".
            formatted = "" + format.format(new Double("" + value));
        }
        catch( Throwable ex ) {}

        textField.setText( formatted );
    }

    //-----------------------------------------------------------------------------------------------------------------
    // TableCellEditor Implementation
    public Object getCellEditorValue()
    {
        // Parses with the field's locale number format rather than numberPattern. Any parse
        // failure, including empty text, yields 0.0 instead of an exception, so the table always
        // receives a Double.
        NumberFormat format = NumberFormat.getNumberInstance(textField.getLocale());
        Number            number;
        try
        {
            number = format.parse(textField.getText());
            return new Double( number.doubleValue() );
        }
        catch( Throwable ex )
        {
            return new Double( 0.0 );
        }
    }

    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Get editor text field ready
        if (isSelected)
        {
            textField.setForeground( table.getSelectionForeground() );
            textField.setBackground( table.getSelectionBackground() );
        }
        else
        {
            textField.setForeground(table.getForeground());
            textField.setBackground(table.getBackground());
        }
        textField.setFont( table.getFont() );

        // Starts as the table background, so for a table that is not an ExpandableTable both row
        // kinds below end up the same colour.
        Color background = table.getBackground();

        // Color alternate rows
        if (table instanceof ExpandableTable)
        {
            background = ((ExpandableTable)table).getRowBackground();
        }
        // (row | 1) == row holds only for odd rows: row 3 gives 3 | 1 = 3, while row 2 gives 3,
        // which differs from 2. Unselected odd rows take the alternate row background and
        // unselected even rows return to the table background. Selected rows keep the selection
        // colours set above.
        if (!isSelected && (row | 1) == row)
        {
            textField.setBackground( background );
        }
        else if (!isSelected)
        {
            textField.setBackground( table.getBackground() );
        }

        setFormattedValue( value );

        // Focus the field on the next event cycle
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                // JTable adds the returned field to itself right after this method returns, so by
                // the time this runs the focus request can reach an installed component.
                textField.requestFocus();
            }} );

        textField.invalidate();
        return textField;
    }

    /**
     * A mouse event starts editing only after clickCountToStart clicks; with a count of 2, a
     * single click does nothing. Keyboard, programmatic and null events start editing immediately.
     */
    public boolean isCellEditable( EventObject obj )
    {
        if( obj instanceof MouseEvent )
            return ((MouseEvent) obj).getClickCount() >= clickCountToStart;
        return true;
    }

    //=================================================================================================================
    // Inner Classes
    private class ScientificNotationDocument extends PlainDocument
    {

        //---------------------------------------------------------------------------------------------------------------
        public void remove( int i, int i1 ) throws BadLocationException
        {
            super.remove(i, i1);
        }

        //---------------------------------------------------------------------------------------------------------------
        public void insertString( int offset, String str, AttributeSet attr ) throws BadLocationException
        {
            // Null and empty inserts are dropped before any check, so they make no beep.
            if( str == null )
                return;

            int           len = str.length();
            if (len == 0)
                return;
            // The symbols are read on every insert from the field's current locale, so the
            // accepted decimal separator follows a locale change on the text field.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(textField.getLocale());

            // Nothing may be inserted in front of a leading negative sign
            if( offset == 0 && getLength() > 0 && getText(0, 1).equals("-") )
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // Check to see if the string contains all acceptable characters
            int               i = 0;
            char[]            newString = str.toCharArray();

            // Only a '-' as the first character of an insert at offset 0 skips the character
            // check; a minus anywhere else is accepted only right after the E.
            if( offset == 0 && newString[0] == '-' )
                i++;

            for(; i < newString.length; i++ )
            {
                // Lower-case e is rewritten in the char array, so the document only ever stores
                // upper-case E, which the E count below relies on.
                if( newString[i] == 'e' )
                    newString[i] = 'E';

                // A minus passes when the previous character is E, either earlier in this same
                // insert or, for the first character, the document character just before the
                // insertion point. For example, typing - after "1.5E" is kept.
                if( newString[i] == '-' && ( i > 0 ? newString[i - 1] == 'E' : offset > 0 && getText( offset - 1, 1 ).equals( "E" ) ) )
                    continue;

                // The first rejected character aborts the whole insert with a beep, so a pasted
                // string is taken entirely or not at all.
                if( newString[i] != 'E' && newString[i] != symbols.getDecimalSeparator() && (newString[i] < '0' || newString[i] > '9') )
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }

            // Finally, let's insert the string
            super.insertString( offset, new String( newString ), attr );

            // Check to see if this screws up anything regarding the number of decimal points or scientific notations
            boolean           errorFound = false;
            // Separator and exponent counts are checked after inserting because they depend on the
            // whole text. For example, typing "." into "1.5" gives "1.5.", which has two
            // separators and is rejected.
            String            text = getText(0, getLength());

            if( text.indexOf( symbols.getDecimalSeparator() ) != text.lastIndexOf( symbols.getDecimalSeparator() ) )
                errorFound = true;

            if( text.indexOf( "E" ) != text.lastIndexOf( "E" ) )
                errorFound = true;

            if( errorFound )
            {
                // Rolls back exactly the inserted characters. len is the original insert length,
                // which equals the converted string's length because only e was swapped for E.
                remove(offset, len);
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
    }
}
