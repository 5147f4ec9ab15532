/*
 * Builds a modal dialog with an optional icon and read-only message, a user panel and a row of
 * buttons stored by their button id, then shows it and returns the id of the button that closed
 * it. Subclasses add buttons and components after construction, then call showDialog2 or one of
 * its aliases. That call sizes all buttons alike, centers the dialog on its owner frame and blocks
 * until the dialog is hidden. Clicks reach actionPerformed, which maps the clicked button back to
 * its id and either calls onHelp or closes through requestClose; closing the window uses
 * getClosingId instead. The result field is the state these paths write and showDialog2 returns.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.ui.dialogs.NdDialogIcons;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdBaseObject;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Subclasses must supply getClosingId and may override allowResize, which the constructor reads to
 * choose between a fixed-size and a resizable layout.
 */
public abstract class AbstractButtonDialog extends JDialog implements ActionListener
{

  // data members

  private int result;

  private JLabel iconLabel;

  /**
   * Buttons indexed by their id, so a button's index equals its type; ids never added hold null.
   */
  private NdArray buttons;

  private JPanel buttonPanel;

  private JPanel helpButtonPanel;

  private JPanel userPanel;

  /**
   * Largest preferred width and height seen among the non-help buttons so far; showDialog2 applies
   * it to every stored button.
   */
  private Dimension buttonSize;

  private JPanel mainPanel;

  /**
   * Copied into messageArea by showDialog2; null leaves the area's text untouched.
   */
  private String message;

  private JTextArea messageArea;

  private JPanel messagePanel;


  /**
   * These ids double as indices into buttons and as the values showDialog2 returns; clicking
   * HELP_BUTTON does not close the dialog.
   */
  public static final int OK_BUTTON = 0;
  public static final int CANCEL_BUTTON = 1;
  public static final int YES_BUTTON = 2;
  public static final int NO_BUTTON = 3;
  public static final int CLOSE_BUTTON = 4;
  public static final int HELP_BUTTON = 5;
  public static final int ADD_BUTTON = 6;
  public static final int REMOVE_BUTTON = 7;

  private static final int TEXT_COLUMNS = 40;
  /**
   * Cap in pixels on the preferred height of the message scroll pane; taller text scrolls.
   */
  private static final int MAX_MESSAGE_HEIGHT = 200;
  /**
   * Top and bottom padding of the main panel; left and right padding is twice this, 24 pixels.
   */
  private static final int BORDER_PADDING = 12;//pixels

  // shows a border around the scroll pane only while the vertical scroll bar is visible
  class ScrollBorderListener extends ComponentAdapter
  {
    JScrollPane scrollPane;

    ScrollBorderListener(JScrollPane scrollPane)
    {
      this.scrollPane = scrollPane;
    }

    public void componentHidden(ComponentEvent e)
    {
      scrollPane.setBorder(null);
    }

    public void componentShown(ComponentEvent e)
    {
      scrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
    }

  }

  // factory method for loading common strings
  public static String getButtonLabel(int buttonId)
  {
    String label = null;
    // Ids outside 0 to 7 fall through to default and return null.
    switch (buttonId)
    {
      case OK_BUTTON:
        label = NdStrings.getString("OK");
        break;
      case CLOSE_BUTTON:
        label = NdStrings.getString("Close");
        break;
      case CANCEL_BUTTON:
        label = NdStrings.getString("Cancel");
         break;
      case YES_BUTTON:
        label = NdStrings.getString("Yes");
		break;
      case NO_BUTTON:
        label = NdStrings.getString("No");
		break;
      case HELP_BUTTON:
        label = NdStrings.getString("Help");
		break;
      case ADD_BUTTON:
        label = NdStrings.getString("Add");
		break;
      case REMOVE_BUTTON:
        label = NdStrings.getString("Remove");
		break;
      default:
    }
    return label;
  }

  // factory method to show text for standard buttons
  public static String getOkLabel()
  {
    return getButtonLabel(OK_BUTTON);
  }

  public static String getCancelLabel()
  {
    return getButtonLabel(CANCEL_BUTTON);
  }
  
  public static String getYesLabel()
  {
    return getButtonLabel(YES_BUTTON);
  }

  public static String getNoLabel()
  {
    return getButtonLabel(NO_BUTTON);
  }
  
  public static String getAddLabel()
  {
    return getButtonLabel(ADD_BUTTON);
  }

  public static String getRemoveLabel()
  {
    return getButtonLabel(REMOVE_BUTTON);
  }

  public static String getPaddedOkLabel(int paddingChars)
  {
    return NdUtil.padLabelWithSpaces(getOkLabel(), paddingChars);
  }

  protected int getDefaultId()
  {
    return -1;
  }

  protected int getCancelId()
  {
    return -1;
  }

