/*
 * Abstract panel that shows one message as a label with an icon. Its background colour, text
 * colour and image come from subclass hooks. The constructor stores the text, an optional page URL
 * and the builder context, then builds the panel through _initPanel. When a URL is given, the
 * label acts as a link: it shows a hand cursor while the pointer is over it, and a click opens
 * that page through the context's pages.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public abstract class NdMessagePanel extends JPanel
{
    //=================================================================================================================
    // Class Members
    protected String                _text;
    protected String                _url;
    private   JLabel                label;
    protected NdAdvisorBuilderContext  _builderContext;
    private   Icon                  icon;

    //=================================================================================================================
    // Constructors
    public NdMessagePanel(NdAdvisorBuilderContext builder, String text, String url)
    {
        super();
        _text           = text;
        _url            = url;
        _builderContext = builder;

        // _initPanel runs inside this constructor, so subclass implementations of the abstract
        // hooks are called before the subclass's own fields are initialized and must not rely on
        // them.
        _initPanel();
    }

    //=================================================================================================================
    // Internal API
    protected void _initPanel()
    {
        //-------------------------------------------------------------------------------------------------------------
        // Initialize layout
        setLayout(new BorderLayout(3, 0));
        setBorder(new EmptyBorder(10, 2, 10, 2));
        setBackground( getMsgBackgroundColor() );

        label = new JLabel(_text);
        label.setForeground( getMsgTextColor() );
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Text is aligned with the top of the icon instead of its centre.
        label.setVerticalTextPosition(SwingConstants.TOP);
        label.setIcon( getMsgIcon() );

        if (_url != null)
        {
            // The listener receives the context, label and URL explicitly because it is a static
            // nested class.
            label.addMouseListener( new PageLinkListener(_builderContext, label, _url) );
        }

        Container contentPane = this;
        // In the WEST region the label keeps its preferred width at the left edge, so its centre
        // alignment applies only within that width.
        contentPane.add(label, BorderLayout.WEST);
    }

    //=================================================================================================================
    // Message Appearance
    protected Icon getMsgIcon()
    {
        // The icon is built once and cached, so getImage is called at most once per panel, first
        // from _initPanel.
        if (icon == null)
        {
            Image image = this.getImage();
            icon = new ImageIcon(image);
        }
        return icon;
    }
    protected abstract Color getMsgBackgroundColor();
    protected abstract Color getMsgTextColor();
    protected abstract Image getImage();

    //=================================================================================================================
    // Inner Classes
    private static final class PageLinkListener extends MouseAdapter
    {
        //-------------------------------------------------------------------------------------------------------------
        // Class Members
        private NdAdvisorBuilderContext context;
        private JLabel             label;
        private String             url;

        //=============================================================================================================
        // Constructors
        public PageLinkListener(NdAdvisorBuilderContext context, JLabel label, String url)
        {
            this.context = context;
            this.label   = label;
            this.url     = url;
        }

        //=============================================================================================================
        // Public API
        public void mouseEntered(MouseEvent e)
        {
            // The hand cursor marks the link only while the pointer is over the label; mouseExited
            // restores the default cursor.
            label.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        public void mouseExited(MouseEvent e)
        {
            label.setCursor(Cursor.getDefaultCursor());
        }

        public void mouseClicked(MouseEvent e)
        {
            // Each click asks the context's pages to show the stored URL.
            context.getPages().showPage(url);
        }
    }
}
