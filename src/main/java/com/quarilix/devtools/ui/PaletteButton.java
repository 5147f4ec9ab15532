/*
 * A toolbar-style push or toggle button that shows its state by swapping background colour and
 * border. Outside the XP look and feel, a change listener calls updateAppearance on each model
 * change, and setEmphasized calls it too. That method picks between the base and highlight colours
 * and among a pressed, a rollover and a normal border. The button also records the latest mouse
 * click count, caches a disabled icon built from the current image, uses a multi-line tooltip, and
 * does not take keyboard focus through traversal or requestFocus.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.Borders;
import com.quarilix.util.NdBaseObject;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PaletteButton
    extends JButton
{
    /**
     * Runs once when the class loads, so the Swing look and feel is initialized before any button
     * is built.
     */
    static
    {
        NdUtil.initializeSwingLookAndFeel();
    }

    private Color highlightColor;
    private Color baseColor;

    // This is used to hold the disabled version of the icon.
    private Icon disabledIcon;

    private Image image;

    private boolean emphasized;

    /**
     * Holds the click count of the most recent press, release or click, which getClickCount
     * returns.
     */
    private int clickCount;

    private Border pressedBorder;
    private Border rolloverBorder;
    private Border normalBorder;

    /**
     * When false, updateAppearance leaves the border alone and adjusts only the background.
     */
    private boolean borderEnabled;

    private NdTooltip tooltip;


    public PaletteButton()
    {
        super();

        enableEvents(AWTEvent.MOUSE_EVENT_MASK);

        setFocusPainted(false);
        setRolloverEnabled(true);
        setMargin(new Insets(1, 1, 1, 1));

        Color c1 = RuleResourceBase.controlColor;
        baseColor = c1;
        // Each channel is scaled by 1.15 and capped at 255: a channel of 200 becomes 230, and one
        // of 240 becomes 255 instead of 276.
        highlightColor = new Color(
            // Make the color 15% brighter.
            Math.min((int)(c1.getRed() * 1.15), 255),
            Math.min((int)(c1.getGreen() * 1.15), 255),
            Math.min((int)(c1.getBlue() * 1.15), 255)
        );

        setBackground(c1);

        pressedBorder = Borders.getThickBorder();
        rolloverBorder = Borders.getThinBorder();
        normalBorder = Borders.getPaddedBorder();

        setBorder(normalBorder);
        setBorderEnabled(true);

        // Under the XP look and feel no listener is added, so the colours and borders set here do
        // not follow the model's state.
        if (!NdUtil.isXPLookAndFeel())
        {
            // Add a listener for state changes of the button.
            addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    updateAppearance();
                }
            });
        }

        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                clickCount = e.getClickCount();
            }

            public void mousePressed(MouseEvent e)
            {
                clickCount = e.getClickCount();
            }

            public void mouseReleased(MouseEvent e)
            {
                clickCount = e.getClickCount();
            }
        });
    }

    public void setHighlightColor(Color c)
    {
        highlightColor = c;
    }

    public void setBaseColor(Color c)
    {
        baseColor = c;
    }

    /**
     * Replaces the model. Only a ToggleButtonModel makes updateAppearance read the selected state,
     * so with a plain model the button always counts as unselected.
     */
    public void setToggle(boolean toggle)
    {
        ButtonModel model;

        if (toggle)
        {
            model = new JToggleButton.ToggleButtonModel();
        }
        else
        {
            model = new DefaultButtonModel();
        }

        setModel(model);
    }

    public void setBorderEnabled(boolean borderEnabled)
    {
        this.borderEnabled = borderEnabled;
    }

    /**
     * Assumes the current icon, if any, is an ImageIcon. The icon is replaced only when the new
     * image is a different object. The cached disabled icon is then dropped so getDisabledIcon
     * rebuilds it from the new image, and a null image clears the icon.
     */
    public void setImage2(Image image)
    {
        ImageIcon icon = (ImageIcon)getIcon();
        Image currentImage = icon != null ? icon.getImage() : null;

        if (!NdBaseObject.areIdentical(currentImage, image))
        {
            setIcon(image != null ? new ImageIcon(image) : null);
            disabledIcon = null;
        }
    }


    /**
     * Builds the disabled icon lazily from the current icon's image with NdImageMaker and caches
     * it until setImage2 changes the image; with no icon it returns null and caches nothing.
     */
    @Override
    public Icon getDisabledIcon()
    {
        if (disabledIcon == null)
        {
            ImageIcon icon = (ImageIcon) getIcon();

            if (icon == null)
            {
                return null;
            }
            else
            {
                disabledIcon = new ImageIcon(NdImageMaker.createDisabledImage(
                    icon.getImage(), this));
            }
        }

        return disabledIcon;
    }


    /**
     * Emphasis gives the rollover border even when the mouse is not over the button, unless a
     * pressed or selected state takes priority.
     */
    public void setEmphasized(boolean emphasized)
    {
        this.emphasized = emphasized;

        if (!NdUtil.isXPLookAndFeel())
        {
            updateAppearance();
        }
    }

    public boolean isEmphasized()
    {
        return emphasized;
    }


    /**
     * Swing calls this when it shows the standard tooltip; each call returns a new
     * MultiLineToolTip bound to this button.
     */
    @Override
    public JToolTip createToolTip()
    {
        JToolTip tooltip = new MultiLineToolTip();
        tooltip.setComponent(this);
        return tooltip;
    }


    public int getClickCount()
    {
        return clickCount;
    }

    /**
     * The highlight colour shows only while a toggle button is selected and not under the mouse.
     * When borders are enabled, they follow a priority. A pressed or selected enabled button gets
     * the pressed border. Failing that, emphasis, or rollover on an enabled button, gives the
     * rollover border. Otherwise the normal border is used.
     */
    private void updateAppearance()
    {
        ButtonModel model = getModel();

        boolean pressed = model.isPressed();
        boolean rollover = model.isRollover();
        boolean selected = false;

        if (model instanceof JToggleButton.ToggleButtonModel)
        {
            selected = isSelected();
        }

        if (selected && !rollover)
        {
            setBackground(highlightColor);
        }
        else
        {
            setBackground(baseColor);
        }

        if (borderEnabled)
        {
            if ((pressed || selected) && isEnabled())
            {
                setBorder(pressedBorder);
            }
            else if (emphasized || ((rollover && isEnabled())))
            {
                setBorder(rolloverBorder);
            }
            else
            {
                setBorder(normalBorder);
            }
        }

        // Keeps the NdTooltip enabled only while it has text.
        if (tooltip != null)
        {
            if (tooltip.getText() != null)
            {
                if (!tooltip.isEnabled())
                {
                    tooltip.setEnabled(true);
                }
            }
            else
            {
                tooltip.setEnabled(false);
            }
        }
    }

    /**
     * Clears rollover when the button is removed from its parent, so a button taken away while
     * under the mouse is not still marked as rolled over when shown again.
     */
    @Override
    public void removeNotify()
    {
        super.removeNotify();
        getModel().setRollover(false);
    }

    /**
     * Together with the empty requestFocus override below, keeps the button from taking focus
     * through traversal or requestFocus.
     */
    @Override
    public boolean isFocusTraversable()
    {
        return false;
    }

    @Override
    public void requestFocus()
    {
    }

    /**
     * Each call creates a new NdTooltip for this button and enables it; updateAppearance later
     * turns it on or off depending on whether it has text.
     */
    public void setTooltipText(String text)
    {
        // Setup the tooltip.
        tooltip = new NdTooltip(this, text);
        tooltip.setEnabled(true);
    }
}
