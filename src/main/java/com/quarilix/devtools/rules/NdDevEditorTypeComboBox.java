/*
 * Provides a combo box for choosing a type, with an item list built from a bit mask of allowed
 * kinds. applyTypeFlags decodes the mask into the allows* booleans and resets the resource class
 * selection and filter. getComboItemArray then reads those booleans to assemble the list. Until
 * setTypeFlags is called, each newly edited resource supplies its own mask. The collection items
 * are dialog actions: each creates fresh scratch resources and nested ScopedTypeComboBox editors,
 * shows them in an editor dialog, and on confirmation turns the chosen types into a text value for
 * an array, fixed array or association type.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorTypeComboBoxConstants;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.ComboItemAction;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class NdDevEditorTypeComboBox
    extends NdDevEditorResourceComboBox
    implements DevTypeIcons, NdDevEditorTypeComboBoxConstants {

    /**
     * Last mask given to applyTypeFlags, which getTypeFlags returns unchanged; every allows* field
     * below is derived from it and is only rewritten, all together, by applyTypeFlags.
     */
    private int typeFlags;

    /**
     * True when any of the basic, extended or special bits is set; updateResourceFilters uses it
     * to decide whether enumeration resources are listed.
     */
    private boolean allowsSimpleTypes;

    private boolean allowsAnyType;

    private boolean allowsClasses;

    private boolean allowsEmpty;

    private boolean allowsBasicTypes;

    private boolean allowsExtendedTypes;

    private boolean allowsSpecialTypes;

    /**
     * Bit 0x8 adds two items at once: the array action and the association action.
     */
    private boolean allowsCollections;

    private boolean allowsFixedArray;

    /**
     * Bit 0x20 adds the action that asks for an element count as well as an element type, unlike
     * bit 0x10, whose fixed-array action asks only for the element type.
     */
    private boolean allowsFixedArrayOfN;

    private boolean allowsEnumeration;

    private boolean allowsReference;

    private boolean allowsRange;

    private boolean allowsUnion;

    private boolean allowsStructure;

    private boolean allowsInterface;

    private boolean allowsDocument;

    private static final String SPACE_SEPARATOR = " ";

    private static final String TYPE_PLACEHOLDER = NdStrings.get("<type>");

    private static final String NUMBER_PLACEHOLDER = NdStrings.get("<number>");

    private static final String TYPE_SELECTION_TITLE = NdStrings.get("TypeSelection");

    /**
     * Prompt placed before each nested type combo in the dialogs.
     */
    private static final String ENTER_VALID_TYPE_PROMPT = NdStrings.get("EnterValidType") + ":";

    /**
     * These prefixes and separators are the literal pieces from which the dialog actions build a
     * type value.
     */
    private static final String ARRAY_OF_PREFIX = "array of ";

    private static final String FIXED_ARRAY_OF_PREFIX = "fixed array of ";

    private static final String ASSOCIATION_FROM_PREFIX = "association from ";

    private static final String TO_SEPARATOR = " to ";

    private static final String ARRAY_LABEL = "Array";

    private static final String FIXED_ARRAY_LABEL = "Fixed Array";

    private static final String FIXED_ARRAY_OF_N_LABEL = "Fixed Array of N";

    private static final String ASSOCIATION_LABEL = "Association";

    private static final ImageIcon ASSOCIATION_ICON = new ImageIcon(
        NdDevImage.getImage("AssociationType"));

    private static final ImageIcon ARRAY_ICON = new ImageIcon(
        NdDevImage.getImage("ArrayType"));

    /**
     * Created once per combo box in the constructor and added again to every list that
     * getComboItemArray builds, so the same action objects are reused across popups.
     */
    private ComboItemAction arrayAction;

    private ComboItemAction fixedArrayAction;

    private ComboItemAction fixedArrayOfNAction;

    private ComboItemAction associationAction;

    /**
     * May be null, as the one-argument constructor passes; EditorDialogAction only checks whether
     * it is itself a type combo box, to pick the dialog owner.
     */
    private Component parentComponent;

    /**
     * Set by setTypeFlags; once true, setEditedResource no longer replaces the mask with the
     * edited resource's own flags.
     */
    private boolean flagsOverridden = false;

    public NdDevEditorTypeComboBox(NdAdvisorBuilderContext builderContext,
                                   Component parentComponent) {
        super(builderContext);

        // default: basic, class, collection, fixed array and empty types
        applyTypeFlags(91);

        // The defaults are applied before these fields are assigned, which works because
        // applyTypeFlags touches only the flag fields and the filters. 91 is 0x40 + 0x10 + 0x8 +
        // 0x2 + 0x1. flagsOverridden stays false, so the first edited resource's flags replace
        // these defaults.
        this.parentComponent = parentComponent;
        // One class serves both array actions: false gives an item labelled Array that builds an
        // "array of" value, true one labelled Fixed Array that builds a "fixed array of" value.
        this.arrayAction = new ArrayEditorAction(getContext(), false);
        this.fixedArrayAction = new ArrayEditorAction(getContext(), true);
        this.fixedArrayOfNAction = new FixedArrayEditorAction(getContext());
        this.associationAction = new AssociationEditorAction(getContext());
    }

    public NdDevEditorTypeComboBox(NdAdvisorBuilderContext builderContext) {
        // Without a parent component, dialogs opened by the actions are owned by the main frame.
        this(builderContext,
            null);
    }

    /**
     * Pins the mask so later setEditedResource calls keep it. Example: setTypeFlags(0x2) sets only
     * allowsClasses, so the list holds class resources from the superclass and no simple-type
     * items or dialog actions.
     */
    public void setTypeFlags(int flags) {
        this.flagsOverridden = true;
        applyTypeFlags(flags);
    }

    /**
     * Each bit is tested on its own, so any combination is accepted, and bits not tested here are
     * only kept in typeFlags. Example: 0x4002 sets allowsExtendedTypes and allowsClasses, so
     * allowsSimpleTypes is true and both class and enumeration resources are selected.
     */
    private void applyTypeFlags(int flags) {
        this.typeFlags = flags;
        allowsBasicTypes = (flags & 1) != 0;
        allowsExtendedTypes = (flags & 0x4000) != 0;
        allowsSpecialTypes = (flags & 0x8000) != 0;
        allowsSimpleTypes = allowsBasicTypes || allowsExtendedTypes || allowsSpecialTypes;
        allowsClasses = (flags & 2) != 0;
        allowsEmpty = (flags & 0x40) != 0;
        allowsAnyType = (flags & 4) != 0;
        allowsCollections = (flags & 8) != 0;
        allowsFixedArray = (flags & 0x10) != 0;
        allowsFixedArrayOfN = (flags & 0x20) != 0;
        allowsEnumeration = (flags & 0x80) != 0;
        allowsReference = (flags & 0x100) != 0;
        allowsRange = (flags & 0x200) != 0;
        allowsUnion = (flags & 0x400) != 0;
        allowsStructure = (flags & 0x800) != 0;
        allowsInterface = (flags & 0x1000) != 0;
        allowsDocument = (flags & 0x2000) != 0;
        updateResourceFilters();
    }

    public int getTypeFlags() {
        return typeFlags;
    }

    /**
     * Selects classes when bit 0x2 is set, enumerations when any simple-type bit is set, both when
     * both hold, and passes null when neither holds.
     */
    private void updateResourceFilters() {
        if (allowsClasses) {
            if (allowsSimpleTypes) {
                this.setSelectedClasses(new Class[] {NdDevClassResource.class,
                                                     NdDevEnumerationResource.class});
            } else {
                this.setSelectedClasses(new Class[] { NdDevClassResource.class });
            }
        } else {
            if (allowsSimpleTypes) {
                this.setSelectedClasses(new Class[] { NdDevEnumerationResource.class });
            } else {
                this.setSelectedClasses((Class[])null);
            }
        }
        // The filter hides any resource whose name content equals one of the three inherited
        // regular-expression texts.
        this.addFilter(new NdDevResourceFilter() {
            @Override
            public boolean isResourceAllowed(NdDevResource resource) {
                NdTextContent content = resource.getNameContent();
                return !(content.equals(regularExpressionText)
                         || content.equals(regularExpressionMatchText) || content
                    .equals(regularExpressionOptionsText));
            }
        });
    }

    /**
     * Returns an empty list while there is no project resource. Otherwise items come in groups:
     * the empty type; the basic, extended and special mappings, sorted by sortFromMark; the
     * any-type item; the superclass's resource items; and last the flag-selected actions and
     * mappings. The markAtEnd calls set the boundaries between these groups.
     */
    @Override
    public ComboItemArray getComboItemArray() {
        NdDevProjectResource project = getContext().getProjectManager()
            .getProjectResource();
        ComboItemArray result = new ComboItemArray();
        if (project != null) {
            if (allowsEmpty) {
                result.add(emptyTypeMapping);
            }
            if (allowsBasicTypes) {
                result.addAll(typeMappings);
            }
            if (allowsExtendedTypes) {
                result.addAll(shortTypeMappings);
            }
            if (allowsSpecialTypes) {
                result.addAll(stringTypeMappings);
            }
            result.sortFromMark();
            result.markAtEnd();
            if (allowsAnyType) {
                result.add(voidTypeMapping);
            }
            result.markAtEnd();
            // These items come from the superclass, so they follow the class selection and filter
            // set in updateResourceFilters.
            result.concatenate(super.getComboItemArray());
            result.markAtEnd();
            if (allowsCollections) {
                result.add(arrayAction);
                result.add(associationAction);
            }
            if (allowsFixedArray) {
                result.add(fixedArrayAction);
            }
            if (allowsFixedArrayOfN) {
                result.add(fixedArrayOfNAction);
            }
            // Bits 0x80 through 0x2000 each append one inherited item, in bit order.
            if (allowsEnumeration) {
                result.add(regularExpressionMapping);
            }
            if (allowsReference) {
                result.add(regularExpressionOptionsMapping);
            }
            if (allowsRange) {
                result.add(regularExpressionMatchMapping);
            }
            if (allowsUnion) {
                result.add(unionMapping);
            }
            if (allowsStructure) {
                result.add(structureMapping);
            }
            if (allowsInterface) {
                result.add(scoredCharacteristicMapping);
            }
            if (allowsDocument) {
                result.add(documentMapping);
            }
        }
        return result;
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        // The old resource is read before the superclass replaces it, so a change can be detected.
        // When the new resource is null or the same object, nothing follows the superclass call.
        // Otherwise the mask comes from the resource unless setTypeFlags pinned it, and the popup
        // is rebuilt when isDroppable is true, so its items match the new flags.
        NdDevResource oldResource = getEditedResource2();
        super.setEditedResource(resource);
        if (resource != null && resource != oldResource) {
            if (!flagsOverridden) {
                applyTypeFlags(resource.getTypeFlags());
            }
            if (isDroppable()) {
                refreshPopup();
            }
        }
    }

    /**
     * Type combo box whose base resource is the parent of the edited resource.
     */
    static class ScopedTypeComboBox extends NdDevEditorTypeComboBox {
        ScopedTypeComboBox(NdAdvisorBuilderContext builderContext, Component parentComponent) {
            super(builderContext, parentComponent);
            this.setResourceField2(NdDevSrlResource.TYPE_FIELD);
        }

        /**
         * Needs an edited resource whose parent is set. The dialog actions set the scratch
         * resource's parent to the outer combo's edited resource before calling setEditedResource,
         * so the base is that outer resource.
         */
        @Override
        public NdDevResource getBaseResource() {
            return getEditedResource2().getParentResource();
        }

        @Override
        protected boolean isExcludedResource(NdDevResource resource) {
            return (!resource.getNameContent().isEmpty() || resource == this.getBaseResource());
        }
    }

    /**
     * Base for the combo items that open a dialog: a subclass supplies the dialog fields and turns
     * the confirmed input into a value. In actionPerformed, createEditorFields always runs before
     * buildValueContent, which reads the scratch resources that createEditorFields created.
     */
    class EditorDialogAction extends ComboItemAction {
        private NdAdvisorBuilderContext builderContext;

        EditorDialogAction(NdAdvisorBuilderContext builderContext, String resourceName,
                           Icon icon) {
            super(resourceName,
                icon);
            this.builderContext = builderContext;
        }

        protected NdAdvisorBuilderContext getBuilderContext() {
            return builderContext;
        }

        /**
         * The defaults give a dialog with no fields and a null value.
         */
        Object[] createEditorFields() {
            return new Object[0];
        }

        NdTextContent buildValueContent() {
            return null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean commitChanges = false;
            Container ownerContainer;
            // When this combo is itself a nested one whose parent is an outer type combo, the new
            // dialog is owned by this combo; otherwise it is owned by the main frame.
            if (NdDevEditorTypeComboBox.this.parentComponent instanceof NdDevEditorTypeComboBox) {
                ownerContainer = NdDevEditorTypeComboBox.this;
            } else {
                ownerContainer = this.getBuilderContext().getMainFrame();
            }
            Object[] fields = createEditorFields();
            // Only YES_OPTION commits the built value; any other result sets UNSET_VALUE.
            if (this.getBuilderContext().getDialogs().showEditorDialog(ownerContainer,
                fields,
                TYPE_SELECTION_TITLE,
                null) == JOptionPane.YES_OPTION) {
                commitChanges = true;
            }
            if (commitChanges) {
                this.setItemValue(buildValueContent());
            } else {
                this.setItemValue(UNSET_VALUE);
            }
            // Runs whether or not the dialog was confirmed, disposing each field that is an
            // NdDevEditorField; prompt strings are skipped.
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] instanceof NdDevEditorField) {
                    ((NdDevEditorField)fields[i]).dispose();
                }
            }
        }
    }

    class ArrayEditorAction extends EditorDialogAction {
        private NdDevEditorTypeComboBox typeEditor;

        private NonUndoableResource elementResource;

        private boolean fixed;

        ArrayEditorAction(NdAdvisorBuilderContext builderContext, boolean fixed) {
            super(builderContext, (fixed
                ? FIXED_ARRAY_LABEL
                : ARRAY_LABEL),
                ARRAY_ICON);
            this.fixed = fixed;
        }

        @Override
        Object[] createEditorFields() {
            // A new scratch resource and nested combo are built on every call, so nothing carries
            // over from an earlier dialog; the chosen type is later read from elementResource, not
            // from the combo.
            this.elementResource = new NonUndoableResource(getBuilderContext()
                .getResources());
            elementResource.setContent(DevTypeIcons.EMPTY_CONTENT);
            // Passing this outer combo as parent makes any dialog opened from the nested combo
            // owned by the nested combo.
            typeEditor = new ScopedTypeComboBox(getBuilderContext(), NdDevEditorTypeComboBox.this);
            // The parent must be set before setEditedResource so that getBaseResource in the
            // nested combo can resolve it.
            elementResource.setParentResource(NdDevEditorTypeComboBox.this.getEditedResource2());
            typeEditor.setEditedResource(elementResource);
            return new Object[] { ENTER_VALID_TYPE_PROMPT, typeEditor };
        }

        @Override
        NdTextContent buildValueContent() {
            // Example: with fixed false and element content Integer, the pieces are "array of "
            // and "Integer".
            Vector contentStrings = new Vector(2);
            contentStrings.addElement(fixed
                ? FIXED_ARRAY_OF_PREFIX
                : ARRAY_OF_PREFIX);
            contentStrings.addElement(elementResource.getContent());
            return new NdTextContent(contentStrings);
        }
    }

    class FixedArrayEditorAction extends EditorDialogAction {
        private NdDevEditorTypeComboBox elementTypeEditor;

        private NonUndoableResource elementResource;

        private NdDevEditorTextField countField;

        FixedArrayEditorAction(NdAdvisorBuilderContext builderContext) {
            super(builderContext,
                FIXED_ARRAY_OF_N_LABEL,
                ARRAY_ICON);
        }

        @Override
        Object[] createEditorFields() {
            countField = new NdDevEditorTextField(getBuilderContext());
            // The count field is checked as an integer.
            countField.setChecker(new NdDevEditorIntegerTextFieldChecker());
            elementResource = new NonUndoableResource(getBuilderContext()
                .getResources());
            elementResource.setContent(DevTypeIcons.EMPTY_CONTENT);
            elementTypeEditor = new ScopedTypeComboBox(getBuilderContext(), NdDevEditorTypeComboBox.this);
            elementResource.setParentResource(NdDevEditorTypeComboBox.this.getEditedResource2());
            elementTypeEditor.setEditedResource(elementResource);
            return new Object[] {
                NdStrings.get("EnterNumberOfTypes") + ":",
                                  countField,
                                  ENTER_VALID_TYPE_PROMPT,
                                  elementTypeEditor };
        }

        @Override
        NdTextContent buildValueContent() {
            // Example: count 5 and element Integer give the pieces "fixed array of ", "5", " " and
            // "Integer", in that order.
            Vector contentStrings = new Vector(4);
            contentStrings.addElement(FIXED_ARRAY_OF_PREFIX);
            contentStrings.addElement(countField.getContent());
            contentStrings.addElement(SPACE_SEPARATOR);
            contentStrings.addElement(elementResource.getContent());
            return new NdTextContent(contentStrings);
        }
    }

    /**
     * Builds an association type from two types chosen separately, each with its own scratch
     * resource and nested combo, both scoped to the outer combo's edited resource.
     */
    class AssociationEditorAction extends EditorDialogAction {
        private NdDevEditorTypeComboBox fromTypeEditor;

        private NdDevEditorTypeComboBox toTypeEditor;

        private NonUndoableResource fromResource;

        private NonUndoableResource toResource;

        AssociationEditorAction(NdAdvisorBuilderContext builderContext) {
            super(builderContext,
                ASSOCIATION_LABEL,
                ASSOCIATION_ICON);
        }

        @Override
        Object[] createEditorFields() {
            fromResource = new NonUndoableResource(getBuilderContext()
                .getResources());
            fromResource.setContent(DevTypeIcons.EMPTY_CONTENT);
            toResource = new NonUndoableResource(getBuilderContext().getResources());
            toResource.setContent(DevTypeIcons.EMPTY_CONTENT);
            fromTypeEditor = new ScopedTypeComboBox(getBuilderContext(), NdDevEditorTypeComboBox.this);
            fromResource.setParentResource(NdDevEditorTypeComboBox.this.getEditedResource2());
            fromTypeEditor.setEditedResource(fromResource);
            toTypeEditor = new ScopedTypeComboBox(getBuilderContext(), NdDevEditorTypeComboBox.this);
            toResource.setParentResource(NdDevEditorTypeComboBox.this.getEditedResource2());
            toTypeEditor.setEditedResource(toResource);
            return new Object[] {
                NdStrings.get("EnterAssociationFromValue") + ":",
                                  fromTypeEditor,
                                  NdStrings.get("EnterAssociationToValue") + ":",
                                  toTypeEditor };
        }

        @Override
        NdTextContent buildValueContent() {
            // Example: from String to Integer gives the pieces "association from ", "String", " to
            // " and "Integer".
            Vector contentStrings = new Vector(4);
            contentStrings.addElement(ASSOCIATION_FROM_PREFIX);
            contentStrings.addElement(fromResource.getContent());
            contentStrings.addElement(TO_SEPARATOR);
            contentStrings.addElement(toResource.getContent());
            return new NdTextContent(contentStrings);
        }
    }

    /**
     * Scratch resource edited in the type dialogs; it does not support undo.
     */
    class NonUndoableResource extends NdDevSrlResource {
        NonUndoableResource(NdDevResourceManager resourceManager) {
            super(resourceManager);
        }

        /**
         * Reports no undo support for any flags value.
         */
        @Override
        public boolean isUndoSupported(int flags) {
            return false;
        }
    }
}
