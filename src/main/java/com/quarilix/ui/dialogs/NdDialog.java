package com.quarilix.ui.dialogs;

import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A simple dialog box based on the AWT's java.awt.Dialog.
 *
 * <p>Version $Revision$
 *
 * @see NdInformDialog
 */
/*
 * The methods in this class are thread-safe.
 */
public class NdDialog extends Dialog {

    /** The version of this class. */
    public static final String VERSION_ID =
        "$Revision$";

    /**
     * -1 means no button has closed the dialog yet. getAnswer shows the dialog only while answer
     * still holds this value.
     */
    private static final int ANSWER_NONE = -1;
    private static final int ANSWER_CANCEL = 1;

    private Frame          ownerFrame;
    private Image          icon;
    private String         message;
    private Component      customComponent;
    /**
     * Guarded by this dialog's lock. setButtons replaces the array, and getButtons hands out the
     * same array, not a copy.
     */
    NdButton               buttons[];
    private int            answer;
    /**
     * Set once addComponents has run, so the layout is built only once per dialog.
     */
    private boolean        componentsAdded = false;
    private ActionListener actionListener;

    /**
     * Detects actions that come from the dialog's buttons.
     */
    /*
     * Immutable, so no synchronization required.
     */
    class ButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            // Find which button was clicked.
            int index = -1;
            // Holds the dialog's lock so the scan cannot run while setButtons is replacing and
            // filling the array. A source that is not one of the buttons leaves index at -1 and is
            // ignored.
            synchronized (NdDialog.this) {
                for (int i = 0; i < buttons.length; i++)
                    if (buttons[i] == source) {
                        index = i;
                        break;
                    }
            }

