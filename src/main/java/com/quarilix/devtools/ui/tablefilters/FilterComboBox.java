package com.quarilix.devtools.ui.tablefilters;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * The UI Representation of a filter. 
 */
public class FilterComboBox extends JComboBox {
    
	/**
	 * The editor and renderer are set at construction, so every item, including the FilterOption
	 * entries, displays as below.
	 */
	public FilterComboBox() {
        setupEditorAndRenderer();
    }

    /**
     * creates and sets custom cell renderer and editor on this combo.
     */
    private void setupEditorAndRenderer() {
        setEditor(new FilterEditor());
        setRenderer(new FilterRenderer());
      
    }
 
   
    /**
     * Custom editor for a combo item.
     * Shows empty text instead of equivalent toString for FilterOption.SHOW_ALL object.
     */
    class FilterEditor extends BasicComboBoxEditor {

        
        /**
         * {@inheritDoc}<p> 
         * 
         * Overridden to to show empty text instead of
         * text of FilterOption.SHOW_ALL.
         */
        public Component getEditorComponent() {
            JTextField tf = (JTextField) super.getEditorComponent();
            Object item = getItem();
            
            // The text is cleared each time the component is fetched, so a combo showing
            // everything looks blank instead of showing the option's text.
            if (FilterOption.SHOW_ALL.equals(item))
            {
                tf.setText(""); //$NON-NLS-1$
            }
            return tf;
        }
    }
    
    /**
     * A Custom renderer for list items.
     * 1) formats separator as line instead of text.
     * 2) shows italic style for FilterOption objects.
     *   
     */
    class FilterRenderer extends BasicComboBoxRenderer {
        
        JSeparator separator;
        
        /**
         * Creates the renderer and its separator. 
         */
        public FilterRenderer() {
            // One separator is built per renderer and returned for every EMPTY row.
            separator = new JSeparator(SwingConstants.HORIZONTAL);
        }
       
       
        /**
         * {@inheritDoc}<p>
         * 
         * Overridden to change render style for items of type FilterOption.
         * 
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            
            if (value instanceof FilterOption) {
                FilterOption option = (FilterOption) value;
        
                
                // The EMPTY option is drawn as a horizontal line instead of its label, with no
                // selection highlight.
                if (FilterOption.EMPTY.equals(option)) {
                    return separator;
                }
                
                // The base renderer sets the font from the list on each call, so the italic
                // applies to this row only.
                Font font = l.getFont();
                Font newFont = new Font(font.getName(), Font.ITALIC, font.getSize()); 
                l.setFont(newFont);
                
            } 
            return l;
            
        }
        
    }
}
