/*
 * Presents one external Java class as an advisor tree row and lazily supplies its six member-group
 * children, adding only groups that have visible content. The row shows the class's advisor name
 * in an editable chooser, and the cells show its superclass, declared interfaces and Java class
 * name, with explicitly imported classes drawn differently from the rest. Renaming through the
 * chooser updates the class, its custom info and related generic class names, then redraws the
 * tree. Picking an interface in the choice field selects and scrolls to that interface's node in
 * the same tree. resetClass clears the cached child nodes and interfaces so they are rebuilt for a
 * new class.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.objects.base.NdDuplicateExternalClassException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.java.NdExternalJavaClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdConfirmerImpl;
import com.quarilix.ui.fields.NdVirtualChoiceField;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * ExternalJavaClassNode represents an external Java class in the advisor tree.
 */

class ExternalJavaClassNode extends LazyJavaNode {
    /**
     * Span objects shared by every instance for row-type 1 cells: the first for column 3, the
     * second for each column beyond it.
     */
    private static NdGridCellSpan firstColumnSpan = new NdGridCellSpan(false, true, false, false);
    private static NdGridCellSpan laterColumnSpan = new NdGridCellSpan(false, false, false, true);
    /**
     * Group nodes are created on first request and kept until resetClass discards them.
     */
    private ClassMethodsGroupNode instanceMethodsNode;
    private ClassMethodsGroupNode staticMethodsNode;
    private ConstructorsGroupNode fieldsNode;
    private ExternalClassPropertiesNode constructorsNode;
    private StaticPropertiesNode innerClassesNode;
    private ExternalPropertyGroupNode annotationsNode;
    private AdvisorClassTreeTable tree;
    private NdDefJavaClassProviderResource classProvider;
    private TextNode parentNode;
    /**
     * declaredInterfaces is cleared by resetClass, while interfaceNames and interfaceChoice
     * persist and are compared against the current interfaces before reuse.
     */
    private NdExternalClass[] declaredInterfaces;
    private String[] interfaceNames;
    private InterfaceChoiceField interfaceChoice;

    private ExternalClassCustomInfo getCustomClassInfo() {
        return findOrCreateClassInfo(getAdvisorClass());
    }

    /**
     * Custom info is looked up on the class's provider by Java class; when absent a new one is
     * created and registered before returning, so the result is never null.
     */
    static ExternalClassCustomInfo findOrCreateClassInfo(NdAdvisorExternalJavaClass classDef) {
        NdAdvisorExternalJavaClassProvider javaProvider = classDef.getJavaClassProvider();
        ExternalClassCustomInfo result = javaProvider.getCustomClassInfo(classDef.getJavaClass());
        if (result == null) {
            result = new ExternalClassCustomInfo(classDef);
            javaProvider.addCustomClassInfo(result);
        }
        return result;
    }

    NdAdvisorExternalJavaClass getAdvisorClass() {
        return (NdAdvisorExternalJavaClass) get();
    }

    ClassMethodsGroupNode getInstanceMethodsNode() {
        if (instanceMethodsNode == null) {
            instanceMethodsNode = new ClassMethodsGroupNode(getAdvisorClass(), false);
        }
        return instanceMethodsNode;
    }

    ClassMethodsGroupNode getStaticMethodsNode() {
        if (staticMethodsNode == null) {
            staticMethodsNode = new ClassMethodsGroupNode(getAdvisorClass(), true);
        }
        return staticMethodsNode;
    }

    ConstructorsGroupNode getFieldsNode() {
        if (fieldsNode == null) {
            fieldsNode = new ConstructorsGroupNode(getAdvisorClass());
        }
        return fieldsNode;
    }

    ExternalClassPropertiesNode getConstructorsNode() {
        if (constructorsNode == null) {
            constructorsNode = new ExternalClassPropertiesNode(getAdvisorClass());
        }
        return constructorsNode;
    }

