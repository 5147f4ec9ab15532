/*
 * Base for project option pages: it builds the page panel lazily, fills it from the project
 * resource being edited and writes it back when the options dialog is confirmed. A subclass builds
 * the upper panel in layoutPanel and moves values in loadFromResource, saveToResource and
 * saveToProperties. The validated flag acts as a changed flag: setResource clears it, and every
 * action or item event sets it. Only a validated page is written to its resource, and the
 * save-as-defaults box adds a write of the shared properties.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class NdDevProjectOptions extends NdDevOptions implements RuleOptionsPage, ActionListener, ItemListener {
    private JPanel mainPanel;
    private JCheckBox saveAsDefaultsBox;
    private NdDevProjectResource resource;
    /**
     * True when the panel must be reloaded from the resource on its next display; set at
     * construction and by setResource, cleared after a load.
     */
    private boolean needsRefresh;

    NdDevProjectOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        needsRefresh = true;
    }

    JPanel createPanel() {
        JPanel aPanel = new JPanel();
        // The left and right insets are twice the top and bottom ones.
        aPanel.setBorder(BorderFactory.createEmptyBorder(getBorderInset(), getBorderInset() * 2, getBorderInset(), getBorderInset() * 2));
        return aPanel;
    }

    abstract void layoutPanel(JPanel jpanel);

    private void buildPanel() {
        JPanel panel = createPanel();
        layoutPanel(panel);
        JPanel saveAsDefaultsPanel = createPanel();
        saveAsDefaultsPanel.setLayout(new BorderLayout());
        saveAsDefaultsBox = new JCheckBox(NdStrings.get("SaveAsNewProjectDefaults"));
        saveAsDefaultsPanel.add(NdUtil.splitMultilineButton(saveAsDefaultsBox), "West");
        mainPanel = new JPanel(new BorderLayout(3, 3));
        mainPanel.setBackground(panel.getBackground());
        mainPanel.setFont(NdDevFont.getFonts().getDefaultFont());
        mainPanel.add("North", panel);
        mainPanel.add("South", saveAsDefaultsPanel);
    }

    void setResource(NdDevProjectResource projectResource) {
        resource = projectResource;
        setValidated(false);
        needsRefresh = true;
    }

    public NdDevProjectResource getResource4() {
        return resource;
    }

    public NdDevProjectResource getEditedProjectResource() {
        return getResource4();
    }

    abstract void loadFromResource(NdDevProjectResource projectResource);

    abstract boolean saveToResource(NdDevProjectResource projectResource);

    abstract void saveToProperties(NdDevProjectResource projectResource, NdDevProperties projectProperties);

    private boolean commitOptions() {
        boolean status = true;
        // Only a page changed since setResource writes to its resource; an unchanged page keeps
        // status true.
        if (isValidated())
            if (!saveToResource(resource))
                status = false;
        if (status) {
            // Optionally store the current choices as defaults for new projects
            if (saveAsDefaultsBox != null && saveAsDefaultsBox.isSelected()) {
                // saveAsDefaultsBox stays null until buildPanel runs, so a page that was never
                // displayed skips this; the properties are saved right after the subclass fills
                // them.
                saveToProperties(resource, getProperties2());
                getProperties2().save();
            }
        }
        return status;
    }

    @Override
    public void setOptionsDialog(JDialog optionsDialog) {
    }

    @Override
    public abstract String getPresentationName();

    @Override
    public abstract String getDescription();

    @Override
    public Component getOptionsComponent() {
        if (mainPanel == null)
            buildPanel();
        // With IDE build enabled the boxes are reloaded from the resource on every call, replacing
        // any value not yet written back.
        if (resource != null && (needsRefresh || getBuilderArgs().isIdeBuildEnabled())) {
            loadFromResource(resource);
            needsRefresh = false;
        }
        return mainPanel;
    }

    public Component getComponentFor(NdDevProjectResource projectResource) {
        // For the same resource, this keeps the validated flag and needsRefresh. The panel reloads
        // only if a refresh is already pending or IDE build is on.
        if (projectResource != resource)
            setResource(projectResource);
        return getOptionsComponent();
    }

    @Override
    public boolean onOptionsDialogValidated() {
        boolean status = true;
        if (!commitOptions())
            status = false;
        if (status && resource != null) {
            // The field event goes out, with this page as its source, only after a successful
            // commit while a resource is set.
            resource.getResourceManager().getBuilderContext().getResourceEvents().fireFieldEvent(this, resource, null, null, null);
        }
        return status;
    }

    @Override
    public void actionPerformed(ActionEvent theEvent) {
        // Every event from a registered control marks the page as changed, without comparing the
        // new value to the stored one.
        setValidated(true);
    }

    @Override
    public void itemStateChanged(ItemEvent aEvent) {
        setValidated(true);
    }
}
