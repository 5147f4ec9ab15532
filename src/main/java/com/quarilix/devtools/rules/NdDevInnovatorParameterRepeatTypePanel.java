package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.util.NdParameterUIUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel for showing and handling repeat type changes for an IParameter.
 */
public class NdDevInnovatorParameterRepeatTypePanel extends NdDevJPanel {
    private NdDevEditorComboBox repeatTypeCombo;
    private NdDevEditorMinMaxPanel minMaxPanel;
    private JLabel label;

    /**
     * Constructor.  If <code>labelText</code> is
     * <code>null</code> or an empty string, label will not be created.
     *
     * @param context the context to look up necessary services.
     * @param labelText the text for label
     */
    public NdDevInnovatorParameterRepeatTypePanel(NdAdvisorBuilderContext context, String labelText) {
        super(context);

        setLayout(new NdBoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentY(TOP_ALIGNMENT);

        // createRepeatTypeCombo and createMinMaxPanel run inside this constructor. Subclass
        // overrides therefore run before the subclass's own field initializers.
        repeatTypeCombo = createRepeatTypeCombo(context);

        // Reacts only to id 0 events from this panel's own combo. The min/max state is updated
        // before the subclass hook sees the change.
        repeatTypeCombo.addComboListener( new ComboBoxListener() {
            @Override
            public void onNdComboBoxEvent(ComboBoxEvent l) {
                NdDevEditorComboBox repeatTypeComboBox = NdDevInnovatorParameterRepeatTypePanel.this.repeatTypeCombo;
                if ((l.getSource() == repeatTypeComboBox) && (l.getId() == ComboBoxEvent.ITEM_SELECTED)) {
                    // Assumes every item value of the repeat type combo is an NdTextContent.
                    NdTextContent repeatTypeTextContent = (NdTextContent) repeatTypeComboBox.getItemValue2();
                    updateMinMaxState(repeatTypeTextContent);
                    onRepeatTypeChanged(repeatTypeTextContent);
                }
            }
        });

        repeatTypeCombo.setResourceField2(new NdDevInnovatorParameterResource.RepeatTypeField());
        repeatTypeCombo.setName("VHRepeatTypeComboBox");
        repeatTypeCombo.setEditable(false);

        minMaxPanel = createMinMaxPanel(getContext());
        minMaxPanel.setMinimumField(NdDevInnovatorParameterResource.MINIMUM_FIELD);
        minMaxPanel.setMaximumField(NdDevInnovatorParameterResource.MAXIMUM_FIELD);
        JPanel centerPanel = new JPanel(new BorderLayout(2, 0));

        // With null or empty text no label is created, and getLabel returns null.
        if (labelText != null && labelText.length() > 0) {
            label = new JLabel(labelText);
            centerPanel.add(label, BorderLayout.WEST);
        } else {
            label = null;
        }

        // Two equal-width columns: repeat type combo on the left, min/max panel on the right.
        JPanel gridPanel = new JPanel(new GridLayout(0, 2, 10, 0));
        gridPanel.add(repeatTypeCombo);
        gridPanel.add(minMaxPanel);

        centerPanel.add(gridPanel, BorderLayout.CENTER);
        add(centerPanel);
    }

    /**
     * Creates an IParameters repeat type panel without a label.
     *
     * @param context the context to look up necessary services.
     */
    public NdDevInnovatorParameterRepeatTypePanel(NdAdvisorBuilderContext context) {
        this(context, null);
    }

    /**
     * Subclass override point
     *
     * Create the MIN/MAX panel -- this can be used to override the MIN/MAX behavior.
     *
     * @param context the context to look up necessary services.
     */
    protected NdDevEditorMinMaxPanel createMinMaxPanel(NdAdvisorBuilderContext context) {
        return new NdDevEditorMinMaxPanel(getContext());
    }

    /**
     * Subclass override point
     *
     * Creates the repeat type combo -- this can be used to override the repeat type drop down
     * that this panel displays
     *
     * @param context the context to look up necessary services.
     */
    protected NdDevEditorRepeatTypeComboBox createRepeatTypeCombo(NdAdvisorBuilderContext context) {
        return new NdDevEditorRepeatTypeComboBox(context);
    }

    /**
     * Get the left hand label of the panel
     *
     */
    public JLabel getLabel() {
        return label;
    }

    /**
     * Bind the panel to the specified resource.
     *
     * @param resource the specified resource to bind with.
     */
    public void bindResource(NdDevResource resource) {
        // A null resource changes nothing and leaves the previous binding. A non-parameter
        // resource fails on the cast.
        NdDevInnovatorParameterResource parameterResource = (NdDevInnovatorParameterResource) resource;

        if (parameterResource != null) {
            repeatTypeCombo.setEditedResource(parameterResource);
            minMaxPanel.setEditedResource(parameterResource);
            updateMinMaxState(parameterResource.getRepeatType());
        }
    }

    /**
     * Accessor for the repeat type combo field
     */
    public NdDevEditorComboBox getRepeatTypeCombo() {
        return repeatTypeCombo;
    }

    /**
     * Accessor for the min max panel
     */
    public NdDevEditorMinMaxPanel getMinMaxPanel() {
        return minMaxPanel;
    }

    /**
     * Accessor for the repeat type field
     */
    public Object getRepeatType() {
        return repeatTypeCombo.loadValue();
    }

    /**
     * Updating the frozen status of the minMaxPanel
     */
    public void updateMinMaxState(NdTextContent repeatTypeTextContent) {
        // Identity comparison with the shared constants. Only the two user-defined repeat types
        // enable editing of the minimum and maximum.
        if (repeatTypeTextContent == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED
            || repeatTypeTextContent == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES) {
            minMaxPanel.setRangeEnabled(true);
            minMaxPanel.setEnabled(true);
        } else {
            minMaxPanel.setRangeEnabled(false);
            minMaxPanel.setEnabled(false);
        }
    }

    /**
        * Subclass override point
     * Invoked when repeat type change event is passed to this panel
     *
     * @param repeatTypeTextContent new repeat type
     */
    protected void onRepeatTypeChanged(NdTextContent repeatTypeTextContent) {}

    public NdDevEditorComboBox getTypeCombo() {
        return getRepeatTypeCombo();
    }

    /** The panel follows a repeat type stored from outside it. */
    public void setRepeatValue(NdTextContent repeatTypeTextContent) {
        updateMinMaxState(repeatTypeTextContent);
    }
}