  /**
   * Read by the constructor and by showDialog2; when true the message panel fills the center and
   * no user panel is added, so the add...Component methods throw.
   */
  protected boolean allowResize()
  {
    return false;
  }

  /**
   * Requires the owner to be a Frame. Example: owner at (100, 50) sized 800 by 600 and dialog 400
   * by 200 gives x = 100 + 200 = 300, y = 50 + 200 = 250, width 400, height 200.
   */
  protected Rectangle centeredBounds()
  {
    Dimension size = getSize();
    Rectangle parentBounds = ((Frame) getParent()).getBounds();
    parentBounds.x += (parentBounds.width - size.width) / 2;
    parentBounds.width = size.width;
    parentBounds.y += (parentBounds.height - size.height) / 2;
    parentBounds.height = size.height;
    return parentBounds;
  }

  /** Shows the dialog and returns the id of the button that closed it (see showDialog2). */
  public int showDialog()
  {
    return showDialog2();
  }

  public int showModal()
  {
    return showDialog2();
  }

  public int showAndWait()
  {
    return showDialog2();
  }

  /**
   * Shows the dialog (should be called after the dialog has been built).
   * The dialog is disposed afterwards unless it was closed by the help button.
   *
   *@return result One of the button ID's, such as OK_BUTTON.
   */
  public int showDialog2()
  {
    // Gives every stored button, including a help button, the common buttonSize so the row is
    // uniform; null gaps are skipped.
    for (int i = 0; i < buttons.count(); i++)
      {
	JComponent button = (JComponent) buttons.get(i);
        if (button != null)
        {
          button.setPreferredSize(buttonSize);
        }
      }

    //message area's size depends on the text added to the dialog
      if (message != null)
      {
        // The panel is shown when there is message text or an icon and hidden otherwise, so an
        // icon constructor whose icon failed to load ends with the panel hidden if there is no
        // message.
        messageArea.setText(message);
        messagePanel.setVisible(true);
      }
      else
	if (iconLabel.getIcon() != null)
          messagePanel.setVisible(true);
        else
          messagePanel.setVisible(false);

      pack();
      // Queued before show; since show on this modal dialog blocks while events keep being
      // dispatched, the resize to the preferred size runs once the dialog is up, after the layout
      // pack produced.
      SwingUtilities.invokeLater(new Runnable(){
        public void run()
	{
          setSize(getPreferredSize());
          validate();
        }
      });
    setResizable(allowResize());

      // Centered on the owner, then adjusted by NdUtil.fitRectangleInScreen before placing.
      Rectangle bounds = centeredBounds();
      NdUtil.fitRectangleInScreen(getToolkit(), bounds, true);
      setLocation(bounds.x, bounds.y);

      // Blocks until the dialog is hidden by requestClose or the window-closing handler, each of
      // which sets result first.
      show();
      ((Frame) getParent()).toFront();
      // A dialog whose result is HELP_BUTTON is left undisposed; every other result disposes it.
      if (result != HELP_BUTTON)
        dispose();
      return result;
  }

  /**
   * Closes only if confirmClosing agrees; otherwise the dialog stays open and result is unchanged
   * here.
   */
  public void requestClose(int closeResult)
  {
    if (confirmClosing(closeResult))
      {
	result = closeResult;
	hide();
      }
  }

  //override to return false to prevent closing
  protected boolean confirmClosing(int closeResult)
  {
    return true;
  }

  /**
   * Result used when the user closes the window instead of pressing a button; that path does not
   * consult confirmClosing.
   */
  protected abstract int getClosingId();


  // action listeners
  //default event handler for the dialog's buttons
  public void actionPerformed(ActionEvent evt)
  {
    // The loop leaves result at the index of the clicked button, which is its id because buttons
    // are stored by id; a source not in the list leaves result equal to buttons.count(). Example:
    // clicking the NO button stored at index 3 gives result 3, even if confirmClosing later
    // refuses.
    JButton source = (JButton) evt.getSource();
    for (result = 0; result < buttons.count() && source != buttons.get(result); result++)
      ;

    // Help does not close the dialog; it only calls onHelp, which does nothing unless overridden.
    if( result == HELP_BUTTON )
      onHelp();
    else
	requestClose(result);
  }

  public void onHelp()
  {}

  //handle the window closing event
  protected void processWindowEvent(WindowEvent e)
  {
    switch (e.getID())
    {
      case WindowEvent.WINDOW_CLOSING:
        // Setting the result and hiding ends the blocking show in showDialog2; the event is still
        // passed on afterwards.
        result = getClosingId();
        hide();
        break;
      default:
    }
    super.processWindowEvent(e);
  }

  // buttons

