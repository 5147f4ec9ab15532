/*
 * Name-selection dialog for templates and providers that checks the typed name before accepting
 * it. choose() runs the base selection, then asks NdDevNameManager to validate the name against
 * the chosen entry's tooltip and the current resource. When the name is rejected, it shows a
 * message and returns null. actionPerformed proposes a name by sanitizing the selected template id
 * and making it unique. resource may be null, and whether it is null selects which uniqueness
 * method is called.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.IconEntry;
import com.quarilix.ide.text.NdTextContent;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class TemplateNameDialog extends NameSelectionDialog
{
    private NdDevNameManager nameManager;
    /**
     * Optional context passed to validation and name generation; it must be set through
     * setResource before choose or a selection event to affect them.
     */
    private NdDevResource resource;

    public TemplateNameDialog(Frame owner, String title, NdDevNameManager nameManager)
    {
        super(owner, title);

        this.nameManager = nameManager;
    } 

    public NdDevResource getResource()
    {
        return resource;
    } 

    public void setResource(NdDevResource resource)
    {
        this.resource = resource;
    } 

    public IconEntry choose()
    {
        // Stays empty when the tooltip names neither kind, and validation failures then return
        // null without showing any message.
        String entityKind = "";
        IconEntry reply = super.choose();

        if (reply == null)
            return null;

        String replyTooltip = reply.getTooltip();

        //
        // Calculate entityKind
        //
        if (replyTooltip.indexOf("Template") != -1)
        {
            entityKind = "Template";
        }
        else if (replyTooltip.indexOf("provider") != -1)
        {
            entityKind = "provider";
        }

        // The text typed in the name field, which is what gets validated, not the entry itself.
        String nameUnderTest = super.getNameText();

        // results: 1 = invalid name, 2 = name already used, 3 = name is a keyword
        switch (nameManager.validateEntityNameUponEdit(new NdTextContent(nameUnderTest), replyTooltip, resource, 5, false))
        {
            case 1:
                if (entityKind == "Template")
                {
                    NdDialogFactory.showMessageDialog(getParent(), NdStrings.getFormattedString("InvalidNameForTemplate", nameUnderTest));
                }
                else if (entityKind == "provider")
                {
                    NdDialogFactory.showMessageDialog(getParent(), NdStrings.getFormattedString("InvalidNameForProvider", nameUnderTest));
                } 

                return null;

            case 2:
                if (entityKind == "Template")
                {
                    NdDialogFactory.showMessageDialog(getParent(), NdStrings.getFormattedString("InvalidNameAlreadyUsedForTemplate", nameUnderTest));
                }
                else if (entityKind == "provider")
                {
                    NdDialogFactory.showMessageDialog(getParent(), NdStrings.getFormattedString("InvalidNameAlreadyUsedForProvider", nameUnderTest));
                } 

                return null;

            case 3:
                if (entityKind == "Template")
                {
                    NdDialogFactory.showMessageDialog(getParent(), NdStrings.getFormattedString("InvalidNameKeywordForTemplate", nameUnderTest));
                }
                else if (entityKind == "provider")
                {
                    NdDialogFactory.showMessageDialog(getParent(), NdStrings.getFormattedString("InvalidNameKeywordForProvider", nameUnderTest));
                } 

                return null;
            default:
                // Any other result accepts the name and returns the chosen entry.
                break;
        } 

        return reply;
    } 

    public void actionPerformed(ActionEvent event)
    {
        // After the base handler runs, the name field is overwritten with a unique name for the
        // selected template id, with the characters that choose() refuses in such a name replaced.
        // Without a resource, the template-or-provider variant is used.
        super.actionPerformed(event);

        // The selected entry's tooltip, the same string choose() validates against, is passed
        // along with the template id.
        String id = nameManager.replaceIllegalCharsInName(new NdTextContent(getSelectedTemplateId()), getSelectedEntry().getTooltip(), false).toString();
        String uniqueName = null;

        if (resource == null)
        {
            uniqueName = nameManager.getUniqueNameForTemplateOrProvider(id);
        }
        else
        {
            uniqueName = nameManager.generateUniqueName(new NdTextContent(id), resource, null, false);
        } 

        setNameText(uniqueName);
    }
}
