package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevJPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The localization settings of a text: whether it is localized, the resource bundle that holds it
 * and the name of its string in that bundle. Shown in an editor dialog whose OK button is enabled
 * only while the content is valid.
 */
public class LocalizationDialog extends NdDevJPanel {

    private final JCheckBox localizedBox = new JCheckBox(NdStrings.getString("Localized")); //$NON-NLS-1$
    private final JTextField bundleField = new JTextField(30);
    private final JTextField stringField = new JTextField(30);
    private final boolean showLocalizedOption;
    private final NdDialogFactory.EditorOKButton okButton;

    /**
     * @param context the builder context
     * @param showLocalizedOption whether the user may turn localization on or off; when not, the
     *        text is localized
     * @param bundleEditable whether the bundle name may be changed
     * @param okButton the dialog's OK button, enabled while the content is valid
     */
    public LocalizationDialog(NdAdvisorBuilderContext context, boolean showLocalizedOption,
            boolean bundleEditable, NdDialogFactory.EditorOKButton okButton) {
        super(context);
        this.showLocalizedOption = showLocalizedOption;
        this.okButton = okButton;
        bundleField.setEditable(bundleEditable);

        JPanel labels = new JPanel(new GridLayout(2, 1, 0, 5));
        labels.add(new JLabel(NdStrings.getString("ResourceBundleName"))); //$NON-NLS-1$
        labels.add(new JLabel(NdStrings.getString("StringName"))); //$NON-NLS-1$
        JPanel fields = new JPanel(new GridLayout(2, 1, 0, 5));
        fields.add(bundleField);
        fields.add(stringField);
        JPanel settings = new JPanel(new BorderLayout(5, 0));
        settings.add(labels, BorderLayout.WEST);
        settings.add(fields, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 10));
        if (showLocalizedOption) {
            add(localizedBox, BorderLayout.NORTH);
        }
        add(settings, BorderLayout.CENTER);

        localizedBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateState();
            }
        });
        DocumentListener listener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateState();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateState();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateState();
            }
        };
        bundleField.getDocument().addDocumentListener(listener);
        stringField.getDocument().addDocumentListener(listener);
    }

    /**
     * Fills the fields from the current settings.
     */
    public void initialize(boolean localized, String bundleName, String stringName) {
        localizedBox.setSelected(localized || !showLocalizedOption);
        bundleField.setText(bundleName == null ? "" : bundleName); //$NON-NLS-1$
        stringField.setText(stringName == null ? "" : stringName); //$NON-NLS-1$
        updateState();
    }

    private void updateState() {
        boolean localized = isConfirmed();
        bundleField.setEnabled(localized);
        stringField.setEnabled(localized);
        if (okButton != null) {
            okButton.setEnabled(validateContent());
        }
    }

    /**
     * @return true when the text is to be localized
     */
    public boolean isConfirmed() {
        return !showLocalizedOption || localizedBox.isSelected();
    }

    /**
     * A localized text needs both a bundle name and a string name.
     */
    public boolean validateContent() {
        return !isConfirmed()
                || (getBundleName().length() > 0 && getStringName().length() > 0);
    }

    public String getBundleName() {
        return bundleField.getText().trim();
    }

    public String getStringName() {
        return stringField.getText().trim();
    }

    /**
     * @return the name under which the text is found in the bundle
     */
    public String getLocalizedText() {
        return getStringName();
    }
}