  /**
   *@param type The button ID, such as OK_BUTTON.
   *@param label The button label. If type is HELP_BUTTON, this also appears as an icon tooltip.
   */
  public void addButton(int type, String label)
  {
    // Every button reports to this dialog's actionPerformed.
    JButton button = new JButton();
    button.addActionListener(this);
    button.setDefaultCapable(true);
    // The help button is icon-only, fixed at its own preferred size and placed in the separate
    // help panel; it does not grow buttonSize.
    if (type == HELP_BUTTON)
    {
      Image helpImage = NdDevImage.getImage("ContextHelp");

      ImageIcon helpIcon = new ImageIcon(helpImage);
      button.setIcon(helpIcon);
      button.setToolTipText(label);
      Dimension dim = button.getPreferredSize();
      button.setMaximumSize(dim);
      button.setMinimumSize(dim);
      helpButtonPanel.add(button);
    }
    else
    {
      button.setText(label);
      buttonPanel.add(button);
      // Preferred size is read after setText, so buttonSize grows to fit the widest and tallest
      // label.
      Dimension dim = button.getPreferredSize();
      if (dim.width > buttonSize.width)
        buttonSize.width = dim.width;
      if (dim.height > buttonSize.height)
        buttonSize.height = dim.height;
    }

    // Pads with nulls so the button lands at index type. Example: adding NO_BUTTON (3) to an empty
    // list appends three nulls, then the button at index 3. Adding an id already present replaces
    // the stored button, while the earlier one stays in its panel.
    if (type >= buttons.count()) {
      for (int i = buttons.count(); i < type; i++)
	buttons.add(null);
      buttons.add(button);
    }
    else
      buttons.set(type, button);

    // Only the OK button becomes the root pane's default button, which Enter activates.
    if (type == OK_BUTTON)
      getRootPane().setDefaultButton(button);
  }

  public JButton getButton(int buttonTag)
  {
    // Returns null for an id that sits in a padded gap.
    return (JButton)buttons.get(buttonTag);
  }

  public JPanel getMainPanel()
  {
    return mainPanel;
  }

  /**
   * Lets callers widen the common size applied in showDialog2; it never shrinks it.
   */
  public void growButtonSize(Dimension dim)
  {
    if (dim.width > buttonSize.width)
      buttonSize.width = dim.width;
    if (dim.height > buttonSize.height)
      buttonSize.height = dim.height;
  }

  public void addCenterComponent(Component component)
  {
    // Resizable dialogs never add userPanel to mainPanel, so components are refused.
    if (allowResize())
      throw NdBaseObject.internalError("Can't add a user component to a resizable dialog!");
    userPanel.add(component, BorderLayout.CENTER);
  }

  public void addWestComponent(Component component)
  {
    if (allowResize())
      throw NdBaseObject.internalError("Can't add a user component to a resizable dialog!");
    userPanel.add(component, BorderLayout.WEST);
  }

  public void addSouthComponent(Component component)
  {
    if (allowResize())
      throw NdBaseObject.internalError("Can't add a user component to a resizable dialog!");
    userPanel.add(component, BorderLayout.SOUTH);
  }

  /**
   *@param type The button ID, such as OK_BUTTON.
   */
  public void addStandardButton(int type)
  {
    // An unknown id gets a null label from getButtonLabel.
    addButton(type, getButtonLabel(type));
  }

  /**
   *@return The text currently inside the message area.
   */
  public String getMessageText()
  {
    // Reads the area, not the message field, so before showDialog2 copies the message in, this
    // returns whatever the area currently holds.
    return messageArea.getText();
  }

  /**
   * Only stored; the text reaches the area when showDialog2 runs.
   */
  public void setMessage(String label)
  {
    message = label;
  }

  /** The callers' name for setMessage. */
  public void setMessageText(String label)
  {
    setMessage(label);
  }

// for a stand-alone message only plus no buttons
  public AbstractButtonDialog(Frame owner,String msg)
  {
    this(owner, msg, false);
  }

