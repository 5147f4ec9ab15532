package com.quarilix.ui.dialogs;

import com.quarilix.ui.controls.NdButton;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;

/**
 * A dialog box with an OK and Cancel button.
 *
 * <p>Version $Revision$
 *
 */
public class NdConfirmDialog extends NdDialog {

    /** The version of this class. */
    public static final String VERSION_ID =
        "$Revision$";

    /** Indicates whether the user clicked OK in the dialog. */
    public static final int CONFIRM_OK = 0;

    /** Indicates whether the user clicked Cancel in the dialog. */
    public static final int CONFIRM_CANCEL = 1;

    /** Indicates that the user clicked the Yes button in the dialog. */
    public static final int QUESTION_YES = CONFIRM_OK;

    /** Indicates that the user clicked the No button in the dialog. */
    public static final int QUESTION_NO = CONFIRM_CANCEL;

    /** The Icon that will be used in the NdConfirmDialog. */
    private static Image confirmIcon = null;

    /**
     * Labels are fetched once, at class initialization, and shared by every dialog of this class.
     */
    private static final String yesLabel =
        NdStrings.getString("Yes");

    private static final String noLabel =
        NdStrings.getString("No");

    private static final String okLabel =
        NdStrings.getString("OK");

    private static final String cancelLabel =
        NdStrings.getString("Cancel");

    /* Loads the class's icon if it is not currently loaded. */
    private static void loadIcon(Component parent) {
        // The null check is not synchronized, so two threads may both call getIcon; getIcon caches
        // its images, so both get the same Image.
        if (confirmIcon == null) {
            confirmIcon = NdDialogIcons.getIcon(parent,
                                                NdDialogIcons.WARNING);
        }
    }

    /**
     * Creates an NdConfirmDialog that prompts the user to confirm
     * some action.
     *
     * @param owner    The Frame which is the dialog-box's owner.
     * @param message  The text that will be displayed in this dialog.
     */
    public NdConfirmDialog(Frame owner, String message) {
        this(owner, message, true);  // modal
    }

    /**
     * Creates an NdConfirmDialog that prompts the user to confirm
     * some action.
     *
     * @param owner    The Frame which is the dialog-box's owner.
     * @param message  The text that will be displayed in this dialog.
     * @param modal    Indicates whether this dialog is modal. Modal dialogs
     *                 will not allow their owning window to get focus while
     *                 they are up, whereas non-modal dialogs will allow their
     *                 owner to gain focus.
     */
    public NdConfirmDialog(Frame owner, String message, boolean modal) {
        super(owner, message, modal);

        loadIcon(owner);
        // setIcon only stores the image. It is drawn when getAnswer first builds the components,
        // so it must be set before then.
        setIcon(confirmIcon);

        // Index 0 is OK and index 1 is Cancel, so the button index returned by getAnswer equals
        // CONFIRM_OK or CONFIRM_CANCEL.
        NdButton[] buttons = new NdButton[2];
        buttons[0] = new NdButton(okLabel);
        buttons[1] = new NdButton(cancelLabel);
        setButtons(buttons);
    }

    /**
     * Asks the user a question and returns the answer. The first button will
     * be labeled "Yes" and the second button will be labeled "No", and no title
     * will appear in the dialog title bar.
     *
     * @param parent  The parent Component of this dialog.
     * @param message The text that will be displayed in this dialog.
     *
     * @return Either QUESTION_YES or QUESTION_NO.
     */
    public static int ask(Component parent, String message) {
        loadIcon(parent);

        // getFrame returns null when parent has no Frame ancestor.
        Frame frame = NdDialog.getFrame(parent);
        NdConfirmDialog confirm = new NdConfirmDialog(frame, message);
        NdButton[] buttons = confirm.getButtons();
        // getButtons returns the live array, so relabelling here shows in the dialog. Positions
        // stay the same, so QUESTION_YES and QUESTION_NO keep the indexes of OK and Cancel.
        buttons[0].setLabel(yesLabel);
        buttons[1].setLabel(noLabel);

        // getAnswer returns the zero-based index of the button that closed the dialog.
        return confirm.getAnswer();
    }

    /**
     * Confirms something with the user by displaying a dialog with "OK" and
     * "Cancel" buttons.
     *
     * @param parent  The parent Component of this dialog.
     * @param message The text that will be displayed in this dialog.
     *
     * @return Either CONFIRM_OK or CONFIRM_CANCEL.
     */
    public static int confirm(Component parent, String message) {
        loadIcon(parent);

        Frame frame = NdDialog.getFrame(parent);
        NdConfirmDialog confirm = new NdConfirmDialog(frame, message);
        return confirm.getAnswer();
    }

} // End class NdConfirmDialog
