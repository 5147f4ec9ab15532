/*
 * Modal options dialog that lists RuleOptionsPage entries in a tree on the left and shows the
 * selected page's component on the right, with OK, Cancel and Help below. Pages are registered
 * with addOptions. process() then rebuilds the tree, selects a row, centres the dialog over its
 * parent frame, shows it and disposes it once show returns. Tree selection drives showOptions,
 * which caches each page's component for the current run. OK calls the static applyOptions, which
 * validates every page and then sends the old and new property sets to the context's listeners and
 * its dependent contexts.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.ui.containers.NdSplitPanel;
import com.quarilix.ui.util.Borders;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class OptionsDialog extends SizedDialog implements ActionListener, TreeSelectionListener {
  /**
   * Set on every OK click, even when applying fails and the dialog stays open.
   */
  private boolean okPressed;
  /**
   * Computed from the button sizes in the constructor and handed back by computeSize.
   */
  private Dimension dialogSize;
  private static final int SPLIT_ORIENTATION = 2;
  static final Font buttonFont;
  private NdSplitPanel splitPanel;
  private OptionsTree optionsTree;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private String helpBaseName;
  private JLabel descriptionLabel;
  private JPanel optionsHolder;
  private Vector options;
  /**
   * Maps each page to its component. It is replaced with an empty table at the start of every
   * process() run.
   */
  private Hashtable componentCache;
  private RuleOptionsPage currentOptions;
  private NdAdvisorBuilderContext builderContext;
  /**
   * Static and shared by all instances. Each constructor overwrites it with its own context.
   */
  private static NdAdvisorBuilderContext currentContext;

  static {
    // Look-and-feel setup runs before the font is read. The button font is fixed once, when the
    // class loads.
    NdUtil.initializeSwingLookAndFeel();
    buttonFont = NdDevFont.getFonts().getDefaultFont();
  }

  /**
   * Single selection with a hidden root, so every visible row is one page.
   */
  private class OptionsTree extends JTree {
    private TreeCellRenderer defaultRenderer;

    public OptionsTree() {
      putClientProperty("JTree.lineStyle", "Angled");
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      setRootVisible(false);
      // Captured before the renderer is replaced because renderCell delegates to it. If it were
      // read after setCellRenderer, the wrapper would call itself.
      defaultRenderer = getCellRenderer();
      setCellRenderer(new TreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value,
                         boolean selected, boolean expanded,
                         boolean leaf, int row, boolean hasFocus) {
              return renderCell(tree, value, selected, expanded, leaf, row, hasFocus);
            }
          });
      setFont(NdDevFont.getFonts().getDefaultFont());
    }

    final Component renderCell(JTree tree, Object value,
               boolean selected, boolean expanded,
               boolean leaf, int row, boolean hasFocus) {
      Component comp = defaultRenderer.getTreeCellRendererComponent(
                      tree, value, selected, expanded, leaf, row, hasFocus);

      // Only page nodes are changed. Their label shows the page's presentation name with no icon.
      // Using the selection background as the border colour hides the focus border around a
      // selected row.
      if (comp instanceof DefaultTreeCellRenderer) {
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)comp;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object userData = node.getUserObject();
        if (userData instanceof RuleOptionsPage) {
          renderer.setText(((RuleOptionsPage)userData).getPresentationName());
          renderer.setIcon(null);
          renderer.setBorderSelectionColor(renderer.getBackgroundSelectionColor());
        }
      }

      return comp;
    }
  }

  private class GradientPanel extends JPanel {
    private static final int GRADIENT_STEPS = 50;
    private static final int GRADIENT_START = 140;
    private static final int GRADIENT_END = 240;

    public GradientPanel() {
      super();
      setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    }

    /**
     * Fills 51 vertical strips from left to right, with grey value 140 + i*100/50. Example at
     * width 200: strip i spans x 4i to 4i+4, i=0 is grey 140, i=25 is 190 and i=50 is 240.
     */
    protected void paintComponent(Graphics g) {
      Dimension size = getSize();
      int w = size.width;
      int h = size.height;
      int xLeft, xRight, color;

      for (int i = 0; i <= GRADIENT_STEPS; ++i) {
        xLeft = i * w / GRADIENT_STEPS;
        xRight = (i + 1) * w / GRADIENT_STEPS;
        color = GRADIENT_START + (i * (240 - GRADIENT_START) / GRADIENT_STEPS);
        g.setColor(new Color(color, color, color));
        g.fillRect(xLeft, 0, xRight - xLeft, h);
      }
    }

    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      // Adds 10 px so the bold description label has room above and below.
      d.height += 10;
      return d;
    }
  }

  public OptionsDialog(NdAdvisorBuilderContext ctx) {
    super(ctx.getMainFrame(), NdStrings.get("Options"), true);

    builderContext = ctx;

    // Set first, so getCurrentContext returns this dialog's context as soon as it is constructed.
    setCurrentContext(builderContext);

    // Lets processWindowEvent receive window events without a registered listener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setBackground(RuleResourceBase.controlColor);
    setFont(NdDevFont.getFonts().getDefaultFont());

    optionsTree = new OptionsTree();
    optionsTree.addTreeSelectionListener(this);
    optionsTree.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    JScrollPane treePanel = new JScrollPane(optionsTree);
    okButton = new JButton(NdStrings.get("OK"));
    okButton.setDefaultCapable(true);
    okButton.addActionListener(this);
    cancelButton = new JButton(NdStrings.get("Cancel"));
    cancelButton.addActionListener(this);
    DialogHelper.NdDialogHelpButtonContainer helpButtonContainer = DialogHelper.createHelpButton();
    helpButton = helpButtonContainer.getHelpButton();
    helpButton.addActionListener(this);

    JPanel rightPanel = new JPanel();
    rightPanel.setLayout(new BorderLayout());
    rightPanel.setBorder(Borders.getThickBorder());
    descriptionLabel = new JLabel();
    descriptionLabel.setFont(NdDevFont.getFonts().getBoldFont());
    GradientPanel descriptionPanel = new GradientPanel();
    descriptionPanel.setLayout(new BorderLayout(2, 2));
    descriptionPanel.add(descriptionLabel, BorderLayout.CENTER);
    JPanel wrapper = new JPanel(new BorderLayout());
    wrapper.add(descriptionPanel, BorderLayout.CENTER);
    wrapper.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    rightPanel.add(wrapper, BorderLayout.NORTH);
    optionsHolder = new JPanel();
    optionsHolder.setLayout(new BorderLayout());

    rightPanel.add(optionsHolder, BorderLayout.CENTER);

    splitPanel = new NdSplitPanel();
    splitPanel.setOrientation(SPLIT_ORIENTATION);
    splitPanel.addPane(treePanel, 1);
    splitPanel.addPane(rightPanel, 1.9F);

    JPanel container = new JPanel();
	container.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    container.setLayout(new BorderLayout(0, 2));
    container.add(splitPanel, BorderLayout.CENTER);

    cancelButton.setFont(buttonFont);
    // OK and Cancel share the wider of their two preferred sizes. Example: Cancel 80 and OK 60
    // gives both 80.
    Dimension buttonSize = cancelButton.getPreferredSize();
    if (buttonSize.width < okButton.getPreferredSize().width) {
      buttonSize = okButton.getPreferredSize();
    }
    okButton.setPreferredSize(buttonSize);
    cancelButton.setPreferredSize(buttonSize);
    Dimension helpButtonDim = helpButton.getPreferredSize();
    // Width is the help button plus two shared button widths, for example 70 + 2*80 = 230. Height
    // comes from the help button.
    dialogSize = new Dimension(helpButtonDim.width + 2 * buttonSize.width, helpButtonDim.height);

    JPanel buttonPanel = new JPanel(new BorderLayout(2, 0));
    buttonPanel.add("West", okButton);
    buttonPanel.add("East", cancelButton);
    JPanel buttonBPanel = new JPanel(new BorderLayout());
    buttonBPanel.add(buttonPanel, BorderLayout.EAST);
    
    JPanel buttonPanelCentering = new JPanel(new BorderLayout());
    buttonPanelCentering.add(helpButtonContainer, BorderLayout.WEST);
	buttonPanelCentering.add(buttonBPanel, BorderLayout.EAST);
	container.add(buttonPanelCentering, BorderLayout.SOUTH);

    NdUtil.applyAmpersandMnemonics(buttonPanelCentering);
    
    getContentPane().add(container, BorderLayout.CENTER);
    // The same size goes to the root pane's preferred size and the window, and the user can resize
    // afterwards.
    Dimension size = new Dimension(800, 685);
    getRootPane().setPreferredSize(size);
    setSize(size);
    setResizable(true);

    options = new Vector();
    componentCache = new Hashtable();
    
    getRootPane().setDefaultButton(okButton);
    NdUtil.addDefaultKeyBindings(this);

  }
  
  protected Dimension computeSize() {
    return dialogSize;
  }

  protected NdAdvisorBuilderContext getBuilderContext() {
    return builderContext;
  }

  /**
   * Children that are Containers are recursed into and receive the font through the last line of
   * that call. Only other components are set directly. A null font means the default font.
   * Example: a JPanel holding a JLabel sets the label inside the recursive call, then the panel.
   */
  public static void applyFontRecursively(Container parent, Font font) {
    Component[] children = parent.getComponents();
    for (int i = 0; i < parent.getComponentCount(); i++) {
      if (children[i] instanceof Container) {
        applyFontRecursively((Container) children[i], font);
      } else {
        children[i].setFont(font != null ? font : NdDevFont.getFonts().getDefaultFont());
      }
    }
    parent.setFont(font != null ? font : NdDevFont.getFonts().getDefaultFont());
  }

  /**
   * Links the page back to this dialog and resets its component's fonts to the default. The
   * component must be a Container or the cast throws. The tree only shows the page after the next
   * process().
   */
  public void addOptions(RuleOptionsPage co) {
    co.setOptionsDialog(this);
    options.addElement(co);
    applyFontRecursively((Container) co.getOptionsComponent(), null);
  }

  /**
   * Clears the page's back-reference. A tree already built keeps its node until process() rebuilds
   * it.
   */
  public void removeOptions(RuleOptionsPage co) {
    co.setOptionsDialog(null);
    options.removeElement(co);
  }

  /**
   * Returns an array copy, so callers cannot change the registered list through it.
   */
  RuleOptionsPage[] getOptions() {
    RuleOptionsPage[] array = new RuleOptionsPage[options.size()];
    options.copyInto(array);
    return array;
  }

  /**
   * Builds a new model on every call, with one child per page in registration order under a root
   * that is never displayed.
   */
  private void rebuildTree() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(NdStrings.get("Options"));

    for (int i = 0; i < options.size(); i++) {
      RuleOptionsPage co = (RuleOptionsPage)options.elementAt(i);
      root.add(new DefaultMutableTreeNode(co));
    }

    optionsTree.setModel(new DefaultTreeModel(root));
  }

  /**
   * Returns null for the root or any node whose user object is not a page.
   */
  private RuleOptionsPage getOptionsFromPath(TreePath path) {
    Object pathComp = path.getLastPathComponent();

    if (pathComp instanceof DefaultMutableTreeNode) {
      Object userData = ((DefaultMutableTreeNode)pathComp).getUserObject();
      if (userData instanceof RuleOptionsPage) {
        return (RuleOptionsPage)userData;
      }
    }

    return null;
  }

  public void process() {
    componentCache = new Hashtable();
    // The selected row index is read before rebuilding and the same index is selected in the new
    // tree. Row 0 is used when nothing was selected.
    int[] selectedRows = optionsTree.getSelectionRows();
    rebuildTree();

    int rowToSelect = 0;
    if (selectedRows != null && selectedRows.length > 0) {
      rowToSelect = selectedRows[0];
    }

    optionsTree.setSelectionRow(rowToSelect);
    TreePath path = optionsTree.getSelectionPath();
    RuleOptionsPage co = null;

    if (path != null) {
      co = getOptionsFromPath(path);
    }

    if (co != null) {
      showOptions(co);
    }

    // With fewer than two pages, the tree pane weight drops to 0.01 so the page area takes almost
    // all the width.
    if (options == null || options.size() < 2) {
      splitPanel.setPaneWeight(0, (float).01);
    }

    Dimension size = getSize();
    Frame parent = (Frame)getParent();
    Rectangle rect = parent.getBounds();
    // Centres on the parent frame before fitting on screen. Example: a parent of 1000x800 at (0,0)
    // and a dialog of 800x685 give x=100 and y=57.
    rect.x += (rect.width - size.width) / 2;
    rect.width = size.width;
    rect.y += (rect.height - size.height) / 2;
    rect.height = size.height;

    NdUtil.fitRectangleInScreen(getToolkit(), rect, false);

    setLocation(rect.x, rect.y);
    show();
    parent.toFront();
    // The dialog is disposed as soon as show returns. That dispose also clears currentOptions.
    dispose();
  }

  public void dispose() {
    super.dispose();
    // Cleared so the next process() run does not skip showing a page that equals the last one
    // shown.
    currentOptions = null;
  }

  private void setDescription(String descr) {
    // A page without a description shows an empty label.
    if (descr == null) {
	  descr = "";
    }
    descriptionLabel.setText(descr);
  }

  private void setHelpBaseName(String helpName) {
    helpBaseName = helpName;
  }

  private void showOptionsComponent(Component c) {
    // Removes whatever page was shown. revalidate and repaint make the swap appear while the
    // dialog is visible.
    optionsHolder.removeAll();
    optionsHolder.add(c, BorderLayout.CENTER);
    optionsHolder.revalidate();
    optionsHolder.repaint();
  }

  protected void processWindowEvent(WindowEvent e) {
    // Closing only hides the window and is not passed to super. process() then disposes it.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      hide();
	} else if (e.getID() == WindowEvent.WINDOW_OPENED) {
	  optionsTree.requestFocus();
	  super.processWindowEvent(e);
	} else {
      super.processWindowEvent(e);
    }
  }
  
  /**
   * Does nothing when the same page is selected again. Otherwise it updates the label and help
   * name. The page's component comes from the cache, and getOptionsComponent is called at most
   * once per page per process() run.
   */
  private void showOptions(Object value) {
    RuleOptionsPage co = (RuleOptionsPage)value;

    if (co != currentOptions) {
      setDescription(co.getDescription());
      setHelpBaseName(co.getHelpBaseName());
      Component optionsComp = (Component) componentCache.get(co);
      if (optionsComp == null) {
        optionsComp = co.getOptionsComponent();
        componentCache.put(co, optionsComp);
      }
      showOptionsComponent(optionsComp);
      currentOptions = co;
    }
  }

  public void valueChanged(TreeSelectionEvent e) {
    RuleOptionsPage co = getOptionsFromPath(e.getPath());

    if (co != null) {
      showOptions(co);
    }
  }

  /**
   * The properties are cloned before validation, so changes the pages make in
   * onOptionsDialogValidated appear as differences against the live object in newProps. Every page
   * is validated even after one fails. The result is false if any page returns false.
   */
  public static boolean applyOptions(final NdAdvisorBuilderContext ctx, RuleOptionsPage[] options, 
         final Object source) {
    try {
      final NdDevProperties oldProps = (NdDevProperties)ctx.getProperties().clone();
      boolean result = true;

      for (int i = 0; i < options.length; i++) {
        if (!options[i].onOptionsDialogValidated()) {
          result = false;
        }
      }

      final NdDevProperties newProps = ctx.getProperties();
      // When invoke-later is enabled, notifications run later on the event thread. They go to five
      // channels, to each dependent context and then to the actions callback with the changed
      // names. Otherwise only the selection manager is notified, right away.
      if (ctx.getBuilderArgs().isInvokeLaterEnabled()) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            ctx.getSelectionManager().send(source, oldProps, newProps);
            ctx.getScoreModel().send(source, oldProps, newProps);
            ctx.getTableManager().send(source, oldProps, newProps);
            ctx.getDecTreeEvents().send(source, oldProps, newProps);
            ctx.getDecGraphEvents().send(source, oldProps, newProps);

            // Dependants are looked up through ctx, the context whose options changed.
            NdAdvisorBuilderContext[] dependants = ctx.getAdvisorManager()
                .getDependentContexts(ctx);

            for (int i = 0; i < dependants.length; i++) {
                propagateChanges(dependants[i], source, oldProps, newProps);
            }

            ctx.getBuilderIntegration().getActionsCallback()
                .handlePreferenceChange(getChangedPropertyNames(oldProps, newProps));
          }
        });
      } else {
        ctx.getSelectionManager().send(source, oldProps, newProps);
      }

      return result;
    } catch (final Exception e) {
      if (ctx.getBuilderArgs().isInvokeLaterEnabled()) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            ctx.getQueryManager().showException(e);
          }
        });
      } else {
        ctx.getQueryManager().showException(e);
      }
      return false;
    }
  }

  /**
   * Sends the same five notifications, in the same order, that the deferred block sends for the
   * originating context.
   */
  static void propagateChanges(NdAdvisorBuilderContext context, Object source, 
        NdDevProperties oldProps, NdDevProperties newProps) {
    context.getSelectionManager().send(source, oldProps, newProps);
    context.getScoreModel().send(source, oldProps, newProps);
    context.getTableManager().send(source, oldProps, newProps);
    context.getDecTreeEvents().send(source, oldProps, newProps);
    context.getDecGraphEvents().send(source, oldProps, newProps);
  }

  /**
   * Copies the list into a fixed array before applying, under this dialog's lock.
   */
  private synchronized boolean apply() {
    RuleOptionsPage[] array = new RuleOptionsPage[options.size()];
    options.copyInto(array);
    return applyOptions(getBuilderContext(), array, this);
  }

  public void actionPerformed(ActionEvent ae) {
    Component src = (Component)ae.getSource();

    if (src == okButton) {
      // The dialog hides only when applying succeeds, so a failed validation keeps it open.
      if (apply()) {
		hide();
      }
      okPressed = true;
    } else if (src == helpButton) {
      updateSize();
      showHelp();
    } else {
      // Any source other than OK or Help, such as Cancel, just hides the dialog without applying.
      hide();
    }
  }

  public void toFront() {
    if (NdUtil.getToolkitType() != 1) {
      super.toFront();
    }
  }

  public JButton getOkButton() {
    return okButton;
  }

  public boolean isOkPressed() {
    return okPressed;
  }
  
  public void showHelp() {
    openHelpContents();
  }

  protected void openHelpContents() {
    // Uses the help name of the page shown last. It is null if no page has been shown.
    getBuilderContext().getHelpLauncher().displayHelp(helpBaseName, 
        "oembranding.builderHelpContentsURL");
  }

  /**
   * Returns each changed, removed or added key once. Example: old {a=1, b=2, d=5} and new {a=1,
   * b=3, c=4} give b and d from the first loop and c from the second.
   */
  protected static Vector getChangedPropertyNames(NdDevProperties oldProps, NdDevProperties newProps) {
       Vector result = new Vector();

    Enumeration oldKeys = oldProps.getProperties().keys();

    while (oldKeys.hasMoreElements()) {
      String key = (String)(oldKeys.nextElement());
      String oldValue = oldProps.getProperty(key);
      String newValue = newProps.getProperty(key);
	  // Catches keys whose value changed or that were dropped from the new set.
	  if ((newValue != null && !newValue.equals(oldValue)) || (newValue == null && oldValue != null)) {
        result.addElement(key);
      }
    }

    Enumeration newKeys = newProps.getProperties().keys();

    while (newKeys.hasMoreElements()) {
      String newKey = (String)newKeys.nextElement();
      // Catches keys present only in the new set. Keys found by the first loop exist in the old
      // set, so nothing is added twice.
      if (oldProps.getProperty(newKey) == null) {
        result.addElement(newKey);
      }
    }

    return result;
  }

  private void setCurrentContext(NdAdvisorBuilderContext ctx) {
    currentContext = ctx;
  }

  public static NdAdvisorBuilderContext getCurrentContext() {
    return currentContext;
  }

  /**
   * Same as addOptions.
   */
  public void addOptionsItem(RuleOptionsPage co) {
    addOptions(co);
  }
}
