package com.quarilix.ui.containers;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Tab strip laid out as rows of TabEntry. Row and column positions passed between the helpers are
 * one-based, with Point.x the column and Point.y the row. When scrollable, the strip keeps one
 * row, and a toolbar of scroll buttons appears once the tabs are longer than the visible area.
 */
public class NdTabSet extends NdPanel implements NdTabConstants, NdGfxConstants, ActionListener {
  public static final String VERSION_ID = "$Revision$";

//---------------------------------------------------------------------------
// class TabEntry
// ---------------------------------------------------------------------------
class TabEntry implements Serializable {
    /**
     * Per-tab record. tabX, tabY, tabWidth and tabHeight are written by layoutTabs in content
     * coordinates, before the scroll offsets apply. This constructor leaves enabled false, so such
     * an entry cannot be selected until it is enabled.
     */
    public TabEntry(NdTab tab) {
        this.tab = tab;
        component = null;
    }

    /**
     * Used by addTab; entries made here start enabled.
     */
    public TabEntry(NdTab tab, Component component) {
        this.tab = tab;
        this.component = component;
        enabled = true;
    }

    public NdTab tab;
    public Component component;
    public boolean enabled;
    public Dimension size;
    public int tabX;
    public int tabY;
    public int tabWidth;
    public int tabHeight;
}

  
  // ---------------------------------------------------------------------------
  // Constants
  // ---------------------------------------------------------------------------
  
  private static final int EDGE_PADDING = 2;
  /**
   * Integer.MAX_VALUE lifts the per-row limit in effect; layoutTabsPerRow then only rejects values
   * below 1.
   */
  private static final int MAX_TABS_PER_ROW = Integer.MAX_VALUE;
  private static final int MAX_ROWS = 100;
  private static final int DEFAULT_TAB_MARGIN = 5;
  /**
   * Action commands of the scroll buttons, mapped onto scroll in actionPerformed.
   */
  private static final String SCROLL_FORWARD  = "jf";
  private static final String SCROLL_BACK     = "jb";
  private static final String SCROLL_FAST_FORWARD = "ff";
  private static final String SCROLL_FAST_BACK    = "fb";

  private static final int ORIENTATION_TOP = 0;
  private static final int ORIENTATION_BOTTOM = 1;

  /**
   * Index value telling addEntryAt to append at the end of the last row.
   */
  private static final int APPEND_INDEX = -1;
  /**
   * Increment value telling scroll to jump straight to the first or last scroll position.
   */
  private static final int SCROLL_TO_END = -2;
  private static final boolean DEFAULT_SCROLLABLE = true;

  public NdTabSet(int drawStyle) {
    initialize(drawStyle);
  }
  
   public NdTabSet() {
     initialize(0);
   }

  // ---------------------------------------------------------------------------
  // Data Members
  // ---------------------------------------------------------------------------
  private TabEntry[][] rows;
  private TabSetStyle drawParams;
  private Insets tabMargins;
  private boolean scrollable;
  private NdToolbar scrollToolbar;

  /**
   * Buffer of the painted tabs, contentWidth by contentHeight; dropped by invalidate and rebuilt
   * in paint.
   */
  private Image offscreenImage;

  private Font tabFont, selectedFont, disabledFont;
  private Color  tabBackground,  tabForeground,
                 selectedBackground, selectedForeground,
                 disabledBackground, disabledForeground,
                 overrideForeground, selectedOverrideForeground,
                 parentBackground;

  private boolean attached;            // tabs are attached to another control
  /**
   * Shift applied when drawing the content; scroll sets it from the first visible tab.
   */
  private int offsetX, offsetY;        // top-left corner (when scrolling)
  private int contentWidth, contentHeight; // dimension of content account for scrolling
  private boolean bufferStale;         // if contents of tab area need redrawing
  private Rectangle bounds;
  private boolean layoutPending, toolbarPending;
  private boolean valid;
  private boolean useFourButtons;
  private boolean selectedIsLast;
  /**
   * selectedPosition is the index, in getEntries order, of the first visible tab while scrolling;
   * maxPosition is the largest value it may take.
   */
  private int selectedPosition, 
              maxPosition;

  private NdTab selectedTab;


  private NdTab actionTab; // Pressed via right mouse

  private boolean focused;
  private int orientation;
  private int tabExtent;
  private int imagePosition;
  private int alignment;
  private int stretch;
  private int drawStyle;
  private int tabsPerRow;
  private int rowCount;
  private int edgeInset;     // overlapping tab edge (adjusted by orientation)

  private int areaWidth, areaHeight;

  // ---------------------------------------------------------------------------
  // Event Data Members
  // ---------------------------------------------------------------------------
  private Vector tabSetListeners;

  // ---------------------------------------------------------------------------
  // Data Management
  // ---------------------------------------------------------------------------
  private void reset() {
    // Clears tabs, selection and cached layout; listeners, colours, fonts, margins and tabsPerRow
    // keep their values.
    rows                   = null;
    offscreenImage         = null;
    
    bufferStale            = true;
    selectedTab            = null;
    areaWidth = areaHeight  = 0;
    rowCount               = 0;
    layoutPending          = false;
    valid                  = false;
    selectedPosition = maxPosition = 0;
    offsetX = offsetY = 0;
  }

