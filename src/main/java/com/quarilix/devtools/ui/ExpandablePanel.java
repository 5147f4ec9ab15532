/*
 * Builds a vertical panel of two rows: a top row holding an expand button, a 2-pixel gap and a
 * header wrapper, and a detail row that indents a content wrapper under the header. Pressing the
 * button toggles expansion, which shows or hides the content wrapper and fires an "expanded"
 * property change. The button is shown only while the panel is expandable and has content, so
 * setContentComponent and setExpandable both recompute its visibility and size. Every row takes
 * the background passed to the constructor.
 */
package com.quarilix.devtools.ui;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.ui.containers.ExpandButton;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ExpandablePanel extends JPanel
{
  public static final String PROPERTY_EXPANDED = "expanded";
  public static final String PROPERTY_EXPANDABLE = "expandable";

  /**
   * Preferred size given to the hidden expand button so it takes no room in the top row's box
   * layout.
   */
  public static final Dimension ZERO_SIZE = new Dimension(0,0);
  private ExpandButton mExpandButton;
  private SingleComponentPanel mHeaderWrapper;
  private SingleComponentPanel mContentWrapper;
  private boolean expandable = true;
  JPanel topPanel;
  private Color background;

  public ExpandablePanel()
  {
    this(SystemColor.window);
  }

  public ExpandablePanel(Color background)
  {
    this.background = background;
    this.setLayout(new NdBoxLayout(this, BoxLayout.Y_AXIS));

    // The rows, wrappers and button are built only when showExpandButton returns true.
    if (showExpandButton())
    {
      topPanel = new JPanel();
      topPanel.setName("ExpandPaneTopPanel");
      topPanel.setBackground(getPanelBackground());
      topPanel.setLayout(new NdBoxLayout(topPanel, BoxLayout.X_AXIS));

      mExpandButton = new ExpandButton();

      // The line border is set only outside the XP look and feel; with NdDotNETLib support enabled
      // it gains a 2-pixel empty inner margin.
      if (!NdUtil.isXPLookAndFeel())
      {
        Border line = BorderFactory.createLineBorder(ColorPalette.grayColor);

        Border border = line;
        if (NdDotNETLib.isDotNETSupportEnabled())
        {
          border = BorderFactory.createCompoundBorder(
                  line,
                  BorderFactory.createEmptyBorder(2,2,2,2));
        }
        mExpandButton.setBorder(border);
      }
      mExpandButton.setBackground(getPanelBackground());
      // Keep the button from staying in the pressed state.
      mExpandButton.addMouseListener(new MouseAdapter()
      {
        @Override
        public void mousePressed(MouseEvent e)
        {
          // The cast relies on the listener being attached only to the expand button.
          JButton btn = (JButton)e.getComponent();
          ButtonModel model = btn.getModel();
          model.setPressed(false);
        }
      });
      mExpandButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          toggleExpand();
        }
      });
      // Starts hidden, because there is no content yet; updateExpandButton shows it once content
      // is set and the panel is expandable.
      mExpandButton.setVisible(false);
      topPanel.add(mExpandButton);
      topPanel.add(Box.createHorizontalStrut(2));

      mHeaderWrapper = new SingleComponentPanel();
      topPanel.add(mHeaderWrapper);
      add(topPanel);

      JPanel detailPanel = new JPanel();
      detailPanel.setBackground(getPanelBackground());
      detailPanel.setLayout(new NdBoxLayout(detailPanel, BoxLayout.X_AXIS));
      // The indent equals the button width plus the 2-pixel strut beside it, so the content lines
      // up under the header; a 16-pixel button gives an 18-pixel indent. It is measured once,
      // here.
      detailPanel.add(Box.createHorizontalStrut(mExpandButton.getPreferredSize().width+2));

      mContentWrapper = new SingleComponentPanel();
      mContentWrapper.setName("ExpandPaneExpansionWrapper");
      detailPanel.add(mContentWrapper);
      add(detailPanel);
    }
  }

  protected Color getPanelBackground()
  {
    return background;
  }

  public boolean showExpandButton()
  {
    return true;
  }

  public ExpandButton getExpandButton()
  {
    return mExpandButton;
  }

  protected SingleComponentPanel getHeaderWrapper()
  {
    return mHeaderWrapper;
  }

  protected JPanel getTopPanel2()
  {
    return topPanel;
  }

  protected SingleComponentPanel getContentWrapper()
  {
    return mContentWrapper;
  }

  public boolean isExpandable()
  {
    return expandable;
  }

  private void updateExpandButton(boolean isExpandable)
  {
    if (isExpandable)
    {
      mExpandButton.setVisible(true);
      // Restores the size from the UI delegate, because hiding the button replaced its preferred
      // size with ZERO_SIZE.
      mExpandButton.setPreferredSize(mExpandButton.getUI().getPreferredSize(mExpandButton));
    }
    else
    {
      mExpandButton.setVisible(false);
      mExpandButton.setPreferredSize(ZERO_SIZE);
    }
  }

  public void setExpandable(boolean newval)
  {
    if (newval != expandable)
    {
      boolean oldval = expandable;
      expandable = newval;
      // updateExpandButton on the next line sets visibility again from expandable and the content.
      mExpandButton.setVisible(newval && mContentWrapper.getContent()!=null);
      updateExpandButton(expandable && mContentWrapper.getContent()!=null);
      firePropertyChange(PROPERTY_EXPANDABLE, oldval, newval);
      if (expandable && !isExpanded())
      {
        setExpanded(false);
      }
      revalidate();
      repaint();
    }
  }

  public void toggleExpand()
  {
    setExpanded(!isExpanded());
  }

  public boolean isExpanded()
  {
    // Expansion state lives in the button, not in a field of this panel.
    return mExpandButton.isExpanded();
  }

  public void setExpanded(boolean newval)
  {
    if (newval != isExpanded())
    {
      mExpandButton.setExpanded(newval);
      mContentWrapper.setVisible(newval);
      // The old value can be given as !newval because this point is reached only when the state
      // actually changes.
      firePropertyChange(PROPERTY_EXPANDED, !newval, newval);
      revalidate();
      repaint();
    }
  }

  public void setHeaderComponent(Component comp)
  {
    mHeaderWrapper.setContent(comp);
  }

  public void setContentComponent(Component comp)
  {
    mContentWrapper.setContent(comp);
    // New content follows the current expansion state, so it stays hidden while the panel is
    // collapsed.
    mContentWrapper.setVisible(isExpanded());
    updateExpandButton(comp != null && expandable);
  }
}
