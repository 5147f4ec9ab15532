package com.quarilix.devtools.mp;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevDelegateLabelResourceField;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevLabelResourceField;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevReferenceResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdLocalizedConstants;

/**
 * Resource that represents a Management Property, which is a special case of a Template.
 */
public class NdDevOrganizedMPTemplateResource extends NdDevMPTemplateResource implements
        NdDevOrganizedMPResource {

    /**
     * TD_OPEN_TAG has no ">", so an opening cell with attributes such as colspan matches too.
     */
    private static final String TAG_CLOSE = ">";
    private static final String TD_OPEN_TAG = "<td";
    private static final String TD_CLOSE_TAG = "</td>";

    // Predefined row formats.
    private static final NdTextContent tdOpen = new NdTextContent("<td>");
    /**
     * This cell is used when the label is not aligned, so the value spans both columns.
     */
    private static final NdTextContent tdColspanOpen = new NdTextContent("<td colspan=\"2\">");
    private static final NdTextContent tdClose = new NdTextContent("</td>");

    // Default label for new MPs.
    private static final NdTextContent defaultLabel = new NdTextContent(
            NdStrings.getString("DefaultManagementPropertyLabel") + NdLocalizedConstants.getColon());

    /**
     * The "value" parameter of this MP.
     */
    private NdDevInnovatorParameterResource valueParameter;

    /*
     * Organizer that owns this MP
     */
    private final ManagementPropertyOrganizer organizer;

    /*
     * Whether this MP was modified in the organizer
     */
    private boolean modifiedInOrganizer;

    /*
     * MP state. labelAligned: true means the row has 2 cells (label and value), false means a
     * single cell spanning both columns. alignedLabelDisplay: content of the label cell.
     * valueDisplay: content of the value cell.
     */
    private boolean labelAligned;
    private NdTextContent valueDisplay;
    private NdTextContent alignedLabelDisplay;

    /**
     * Constructs a new MP for the given Organizer, and sets its values to defaults.
     *
     * @param organizer
     *            Organizer for this row.
     */
    public NdDevOrganizedMPTemplateResource(ManagementPropertyOrganizer organizer) {
        // A new MP gets a freshly created template in the organizer's project. Its parameter and
        // description are filled in by initDefaults.
        super(organizer.getResourceManager2(), organizer.getResourceManager2()
                .getItemFactory().createPromTemplate(53, 31,
                        organizer.getProjectResource().getPromProject()));

        this.organizer = organizer;

        /*
         * New MP from scratch and not yet committed to organizer
         */
        modifiedInOrganizer = false;

        // Apply defaults associated with new MPs
        initDefaults();
    }

    /**
     * Creates a new row resource for the template object.
     */
    public NdDevOrganizedMPTemplateResource(ManagementPropertyOrganizer organizer, NdPromTemplate template) {

        super(organizer.getResourceManager2(), template);

        this.organizer = organizer;
        // Label and value are derived from the stored description rather than from defaults.
        // valueParameter stays null and is found lazily by getValueParameter; modifiedInOrganizer
        // keeps its false default.
        initContent();
    }

    /**
     * Initializes this row with applicable values, based upon its description content.
     */
    private void initContent() {
        // Legacy MPs have a description that looks like:
        // <td>label</td><td>value</td>
        // The label and value parts are separated out here.

        // The components of a legacy MP we're searching for
        String labelContent = null;
        NdTextContent valueContent = null;

        // Start with the original description content, then see if it is in the legacy format.
        NdTextContent origContent = getDescriptionContent();
        boolean legacy = true;
        String origString = null;
        NdTextEdit edit = null;
        NdTextEdit[] allEdits = null;

        if (origContent != null) {
            origString = origContent.getText();

            // Only content with no edits, or with edits all of type 13, can be processed.
            NdTextEdit[] edits = origContent.getEdits();
            // All offsets are re-based below. Content with an edit of any other type is left
            // unparsed.
            if (edits == null || edits.length == 0) {
                edit = null;
            } else if (allOfType13(edits)) {
                edit = edits[0];
                allEdits = edits;
            } else {
                legacy = false;
            }
        } else {
            legacy = false;
        }

        // Now see if the description content is a legacy management property
        if (legacy) {
            legacy = false;
            // Tags are searched in a lowercased copy so "<TD>" and "<td>" both match. The indexes
            // found there are then used to cut the original string, so the text keeps its own
            // case.
            String lowerCase = origString.toLowerCase();

            // See if it starts with a td.
            int labelOpenIndex = lowerCase.indexOf(TD_OPEN_TAG);
            // Only content that starts exactly with "<td" is parsed. Leading whitespace or any
            // other prefix makes it non-legacy.
            if (labelOpenIndex == 0) {
                // The content must end with a close tag.
                int valueCloseIndex = lowerCase.lastIndexOf(TD_CLOSE_TAG);
                // The last "</td>" must end the string. Trailing text after the final cell makes
                // the content non-legacy.
                if (valueCloseIndex != -1
                        && valueCloseIndex + TD_CLOSE_TAG.length() == origString.length()) {
                    // Label content starts after the ">" of the first td.
                    int labelStartIndex = lowerCase.indexOf(TAG_CLOSE, labelOpenIndex) + 1;

                    // Find the next tag to be the open tag for value part
                    int labelCloseIndex = lowerCase.indexOf(TD_CLOSE_TAG);
                    // Worked example for "<td>Name:</td><td>X</td>" (24 chars): labelStartIndex is
                    // 4, labelCloseIndex 9, valueOpenIndex 14, valueContentIndex 18 and
                    // valueCloseIndex 19. That gives the label "Name:" and the value "X".
                    int valueOpenIndex = labelCloseIndex + TD_CLOSE_TAG.length();
                    int valueTagIndex = lowerCase.indexOf(TD_OPEN_TAG, valueOpenIndex);
                    // The second cell must begin right after the first "</td>". Any gap sends the
                    // content to the single-cell branch. So does a first "</td>" that is also the
                    // last one, since indexOf then returns -1.
                    if (valueTagIndex == valueOpenIndex) {
                        // Value content starts after the ">" of the second td.
                        int valueContentIndex = lowerCase.indexOf(TAG_CLOSE, valueTagIndex) + 1;

                        // Get the two components of plain text
                        labelContent = origString.substring(labelStartIndex, labelCloseIndex);
                        String valueString = origString.substring(valueContentIndex, valueCloseIndex);

                        // Adjust edit locations (if any) to this new content
                        if (edit != null) {
                            // An edit that lies inside the label cell cannot be carried over.
                            // Legacy stays false, so the whole description becomes the value
                            // instead.
                            if (allAtOrAfter(allEdits, valueOpenIndex)) {
                                // Shifting by -valueContentIndex makes the edit offset relative to
                                // the start of valueString. In the example above, an edit at
                                // offset 18 moves to 0.
                                valueContent = new NdTextContent(valueString,
                                        shiftEdits(allEdits, -valueContentIndex));
                                legacy = true;
                            }
                        } else {
                            valueContent = new NdTextContent(valueString);
                            legacy = true;
                        }
                    } else {
                        // Single cell: the whole cell content is the value
                        String valueString = origString.substring(labelStartIndex, valueCloseIndex);

                        // Adjust edit location to this new content
                        if (edit != null) {
                            // Offsets become relative to the text after the first ">". For "<td
                            // colspan="2">v</td>", labelStartIndex is 16, so an edit at 16 moves
                            // to 0.
                            valueContent = new NdTextContent(valueString,
                                    shiftEdits(allEdits, -labelStartIndex));
                        } else {
                            valueContent = new NdTextContent(valueString);
                        }

                        // Everything between the first ">" and the final "</td>" becomes the
                        // value, including inner tags. For example, "<td>a</td>b</td>" yields the
                        // value "a</td>b".
                        legacy = true;
                    }
                }
            }
        }

        // labelContent is set only in the two-cell branch, so it tells the two legacy layouts
        // apart.
        if (legacy && labelContent != null) {
            // Two cells: label and value.
            setLabelAligned(true);
            alignedLabelDisplay = new NdTextContent(labelContent);

        } else if (legacy) {
            // Single cell containing the value.
            setLabelAligned(false);
            alignedLabelDisplay = null;

        } else {
            // Not in the expected format; use the description content as the value.
            setLabelAligned(false);
            // Non-legacy content, including a null description, is kept whole as the value. The
            // rebuild below then wraps it in a single colspan cell.
            valueContent = origContent;
        }

        // valueDisplay is still null here, so this call always rebuilds the description from the
        // parsed parts, normalizing for example "<TD>" to "<td>". alignedLabelDisplay must be
        // assigned before this call, or the label cell would be built without it.
        setValueDisplay(valueContent);
    }

    private static boolean allOfType13(NdTextEdit[] edits) {
        for (int i = 0; i < edits.length; i++) {
            if (edits[i].getType() != 13) {
                return false;
            }
        }
        return true;
    }

    private static boolean allAtOrAfter(NdTextEdit[] edits, int offset) {
        for (int i = 0; i < edits.length; i++) {
            if (edits[i].getOffset() < offset) {
                return false;
            }
        }
        return true;
    }

    private static NdTextEdit[] shiftEdits(NdTextEdit[] edits, int delta) {
        NdTextEdit[] shifted = new NdTextEdit[edits.length];
        for (int i = 0; i < edits.length; i++) {
            shifted[i] = edits[i].shift(delta);
        }
        return shifted;
    }

    /**
     * Initializes this MP with default values.
     */
    private void initDefaults() {
        // Default parameter name
        final String value = "value";
        // The parameter is named "value" because getValueParameter finds it by that name for MPs
        // built from an existing template.
        valueParameter = new OwnedParameterResource(organizer, new NdTemplateParameter(value, null));
        valueParameter.setName(value);
        addResource(valueParameter);

        // Set up default
        valueDisplay = organizer.createReferenceText(valueParameter.getReference3(), value);
        // Fields are assigned directly rather than through the setters, so the description is
        // rebuilt only once, by the final refresh.
        alignedLabelDisplay = defaultLabel;

        labelAligned = true;

        // With the defaults this produces "<td>" + default label + "</td><td>" + value content +
        // "</td>".
        refreshValueDisplay();
    }

    /**
     * Gets the parameter associated with this MP.
     */
    NdDevInnovatorParameterResource getValueParameter() {
        // Lookup is by the child name "value". While no such child exists this returns null, and
        // each call searches again.
        if (valueParameter == null) {
            NdDevResource[] parms = getResources(NdDevInnovatorParameterResource.class);
            for (int i = 0; i < parms.length; i++) {
                if (parms[i].getName().equals("value")) { //$NON-NLS-1$
                    valueParameter = (NdDevInnovatorParameterResource)parms[i];
                    break;
                }
            }
        }
        return valueParameter;
    }

    /*
     * @see com.quarilix.devtools.rules.NdDevTemplateResource#createParameterResource(com.quarilix.template.engine.NdAbstractParameter)
     */
    @Override
    protected NdDevInnovatorParameterResource createParameterResource(NdAbstractParameter parm) {

        // Always create an owned parameter.

        return new OwnedParameterResource(organizer, parm);
    }

    /**
     * Returns true if this MP is single value.
     */
    public boolean isSingleValueProvider() {
        boolean retval = false;
        NdDevInnovatorParameterResource parmRes = getValueParameter();
        if (parmRes != null) {
            // Determine state by parameter
            NdDevResource ref = parmRes.getReferencedResource();
            NdTextContent repeat = parmRes.getRepeatType();
            // True only when the reference resolves to a provider that is not multi-valued and the
            // repeat type is exactly one. An unresolved reference gives false.
            retval = ref != null && ref instanceof NdDevProviderResource
                    && !((NdDevProviderResource)ref).isMultiValued()
                    && repeat.equals(NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE);
        }
        return retval;
    }

    /**
     * Sets the option indicating that the labels will be shown in their own column.
     */
    public void setLabelAligned(boolean b) {
        // Only a real change rebuilds the description content.
        if (labelAligned != b) {
            labelAligned = b;
            refreshValueDisplay();
        }
    }

    /**
     * Returns true if the labels will be shown in their own column.
     */
    public boolean isLabelAligned() {
        return labelAligned;
    }

    /**
     * Sets the aligned label description.
     */
    public void setAlignedLabelDisplay(NdTextContent s) {
        // A null current label always triggers a rebuild, even when s is also null.
        if (alignedLabelDisplay == null || !alignedLabelDisplay.equals(s)) {
            alignedLabelDisplay = s;
            refreshValueDisplay();
        }
    }

    /**
     * Retrieves the aligned label description.
     */
    public NdTextContent getAlignedLabelDisplay() {
        return alignedLabelDisplay;
    }

    /**
     * Sets the value column description.
     */
    public void setValueDisplay(NdTextContent s) {
        // A null current value always triggers a rebuild; initContent relies on this for its final
        // call.
        if (valueDisplay == null || !valueDisplay.equals(s)) {
            valueDisplay = s;
            refreshValueDisplay();
        }
    }

    /**
     * Returns the value column content.
     */
    public NdTextContent getValueDisplay() {
        return valueDisplay;
    }

    /**
     * Rebuilds the description content of this resource from the current label alignment, label
     * display and value display.
     */
    private void refreshValueDisplay() {
        NdTextContent v = getValueDisplay();
        NdTextContent v1 = null;

        if (labelAligned) {
            // Two cells: <td>label</td><td>value</td>
            NdTextContent aligned = getAlignedLabelDisplay();
            // Label "Name:" and value "X" give "<td>Name:</td><td>X</td>", and the unaligned form
            // gives "<td colspan="2">X</td>". These are the two layouts initContent parses back.
            v1 = tdOpen.concat(aligned).concat(tdClose).concat(tdOpen).concat(v).concat(tdClose);

        } else {
            // One cell: <td colspan="2">value</td>
            v1 = tdColspanOpen.concat(v).concat(tdClose);
        }
        setDescriptionContent(v1);
    }

    /**
     * Returns the display name of the associated parameter resource, or empty string if not found.
     */
    public NdTextContent getParameterDisplayName() {
        // Falls back to an empty string when the parameter, its reference or the resolved resource
        // is missing, so the result is never null.
        String result = ""; //$NON-NLS-1$
        NdDevInnovatorParameterResource parm = getValueParameter();
        if (parm != null) {
            NdRepositoryItemReference ref = parm.getTemplateReference2();
            if (ref != null) {
                NdDevResource res = organizer.findTypeResource(ref);
                if (res != null) {
                    result = res.getDisplayName();
                }
            }
        }
        return new NdTextContent(result);
    }

    /**
     * Returns the display name of the associated parameter reference, or empty string if not found.
     */
    public NdTextContent getReferenceDisplay() {
        String result = ""; //$NON-NLS-1$
        NdDevInnovatorParameterResource parm = getValueParameter();
        if (parm != null) {
            NdRepositoryItemReference ref = parm.getTemplateReference2();
            if (ref != null) {
                NdDevResource res = organizer.findTypeResource(ref);
                if (res != null) {
                    // Providers and templates are shown by their display label, and any other
                    // resource by its display name.
                    if (res instanceof NdDevProviderResource) {
                        NdDevProviderResource providerRes = (NdDevProviderResource)res;
                        result = providerRes.getDisplayLabel().toString();

                    } else if (res instanceof NdDevTemplateResource) {
                        NdDevTemplateResource templRes = (NdDevTemplateResource)res;
                        result = templRes.getDisplayLabelContent().toString();

                    } else {
                        result = res.getDisplayName();
                    }
                }
            }
        }
        return new NdTextContent(result);
    }

    /**
     * Returns the names of the property sets which contain this MP, in a simple comma list string.
     * See getPropertySetLabels().
     */
    public String getPropertySetNames() {
        // Names are joined with ", " in the order getSetsContaining returns them. With no sets the
        // result is an empty string.
        NdDevOrganizedManagementPropertySet[] sets = organizer.getSetsContaining(this);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < sets.length; i++) {
            if (i > 0)
                buffer.append(", "); //$NON-NLS-1$
            buffer.append(sets[i].getSetName());
        }
        return buffer.toString();
    }

    /**
     * Same as getPropertySetNames() except these are the label values.
     */
    public String getPropertySetLabels() {
        NdDevOrganizedManagementPropertySet[] sets = organizer.getSetsContaining(this);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < sets.length; i++) {
            if (i > 0)
                buffer.append(", "); //$NON-NLS-1$
            buffer.append(sets[i].getSetLabel());
        }
        return buffer.toString();
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.getString("ManagementProperty");
    }

    @Override
    public NdDevProjectResource getProject() {
        return organizer.getProjectResource();
    }

    @Override
    public boolean canDelete() {
        return false;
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
    protected String getOverlayImageBaseName() {
        return null;
    }

    /**
     * NdDevInnovatorParameterResource subclass owned by an MP, which resolves its references
     * through the organizer.
     */
    private static class OwnedParameterResource extends NdDevInnovatorParameterResource {
        private ManagementPropertyOrganizer organizer;

        /**
         * Both the project and the referenced resource come from the organizer. Fast lookup is
         * disabled here just as for the MP itself.
         */
        OwnedParameterResource(ManagementPropertyOrganizer organizer, NdAbstractParameter parm) {
            super(organizer.getResourceManager2(), parm);
            this.organizer = organizer;
        }

        @Override
        public NdDevProjectResource getProject() {
            return organizer.getProjectResource();
        }

        @Override
        public boolean isManagementProperty() {
            return true;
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
        protected NdDevResource findReferencedResource() {
            // Resolve the template reference through the organizer
            NdRepositoryItemReference theTemplRef = getTemplateReference2();
            if (theTemplRef != null) {
                return organizer.findTypeResource(theTemplRef);
            }
            return null;
        }
    }

    // -- Resource Fields -- //

    /**
     * A read-only modified reference field. Returns the reference label for the template reference.
     */
    protected static class ReferenceDisplayLabelField extends NdDevLabelResourceField {

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).getReferenceDisplay();
        }
    }

    /**
     * A read-only field. Returns the possibly multiple property set labels separated by commas.
     */
    protected static class PropertySetLabelField extends NdDevLabelResourceField {

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdDevOrganizedMPTemplateResource res = (NdDevOrganizedMPTemplateResource)resource;
            return new NdTextContent(res.getPropertySetLabels());
        }
    }

    /**
     * Extension of name field which returns the name content if the field value is null or
     * whitespace.
     */
    protected static class NameFallbackField extends NdDevTemplateResource.DisplayNameField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdTextContent value = super.getFieldValue(resource);
            // A null, empty or whitespace-only value falls back to the name content.
            if (value == null || value.toString().trim().length() == 0) {
                value = ((NdDevOrganizedMPTemplateResource)resource).getNameContent();
            }
            return value;
        }
    }

    /**
     * References the template referenced by the MP's value parameter.
     */
    protected static class ParameterReferenceField extends NdDevReferenceResourceField {

        @Override
        public NdRepositoryItemReference getReferenceValue(NdDevResource resource) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            return parm == null ? null : parm.getTemplateReference2();
        }

        @Override
        public void setReference(NdDevResource resource, NdRepositoryItemReference reference) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            if (parm != null) {
                parm.setTemplateReference(reference);
            }
        }

        /*
         * We can easily get/resolve reference using MP organizer
         */
        @Override
        protected NdDevResource resolveResource(NdRepositoryItemReference ref, NdDevResource res) {
            // Resolution goes through the owning MP's organizer, the same path
            // OwnedParameterResource uses.
            return ((NdDevOrganizedMPTemplateResource)res).organizer.findTypeResource(ref);
        }

        private NdDevInnovatorParameterResource getParameterResource(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).getValueParameter();
        }
    }

    /**
     * "IsLabelAligned" boolean field
     */
    public static class FieldMPIsLabelAligned extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).isLabelAligned();
        }

        @Override
        public void setFieldValue(NdDevResource resource, boolean value) {
            ((NdDevOrganizedMPTemplateResource)resource).setLabelAligned(value);
        }
    }

    /**
     * Aligned label "Display" field
     */
    public static class FieldMPAlignedLabelDisplay extends NdDevTextResourceField {

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).getAlignedLabelDisplay();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevOrganizedMPTemplateResource)resource).setAlignedLabelDisplay(value);
        }
    }

    /**
     * "Value" display field
     */
    public static class FieldMPValueDisplay extends NdDevTextResourceField {

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).getValueDisplay();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevOrganizedMPTemplateResource)resource).setValueDisplay(value);
        }
    }

    /**
     * Selectable field: repeat type
     */
    protected static class SelectableValueField extends NdDevSelectableResourceField {

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            return parm == null ? null : parm.getRepeatType();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            if (parm != null) {
                parm.setRepeatType(value);
            }
        }

        private NdDevInnovatorParameterResource getParameterResource(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).getValueParameter();
        }
    }

    /**
     * Text field for the parameter minimum
     */
    protected static class ParameterTextField extends NdDevTextResourceField {

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            return parm == null ? null : parm.getMinimumContent();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            if (parm != null) {
                parm.setMinimumFromContent(value);
            }
        }

        /**
         * The minimum text accepts no tags of any kind; the maximum field below does the same.
         */
        @Override
        public boolean isTagAllowed(NdDevResource resource, int tag) {
            return false;
        }

        private NdDevInnovatorParameterResource getParameterResource(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).getValueParameter();
        }
    }

    /**
     * Text field for the parameter maximum
     */
    protected static class ParameterExtraTextField extends NdDevTextResourceField {

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            return parm == null ? null : parm.getMaximumContent();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            NdDevInnovatorParameterResource parm = getParameterResource(resource);
            if (parm != null) {
                parm.setMaximumFromContent(value);
            }
        }

        @Override
        public boolean isTagAllowed(NdDevResource resource, int tag) {
            return false;
        }

        private NdDevInnovatorParameterResource getParameterResource(NdDevResource resource) {
            return ((NdDevOrganizedMPTemplateResource)resource).getValueParameter();
        }
    }

    /**
     * Static fields initialize in textual order. nameLabelField reads nameFallbackField, and the
     * field arrays below read these instances. Moving a declaration after its user would leave
     * null in its place.
     */
    public final static NdDevTextResourceField referenceLabelField = new ReferenceDisplayLabelField();
    public final static NdDevTextResourceField nameFallbackField = new NameFallbackField();
    public final static NdDevTextResourceField propertySetLabelField = new PropertySetLabelField();
    public final static NdDevTextResourceField nameLabelField = new NdDevDelegateLabelResourceField(
            nameFallbackField);
    public final static NdDevTextResourceField commentsLabelField = new NdDevDelegateLabelResourceField(
            FIELD_COMMENTS);
    public final static NdDevTextResourceField formLabelField = new NdDevDelegateLabelResourceField(
            DISPLAY_NAME_FIELD);
    public final static NdDevTextResourceField descriptionLabelField = new NdDevDelegateLabelResourceField(
            DESCRIPTION_FIELD);

    public final static NdDevReferenceResourceField parameterReferenceField = new ParameterReferenceField();
    public final static NdDevBooleanResourceField labelAlignedField = new FieldMPIsLabelAligned();
    public final static NdDevTextResourceField alignedLabelField = new FieldMPAlignedLabelDisplay();
    public final static NdDevTextResourceField valueDisplayField = new FieldMPValueDisplay();
    public final static NdDevTextResourceField selectableValueField = new SelectableValueField();
    public final static NdDevTextResourceField parameterTextField = new ParameterTextField();
    public final static NdDevTextResourceField parameterExtraTextField = new ParameterExtraTextField();

    /**
     * Editing uses nameFallbackField, so a blank name still shows the name content.
     */
    private static final NdDevResourceField[] fieldsList = {
            nameFallbackField,
            parameterReferenceField,
            labelAlignedField,
            alignedLabelField,
            valueDisplayField,
            FIELD_COMMENTS };

    /*
     * @see NdDevResource#getFields()
     */
    @Override
    public NdDevResourceField[] getFields() {
        return fieldsList;
    }

    /**
     * Backup lists use the plain FIELD_NAME and also store the repeat type. The user-defined list
     * additionally stores the minimum and maximum.
     */
    private static final NdDevResourceField[] backupFields = {
            FIELD_NAME,
            parameterReferenceField,
            selectableValueField,
            labelAlignedField,
            alignedLabelField,
            valueDisplayField,
            FIELD_COMMENTS };

    private static final NdDevResourceField[] userDefinedBackupFields = {
            FIELD_NAME,
            parameterReferenceField,
            selectableValueField,
            parameterTextField,
            parameterExtraTextField,
            labelAlignedField,
            alignedLabelField,
            valueDisplayField,
            FIELD_COMMENTS };

    @Override
    public NdDevResourceField[] getFieldsForBackup() {

        // Only the user-defined repeat type adds minimum and maximum. Without a value parameter
        // the basic list is used.
        if (getValueParameter() != null) {
            if (getValueParameter().getRepeatType().equals(
                    NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED)) {

                return userDefinedBackupFields;

            }
        }
        return backupFields;
    }

    @Override
    public void setModifiedInOrganizer(boolean b) {
        modifiedInOrganizer = b;
    }

    @Override
    public boolean isModifiedInOrganizer() {
        return modifiedInOrganizer;
    }

    public ManagementPropertyOrganizer getOrganizer() {
        return organizer;
    }
}