  /**
   * edgeInset is not set here and stays 0 until setOrientation is called.
   */
  private void initialize(int drawStyle) {
    reset();
    this.drawStyle           = drawStyle;
    attached     = false;
    tabMargins   = new Insets(DEFAULT_TAB_MARGIN,
                              DEFAULT_TAB_MARGIN,
                              DEFAULT_TAB_MARGIN,
                              DEFAULT_TAB_MARGIN);
    focused      = false;
    drawParams   = new TabSetStyle();
    orientation  = ORIENTATION_TOP;
    imagePosition = 3;
    alignment = 2;
    stretch = 1;
    scrollable   = DEFAULT_SCROLLABLE;
    toolbarPending  = false;
    scrollToolbar = null;
    bounds       = new Rectangle();
    
    useFourButtons = false;

    tabBackground = SystemColor.control;
    tabForeground = SystemColor.controlText;

    selectedBackground = SystemColor.control;
    selectedForeground = SystemColor.controlText;

    disabledBackground = SystemColor.control;
    disabledForeground = SystemColor.textInactiveText;

    overrideForeground = SystemColor.controlText;
    selectedOverrideForeground = SystemColor.controlText;

    tabSetListeners = new Vector();
    // Enabling these event types lets processMouseEvent and processKeyEvent receive events even
    // when no listeners are registered.
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK |
                   AWTEvent.MOUSE_EVENT_MASK |
                   AWTEvent.MOUSE_MOTION_EVENT_MASK |
                   AWTEvent.KEY_EVENT_MASK
                   );
  }

  /**
   * Order must match the buttons built in createScrollToolbar: components 0 and 3 are the fast
   * buttons that setUseFourButtons toggles, and updateScrollButtons treats 0–1 as back and 2–3 as
   * forward.
   */
  private static String[] actionCommands = { SCROLL_FAST_BACK,
                                             SCROLL_BACK,
                                             SCROLL_FORWARD,
                                             SCROLL_FAST_FORWARD
  };

  // Scroll button images
  private Image[] scrollButtonImages;

  /**
   * Loads Scrollbutton0.gif to Scrollbutton7.gif; 0–3 serve the horizontal toolbar and 4–7 the
   * vertical one. A failure ends the loop and leaves the later slots null.
   */
  private void loadScrollImages() {
      scrollButtonImages = new Image[8];
      try {
          for (int i = 0; i < scrollButtonImages.length; i++) {
              scrollButtonImages[i] = NdImageLoader.loadImage( NdTabSet.class, "Scrollbutton"+i+".gif" );
          }
      }
      catch (Exception ex) {
      }
  }
  
  /**
   * Applies images, orientation and grid-bag anchor to the scroll toolbar and resets the scroll
   * offsets; paint calls it whenever toolbarPending is set.
   */
  private void styleToolbar(NdToolbar toolbar) {
      if ( scrollable == false || toolbar == null ) {
          return;
      }

      // reset the scroll offsets
      offsetX = 0;
      offsetY = 0;
      Component[] components = toolbar.getComponents();
      // Toolbar orientation is 1 for tab sets along the top or bottom, 0 for side tab sets.
      int orientation = this.orientation == ORIENTATION_BOTTOM ||
                        this.orientation == ORIENTATION_TOP ? 1 : 0;
      // Vertical toolbars take images from index components.length on, that is 4–7 for the four
      // buttons.
      int start = orientation == 1 ? 0 : components.length;
      for (int i = 0; i < components.length; i++) {
          if ( !(components[i] instanceof NdButton) ) {
              continue;
          }
          ((NdButton)components[i]).setImage(scrollButtonImages[i + start]);
      }

      toolbar.setOrientation(orientation);
      LayoutManager layout = getLayout();

      // The constraints only take effect under GridBagLayout, which enableScrolling installs.
      if (layout instanceof GridBagLayout ) {
          // Set the layout
          GridBagConstraints constraints = new GridBagConstraints();
          constraints.weightx = 1.0;
          constraints.weighty = 1.0;
          constraints.insets = new Insets(1,1,1,1);

          switch (this.orientation) {
              case ORIENTATION_TOP:    constraints.anchor = GridBagConstraints.NORTHEAST; break;
              case ORIENTATION_BOTTOM: constraints.anchor = GridBagConstraints.SOUTHEAST; break;
              case 2: constraints.anchor = GridBagConstraints.SOUTHWEST; break;
              case 3: constraints.anchor = GridBagConstraints.SOUTHEAST; break;
          }
          ((GridBagLayout)layout).setConstraints(toolbar, constraints);
          layoutPending = true;
      }
  }
  
  /**
   * Shows the toolbar only when the tabs overflow the available length and there is a single row.
   * Hiding it scrolls back to the first tab, so no tab stays shifted out of view.
   */
  private void updateScrollButtons() {
      if (scrollable == false) {
          return;
      }
      if (scrollToolbar == null) {
          return;
      }
        
      int currentSize, contentSize;
      if ( orientation == ORIENTATION_BOTTOM || orientation == ORIENTATION_TOP )
      {
          currentSize = getSize().width;
          contentSize = this.contentWidth;
      }
      else
      {
          currentSize = getSize().height;
          contentSize = this.contentHeight;
      }

      boolean changed = false;
      // maxPosition must be current before the button states below use it.
      updateScrollRange();
      boolean shouldBeVisible = currentSize < contentSize && rowCount == 1;
      if (scrollToolbar.isVisible() != shouldBeVisible) {
          scrollToolbar.setVisible(shouldBeVisible);
          if (shouldBeVisible == false) {
              scroll(1, SCROLL_TO_END);
          }
          changed = true;
      }
        
      // Disable/enable scroll buttons based on scroll position
      if (shouldBeVisible) {
          // Relies on the button order from createScrollToolbar: 0 and 1 scroll back, 2 and 3
          // scroll forward.
          Component[] components = scrollToolbar.getComponents();
          ((NdButton)components[0]).setEnabled(selectedPosition != 0);
          ((NdButton)components[1]).setEnabled(selectedPosition != 0);
          ((NdButton)components[2]).setEnabled(selectedPosition < maxPosition);
          ((NdButton)components[3]).setEnabled(selectedPosition < maxPosition);

          changed = true;
      }

      if (changed) {
          revalidate();
          repaint();
      }
  }
  
  /**
   * Builds four ScrollButtons in actionCommands order; the outer fast buttons start visible only
   * if useFourButtons is set.
   */
  private NdToolbar createScrollToolbar() {
      NdToolbar toolbar = new NdToolbar();
      
      NdButton[] buttons = new NdButton[4];

      loadScrollImages();

      for (int i = 0; i < 4; i++) {
          buttons[i] = new ScrollButton();
          buttons[i].setActionCommand(actionCommands[i]);
          buttons[i].setMargins(0,1,0,1);
          if ( i == 0 || i == 3 ) {
            buttons[i].setVisible( useFourButtons );
          }
          toolbar.add(buttons[i]);
      }
      
      toolbar.setBordered(false);
      toolbar.setBackground(SystemColor.control);
      toolbar.setInsets(new Insets(EDGE_PADDING,EDGE_PADDING,EDGE_PADDING,EDGE_PADDING));
      toolbar.setGap(0);
      
      return toolbar;
  }
  
  /**
   * Creates the toolbar once, on the first paint of a scrollable tab set. Switching to
   * GridBagLayout lets styleToolbar anchor the toolbar in a corner.
   */
  private void enableScrolling() {
      if (scrollable == false || scrollToolbar != null) {
          return;
      }
      scrollToolbar = createScrollToolbar();

      // Explicitly turn off the four button display
      setUseFourButtons(false);

      scrollToolbar.addActionListener(this);
      
      setLayout(new GridBagLayout());
      
      add(scrollToolbar);

      toolbarPending = true;
  }
    
  /**
   * Area left for the tabs: the whole component minus the visible toolbar and a one-pixel gap
   * along the tab direction. Example: width 400 with a 60-pixel toolbar gives 339. The same
   * Rectangle is returned and overwritten on every call.
   */
  private Rectangle getContentBounds() {
    int xOffset = 0, yOffset = 0;
    
    if (bounds == null) {
      bounds = new Rectangle();
    }
    int height = getSize().height;
    int width = getSize().width;
    if (scrollToolbar != null && scrollToolbar.isVisible()) {
        if (orientation == ORIENTATION_BOTTOM || orientation == ORIENTATION_TOP) {
            width -= scrollToolbar.getSize().width + 1; }
        else { // left and right orientations
            height -= scrollToolbar.getSize().height + 1;
        }
    }
    bounds.setBounds(xOffset, yOffset, width, height);
    return bounds;
  }
  
  //-------------------------------------------------------------------------
  private synchronized void InsertRow(int index, TabEntry tab) {
    if (index > rowCount+1) {
      throw new RuntimeException(NdStrings.getString("RowOutOfBound"));
    }

    TabEntry[][] newRows = new TabEntry[rowCount+1][];
    for (int i = 0, j = 0; i < rowCount+1; i++) {
      if (i == index - 1) {   
        newRows[i] = new TabEntry[1];
        newRows[i][0] = tab;  // add the new row
      }
      else {
        newRows[i] = rows[j++];
      }
    }
    rows = newRows;
    rowCount++;
  }
  
  //-------------------------------------------------------------------------
  private synchronized void removeRow(int index) {
    int rowsNum = rows.length;
    if (index > rowsNum) {
      throw new RuntimeException(NdStrings.getString("RowOutOfBound"));
    }
    if (rowsNum == 1) {
      rows = null;
    }
    else {
      TabEntry[][] newRows = new TabEntry[rowsNum-1][];
      for (int i = 0, j = 0; j < rowsNum; j++) {
        if (j != index - 1) { // not the row to remove
          newRows[i++] = rows[j];
        }
      }
      rows = newRows;
    }
    rowCount--;
  }
  
  //-------------------------------------------------------------------------
  private synchronized void insertTabAt(int row, int column, TabEntry tab) {
    if (row > rows.length) {
      throw new RuntimeException(NdStrings.getString("RowOutOfBound"));
    }

    int columnsNum = rows[row-1].length;
    if (column > columnsNum+1) {
      throw new RuntimeException(NdStrings.getString("ColumnOutOfBound"));
    }

    TabEntry[] newRow = new TabEntry[columnsNum+1];
    for (int i = 0, j = 0; i < columnsNum+1; i++) {
      if (i == column - 1) {   
        newRow[i] = tab;  // add tab here
      }
      else {
        newRow[i] = rows[row-1][j++];
      }
    }
    rows[row-1] = newRow;
  }
  
  //-------------------------------------------------------------------------
  private synchronized void removeTabAt(int row, int column) {
    if (row > rows.length) {
      throw new RuntimeException(NdStrings.getString("RowOutOfBound"));
    }

    int columnsNum = rows[row-1].length;
    if (column > columnsNum) {
      throw new RuntimeException(NdStrings.getString("ColumnOutOfBound"));
    }
    if (columnsNum-1 == 0) { // remove the row only if a new row contains no tab
      removeRow(row);
    }
    else {
      TabEntry[] newRow = new TabEntry[columnsNum-1];
      for (int i = 0, j = 0; i < columnsNum; i++) {
        if (i != column - 1) {   
          newRow[j++] = rows[row-1][i]; // skip tab here
        }
      }
      rows[row-1] = newRow;
    }
  }
  
  /**
   * Rotates so that startRow becomes the first row, keeping cyclic order: with three rows and
   * startRow 2 the order becomes 2, 3, 1. Row 1 is laid out nearest the content, so this brings
   * the selected tab's row there.
   */
  private synchronized void rotateRows(int startRow) {  // rotate rows up
      int rowsNum = rows.length;
        if (startRow > rowsNum) {
          throw new RuntimeException(NdStrings.getString("RowOutOfBound"));
        }

      TabEntry[][] newRows = new TabEntry[rowsNum][];
      for (int i = 0; i < rowsNum; i++) {
          newRows[i] = rows[startRow-1];
          if (++startRow > rowsNum) startRow = 1;
      }
      rows = newRows;
      layoutTabs();
    }

  private boolean hasTab(NdTab tab) {
      return findEntry(tab) != null;
  }

  private int countTabs() {
      int rc = 0;
      if (rows != null) {
          for (int i = 0; i < rows.length; i++) {
              rc += rows[i].length;
          }
      }
      return rc;
  }
  
  /**
   * Matches by identity, not equals.
   */
  private synchronized TabEntry findEntry(NdTab tab) {
      if (rows != null) {
          for (int i = 0; i < rows.length; i++) {
              for (int j = 0; j < rows[i].length; j++) {
                  TabEntry entry = rows[i][j];
                  if (entry.tab == tab) {
                      return entry;
                  }
              }
          }
      }

      return null;
  }

  private synchronized TabEntry findEntryByComponent(Component c) {
      if (rows != null) {
          for (int i = 0; i < rows.length; i++) {
              for (int j = 0; j < rows[i].length; j++) {
                  TabEntry entry = rows[i][j];
                  if (entry.component == c) {
                      return entry;
                  }
              }
          }
      }

      return null;
  }
  
  //-------------------------------------------------------------------------
  private synchronized Point locateTab(NdTab tab) {
      if (rows != null) {
          for (int i = 0; i < rows.length; i++) {
              for (int j = 0; j < rows[i].length; j++) {
                  if (rows[i][j].tab == tab) {
                      return new Point(j + 1, i + 1);
                  }
              }
          }
      }

      return null;
  }

  //-------------------------------------------------------------------------
  private NdTab tabAt(Point p) {
      return rows[p.y-1][p.x-1].tab;
  }

  /**
   * All entries in row-major order; this order defines the indexes used by getTabAt,
   * selectedPosition and maxPosition. Returns an empty array, never null.
   */
  private synchronized TabEntry[] getEntries() {
      Vector vet = null;
      
      if (rows != null) {
          vet = new Vector();
          int total = 0;
          for (int row = 0; row < rows.length; row++) {
              for (int c = 0; c < rows[row].length; c++) {
                  vet.addElement(rows[row][c]);
                  ++total;
              }
          }
      
          TabEntry[] result = new TabEntry[total];
          vet.copyInto(result);
          
          return result;
      }
      return new TabEntry[0];
  }

  private void addEntry(TabEntry entry) {
    addEntryAt(entry, APPEND_INDEX);
  }

  //-------------------------------------------------------------------------
  private void addEntryAt(TabEntry entry, int indexToAddAt) {
      if (rows == null) {
          InsertRow(1, entry);
      }
      else {  
          int rowToAdd = rows.length;
          if (rows[rowToAdd-1].length == tabsPerRow) {
              InsertRow(rowToAdd+1, entry);
          }
          else { // new tab will be added to the last row 
              if (indexToAddAt == APPEND_INDEX) { // append new tab at the end
                  insertTabAt(rowToAdd, rows[rowToAdd-1].length+1, entry);
              }
              else { // add new tab at the position specified by indexToAddAt
                  insertTabAt(rowToAdd, indexToAddAt, entry);
              }
          }
      }
  }

  /**
   * Adds a tab to this tab set. Added to the end.
   * @see #addTab(NdTab,Component,int)
   */
  public synchronized void addTab(NdTab tab, Component component) {
      addTab(tab, component, APPEND_INDEX);
  }
  
  /**
   * Adds a tab to this tab set.
   * @param tab The tab to add
   * @param component A component which will be shown if the tab is selected, null if none
   * @param index One-based position of the new tab in the last row, 
   *              or -1 to add it to the end.
   */
  public synchronized void addTab(NdTab tab, Component component, int index) {
      // Adding a tab already in the set does nothing and fires no event.
      if (hasTab(tab)) {
          return;
      }

      addEntryAt(new TabEntry(tab, component), index);
      notifyTabSetListeners(new NdTabSetEvent(this, NdTabSetEvent.TABADDED, tab));

      // The first tab is selected by the next doLayout rather than here, once sizes are known.
      if (getTabCount() == 1) {
          pendingTab = tab;
      }
      if (scrollable) {
          layoutPending = true;
      }
      revalidate();
      repaint();
  }
   
   
  /**
   * Removes all tabs from this tab set.
   * @see #removeTab(NdTab)
   */
  public void removeAllTabs() {
      // Event 2023 fires for each former tab after the state is cleared, so listeners already see
      // an empty set.
      TabEntry[] entries = getEntries();
      if ( entries == null )
          return;

      synchronized(this) {
          this.reset();
      }

      for (int i = 0; i < entries.length; i++) {
          notifyTabSetListeners(new NdTabSetEvent(this, NdTabSetEvent.TABREMOVED, entries[i].tab));
      }

      revalidate();
      repaint();
  }

  /**
   * Removes a specified tab from this tab set. Calls <code>removeTab(tab, true)</code>.
   * @see #removeTab(NdTab, boolean)
   */
  public void removeTab(NdTab tab)  {
      removeTab(tab, true);
  }

  /**
   * Removes a specified tab from this tab set.
   * @param tab Reference to a specified tab
   * @param notifyTabSelection if <code>true</code> remember about selection (next
   *                           tab will be selected as a result of remove operation)
   */
  public void removeTab(NdTab tab, boolean notifyTabSelection)  {
      // The replacement selection is the tab after the removed one in row-major order, else the
      // one before. nextTabSelected is set only when the removed selected tab was the only tab,
      // and then the scroll back below is skipped.
      boolean nextTabSelected = false;
      NdTab nextTabToSelect = null;

      TabEntry entryToRemove = findEntry(tab);

      synchronized(this) {
          if (hasTab(tab) == false) {
              return;
          }

          if (tab == selectedTab) {
              selectedTab = null;

              // With .NET support on, the replacement is found even when notifyTabSelection is
              // false, but it is selected only when notifyTabSelection is true.
              if ( notifyTabSelection == true || NdDotNETLib.isDotNETSupportEnabled() )
              {
                TabEntry[] te = getEntries();
                for (int i = 0; i < te.length; i++)
                {
                    if (entryToRemove == te[i])
                    {
                        if (i < te.length-1)
                        {
                            nextTabToSelect = te[i+1].tab;
                        }
                        else if (i > 0)
                        {
                            nextTabToSelect = te[i-1].tab;
                        }
                        else
                            nextTabSelected = true;

                        break;
                    }
                }          
              }
          }

          Point where = locateTab(tab);
          removeTabAt(where.y, where.x);

          layoutTabs();

          if (nextTabSelected==false) {
              if(scrollable) {
                  // Steps one tab back so the gap left by the removed tab is taken up.
                  scroll( 1, -1 );
              }
          }
      }

      revalidate();
      repaint();
        
      // Listeners are called after the lock is released.
      notifyTabSetListeners(new NdTabSetEvent(this, NdTabSetEvent.TABREMOVED, tab));

      if (notifyTabSelection && nextTabToSelect != null)
      {
          selectTabAndNotify(nextTabToSelect, true);
      }
  }
    

  // Scrolls so that the given tab is fully visible
  private void ensureVisible(TabEntry entry) {
      // Skipped until layout and getContentBounds have given both the tab and the area a size.
      // Example: tabX 300, width 80, offsetX −100 and bounds.width 250 give overlap 32, a forward
      // scroll of 32 pixels. A tab left of the first visible one becomes the first visible one,
      // and scroll(1, 0) then resets the offsets to it.
      if (scrollable == false || entry.tabWidth == 0 || entry.tabHeight == 0 ||
         bounds == null || bounds.width == 0 || bounds.height == 0) {
          return;
      }
      int overlap = 0 ;
      if ( orientation == ORIENTATION_BOTTOM ||
           orientation == ORIENTATION_TOP ) {
          overlap = entry.tabX + entry.tabWidth + offsetX + 2 - bounds.width;
      } else {
          overlap = entry.tabY + entry.tabHeight + offsetY + 2 - bounds.height;
      }
      
      if (overlap > 0) {
          scroll(0, overlap);
      }
      
      int clickedPos = this.indexOfEntry(entry);
      if (selectedPosition > clickedPos) {
          selectedPosition = clickedPos;
      }
      scroll(1, 0);
  }

  private synchronized boolean selectTab(NdTab tab) {
      TabEntry entry = findEntry(tab);
      boolean changed = false;
      // Lays out and scrolls even when the tab is already selected; returns true only when the
      // selection changed, which needs an enabled entry. Setting valid here makes paint skip the
      // full background clear.
      valid = true;

      if (entry != null) {
          if (scrollable) {
              // Check to see if this is the last tab
              TabEntry[] te = getEntries();
              // selectedIsLast makes paintBorder leave the corner pixel beside the last tab
              // undrawn.
              selectedIsLast = (te[te.length-1] == entry);
              layoutTabs();
              ensureVisible(entry);
              bufferStale = true;
          }
          
          if (tab != selectedTab && entry.enabled) {
              // Under .NET support the tab set itself hides the old tab's component and shows the
              // new one.
              if ( NdDotNETLib.isDotNETSupportEnabled() )
              {
                  if (selectedTab != null)
                  {
                      Component c = getTabComponent(selectedTab);
                      if ( c != null )
                        c.show(false);
                  }
  
                  if ( entry.component != null )
                    entry.component.show(true);
              }
              
              // Select the row that contains this tab
              int rows = this.rowCount;
              // Moves the row of the new tab to the front, so the selected tab always sits in the
              // row nearest the content.
              if (rows > 1) {
                  Point pos = locateTab(tab);
                  rotateRows(pos.y);
              }
              
              selectedTab = tab;
              changed = true;
          }
      }
      
      if (changed) {
          revalidate();
          repaint();
      }
      
      return changed;
  }

  private void setTreeVisible(Container parent, boolean visible)
  {
    // Sets visibility on every heavyweight descendant, recursively; lightweight ones are only
    // descended into.
    for (int c = 0, len = parent.getComponentCount(); c < len; c++)
    {
      Component comp = parent.getComponent(c);

      if ( !JComponent.isLightweightComponent(comp) )
      {
        comp.setVisible(visible);
      }

      if ( comp instanceof Container )
      {
        setTreeVisible((Container)comp, visible);
      }
    }
  }

  /**
   * Sets the selected tab in the tab set.
   */
  public void setSelectedTab(NdTab tab) {
      selectTabAndNotify(tab, false);
  }

  private void selectTabAndNotify(NdTab tab, boolean notifyTabSelected)
  {
      // TABSELECTED fires only when selectTab reports a change; notifyTabSelected travels in the
      // event.
      if (selectTab(tab))
      {
          notifyTabSetListeners(new NdTabSetEvent(this, NdTabSetEvent.TABSELECTED, tab, notifyTabSelected));
      }
  }

  /**
   * Returns the currently selected tab.
   */
  public NdTab getSelectedTab() {
      return selectedTab;
  }

  /**
   * Sets the enabled status of a tab in the tab set.
   * @param tab The tab to modify
   * @param enable Whether or not the tab is selectable
   */
  public void setEnabled(NdTab tab, boolean enable) {
      TabEntry entry = findEntry(tab);
      if (entry != null) {
          // The selected tab's enabled state is left unchanged.
          if (entry.tab != selectedTab) {
              entry.enabled = enable;
          }
      }
  }

  /**
   * Tests if a tab in the tab set is enabled.
   * @param tab The tab to test
   * @return <code>true</code> if the tab is selectable
   */
  public boolean isEnabled(NdTab tab) {
      boolean result = false;

      TabEntry entry = findEntry(tab);
      if (entry != null) {
          result = entry.enabled;
      }
      return result;
  }
    
  /**
   * Sets the tab armed by a right mouse click.
   * @param tab The armed tab
   */
  public void setActionTab(NdTab tab) {
      actionTab = tab;
  }
 
  /**
   * Gets the tab armed by a right mouse click; users may check it to render 
   * a different GUI (e.g. a popup menu) 
   * @return The armed tab, or null if none
   */
  public NdTab getActionTab() {
      return actionTab;
  }
  
  /**
   * Assigns a component to the specified tab and fires a property-changed
   * tab set event.
   * @see #setSelectedTab(NdTab)
   */
  public void setTabComponent(NdTab tab, Component component) {
      // The tab must belong to the set. TABCOMPONENTCHANGED carries the previous component.
      TabEntry entry = findEntry(tab);
      Component old = entry.component;
      entry.component = component;
      notifyTabSetListeners(new NdTabSetEvent(this, NdTabSetEvent.TABCOMPONENTCHANGED, tab, old));
  }

  /**
   * Returns the component associated with the specified tab; null if none is assigned.
   */
  public Component getTabComponent(NdTab tab) {
      TabEntry entry = findEntry(tab);
      if (entry == null) {
          return null;
      }
      else
      {
          return entry.component;
      }
  }

  /**
   * Returns the tab associated with the given component.
   */
  public NdTab getTabComponent(Component c) {
    // c must belong to some tab; the lookup is by identity.
    TabEntry te = findEntryByComponent(c);
    return te.tab;
  }

  // ---------------------------------------------------------------------------
  // Data Management Accessors
  // ---------------------------------------------------------------------------

  /**
   * Gets the tab at the specified index. Can be used for enumerating tab set's
   * tabs.
   * @param i Zero-based index of requested tab
   * @return A tab at the specified index
   * @see #getTabCount
   */
  public synchronized NdTab getTabAt(int i) {
    // Index counts row-major from 0; out-of-range indexes give null.
    NdTab result = null;
    
    if (rows != null) {
      int index = 0;
      for (int row = 0; row < rows.length; row++) {
        for (int col = 0; col < rows[row].length; col++) {
          if (index == i) {
            result = rows[row][col].tab;
            return result;
          }
          ++index;
        }
      }
    }

    return result;
  }
    
  /**
   * Returns the number of tabs in the tab set.
   */
  public synchronized int getTabCount() {
      int result = 0;
      if (rows != null) {
          for (int row = 0; row < rows.length; row++) {
              result += rows[row].length;
          }
      }
      return result;
  }
    
  /**
   * Checks if this tab set is scrollable. If a tab set is scrollable and the tabs
   * do not fit into its visual space then auxiliary buttons are shown that allow for scrolling.
   * Default is <code>true</code>. The number of rows is limited to one if
   * the tab set is scrollable.
   * @see #setRowCount
   */
  public boolean getIsScrollable()
  {
      return scrollable;
  }

  /**
   * Sets whether or not this tab set is scrollable.
   * @param scroll Whether or not scrolling is allowed
   */
  public synchronized void setIsScrollable(boolean scroll)
  {
      // Turning scrolling on limits the set to one row and leaves toolbar setup to the next paint;
      // turning it off only hides the toolbar.
      if (scroll == this.scrollable) {
          return;
      }
  
      this.scrollable = scroll;
      if (scroll) {
          if (getRowCount() > 1) {
              setRowCount(1);
          }
          toolbarPending = true;
          layoutPending = true;
      }
      else {
          // Turn off the scroll toolbar
          if (scrollToolbar != null) {
              scrollToolbar.setVisible(false);
          }
      }

      revalidate();
      repaint();
  }

  /** Whether to display the four button arrow array */
  public void setUseFourButtons(boolean useFourButtons) {
      if ( useFourButtons == this.useFourButtons ) {
          return;
      }

      this.useFourButtons = useFourButtons;

      if ( scrollToolbar != null ) {
          Component[] components = scrollToolbar.getComponents();
          // Stepping by 3 visits components 0 and 3, the fast back and fast forward buttons.
          for ( int i = 0; i < components.length; i += 3 ) {
              if ( !(components[i] instanceof NdButton) ) {
                  continue;
              }
              ((NdButton)components[i]).setVisible(useFourButtons);
          }

          scrollToolbar.invalidate();
          revalidate();
          repaint();
      }
  }

  /** Whether to display the four button arrow array */
  public boolean getUseFourButtons() {
      return this.useFourButtons;
  }

  /**
   * Get the draw style
   */
  public int getDrawStyle()
  {
      return drawStyle;
  }

  /**
   * Sets the draw style
   */
  public void setDrawStyle( int drawStyle)
  {
      this.drawStyle = drawStyle;
  }
  
  /**
   * Returns the number of tabs per row. 
   */
  public int getTabsPerRow() {
      return tabsPerRow;
  }

  private void layoutTabsPerRow(int newTabsPerRow) {
      // Redistributes the tabs in order, filling each row up to newTabsPerRow. Example: 7 tabs at
      // 3 per row give rows of 3, 3 and 1.
      if ( newTabsPerRow < 1 || newTabsPerRow > MAX_TABS_PER_ROW ) {
        throw new RuntimeException(NdStrings.getString("InvalidNumberOfTabsPerRow"));
      }
      synchronized(this) {
          int total = getTabCount();
          int newRowCount = (int)Math.ceil((float)total / newTabsPerRow);
          if (total > 0) {
              TabEntry[] entries = getEntries();
              TabEntry[][] newRows = new TabEntry[newRowCount][];
              int row = 0, n = 0;
              while (row < newRowCount) {
                  int numCols = (newTabsPerRow < total - n) ? newTabsPerRow : total - n;
                  newRows[row] = new TabEntry[numCols];
                  for (int c = 0; c < numCols; c++) {
                      newRows[row][c] = entries[n++];
                  }
                  row++;
              }
              rows = newRows;
          }
          rowCount = newRowCount;
          tabsPerRow = newTabsPerRow;
      }

      revalidate();
      repaint();
      return;
  }

  /**
   * Returns the number of tab rows. 
   * @see #setRowCount
   */
   public int getRowCount() {
       return rows == null ? 0 : rows.length;
   }


  /**
   * Sets the number of rows used by this tab set.
   * It must be at least 1 and at most 100; otherwise an exception is thrown.
   * The tabs are redistributed over the rows. If there are fewer tabs
   * than rows, the number of rows is reduced to the number of tabs.
   * @param rc Number of rows
   * @see #getRowCount
   */
   public void setRowCount(int rc) {
      // Every row takes ceil(total / rc) tabs, the last row what is left. Example: 7 tabs over 3
      // rows give rows of 3, 3 and 1. With more rows than tabs, each row gets one tab.
      if ( rc < 1 || rc > MAX_ROWS ) {
        throw new RuntimeException(NdStrings.getString("InvalidNumberOfRows"));
      }

      layoutPending = true;

      synchronized(this) {
          int total = getTabCount();
          int perRow = (int)Math.ceil( (float)total / rc);
          if (total > 0) {
              if (rc > total) {
                  rc = total;
              }
              rc = (int)Math.ceil( (float)total / perRow);
              TabEntry[] entries = getEntries();
              TabEntry[][] newRows = new TabEntry[rc][];
              int row = 0, n = 0;
              while (row < rc) {
                  int numCols = total - n < perRow ? total - n : perRow;
                  newRows[row] = new TabEntry[numCols];
                  for (int c = 0; c < numCols; c++) {
                      newRows[row][c] = entries[n++];
                  }
                  row++;
              }
              rows = newRows;
          }
          rowCount = total > 0 ? rc : 0;
          // tabsPerRow 0 means a row holding tabs never counts as full in addEntryAt, so new tabs
          // join the last row.
          tabsPerRow = 0;
      }

      revalidate();
      repaint();
   }
   
  /**
   * Sets the margins around each tab's insets.
   * The default is an inset with 5 pixels on each side 
   * @param top Top margin
   * @param left Left margin
   * @param bottom Bottom margin
   * @param right Right margin
   * @see #getTabMargins
   */
  public void setTabMargins(int top, int left, int bottom, int right) {
    synchronized(this) {
        // Changed in place because styleFor hands this same Insets object to every tab as padding.
        tabMargins.top = top;
        tabMargins.bottom = bottom;
        tabMargins.left = left;
        tabMargins.right = right;
    }
    revalidate();
    repaint();
  }
  
  /**
   * Returns the tab margins.
   * @see #setTabMargins
   */
  public synchronized Insets getTabMargins() { 
      // A copy, so callers cannot change the margins except through setTabMargins.
      return new Insets(tabMargins.top, tabMargins.left, tabMargins.bottom, tabMargins.right); 
  }

  /**
   * Set the font for tabs. It represents a font of tab labels for the tab set.
   * Tab font has no influence on the appearance of the selected tab neither disabled tabs.
   * @see #setSelectedFont
   * @see #setDisabledFont
   * @see java.awt.Font
   */
  @Override
  public void setFont(Font font) {
      // Sets only the font of unselected, enabled tabs; super is not called, so the component's
      // own font stays as it was.
      tabFont = font;
  }
    
  /**
   * Gets the font for all tabs.
   */
  @Override
  public Font getFont() {
    // Falls back to the default font and keeps it.
    if (tabFont == null) {
      tabFont = NdUtil.getDefaultFont();
    }
    return tabFont;
  }

  /**
   * Sets the font for the selected tab. This font influences the face of a selected tab only.
   * @see #setFont
   * @see #setDisabledFont
   * @see java.awt.Font
   */
  public synchronized void setSelectedFont(Font font) { 
      selectedFont = font; 
  }
    
  /**
   * Gets the font for the selected tab.
   */
  public Font getSelectedFont() { 
      if (selectedFont == null)  {
          selectedFont = NdUtil.getDefaultBoldFont() ;
      }
      return selectedFont; 
  }
    
  /**
   * Sets the font for disabled tabs.
   * @see #setFont
   * @see #setSelectedFont
   * @see java.awt.Font
   */
  public synchronized void setDisabledFont(Font font) { 
      disabledFont = font; 
  }
    
  /**
   * Gets the font for disabled tabs.
   */
  public Font getDisabledFont() { 
      if (disabledFont == null) {
          disabledFont = NdUtil.getDefaultFont() ;
      }
      return disabledFont; 
  }
    
  /**
   * Sets the background.
   */
  @Override
  public synchronized void setBackground(Color c) { 
      // Stores the colour of unselected tabs only; super is not called, so the component's own
      // background stays as it was.
      tabBackground = c; 
  }
    
  /**
   * Gets the background.
   */
  @Override
  public Color getBackground() { 
      return tabBackground; 
  }

  /**
   * Sets the foreground.
   */
  @Override
  public synchronized void setForeground(Color c) { 
      tabForeground = c; 
  }
  
  /**
   * Gets the foreground.
   */
  @Override
  public Color getForeground() { 
      return tabForeground; 
  }
  
  /**
   * Sets the background when a tab is selected
   */
  public synchronized void setSelectedBackground(Color c) { 
      selectedBackground = c; 
  }
    
  /**
   * Returns the background when a tab is selected
   */
  public Color getSelectedBackground() { 
      return selectedBackground; 
  }

  /**
   * Sets the foreground color for a selected tab.
   * @see #setSelectedOverrideForeground
   * @see #setForeground
   */
  public synchronized void setSelectedForeground(Color c) { 
      selectedForeground = c; 
  }
   
  /**
   * Returns the foreground when a tab is selected
   */
  public Color getSelectedForeground() { 
      return selectedForeground; 
  }
    
  /**
   * Sets the background colour for disabled tabs.
   */
  public synchronized void setDisabledBackground(Color c) { 
      disabledBackground = c; 
  }
   
  /**
   * Gets the background colour when a tab is disabled
   */
  public Color getDisabledBackground() { 
      return disabledBackground; 
  }
    
  /**
   * Sets the foreground colour for disabled tabs.
   */
  public synchronized void setDisabledForeground(Color c) { 
      disabledForeground = c; 
  }

  /**
   * Gets the foreground colour when a tab is disabled
   */
  public Color getDisabledForeground() { 
      return disabledForeground; 
  }

  /**
   * Sets the override (custom) foreground colour.
   * @see #setForeground
   */
  public synchronized void setOverrideForeground(Color c) { 
      overrideForeground = c; 
  }
    
  /**
   * Gets the override (custom) foreground colour
   */
  public Color getOverrideForeground() { 
      return overrideForeground; 
  }
  
  /**
   * Sets the override (custom) foreground colour for selected tabs.
   * @see #setForeground
   */
  public synchronized void setSelectedOverrideForeground(Color c) { 
      selectedOverrideForeground = c; 
  }
   
  /**
   * Gets the override (custom) foreground colour for selected tabs
   */
  public Color getSelectedOverrideForeground() { 
      return selectedOverrideForeground; 
  }

  /**
  * Sets the value that indicates whether this NdTabSet is attached to another 
  * control.
  * @param value Whether or not this NdTabSet is attached.
  * @see #getIsAttached
  */
  public void setIsAttached(boolean value)
  {
    attached = value;
  }
  
  /**
  * Gets the value that indicates whether this NdTabSet is attached to another 
  * control.
  * @see #setIsAttached
  */
  public boolean getIsAttached()
  {
    return attached;
  }


   // ---------------------------------------------------------------------------
   // Visual Properties
   // ---------------------------------------------------------------------------

   /**
    * Gets the alignment mode
    */
   public int getAlignment()
   {
       return alignment;
   }

   /**
    * Sets the alignment mode
    * @see NdTab
    * @see #setStretch
    */
    public void setAlignment( int alignment )
    {
      this.alignment = alignment;
      revalidate();
      repaint();
    }      
    
    /**
     * Gets the orientation of the tabset
     */
    public int getOrientation()
    {
        return orientation;
    }

   /**
    * Sets the orientation 
    * @see #setTabExtent
    */
    public void setOrientation( int orientation )
    {
      // TOP and 2 use a 1-pixel edge inset, the other orientations EDGE_PADDING; the value shifts
      // rows in layoutTabs and borders in paintBorder. Scrollable sets restyle the toolbar on the
      // next paint.
      if ( orientation == ORIENTATION_TOP || orientation == 2 ) {
          edgeInset = 1;
      } else {
          edgeInset = EDGE_PADDING;
      }
      this.orientation = orientation;
      if (scrollable) {
          toolbarPending = true;
      }
      revalidate();
      repaint();
    }
    
    /**
     * Gets the tab's extent.
     */
    int getTabExtent()
    {
        return tabExtent;
    }

   /**
    * Sets the tab extent.
    * @param extent The size of the tab.
    * @see #setOrientation
    * @see #getTabExtent
    */
    void setTabExtent(int extent)
    {
      this.tabExtent = extent;
      revalidate();
      repaint();
    }

   /**
    * Gets the image position
    */
   public int getImagePosition()
   {
       return imagePosition;
   }

   /** 
   * Sets the position of the image in each tab
   * @param position The image position
   * @see NdTab
   */
   public void setImagePosition( int position)
   {
      this.imagePosition = position;
      revalidate();
      repaint();
   }

   /**
    * Gets the stretch property of the tabs
    */
    public int getStretch()
    {
        return stretch;
    }

   /**
    * Sets the stretch property of the tabs
    * @see #setAlignment
    * @see #setOrientation
    */
    public void setStretch( int value)
    {
        if ( value < 0 || value > 1 ) {
          throw new RuntimeException(NdStrings.getString("InvalidStretchValue"));
        }
        this.stretch = value;

        revalidate();
        repaint();
    }

    private TabEntry findEntryAt(MouseEvent evt) {
        // Converts event coordinates into content coordinates by removing the content origin and
        // the scroll offset. Clicks outside the content bounds, such as on the toolbar, hit no
        // tab.
        int tx = evt.getX();
        int ty = evt.getY();

        TabEntry result = null;

        if (bounds.contains(tx, ty)) {  // click inside content bounds
            // Adjust scroll offset
            tx -= bounds.x + offsetX;
            ty -= bounds.y + offsetY;
            
            result = entryAt(tx, ty);
        }

        return result;
    }

    private TabEntry entryAt(int tx, int ty) {
        TabEntry[] entries = getEntries();
        for (int i = 0; i < entries.length; i++) {
            TabEntry entry = entries[i];
            // The last pixel column and row of each tab are excluded, so adjacent tabs never both
            // match.
            if (tx >= entry.tabX && tx < entry.tabX + entry.tabWidth - 1 && 
               ty >= entry.tabY && ty < entry.tabY + entry.tabHeight - 1) {
                return entry;
            }
        }
        return null;
    }
    
    private int indexOfEntry(TabEntry entry) {
        // Index in getEntries order, or -1 when the entry is absent or null.
        TabEntry[] entries = getEntries();
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] == entry) {
                return i;
            }
        }
        return -1;
    }

    private int adjustArrowKey(int direction) {
        // Maps arrow keys so that Up and Down move between rows and Left and Right along a row in
        // every orientation; for BOTTOM only Up and Down are swapped.
        switch (orientation) {
            case ORIENTATION_BOTTOM:  // Swap up arrows with down arrows
                if (direction == KeyEvent.VK_UP) {
                    direction = KeyEvent.VK_DOWN;
                }
                else if (direction == KeyEvent.VK_DOWN) {
                    direction = KeyEvent.VK_UP;
                }
                else if (direction == KeyEvent.VK_LEFT) {
                    direction = KeyEvent.VK_LEFT;
                }
                else if (direction == KeyEvent.VK_RIGHT) {
                    direction = KeyEvent.VK_RIGHT;
                }
                break;
                
            case 2:  // Swap: Down -> Right, Up -> Left, Right -> Down, Left -> Up
                if (direction == KeyEvent.VK_UP) {
                    direction = KeyEvent.VK_LEFT;
                }
                else if (direction == KeyEvent.VK_DOWN) {
                    direction = KeyEvent.VK_RIGHT;
                }
                else if (direction == KeyEvent.VK_LEFT) {
                    direction = KeyEvent.VK_UP;
                }
                else if (direction == KeyEvent.VK_RIGHT) {
                    direction = KeyEvent.VK_DOWN;
                }
                break;
                
            case 3:  // Swap: Up -> Left, Down -> Right, Left -> Down, Right -> Up
                if (direction == KeyEvent.VK_UP) {
                    direction = KeyEvent.VK_LEFT;
                }
                else if (direction == KeyEvent.VK_DOWN) {
                    direction = KeyEvent.VK_RIGHT;
                }
                else if (direction == KeyEvent.VK_LEFT) {
                    direction = KeyEvent.VK_DOWN;
                }
                else if (direction == KeyEvent.VK_RIGHT) {
                    direction = KeyEvent.VK_UP;
                }
                break;
                
        }
        return direction;
    }

    private synchronized NdTab tabAtClamped(Point where) {
        // Clamps where in place to a valid row and column, so a column past the end of a shorter
        // row lands on that row's last tab.
        int actualRowCount = rowCount;
        if (where.y < 1) {
          where.y = 1;
        }
        else if (where.y > actualRowCount) {
            where.y = actualRowCount;
        }
        
        int actualColumns = rows[where.y-1].length;
        if (where.x < 1) {
            where.x = 1;
        }
        else if (where.x > actualColumns) {
            where.x = actualColumns;
        }
        
        return rows[where.y-1][where.x-1].tab;
    }

    private void moveSelection(int keyCode) {
        // Does nothing without a selected tab. Row 1 is drawn nearest the content, so for a top
        // tab set Up moves to a higher row number.
        NdTab newTab = null;
        Point where = locateTab(selectedTab);
        if (where == null) {
            return;
        }
        int direction = adjustArrowKey(keyCode);

        switch (direction) {
            case KeyEvent.VK_LEFT:
                if (where.x > 1) 
                    where.x--;
                break;

            case KeyEvent.VK_RIGHT:
                int columns = rows[where.y-1].length;
                if (where.x < columns) 
                    where.x++;
                break;

            case KeyEvent.VK_UP:
                int rows = getRowCount();
                if (where.y < rows) 
                    where.y++;
                break;

            case KeyEvent.VK_DOWN:
                if (where.y > 1) 
                    where.y--;
                break;
        }
        newTab = tabAtClamped(where);
   
        if (newTab != selectedTab) {
            selectTabAndNotify(newTab, true);
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent evt) {
        int eid = evt.getID();
        // Control-clicks are consumed and not passed on, so mouse listeners never see them.
        if ((eid == MouseEvent.MOUSE_PRESSED || eid == MouseEvent.MOUSE_RELEASED)
            && evt.isControlDown())  {
          evt.consume();
          return;
        }
        else if (eid == MouseEvent.MOUSE_PRESSED || eid == MouseEvent.MOUSE_RELEASED) {
            TabEntry entry = findEntryAt(evt);

            if ( eid == MouseEvent.MOUSE_PRESSED) {
                boolean needsRepaint = false;

                switch ( evt.getModifiers() ) {
                // getModifiers must equal META_MASK exactly; a right press together with another
                // modifier falls to the default branch and selects.
                case MouseEvent.META_MASK: // ignore the right-mouse click (handled on mouse release) 
                     evt.consume();
                     return;
                default:
                     if (entry != null && entry.enabled) {
                        ensureVisible(entry);
                        if (entry.tab != selectedTab) {
                            selectTabAndNotify(entry.tab, true);
                            needsRepaint = true;
                        }
                        if (focused == false || needsRepaint) {
                            focused = true;
                            repaint();
                        }
                     }
                     break;
                }  
            }
            else if ( eid == MouseEvent.MOUSE_RELEASED) {
                 switch ( evt.getModifiers() ) {
                 // A right release records the tab under the pointer as the action tab, or null
                 // when there is none.
                 case MouseEvent.META_MASK:
                      if (entry != null && entry.tab != null) 
                          actionTab = entry.tab; 
                      else
                          actionTab = null; 
                      break;
                 }
            }
        }

        super.processMouseEvent(evt);
    }

    @Override
    protected void  processKeyEvent(KeyEvent evt) {
        switch (evt.getID()) {
        case KeyEvent.KEY_PRESSED:
            // Arrow presses move the selection before the event reaches key listeners.
            switch (evt.getKeyCode()) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                    moveSelection(evt.getKeyCode());
                    super.processKeyEvent(evt);
                    return;
                default:
                    break;
            }
            break;

        case KeyEvent.KEY_RELEASED:
            switch (evt.getKeyCode()) {
            default:
                break;
            }
            break;

        default:
            break;
        }
        super.processKeyEvent(evt);
    }
    
    @Override
    protected void processFocusEvent(FocusEvent evt) {
        switch (evt.getID()) {
        case FocusEvent.FOCUS_GAINED:
            focused = true;
            repaint();
            break;
    
        case FocusEvent.FOCUS_LOST:
           focused = false ;
          repaint();
            break;
        }
        super.processFocusEvent(evt);
    }

    private int getEntrySize(TabEntry entry) {
        // The selected tab counts 4 pixels longer, as paintTabs draws it 2 pixels wider on each
        // side.
        int size = 0;
        
        // Initialise the size for the entry
        if (orientation == ORIENTATION_BOTTOM || orientation == ORIENTATION_TOP) {
            size = entry.tabWidth;
        }
        else {
            size = entry.tabHeight;
        }
        if (entry.tab == selectedTab) {
            size += 4;
        }
        
        return size;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        String comm = e.getActionCommand();
        // jf/jb scroll one tab forward or back; ff/fb jump to the end or the start.
        if (comm.equals(SCROLL_FORWARD)) {
            scroll(0, -1);
        }
        else if (comm.equals(SCROLL_BACK)) {
            scroll(1, -1);
        }
        else if (comm.equals(SCROLL_FAST_FORWARD)) {
            scroll(0, SCROLL_TO_END);
        }
        else if (comm.equals(SCROLL_FAST_BACK)) {
            scroll(1, SCROLL_TO_END);
        }
    }

    // Scrolls forward (direction 0) or back (direction 1) by one tab (-1),
    // to the end (SCROLL_TO_END) or by a number of pixels
    private void scroll(int direction, int incr/*decr*/) {
        // Other directions and other negative increments are ignored. incr 0 keeps
        // selectedPosition and only recomputes the offsets.
        if (direction != 1 && direction != 0) {
            return;
        }
        if (incr < 0 && incr != -1 && incr != SCROLL_TO_END) {
            return;
        }

        synchronized(this) {
            TabEntry[] entries = getEntries();
            if (entries == null || entries.length == 0) {
                return;
            }
            
            updateScrollRange();
            boolean repaintAll = false;
                
            switch (direction) {
                case 0:{
                    // Forward scrolling stops at maxPosition.
                    if (selectedPosition == maxPosition) {
                        return;
                    }
                    
                    repaintAll = (selectedPosition == 0);
                    
                    switch (incr) {
                        case SCROLL_TO_END:
                            selectedPosition = maxPosition;
                            break;
                        case -1:
                            selectedPosition++;
                            break;
                        case 0: break;
                        default:
                            if ( orientation == ORIENTATION_BOTTOM ||
                                  orientation == ORIENTATION_TOP ) {
                                // Pixel scrolls find the tab lying incr pixels past the first
                                // visible tab's start and make the tab after it first. Example:
                                // first visible tab at tabX 100 and incr 32 find the tab at x 132.
                                selectedPosition = indexOfEntry(entryAt(entries[selectedPosition].tabX+incr, contentHeight/2)) + 1;
                            }
                            else {
                                int ypos = entries[selectedPosition].tabY + incr;
                                selectedPosition = indexOfEntry(entryAt(contentWidth/2, ypos)) + 1;
                            }
                            if (selectedPosition >= entries.length) {
                                selectedPosition = entries.length - 1;
                            }
                            break;
                    }
                    
                    if (selectedPosition >= maxPosition) {
                        selectedPosition = maxPosition;
                        repaintAll = true;
                    }
                    break;
                }
                case 1:{
                    repaintAll = (selectedPosition == maxPosition);
                    
                    switch (incr) {
                        case SCROLL_TO_END:
                            selectedPosition = 0;
                            break;
                        case -1:
                            selectedPosition--;
                            break;
                        case 0: break;
                        default:
                            if ( orientation == ORIENTATION_BOTTOM ||
                                 orientation == ORIENTATION_TOP ) {
                                // Back pixel scrolls make the tab before the one found first; when
                                // no tab is found the result is −2, clamped to 0 below.
                                selectedPosition = indexOfEntry(entryAt(entries[selectedPosition].tabX-incr, contentHeight/2)) - 1;
                            }
                            else {
                                int ypos = entries[selectedPosition].tabY - incr;
                                selectedPosition = indexOfEntry(entryAt(contentWidth/2, ypos)) - 1;
                            }
                            break;
                    }
                    
                    if (selectedPosition <= 0) {
                        selectedPosition = 0;
                        repaintAll = true;
                    }
                    break;
                }
            }
            
            if ( orientation == ORIENTATION_BOTTOM ||
                 orientation == ORIENTATION_TOP  )
            {
                // Places the first visible tab EDGE_PADDING pixels from the content edge. Example:
                // tabX 122 gives offsetX −120.
                offsetX = -entries[selectedPosition].tabX + EDGE_PADDING;
                offsetY = 0;
            }
            else
            {
                offsetX = 0;
                offsetY = -entries[selectedPosition].tabY + EDGE_PADDING;
            }

            if (repaintAll) {
                // Reaching either end changes which scroll buttons are enabled, so the next paint
                // updates them.
                layoutPending = true;
            }
    
            valid = true;
        }
        repaint();
    }
    
    // Tab to select on the next layout
    private NdTab pendingTab;
    
    /**
     * Selects the pending tab, if any, and lays out the tabs.
     */
    @Override
    public synchronized void doLayout() {
        // Selection waits for a layout so that the tab sizes and the content bounds are known.
        super.doLayout();
        if (pendingTab != null) {
            setSelectedTab(pendingTab);
            pendingTab  = null;
        }
        layoutTabs();             
    }
    
    @Override
    public Dimension getPreferredSize() {
      // Across the tabs the preferred extent is the total row height, at least the visible
      // toolbar's; for top and bottom tab sets the current width is kept.
      Dimension actualSize;

      if ( rows != null )
      {
          // total height of all rows
          int textLength = 0;

          Dimension[] rowSizes = computeRowSizes();
          for (int r = 0; r < rowSizes.length; r++)
              textLength += rowSizes[r].height;

          int maxTextWidth = 0;

          Dimension toolPref;
          if (scrollable && scrollToolbar != null && scrollToolbar.isVisible()) {
              toolPref = scrollToolbar.getPreferredSize();
          }
          else {
              toolPref = new Dimension(0,0);
          }
          
          if ( orientation == ORIENTATION_BOTTOM ||
               orientation == ORIENTATION_TOP ) {
              int height = textLength + maxTextWidth;
              height = Math.max(height,toolPref.height);
              
              actualSize = new Dimension(getSize().width, height);
          }
          else {
              int width = textLength;
              width = Math.max(width,toolPref.width);

              actualSize = new Dimension(width, getSize().height);
          }
      }
      else {
          actualSize = new Dimension(0, 0);
      }

      return actualSize;
    }
    
    // Return the individual entries for all the rows
    private synchronized Dimension[][] computePreferredSizes() {
        // Measures each tab with the style it is drawn in; the shared style object is refilled
        // before every measure call.
        int rowsVerticalSize = rows.length;

        Dimension [][] preferredSizes = new Dimension [rowsVerticalSize][];

        // First get the sizes of all the rows
        for (int row = 0; row < rowsVerticalSize; row++) {
            int columns = rows[row].length;

            preferredSizes[row] = new Dimension [columns];

            for (int c = 0; c < columns; c++) {
                TabEntry entry = rows[row][c];
                TabSetStyle style = styleFor(entry);

                preferredSizes[row][c] = entry.tab.computeSize(style);
            }
        }
        return preferredSizes;
    }
    
    private synchronized Dimension[] computeRowSizes() {
        // Row width is the sum of the tab widths, row height the tallest tab.
        int rowsVerticalSize = rows.length;

        Dimension[][] preferredSizes = null;
        Dimension[] rowSizes = null;
        
        // Find the width and height of each row
        preferredSizes = computePreferredSizes();
        rowSizes = new Dimension [rowsVerticalSize];
        for (int row = 0; row < rowsVerticalSize; row++) {
            int tabTextSpace = 0;
            int rowVerticalSize = 0;

            int columns = rows[row].length;
            for (int c = 0; c < columns; c++) {
                int textH = preferredSizes[row][c].height;
                int textW = preferredSizes[row][c].width;

                // Add all the widths to get the total width
                rowVerticalSize = ( textH > rowVerticalSize) ? textH : rowVerticalSize;
                tabTextSpace += (textW);
            }  
            rowSizes[row] = new Dimension(tabTextSpace, rowVerticalSize);
        }
        
        return rowSizes; 
    }

    /**
     * Lays out tabs in this tab set using rows specified (if any).
     */
    private void layoutTabs() 
    {
        // Computes each tab's rectangle and the content size. Rows are stacked outwards from the
        // content starting with row 1 and share the spare extent; the tabs of a row are widened to
        // a common length.
        if (rows == null) {
            return;
        }
        
        int rowsVerticalSize = rows.length;
        int tabLen = 0;

        // Find the width and height of each row
        Dimension [] rowSizes = computeRowSizes();
        
        Rectangle r = getContentBounds();
        int boxLen = 0;   // available length along the rows
        int boxWid = 0;   // available extent across the rows

        if ( orientation == ORIENTATION_BOTTOM ||
             orientation == ORIENTATION_TOP ) {
            boxLen = r.width;
            boxWid = r.height;
        }
        else {
            boxLen = r.height;
            boxWid = r.width;
        }
        // Get the space available for the rows
        int rowSpace = boxWid - 2 - edgeInset;

        Dimension [] tabExtras = new Dimension [rowsVerticalSize];
        Dimension [] tabRemainders = new Dimension [rowsVerticalSize];
        for (int v = 0; v < rowsVerticalSize; v++) {
            tabExtras[v] = new Dimension(0,0); 
            tabRemainders[v] = new Dimension(0,0); 
        }

        // Get the space needed for all the rows
        int spaceNeeded = 0;
        int maxWidth = 0;
        for (int h = 0; h < rowsVerticalSize; h++) {
            spaceNeeded += rowSizes[h].height;
            maxWidth = (maxWidth > rowSizes[h].width) ? maxWidth : rowSizes[h].width;
        }

        // Share the remaining space between the rows
        int extraSpace = rowSpace - spaceNeeded;
        // Spare extent is split evenly, and the remainder goes one pixel each to the first rows.
        // Example: rowSpace 61 with rows 20 and 22 high leaves 19, so each row gains 9 and row 1
        // one more.
        int extraPerRow = extraSpace / rowsVerticalSize;
        int extraHgt = extraSpace - extraPerRow * rowsVerticalSize;

        // Now set up the extra width of each tab which makes all the tabs
        // of a row add up to the available space
        for (int r1 = 0; r1 < rowsVerticalSize; r1++) {
            int extra;
            // stretch 1 pads every row to the widest row; any other value pads to the box length
            // minus 4. perTab truncates toward zero and the remainder goes one pixel each to the
            // first tabs. Example: extra 31 over 3 tabs gives 10 each and 1 more to the first tab.
            // A negative extra shrinks the tabs and adds no remainder pixels.
            switch(stretch) {
                case 1: {
                    tabLen = maxWidth;
                    extra = maxWidth - rowSizes[r1].width;
                    break;
                }
                
                default:
                    tabLen = boxLen - 4;
                    extra = tabLen - rowSizes[r1].width;
                    break;
            }
            
            int perTab = extra/rows[r1].length;
            tabExtras[r1].width = perTab;
            tabRemainders[r1].width = extra - perTab*rows[r1].length;
        }

        int vendNext = 0;

        for (int row = 0; row < rowsVerticalSize; row++) {
            int tabHgt = rowSizes[row].height + extraPerRow;

            // Get any remaining vertical space
            if (extraHgt-- > 0) {
                tabHgt += 1;
            }
            int extra = tabRemainders[row].width;
            // Tabs start 2 pixels in, leaving room for the selected tab drawn 2 pixels wider on
            // each side.
            int vtstart = 2;

            vendNext += tabHgt;

            for (int c = 0; c < rows[row].length; c++) {
                TabEntry entry = rows[row][c];
                TabSetStyle style = styleFor(entry);
                int tabWid = (entry.tab.computeSize(style)).width +
                          tabExtras[row].width; // per row

                // Get any remaining horizontal space
                if (extra-- > 0) {
                    tabWid += 1;
                }

                switch ( orientation )
                {
                  // Row 1 sits at the bottom, next to the content, and later rows above it.
                  // Example: boxWid 50, edgeInset 1 and rows 20 high put row 1 at tabY 29 and row
                  // 2 at 9.
                  case ORIENTATION_TOP:
                    entry.tabX = vtstart;
                    entry.tabY = boxWid - edgeInset - vendNext;
                    entry.tabWidth = tabWid;
                    entry.tabHeight = tabHgt;
                    break;
                  // Row 1 sits at the top, next to the content, and later rows below it.
                  case ORIENTATION_BOTTOM:
                    entry.tabX = vtstart;
                    entry.tabY = vendNext-tabHgt + edgeInset;
                    entry.tabWidth = tabWid;
                    entry.tabHeight = tabHgt;
                    break;
                  // Side orientations swap the roles: the row extent becomes the tab width and the
                  // tab length its height.
                  case 2:
                    entry.tabX = boxWid - edgeInset - vendNext;
                    entry.tabY = vtstart;                    
                    entry.tabWidth = tabHgt;
                    entry.tabHeight = tabWid;
                      break;
                  case 3:
                    entry.tabX = vendNext - tabHgt + edgeInset;
                    entry.tabY = vtstart;
                    entry.tabWidth = tabHgt;
                    entry.tabHeight = tabWid;
                      break;
                }
                vtstart += tabWid;
            }
        }

        if ( orientation == ORIENTATION_BOTTOM ||
             orientation == ORIENTATION_TOP  ) {
            areaWidth = tabLen;
            areaHeight = rowSpace;
            // The 4 pixels beyond the widest row cover the 2-pixel start offset and the selected
            // tab's overhang.
            contentWidth = maxWidth + 4;
            contentHeight = boxWid;
        } 
        else {
            areaWidth = rowSpace;
            areaHeight = tabLen;
            contentWidth = boxWid;
            contentHeight = maxWidth + 4;
        }
        
        updateScrollRange();
    }

    private void updateScrollRange() {
        // Identify the maximum position to scroll to
        if ( orientation == ORIENTATION_BOTTOM
            || orientation == ORIENTATION_TOP ) {
            // maxPosition is one past the tab at the point where the last bounds.width pixels of
            // content begin, capped at the last index of row 1; with no tab at that point it is 0.
            // Example: contentWidth 600 and bounds.width 339 test x 261.
            maxPosition = indexOfEntry(entryAt(contentWidth-bounds.width, contentHeight/2)) + 1;
        }
        else {
            maxPosition = indexOfEntry(entryAt(contentWidth/2, contentHeight-bounds.height)) + 1;
        }

        if (rows != null && rows.length > 0 && rows[0] != null) {
            if (maxPosition >= rows[0].length) {
                maxPosition = rows[0].length - 1;
            }
        }
    }

    // Set the draw parameters
    private TabSetStyle styleFor(TabEntry entry) {
        // Fills the single shared drawParams and returns it, so each result must be used before
        // the next styleFor call.
        drawParams.alignment = orientation;
        drawParams.padding = tabMargins;  
        drawParams.orientation = this.drawStyle;
        drawParams.disabled = entry.enabled; 
        drawParams.gap = imagePosition;
        drawParams.stretch = alignment;

        // The selected tab is marked hidden, reports focus while the set is focused and uses the
        // selected font and colours; disabled tabs never use the override colours.
        if (entry.tab == selectedTab) {
            drawParams.hidden = true;
            drawParams.focusable = focused;
            drawParams.font = getSelectedFont();
            drawParams.background = selectedBackground;
            if (entry.tab.isOverrideColor()) {
                drawParams.foreground = selectedOverrideForeground;
            }
            else {
                drawParams.foreground = selectedForeground;
            }
        }
        else {
            drawParams.hidden = false;
            drawParams.focusable = false;
            if (entry.enabled) {
                drawParams.background = tabBackground;
                if (entry.tab.isOverrideColor()) {
                    drawParams.foreground = overrideForeground;
                }
                else {
                    drawParams.foreground = tabForeground;
                }
                drawParams.font = this.getFont();
            }
            else {
                drawParams.background = disabledBackground;
                drawParams.foreground = disabledForeground;
                drawParams.font = getDisabledFont();
            }
        }
        
        return drawParams; 
    }

  /**
   * Clears the component and draws the edge line next to the tabs.
   */
  //-------------------------------------------------------------------------
  private void paintBackground(Graphics gr) {
      // Clears the whole component with the parent's background, or the control colour while the
      // toolbar shows, then draws the edge line along the content side.
      int left = 0, top = 0;
      int w = getSize().width,
          h = getSize().height;
      int right = left + w - 1, bottom = top + h - 1;

      gr.setColor(parentBackground);   // clear the area off-stage
      if (scrollToolbar != null && scrollToolbar.isVisible()) {
          gr.setColor(SystemColor.control);
      }
      gr.fillRect(left, top, w, h);

      // paint the background
      switch (orientation)
      {
        case ORIENTATION_BOTTOM:
          gr.setColor(SystemColor.controlShadow);
          gr.drawLine(left+1, top, right-1, top);

          gr.setColor(SystemColor.controlDkShadow);
          gr.drawLine(left, top+1, right, top+1);
          gr.drawLine(right, top, right, top);

          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(left, top, left, top);

          break;
        case ORIENTATION_TOP:
          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(left, bottom, right-1, bottom);
          
          gr.setColor(SystemColor.controlDkShadow);
          gr.drawLine(right, bottom, right, bottom);
          
          break;

        case 3:
          gr.setColor(SystemColor.controlShadow);
          gr.drawLine(left, top+1, left, bottom-1);

          gr.setColor(SystemColor.controlDkShadow);
          gr.drawLine(left+1, top, left+1, bottom);
          gr.drawLine(left, bottom, left, bottom);
          
          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(left, top, left, top);

          break;
        case 2:
          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(right, top, right, bottom-1);

          gr.setColor(SystemColor.controlDkShadow);
          gr.drawLine(right, bottom, right, bottom);
          
          break; 
      }
  }

  /**
   * Draws the border joining the tabs to the attached control.
   */
  //-------------------------------------------------------------------------
  private void paintBorder(Graphics gr, int areaWidth, int areaHeight) {
      // Drawn only for attached tab sets: 4-pixel strips are cleared to the parent's background,
      // then the edge line joining the tabs to the attached control is drawn. The corner pixel
      // beside the last tab is skipped while the selected tab is last.
      int top = 0, left = 0;
      int w = areaWidth-1, 
          h = areaHeight-1 ;
      int right = left + w, bottom = top + h;
      int rt = right-2, bt = bottom - 2;

      // paint the background
      switch (orientation)
      {
        case ORIENTATION_BOTTOM:
          gr.setColor(parentBackground);
          gr.fillRect(left, bottom-2-1, areaWidth, 4);
          gr.fillRect(left, top+edgeInset, 4, areaHeight-1);
          gr.fillRect(rt, top+edgeInset, 4, areaHeight-1);

          gr.setColor(SystemColor.controlShadow);
          gr.drawLine(left+1, top, right-1, top);
                  
          gr.setColor(SystemColor.controlDkShadow);
          gr.drawLine(left, top+1, right, top+1);
          if ( !selectedIsLast )
            gr.drawLine(rt, top, rt, top);
          
          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(left, top, left, top);

          break;
          
        case ORIENTATION_TOP:
          gr.setColor(parentBackground);
          gr.fillRect(left, top, areaWidth, 4);
          gr.fillRect(left, top, 4, areaHeight-1);
          gr.fillRect(rt, top, 4, areaHeight-1);

          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(left, bottom, right, bottom);
          if ( !selectedIsLast )
          {
            gr.setColor(SystemColor.controlDkShadow);
            gr.drawLine(rt, bottom, rt, bottom);
          }
          
          break;
        case 3:
          gr.setColor(parentBackground);
          gr.fillRect(right-2-1, top, 4, areaHeight);
          gr.fillRect(left+edgeInset, top, areaWidth-edgeInset, 4);
          gr.fillRect(left+edgeInset, bt, areaWidth-edgeInset, 4);

          gr.setColor(SystemColor.controlShadow);
          gr.drawLine(left, top+1, left, bottom-1);

          gr.setColor(SystemColor.controlDkShadow);
          gr.drawLine(left+1, top, left+1, bottom);
          if ( !selectedIsLast )
            gr.drawLine(left, bt, left, bt);
          
          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(left, top, left, top);

          break;
        case 2:
          gr.setColor(parentBackground);
          gr.fillRect(left, top, 4, areaHeight);
          gr.fillRect(left, top, areaWidth-edgeInset, 4);
          gr.fillRect(left, bt, areaWidth-edgeInset, 4);

          gr.setColor(SystemColor.controlLtHighlight);
          gr.drawLine(right, top, right, bottom-1);

          gr.setColor(SystemColor.controlDkShadow);
          if ( !selectedIsLast )
          gr.drawLine(right, bt, right, bt);
          
          break; 
      }
  }

  /**
   * Draws each tab, then paints the selected tab in the foreground.
   */
  //-------------------------------------------------------------------------
  private void paintTabs(Graphics gr) {
      // Unselected tabs first, then the selected one, so it overlaps its neighbours.
      TabEntry[] paintEntries = this.getEntries();

      for (TabEntry entry : paintEntries) {
          NdTab tab = entry.tab;
          if (tab == selectedTab) {
            continue;
          }
          
          TabSetStyle style = styleFor(entry);

          int tabLength = entry.tabHeight; 
          int tabStart = entry.tabY;

          // Unattached tabs reach EDGE_PADDING further toward the content; for BOTTOM the start
          // moves up by the same amount.
          if ( !attached )
          {
            tabLength += EDGE_PADDING;

            if ( orientation == ORIENTATION_BOTTOM) {
              tabStart -= EDGE_PADDING;
            }
          }

          tab.drawTab(gr, entry.tabX, tabStart, entry.tabWidth, tabLength, style, this);
      }

      NdTab selected = selectedTab;
      if (selected != null) {
          TabEntry entry = findEntry(selected);
          TabSetStyle selectedStyle = styleFor( entry );
         
          // The selected tab is drawn 2 pixels out on the left and top, 4 wider and 3 taller.
          int widthsub = 4, width = entry.tabWidth + widthsub;
          int heightsub = 2, height = entry.tabHeight + heightsub +1;
          
          selected.drawTab(gr, entry.tabX-2, entry.tabY-2, width, height, selectedStyle, this);
      }
  }

  // ---------------------------------------------------------------------------
  
  /**
   * Resets cached values thus forcing them to be recalculated on next access.
   * @see Component#invalidate
   */
  @Override
  public void invalidate() {
      // Dropping the buffer makes paint render again at the new size; scrollable sets also recheck
      // the scroll buttons.
      super.invalidate();
      if (offscreenImage != null) {
          offscreenImage.flush();
      }
      offscreenImage = null;
      valid = false;
      if (scrollable) {
        layoutPending = true;
      }
  }
  
  /**
   * @see Component#paint
   * @see Component#repaint
   */
  @Override
  public void paint(Graphics g) {
      // Order matters: the toolbar is created on the first paint, then restyled, then the scroll
      // buttons are updated, and only then are the tabs painted through the buffer.
      Rectangle clip = getContentBounds();
      super.paint(g);

      if (scrollable && scrollToolbar == null) {
          enableScrolling();
          valid = false;
      }
      if (toolbarPending) {
          styleToolbar(scrollToolbar);
          scrollToolbar.invalidate();
          revalidate();
          repaint();
          toolbarPending = false;
          valid = false;
      }
      if (layoutPending) {
          updateScrollButtons();
          layoutPending = false;
          valid = false;
      }

      // Needs a grandparent component at paint time.
      parentBackground = getParent().getParent().getBackground();

      // Update the entries if need be
      if (!valid) {
          paintBackground(g);
          valid = false;
      }
      
      // Create an image the size of the draw area background
      if (offscreenImage == null) {
          // Before the first layout there is no content size, so nothing is drawn.
          if (contentWidth == 0 || contentHeight == 0) {
              return;
          }
          try {
              offscreenImage = createImage(contentWidth, contentHeight);
          }
          catch (ArithmeticException ex) {
              // Ignored; the tabs are then painted directly
          }
          
          bufferStale = true;
          
          // Draw background
          paintBackground(g);
      }
      
      // Draw tabs
      if (bufferStale && offscreenImage != null) {
          Graphics g2 = offscreenImage.getGraphics();
          g2.setClip(0, 0, contentWidth, contentHeight);
          
          paintContent(g2);
          
          g2.dispose();
          
          bufferStale = false;
      }
      
      // Clipping to the content bounds keeps scrolled-off tabs out of the toolbar area.
      g.setClip(clip);
      int offx = bounds.x + offsetX;
      int offy = bounds.y + offsetY;
      if (offscreenImage != null) {
          g.drawImage(offscreenImage, offx, offy, this);
      }
      else {             
          // When no buffer could be made, the tabs are drawn straight onto g with the same offset.
          g.translate(offx, offy);
          paintContent(g);
          g.translate(-offx, -offy);
      }
  }
  
  private void paintContent(Graphics g) {
      if (attached) {
          paintBorder(g, contentWidth, contentHeight);
      }        
      paintTabs(g);
  }    

  /**
   * Lets the tab set take the focus so that it can handle the arrow keys.
   */
  @Override
  public boolean isFocusTraversable() {
      return true;
  }

  //-------------------------------------------------------------------------
  public synchronized void addTabSetListener(NdTabSetListener lsnr) {
      tabSetListeners.addElement(lsnr);
  }

  //-------------------------------------------------------------------------
  public synchronized void removeTabSetListener(NdTabSetListener lsnr) {
      tabSetListeners.removeElement(lsnr);
  }

  //-------------------------------------------------------------------------
  private void notifyTabSetListeners(NdTabSetEvent te) {
      Vector lsnrs;
      synchronized (this) {
          // Listeners run from a copy taken under the lock, so a listener that adds or removes
          // listeners does not disturb the loop.
          lsnrs = (Vector)tabSetListeners.clone();
      }
      
      NdTabSetListener lsnr;
      for (int i = 0; i < lsnrs.size(); i++) {
          lsnr = (NdTabSetListener)lsnrs.elementAt(i);
          lsnr.onTabSetEvent(te);
      }
  }
}
