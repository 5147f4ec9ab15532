/*
 * Builds a panel that lists the optional characteristics the score model still offers and lets the
 * user pick several. It is shown through the editor context's dialog factory. The caller
 * constructs it and calls showDialog. On a true result, the caller reads the picks with
 * getSelectedCharacteristics. The items and the selection are held only by the panel's JList,
 * which is filled once from the model in the constructor.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Configuration dialog of the optional characteristics
 * Possible to add optional characteristics
 *
 */
public class NdScoreModelNewCharacteristicDialog extends JPanel
{
    private static final Dimension DIALOG_SIZE = new Dimension(350,200);

    static final String DIALOG_TITLE = NdStrings.getString("NewCharacteristicDialogTitle");

    /**
     * Aliases of the JOptionPane codes, so the dialog factory's result can be compared against
     * them; showDialog accepts only OK.
     */
    static final int OPTION_OK = JOptionPane.OK_OPTION;
    static final int OPTION_NO = JOptionPane.NO_OPTION;
    static final int OPTION_CANCEL = JOptionPane.CANCEL_OPTION;

    private NdScoreModelModel scoreModel;

    private NdEditorContext editorContext;

    private  JList characteristicList;
    private JScrollPane listScrollPane;

    /**
     *  Creates the panel listing the optional characteristics that are still available
     *  in the score model. The first entry is selected by default.
     *
     */
    public NdScoreModelNewCharacteristicDialog(NdEditorContext devState, NdScoreModelModel scoreModel)
    {
        super();
        Color backgroundColor = UIManager.getColor("OptionPane.background");
        this.scoreModel = scoreModel;
        editorContext = devState;
        // If the model offers nothing, the list is empty, and the later setSelectedIndex(0) has no
        // effect because JList ignores indexes past the end.
        characteristicList = new JList(scoreModel.getAvailableOptionalCharacteristics());
        listScrollPane = new JScrollPane(characteristicList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        characteristicList.requestFocus();
        // Multiple-interval selection lets the user add several characteristics at once, which is
        // why the selection is returned as an array.
        characteristicList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        characteristicList.setSelectedIndex(0);
        characteristicList.setFont(NdDevFont.getFonts().getDefaultFont());

        JPanel panel = new JPanel(new BorderLayout(20, 0));
        panel.setBackground(backgroundColor);
        // An etched titled border sits around a 5 pixel inner margin, and the title uses the same
        // default font as the list.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                                                                BorderFactory.createEtchedBorder(), NdStrings.getString("OptionalCharacteristics"),
                                                                TitledBorder.LEFT,
                                                                TitledBorder.CENTER,
                                                                NdDevFont.getFonts().getDefaultFont()),
                                                                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        panel.add(listScrollPane, BorderLayout.CENTER);
        panel.setBackground(backgroundColor);

        // The outer panel adds a 10 pixel margin and places the titled panel in the center, so it
        // takes all the space the dialog gives.
        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(panel, BorderLayout.CENTER);
        setBackground(backgroundColor);
        setFont(NdDevFont.getFonts().getDefaultFont());
    }

    /**
     * Copies the selected values in ascending list order into a String array. Each element is
     * cast, so the list items must be Strings. An empty selection yields an empty array.
     */
    public String[] getSelectedCharacteristics()
    {
        Object[] selectedChars = characteristicList.getSelectedValues();

        String[] messageArray = new String[selectedChars.length];

        for (int i = 0; i < messageArray.length; i++)
        {
            messageArray[i] = (String)selectedChars[i];
        }
        return messageArray;
    }

    /**
     * Shows a dialog.
     * @param parent the parent component
     * @return false, if the user canceled the operation
     */
    public boolean showDialog(Component parent)
    {
        // True only when the factory returns the OK code; any other value counts as not confirmed.
        return editorContext.getDialogFactory().showEditorDialog(parent, this, DIALOG_TITLE, null) == OPTION_OK;
    }

    /**
     * Returns false only when the factory answers -1 or the cancel code. A null or empty name
     * shows no dialog and returns true.
     */
    private boolean confirmMessage(String name)
    {
        boolean result = true;
        if(name != null && name.length() != 0 )
        {
            switch(editorContext.getDialogFactory().showOkCancelDialog(this, name))
            {
            case -1:
            case OPTION_CANCEL:
                result = false;
                break;
            default:
                break;
            }
        }
        return result;
    }
}
