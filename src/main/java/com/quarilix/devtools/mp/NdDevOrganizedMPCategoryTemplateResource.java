/*
 * Keeps a template category's ordered references to management property templates as child
 * parameter resources, and keeps its display label in step with them. Each successful change
 * through addTemplate, removeTemplate, moveTemplateUp or moveTemplateDown ends in saveOrganizer.
 * That call marks the resource modified, rebuilds the label as a table with one row per reference,
 * and saves it through the resource manager. getTemplates derives the template list from the
 * parameter children on every call, so those children hold the only ordering state that the move
 * and query methods read. The modified flag is set here and by NdDevOrganizedMPResourceEditor
 * through NdDevOrganizedMPResource.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdNotImplementedYetException;

/**
 * Template categories contain an ordered list of management property references and allow the user to organize
 * them. The references are kept as parameter resources, and the display label is rebuilt as a table listing them
 * whenever the list changes.
 * <p/>
 * This class supports organizing template categories.
 */

public class NdDevOrganizedMPCategoryTemplateResource extends NdDevMPCategoryTemplateResource implements NdDevOrganizedManagementPropertySet, NdDevOrganizedMPResource {

    /**
     * Shared markup that rebuildContent wraps around the whole list and around each reference row.
     */
    private final static NdTextContent openRowTag = new NdTextContent("<tr>"), closeRowTag = new NdTextContent("</tr>");
    private final static NdTextContent openTableTag = new NdTextContent("<table>"), closeTableTag = new NdTextContent("</table>");

    private final ManagementPropertyOrganizer organizer;

    /**
     * Returned by getChildSets: a category has no nested sets, so one shared zero-length array
     * serves every call.
     */
    private static final NdDevOrganizedManagementPropertySet[] emptyChildSets = new NdDevOrganizedManagementPropertySet[0];

    /**
     * Starts false; saveOrganizer and setModifiedInOrganizer set it.
     */
    private boolean modified;

    public NdDevOrganizedMPCategoryTemplateResource(final ManagementPropertyOrganizer organizer, final NdPromTemplate template) {

        super(organizer.getResourceManager2(), template);

        this.organizer = organizer; this.modified = false;
    }

    @Override
    protected NdDevInnovatorParameterResource createParameterResource(final NdAbstractParameter parameter) {

        // Parameters become organized parameter resources, which is the type the class-filtered
        // getResources calls in this class look for before casting.
        return new NdDevOrganizedMPParameterResource(organizer, parameter);
    }

    @Override
    public NdDevProjectResource getProject() {

        return organizer.getProjectResource();
    }

    @Override
    public void addTemplate(final NdDevOrganizedMPTemplateResource template) {

        // Compared by identity: a template that is already referenced is neither added again nor
        // saved.
        final NdDevOrganizedMPTemplateResource[] existingTemplates = getTemplates();

        for (int i = 0; i < existingTemplates.length; i ++)  {

            if (existingTemplates[i] == template) return;
        }

        // The organizer builds the parameter resource that records the reference to the template.
        addResource(organizer.createParameterResource(template));

        saveOrganizer();
    }

    @Override
    public void removeTemplate(final NdDevOrganizedMPTemplateResource template) {

        // Only the first matching reference is removed and saved; if nothing matches, nothing is
        // saved.
        final NdDevResource[] parms = getResources(NdDevOrganizedMPParameterResource.class);

        for (int i = 0; i < parms.length; i++) {

            final NdDevOrganizedMPParameterResource parm = (NdDevOrganizedMPParameterResource)parms[i];

            if (parm.getTemplateResource() == template) {

                removeResource(parms[i]);

                saveOrganizer();

                return;
            }
        }
    }

    @Override
    public void moveTemplateUp(final NdDevOrganizedMPTemplateResource template) {

        // With references [A, B, C], moving C gives index 2, so C is removed and reinserted at 1,
        // giving [A, C, B]; the first entry or an absent template leaves the list as it was.
        final int index = indexOfTemplate(template);

        if (index > 0) {

            final NdDevResource resource = getResource(index);

            removeResource(resource); insertResourceAt(resource, index - 1);
        }

        // Runs even when nothing moved, so the flag is set and the label rebuilt in every case.
        saveOrganizer();
    }

