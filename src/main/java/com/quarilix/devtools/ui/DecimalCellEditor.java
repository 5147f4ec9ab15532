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
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DecimalCellEditor extends ListenableCellEditor implements TableCellEditor {
    private JTextField textField;
    private int decimalPlaces;
    String pattern;
    private int clickCount = 1;

    public DecimalCellEditor () {
        this (2);
    }

    public DecimalCellEditor (int decimalPlaces) {
        setClickCount (ExpandableTable.getDefaultClickCount());
        textField = new JTextField ();
        this.decimalPlaces = decimalPlaces;
        textField.setHorizontalAlignment (JTextField.RIGHT);
        textField.setDocument (new DecimalDocument ());
        // The version check compares strings lexicographically, so "1.3.1" sorts before "1.4" and
        // gets the default locale here.
        if (System.getProperty ("java.version").compareTo ("1.4") < 0) {
            textField.setLocale (Locale.getDefault ());
        }
        
        // Builds one '0' per decimal place; for example, 2 places gives "0.00", so 3.14159 is
        // shown as "3.14".
        pattern = "0.";
        for (int i=0; i<decimalPlaces; i++) {
            pattern += '0';
        }
    }

    public void setClickCount (int clickCount) { this.clickCount = clickCount; }
    public int getClickCount3() { return clickCount; }

    public void setTextValue (Object obj) {
        DecimalFormat df = new DecimalFormat (pattern);
        String txt;
        try {
            // The value goes through its string form, so null becomes "null". Any parse or format
            // failure shows "0".
            txt = df.format (new Double ("" + obj)) + "";
        }
        catch (Throwable ex) {
            txt = "0";
        }

        textField.setText (txt);
    }

    /**
     * Returns the cell value as a Double, or zero if the text cannot be parsed.
     */
    public Object getCellEditorValue() {
        // make sure we use the right locale
        NumberFormat nf = NumberFormat.getNumberInstance(textField.getLocale());
        // Parsing uses the text field's locale, the same locale the document uses to pick its
        // decimal separator.
        try {
            // Attempt to parse the number using the appropriate locale
            Number n = nf.parse(textField.getText());
            return new Double(n.doubleValue());
        } catch (Throwable  ex) {
            // Unparseable input yields zero.
        }
        return new Double (0);
    }

    /**
     * Styles the text field after the table and the row, and schedules
     * its focus.
     */
    public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int column) {
        if (isSelected) {
            textField.setForeground (table.getSelectionForeground());
            textField.setBackground (table.getSelectionBackground());
        } else {
            textField.setForeground (table.getForeground());
            textField.setBackground (table.getBackground());
        }
        
        textField.setFont (table.getFont());
        setTextValue (obj);

        Color background = table.getBackground();
        if (table instanceof ExpandableTable) {
        	background = ((ExpandableTable) table).getRowBackground();
        }
        // odd rows take the alternate row background
        if (!isSelected && (row | 1) == row) {
        	textField.setBackground (background);
        }
        else if (!isSelected) {
        	textField.setBackground (table.getBackground());
        }
        
		// The field takes the focus later on the event dispatch thread, after this method returns and
		// the table has installed the component.
		SwingUtilities.invokeLater (new Runnable() {
		  @Override
		  public void run() {
			  textField.requestFocus();
		  }
		});

		textField.invalidate();
        return textField;
    }
    
    @Override
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent) {
	        // Mouse clicks start editing only at clickCount or more clicks. Keyboard and other
	        // events always start editing.
	        return ((MouseEvent) event).getClickCount() >= clickCount;
		}
		return true;
	}

	/**
     * Document for JTextField that limits input to decimal values.
     */
    private class DecimalDocument extends PlainDocument {

      /**
       * Remove the value with <code>super.remove()</code>.
       *
       * @param offset Starting offset in the value.
       * @param length THe number of characters to remove.
       * @exception BadLocationException No change (super.remove()).
       * @see javax.swing.text.AbstractDocument#remove
       */
      public void remove(int offset, int length) throws BadLocationException {
        // Deletions are not checked, so the text can be left as a lone "-" or separator.
        super.remove(offset, length);
      }

      /**
       * Insert the value after testing for validity.
       *
       * @param offset Starting offset index.
       * @param source THe string to insert.
       * @param attributeSet The attributes associated with the inserted
       * content.
       * @exception BadLocationException No change.
       * @see javax.swing.text.PlainDocument#insertString
       */
      public void insertString(int offset,
                             String source,
                             AttributeSet attributeSet)
      throws BadLocationException {

        // If no source string then do nothing.
        if (source == null) {
          return;
        }
        int sourceLen = source.length();
        // If bad data, do nothing.
        if (sourceLen == 0) {
          // This also guarantees chars[0] exists below.
          return;
        }

        DecimalFormatSymbols dfs = new DecimalFormatSymbols (textField.getLocale());

        // Nothing may be inserted before a leading minus sign.
        if ((offset == 0) && (getLength() > 0) && getText(0, 1).equals("-")) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }

        // Go through the loop and check that each char is a digit or the decimal separator.
        char[] chars = source.toCharArray();
        // A leading '-' is exempt only when inserted at offset 0. A '-' anywhere else fails the
        // digit check and beeps.
        int checkFrom = (offset != 0 || chars[0] != '-') ? 0 : 1;
        for (int i=checkFrom; i<chars.length; i++) {
          // Besides digits, only the locale's decimal separator passes. Grouping separators are
          // rejected.
          if (chars[i] != dfs.getDecimalSeparator()) {
              if ((chars[i] < '0') || (chars[i] > '9')) {
                  Toolkit.getDefaultToolkit().beep();
                  return;
              }
          }
        }

        // Format string should be all digits ... insert it.
        super.insertString(offset, new String(chars), attributeSet);

        // Get contents of the doc and break them out into parts
        boolean overflow = false;
        String text = getText(0, getLength());
        int decPos1 = text.indexOf (dfs.getDecimalSeparator());
        int decPos2 = text.lastIndexOf (dfs.getDecimalSeparator());

        // If more than one decimal, nuke it.
        if (decPos1 != decPos2) {
            overflow = true;
        }
        else if (decPos1 != -1 && text.length() >= decimalPlaces && text.substring (decPos1+1).length() > decimalPlaces) {
            overflow = true;
        }

        if (overflow) {
            // This removes exactly the inserted characters, since the source was inserted
            // unchanged, restoring the previous text.
            remove (offset, sourceLen);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
      }

    }

}