            // If one of the dialog's buttons was clicked, pass to the user.
            if (index >= 0)
                closeDialog(e, index);
        }
    }
    /**
     * One listener is shared by every button; it tells them apart by the event source.
     */
    private ButtonListener buttonListener = new ButtonListener();

    /**
     * Creates the NdDialog's GUI components.
     * Called from getAnswer() on first use.
     */
    synchronized protected void addComponents() {

        // --- Create and use a Layout manager:

        GridBagLayout        layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout( layout );

        // --- Add the icon (if any):

        if (icon != null) {
            NdLabel cLabel = new NdLabel();
            cLabel.setImage(icon);

            constraints.anchor = GridBagConstraints.NORTH;
            // With a custom component the icon spans two rows, so it sits beside both the message
            // and that component.
            constraints.gridheight = (customComponent == null) ? 1 : 2;
            constraints.insets = new Insets(6, 6, 0, 0);
            add(cLabel, constraints);
            // add copies the constraints, so the same object is reset here and reused for the next
            // component.
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.gridheight = 1;
        }

        // --- Add text message:

        constraints.insets = new Insets(4, 4, 4, 4);
        // REMAINDER ends the row, so the message fills the rest of the icon's row and the next
        // component starts a new row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        NdLabel tLabel = new NdLabel(message);
        add( tLabel, constraints );

        constraints.anchor = GridBagConstraints.CENTER;

        // --- Add custom component:

        if (customComponent != null) {
            // Only the custom component grows with the dialog. Fill and weights are set back to
            // zero afterwards so the button row keeps its preferred size.
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1.0;
            constraints.weightx = 1.0;

            add( customComponent, constraints );

            constraints.fill = GridBagConstraints.NONE;
            constraints.weighty = 0.0;
            constraints.weightx = 0.0;
        }

        // --- Show message, "OK" button:

        if (buttons == null) {
            // With no buttons set, a single OK button is made. Its index 0 is what getAnswer then
            // returns.
            buttons = new NdButton[ 1 ];
            buttons[0] = new NdButton();
            buttons[0].setLabel(NdStrings.getString("OK"));
        }

        Panel buttonRow = new Panel();
        // A default GridLayout puts all buttons in one row with equal widths, 6 pixels apart.
        GridLayout gLayout = new GridLayout();
        gLayout.setHgap( 6 );
        buttonRow.setLayout( gLayout );

        for (int i = 0; i < buttons.length; i++) {
            // Listeners are attached only here, and this runs only once. Buttons set after the
            // first getAnswer are therefore neither shown nor heard.
            buttons[i].addActionListener(buttonListener);
            buttonRow.add(buttons[i]);
        }

        // Add buttonRow to the grid rectangle:
        constraints.insets = new Insets(8, 4, 4, 4);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        add(buttonRow, constraints);

        // --- Show it all off on the screen:

        validate();
        componentsAdded = true;
    }

    /**
     * Closes then removes this dialog box from the screen.  Also
     * spawns an ActionEvent to notify any user event listeners.
     */
    protected void closeDialog(ActionEvent e, int answer) {
        // answer is stored before hiding the dialog, because show() in getAnswer returns once the
        // dialog is hidden and the caller then reads this field.
        this.answer = answer;
        setVisible( false );
        dispose();

        // Pass an ActionEvent to user listeners.
        ActionEvent evt2 = new ActionEvent(this,
                                           e.getID(),
                                           e.getActionCommand(),
                                           e.getModifiers());
        // Copied to a local so a concurrent removeActionListener cannot null the field between the
        // check and the call.
        ActionListener listener = actionListener;
        if (listener != null)
            listener.actionPerformed(evt2);
    }

    /**
     * Creates a dialog that displays the given message.
     *
     * @param owner    Parent frame to which this dialog is connected.
     * @param message  The message this dialog will display.
     */
    public NdDialog(Frame owner, String message) {
        this(owner, message, true); // modal
    }

    /**
     * Creates a dialog that displays the given message.
     *
     * @param owner    Parent frame to which this dialog is connected.
     * @param message  The message this dialog will display.
     * @param modal    Indicates whether this dialog is modal. Modal dialogs
     *                 will not allow their owning window to get focus while
     *                 they are up, whereas non-modal dialogs will allow their
     *                 owner to gain focus.
     */
    public NdDialog(Frame owner, String message, boolean modal) {
        super( owner, modal );
        ownerFrame = owner;

        icon            = null;
        buttons         = null;
        this.message    = message;
        customComponent = null;
        answer          = ANSWER_NONE;
        actionListener  = null;

        // Only resizable with toolkit type 1.
        if (NdUtil.getToolkitType() == 1)
            setResizable(true);
        else
            setResizable(false);
    }

    /**
     * Adds the given ActionListener to the dialog. The given
     * ActionListener will get notified each time the user clicks a
     * button on the dialog.
     *
     * @param listener The ActionListener to add.
     */
    synchronized public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster.add returns the other argument when one is null, so the first
        // listener is stored as is and adding null changes nothing.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    /**
     * Removes the given ActionListener from this dialog. It will not be
     * notified of user action any longer.
     *
     * @param listener The ActionListener to remove.
     */
    synchronized public void removeActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }

    /**
     * Sets the icon image that will be displayed at the left side of the dialog.
     * If the given image is null, no icon will be shown.
     *
     * @param icon The image to be used as the icon.
     */
    public void setIcon(Image icon) {
        this.icon = icon;
    }

    /**
     * Sets the Buttons that will appear in this dialog. If not set,
     * this dialog shows an "OK" button.
     *
     * @param buttons The NdButtons that will be displayed in this dialog.
     */
    synchronized public void setButtons(NdButton buttons[]) {
        // The array is copied, so later changes to the caller's array do not reach the dialog; the
        // buttons themselves are shared. A null array throws NullPointerException.
        this.buttons = new NdButton[buttons.length];
        System.arraycopy(buttons, 0, this.buttons, 0, buttons.length);
    }

    /**
     * Returns the Buttons that will appear in this dialog.
     *
     * @return The NdButtons that can be added and/or edited.  This
     * is not a defensive copy.
     */
    synchronized public NdButton[] getButtons() {
        // Callers may edit the buttons in place; NdConfirmDialog.ask relies on this.
        return buttons;
    }

    /**
     * Sets the Buttons that will appear in this dialog. If not set,
     * this dialog shows an "OK" button.
     *
     * @param buttonText The String labels of the buttons to be displayed.
     */
    synchronized public void setButtons(String buttonText[]) {
        // Replaces any earlier buttons. Each label becomes one button, in order, so label i is
        // answer i.
        buttons = new NdButton[buttonText.length];
        for (int i = 0; i < buttonText.length; i++) {
            buttons[i] = new NdButton();
            buttons[i].setLabel( buttonText[i] );
        }
    }

    /**
     * Sets a component that is placed just above the buttons, after
     * the Message appears.
     *
     * @param customComponent The Component to be placed in this dialog.
     */
    public void setCustomComponent(Component customComponent) {
        this.customComponent = customComponent;
    }

    /**
     * Gets the Frame that is the ancestor of <code>component</code>.
     * If one cannot be found, this method returns null (perhaps
     * <code>component</code> has not been added to a container
     * hierarchy?).
     *
     * @param component The Component to find the frame ancestor of.
     * @return The Frame associated with the given Component, or
     * null if none can be found.
     */
    public static Frame getFrame(Component component) {
        Frame frame;

        // A Frame passed in is its own frame. Otherwise the nearest Frame ancestor is used; for
        // example, a button in a Panel in a Frame yields that Frame.
        if (component instanceof Frame) {

            frame = (Frame) component;

        } else {
            // Walk up the container hierarchy.
            Container container = component.getParent();
            while (true) {
                if (container == null) {
                    frame = null;
                    break;
                }

                if (container instanceof Frame) {
                    frame = (Frame) container;
                    break;
                }

                container = container.getParent();
            }
        }

        return frame;
    }

    /**
     * Shows this dialog on the screen. The buttons in the dialog may
     * be pushed, thereby notifying their associated listeners.
     * This method blocks until the user pushes a button causing this
     * dialog to close.
     *
     * @return The index of the button that caused the user to exit
     * the dialog. That is, if the user presses the second of three
     * buttons, this method will return 1 (zero-based).
     */
    public int getAnswer() {

        if (!isVisible()) {
            // Call made before show() method.
            synchronized (this) {
                // Rechecked under the lock so two threads cannot both build the components. pack
                // then sizes the dialog to them before it is positioned.
                if (!componentsAdded) {
                    addComponents();
                    pack();
                }
            }
        }

        // If this is the first call to this method, block, waiting
        // for user action.
        if (!isVisible() && answer == ANSWER_NONE) {
            // Calculate the dialog's position, then show yourself:
            Dimension dim = getSize();
            // The dialog is centred on its owner. For example, an owner 800 wide and a dialog 300
            // wide give hOffset 250. A dialog larger than its owner gets a negative offset.
            Rectangle bnds = ownerFrame.getBounds();

            int hOffset;
            int vOffset;
            // An owner with zero width or height gets no offset on that axis, so the dialog's
            // corner goes at the owner's corner.
            if (bnds.width > 0)
                hOffset = (bnds.width - dim.width) / 2;
            else
                hOffset = 0;
            if (bnds.height > 0)
                vOffset = (bnds.height - dim.height) / 2;
            else
                vOffset = 0;

            setLocation(bnds.x + hOffset, bnds.y + vOffset);
            // For a modal dialog, show blocks until closeDialog hides it. A non-modal one returns
            // at once, with answer still -1.
            show();
        }

        // Later calls do not reshow the dialog; they return the stored answer.
        return answer;
    }

} // End class NdDialog
