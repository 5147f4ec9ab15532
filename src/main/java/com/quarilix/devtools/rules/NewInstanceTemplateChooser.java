/*
 * Lets the user pick the template for a new instance from a choice dialog. setTemplates wraps each
 * template in a TemplateEntry that takes its title, subtitle and icon from the template's
 * design-template descriptor, and drops any template whose descriptor lookup throws.
 * chooseTemplate shows the current entries in a ChoiceDialog over the parent frame and unwraps the
 * chosen entry. Until setTemplates is called, the dialog offers no choices.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.dialogs.ChoiceDialog;
import com.quarilix.devtools.ui.IconEntry;
import com.quarilix.template.engine.NdDesignTemplateDescriptor;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;

import java.awt.Frame;
import java.awt.Image;
import java.util.Vector;

public class NewInstanceTemplateChooser {
    private Frame frame;
    /**
     * Holds TemplateEntry objects in the order setTemplates received them, and is cleared on each
     * setTemplates call.
     */
    private Vector templateEntries;

    private class TemplateEntry implements IconEntry {
        private NdTemplate template;
        private NdDesignTemplateDescriptor descriptor;
        private String title;
        private Image icon;

        public TemplateEntry(NdTemplate template) throws NdTemplateException {
            this.template = template;
            // A failing descriptor lookup throws NdTemplateException out of the constructor, which
            // is how setTemplates recognises a template to skip.
            descriptor = NdDesignTemplateDescriptor.getTemplateTypeDescriptor (this.template.getTemplateTypeInfo());
        }

        @Override
        public String getTitle() {
            // Built once and cached: storage name "Invoice" with display name "Form" gives
            // "Invoice (Form)".
            if (title == null) {
                StringBuffer buf = new StringBuffer(template.getStorageName());
                buf.append(" (");
                buf.append(descriptor.getDisplayName());
                buf.append(')');
                title = buf.toString();
            }
            return title;
        }

        @Override
        public String getSubtitle() {
            return descriptor.getDescription();
        }

        @Override
        public Image getIcon() {
            if (icon == null)
                icon = NdDevImage.getImage(descriptor.getDisplayKey());
            return icon;
        }

        public NdTemplate getTemplate() {
            return template;
        }

        @Override
        public String getTooltip() {
            return null;
        }
    }

    public NewInstanceTemplateChooser(Frame parentFrame) {
        this.frame = parentFrame;
        this.templateEntries = new Vector();
    }

    public void setTemplates(NdTemplate[] templates) {
        // Previous entries are discarded first, so each call replaces the whole list rather than
        // appending to it.
        templateEntries.removeAllElements();
        for (int templateNo = 0; templateNo < templates.length; templateNo ++) {
            try {
                TemplateEntry e = new TemplateEntry(templates[templateNo]);
                templateEntries.addElement(e);
            } catch (NdTemplateException ne) {
                // templates without a usable type descriptor are skipped
            }
        }
    }

    private TemplateEntry[] getTemplateEntries() {
        int size = templateEntries.size();
        TemplateEntry[] entries = new TemplateEntry[size];
        // An empty list skips the copy and yields a zero-length array, so the dialog still
        // receives a non-null choices array.
        if (size > 0)
            templateEntries.copyInto(entries);
        return entries;
    }

    public NdTemplate chooseTemplate() {
        ChoiceDialog dialog = new ChoiceDialog(frame, NdStrings.get("NewInnovatorInstance"));
        dialog.setName("NewInstanceDialog");
        dialog.setChoices(NdStrings.get("Templates"), getTemplateEntries());
        TemplateEntry selectedTemplate = (TemplateEntry) dialog.choose();
        // A null result from the dialog is returned as null; otherwise the chosen entry's wrapped
        // template is returned.
        if (selectedTemplate == null) return null;
        return selectedTemplate.getTemplate();
    }
}