    @Override
    public void moveTemplateDown(final NdDevOrganizedMPTemplateResource template) {

        final int index = indexOfTemplate(template);

        // With [A, B, C], moving A gives index 0, so the result is [B, A, C]; the last entry fails
        // the test and stays put.
        if (index < getTemplates().length - 1) {

            final NdDevResource resource = getResource(index);

            removeResource(resource); insertResourceAt(resource, index + 1);
        }

        saveOrganizer();
    }

    @Override
    public boolean containsTemplate(final NdDevOrganizedMPTemplateResource template) {

        return indexOfTemplate(template) >= 0;
    }

    @Override
    public boolean isTemplateAllowed(final NdDevOrganizedMPTemplateResource template) {

        final int index = indexOfTemplate(template);

        // True only for a referenced template that is not last; with three references, positions 0
        // and 1 give true and position 2 gives false.
        return index >= 0 && index < getTemplates().length - 1;
    }

    @Override
    public NdDevOrganizedMPTemplateResource[] getTemplates() {

        // Rebuilt on each call in child order; an entry is null where a parameter has no template
        // reference, because getTemplateResource then returns null.
        final NdDevResource[] parms = getResources(NdDevOrganizedMPParameterResource.class);

        final NdDevOrganizedMPTemplateResource[] templates = new NdDevOrganizedMPTemplateResource[parms.length];

        for (int i = 0; i < templates.length; i++) {

            final NdDevOrganizedMPParameterResource parm = (NdDevOrganizedMPParameterResource)parms[i];

            templates[i] = parm.getTemplateResource();
        }

        return templates;
    }

    @Override
    public String getSetName() {

        return getDisplayName();
    }

    @Override
    public String getSetLabel() {

        // The label is the table markup that rebuildContent produces.
        return getDisplayLabelContent().toString();
    }

    @Override
    public NdDevOrganizedManagementPropertySet[] getChildSets() {

        return emptyChildSets;
    }

    /**
     * Linear identity search over a fresh getTemplates array; returns -1 when the template is
     * absent.
     */
    private int indexOfTemplate(final NdDevOrganizedMPTemplateResource template) {

        final NdDevOrganizedMPTemplateResource[] templates = getTemplates();

        int position = -1;

        for (int i = 0; i < templates.length; i ++)  {

            if (template == templates[i]) { position = i; break; }
        }

        return position;
    }

    @Override
    public String getDisplayName() {

        NdTextContent label = getDisplayLabelContent();

        // A category whose label is missing or empty still shows its name.
        if (label == null || label.isEmpty()) label = getNameContent();

        return label.toString();
    }

    @Override
    public boolean isFastLookupAllowed() {

        return false;
    }

    @Override
    public boolean isFastLookupAllowedOnChildren() {

        return false;
    }

    private void saveOrganizer() {

        // Order matters: the flag is set and the label rebuilt before saving, so the saved
        // resource carries the new label.
        setModifiedInOrganizer(true);

        rebuildContent();

        try {

            getResourceManager().saveResource(this);
        }

        catch (final NdRomException whatever) {

            // A failed save is reported to the error manager and not rethrown; the modified flag
            // stays true.
            getResourceManager().getErrorManager().showException(whatever);
        }
    }

    private void rebuildContent() {

        final NdDevResource[] parms = getResources(NdDevOrganizedMPParameterResource.class);

        NdTextContent content = new NdTextContent();

        // With no references the label becomes content with nothing appended, with no table tags.
        if (parms.length > 0) {

            content = content.append(openTableTag);

            for (int i = 0; i < parms.length; i ++) {

                final NdDevOrganizedMPParameterResource parm = (NdDevOrganizedMPParameterResource)parms[i];

                // The organizer builds each row's text from the parameter's reference and its
                // name.
                final NdTextContent tag = organizer.createReferenceText(parm.getReference3(), parm.getName());

                content = content.append(openRowTag.append(tag).append(closeRowTag));
            }

            content = content.append(closeTableTag);
        }

        setDisplayNameContent(content);
    }

    @Override
    public NdDevResourceField[] getFieldsForBackup() {

        // Backup fields are not provided; any call throws.
        throw new NdNotImplementedYetException();
    }

    @Override
    public void setModifiedInOrganizer(final boolean flag) {

        modified = flag;
    }

    @Override
    public boolean isModifiedInOrganizer() {

        return modified;
    }
}
