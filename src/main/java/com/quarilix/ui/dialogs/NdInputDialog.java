package com.quarilix.ui.dialogs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;

/**
 * A dialog box that requests input from the end user.
 *
 * <p>Version $Revision$
 *
 */
public class NdInputDialog extends NdConfirmDialog {

    /** The version of this class. */
    public static final String VERSION_ID =
        "$Revision$";

    /** Indicates if this dialog's icon has been loaded yet or not. */
    private static boolean iconLoaded = false;

    /** The Icon that will be used in the NdInputDialog (class, not instance). */
    private static Image icon4 = null;

    /* Loads the class's icon if it is not currently loaded. */
    private static void loadIcon2(Component parent) {
        // The flag ensures the QUESTION icon is fetched only once for this class.
        if (!iconLoaded) {
            icon4 = NdDialogIcons.getIcon(parent,
                                          NdDialogIcons.QUESTION);
            iconLoaded = true;
        }
    }

    /**
     * input holds the text read when a button closes the dialog; inputField is the field shown.
     */
    private String        input;
    private TextComponent inputField;

    /** Creates an AWT TextField or TextArea, depending on 'rows'. */
    private TextComponent createTextComponent(int columns,
                                              int rows,
                                              String initialText)
    {
        TextComponent textComp;

        // Only exactly 1 row gives a single-line TextField. Any other count, 0 included, gives a
        // TextArea.
        if (rows == 1)
            textComp = new TextField(columns);
        else
            textComp = new TextArea(rows, columns);

        // A null initialText leaves the field empty.
        if (initialText != null)
            textComp.setText(initialText);
        textComp.setEditable(true);

        return textComp;
    }

    /**
     * Override NdDialog.closeDialog() to get the user's input
     * before calling the superclass to put the dialog on its way.
     */
    @Override
    protected void closeDialog(ActionEvent e, int answer) {
        // The text is read before the superclass stores the answer and hides the dialog. That
        // wakes the caller blocked in getAnswer, so getInput sees the final text.
        input = inputField.getText();
        super.closeDialog(e, answer);
    }

    /**
     * Creates an NdInputDialog that prompts the user for input.
     *
     * @param owner    The Frame which is the dialog-box's owner.
     * @param question The question to be asked of the user.
     */
    public NdInputDialog(Frame owner, String question) {
        // Defaults: 32 columns, one row, no initial text, modal.
        this(owner, question, 32, 1, null, true);
    }

    /**
     * Creates an NdInputDialog that prompts the user for input.
     *
     * @param owner    The Frame which is the dialog-box's owner.
     * @param question The question to be asked of the user.
     * @param initialText  The default text that will appear in the input field.
     * @param modal    Indicates whether this dialog is modal. Modal dialogs
     *                 will not allow their owning window to get focus while
     *                 they are up, whereas non-modal dialogs will allow their
     *                 owner to gain focus.
     *
     * @see #query
     */
    public NdInputDialog(Frame owner, String question,
                         String initialText, boolean modal) {
        this(owner, question, 32, 1, initialText, modal);
    }

    /**
     * Creates an NdInputDialog that prompts the user for input.
     *
     * @param owner    The Frame which is the dialog-box's owner.
     * @param question The question to be asked of the user.
     * @param modal    Indicates whether this dialog is modal. Modal dialogs
     *                 will not allow their owning window to get focus while
     *                 they are up, whereas non-modal dialogs will allow their
     *                 owner to gain focus.
     */
    public NdInputDialog(Frame owner, String question, boolean modal) {
        this(owner, question, 32, 1, null, modal);
    }

    /**
     * Creates an NdInputDialog that prompts the user for input.
     *
     * @param owner    The Frame which is the dialog-box's owner.
     * @param question The question to be asked of the user.
     * @param columns      How many characters wide the input field should be.
     * @param rows         How many lines high the input field should be. If
     *                 rows = 1, a single-line TextField is created, if not,
     *                 a multi-line TextArea is created.
     */
    public NdInputDialog(Frame owner, String question, int columns, int rows) {
        this(owner, question, columns, rows, null, true);
    }

    /**
     * Creates an NdInputDialog that prompts the user for input.
     *
     * @param owner    The Frame which is the dialog-box's owner.
     * @param question The question to be asked of the user.
     * @param columns      How many characters wide the input field should be.
     * @param rows         How many lines high the input field should be. If
     *                 rows = 1, a single-line TextField is created, if not,
     *                 a multi-line TextArea is created.
     * @param initialText  The default text that will appear in the input field.
     * @param modal    Indicates whether this dialog is modal. Modal dialogs
     *                 will not allow their owning window to get focus while
     *                 they are up, whereas non-modal dialogs will allow their
     *                 owner to gain focus.
     */
    public NdInputDialog(Frame owner, String question,
                         int columns, int rows, String initialText,
                         boolean modal) {
        // The superclass adds OK and Cancel buttons at indexes 0 and 1, so Cancel is
        // CONFIRM_CANCEL.
        super(owner, question, modal);
        loadIcon2(owner);

        // This stays "" until closeDialog reads the field, and getInput returns it for any answer
        // but CONFIRM_CANCEL.
        input     = "";
        // Replaces the warning icon set by the NdConfirmDialog constructor.
        setIcon(icon4);
        inputField = createTextComponent(columns,
                                         rows,
                                         initialText);
        // As the custom component, the field sits between the message and the buttons and is the
        // part that grows with the dialog.
        setCustomComponent( inputField );
    }

    /**
     * Asks the user a question and returns the text entered.
     *
     * @param parent   The parent Component of this dialog.
     * @param question The question to be asked of the user.
     * @return The text entered by the user, or null if the user
     *         cancels the dialog.
     */
    public static String query(Component parent, String question) {
        loadIcon2(parent);

        Frame frame = NdDialog.getFrame(parent);
        NdInputDialog nd = new NdInputDialog(frame, question);
        return nd.getInput();
    }

    /**
     * Displays a user dialog box that asks the user for input.
     *
     * @return The String entered by the end-user before clicking the
     *   OK button. If they hit Cancel, return null.
     */
    public String getInput() {
        // Only Cancel maps to null. Calling again does not reshow the dialog, and after Cancel it
        // keeps returning null.
        if (getAnswer() == CONFIRM_CANCEL)
            input = null;

        return input;
    }

} // End class NdInputDialog
