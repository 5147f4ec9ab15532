/*
 * Lays out a vertical list of panes, each wrapped in a PaneContainer, and keeps a parallel
 * PaneInfo array whose order matches the child order; a pane's level groups it under the nearest
 * level-0 pane before it. Panes come in through addPane, which builds a container and a
 * PaneConstraint and passes them to addImpl to grow the array. Expand buttons hide or show the
 * deeper panes that follow. Mouse presses and focus changes pick the group's top pane as current,
 * paint selection borders or backgrounds over the group, and fire ItemEvents. Grid borders are
 * recomputed whenever pane visibility or membership changes.
 */
package com.quarilix.ui.containers;

import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RecursiveContainerListener;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.text.JTextComponent;

/**
 * Implements an multi-level outliner with a lead-pane expander.
 */
public class NdOutliner extends JPanel implements NdGfxConstants, ItemSelectable
{
   /**
    * Style bits are combined with OR; STYLE_DEFAULT is 2 | 4 = 6, so grid and selection borders
    * are on and background highlight is off.
    */
   public static final int STYLE_GRID_BORDER = 2;
   public static final int STYLE_SELECTION_BORDER = 4;
   public static final int STYLE_SELECTION_HIGHLIGHT = 8;
   public static final int STYLE_DEFAULT = STYLE_GRID_BORDER | STYLE_SELECTION_BORDER;

   /**
    * Position of a pane within a bordered run: SINGLE draws top and bottom, FIRST top only, MIDDLE
    * neither, LAST bottom only.
    */
   static final int POS_SINGLE = 0;
   static final int POS_FIRST = 1;
   static final int POS_MIDDLE = 2;
   static final int POS_LAST = 3;

   private static final int STATE_EXPANDED = 0;
   private static final int STATE_COLLAPSED = 1;

   /**
    * Pixels of indent per level, so a level-2 pane gets a 44-pixel spacer before its expand
    * button.
    */
   private static final int DEFAULT_LEVEL_INDENT = 22;

   private int style;
   private int paddingTop, paddingLeft, paddingBottom, levelIndent;
   /**
    * A labelWidth of -1 lets labels keep their natural width; PaneLabel only overrides the width
    * when it is 0 or more.
    */
   private int labelWidth;

   /**
    * -1 means no current pane; otherwise an index into panes.
    */
   private transient int currentIndex = -1;
   /**
    * The group range currently painted as selected, or null; it is swapped under the outliner's
    * lock in applySelection.
    */
   private transient SelectionRange selectionRange;
   private transient ItemListener itemListener;

   /**
    * Index i describes the i-th child container. Inserts and removals build a new array and
    * replace this reference, so the array is never resized in place.
    */
   private PaneInfo[] panes;

   /**
    * Per-pane bookkeeping; rows is the row count given back to a text area on expand, and
    * collapsedState holds STATE_EXPANDED or STATE_COLLAPSED.
    */
   private class PaneInfo implements Serializable
   {
      ExpandButton expandButton;
      TextArea textArea;
      Component userComponent;
      PaneContainer container;
      int collapsedState;
      int rows;
      int level;
      Object userInfo;
   }

   /**
    * Carries level and userInfo from insertPane to addImpl through the constraints argument of
    * add.
    */
   private class PaneConstraint implements Serializable
   {
      int level;
      Object userInfo;
   }

   /**
    * Inclusive range of pane indices, first through last.
    */
   private class SelectionRange
   {
      int first, last;

      SelectionRange(int first, int last)
      {
         this.first = first;
         this.last = last;
      }
   }

   /**
    * Preferred height of 1 and a fixed width make a left-aligned FlowLayout reserve exactly that
    * many pixels of indent.
    */
   private class IndentSpacer extends Label
   {
      private int width;

      public IndentSpacer(int width)
      {
         super("");
         this.width = width;
      }

      public Dimension getPreferredSize()
      {
         return(new Dimension(width, 1));
      }
   }

   /**
    * A label that is never focus-traversable and ignores focus requests, so focus stays on the
    * pane container or its user component.
    */
   class PaneLabel extends JLabel
   {
      private int width;

      public PaneLabel(String str, int width)
      {
         super(str);
         setFont(NdUtil.getDefaultFont());
         this.width = width;
      }

      public void setWidth(int width)
      {
         this.width = width;
      }

      public Dimension getPreferredSize()
      {
         Dimension size = super.getPreferredSize();
         if (width >= 0)
            size.width = width;
         return(size);
      }

      public boolean isFocusTraversable()
      {
          return(false);
      }

      public void requestFocus()
      {
      }
   }

