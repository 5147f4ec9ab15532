package com.quarilix.devtools.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel containing a group of radio buttons that allows options to be added
 * which may have detail components associated with them. The detail components
 * will be indented below the radio button to which they relate, and will be
 * enabled only when the option to which they belong is selected.
 */
public class RadioGroupPanel extends JPanel implements ActionListener {
    private static final int DEFAULT_INDENT = 13;
    private static final int DEFAULT_SPACING = 4;
    private Vector options;
    private String selectedCommand = "";
    private Vector listeners;
    private ButtonGroup buttonGroup;
    private int spacing;
    private int indent;
    private int textPosition;

    /**
     * Creates a radio button group panel using the specified settings.
     * @param indent Indent of detail components in pixels
     * @param spacing Spacing between rows of options in pixels
     * @param textPosition Text position for buttons
     */
    public RadioGroupPanel(int indent, int spacing, int textPosition) {
        // Options are stacked vertically
        setLayout(new NdBoxLayout(this, BoxLayout.Y_AXIS));
        options = new Vector();
        listeners = new Vector();
        buttonGroup = new ButtonGroup();
        this.indent = indent;
        this.spacing = spacing;
        this.textPosition = textPosition;
    }

    /**
     * Creates a radio button group panel with the specified indent and spacing.
     * Text position is defaulted to 4.
     * @param indent Indent of detail components in pixels
     * @param spacing Spacing between rows of options in pixels
     */
    public RadioGroupPanel(int indent, int spacing) {
        // 4 is SwingConstants.RIGHT, which places the text to the right of the button.
        this(indent, spacing, 4);
    }

    /**
     * Creates a new <code>RadioGroupPanel</code> with default settings.
     */
    public RadioGroupPanel() {
        this(DEFAULT_INDENT, DEFAULT_SPACING);
    }

    /**
     * Adds an option to the list of options presented by this panel.
     *
     * @param option String containing the text of the option on the button
     */
    public void addOption(String option) {
        addOptionWithDetail(option, null);
    }

    /**
     * Adds an option and its associated detail component to the panel.
     * @param option Text for option
     * @param detail Detail component
     */
    public void addOptionWithDetail(String option, Component detail) {
        JRadioButton button;
        RadioOptionRow row;
        button = new JRadioButton(option);
        button.setHorizontalTextPosition(textPosition);
        button.addActionListener(this);
        buttonGroup.add(button);
        row = new RadioOptionRow(button, detail, indent);
        options.addElement(row);
        // A strut precedes every row, including the first, so the top edge also gets the spacing
        // gap.
        add(Box.createVerticalStrut(spacing));
        add(row);
    }

    /**
     * Return the action command of the currently selected option, or an
     * empty string if no option has been selected yet.
     *
     * @return String object with action command of the currently selected
     * option.
     */
    public String getSelectedCommand() {
        return selectedCommand;
    }

    /**
     * Set the currently selected option to the one with the specified action
     * command.
     *
     * @param command Action command of the option to be selected.
     */
    public void setSelectedCommand(String command) {
        JRadioButton button;
        int i;
        int count;
        count = options.size();
        for (i = 0; i < count; i++) {
            button = ((RadioOptionRow) options.elementAt(i)).getButton();
            // Matching is by action command, which for a button with no explicit command is its
            // text. If two options share a label, each is selected in turn and the last one stays
            // selected, while both rows get their details enabled.
            if (button.getActionCommand().equals(command)) {
                // setSelected changes the ButtonGroup selection without firing an ActionEvent.
                // actionPerformed is therefore not called and registered listeners are not
                // notified, so the stored command and detail states are updated here directly.
                button.setSelected(true);
            }
        }
        // Stored even when no button matches, in which case every detail is disabled.
        selectedCommand = command;
        updateOptionStates();
    }

    /**
     * Adds an action listener to be notified when a radio button is selected.
     * Note that multiple listeners can be added and all will be notified in
     * their addition order.
     * @param listener Listener to be notified
     */
    public void addActionListener(ActionListener listener) {
        // Duplicates are ignored, so a listener added twice is still notified once per event.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * Called when a radio button is pressed.
     * @param evt Event associated with button press
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // The command is stored and the details updated before listeners run, so a listener
        // calling getSelectedCommand sees the new value.
        selectedCommand = evt.getActionCommand();
        updateOptionStates();
        fireActionEvent(evt);
    }

    // Notifies registered listeners
    private void fireActionEvent(ActionEvent evt) {
        int i;
        int count;
        count = listeners.size();
        for (i = 0; i < count; i++) {
            ((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
        }
    }

    // Enables the detail of the selected option row, disabling any others
    private void updateOptionStates() {
        int i;
        int count;
        RadioOptionRow row;
        count = options.size();
        for (i = 0; i < count; i++) {
            row = (RadioOptionRow) options.elementAt(i);
            row.setDetailEnabled(
                    row.getButton().getActionCommand().equals(selectedCommand));
        }
    }

    // Class that represents a row in the group consisting of a radio button
    // and optional detail component. This class is responsible for enabling
    // or disabling the detail component based on the selection state of the button.
    static class RadioOptionRow extends JPanel {
        private JRadioButton button;
        private Component detail;
        private boolean enabledState;

        // Creates a button row using the specified button, detail component
        // and indent
        RadioOptionRow(JRadioButton button, Component detail, int indent) {
            JPanel panel;
            this.button = button;
            this.detail = detail;
            // Details start enabled, and adding an option does not update them, so every detail
            // stays enabled until the first selection.
            enabledState = true;
            setLayout(new NdBoxLayout(this, BoxLayout.Y_AXIS));
            button.setAlignmentX(Component.LEFT_ALIGNMENT);
            button.setMargin(new Insets(0, 0, 0, 0));
            add(button);
            add(Box.createVerticalStrut(1));
            if (detail != null) {
                panel = new JPanel();
                panel.setLayout(new NdBoxLayout(panel, BoxLayout.X_AXIS));
                panel.add(Box.createHorizontalStrut(indent));
                panel.add(detail);
                panel.setAlignmentX(Component.LEFT_ALIGNMENT);
                add(panel);
            }
        }

        public JRadioButton getButton() {
            return button;
        }

        public void setDetailEnabled(boolean state) {
            if (detail == null) {
                return;
            }
            // Acting only on a change keeps repeated calls from walking the detail tree again.
            if (enabledState != state) {
                enabledState = state;
                detail.setEnabled(state);
                setEnabledRecursive(detail, state);
            }
        }

        /**
         * Only the descendants of comp are switched, never comp itself. The detail itself is
         * switched by setDetailEnabled.
         */
        private void setEnabledRecursive(Component comp, boolean state) {
            Component[] children;
            int i;
            if (comp instanceof Container) {
                children = ((Container) comp).getComponents();
                for (i = 0; i < children.length; i++) {
                    if (children[i] instanceof JComponent) {
                        ((JComponent) children[i]).setEnabled(state);
                    }
                    // Recursion stops at an EditorProvider: it is switched itself, but its
                    // children are left as they are.
                    if (children[i] instanceof Container && !(children[i] instanceof EditorProvider)) {
                        setEnabledRecursive((Container) children[i], state);
                    }
                }
            }
        }
    }

    /** The action command of the selected option. */
    public String getSelectedOption() {
        return getSelectedCommand();
    }

    public void setSelectedOption(String command) {
        setSelectedCommand(command);
    }

    public void selectOption(String command) {
        setSelectedCommand(command);
    }
}
