/*
 * Edits a project's clock-update settings and maps them onto a bit mask and a heartbeat number in
 * the project attributes. The controls are three checkboxes, plus a heartbeat checkbox with a
 * numeric text field. layoutPanel must run first, because it creates every control that the other
 * methods read or write. loadFromResource copies the stored mask and heartbeat into the controls.
 * saveToResource rebuilds both values from the controls and writes them back, and saveToProperties
 * writes the same state as string properties.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NdDevProjectClockOptions extends NdDevProjectOptions {

    private JCheckBox executeCheckBox;
    private JCheckBox invokeCheckBox;
    private JCheckBox postCheckBox;
    private JCheckBox heartbeatCheckBox;
    /**
     * Read by the anonymous item listener in layoutPanel as well as by the load and save methods.
     */
    JTextField heartbeatField;

    NdDevProjectClockOptions(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    void layoutPanel(JPanel panel) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Build execute/invoke/post panel
        JPanel subPanel = new JPanel();
        // Zero rows with one column stacks the checkboxes vertically, one per row, however many
        // are added.
        subPanel.setLayout(new GridLayout(0,1,0,0));
        subPanel.add( executeCheckBox = new JCheckBox(NdStrings.get("ClockExecuteCaption")) );
        subPanel.add( invokeCheckBox = new JCheckBox(NdStrings.get("ClockInvokeCaption")) );
        subPanel.add( postCheckBox = new JCheckBox(NdStrings.get("ClockPostCaption")) );
        panel.add(subPanel);

        // Build heartbeat panel
        heartbeatCheckBox = new JCheckBox(NdStrings.get("ClockHeartbeat"), false);
        heartbeatField = new JTextField();
        JPanel hbPanel = new JPanel(new BorderLayout(0,0));
        hbPanel.add(heartbeatCheckBox, BorderLayout.NORTH);
        hbPanel.add(heartbeatField, BorderLayout.CENTER);

        JPanel hbSubPanel = new JPanel();
        hbSubPanel.setLayout( new BoxLayout(hbSubPanel, BoxLayout.Y_AXIS) );
        hbSubPanel.add(Box.createVerticalStrut(4));
        hbSubPanel.add(hbPanel);
        panel.add(hbSubPanel);

        // Create listeners
        executeCheckBox.addActionListener(this);
        invokeCheckBox.addActionListener(this);
        postCheckBox.addActionListener(this);
        heartbeatCheckBox.addActionListener(this);

        // Enables the heartbeat field when the checkbox is ticked and disables it when unticked;
        // it fires only when the checked state actually changes.
        heartbeatCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                heartbeatField.setEnabled(itemEvent.getStateChange() == ItemEvent.SELECTED);
            }
        });
    }

    @Override
    void loadFromResource(NdDevProjectResource resource) {
        NdProjectAttributes atts = resource.getProjectAttributes2();
        long clockLevel = atts.getClockUpdateLevel();
        // Clock update bits: 1 = execute, 2 = post, 4 = invoke, 8 = heartbeat
        executeCheckBox.setSelected((clockLevel & 1L) != 0);
        // Invoke maps to bit 4 and post to bit 2, so the on-screen checkbox order does not follow
        // the bit order.
        invokeCheckBox.setSelected((clockLevel & 4L) != 0);
        postCheckBox.setSelected((clockLevel & 2L) != 0);
        if ((clockLevel & 8L) != 0) {
            heartbeatCheckBox.setSelected(true);
        }
        else {
            heartbeatCheckBox.setSelected(false);
        }

        heartbeatField.setText( Long.toString(atts.getClockHeartbeat()) );
        // Needed because setSelected fires no ItemEvent when the checkbox already has that state.
        // A fresh panel starts with the box unticked and the field enabled, so loading an unticked
        // heartbeat would otherwise leave the field enabled.
        heartbeatField.setEnabled(heartbeatCheckBox.isSelected());
    }

    @Override
    boolean saveToResource(NdDevProjectResource resource) {
        boolean isOK = true;

        // The mask is rebuilt from zero, so only bits 1, 2, 4 and 8 can be stored; for example,
        // execute, post and heartbeat ticked give 1|2|8 = 11.
        long clockLevel = 0;
        long clockHeartbeat = 0;

        if (executeCheckBox.isSelected()) {
            clockLevel |= 1L;
        }
        if (invokeCheckBox.isSelected()) {
            clockLevel |= 4L;
        }
        if (postCheckBox.isSelected()) {
            clockLevel |= 2L;
        }

        // With heartbeat unticked, the field text is ignored and 0 is stored as the heartbeat.
        if (heartbeatCheckBox.isSelected()) {
            clockLevel |= 8L;

            try {
                clockHeartbeat = Long.parseLong(heartbeatField.getText());
            }
            catch (NumberFormatException nfe) {
                // Text that Long.parseLong rejects (empty, non-digit, or beyond the long range)
                // makes the method return false, shows a warning at the field and resets the text
                // to 0. The attributes below are still written, with heartbeat 0.
                isOK = false;
                String message = NdStrings.format("IsNotValid", heartbeatField.getText()) + " " +
                    NdStrings.format("ItWillBeReplacedBy", "0");
                getBuilderContext().getDialogs().showWarningDialog(heartbeatField, message);
                clockHeartbeat = 0;
                heartbeatField.setText(clockHeartbeat+"");
            }
        }

        NdProjectAttributes atts = resource.getProjectAttributes2();
        atts.setClockUpdateLevel(clockLevel);
        atts.setClockHeartbeat(clockHeartbeat);

        return isOK;
    }

    @Override
    void saveToProperties(NdDevProjectResource resource, NdDevProperties props) {
        String  clockUpdateExecute = executeCheckBox.isSelected()+"";
        String  clockUpdateInvoke = invokeCheckBox.isSelected()+"";
        String  clockUpdatePost = postCheckBox.isSelected()+"";
        String  clockUpdateHeartbeat = heartbeatCheckBox.isSelected()+"";
        long    clockHeartbeat = 0;

        // Unlike saveToResource, this parses the text whether or not heartbeat is ticked. On
        // failure it keeps the value already in props under clockUpdateHeartbeatValue, asking for
        // it with 0 as the default.
        try {
            clockHeartbeat = Long.parseLong(heartbeatField.getText());
        }
        catch (NumberFormatException nfe) {
            // Fall back to the stored value
            clockHeartbeat = props.getLongProperty(
                "clockUpdateHeartbeatValue", 0L);
        }

        props.setProperty("clockUpdateExecute", clockUpdateExecute);
        props.setProperty("clockUpdateInvoke", clockUpdateInvoke);
        props.setProperty("clockUpdatePost", clockUpdatePost);
        props.setProperty("clockUpdateHeartbeat", clockUpdateHeartbeat);
        props.setProperty("clockUpdateHeartbeatValue", String.valueOf(clockHeartbeat));
    }

    @Override
    public String getPresentationName() {
        return NdStrings.get("ProjectClockOptionsNode");
    }
    @Override
    public String getDescription() {
        return NdStrings.get("ProjectClockOptionsDesc");
    }
    @Override
    public String getHelpBaseName() {
        return "ProjectClockOptions";
    }
}