    StaticPropertiesNode getInnerClassesNode() {
        if (innerClassesNode == null) {
            innerClassesNode = new StaticPropertiesNode(getAdvisorClass());
        }
        return innerClassesNode;
    }

    ExternalPropertyGroupNode getAnnotationsNode() {
        if (annotationsNode == null) {
            annotationsNode = new ExternalPropertyGroupNode(getAdvisorClass());
        }
        return annotationsNode;
    }

    @Override
    boolean hasVisibleChildren() {
        // Checks the same six groups in the same order as loadChildren and returns at the first
        // with visible children; the check creates group nodes but adds none as children.
        if (((JavaClassNode) getFieldsNode()).hasVisibleChildren()) {
            return true;
        }

        if (((JavaClassNode) getInstanceMethodsNode()).hasVisibleChildren()) {
            return true;
        }

        if (((JavaClassNode) getStaticMethodsNode()).hasVisibleChildren()) {
            return true;
        }

        if (((JavaClassNode) getConstructorsNode()).hasVisibleChildren()) {
            return true;
        }

        if (((JavaClassNode) getInnerClassesNode()).hasVisibleChildren()) {
            return true;
        }

        if (((JavaClassNode) getAnnotationsNode()).hasVisibleChildren()) {
            return true;
        }

        return false;
    }

    // Children nodes are of different types; they are all handled through their common base, JavaClassNode.
    @Override
    void loadChildren() {
        // Each group is added only when it has visible children, in this fixed order.
        final JavaClassNode fields = getFieldsNode();
        if (fields.hasVisibleChildren()) {
            addChild(fields);
        }

        final JavaClassNode instanceMethods = getInstanceMethodsNode();
        if (instanceMethods.hasVisibleChildren()) {
            addChild(instanceMethods);
        }

        final JavaClassNode staticMethods = getStaticMethodsNode();
        if (staticMethods.hasVisibleChildren()) {
            addChild(staticMethods);
        }

        final JavaClassNode constructors = getConstructorsNode();
        if (constructors.hasVisibleChildren()) {
            addChild(constructors);
        }

        final JavaClassNode innerClasses = getInnerClassesNode();
        if (innerClasses.hasVisibleChildren()) {
            addChild(innerClasses);
        }

        final JavaClassNode annotations = getAnnotationsNode();
        if (annotations.hasVisibleChildren()) {
            addChild(annotations);
        }
    }

    @Override
    NdGridCellSpan getCellSpan(AdvisorClassTreeTable tree, NdGridCellPos pos) {
        NdGridCellSpan span = null;
        // Row type 1: column 3 and the columns after it get their own spans
        if (pos.getRowType() == 1) {
            // Example: a row-type 1 cell in column 5 gets laterColumnSpan and one in column 3 gets
            // firstColumnSpan, while column 2, or any other row type, falls back to the inherited
            // span.
            int column = pos.getColIndex();
            if (column == 3) {
                span = firstColumnSpan;
            } else if (column > 3) {
                span = laterColumnSpan;
            }
        }
        if (span == null) {
            span = super.getCellSpan(tree, pos);
        }
        return span;
    }

    public ExternalJavaClassNode(AdvisorClassTreeTable tree, NdDefJavaClassProviderResource classProvider, TextNode parentNode, NdAdvisorExternalJavaClass clazz) {
        this.tree = tree;
        this.classProvider = classProvider;
        this.parentNode = parentNode;
        // resetClass runs last so the node's object is set only after the tree, provider and
        // parent node are stored.
        resetClass(clazz);
    }

    public TextNode getParentNode() {
        return parentNode;
    }

    public synchronized void resetClass(NdAdvisorExternalJavaClass clazz) {
        // Children and cached groups belong to the previous class; clearing them makes
        // hasVisibleChildren and loadChildren rebuild them from the new class.
        delAllChildren();
        instanceMethodsNode = null;
        staticMethodsNode = null;
        fieldsNode = null;
        constructorsNode = null;
        innerClassesNode = null;
        annotationsNode = null;
        declaredInterfaces = null;
        set(clazz);
    }

