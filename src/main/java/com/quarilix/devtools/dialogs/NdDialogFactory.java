package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.ide.integration.IdeFrame;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * Utility to help display one-line modal messages using a common look and feel.
 */
public class NdDialogFactory
    extends JOptionPane
    implements MessageSink {

  /**
   * The string that represents the Yes option dynamically loaded from a
   * properties file.
   */
  public static final String ND_YES_OPTION = NdStrings.getString("Yes");

  /**
   * The string that represents the No option dynamically loaded from a
   * properties file.
   */
  public static final String ND_NO_OPTION = NdStrings.getString("No");

  /**
   * The string that represents the Cancel option dynamically loaded from a
   * properties file.
   */
  public static final String ND_CANCEL_OPTION = NdStrings.getString("Cancel");

  /**
   * The string that represents the OK option dynamically loaded from a
   * properties file.
   */
  public static final String ND_OK_OPTION = NdStrings.getString("OK");

  /**
   * The string that appears on the yes-to-all option dynamically loaded from a
   * properties file.
   */
  public static final String ND_YESALL_OPTION = NdStrings.getString(
      "YesToAll");

  /**
   * The string that appears on the no-to-all option dynamically loaded from a
   * properties file.
   */
  public static final String ND_NOALL_OPTION = NdStrings.getString("NoToAll");

  /**
   * The string that appears on the Close option dynamically loaded from a
   * properties file.
   */
  public static final String ND_CLOSE_OPTION = NdStrings.getString("Close");

  /**
   * The string that represents the save option dynamically loaded from a
   * properties file.
   */
  public static final String ND_SAVE_OPTION = NdStrings.getString("Save");

  /**
   * A new yes-to-all option.
   */
  public static final int YESALL_OPTION = 3;

  /**
   * A new no-to-all option.
   */
  public static final int NOALL_OPTION = 4;

  /**
   * Array for OK options.
   */
  public static final String[] ND_OK_OPTIONS = {ND_OK_OPTION};

  /**
   * Array for Close options.
   */
  public static final String[] ND_CLOSE_OPTIONS = {ND_CLOSE_OPTION};

  /**
   * Array for Yes/No options.
   */
  public static final String[] ND_YES_NO_OPTIONS = {ND_YES_OPTION, ND_NO_OPTION};

  /**
   * Array for Yes/No/Cancel options.
   */
  public static final String[] ND_YES_NO_CANCEL_OPTIONS = {ND_YES_OPTION,
      ND_NO_OPTION, ND_CANCEL_OPTION};

  /**
   * Array for OK/Cancel options.
   */
  public static final String[] ND_OK_CANCEL_OPTIONS = {ND_OK_OPTION,
      ND_CANCEL_OPTION};

  /**
   * Array for Save/Cancel options.
   */
  public static final String[] ND_SAVE_CANCEL_OPTIONS = {ND_SAVE_OPTION,
      ND_CANCEL_OPTION};

  /**
   * Array for yes-to-all/no-to-all options.
   */
  public static final String[] ND_YES_NO_ALL_OPTIONS = {ND_YES_OPTION,
      ND_YESALL_OPTION, ND_NO_OPTION, ND_NOALL_OPTION};

  /**
   * The default title of the dialog.
   */
  private String defaultTitle = "";

  /**
   * Font for JTextAreas in message dialogs.
   */
  private Font messageFont = null;

  /**
   * The cutoff for non-wrapped one-line message dialogs. Length is in number of
   * characters.
   */
  private static final int MAX_SHORT_MESSAGE_LENGTH = 110;

  /**
   * The default number of columns when wrapping text. Note that column width is
   * also affected by word breaks so that words are not split across lines, thus
   * the total width of the message will not be exactly this number.
   */
  private static final int WRAP_COLUMNS = 60;

  /**
   * The maximum number of rows for wrapped long message dialogs.
   */
  private static final int MAX_WRAP_ROWS = 20;

  /**
   * Whether we are trying to handle a focus lost event.
   */
  private boolean handlingFocusLost;

  /**
   * Creates a dialog factory.
   *
   * @param defaultTitle The default title to use on dialogs that do not get one.
   * @param messageFont The font to be used for the message; a default dialog
   * font is used when null.
   */
  public NdDialogFactory(final String defaultTitle, final Font messageFont) {
    this.defaultTitle = defaultTitle;
    if (messageFont != null) {
      this.messageFont = messageFont;
    }
    else {
      // "dialog-12" decodes to the logical dialog font, plain style, 12 point.
      this.messageFont = Font.decode("dialog-12");
    }
  }

  /**
   * Sets whether we are currently trying to handle a focus lost event.
   *
   * @param handling true if we are trying to handle a focus lost event.
   */
  public void setHandlingFocusLost(final boolean handling) {
    handlingFocusLost = handling;
  }

  /**
   * A convenience routine for displaying a message that opens an information
   * dialog with default title.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   */
  public void showInformationDialog(final Component parent,
      final String msg) {
    displayMessageDialog(parent, msg, defaultTitle,
        JOptionPane.INFORMATION_MESSAGE, false);
  }

  /**
   * A convenience routine for displaying a message that opens an information
   * dialog with alternative title.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param title The dialog title.
   */
  public void showInformationDialog(final Component parent,
      final String msg, final String title) {
    displayMessageDialog(parent, msg, title,
        JOptionPane.INFORMATION_MESSAGE, false);
  }

  /**
   * Shows a Java component in a dialog.
   *
   * @param parent The AWT parent component.
   * @param msgComponent Component to display.
   */
  public void showInformationDialog(Component parent, Component msgComponent) {
    displayMessageDialog(parent, msgComponent, defaultTitle,
        JOptionPane.INFORMATION_MESSAGE, false);
  }

  /**
   * A convenience routine for showing a message dialog that will wrap lines of
   * text.
   *
   * @param ndParent The AWT parent component.
   * @param msg Message text to display.
   */
  public void showResizableInformationDialog(Component ndParent,
      String msg) {
    displayMessageDialog(ndParent, msg, defaultTitle,
        JOptionPane.INFORMATION_MESSAGE, true);
  }

  /**
   * A convenience routine for displaying a message that opens a warning dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   */
  public void showWarningDialog(final Component parent, final String msg) {
    displayMessageDialog(parent, msg, defaultTitle,
        JOptionPane.WARNING_MESSAGE, false);
  }

  /**
   * A convenience routine for showing a message dialog that will wrap lines of
   * text.
   *
   * @param parent The AWT parent component.
   * @param msg Message text to display.
   */
  public void showResizableWarningDialog(final Component parent,
      final String msg) {
    displayMessageDialog(parent, msg, defaultTitle, JOptionPane.WARNING_MESSAGE,
        true);
  }

  /**
   * A convenience routine for displaying a message that opens a error dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   */
  public void showErrorDialog(final Component parent, final String msg) {
    displayMessageDialog(parent, msg, defaultTitle, JOptionPane.ERROR_MESSAGE,
        false);
  }

  /**
   * A convenience routine for showing a message dialog that will wrap lines of
   * text.
   *
   * @param ndParent The AWT parent component.
   * @param msg Message text to display.
   */
  public void showResizableErrorDialog(final Component ndParent,
      final String msg) {
    displayMessageDialog(ndParent, msg, defaultTitle, JOptionPane.ERROR_MESSAGE,
        true);
  }

  /**
   * This is a generic ok dialog that handles parent component resolution to
   * find the proper parent frame.
   *
   * @param c The AWT parent component.
   * @param msg Message to display with Component as msg
   * @param title Title to be displayed in window
   * @param type Icon type to display or JOptionPane.PLAIN_MESSAGE
   * @return an int that indicates the result of calling the dialog.
   */
  public int showOkDialog(final Component c, final Component msg,
      final String title, final int type) {
    // The option type matters only in the final fallback of runOptionDialogCode. The OK label
    // alone maps the result to OK_OPTION.
    return runOptionDialog(c, msg, title, JOptionPane.YES_NO_OPTION, type,
        null, ND_OK_OPTIONS, ND_OK_OPTION, false);
  }

  /**
   * A convenience routine for displaying a message that opens an OK, Cancel
   * dialog. Uses the default title.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param type Icon type to display.
   * @return an OK or Cancel int.
   */
  public int showOkCancelDialog(final Component parent, final String msg,
      final int type) {
    return showOkCancelDialog(parent, (String) null, msg, type);
  }

  /**
   * A convenience routine for displaying a message that opens an OK, Cancel
   * dialog. Uses the default title.
   *
   * @param parent The AWT parent component.
   * @param name The name of the dialog for identification purposes.
   * @param msg The value to display (a String generally).
   * @param type Icon type to display.
   * @return an OK or Cancel int.
   */
  public int showOkCancelDialog(final Component parent, final String name,
      final String msg, final int type) {
    return runOptionDialogCode(parent, name, msg, defaultTitle,
        JOptionPane.OK_CANCEL_OPTION, type, null, ND_OK_CANCEL_OPTIONS,
        ND_OK_OPTION, false);
  }

  /**
   * A convenience routine for displaying a message that opens an OK, Cancel
   * dialog. Uses the default title.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display - may be a Swing component or an Icon
   * included.
   * @param type Icon type to display.
   * @return an OK or Cancel int.
   */
  public int showOkCancelDialog(final Component parent, final Component msg,
      final int type) {
    return runOptionDialog(parent, msg, defaultTitle,
        JOptionPane.OK_CANCEL_OPTION, type, null, ND_OK_CANCEL_OPTIONS,
        ND_OK_OPTION, false);
  }

  /**
   * A convenience routine for displaying a message that opens an OK, Cancel
   * dialog with the given title.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display - a Swing component.
   * @param title Title of dialog.
   * @param type Icon type to display.
   * @return an OK or Cancel int.
   */
  public int showOkCancelDialog(final Component parent, final Component msg,
      final String title, final int type) {
    return runOptionDialog(parent, msg, title, JOptionPane.OK_CANCEL_OPTION,
        type, null, ND_OK_CANCEL_OPTIONS, ND_OK_OPTION, false);
  }

  /**
   * A convenience routine for displaying a message that opens an OK, Cancel
   * dialog. Uses the default title.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @return an OK or Cancel int.
   */
  public int showOkCancelDialog(final Component parent, final String msg) {
    return showOkCancelDialog(parent, msg, OK_CANCEL_OPTION);
  }

  /**
   * A convenience routine for displaying a message that opens an OK, Cancel
   * dialog. Uses the default title.
   *
   * @param parent The AWT parent component.
   * @param name The name of the dialog for identification purposes
   * @param msg The value to display (a String generally).
   * @return an OK or Cancel int.
   */
  public int showOkCancelDialog(final Component parent, final String name,
      final String msg) {
    return showOkCancelDialog(parent, name, msg, OK_CANCEL_OPTION);
  }

  /**
   * Displays a custom editor within a JOptionPane containing OK or Cancel
   * buttons, depending on the parameters passed in.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param title Title of dialog.
   * @param type Icon type to display.
   * @param optionType Defines the display of buttons.
   * @param options Array of possible answers.
   * @param initVal Initial value.
   * @return Integer reflecting what buttons were pressed.
   */
  public int showEditorDialog(final Component parent, final Object msg,
      final String title, final Icon type, final int optionType,
      final Object[] options, final Object initVal) {
    return runOptionDialog(parent, msg, title, optionType,
        JOptionPane.PLAIN_MESSAGE, type, options, initVal, true);
  }

  /**
   * Displays a custom editor within a JOptionPane containing OK or Cancel
   * buttons.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param title Title of dialog.
   * @param type Icon type to display.
   * @return an OK or Cancel int.
   */
  public int showEditorDialog(final Component parent, final Object msg,
      final String title, final Icon type) {
    return showEditorDialog(parent, msg, title, type, OK_CANCEL_OPTION,
        ND_OK_CANCEL_OPTIONS, ND_OK_OPTION);
  }

  /**
   * Displays a custom editor within a JOptionPane containing OK or Cancel
   * buttons.
   *
   * @param parent The AWT parent component.
   * @param name The name of the dialog for identification purposes.
   * @param msg The value to display (a String generally).
   * @param title Title of dialog.
   * @param type Icon type to display.
   * @param optionType Defines the display of buttons.
   * @param options Array of possible answers.
   * @param initVal Initial value.
   * @return Integer reflecting what buttons were pressed.
   */
  public int showEditorDialog(final Component parent, final String name,
      final Object msg, final String title, final Icon type,
      final int optionType, final Object[] options, final Object initVal) {
    return runOptionDialogCode(parent, name, msg, title, optionType,
        JOptionPane.PLAIN_MESSAGE, type, options, initVal, true);
  }

  /**
   * Displays a custom editor within a JOptionPane containing OK or Cancel
   * buttons, depending on the parameters passed in.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display.
   * @param title Title of dialog.
   * @param headerText Header text to display above the component.
   * @param headerMaxLength Optional maximum line length for header text. Use
   * -1 for no maximum length.
   * @param type Icon type to display.
   * @param optionType Defines the display of buttons.
   * @param options Array of possible answers.
   * @param initVal Initial value.
   * @return A String reflecting what buttons were pressed.
   */
  public String showCustomEditorDialog(final Component parent,
      final Object msg, final String title, final String headerText,
      final int headerMaxLength, final Icon type, final int optionType,
      final Object[] options, final Object initVal) {
    Object newMsg = msg;
    if (headerText != null && headerText.length() > 0) {
      // Insert header above the output component.
      JPanel customMessage = new JPanel(new BorderLayout(0, 0));
      // No Graphics or maximum size is supplied, so the header is a plain, unwrapped text area. A
      // positive headerMaxLength becomes its preferred width in pixels.
      customMessage.add(createMessageComponent(headerText, headerMaxLength,
          false, null, null), BorderLayout.NORTH);
      // msg must be a Component whenever a header is given, or this cast fails.
      customMessage.add((Component) msg, BorderLayout.CENTER);
      newMsg = customMessage;
    }
    Object result = runOptionPane(parent, null, newMsg, title,
        optionType, JOptionPane.PLAIN_MESSAGE, type,
        options, initVal, true);
    // A window closed without a choice reports the Cancel label rather than null.
    return (result == null) ? ND_CANCEL_OPTION : result.toString();
  }

  /**
   * This method closes a dialog. This method is originally designed to be used
   * by custom editors. It disposes the top level dialog of the given component
   * and stores the result in the enclosing option pane, if any.
   *
   * @param button The Component needed to provide the top level element in the
   * UI hierarchy.
   * @param result The return value for the result of selecting the dialog
   * component.
   */
  public static void closeDialog(final JComponent button, final String result) {
    // Disposing first is fine. This runs inside the button's event handler, so the modal show in
    // runOptionPane cannot return before the value below is stored.
    Container topAnc = button.getTopLevelAncestor();
    if (topAnc instanceof Dialog) {
      ( (Dialog) topAnc).dispose();
    }

    //Find the Option Pane that holds the result.
    Container top = button;
    // Walks up from the button itself to the nearest JOptionPane. If there is none, the result is
    // not stored anywhere.
    do {
      if (top instanceof JOptionPane) {
        ( (JOptionPane) top).setValue(result);
        break;
      }
      top = top.getParent();
    }
    while (top != null);
  }

  /**
   * Each dialog using a custom component is responsible for providing the
   * buttons as part of the component or using a derived JButton. This would
   * close the dialog using the default action (clicking the button).
   */
  public static class EditorOKButton extends JButton {

    /**
     * Creates a button with OK text.
     */
    public EditorOKButton() {
      this(ND_OK_OPTION);
    }

    /**
     * Creates a button with the label.
     *
     * @param label The text for the label.
     */
    public EditorOKButton(final String label) {
      super(label);
      setFont(UIManager.getFont("OptionPane.buttonFont"));
      addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(final java.awt.event.ActionEvent evt) {
          // A false result leaves the dialog open and stores nothing.
          if (validateEditor() == true) {
            // The label becomes the pane value. runOptionDialogCode maps known labels, such as
            // ND_OK_OPTION, to their int codes.
            NdDialogFactory.closeDialog(EditorOKButton.this, label);
          }
        }
      });
    }

    /**
     * Determines whether the editor should close. This method should be
     * overridden by subclasses. The default validation is to always return true
     * meaning that the action will always close the dialog.
     *
     * @return true if validation succeeded and the editor should be closed;
     * false otherwise.
     */
    public boolean validateEditor() {
      // Subclasses return false to keep the editor open.
      return true;
    }

  }

  /**
   * A convenience routine for displaying a message that opens a Yes No dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param type Determines the icon type to display.
   * @return a Yes or No int.
   */
  public int showYesNoDialog(final Component parent, final String msg,
      final int type) {
    return runOptionDialog(parent, msg, defaultTitle, JOptionPane.YES_NO_OPTION,
        type, null, ND_YES_NO_OPTIONS, ND_YES_OPTION, false);
  }

  /**
   * A convenience routine for displaying a message that opens a Yes to all No to
   * all dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param type Determines the icon type to display.
   * @return a yes-to-all or no-to-all int.
   */
  public int showYesNoToAllDialog(final Component parent, final String msg,
      final int type) {
    return runOptionDialog(parent, msg, defaultTitle,
        JOptionPane.YES_NO_OPTION, type, null, ND_YES_NO_ALL_OPTIONS,
        ND_YES_OPTION, false);
  }

  /**
   * A convenience routine for displaying a message that opens a Yes No dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @return a Yes or No int.
   */
  public int showYesNoDialog(final Component parent, final String msg) {
    return showYesNoDialog(parent, msg, QUESTION_MESSAGE);
  }

  /**
   * A convenience routine for displaying a message that opens a Yes No Cancel
   * dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param type Message icon type to display.
   * @return a Yes, No or Cancel int.
   */
  public int showYesNoCancelDialog(final Component parent, final String msg,
      final int type) {
    return showYesNoCancelDialog(parent, msg, type, NdDialogFactory.ND_YES_OPTION);
  }

  /**
   * A convenience routine for displaying a message that opens a Yes No Cancel
   * dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @param type Message icon type to display.
   * @param defaultOption Default option to highlight.
   * @return a Yes, No or Cancel int.
   */
  public int showYesNoCancelDialog(final Component parent, final String msg,
      final int type, final Object defaultOption) {
    return runOptionDialog(parent, msg, defaultTitle,
        JOptionPane.YES_NO_CANCEL_OPTION, type, null, ND_YES_NO_CANCEL_OPTIONS,
        defaultOption, false);
  }

  /**
   * A convenience routine for displaying a message that opens a Yes No Cancel
   * dialog.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display (a String generally).
   * @return a Yes, No or Cancel int.
   */
  public int showYesNoCancelDialog(final Component parent, final String msg) {
    return showYesNoCancelDialog(parent, msg, WARNING_MESSAGE);
  }

  /**
   * Shows a custom message dialog using a JOptionPane. Allows a custom title,
   * and displaying buttons configured using an array of button labels.
   *
   * @param parent the parent component for the dialog.
   * @param msg the description of the options in the dialog.
   * @param title the title of the dialog.
   * @param type the message type of the dialog.
   * @param options the array of option labels.
   * @param initOption the default button for this dialog.
   * @return the selected option from the array of option labels.
   */
  public String showCustomMessageDialog(final Component parent,
      final Object msg, final String title, final int type,
      final String[] options, final String initOption) {
    return showCustomMessageDialog(parent, null, msg, title, type,
        options, initOption);
  }

  /**
   * Shows a custom message dialog using a JOptionPane. Allows a custom title,
   * and displaying buttons configured using an array of button labels.
   *
   * @param parent the parent component for the dialog.
   * @param name The name of the dialog for identification purposes.
   * @param msg the description of the options in the dialog.
   * @param title the title of the dialog.
   * @param type the message type of the dialog.
   * @param options the array of option labels.
   * @param initOption the default button for this dialog.
   * @return the selected option from the array of option labels.
   */
  public String showCustomMessageDialog(final Component parent,
      final String name, final Object msg, final String title, final int type,
      final String[] options, final String initOption) {
    Object result = runOptionPane(parent, name, msg, title,
        JOptionPane.DEFAULT_OPTION, type, null, options, initOption, true);
    return (result == null) ? ND_CANCEL_OPTION : result.toString();
  }

  /**
   * Potentially turns a big string, like a condition string, into a textarea.
   *
   * @param s The String to potentially turn into a textarea.
   * @return A wrapped text area is returned if the String holds more than 110
   * characters. Otherwise the object is returned.
   */
  public Object handleBigMessage(final Object s) {
    // Only Strings over 110 characters are wrapped. Anything else, including components, is
    // returned unchanged.
    if (isLongText(s)) {
      return wrapTextInTextArea( (String) s);
    }
    return s;
  }

  /**
   * Wraps the text in a read-only, word-wrapping text area inside a scroll
   * pane.
   *
   * @param text The text to wrap.
   * @return The scroll pane holding the text area.
   */
  public Component wrapTextInTextArea(final String text) {
    return createMessageComponent(text, -1, true, null, null);
  }

  /**
   * Adds a message to the sink.
   *
   * @param parent The parent component.
   * @param key The type of message.
   * @param obj The object that generated the message.
   * @param value The value of the message.
   */
  @Override
  public void addMessage(Object parent, int key, Object obj, Object value) {
    Component parentComp = (Component) parent;
    // Get the message
    String msg = "Internal error: Null error message in NdDialogFactory";
    // A null value shows a fixed internal-error text instead of an empty dialog.
    if (value != null) {
      if (value instanceof Throwable) {
        msg = ( (Throwable) value).getMessage();
      }
      else {
        msg = value.toString();
      }
    }

    // Generate the appropiate message dialog
    switch (key) {
      // Keys 0, 1 and 2 select information, warning and error; any other key shows nothing. All
      // three use the wrapping, resizable dialogs.
      case 0:
        showResizableInformationDialog(parentComp, msg);
        break;

      case 1:
        showResizableWarningDialog(parentComp, msg);
        break;

      case 2:
        showResizableErrorDialog(parentComp, msg);
        break;

    }
  }

  /**
   * Clears messages from the sink.
   *
   * @param parent The parent component.
   */
  @Override
  public void clearMessages(Object parent) {
  }

  /**
   * Clears all messages from the sink.
   */
  @Override
  public void clearAllMessages() {
  }

  /**
   * Displays all messages posted to the sink.
   */
  @Override
  public void displayMessages() {
  }

  /**
   * Updates the messages of the given source.
   *
   * @param source The source of the target message set.
   * @param key The message type.
   */
  @Override
  public void updateMessages(Object source, int key) {
  }

  // Private for message dialogs
  /**
   * Creates a component for the dialog box that represents the given string.
   * The area will also support being viewed from a scrolled pane if the
   * component is wrapped in one.
   *
   * @param value The value to display.
   * @param prefColumnWidth The preferred width to use (-1 if do not care).
   * @param wrap Whether to wrap text.
   * @param g Graphics for the containing component.
   * @param maxSize Maximum size available.
   * @return The text area, or a scroll pane holding it when wrapping; null if
   * the value is not a String.
   */
  private Component createMessageComponent(final Object value,
      final int prefColumnWidth, final boolean wrap, final Graphics g,
      final Dimension maxSize) {
    if (value instanceof String) {
      final String txt = (String) value;
      JTextArea txtMessage = new JTextArea(txt) {
        private boolean allowInvalidate = true;

        // Ignored while getPreferredSize below is running, so asking this area for its size never
        // marks it or its ancestors for another layout pass.
        public void invalidate() {
          if (allowInvalidate) {
            super.invalidate();
          }
        }

        // When prefColumnWidth is positive, it replaces the computed width as a pixel value, not a
        // column count. The height still comes from the wrapped text.
        public Dimension getPreferredSize() {
          allowInvalidate = false;
          Dimension superPrefSize = super.getPreferredSize();
          if (prefColumnWidth > 0) {
            superPrefSize.width = prefColumnWidth;
          }
          allowInvalidate = true;
          return superPrefSize;
        }
      };

      txtMessage.setEditable(false);
      txtMessage.setFont(messageFont);
      txtMessage.setLineWrap(true);
      txtMessage.setWrapStyleWord(true);
      txtMessage.setMargin(new Insets(4, 4, 4, 4));
      txtMessage.setBackground(RuleResourceBase.controlFace);

      // If we are able to estimate the size, set it accordingly
      Dimension rc = computeTextSize(txt, g != null ? g.getFontMetrics(txtMessage.getFont()) :
          null, txtMessage.getMargin(), maxSize);
      // A computed estimate overrides the fixed wrap sizes. Without a Graphics there is no
      // estimate.
      if (rc != null) {
        txtMessage.setColumns(rc.width);
        txtMessage.setRows(rc.height);
      }
      else if (wrap) {
        txtMessage.setColumns(WRAP_COLUMNS);
        // Rows are two more than the number of full 60-character lines, capped at 20. So 300
        // characters give 7 rows, and 2000 give 20.
        txtMessage.setRows(Math.min(MAX_WRAP_ROWS, ( (txt.length()) / WRAP_COLUMNS) + 2));
      }

      // Enter will close the message dialog
      txtMessage.addKeyListener(new KeyAdapter() {
        // Set by any key press this area receives. An Enter release whose press went to another
        // component, such as the one that opened the dialog, does not close it.
        boolean fEnterHit = false;

        public void keyPressed(KeyEvent ev) {
          fEnterHit = true;
        }

        public void keyReleased(KeyEvent ev) {
          if (fEnterHit && ev.getKeyCode() == KeyEvent.VK_ENTER) {
            Container cont = (Container) ev.getSource();
            // Climbs to the nearest JDialog; if none is found, nothing is closed. Disposing this
            // way sets no value on the pane.
            while (!(cont instanceof JDialog)) {
              cont = cont.getParent();
              if (cont == null) {
                break;
              }
            }
            if (cont != null) {
              ( (JDialog) cont).dispose();
            }
          }
          // Reset after every release, so each close needs a fresh press.
          fEnterHit = false;
        }
      });

      if (wrap) {
        // Display the text area in a scroll pane
        JScrollPane rc1 = new JScrollPane(txtMessage) {
          public Dimension getPreferredSize() {
            Dimension prefSize = super.getPreferredSize();
            // Ten extra pixels of height for the scroll pane.
            prefSize.height += 10;
            return prefSize;
          }
        };
        rc1.setBorder(new EmptyBorder(0, 0, 0, 0));
        return rc1;
      }
      else {
        return txtMessage;
      }
    }
    else {
      // Non-String values produce no component.
      return null;
    }
  }

  /**
   * Returns the size representation for the given string.
   *
   * @param text The text to represent.
   * @param fm The font metrics to use when representing the text.
   * @param pad The insets around the text.
   * @param maxSize The maximum size available.
   * @return The size in rows and columns represented as a Dimension. The width
   * and height respectively represent the number of columns and rows. null is
   * returned if the text can not be interpreted/represented.
   */
  private Dimension computeTextSize(String text, FontMetrics fm, Insets pad,
      Dimension maxSize) {
    // Without text, or without metrics because no Graphics was supplied, no estimate is made. The
    // caller then falls back to the fixed wrap sizes.
    if (text == null || fm == null || text.length() == 0) {
      return null;
    }
    int rows = 0;
    int csWidth = 0;
    // Consecutive delimiters yield no empty tokens. A CRLF pair therefore counts as one break, and
    // blank lines add no rows.
    StringTokenizer tok = new StringTokenizer(text, "\r\n");
    int bot = 0;
    int l = 0;
    int r = 0;
    int t = 0;
    if (pad != null) {
      bot = pad.bottom;
      l = pad.left;
      r = pad.right;
      t = pad.top;
    }
    int maxWidth = 0;
    while (tok.hasMoreTokens()) {
      String s = tok.nextToken();
      if (s.length() > 0) {
        // compute the number of lines required with word wrap
        char[] txt = s.toCharArray();
        maxWidth = fm.charsWidth(txt, 0, txt.length) + l + r;
        if (maxWidth > csWidth) {
          csWidth = maxWidth;
        }
        // Each full maxSize.width of overflow costs one extra wrapped row, and each continuation
        // is charged the side margins again. Take a 1000-pixel line with 4+4 margins and a
        // 600-pixel limit: 1008 - 600 = 408, plus 8 is 416, which is one extra row. Then 416 - 600
        // is negative, so with the increment below the line takes two rows.
        while (maxSize != null && maxWidth > 0) {
          maxWidth -= maxSize.width;
          if (maxWidth > 0) {
            maxWidth += (l + r);
            rows++;
          }
        }
      }
      rows++;
    }
    // One spare row is added beyond the counted lines. Another is added when the text ends in a
    // newline, since the tokenizer gives no token for that trailing break.
    rows++;
    if (text.charAt(text.length() - 1) == '\n') {
      rows++;
    }

    // Convert the width and height of the content size in terms
    // of columns and rows.
    int margin = t + bot;
    int width = csWidth;
    // Pixel height is line height plus leading for every row, plus the top and bottom margins.
    int height = (fm.getHeight() + fm.getLeading()) * rows + margin;

    // Clamp size to max size
    if (maxSize != null) {
      width = Math.min(width, maxSize.width);
      height = Math.min(height, maxSize.height);
    }

    // Convert to rows and columns
    int csCols = (int) Math.round( (width / fm.getWidths()['m']) + 0.5);
    // Rows get one more line on top of that. 170 pixels at 17 pixels per line gives 10 + 1 + 1 =
    // 12 rows.
    int csRows = (int) Math.round( (height / (fm.getHeight() + fm.getLeading())) + 0.5) + 1;
    return new Dimension(csCols, csRows);
  }

  /**
   * Determines if the object is a long text string with more than 110
   * characters.
   *
   * @param s The object to query.
   * @return true if the object is a String with more than 110 characters false
   * otherwise.
   */
  private boolean isLongText(final Object s) {
    boolean rc = false;
    if (s instanceof String) {
      String text = (String) s;
      // Strictly more than 110 characters, so a 110-character message stays on one line.
      rc = text.length() > NdDialogFactory.MAX_SHORT_MESSAGE_LENGTH;
    }
    return rc;
  }

  /**
   * Shows a message dialog with an OK button, deferring it when needed.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display.
   * @param title Title of dialog.
   * @param messageType Message icon type to display.
   * @param resizable true for a resizable dialog.
   */
  private void displayMessageDialog(final Component parent, final Object msg,
      final String title, final int messageType, final boolean resizable) {
    // In headless mode nothing is shown, and the message is dropped.
    if (NdSystemProperties.isHeadlessModeEnabled()) {
      return;
    }
    // Look for an IDE frame among the enclosing frames of the parent
    IdeFrame ideFrame = null;
    Component current = parent;
    // Climbs from each enclosing frame to its parent until an IdeFrame is found or no frame is
    // left.
    do {
      Frame frame = NdUtil.getFrame(current, true);
      if (frame instanceof IdeFrame) {
        ideFrame = (IdeFrame) frame;
        break;
      }
      if (frame != null) {
        current = frame.getParent();
      }
      else {
        current = null;
      }
    }
    while (current != null);

    // While a focus-lost event is being handled on this Java version type, the dialog is posted to
    // run after the current event rather than opened inside it.
    if (handlingFocusLost
        && NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          runOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION,
              messageType, null, ND_OK_OPTIONS, ND_OK_OPTION, resizable);
        }
      });
    }
    else {
      boolean defer;
      if (ideFrame != null) {
        defer = ideFrame.shouldDeferDialogs();
      }
      else {
        defer = false;
      }
      // The IDE frame decides when the deferred runnable runs. When it does, the dialog is posted
      // once more to the event queue.
      if (defer) {
        ideFrame.deferDialog(new Runnable() {
          public void run() {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                runOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION,
                    messageType, null, ND_OK_OPTIONS, ND_OK_OPTION, resizable);
              }
            });
          }
        });
      }
      else {
        // Only this path blocks the caller until the dialog closes. The other two return at once.
        runOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION,
            messageType, null, ND_OK_OPTIONS, ND_OK_OPTION, resizable);
      }
    }
  }

  /**
   * Holder describing the dialog a message implementing HelpComponentHolder is
   * shown in.
   */
  private static final class DialogInfoHolder
      implements DialogContent {

    private final JDialog dialog;
    private final Component messagePane;
    private final Component owner;

    /**
     * Constructor for a dialog info holder.
     *
     * @param dialog The dialog to present.
     * @param messagePane The message/content component.
     * @param owner The ultimate owner for the dialog and its content.
     */
    DialogInfoHolder(final JDialog dialog, final Component messagePane,
        final Component owner) {
      this.dialog = dialog;
      this.messagePane = messagePane;
      this.owner = owner;
    }

    /**
     * Returns the size of the message.
     *
     * @return The minimum size of the content area.
     */
    @Override
    public Dimension getContentSize() {
      // messagePane is the whole option pane here, so this size covers both the message and the
      // buttons.
      return messagePane.getMinimumSize();
    }

    /**
     * Returns the dialog.
     *
     * @return The dialog.
     */
    @Override
    public JDialog getDialog() {
      return dialog;
    }

    /**
     * Returns the owner component.
     *
     * @return The owner component.
     */
    @Override
    public Component getComponent() {
      return owner;
    }

  }

  /**
   * Runs an option pane to prompt a user with a message.
   *
   * @param parent The AWT parent component.
   * @param name The name of the dialog for identification purposes
   * @param msg The value to display - may be a Swing component or an Icon
   * included.
   * @param title Title of dialog.
   * @param optionType Defines the display of buttons.
   * @param messageType Message icon type to display.
   * @param type Icon type to display.
   * @param options Array of possible answers.
   * @param initVal Initial value.
   * @param resize true for resizable, false otherwise (implicitly resizable when
   * wrapping text).
   * @return the value selected in the option pane
   */
  private Object runOptionPane(final Component parent, final String name,
      final Object msg, final String title, final int optionType,
      final int messageType, final Icon type, final Object[] options,
      final Object initVal, final boolean resize) {
    Graphics g = null;
    Dimension maxSize = null;
    Dimension optionPanePref = null;
    Object value = null;
    Toolkit tk = Toolkit.getDefaultToolkit();

    // Avoid null titles
    String dialogTitle = title == null ? defaultTitle : title;

    boolean resizeMsg = resize;
    if (!resizeMsg) {
      resizeMsg = isLongText(msg);
    }
    // Check whether the message is or contains a scroll pane.
    boolean isResizable = false;
    // Only the message itself and its direct children are examined. A scroll pane nested deeper
    // does not make the dialog resizable.
    if (msg instanceof JScrollPane) {
      isResizable = true;
    }
    else if (msg instanceof Container) {
      Component[] preMsgComponents = ( (Container) msg).getComponents();
      Component preMsgComponent;
      for (int i = 0; i < preMsgComponents.length; i++) {
        preMsgComponent = preMsgComponents[i];
        if (preMsgComponent instanceof JScrollPane) {
          isResizable = true;
          break;
        }
      }
    }
    Window frame = NdUtil.getFrameOrDialog(parent);
    JOptionPane pane = null;
    // Reads as (resizeMsg && msg is a String) || isResizable. It holds for a long or
    // resize-requested String, or for a component that is or directly holds a scroll pane.
    if (resizeMsg && msg instanceof String || isResizable) {
      // Note that we allow the width to be limited by the frame
      // size or main Screen size. So need to get graphics and
      // Find maximum degree of sizing.
      Component realMsg = null;
      if (msg instanceof String) {
        if (frame != null) {
          g = frame.getGraphics();
          if (tk != null) {
            Dimension desktopSize = tk.getScreenSize();
            maxSize = new Dimension(desktopSize);
            // Compound assignment truncates back to int, so a 1920x1080 screen allows 1440x810.
            maxSize.width *= .75;
            maxSize.height *= .75;
          }
          else {
            Rectangle fullBounds = frame.getBounds();
            maxSize = fullBounds != null ? new Dimension(fullBounds.width,
                fullBounds.height) : null;
          }
        }
        // Here msg is always a String and resizeMsg is always true, so the result is the
        // scroll-pane form. Graphics and maxSize are only set when a frame was found; otherwise
        // the text gets the fixed wrap size.
        realMsg = createMessageComponent(msg, -1, resizeMsg, g, maxSize);
        if (g != null) {
          g.dispose();
        }
      }
      else {
        realMsg = (Component) msg;
      }
      pane = new MessagePane(realMsg, messageType, optionType, type, options, initVal);

      pane.setInitialValue(initVal);

      // Allow resizing
      Container realMsgParent = realMsg.getParent();
      realMsgParent.remove(realMsg);
      realMsgParent.setLayout(new BorderLayout());
      realMsgParent.add(realMsg, BorderLayout.CENTER);
    }
    else {
      pane = new MessagePane(msg, messageType, optionType, type, options, initVal);

      pane.setInitialValue(initVal);

      // Only the non-resizable path records a preferred size, so the 40-pixel widening below
      // applies only there.
      optionPanePref = pane.getPreferredSize();
    }
    if (messageType == JOptionPane.PLAIN_MESSAGE) {
      final Dimension prefSize = optionPanePref;
      pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

      // This is needed as the empty border has the affect
      // of shrinking the preferred size requirements.
      if (prefSize != null) {
        prefSize.width += 40;
        pane.setPreferredSize(prefSize);
      }
    }

    final JDialog d = pane.createDialog(frame, dialogTitle);
    // The holder is installed before the dialog is shown, so the message can reach its dialog, the
    // option pane and the caller's parent while it is visible.
    if (msg instanceof HelpComponentHolder) {
      DialogInfoHolder info = new DialogInfoHolder(d, pane, parent);
      ( (HelpComponentHolder) msg).setHelpHost(info);
    }
    if (name != null) {
      d.setName(name);
    }
    // Moves focus to the initial value before the modal show blocks.
    pane.selectInitialValue();
    if (resizeMsg || isResizable) {
      d.setResizable(true);
    }
    else {
      d.setResizable(false);
    }
    d.pack();

    // The dialog is modal, so this returns only after it is hidden or disposed, and the value read
    // below is final.
    d.show();

    d.dispose();

    NdUtil.releaseComponents(d);

    // Null when the window was closed from its title bar. Callers map null to the Cancel label or
    // CLOSED_OPTION.
    return pane.getValue();
  }

  /**
   * Runs an option pane to prompt a user with a message.
   *
   * @param parent The AWT parent component.
   * @param msg The value to display - may be a Swing component or an Icon
   * included.
   * @param title Title of dialog.
   * @param optionType Defines the display of buttons.
   * @param messageType Message icon type to display.
   * @param type Icon type to display.
   * @param options Array of possible answers.
   * @param initVal Initial value.
   * @param resize true for resizable, false otherwise (resized automatically
   * when wrapping text for instance).
   * @return an OK or Cancel int
   */
  final int runOptionDialog(final Component parent, final Object msg,
      final String title, final int optionType, final int messageType,
      final Icon type, final Object[] options, final Object initVal,
      final boolean resize) {
    return runOptionDialogCode(parent, null, msg, title, optionType, messageType,
        type, options, initVal, resize);
  }

  /**
   * Runs an option pane to prompt a user with a message.
   *
   * @param parent The AWT parent component.
   * @param name The name of the dialog for identification purposes
   * @param msg The value to display - may be a Swing component or an Icon
   * included.
   * @param title Title of dialog.
   * @param optionType Defines the display of buttons.
   * @param messageType Message icon type to display.
   * @param type Icon type to display.
   * @param options Array of possible answers.
   * @param initVal Initial value.
   * @param resize true for resizable, false otherwise (implicitly resizable when
   * wrapping text).
   * @return an OK or Cancel int
   */
  private int runOptionDialogCode(final Component parent, final String name,
      final Object msg, final String title, final int optionType,
      final int messageType, final Icon type, final Object[] options,
      final Object initVal, final boolean resize) {
    Object value = runOptionPane(parent, name, msg, title, optionType,
        messageType, type, options, initVal, resize);

    // Null means the window was closed without a choice. Labels are then compared in the order
    // Yes, No, Cancel, OK, yes-to-all, no-to-all, so if two labels load with the same text the
    // earlier one wins.
    if (value == null) {
      return JOptionPane.CLOSED_OPTION;
    }
    else if (value.equals(ND_YES_OPTION)) {
      return JOptionPane.YES_OPTION;
    }
    else if (value.equals(ND_NO_OPTION)) {
      return JOptionPane.NO_OPTION;
    }
    else if (value.equals(ND_CANCEL_OPTION)) {
      return JOptionPane.CANCEL_OPTION;
    }
    else if (value.equals(ND_OK_OPTION)) {
      return JOptionPane.OK_OPTION;
    }
    else if (value.equals(ND_YESALL_OPTION)) {
      return YESALL_OPTION;
    }
    else if (value.equals(ND_NOALL_OPTION)) {
      return NOALL_OPTION;
    }
    else if (value instanceof Integer) {
      // Integer values come from panes built without custom options, which report the chosen
      // option code themselves.
      return ( (Integer) value).intValue();
    }
    else if (options.length == 2 && optionType == JOptionPane.OK_CANCEL_OPTION &&
        (options[0].equals(ND_CANCEL_OPTION) || options[1].equals(
        ND_CANCEL_OPTION))) {
      // Any other value from a two-button OK/Cancel pane that offers Cancel counts as OK, such as
      // a custom label passed to closeDialog. Options must be non-null to reach this test.
      return JOptionPane.OK_OPTION;
    }
    else {
      return JOptionPane.CLOSED_OPTION;
    }
  }

  /**
   * This JOptionPane UI will provide some customization in terms of what it
   * displays and how typical message and buttons are laid out.
   */
  static class MessagePane
      extends JOptionPane {

    MessagePane(final Object message, final int messageType,
        final int optionType, final Icon icon, final Object[] options,
        final Object initialValue) {
      super(message, messageType, optionType, icon, options, initialValue);
    }

    /**
     * Our own message pane UI here.
     */
    private class MessagePaneUI
        extends BasicOptionPaneUI {

      protected LayoutManager createLayoutManager() {
        // Stacks the pane's areas along the vertical axis.
        return new NdBoxLayout(optionPane, BoxLayout.Y_AXIS);
      }

      /**
       * Builds the message area of plain messages with a grid bag layout.
       */
      protected Container createMessageArea() {
        // Only plain messages get this grid-bag area. Other message types keep the standard area
        // with its icon.
        if (MessagePane.this.getMessageType() != JOptionPane.PLAIN_MESSAGE) {
          return super.createMessageArea();
        }

        JPanel top = new JPanel();
        top.setBorder(UIManager.getBorder("OptionPane.messageAreaBorder"));
        top.setLayout(new BorderLayout());

        // Turn the message or component (if defined) into a Panel
        // with a grid layout.
        JPanel empty = new JPanel() {
        };

        JPanel north = new JPanel() {
        };
        north.setLayout(new BorderLayout());
        north.add(empty, java.awt.BorderLayout.CENTER);
        empty.setLayout(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridy = 0;
        cons.gridx = 0;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;

        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(3, 3, 0, 3);
        addMessageComponents(empty, cons, getMessage(),
            getMaxCharactersPerLineCount(), false);

        top.add(north, BorderLayout.CENTER);
        addIcon(top);

        return top;
      }

      /**
       * Our custom override of the add message component method.
       */
      public void addMessageComponents(Container container,
          GridBagConstraints cons, Object msg, int maxll,
          boolean internallyCreated) {
        if (msg == null) {
          return;
        }
        if (msg instanceof Component) {
          if (msg instanceof JScrollPane || msg instanceof JPanel) {
            // Scroll panes and panels take spare space in both directions. Other components only
            // stretch sideways.
            cons.fill = GridBagConstraints.BOTH;
            cons.weighty = 1;
          }
          else {
            cons.fill = GridBagConstraints.HORIZONTAL;
          }
          cons.weightx = 1;
          container.add( (Component) msg, cons);
          // cons is shared across the recursion, so weights and fill are reset and gridy advanced
          // after each add. This stacks the next component below.
          cons.weightx = 0;
          cons.weighty = 0;
          cons.fill = GridBagConstraints.NONE;
          cons.gridy++;

          // Only caller-supplied components set hasCustomComponents. Labels and spacers built here
          // pass true.
          if (!internallyCreated) {
            hasCustomComponents = true;
          }
        }
        else if (msg instanceof Object[]) {
          Object[] msgs = (Object[]) msg;
          for (int i = 0; i < msgs.length; i++) {
            addMessageComponents(container, cons, msgs[i], maxll, false);
          }
        }
        else if (msg instanceof Icon) {
          JLabel label = new JLabel( (Icon) msg, SwingConstants.CENTER);
          label.setForeground(UIManager.getColor("OptionPane.messageForeground"));
          addMessageComponents(container, cons, label, maxll, true);
        }
        else {
          String txt = msg.toString();
          int nl, nll = txt.length();
          if (nll <= 0) {
            return;
          }
          // Text is split at its first newline, and the rest is handled recursively. "a\n\nb"
          // gives label a, an empty-line spacer, then label b. A trailing newline adds nothing,
          // since the empty remainder returns at once.
          if ( (nl = txt.indexOf('\n')) >= 0) {
            if (nl == 0) {
              addMessageComponents(container, cons,
                  new Component() {
                    // The spacer is one pixel wide and two pixels taller than its inherited font
                    // size. It stays 0x0 until it has a font.
                    public Dimension getPreferredSize() {
                      Font f = getFont();
                      if (f != null) {
                        return new Dimension(1, f.getSize() + 2);
                      }
                      return new Dimension(0, 0);
                    }
                  }, maxll, true);
            }
            else {
              addMessageComponents(container, cons, txt.substring(0, nl),
                  maxll, false);
            }
            addMessageComponents(container, cons, txt.substring(nl + 1),
                maxll, false);
          }
          else if (nll > maxll) {
            Box v = Box.createVerticalBox();
            burstStringInto(v, txt, maxll);
            addMessageComponents(container, cons, v, maxll, true);
          }
          else {
            JLabel label = new JLabel(txt, SwingConstants.LEFT);
            label.setForeground(UIManager.getColor("OptionPane.messageForeground"));
            addMessageComponents(container, cons, label, maxll, true);
          }
        }
      }

      protected void addButtonComponents(Container container, Object[] buttons,
          int initialIndex) {
        super.addButtonComponents(container, buttons, initialIndex);
        // Relies on the base UI having given the button area a ButtonAreaLayout. Equal button
        // widths follow the pane's own setting.
        ButtonAreaLayout buttonLayout = (ButtonAreaLayout) container.getLayout();
        buttonLayout.setSyncAllWidths(getSizeButtonsToSameWidth());
      }
    }

    /**
     * Installs the custom UI whenever the look and feel is applied, including during construction.
     */
    public void updateUI() {
      setUI(new MessagePaneUI());
    }
  }

}