   /**
    * BorderLayout holds the indent and expand button on the west and the label and user component
    * in the centre. The container paints its own grid or selection border, takes focus according
    * to selectable, and turns mouse presses into selection of its group.
    */
   class PaneContainer extends JPanel implements ContainerListener
   {
      private Insets insets;

      private Border selectionBorderSingle;
      private Border selectionBorderFirst;
      private Border selectionBorderMiddle;
      private Border selectionBorderLast;

      private Border gridBorderSingle;
      private Border gridBorderFirst;
      private Border gridBorderMiddle;
      private Border gridBorderLast;

      private Border emptyBorder;
      private Color normalBackground;
      private Color selectedBackground;

      private boolean highlightEnabled;
      private boolean gridEnabled;
      private boolean selectionBorderEnabled;
      private int borderState;

      /**
       * The grid line is 1 pixel wide against a 3-pixel selection line;
       * ColoredMatteBorder.toString tells them apart by this width.
       */
      private final Color gridColor = Color.black;
      private final static int GRID_WIDTH = 1;

      private final Color selectionColor = ColorPalette.selectionBackground;
      private final static int SELECTION_WIDTH = 3;

      private Component userComponent;
      private ExpandButton headerButton;

      private RecursiveContainerListener mouseTracker;
      private PaneMouseHandler mouseHandler;

      /**
       * Checked by focus traversal, by the mouse handler and by setCurrentIndex; changed through
       * setPaneSelectable.
       */
      boolean selectable = true;

      /**
       * The style bits are read once here, so a later setStyle does not alter this pane's borders
       * or highlight.
       */
      PaneContainer(int style, Component userComponent, String label, boolean hasExpand, int level)
      {
         super(new BorderLayout(2, 0));
         this.userComponent = userComponent;

         gridEnabled = (style & STYLE_GRID_BORDER) != 0;
         selectionBorderEnabled = (style & STYLE_SELECTION_BORDER) != 0;
         highlightEnabled = (style & STYLE_SELECTION_HIGHLIGHT) != 0;

         initBorders();

         mouseHandler = new PaneMouseHandler();

         mouseTracker = new RecursiveContainerListener();
         // The tracker is registered on this container and given this container as listener;
         // componentAdded and componentRemoved then attach and detach the mouse handler on the
         // children they are told about.
         mouseTracker.registerRecursively(this);
         mouseTracker.addListener(this);

         buildPane(userComponent, label, hasExpand, level);

         // getInsets returns this fixed 3-pixel margin instead of the border's insets, so
         // switching between a 1-pixel grid border and a 3-pixel selection border does not move
         // the content.
         insets = new Insets(3, 3, 3, 3);
         // Enabling focus events makes processFocusEvent run even when no FocusListener is
         // registered.
         enableEvents(AWTEvent.FOCUS_EVENT_MASK);
      }

      private void initBorders()
      {
         if (highlightEnabled)
         {
            // The background at construction time is kept as the colour restored on deselection.
            normalBackground = getBackground();
            selectedBackground = ColorPalette.controlLight;
         }

         if (gridEnabled)
         {
            gridBorderSingle = new ColoredMatteBorder(GRID_WIDTH, gridColor, true, true);
            gridBorderFirst = new ColoredMatteBorder(GRID_WIDTH, gridColor, true, false);
            gridBorderMiddle = new ColoredMatteBorder(GRID_WIDTH, gridColor, false, false);
            gridBorderLast = new ColoredMatteBorder(GRID_WIDTH, gridColor, false, true);
         }

         emptyBorder = BorderFactory.createEmptyBorder();

         if (selectionBorderEnabled)
         {
            selectionBorderSingle = new ColoredMatteBorder(SELECTION_WIDTH, selectionColor, true, true);
            selectionBorderFirst = new ColoredMatteBorder(SELECTION_WIDTH, selectionColor, true, false);
            selectionBorderMiddle = new ColoredMatteBorder(SELECTION_WIDTH, selectionColor, false, false);
            selectionBorderLast = new ColoredMatteBorder(SELECTION_WIDTH, selectionColor, false, true);
         }
      }

      /**
       * Left and right edges are always drawn; top and bottom only when asked. Stacking FIRST,
       * MIDDLE and LAST panes then draws one outlined box, e.g. width 3 with top only gives insets
       * 3, 3, 0, 3.
       */
      private class ColoredMatteBorder extends MatteBorder
      {
         ColoredMatteBorder(int width, Color c, boolean top, boolean bottom)
         {
            super(top ? width : 0, width, bottom ? width : 0, width, c);
         }

         public String toString()
         {
            Insets insets = getBorderInsets(PaneContainer.this);
            return("_MatteBorder[" + ((insets.left == GRID_WIDTH) ? "grid" : "selection") + ", top=" + (insets.top > 0) + ", bottom=" + (insets.bottom > 0) + "]");
         }
      }

