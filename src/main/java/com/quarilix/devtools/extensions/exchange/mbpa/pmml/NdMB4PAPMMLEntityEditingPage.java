/*
 * Wizard page for editing the imported entities. It shows the entity tree in a scroll pane under a
 * label, with three checkboxes below it for overwriting entities, adding them to a subfolder and
 * generating unique names. The overwrite and subfolder boxes start selected and are kept linked by
 * their listeners, while the unique-names box starts clear. Validation is handed to the wizard
 * handler's processEntityEditing, and the three getters expose the current state of the boxes.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.mbpa.PmmlSourceWizardPage;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.LabeledControl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NdMB4PAPMMLEntityEditingPage extends PmmlSourceWizardPage
{
    /**
     * holds entity model tree panel.
     */
    private NdMB4PAPMMLEntityTree entityTree;
    /**
     * holds Overwrite entities checkbox.
     */
    private JCheckBox overwriteEntitiesCheckBox;
    /**
     * holds Generation of Unique Entities checkbox.
     */
    private JCheckBox uniqueNamesCheckBox;
    /**
     * holds Add to subfolder checkbox.
     */
    private JCheckBox addToSubFolderCheckBox;

    private NdMB4PAPMMLWizardHandler wizardHandler;

    protected NdMB4PAPMMLEntityEditingPage(NdMB4PAPMMLBaseSource source, NdMB4PAPMMLWizardHandler wizardHandler)
    {
        super(source, NdStrings.getString("MB4PAPMMLEditingModelTitle"));
        this.wizardHandler = wizardHandler;
        // init checkboxes
        overwriteEntitiesCheckBox = new JCheckBox(NdStrings.getString("OverwriteEntities"));
        overwriteEntitiesCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        overwriteEntitiesCheckBox.setSelected(true);
        // Unchecking overwrite also unchecks add-to-subfolder, so through user clicks the
        // subfolder box is never left selected while overwrite is clear.
        overwriteEntitiesCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The subfolder box is assigned further down, but this listener only fires on user
                // clicks after construction, when the field is already set.
                if(!overwriteEntitiesCheckBox.isSelected())
                {
                    addToSubFolderCheckBox.setSelected(false);
                }
            }
        });

        addToSubFolderCheckBox = new JCheckBox(NdStrings.getString("AddToSubFolder"));
        addToSubFolderCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        addToSubFolderCheckBox.setSelected(true);
        // The subfolder box drives overwrite both ways: checking it checks overwrite, and
        // unchecking it unchecks overwrite. setSelected fires no action events, so the two
        // listeners never trigger each other.
        addToSubFolderCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(addToSubFolderCheckBox.isSelected())
                {
                    overwriteEntitiesCheckBox.setSelected(true);
                }
                else
                {
                    overwriteEntitiesCheckBox.setSelected(false);
                }

            }
        });

        // Left at the JCheckBox default, so unique-name generation starts off.
        uniqueNamesCheckBox = new JCheckBox(NdStrings.getString("UniqueNames"));
        uniqueNamesCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());

        JPanel localPanel = new JPanel();
        localPanel.setLayout(new BorderLayout(0, 5));
        entityTree = new NdMB4PAPMMLEntityTree(source);

        localPanel.add(BorderLayout.CENTER, new JScrollPane(entityTree));

        JLabel jlabel = new JLabel(NdStrings.getString("MB4PAPMMLImportObjectModelEditText"));
        jlabel.setFont(NdDevFont.getFonts().getDefaultFont());

        localPanel.add(BorderLayout.NORTH, new LabeledControl(jlabel));

        // Outer panel that places the labelled tree above the column of checkboxes, with
        // overwrite, subfolder and unique names stacked north, center and south.
        JPanel localPanel2 = new JPanel();
        localPanel2.setLayout(new BorderLayout(0, 5));
        localPanel2.add(BorderLayout.CENTER, localPanel);

        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new BorderLayout(0, 5));
        checkBoxPanel.add(BorderLayout.NORTH, overwriteEntitiesCheckBox);
        checkBoxPanel.add(BorderLayout.CENTER, addToSubFolderCheckBox);
        checkBoxPanel.add(BorderLayout.SOUTH, uniqueNamesCheckBox);

        localPanel2.add(BorderLayout.SOUTH, checkBoxPanel);

        add(localPanel2);
    }

    public void updatePage()
    {
        entityTree.updateContent();
    }

    @Override
    public void showHelp()
    {
        getSource().getBuilderContext().getHelpLauncher().showHelpTopic("PMMLImportWizard3");
    }

     /**
      * Performs the same tree refresh as updatePage, exposed with protected access.
      */
     protected void updateEntityModelTree()
     {
         entityTree.updateContent();
     }

    @Override
    public boolean validatePage(Object oData)
    {
        // Whether the wizard may leave this page rests entirely on the result of the handler's
        // processEntityEditing.
        return wizardHandler.processEntityEditing();
    }

    /**
     * Read together with the other two getters to learn which import options the user chose.
     */
    public boolean isOverwriteEntitesChecked()
    {
        return overwriteEntitiesCheckBox.isSelected();
    }

    public boolean isGenerateUniqueEntitesChecked()
    {
        return uniqueNamesCheckBox.isSelected();
    }

    public boolean isAddToSubFolderChecked()
    {
        return addToSubFolderCheckBox.isSelected();
    }
}
