/*
 * Builds a Swing options page for remote debugging with labeled fields for shutdown timeout,
 * response timeout, connection context factory and connection protocol. The constructor lays out
 * the fields and then fills them from the builder properties, and getOptionsComponent refills them
 * each time the page is shown. Edits in any field reach the document listener methods, which call
 * setValidated(true). On validation the page parses and stores the two timeouts, stores the two
 * strings, and marks builder contexts for a rebuild or clean when that flag is set and something
 * changed. The context factory field exists only when .NET support is disabled, so each method
 * repeats that check before touching it.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.NumericCharFilter;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NdDevRemoteDebugOptions extends NdDevOptions implements RuleOptionsPage, DocumentListener
{

    private JPanel mainPanel;
    /**
     * Timeout inputs are read with getText2 and written with setContent, unlike the plain
     * JTextField inputs, which use getText and setText.
     */
    private NumericCharFilter shutdownTimeoutField;
    private NumericCharFilter responseTimeoutField;
    /**
     * Stays null when .NET support is enabled, because buildLayout creates it only in the non-.NET
     * branch.
     */
    private JTextField connectionContextFactoryField;
    private JTextField connectionProtocolField;

    NdDevRemoteDebugOptions(NdAdvisorBuilderContext context)
    {
        super(context);
        // Layout must come first, because loadValues writes into the fields that buildLayout
        // creates.
        buildLayout();
        loadValues();
    }

    private void buildLayout()
    {
        JPanel topPanel = new JPanel();
        // Horizontal padding is twice the vertical, so an inset of 4 gives 4 pixels top and bottom
        // and 8 left and right.
        topPanel.setBorder(BorderFactory.createEmptyBorder(getBorderInset(),
                2 * getBorderInset(), getBorderInset(), 2 * getBorderInset()));
        topPanel.setLayout(new GridBagLayout());
        // The grid is a single column with each label on an even row and its field on the next odd
        // row. When rows 4 and 5 are skipped, GridBagLayout gives the empty rows no height, so no
        // gap appears.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(1, 0, 1, 0);

        shutdownTimeoutField = new NumericCharFilter();
        // Registers the page itself as listener, so any typing in this field reaches the update
        // methods below.
        shutdownTimeoutField.getDocument().addDocumentListener(this);
        JLabel shutdownTimeoutLabel = new JLabel(NdStrings.get("ShutdownTimeout"));
        topPanel.add(new LabeledControl(shutdownTimeoutLabel), c);
        c.gridy = 1;
        c.insets = new Insets(1, 0, 1, 0);
        topPanel.add(shutdownTimeoutField, c);

        responseTimeoutField = new NumericCharFilter();
        responseTimeoutField.getDocument().addDocumentListener(this);
        JLabel responseTimeoutLabel = new JLabel(NdStrings.get("ResponseTimeout"));
        c.gridy = 2;
        c.insets = new Insets(1, 0, 1, 0);
        topPanel.add(new LabeledControl(responseTimeoutLabel), c);
        c.gridy = 3;
        topPanel.add(responseTimeoutField, c);

        // The factory row is shown only without .NET support, and the same condition guards both
        // loadValues and onOptionsDialogValidated.
        if (!NdDotNETLib.isDotNETSupportEnabled())
        {
            connectionContextFactoryField = new JTextField();
            connectionContextFactoryField.getDocument().addDocumentListener(this);
            JLabel connectionContextFactoryLabel = new JLabel(NdStrings.get("ConnectionContextFactory"));
            c.gridy = 4;
            c.insets = new Insets(1, 0, 1, 0);
            topPanel.add(new LabeledControl(connectionContextFactoryLabel), c);
            c.gridy = 5;
            topPanel.add(connectionContextFactoryField, c);
        }

        connectionProtocolField = new JTextField();
        connectionProtocolField.getDocument().addDocumentListener(this);
        JLabel connectionProtocolLabel = new JLabel(NdStrings.get("ConnectionProtocol"));
        c.gridy = 6;
        c.insets = new Insets(1, 0, 1, 0);
        topPanel.add(new LabeledControl(connectionProtocolLabel), c);
        c.gridy = 7;
        topPanel.add(connectionProtocolField, c);
        
        // Main component 
        mainPanel = new JPanel(new BorderLayout(0, 0));
        mainPanel.setBackground(RuleResourceBase.controlColor);
        mainPanel.setFont(NdDevFont.getFonts().getDefaultFont());
        // Placing the grid at North keeps the rows at their preferred height at the top instead of
        // stretching them over the whole page.
        mainPanel.add("North", topPanel);
    }

    private void loadValues()
    {
        NdDevProperties p = getProperties2();
        long shutdownTimeout = AdvisorRemoteDebugSession.getShutdownTimeout(p);
        // Timeouts are shown as plain decimal text, so a stored value of 30 appears as "30".
        shutdownTimeoutField.setContent(new NdTextContent(Long.toString(shutdownTimeout)));
        long responseTimeout = AdvisorRemoteDebugSession.getResponseTimeout(p);
        responseTimeoutField.setContent(new NdTextContent(Long.toString(responseTimeout)));
        
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            String connectionContextFactory = AdvisorRemoteDebugSession.getConnectionContextFactory(p);
            connectionContextFactoryField.setText(connectionContextFactory);
        }
        String connectionProtocol = AdvisorRemoteDebugSession.getConnectionProtocol(p);
        connectionProtocolField.setText(connectionProtocol);
        
        // The setText calls above fire document events that set the flag to true through the
        // listeners, so it is reset last to mark the freshly loaded values as unedited.
        setValidated(false);
    }
    
    @Override
    public void setOptionsDialog(JDialog d)
    {        
    }

    @Override
    public String getPresentationName()
    {
        return NdStrings.get("RemoteDebugOptionsNode");
    }

    @Override
    public String getDescription()
    {
        return NdStrings.get("RemoteDebugOptionsDesc");
    }

    @Override
    public String getHelpBaseName()
    {
        return "WorkspaceRemoteDebugOptions";
    }

    @Override
    public Component getOptionsComponent()
    {
        // The panel is always built in the constructor, so the assertion only checks that order.
        NdBaseObject.advAssert(mainPanel != null);
        setValidated(false);
        // Reloading on each display replaces any unsaved text with the stored values.
        loadValues();
        mainPanel.revalidate();
        return mainPanel;
    }
    
    /**
     * Flags the given context for a rebuild. In multi-context mode it also asks the IDE actions
     * callback to request a clean, and skips that request when no callback is set.
     */
    private void markContextForClean(NdAdvisorBuilderContext context)
    {
        context.getResources().setRebuildRequired(true);
        if (context.getBuilderArgs().isMultiContext()) {
            NdIdeIntegrationContextActionsCallback actionsCallback = 
                    context.getBuilderIntegration().getActionsCallback();
            if (actionsCallback != null) {
                actionsCallback.requestClean();
            }
        }
    }

    /**
     * Returns false if either timeout is invalid, but the two string fields are still saved
     * whatever the outcome. Any positive timeout counts as a change, even when it equals the
     * stored value.
     */
    @Override
    public boolean onOptionsDialogValidated()
    {
        boolean isValidated = true;
        boolean isChanged = false;
        
        // Shutdown timeout
        try {
            // The text must parse as a long above zero. "30" is stored. "0" and "-5" show the
            // warning without storing. "", "abc" or a value beyond Long.MAX_VALUE throw
            // NumberFormatException and show the same warning.
            long newValue = Long.parseLong(shutdownTimeoutField.getText2());
            if (newValue > 0) {
                AdvisorRemoteDebugSession.setShutdownTimeout(getProperties2(), newValue);
                isChanged = true;
            }
            else {
                getBuilderContext().getDialogs().showWarningDialog(mainPanel,
                        NdStrings.format("IsNotValid", shutdownTimeoutField.getText2()));
                isValidated = false;
            }
        }
        catch(NumberFormatException e)
        {
            getBuilderContext().getDialogs().showWarningDialog(mainPanel,
                    NdStrings.format("IsNotValid", shutdownTimeoutField.getText2()));
            isValidated = false;
        }
        
        // Response timeout
        try {
            long newValue = Long.parseLong(responseTimeoutField.getText2());
            if (newValue > 0) {
                AdvisorRemoteDebugSession.setResponseTimeout(getProperties2(), newValue);
                isChanged = true;
            }
            else {
                getBuilderContext().getDialogs().showWarningDialog(mainPanel,
                        NdStrings.format("IsNotValid", responseTimeoutField.getText2()));
                isValidated = false;
            }
        }
        catch(NumberFormatException e)
        {
            getBuilderContext().getDialogs().showWarningDialog(mainPanel,
                    NdStrings.format("IsNotValid", responseTimeoutField.getText2()));
            isValidated = false;
        }
        
        NdDevProperties p = getProperties2();
        
        // Connection context factory
        if (!NdDotNETLib.isDotNETSupportEnabled())
        {
            String oldConnectionContextFactory = AdvisorRemoteDebugSession.getConnectionContextFactory(p);
            // The value is read back after setting it and compared with the old value, so a change
            // counts only as the properties report it.
            AdvisorRemoteDebugSession.setConnectionContextFactory(p, connectionContextFactoryField.getText());
            // if the value is changed, we have to rebuild
            if (!NdBaseObject.areEqual(oldConnectionContextFactory, 
                    AdvisorRemoteDebugSession.getConnectionContextFactory(p))) {
                isChanged = true;
            }
        }
        
        // Connection protocol
        String oldConnectionProtocol = AdvisorRemoteDebugSession.getConnectionProtocol(p);
        AdvisorRemoteDebugSession.setConnectionProtocol(p, connectionProtocolField.getText());
        // if the value is changed, we have to rebuild
        if (!NdBaseObject.areEqual(oldConnectionProtocol, 
                AdvisorRemoteDebugSession.getConnectionProtocol(p))) {
            isChanged = true;
        }
        
        // Rebuild marking needs both the inherited flag set by the listeners (an edit since the
        // last load) and a detected change. In multi-context mode only related contexts that are
        // currently building are marked. Otherwise only this page's own context is marked.
        if (isValidated() && isChanged) {
            if (getBuilderArgs().isMultiContext()) {
                NdAdvisorBuilderContext[] contexts =
                    getBuilderArgs().getContextRegistry().getRelatedContexts(getBuilderContext());
                for (int i = 0; i < contexts.length; ++i) {
                    if (contexts[i].isBuilding()) {
                        markContextForClean(contexts[i]);
                    }
                }
            } else {
                markContextForClean(getBuilderContext());
            }
        }
            
        return isValidated;
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        // All three document callbacks set the same flag, so insertions, removals and attribute
        // changes all count as edits.
        setValidated(true);
        
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        setValidated(true);
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        setValidated(true);
    }


}
