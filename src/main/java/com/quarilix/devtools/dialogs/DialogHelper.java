/*
 * Adds a help button and a side help panel to a dialog. createHelpButton builds a nearly square
 * toolbar button. The constructor walks the owner chain once to find an IdeIntegrationHost, and
 * onHelp asks that host's advisor context to show help for this helper. setHelpComponent swaps the
 * dialog's content pane between its original pane and a horizontal split pane. The split pane's
 * left side wraps the original pane and its right side is the help component, and the dialog is
 * widened or narrowed to match. apply enforces the host's minimum content size on the dialog.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.ide.integration.NdIdeHelpComponentParent;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.ide.integration.IdeIntegrationHost;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.WindowHook;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * Helper class that integrates a help button and a help panel into a dialog.
 */
public class DialogHelper implements NdIdeHelpComponentParent, DialogCallback {
  /**
   * Source of the dialog and its sizes: either a caller-supplied DialogContent or a JDialogHost
   * wrapper.
   */
  private final DialogContent host;
  /**
   * Resolved once in the constructor. It is null when no host is found in the component chain, and
   * then onHelp does nothing and getIntegrationContext returns null.
   */
  private final IdeIntegrationHost ideHost;
  private Component helpComponent;
  /**
   * The dialog's content pane as it was before the split pane was installed. It is set only when
   * help is first shown and is put back when help is removed.
   */
  private Container originalContentPane;
  
  /**
   * Toolbar subclass that keeps a reference to its single button so callers can attach listeners
   * to it.
   */
  public static final class NdDialogHelpButtonContainer extends JToolBar {
    private final JButton helpButton;

    NdDialogHelpButtonContainer(JButton btn) {
      super();
      helpButton = btn;
    }

    public JButton getHelpButton() {
      return helpButton;
    }
  }

  /**
   * Creates a help toolbar button that can be added to a dialog's UI.<p>
   * The component returned contains a single toolbar button with an appropriate image.
   * @return a new instance of {@link JToolBar} containing the help button
   */
  public static NdDialogHelpButtonContainer createHelpButton() {
    String imageName;

    // the icon depends on whether we are running inside Eclipse
    if (NdSystemProperties.isRunningInEclipse()) {
      imageName = "Help_large_eclipse";
    } else {
      imageName = "ContextHelp";
    }

    // the button has an icon and no label.
    final JButton helpButton = new JButton(new ImageIcon(NdDevImage.getImage(imageName)));

    helpButton.setFocusPainted(false);

    // create the toolbar and place the button into it.
    final NdDialogHelpButtonContainer buttonContainer = new NdDialogHelpButtonContainer(helpButton);
    buttonContainer.add(helpButton);

    NdUtil.getJava5UISupport().setRollover(buttonContainer, true);
    // Keeps the toolbar from being dragged out of the dialog.
    buttonContainer.setFloatable(false);

    // set the button's tooltip
    helpButton.setToolTipText(NdStrings.getString("Help"));

    // make the button almost square
    final Dimension buttonSize = helpButton.getPreferredSize();
    // Widens the button to its preferred height plus 4 pixels, so a 24-pixel-high button becomes
    // 28 by 24.
    buttonSize.width = 4 + buttonSize.height;
    helpButton.setPreferredSize(buttonSize);

    return buttonContainer;
  }

  private static IdeIntegrationHost findIdeHost(Component comp) {
    IdeIntegrationHost result = null;

    Component current = comp;

    // Walks up the parent chain from comp. Each Window is first passed through WindowHook, and the
    // returned component is what gets checked and climbed from. The first IdeIntegrationHost found
    // wins, and the result is null if the top is reached without one.
    while (current != null) {
      if (current instanceof Window) {
        current = WindowHook.getInstance().prepareWindow((Window) current);
      }

      if (current instanceof IdeIntegrationHost) {
        result = (IdeIntegrationHost) current;
        break;
      }

      current = current.getParent();
    }

    return result;
  }

  private static final class JDialogHost implements DialogContent {
    private final JDialog dialog;

    JDialogHost(JDialog theDialog) {
      dialog = theDialog;
    }

    public Dimension getContentSize() {
      // Minimum content size. HelpContentPanel reports the original content pane's minimum, which
      // limits how far the divider can squeeze the content.
      return dialog.getContentPane().getMinimumSize();
    }

    public JDialog getDialog() {
      return dialog;
    }

    /**
     * Returns the dialog's parent rather than the dialog itself, so the IDE host search starts
     * from the owner.
     */
    public Component getComponent() {
      return dialog.getParent();
    }
  }

  protected DialogHelper(JDialog dialog) {
    this(new JDialogHost(dialog));
  }

  /**
   * Constructs a <code>DialogHelper</code> for the given <code>DialogContent</code> instance.
   * @param dialogContent The <code>DialogContent</code> instance to manage with this helper.
   */
  public DialogHelper(DialogContent dialogContent) {
    super();

    host = dialogContent;

    // Runs only here, so a host that enters the chain later is not picked up.
    ideHost = findIdeHost(dialogContent.getComponent());
  }

