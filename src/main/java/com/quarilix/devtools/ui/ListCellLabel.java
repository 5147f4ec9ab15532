package com.quarilix.devtools.ui;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * Standard renderer for lists and combo boxes.
 */
public class ListCellLabel extends JLabel
    implements PropertyChangeListener, ListCellRenderer
{

//  instance creation

    /**
     * Create a new list cell label
     */
    public ListCellLabel(EditableComboBox popup)
    {
        this.popup = popup;
        setOpaque(true);
        setBorder(EMPTY_BORDER);
    }

//  accessing

    /**
     * Answer the object to be used as the renderer for a list item.
     * @return a label that renders the item for a value, index and box.
     * @param the JList to answer for
     * @param the value to bind to
     * @param the index of the item in the list
     * @param whether the item is currently selected
     * @param whether the list has the keyboard focus
     */
    public Component getListCellRendererComponent(JList list, Object value, 
        int index, boolean isSelected, boolean cellHasFocus)
    {
        if (list == null)
            return this;

        // Fonts are derived only from the first non-null list font. Later calls keep those three
        // fonts.
        deriveFonts(list.getFont());

        // Use a distinct font for special items; they use the list's normal colors
        boolean special = (value instanceof ListHeading);
        // Headings skip the selection colors, so a selected heading is not highlighted.
        if (special)
        {
            setFont(boldFont);
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        else
        {
            if (value instanceof ComboItemAction)
                setFont(italicFont);
            else
                setFont(baseFont);
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } 
            else 
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
        }
        // Remembered so that truncateText adds a tooltip only to the selected cell.
        selected = isSelected;
        setToolTipText(null);

        // Prepare the label
        Object text = null;
        Icon icon = null;
        // A ListItem supplies both text and icon. A bare Icon shows no text, and any other value
        // is itself the text.
        if (value instanceof ListItem)
        {
            ListItem item = (ListItem) value;
            text = item.getItemDisplay();
            icon = item.getItemIcon();
        }
        else if (value instanceof Icon)
            icon = (Icon) value;
        else
            text = value;

        setIcon(icon);
        String textString = "";
        if (text == null)
            textString = "";
        else if (text instanceof NdTextContent) 
            textString = ((NdTextContent) text).getPlainText();
        else
        if (text instanceof Component)
            return (Component) text;
        else
            textString = text.toString();
        // Headings are chopped without an ellipsis.
        textString = truncateText(textString, !special);
        setText(textString);
        return this;
    }

    /**
     * Answer the size of the component when rendered, based on its
     * text length.
     * @return the dimension required in which to draw
     */
    public Dimension getPreferredSize()
    {
        Dimension answer;
        // Empty text is measured as one space, so an empty cell keeps the height of a text line.
        // The empty text is then restored.
        if (getText() == null || getText().equals(""))
        {
            setText(" ");
            answer = super.getPreferredSize();
            setText("");
        }
        else
            answer = super.getPreferredSize();
        answer.width += 8;
        answer.height += 0;
        return answer;
    }

//  event handling

    /**
     * Respond to property changes. This method responds to 'maxWidth'
     * changes be resetting the maximum cell display width.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        String name = e.getPropertyName();
        if (name.equals("maxWidth"))
            maxWidth = ((Integer) e.getNewValue()).intValue();
    }

//  overridden methods

    /**
     * Reset the FontMetrics when the font is updated.
     */
    public void setFont(Font newFont)
    {
        // This is an identity check. Switching among the base, bold and italic fonts drops the
        // metrics, so the next truncation measures with the new font.
        if (newFont != getFont())
            metrics = null;
        super.setFont(newFont);
    }

//  utilities

    /*
     * If necessary, truncate the display string to fit within the
     * available width. The string can be truncated with an elipsis (...)
     * or else just be chopped with no extra characters added. 
     */
    private String truncateText(String s, boolean showEllipsis)
    {
        // Calculate the bounds for the string. If the panel is visible
        // and displayed, its size takes precedence over the maximum width.
        int width = maxWidth;
        if (this.popup != null && popup.isVisible() 
        && popup.getPopupList() != null)
        {
            // While the popup is showing, its list width is used, less the icon and gap. The width
            // never drops below maxWidth.
            width = popup.getPopupList().getSize().width - 2;
            if (getIcon() != null)
                width -= getIcon().getIconWidth() + getIconTextGap();
            width = Math.max(width, maxWidth);
        }
        // maxWidth starts at -1, so with no visible popup and no "maxWidth" change, text is never
        // truncated.
        if (width <= 0)
            return s;
        
        // Update the metrics for the font, if necessary, and find
        // where to chop the string if it's too long.
        if (metrics == null)
            updateMetrics();
        // metrics stays null while the label has no font, and the text is then left as it is.
        if (metrics != null && s != null && s.length() > 0
        && metrics.stringWidth(s) > width)
        {
            // Counting starts from the ellipsis width so that the kept prefix plus "..." fits. For
            // example, with width 100 and an ellipsis of 12, characters are kept while 12 plus
            // their widths stays below 100.
            int currentWidth = ellipsisWidth;
            for (int i = 0; i < s.length(); i++)
            {
                char ch = s.charAt(i);
                int charWidth = metrics.charWidth(ch);
                // Using >= also drops a character that would exactly reach the width.
                if (currentWidth + charWidth >= width)
                {
                    // Add the tip text if we're the current cell
                    if (selected)
                        setToolTipText(s);
                    // Truncate and add the ellipsis
                    s = s.substring(0, i);
                    if (showEllipsis)
                        s += ELLIPSIS;
                    break;
                }
                currentWidth += charWidth;
            }
        }
        return s;
    }

    private boolean fontsDerived = false;

    /*
     * Derive the fonts for special items and item actions.
     */
    private void deriveFonts(Font baseFont)
    {
        if (!fontsDerived && baseFont != null)
        {
            this.baseFont = baseFont;
            boldFont = 
                NdUtil.getDerivedFont(baseFont, 2);
            italicFont = 
                NdUtil.getDerivedFont(baseFont, 1);
            fontsDerived = true;
        }
    }

    /*
     * Update the metrics information that tells us how to truncate
     * the cell display.
     */
    private void updateMetrics()
    {
        Font font = getFont();
        if (font != null)
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            metrics = toolkit.getFontMetrics(font);
            // The ellipsis is measured with the same font as the text it follows.
            ellipsisWidth = metrics.stringWidth(ELLIPSIS);
        }
    }

//  public constants
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_INDENTED = 4;

//  public constants
    public static final int STYLE_PLAIN = TYPE_PLAIN;
    public static final int STYLE_INDENTED = TYPE_INDENTED;

//  instance data
    private int maxWidth = -1;
    private FontMetrics metrics = null;
    private int ellipsisWidth = 0;

    private static final String ELLIPSIS = "...";
    private EditableComboBox popup;
    private Font baseFont, boldFont, italicFont;
    private boolean selected;

//  class data
    private static final Border EMPTY_BORDER = 
        BorderFactory.createEmptyBorder(1, 1, 1, 1);
}
