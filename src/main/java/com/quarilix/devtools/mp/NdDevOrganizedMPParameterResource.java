/*
 * Parameter on a template category that refers to a management property template, resolved through
 * the organizer on first use and then cached. Its three label fields show the referenced
 * template's name, comments and parameter display name, and they drop writes, so each value comes
 * from the template rather than from the parameter. getFields reports them in the order name,
 * comment, content.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevLabelResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;

/**
 * Parameters on template categories reference management property.
 */

public class NdDevOrganizedMPParameterResource extends NdDevInnovatorParameterResource {

    private NdDevOrganizedMPTemplateResource templateResource;

    private final ManagementPropertyOrganizer organizer;

    public NdDevOrganizedMPParameterResource(final ManagementPropertyOrganizer organizer, final NdAbstractParameter parameter) {

        super(organizer.getResourceManager2(), parameter);

        // The organizer field is still null while addManagementPropertyAttribute runs, because it
        // is assigned afterwards.
        addManagementPropertyAttribute(); this.organizer = organizer;
    }

    public NdDevOrganizedMPTemplateResource getTemplateResource() {

        // A resolved template is cached; a null result, from no reference or a failed lookup, is
        // not cached, so the next call tries again.
        if (templateResource == null) {

            final NdRepositoryItemReference templateRef = getTemplateReference2();
            
            if (templateRef != null) {

                // Looks the template up by both its repository reference and this parameter's
                // name.
                templateResource = organizer.findTemplateResource(templateRef, getName());
            }
        }

        return templateResource;
    }

    @Override
    public NdDevProjectResource getProject() { return organizer.getProjectResource(); }

    @Override
    protected void postLoadResources() {

        // Deliberately empty: nothing extra is done after children load.
        ;
    }

    @Override
    public boolean isFastLookupAllowed() {

        return false;
    }

    @Override
    public boolean isFastLookupAllowedOnChildren() {

        return false;
    }

    @Override
    protected String getImageBaseName() { 

        // Every such parameter uses this image base name, whatever template it refers to.
        return "ManagementProperty";
    }

    /**
     * Shared behaviour of the label fields: the resource is cast to this parameter type to reach
     * its template, writes are dropped and no tag is allowed.
     */
    private static abstract class BaseLabelField extends NdDevLabelResourceField {

        protected NdDevOrganizedMPTemplateResource getTemplateResource(final NdDevResource resource) {

            final NdDevOrganizedMPParameterResource parmRes = (NdDevOrganizedMPParameterResource)resource;

            return parmRes.getTemplateResource();
        }

        /**
         * Writes are ignored because the shown value always comes from the referenced template.
         */
        @Override
        public void setFieldValue(final NdDevResource resource, final NdTextContent value) { ; }

        @Override
        public boolean isTagAllowed(final NdDevResource resource, final int tag) { return false; }
    }

    protected static class NameLabelField extends BaseLabelField {

        @Override
        public NdTextContent getFieldValue(final NdDevResource resource) {

            return getTemplateResource(resource).getNameContent();
        }
    };

    protected static class CommentLabelField extends BaseLabelField {

        @Override
        public NdTextContent getFieldValue(final NdDevResource resource) {

            return getTemplateResource(resource).getCommentsContent();
        }
    };

    protected static class ContentLabelField extends BaseLabelField {

        @Override
        public NdTextContent getFieldValue(final NdDevResource resource) {

            // Shows the template's parameter display name rather than anything stored on the
            // parameter.
            return getTemplateResource(resource).getParameterDisplayName();
        }
    };

    /**
     * Shared field instances; the fields array below fixes the order that getFields returns.
     */
    public final static NdDevTextResourceField contentField = new ContentLabelField();
    public final static NdDevTextResourceField nameField = new NameLabelField();
    public final static NdDevTextResourceField commentField = new CommentLabelField();

    private final static NdDevResourceField[] fields = new NdDevResourceField[] { nameField, commentField, contentField };

    @Override
    public NdDevResourceField[] getFields() {

        return fields;
    }
}