  private NdAdvisorIdeContext getAdvisorContext() {
    NdAdvisorIdeContext result = null;

    final IdeIntegrationHost integrationHost = ideHost;

    if (integrationHost != null) {
      result = integrationHost.getAdvisorIdeContext();
    }

    return result;
  }

  /** Makes the host dialog at least as large as its minimum size. */
  public void apply() {
    JDialog dialog = host.getDialog();
    Dimension min = getHostMinimumSize();
    // Does nothing when there is no dialog or no minimum size.
    if (dialog != null && min != null) {
      dialog.setMinimumSize(min);
      Dimension size = dialog.getSize();
      // Grows each dimension on its own and never shrinks: a 300x200 dialog with a 400x150 minimum
      // becomes 400x200.
      dialog.setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
    }
  }

  /**
   * Override point for a different minimum; apply reads it through this method.
   */
  protected Dimension getHostMinimumSize() {
    return host.getContentSize();
  }

  private final class HelpSplitPane extends JSplitPane {
    public HelpSplitPane() {
      super(JSplitPane.HORIZONTAL_SPLIT, false);
    }
  }

  /**
   * Left side of the split pane. It holds originalContentPane and reports that pane's sizes, so
   * the split pane lays out the left side the way the old content asks.
   */
  private final class HelpContentPanel extends Panel {

    HelpContentPanel() {
      super();

      setLayout(new BorderLayout());
      add(originalContentPane, BorderLayout.CENTER);
    }

    public Dimension getPreferredSize() {
      return originalContentPane.getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return originalContentPane.getMinimumSize();
    }
  }

  // DialogCallback implementation
  public void onHelp() {
    // Help is shown only when an IDE advisor context is available; otherwise the call is ignored.
    final NdAdvisorIdeContext advisorCtx = getAdvisorContext();
    if (advisorCtx != null) {
      advisorCtx.getHelpManager().showHelp(this);
    }
  }

  public void setHelpComponent(Component component) {
    // Locks on this helper so that concurrent calls cannot interleave the check of the active pane
    // with the pane swap.
    synchronized (this) {
      helpComponent = component;

      final JDialog dialog = host.getDialog();
      final Container activeContentPane = dialog.getContentPane();

      // An active HelpSplitPane means help is already shown; anything else means the original pane
      // is active.
      if (activeContentPane instanceof HelpSplitPane) {
        if (component == null) {
          final Dimension dialogSize = dialog.getSize();
          // Removing help puts back the saved pane, then narrows the dialog by the divider plus
          // the help panel's current width. An 800-wide dialog with a 5-pixel divider and a
          // 300-wide help panel shrinks to 495.
          dialog.setContentPane(originalContentPane);
          final HelpSplitPane ksp = (HelpSplitPane) activeContentPane;
          dialog.setSize(dialogSize.width - ksp.getDividerSize() - ksp.getRightComponent().getSize().width,
                         dialogSize.height);
        } else {
          // Replacing the help component keeps the old divider location: it is saved here and set
          // again after the swap, so the left side keeps its width.
          final int location = ((HelpSplitPane) activeContentPane).getDividerLocation();
          ((HelpSplitPane) activeContentPane).setRightComponent(component);
          ((HelpSplitPane) activeContentPane).setDividerLocation(location);
        }
      } else {
        // When no help is shown and the component is null, nothing changes.
        if (component != null) {
          // Made resizable so the user can adjust the wider dialog; removing help does not reset
          // this.
          if (!dialog.isResizable()) {
            dialog.setResizable(true);
          }

          // Saved before the split pane replaces it, both to wrap it in the left panel and to
          // restore it later.
          originalContentPane = activeContentPane;
          final Dimension contentPaneSize = originalContentPane.getSize();
          final Dimension dialogSize = dialog.getSize();
          final HelpContentPanel leftPart = new HelpContentPanel();
          final HelpSplitPane splitPane = new HelpSplitPane();

          // The divider starts at the old content width, so the original content keeps its size.
          splitPane.setDividerLocation(contentPaneSize.width);
          splitPane.setLeftComponent(leftPart);
          splitPane.setRightComponent(component);

          dialog.setContentPane(splitPane);

          final Dimension preferredHelpCompSize = helpComponent.getPreferredSize();

          final Dimension preferredHelpCompPaneSize =
                  new Dimension(contentPaneSize.width + preferredHelpCompSize.width + splitPane.getDividerSize(),
                                contentPaneSize.height);

          splitPane.setPreferredSize(preferredHelpCompPaneSize);
          // The dialog widens by the help component's preferred width plus the divider. With
          // 400-wide content, a 420-wide dialog, a 300-wide help component and a 5-pixel divider,
          // the split pane wants 705 and the dialog becomes 725 wide; height is unchanged.
          dialog.setSize(dialogSize.width + preferredHelpCompPaneSize.width - contentPaneSize.width,
                         dialogSize.height);
        }
      }
    }
  }

  public NdIdeIntegrationContext getIntegrationContext() {
    NdIdeIntegrationContext result = null;

    final IdeIntegrationHost integrationHost = ideHost;

    if (integrationHost != null) {
      result = integrationHost.getIntegrationContext();
    }

    return result;
  }
}