    private boolean isImported(NdExternalJavaClass clazz) {
        // Imported status is decided by the Java class name, not the advisor name, so renaming an
        // advisor class leaves it unchanged.
        return classProvider.isExplicitlyImported(clazz.getJavaClass().getName());
    }

    public boolean isExplicitlyImported() {
        return isImported(getAdvisorClass());
    }

    @Override
    public Component createRowComponent(DialogControls controls, NdTreeNodeInfo ni) {
        // Explicitly imported classes use the first chooser and all others the second, so the two
        // kinds look different.
        final VirtualTextField field = isExplicitlyImported()? controls.getFirstChooser(): controls.getSecondChooser();
        final NdAdvisorExternalJavaClass clazz = getAdvisorClass();
        // A class that cannot be customized gets a disabled field so its name cannot be edited.
        if (!clazz.isCustomizable()) {
            field.setEnabled(false);
            field.setDrawingStyle(4);
        }
        field.setTextValue(clazz.getName());

        final Image image = getCommentImage();
        if (image != null) {
            field.setItemImage(image);
            field.setImagePlacement(4);
        }

        return field;
    }

    private class InterfaceChoiceConfirmer extends NdConfirmerImpl {
        public NdVirtualChoiceField choiceField;

        public void updateFont(int value) {
            // value is the selected interface index; no interfaces or an out-of-range index keep
            // the default font, and only a non-imported interface is drawn in italics.
            boolean imported = true;
            final NdExternalClass[] decls = getInterfaces();
            if (decls != null && decls.length > value) {
                imported = isImported((NdAdvisorExternalJavaClass)decls[value]);
            }
            choiceField.setFont(imported? NdDevFont.getFonts().getDefaultFont(): NdDevFont.getFonts().getItalicFont());
        }

        @Override
        protected void update(boolean validate) {
            // Only a validating update acts: after confirming the entry and refreshing the font,
            // the chosen interface name is looked up among the tree's class nodes.
            if (validate) {
                notifyTryConfirmEntry();
                int value = (int)choiceField.getChoiceValue();
                updateFont(value);
                if (interfaceNames != null && interfaceNames.length > value) {
                    final ExternalJavaClassNode node = tree.getClassNode(interfaceNames[value]);
                    // When no node carries that name nothing changes; otherwise the node is
                    // selected, its row scrolled into view and the tree rebound.
                    if (node != null) {
                        node.setSelected(true);
                        tree.selectNode(node);
                        tree.makeRowVisible(new NdGridRowPos(tree.getSelectedRow()));
                        tree.bind();
                    }
                }
            }
        }

        public InterfaceChoiceConfirmer(NdVirtualChoiceField choiceField) {
            super();
            this.choiceField = choiceField;
        }
    }

    private class InterfaceChoiceField extends NdVirtualChoiceField {

        public InterfaceChoiceField(String[] names) {
            super(names);
            setEditMode(1);
            final InterfaceChoiceConfirmer confirmer = new InterfaceChoiceConfirmer(this);
            getFieldImplementation().setConfirmer(confirmer);
            // The font starts from interface 0, the field's initial choice.
            confirmer.updateFont(0);
        }
    }

    public NdExternalClass[] getInterfaces() {
        // Declared interfaces are fetched once and reused until resetClass clears the cache.
        if (declaredInterfaces == null) {
            declaredInterfaces = getAdvisorClass().getDeclaredInterfaces();
        }
        return declaredInterfaces;
    }

