package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPane;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPaneFactory;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterHelper;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterValidationException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dialog used to specify a custom table filter for a column in the
 * results table.
 */
public class CustomFilterDialog extends SizedDialog
{
    /** button to accept the filter */
    private JButton okButton;
    /** cancel button */
    private JButton cancelButton;
    /** help button */
    private JButton helpButton;
    /**
     * The whole container, not just its button, is placed in the button row.
     */
    private DialogHelper.NdDialogHelpButtonContainer helpContainer;
    /** The builder context. */
    private NdAdvisorBuilderContext context;
    /** The custom table filter template instance to edit. */
    private NdCustomTableFilterHelper helper = null;

    /**
     * This holds the summed preferred widths of the three buttons and the help button's height,
     * fixed at construction.
     */
    private Dimension dialogSize;

    /**
     * Construct the dialog.
     *
     * @param context The builder context.
     * @param helper The helper for the custom table filter being edited.
     */
    public CustomFilterDialog(NdAdvisorBuilderContext context,
                              NdCustomTableFilterHelper helper)
    {
        // Created non-modal and then made modal below, so setVisible blocks until dispose.
        super(context.getMainFrame(), false);

        setTitle(NdStrings.getString("CustomFilter"));
        // save away the context
        this.context = context;
        // save away the helper object
        this.helper = helper;

        setModal(true);

        //Add a help button
        helpContainer = DialogHelper.createHelpButton();
        helpButton = helpContainer.getHelpButton();
        Dimension size = helpButton.getPreferredSize();
        // The 40 pixel width is applied before dialogSize is computed, so the sum uses the
        // narrowed width.
        size.width = 40;
        helpButton.setPreferredSize(size);

        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                showHelp();
            }
        });

        //button to accept the filter
        okButton = new JButton(NdStrings.getString("Ok"));
        okButton.setFont(NdDevFont.getFonts().getDefaultFont());
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                confirm();
            }
        });
        cancelButton = new JButton(NdStrings.getString("Cancel"));
        cancelButton.setFont(NdDevFont.getFonts().getDefaultFont());
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                cancel();
            }
        });
        // These are read after the fonts are set, because preferred size depends on font. Example:
        // help 40, cancel 70 and ok 60 give a width of 170.
        Dimension help = helpButton.getPreferredSize();
        Dimension cancel = cancelButton.getPreferredSize();
        Dimension ok = okButton.getPreferredSize();
        dialogSize = new Dimension(help.width+cancel.width+ok.width,
            help.height);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                if (e.getID() == WindowEvent.WINDOW_CLOSING)
                {
                    cancel();
                }
            }
        });

    }


    /**
     * Compute the size of the dialog.
     *
     * @return The current dialog size.
     */
    protected Dimension computeSize()
    {
        return dialogSize;
    }

    /**
     * Show the dialog after applying correct layout.
     */
    public void showDialog()
    {
        // size the dialog
        pack();

        // center over the parent
        Dimension size = getSize();
        // Example: a parent at x 100 and width 1000 puts a dialog 480 wide at x 360.
        Rectangle main = getParent().getBounds();
        setLocation(main.x+(main.width-size.width)/2,
            main.y+(main.height-size.height)/2);

        // apply the appropriate layout
        layoutComponents();

        // display the dialog
        setResizable(true);
        // The dialog is modal, so this returns only after confirm or cancel disposes it.
        setVisible(true);
    }

    /**
     * Access the preferred size of the dialog.

     * @return The dialog size.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(480,320);
    }

    /**
     * Place the appropriate components in the dialog.
     */
    private void layoutComponents()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        Container cp = getContentPane();
        cp.setLayout(gridbag);
        // Clear the content pane so that repeated layouts do not add components twice.
        cp.removeAll();

        c.insets = new Insets(5, 5, 5, 5);
        c.fill = GridBagConstraints.BOTH;

        c.gridx = 0;
        c.gridy = 0;
        // Internal padding gives the editor a large minimum size, and the weights let it take up
        // any extra space.
        c.ipady = 230;
        c.ipadx = 40;
        c.weightx = 1;
        c.weighty = 1;

        NdPromInstance instance = null;

        // get the instance
        try
        {
            // On any of these exceptions the error is shown and instance stays null, and it is
            // still passed to the editor pane.
            instance = helper.getCustomTableFilterInstance();
        }
        catch (NdRomException re)
        {
            context.getQueryManager().showException(re);
        }
        catch (NdTemplateException re)
        {
            context.getQueryManager().showException(re);
        }
        catch (NdDefaultValueException e) {
            context.getQueryManager().showException(e);
        }

        // set up the custom filter template edit pane
        try
        {
            NdDevVisualInstanceEditorPane customTableFilterEditPane =
                NdDevVisualInstanceEditorPaneFactory.createEditorPane(context, instance,
                helper.getCustomTableFilterTemplateLocation().toString(), null, true);
            // display it in a scroll pane
            JScrollPane scrollPane = new JScrollPane();
            gridbag.setConstraints(scrollPane, c);
            cp.add(scrollPane);
            scrollPane.setViewportView(customTableFilterEditPane);
            customTableFilterEditPane.setInstancePath("");
        }
        catch (NdWebApplicationContainerException wae)
        {
            context.getQueryManager().showException(wae);
        }
        catch (NdWebApplicationSessionException wase)
        {
            context.getQueryManager().showException(wase);
        }

        // show the buttons

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new NdBoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // The same constraints object is reused. Zeroing the padding and weighty keeps the button
        // row at its natural height, while fill BOTH and weightx still stretch it sideways.
        c.gridx = 0;
        c.gridy = 1;
        c.ipady = 0;
        c.ipadx = 0;
        c.weighty = 0;

        gridbag.setConstraints(buttonPanel, c);
        cp.add(buttonPanel);
        buttonPanel.add(helpContainer);
        // The glue pushes OK and Cancel to the right and keeps help on the left.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        Component[] buttons = new Component[2];
        buttons[0] = okButton;
        buttons[1] = cancelButton;
        // Only OK and Cancel are made the same width; help keeps its 40.
        NdUtil.makeComponentsSameWidth(buttons);
    }


    /**
     * An event handler used when the user cancels the custom filter dialog.
     */
    protected void cancel()
    {
        helper.updateCustomTableFilterModel(false);
        dispose();
    }

    /**
     * Validate the expressions and apply them to the filter model.
     */
    protected void confirm() {
        try {
            // Validation runs first. On failure the model is not updated with true and the dialog
            // stays open behind the error.
            helper.validateExpressions();
            helper.updateCustomTableFilterModel(true);
            dispose();
        } catch (NdCustomTableFilterValidationException e) {
            context.getDialogs().showErrorDialog(context.getMainFrame(),
                    e.getMessage());
        }
    }
    
    private void showHelp() {
        updateSize();
        context.getHelpLauncher().launchHelp("CustomFilterTable");
    }
}