      /**
       * levelIndent and labelWidth are read from the outliner at this moment, so later
       * setLevelIndent or setLabelWidth calls affect only panes built afterwards.
       */
      private void buildPane(Component userComponent, String labelStr, boolean hasExpand, int level)
      {
         if (hasExpand)
         {
            JPanel indent = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            indent.add(new IndentSpacer(levelIndent * level));

            JPanel box = new JPanel();
            box.setLayout(new BorderLayout());
            // The 4-pixel top padding lowers the button against the pane's first line.
            box.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 2));

            ExpandButton button = new ExpandButton();
            button.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // The button is matched to its pane by a search of panes, so a click toggles
                  // whichever index the button holds at that moment.
                  togglePaneExpanded((ExpandButton) e.getSource());
               }
            });
            this.headerButton = button;
            box.add(button, BorderLayout.CENTER);
            indent.add(box);

            JPanel leftPanel = new JPanel(new BorderLayout());
            leftPanel.add(BorderLayout.NORTH, indent);

            add(BorderLayout.WEST, leftPanel);
         }

         if (labelStr != null)
         {
            PaneLabel label = new PaneLabel(labelStr, labelWidth);

            JPanel rightPanel = new JPanel(new BorderLayout());
            rightPanel.add(BorderLayout.WEST, label);
            rightPanel.add(BorderLayout.CENTER, userComponent);

            add(BorderLayout.CENTER, rightPanel);
         }
         else if (userComponent != null)
         {
            add(BorderLayout.CENTER, userComponent);
         }
      }

      ExpandButton getButton()
      {
         return headerButton;
      }

      Component getUserComponent2()
      {
         return userComponent;
      }

      /**
       * The recursion sits inside the text-component check, so a text component keeps its own
       * background and its children are not visited.
       */
      private void applyBackground(Component comp, Color bg)
      {
         if (!(comp instanceof JTextComponent) && !(comp instanceof TextComponent))
         {
            comp.setBackground(bg);
            comp.repaint();

            if (comp instanceof Container)
            {
               if (((Container) comp).getComponentCount() > 0)
               {
                  Component[] components = ((Container) comp).getComponents();

                  for (int i = 0; i < components.length; i++)
                     applyBackground(components[i], bg);
               }
            }
         }
      }

      /**
       * Unknown states fall through to the single-pane border; this is called only when grid
       * borders are enabled.
       */
      private void applyBorderForState()
      {
         switch (borderState)
         {
            case POS_FIRST:
               setBorder(gridBorderFirst);
               break;

            case POS_MIDDLE:
               setBorder(gridBorderMiddle);
               break;

            case POS_LAST:
               setBorder(gridBorderLast);
               break;

            case POS_SINGLE:
            default:
               setBorder(gridBorderSingle);
               break;
         }
      }

      /**
       * The state is stored even without a grid, so deselection can restore it if the grid is
       * enabled.
       */
      void setBorderState(int borderState)
      {
         this.borderState = borderState;
         if (gridEnabled)
            applyBorderForState();
      }

      public void setSelected(boolean flag)
      {
         setSelectedAt(flag, NdOutliner.POS_SINGLE);
      }

      /**
       * Borders and background highlight are handled separately and may both apply. On deselection
       * the border goes back to the grid border for the stored position, or to an empty border
       * without a grid.
       */
      public void setSelectedAt(boolean flag, int selectionBorderState)
      {
         if (selectionBorderEnabled)
         {
            if (flag)
            {
               switch (selectionBorderState)
               {
                  case NdOutliner.POS_FIRST:
                     setBorder(selectionBorderFirst);
                     break;

                  case NdOutliner.POS_MIDDLE:
                     setBorder(selectionBorderMiddle);
                     break;

                  case NdOutliner.POS_LAST:
                     setBorder(selectionBorderLast);
                     break;

                  case NdOutliner.POS_SINGLE:
                  default:
                     setBorder(selectionBorderSingle);
                     break;
               }
            }
            else
            {
               if (gridEnabled)
               {
                  applyBorderForState();
               }
               else
               {
                  setBorder(emptyBorder);
               }
            }
            repaint();
         }

         if (highlightEnabled)
         {
            applyBackground(this, flag ? selectedBackground : normalBackground);
         }
      }

      public Insets getInsets()
      {
         return(insets);
      }

      public boolean isFocusTraversable()
      {
          return(selectable);
      }

      /**
       * Every gain or loss of focus re-runs updateSelection, which keeps the selection only while
       * the group's top container has focus.
       */
      protected void processFocusEvent(FocusEvent e)
      {
         super.processFocusEvent(e);
         updateSelection();
      }

      public void componentAdded(ContainerEvent e)
      {
         e.getChild().addMouseListener(mouseHandler);
      }

      public void componentRemoved(ContainerEvent e)
      {
         e.getChild().removeMouseListener(mouseHandler);
      }

      /**
       * A press anywhere inside a pane, including its children, selects the level-0 pane of that
       * pane's group.
       */
      private class PaneMouseHandler extends MouseAdapter
      {
         public void mousePressed(MouseEvent e)
         {
            Component comp = e.getComponent();

            if (!selectable)
                return;

            int index;
            Component container;

            // Runs under the same lock that addImpl and removePane hold while replacing panes, so
            // the index and the walk use one array.
            synchronized (NdOutliner.this)
            {
               // The pane is found through its user component, so a pane created without one
               // yields -1 and a press on it changes nothing.
               index = getContainerPaneIndex(comp);

                // select top-level object
               while (index >= 0 && panes[index].level > 0)
                  --index;

               if (index < 0)
                  return;
               else
                  container = panes[index].container;
            }

            // Focus moves to the group head only when the press hit the container itself or a
            // child that cannot take focus, so focusable children such as editors keep the click's
            // focus.
            if (comp == PaneContainer.this || !comp.isFocusTraversable())
                container.requestFocus();

            setCurrent(index);
         }
      }
   }

   /**
    * Starts with no panes and natural-width labels; the paddings are handed to the stack layout.
    */
   private void initialize(int paddingTop, int paddingLeft, int paddingBottom, int levelIndent)
   {
      style = STYLE_DEFAULT;
      this.paddingTop = paddingTop;
      this.paddingLeft = paddingLeft;
      this.paddingBottom = paddingBottom;
      this.levelIndent = levelIndent;
      panes = new PaneInfo[0];
      labelWidth = -1;

      setLayout(new NdStackLayout(paddingTop, paddingLeft, paddingBottom));
   }

   public NdOutliner(int paddingTop, int paddingLeft, int paddingBottom, int levelIndent)
   {
      initialize(paddingTop, paddingLeft, paddingBottom, levelIndent);
   }

   /**
    * Uses the default indent of 22 pixels per level.
    */
   public NdOutliner(int paddingTop, int paddingLeft, int paddingBottom)
   {
      this(paddingTop, paddingLeft, paddingBottom, DEFAULT_LEVEL_INDENT);
   }

   public NdOutliner()
   {
      this(0, 0, 0);
   }

   /**
    * Affects only panes created afterwards, plus the grid check in updateBorders.
    */
   public void setStyle(int style)
   {
      this.style = style;
   }

   /**
    * first is the nearest level-0 pane at or before index, and last is the pane just before the
    * next level-0 pane. With levels [0, 1, 1, 0, 2], index 2 gives 0..2 and index 4 gives 3..4. If
    * no level-0 pane precedes index, first stays at index. A collapsed head shrinks the range to
    * itself.
    */
   private SelectionRange computeSelectionRange(int index)
   {
      if (index < 0)
         return(null);

      int first = index, last = index;

      for (int i = index; i >= 0; --i)
      {
         if (panes[i].level == 0)
         {
            first = i;
            break;
         }
      }

      last = panes.length - 1;

      for (int i = index + 1; i < panes.length; ++i)
      {
         if (panes[i].level == 0)
         {
            last = i - 1;
            break;
         }
      }

      if (panes[first].collapsedState == STATE_COLLAPSED)
         last = first;

      return(new SelectionRange(first, last));
   }

   /**
    * The old range is swapped out under the lock, and painting and events happen after the swap.
    * An unchanged range returns early, so no duplicate events are fired. Otherwise the old panes
    * are cleared and a DESELECTED event is sent for the old head's user component, then the new
    * range is painted and a SELECTED event is sent for the new head's user component.
    */
   private void applySelection(SelectionRange range)
   {
      SelectionRange prevSelection;

      synchronized (this)
      {
         prevSelection = selectionRange;
         selectionRange = range;
      }

      if (prevSelection != null)
      {
         // nothing to do if the selection is unchanged
         if (range != null && range.first == prevSelection.first && range.last == prevSelection.last)
            return;

         // deselect previous elements

         for (int i = prevSelection.first; i <= prevSelection.last; ++i)
         {
            // The old range may point past a shorter array after removals, so out-of-range indices
            // are skipped.
            if (i >= 0 && i < panes.length)
               panes[i].container.setSelected(false);
         }

         // notify listeners

         if (itemListener != null && prevSelection.first < panes.length)
         {
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, panes[prevSelection.first].userComponent, ItemEvent.DESELECTED));
         }
      }

      if (range != null)
      {
         // select new objects

         int first = range.first, last = range.last;

         // A one-pane range draws a closed box; otherwise the ends take FIRST and LAST and any
         // panes between take MIDDLE.
         if (first == last)
         {
            panes[first].container.setSelectedAt(true, POS_SINGLE);
         }
         else
         {
            panes[first].container.setSelectedAt(true, POS_FIRST);
            panes[last].container.setSelectedAt(true, POS_LAST);

            for (int i = first + 1; i < last; ++i)
               panes[i].container.setSelectedAt(true, POS_MIDDLE);
         }

         // notify listeners

         if (itemListener != null)
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, panes[range.first].userComponent, ItemEvent.SELECTED));
      }
   }

   /**
    * The range is dropped unless the group head's container has focus, so the highlight follows
    * keyboard focus rather than currentIndex alone.
    */
   private synchronized void updateSelection()
   {
      SelectionRange range = computeSelectionRange(currentIndex);

      if (range != null && !panes[range.first].container.hasFocus())
         range = null;

      applySelection(range);
   }

   /**
    * -1 clears both the index and the selection. A non-selectable target is ignored and the
    * previous current pane stays.
    */
   private void setCurrentIndex(int newIndex)
   {
      if (newIndex == -1 || panes == null)
      {
         currentIndex = -1;
         applySelection(null);
      }
      else if (panes[newIndex] != null)
      {
          if(!panes[newIndex].container.selectable)
              return;

         currentIndex = newIndex;
         updateSelection();
      }
   }

   /**
    * Scans to the end of the whole list, not just the group, and returns true when no later pane
    * is visible.
    */
   private synchronized boolean isLastVisibleBelow(int index)
   {
      boolean last = true;

      for (int i = index + 1; i < panes.length; ++i)
      {
         if (panes[i].container.isVisible())
         {
            last = false;
            break;
         }
      }

      return(last);
   }

   /**
    * With levels [0, 1, 0], index 0 becomes FIRST, index 1 MIDDLE and index 2 SINGLE. Each level-0
    * top edge then separates groups, and only the last pane in the list draws a bottom edge.
    */
   private void updateBorders()
   {
      if ((style & STYLE_GRID_BORDER) != 0)
      {
         synchronized (this)
         {
            for (int i = 0; i < panes.length; ++i)
            {
               PaneInfo pane = panes[i];
               boolean lastVisible = isLastVisibleBelow(i);

               if (pane.level == 0)
               {
                  if (lastVisible)
                     pane.container.setBorderState(POS_SINGLE);
                  else
                     pane.container.setBorderState(POS_FIRST);
               }
               else
               {
                  if (lastVisible)
                     pane.container.setBorderState(POS_LAST);
                  else
                     pane.container.setBorderState(POS_MIDDLE);
               }
            }
         }
      }
   }

   /**
    * Every child must arrive with a PaneConstraint and be a PaneContainer; other constraints
    * throw. An index of -1 appends. With 3 panes and index 1, old panes 1 and 2 move to 2 and 3
    * and the new pane takes 1. Passing the same index to super.addImpl keeps the child order in
    * step with panes.
    */
   protected void addImpl(Component newPane, Object constraints, int index)
   {
      synchronized (this)
      {
         if (!(constraints instanceof PaneConstraint))
            throw(new IllegalArgumentException(NdStrings.getString("ConstraintMustBeConstraintObject")));

         int level = ((PaneConstraint) constraints).level;
         Object userInfo = ((PaneConstraint) constraints).userInfo;

         PaneInfo[] newPanes = new PaneInfo[panes.length + 1];
         int insertionPoint = (index >= 0) ? index : panes.length;
         int i;

         for (i = 0; i < insertionPoint; ++i)
            newPanes[i] = panes[i];

         for (i = insertionPoint; i < panes.length; ++i)
            newPanes[i + 1] = panes[i];

         newPanes[insertionPoint] = new PaneInfo();

         PaneContainer container = (PaneContainer) newPane;
         newPanes[insertionPoint].container = container;
         newPanes[insertionPoint].expandButton = container.getButton();
         newPanes[insertionPoint].textArea = null;
         newPanes[insertionPoint].userComponent = container.getUserComponent2();
         newPanes[insertionPoint].collapsedState = STATE_EXPANDED;
         newPanes[insertionPoint].rows = 1;
         newPanes[insertionPoint].level = level;
         newPanes[insertionPoint].userInfo = userInfo;

         panes = newPanes;
      }

      super.addImpl(newPane, constraints, index);

      revalidate();
   }

   /**
    * Returns the first pane whose button equals the given one, or -1.
    */
   private int indexOfButton(ExpandButton button)
   {
      int paneIndex = -1;

      for (int i = 0; i < panes.length; ++i)
         if (panes[i].expandButton != null && panes[i].expandButton.equals(button))
         {
            paneIndex = i;
            break;
         }

      return(paneIndex);
   }

   private int indexOfTextArea(TextArea textArea)
   {
      int paneIndex = -1;

      for (int i = 0; i < panes.length; ++i)
         if (panes[i].textArea != null && panes[i].textArea.equals(textArea))
         {
            paneIndex = i;
            break;
         }

      return(paneIndex);
   }

   /**
    * Climbs from c through its parents to the nearest PaneContainer and maps that container's user
    * component to an index; -1 if no such ancestor or no match.
    */
   public int getContainerPaneIndex(Component c)
   {
      Component parent = c;

      for (; parent != null; parent = parent.getParent())
      {
         if (parent instanceof PaneContainer)
            return(getPaneIndex(((PaneContainer) parent).getUserComponent2()));
      }

      return -1;
   }

   /**
    * Matches by identity and returns the first hit; a null comp never matches.
    */
   public int getPaneIndex(Component comp)
   {
      for (int i = 0; i < panes.length; ++i)
      {
         if (panes[i].userComponent != null && panes[i].userComponent == comp)
            return(i);
      }

      return(-1);
   }

    final void togglePaneExpanded(ExpandButton button)
   {
      int index = indexOfButton(button);

      if (index >= 0)
      {
         if (panes[index].collapsedState == STATE_EXPANDED)
         {
            setPaneExpandedAt(index, false);
         }
         else
         {
            setPaneExpandedAt(index, true);
         }
      }
   }

   /**
    * Only the run of following panes deeper than this one is shown or hidden, stopping at the
    * first pane at the same or a shallower level. Expanding shows every deeper pane in that run,
    * and the collapsedState of nested panes is left as it was.
    */
   private void setPaneExpandedAt(int index, boolean expand)
   {
      if (expand)
      {
         panes[index].collapsedState = STATE_EXPANDED;

         if (panes[index].expandButton != null)
            panes[index].expandButton.setExpanded(true);
         if (panes[index].textArea != null)
            panes[index].textArea.setRows(panes[index].rows);

         for (int i = index + 1; i < panes.length; ++i)
         {
            if (panes[i].level > panes[index].level)
               panes[i].container.setVisible(true);
            else
               break;
         }
      }
      else
      {
         panes[index].collapsedState = STATE_COLLAPSED;

         if (panes[index].expandButton != null)
            panes[index].expandButton.setExpanded(false);
         if (panes[index].textArea != null)
            panes[index].textArea.setRows(1);

         for (int i = index + 1; i < panes.length; ++i)
         {
            if (panes[i].level > panes[index].level)
               panes[i].container.setVisible(false);
            else
               break;
         }
      }

      // Borders come after the visibility change because they depend on which later panes are
      // visible, and the selection is recomputed because collapsing shrinks the group range.
      revalidate();
      repaint();
      updateBorders();
      updateSelection();
   }

   /**
    * One plus the number of newline characters: "a\nb" gives 2 and an empty text gives 1.
    */
   private int countLines(TextArea textArea)
   {
      String str = textArea.getText();
      int fromIndex = 0, lineCount = 1;

      for (int i = str.indexOf('\n', fromIndex); i >= 0; ++i, i = str.indexOf('\n', i))
         ++lineCount;

      return(lineCount);
   }

   /**
    * Only Enter, Backspace and Delete can change the line count, so other keys skip the count.
    */
   private void handleTextKey(TextArea textArea, char keyChar)
   {
      if (keyChar == KeyEvent.VK_ENTER || keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE)
      {
         int lineCount = countLines(textArea);

         int index = indexOfTextArea(textArea);

         if (index >= 0 && panes[index].rows != lineCount)
         {
            panes[index].rows = lineCount;
            textArea.setRows(lineCount);
            revalidate();
            repaint();

            // Focus goes back to the text area after the relayout so typing continues in it.
            textArea.requestFocus();
         }
      }
   }

   public void requestFocus()
   {
      // Under this toolkit type, focus goes straight to the current pane's container, and nothing
      // happens when there is no current pane.
      if (NdUtil.getToolkitType() == 3)
      {
         if (currentIndex != -1)
         {
            panes[currentIndex].container.requestFocus();
         }
      }
      else
      {
         super.requestFocus();
      }
   }

   /**
    * The style is copied once for the new container. The listener is attached to the user
    * component, and add routes through addImpl to insert the PaneInfo. Borders are refreshed after
    * the lock is released, and updateBorders takes the lock itself.
    */
   private void insertPane(int index, int level, boolean hasExpand, String label, Component userComponent, FocusListener listener, Object userInfo)
   {
      synchronized (this)
      {
         int style = this.style;
         PaneContainer newPane = new PaneContainer(style, userComponent, label, hasExpand, level);

         PaneConstraint constraints = new PaneConstraint();
         constraints.level = level;
         constraints.userInfo = userInfo;

         if (listener != null)
            userComponent.addFocusListener(listener);

         add(newPane, constraints, index);
      }

      updateBorders();
      revalidate();
   }

   /**
    * An index of -1 appends; this form adds an expandable pane with no label, component, listener
    * or user info.
    */
   public void addPane(int index, int level)
   {
      insertPane(index, level, /*hasExpand=*/true, null, null, null, /*userInfo=*/null);
   }

   public void addPane(int index, int level, boolean hasExpand)
   {
      insertPane(index, level, hasExpand, null, null, null, /*userInfo=*/null);
   }

   public void addPane(int index, int level, boolean hasExpand, Component userComponent)
   {
      insertPane(index, level, hasExpand, null, userComponent, null, /*userInfo=*/null);
   }

   public void addPane(int index, int level, boolean hasExpand, Component userComponent, FocusListener listener, Object userInfo)
   {
      insertPane(index, level, hasExpand, null, userComponent, listener, userInfo);
   }

   public void addPane(int index, int level, boolean hasExpand, String label, Component userComponent, FocusListener listener, Object userInfo)
   {
      insertPane(index, level, hasExpand, label, userComponent, listener, userInfo);
   }

   /**
    * -1 removes the last pane. The pane goes together with the run of deeper panes after it: with
    * levels [0, 1, 2, 0], removing index 1 removes indices 1 and 2 and leaves [0, 0]. The
    * selection is cleared first so no range points at removed panes. The new current pane is the
    * one now at the same index, else the one before it, else none.
    */
   public void removePane(int index)
   {
      if (index < -1 || index >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      int removalIndex = (index == -1) ? panes.length - 1 : index;
      int removeCount = 1;

      synchronized (this)
      {
         applySelection(null);

         for (int i = removalIndex + 1; i < panes.length; ++i)
         {
            if (panes[i].level > panes[removalIndex].level)
               ++removeCount;
            else
               break;
         }

         // remove pane
         PaneInfo[] newPanes = new PaneInfo[panes.length - removeCount];
         int j;

         for (j = 0; j < removalIndex; ++j)
            newPanes[j] = panes[j];

         for (j = removalIndex; j < panes.length - removeCount; ++j)
            newPanes[j] = panes[j + removeCount];

         // The containers are taken out of the component tree before the array is replaced, so
         // each one is still reachable through the old array here.
         for (j = 0; j < removeCount; ++j)
            remove(panes[removalIndex + j].container);

         panes = newPanes;

         updateBorders();
         revalidate();

         if (panes.length == 0)
         {
            setCurrentIndex(-1);
         }
         else
         {
            if (removalIndex < panes.length && panes[removalIndex].container.selectable)
            {
               setCurrentIndex(removalIndex);
            }
            else if (removalIndex - 1 >= 0 && panes[removalIndex - 1] != null && panes[removalIndex - 1].container.selectable)
            {
               setCurrentIndex(removalIndex - 1);
            }
            else
            {
               setCurrentIndex(-1);
            }
         }
      }
   }

   /**
    * The selection is cleared before the children are removed, so the DESELECTED event can still
    * reach the old head's user component.
    */
   public void removeAllPanes()
   {
      applySelection(null);

      for (int i = 0; i < panes.length; ++i)
      {
         remove(panes[i].container);
      }

      panes = new PaneInfo[0];
      setCurrentIndex(-1);

      revalidate();
      repaint();
   }

   public int getPaneCount()
   {
      return(panes.length);
   }

   /**
    * -1 reads the last pane; null when the pane has no text area.
    */
   public String getPaneText(int index)
   {
      if (index < -1 || index >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      int paneIndex = (index == -1) ? panes.length - 1 : index;

      if (panes[paneIndex].textArea == null)
         return(null);
      else
         return(panes[paneIndex].textArea.getText());
   }

   /**
    * Sets the text and sizes the area to its line count; a pane without a text area is left
    * unchanged.
    */
   public void setPaneText(int index, String str)
   {
      if (index < -1 || index >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      int paneIndex = (index == -1) ? panes.length - 1 : index;

      if (panes[paneIndex].textArea != null)
      {
         panes[paneIndex].textArea.setText(str);
         int lineCount = countLines(panes[paneIndex].textArea);
         panes[paneIndex].textArea.setRows(lineCount);

         revalidate();
         repaint();
      }
   }

   public int getCurrent()
   {
      return(currentIndex);
   }

   public Component getUserComponent(int index)
   {
      if (index < -1 || index >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      int paneIndex = (index == -1) ? panes.length - 1 : index;

      return(panes[paneIndex].userComponent);
   }

   /**
    * -1 means the last pane; on an empty list that maps to -1 and clears the current pane.
    */
   public void setCurrent(int index)
   {
      if (index < -1 || index >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      setCurrentIndex((index == -1) ? panes.length - 1 : index);
   }

   /**
    * A component not found among the panes leaves the current pane unchanged.
    */
   public void setCurrent(Component comp)
   {
      int index = getPaneIndex(comp);
      if (index >= 0)
         setCurrentIndex(index);
   }

   public int getCurrentLevel()
   {
      if (currentIndex >= 0)
         return(panes[currentIndex].level);
      else
         return(-1);
   }

   /**
    * Only the stored level changes: the indent spacer built at construction keeps its width, and
    * borders and selection are not recomputed here.
    */
   public void setCurrentLevel(int level)
   {
      if (currentIndex >= 0)
      {
         panes[currentIndex].level = level;
         revalidate();
         repaint();
      }
   }

   /**
    * On an empty list, -1 maps to -1 and throws instead of doing nothing.
    */
   public void setPaneExpanded(int index, boolean expand)
   {
      int exIndex = (index == -1) ? panes.length - 1 : index;

      if (exIndex < 0 || exIndex >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      setPaneExpandedAt(exIndex, expand);
   }

   public boolean getPaneExpanded(int index)
   {
      int exIndex = (index == -1) ? panes.length - 1 : index;

      if (exIndex < 0 || exIndex >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      return(panes[exIndex].collapsedState == STATE_EXPANDED);
   }

   /**
    * The group range is computed now and scrolled later on the event thread. The bounds of every
    * pane in the range are joined into one rectangle and passed to scrollRectToVisible, which
    * reaches an enclosing viewport if there is one.
    */
   public void scrollPaneToVisible(int index)
   {
      int exIndex = (index == -1) ? panes.length - 1 : index;

      if (exIndex < 0 || exIndex >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      SelectionRange range = computeSelectionRange(exIndex);

      class ScrollToPaneRunnable implements Runnable
      {
         private SelectionRange range;

         ScrollToPaneRunnable(SelectionRange range)
         {
            this.range = range;
         }

         public void run()
         {
            int count = range.last - range.first + 1;
            Rectangle rect = panes[range.first].container.getBounds();

            for (int i = 1; i < count; ++i)
               rect.add(panes[range.first + i].container.getBounds());

            scrollRectToVisible(rect);
         }
      }

      SwingUtilities.invokeLater(new ScrollToPaneRunnable(range));
   }

   public void setUserInfo(int index, Object userInfo)
   {
      if (index < -1 || index >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      int paneIndex = (index == -1) ? panes.length - 1 : index;
      panes[paneIndex].userInfo = userInfo;
   }

    /**
     * Changes only whether the pane can be chosen later; a selection already shown stays as it is.
     */
    public void setPaneSelectable(int index, boolean selectable)
    {
      if (index < -1 || index >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      int paneIndex = (index == -1) ? panes.length - 1 : index;
      panes[paneIndex].container.selectable = selectable;
    }

    /**
     * Returns false for an index out of range instead of throwing.
     */
    public boolean isPaneSelectable(int index)
    {
      if (index < -1 || index >= panes.length)
         return(false);

      int paneIndex = (index == -1) ? panes.length - 1 : index;
      return(panes[paneIndex].container.selectable);
    }

   public Object getUserInfo(int index)
   {
      int exIndex = (index == -1) ? panes.length - 1 : index;

      if (exIndex < 0 || exIndex >= panes.length)
         throw(new IllegalArgumentException(NdStrings.getString("PaneIndexOutOfRange")));

      return(panes[exIndex].userInfo);
   }

   /**
    * Affects only labels created after this call.
    */
   public void setLabelWidth(int width)
   {
      labelWidth = width;
   }

   public int getLabelWidth()
   {
      return(labelWidth);
   }

   public void setLevelIndent(int indent)
   {
      levelIndent = indent;
   }

   public int getLevelIndent()
   {
      return(levelIndent);
   }

   /**
    * Returns the group head's user component while a selection is shown, or null.
    */
   public Object[] getSelectedObjects()
   {
      if (selectionRange != null)
         return(new Object[] {panes[selectionRange.first].userComponent});

      return(null);
   }

   /**
    * AWTEventMulticaster chains the listeners, so the single field can fire to all of them.
    */
   public synchronized void addItemListener(ItemListener l)
   {
      itemListener = AWTEventMulticaster.add(itemListener, l);
   }

   public synchronized void removeItemListener(ItemListener l)
   {
      itemListener = AWTEventMulticaster.remove(itemListener, l);
   }
}