  /**
   * The dialog is modal and takes the owner's title; msg becomes the message text.
   */
  public AbstractButtonDialog(Frame owner,String msg, boolean lineWrap)
  {
    super(owner, owner.getTitle(), true);

    // getDialogName is called during construction, so an override must not rely on subclass fields
    // being set.
    if (getDialogName() != null)
    {
      setName(getDialogName());
    }
    // needed so that processWindowEvent receives the closing event
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // data members
    message = msg;

// set the background
    setBackground(RuleResourceBase.controlColor);
    setFont(NdDevFont.getFonts().getDefaultFont());

// create the message panel

    messagePanel = new JPanel(new BorderLayout(5, 5));

    messageArea = new JTextArea();
    // Forty columns set the preferred width of the message; word wrapping applies only when
    // lineWrap is true.
    messageArea.setColumns(TEXT_COLUMNS);
    messageArea.setLineWrap(lineWrap);
    messageArea.setWrapStyleWord(true);
    // Read-only and painted in the dialog's background, so it reads like a label.
    messageArea.setBackground(this.getBackground());
    messageArea.setFont(NdDevFont.getFonts().getDefaultFont());
    messageArea.setEditable(false);

    JScrollPane scrollPane = new JScrollPane(messageArea) {

      // Caps the preferred height; text needing 350 pixels is shown 200 pixels tall with a
      // vertical scroll bar.
      public Dimension getPreferredSize()
      {
        Dimension dim = super.getPreferredSize();
        if (dim.height > MAX_MESSAGE_HEIGHT)
          dim.height = MAX_MESSAGE_HEIGHT;
        return dim;
      }
    };
    scrollPane.setBorder(BorderFactory.createLineBorder(Color.gray));
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       scrollPane.getVerticalScrollBar().setBorder(BorderFactory.createLineBorder(Color.gray));
       // Swaps the scroll pane's gray border for a black one whenever the vertical scroll bar is
       // shown, and removes it when the bar is hidden.
       scrollPane.getVerticalScrollBar().addComponentListener(new ScrollBorderListener(scrollPane));
    messagePanel.add(scrollPane, BorderLayout.CENTER);

    iconLabel = new JLabel();
    iconLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    messagePanel.add(iconLabel, BorderLayout.WEST);

// create the button panel

    buttons = new NdArray();

    JPanel eastPanel = new JPanel(new BorderLayout(5, 0));

    // Starts at zero so the first non-help button sets it.
    buttonSize = new Dimension(0, 0);

    buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));//gap of 5 pixels in between

// for context-sensitive help icon

    helpButtonPanel = new JPanel();
    BoxLayout boxlayout = new BoxLayout(helpButtonPanel, BoxLayout.X_AXIS);
    helpButtonPanel.setLayout(boxlayout);

    // The help icon sits on the left and the other buttons are centered beside it.
    eastPanel.add(buttonPanel, BorderLayout.CENTER);//This will have the buttons that are NOT HELP_BUTTONs
    eastPanel.add(helpButtonPanel, BorderLayout.WEST);

// finally, put everything together

    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout(5, 5));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(
      BORDER_PADDING, 2 * BORDER_PADDING, BORDER_PADDING, 2 * BORDER_PADDING));

    userPanel = new JPanel(new BorderLayout(3, 3));

    // Resizable: the message fills the center and stretches; fixed: message on top with the user
    // panel below it.
    if (allowResize())
    {
      mainPanel.add(messagePanel, BorderLayout.CENTER);
    }
    else
    {
      mainPanel.add(messagePanel, BorderLayout.NORTH);
    mainPanel.add(userPanel, BorderLayout.CENTER);
    }

  mainPanel.add(eastPanel, BorderLayout.SOUTH);

    if (allowResize())
    {
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(mainPanel, BorderLayout.CENTER);
    }
    else
    {
      // FlowLayout keeps mainPanel at its preferred size in a fixed dialog, while the BorderLayout
      // above lets it stretch in a resizable one.
      getContentPane().setLayout(new FlowLayout());
      getContentPane().add(mainPanel);
  }

// handle binding of default keys

	NdUtil.addDefaultKeyBindings(this);
}
  /**
   * When overridden to return non-null, the constructor uses it as the component name.
   */
  protected String getDialogName()
  {
    return null;
  }

  public AbstractButtonDialog(Frame owner,String title, Image icon)
  {
	  this(owner, title, icon, true);
  }
  
  public AbstractButtonDialog(Frame owner,String title, Image icon, boolean lineWrap)
  {
    // The second argument becomes the message text, not the window title, which comes from the
    // owner.
    this(owner, title, lineWrap);
    // Forced visible here; showDialog2 recomputes visibility from the message and icon anyway.
    iconLabel.setIcon(new ImageIcon(icon));
    messagePanel.setVisible(true);
  }

  public AbstractButtonDialog(Frame owner,String title, int iconId)
  {
	  this(owner, title, iconId, true);
  }
  
  public AbstractButtonDialog(Frame owner,String title, int iconId, boolean lineWrap)
  {
    this(owner, title, lineWrap);
    // -1 means no icon; an id that makes NdDialogIcons throw IllegalArgumentException, or yields
    // null, leaves the label empty while the panel is still shown.
    if (iconId != -1)
    {
      Image icon = null;
      try
      {
        icon = NdDialogIcons.getIcon(this, iconId);
      }
      catch (IllegalArgumentException e)
      {}
      if (icon != null)
        iconLabel.setIcon(new ImageIcon(icon));
      messagePanel.setVisible(true);
    }
   }

}