    /**
     * Returns true when the cached names were rebuilt or any of them changed. Example: cached [A,
     * B] against interfaces [A, C] replaces entry 1 and returns true, while a length change
     * rebuilds the whole array. getInterfaces must return a non-null array here.
     */
    private boolean refreshInterfaceNames() {
        final NdExternalClass[] decls = getInterfaces();
        final int param = decls.length;
        if (interfaceNames == null || interfaceNames.length != param) {
            interfaceNames = new String[param];
            for (int i = 0; i != param; ++i) {
                interfaceNames[i] = decls[i].getName();
            }
            return true;
        } else {
            boolean result = false;
            for (int i = 0; i != param; ++i) {
                String name = decls[i].getName();
                if (!interfaceNames[i].equals(name)) {
                    interfaceNames[i] = name;
                    result = true;
                }
            }
            return result;
        }
    }

    private InterfaceChoiceField getInterfaceChoice() {
        // A new choice field is built whenever the names changed, so the list never shows stale
        // names; otherwise the existing field and its selection are reused.
        if (refreshInterfaceNames() || interfaceChoice == null) {
            interfaceChoice = new InterfaceChoiceField(interfaceNames);
        }
        return interfaceChoice;
    }

    @Override
    public Component createCellComponent(DialogControls controls, int columnIndex, NdTreeNodeInfo ni) {
        if (columnIndex == 1) {
            // display the superclass as a read only
            final NdExternalClass superclass = getAdvisorClass().getSuperclass();
            if (superclass instanceof NdExternalJavaClass) {
                final NdLabel field = isImported((NdExternalJavaClass)superclass)? controls.getNameLabel(): controls.getDescriptionLabel();
                field.setText(superclass.getName());
                return field;
            } else {
                final NdLabel field = controls.getDescriptionLabel();
                field.setText("object");
                return field;
            }
        } else if (columnIndex == 2) {
            // display the declared interfaces
            final NdExternalClass[] decls = getInterfaces();
            if (decls == null || decls.length == 0) {
                final NdLabel label = controls.getNameLabel();
                label.setText(NdStrings.get("ExternalInterfacesNone"));
                return label;
            } else if (decls.length == 1) {
                final NdAdvisorExternalJavaClass decl = (NdAdvisorExternalJavaClass)decls[0];
                final NdLabel field = isImported(decl)? controls.getNameLabel(): controls.getDescriptionLabel();
                field.setText(decl.getName());
                return field;
            } else {
                return getInterfaceChoice();
            }
        } else if (columnIndex == 3) {
            // display the Java class name
            final NdLabel field = controls.getNameLabel();
            field.setText(getAdvisorClass().getJavaClass().getName());
            return field;
        }
        // Every column other than 1, 2 and 3 gets the error label.
        return controls.getErrorLabel();
    }

    @Override
    public String getSortKey() {
        return getAdvisorClass().getName();
    }

    @Override
    public String getTooltip() {
        return getAdvisorClass().getShortDescription();
    }

    @Override
    public void handleEvent(NdTree tree, int columnComponentIndex, AWTEvent event) {
        if (event instanceof ActionEvent || event.getID() == ActionEvent.ACTION_PERFORMED) {
            Object item = event.getSource();
            // Only events whose source is the row's text field can trigger a rename.
            if (item instanceof VirtualTextField) {
                VirtualTextField field = (VirtualTextField)item;
                NdAdvisorExternalJavaClass clazz = getAdvisorClass();
                String newValue = field.getTextValue();
                // Null or empty text is refused with the invalid-name message, and text equal to
                // the current name changes nothing.
                if (newValue != null && newValue.length() >= 1) {
                    if (!newValue.equals(clazz.getName())) {
                        try {
                            // rename runs first, so a duplicate name throws before the custom info
                            // or related generic class names are touched.
                            clazz.rename(newValue);
                            getCustomClassInfo().setAlternativeName(newValue);
                            // Reset the names of all related generic classes.
                            clazz.getJavaClassProvider().resetRelatedGenericClassNames(clazz.getImplementationClass());
                            tree.redrawAll();
                        } catch (NdDuplicateExternalClassException e) {
                            informNameConflict(field, e.getMessage());
                        }
                    }
                } else {
                    informNameConflict(field, NdAdvisorExternalJavaClass.getInvalidNameMessage(newValue));
                }
            }
        }
    }
}
