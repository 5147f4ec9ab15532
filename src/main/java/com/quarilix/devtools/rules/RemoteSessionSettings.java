/*
 * Builds a grid-bag form of four labelled text fields and two check boxes, filled in the
 * constructor from the builder properties under the keys declared here. The getters read the
 * fields back, trimming text and parsing numbers with fallbacks. loadFrom writes those read-back
 * values under the same keys, so the next form is built from what was entered. Rows 0 to 3 hold
 * label and field pairs, and rows 4 and 5 hold the check boxes.
 */
package com.quarilix.devtools.rules;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The form asking where a remote debugger connection goes: a session name, host, port, connect
 * timeout, and whether the agent's current data and collections are mapped. It opens with the
 * values last used (kept in the builder properties); loadFrom keeps the values entered for the
 * next time.
 */
class RemoteSessionSettings extends JPanel
{
    /**
     * Property keys shared by the constructor, which reads them, and loadFrom, which writes them.
     */
    static final String SESSION_NAME = "remoteDebugSessionName";
    static final String HOST = "remoteDebugHost";
    static final String PORT = "remoteDebugPort";
    static final String TIMEOUT = "remoteDebugConnectTimeout";
    static final String DATA_MAPPING_DISABLED = "remoteDebugDataMappingDisabled";
    static final String COLLECTION_MAPPING_DISABLED = "remoteDebugCollectionMappingDisabled";

    private final JTextField sessionNameField = new JTextField(20);
    private final JTextField hostField = new JTextField(20);
    private final JTextField portField = new JTextField(6);
    private final JTextField timeoutField = new JTextField(6);
    private final JCheckBox dataMappingCheck = new JCheckBox(NdStrings.get("DisableDataMapping"));
    private final JCheckBox collectionMappingCheck = new JCheckBox(NdStrings.get("DisableCollectionMapping"));

    RemoteSessionSettings(NdDevProperties properties)
    {
        super(new GridBagLayout());
        sessionNameField.setText(valueOf(properties.getProperty(SESSION_NAME)));
        hostField.setText(valueOf(properties.getProperty(HOST)));
        // A missing or non-positive port shows as an empty field rather than as -1 or 0.
        int port = properties.getIntProperty(PORT, -1);
        portField.setText(port > 0 ? Integer.toString(port) : "");
        // The timeout is always shown as a number, 0 when no value is stored.
        timeoutField.setText(Integer.toString(properties.getIntProperty(TIMEOUT, 0)));
        dataMappingCheck.setSelected(properties.getBooleanProperty(DATA_MAPPING_DISABLED, false));
        collectionMappingCheck.setSelected(properties.getBooleanProperty(COLLECTION_MAPPING_DISABLED, false));

        addRow(0, "SessionName", sessionNameField);
        addRow(1, "Host", hostField);
        addRow(2, "Port", portField);
        addRow(3, "ConnectTimeout", timeoutField);
        // The check boxes span both columns and keep to the left edge below the rows.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 4;
        add(dataMappingCheck, c);
        c.gridy = 5;
        add(collectionMappingCheck, c);
    }

    private void addRow(int row, String labelKey, JTextField field)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        // The right inset of 6 keeps each label apart from its field.
        c.insets = new Insets(2, 2, 2, 6);
        c.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(NdStrings.get(labelKey));
        // Ties the label to the field for accessibility and mnemonic focus.
        label.setLabelFor(field);
        add(label, c);
        // The field takes the second column and, with weight 1, all of the extra width.
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
    }

    private static String valueOf(String s)
    {
        return s == null ? "" : s;
    }

    private static int parse(String s, int defaultValue)
    {
        try
        {
            // Trims before parsing, so " 8080 " gives 8080; "abc" or an empty field throws
            // NumberFormatException and gives the default.
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /** Keeps the entered values in properties, where the next form starts from. */
    void loadFrom(NdDevProperties properties)
    {
        properties.setProperty(SESSION_NAME, getSessionName());
        properties.setProperty(HOST, getHost());
        // A port that parsed to -1 or to any value below 1 is stored as null instead of a number.
        properties.setProperty(PORT, getPort() > 0 ? Integer.toString(getPort()) : null);
        properties.setIntProperty(TIMEOUT, getTimeout());
        properties.setBooleanProperty(DATA_MAPPING_DISABLED, isDataMappingDisabled());
        properties.setBooleanProperty(COLLECTION_MAPPING_DISABLED, isCollectionMappingDisabled());
    }

    String getSessionName()
    {
        return sessionNameField.getText().trim();
    }

    String getHost()
    {
        return hostField.getText().trim();
    }

    /** -1 when no valid port was entered. */
    int getPort()
    {
        return parse(portField.getText(), -1);
    }

    int getTimeout()
    {
        // An empty or unparsable timeout reads as 0, matching the default the constructor uses.
        return parse(timeoutField.getText(), 0);
    }

    boolean isDataMappingDisabled()
    {
        return dataMappingCheck.isSelected();
    }

    boolean isCollectionMappingDisabled()
    {
        return collectionMappingCheck.isSelected();
    }
}
