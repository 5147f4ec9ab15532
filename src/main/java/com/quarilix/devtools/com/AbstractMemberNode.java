/*
 * Shows one COM class member as a row of a tree table and applies the user's edits back to the
 * member's owning class. The row carries an import checkbox, and the cells show a name, the
 * signature and the location, with any "static " text removed from the last two. Checkbox and
 * name-field actions first change the owner class through importMember and removeMember. Only
 * after that succeeds is the change recorded in the class's customization data, which comes from
 * the subclass's createCustomInfo, and the tree redrawn. A member counts as inherited when its
 * declaring class is not the parent node's descriptor, and inherited rows get a disabled checkbox
 * and a plain label instead of a name field.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComDescriptorBase;
import com.quarilix.engines.rules.com.ComCustomInfo;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.objects.base.NdInconsistentMethodSignatureException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * 通用组件模型树节点.
 */
abstract class AbstractMemberNode extends LazyChildNode {
    private static final String STATIC_PREFIX = "static ";    // 静态前缀
    /**
     * Span for the signature and location columns (2 and 6); RIGHT_SPAN serves columns 3, 4, 5 and
     * 7, as chosen in getCellSpan.
     */
    private static final NdGridCellSpan LEFT_SPAN = new NdGridCellSpan(false, true, false, false);
    private static final NdGridCellSpan RIGHT_SPAN = new NdGridCellSpan(false, false, false, true);

    /**
     * 去掉静态前缀.
     */
    private static String stripStatic(String str) {
        // Removes only the first "static " found anywhere in the text and joins the parts around
        // it, so "public static int f()" becomes "public int f()"; text without it comes back
        // unchanged.
        String rslt = str;
        int pos = str.indexOf(STATIC_PREFIX);
        if (pos >= 0) {
            String first = str.substring(0, pos);
            String last = str.substring(pos + STATIC_PREFIX.length());
            rslt = first + last;
        }
        return rslt;
    }

    /**
     * Builds the member's record inside the owner class's customization; getCustomInfo calls it
     * each time an import flag or custom name has to be stored.
     */
    abstract ComCustomInfo createCustomInfo(ClassCustomization classInfo, ComDescriptorBase compDescp);

    /**
     * Looks up the customization for the member's declaring class and lets the subclass pick or
     * create the member's record in it.
     */
    private ComCustomInfo getCustomInfo() {
        ClassCustomization classInfo = ComClassNode.descriptorFor(getOwnerClass());
        return createCustomInfo(classInfo, getMember());
    }

    ComDescriptorBase getMember() {
        return (ComDescriptorBase) get();
    }

    ComClass getOwnerClass() {
        return (ComClass) getMember().getDeclaringClass();
    }

    protected AbstractMemberNode(ComDescriptorBase member) {
        set(member);
    }

    public boolean isInherited() {
        // This is a reference comparison, and the parent must be an AdvisorSignatureNode whose
        // descriptor is the class being shown; a member declared in any other class is inherited.
        return (getOwnerClass() != ((AdvisorSignatureNode) parent()).getDescriptor());
    }

    @Override
    public Component createRowComponent(DialogControls ctrls, NdTreeNodeInfo din) {
        // The checkbox mirrors the import state and is enabled only for members declared in this
        // class when that class is customizable; inherited members are marked "(*)".
        NdCheck crss_first = ctrls.getEnabledCheck();
        crss_first.setLabel((isInherited()) ? "(*)" : "");
        crss_first.setChecked(getMember().isImported());
        crss_first.setEnabled(isInherited() ? false : getOwnerClass().isCustomizable());

        Image img = getCommentIcon();
        // The comment icon is optional; without one the checkbox shows no image.
        if (img != null) {
            crss_first.setImage(img);
            crss_first.setImagePlacement(4);
        }
        return crss_first;
    }

    @Override
    public Component createCellComponent(DialogControls ctrls, int colIndex, NdTreeNodeInfo din) {

        // Column 1 holds the name, 2 the signature and 6 the location; every other column gets the
        // error label.
        switch (colIndex) {
            case 1: {
                // Inherited names show as a label and declared ones as an editable field; either
                // is disabled and drawn differently when the owner class is not customizable.
                if (isInherited()) {
                    NdLabel nameLabel = ctrls.getNameLabel();
                    nameLabel.setText(getMember().getName());
                    if (!getOwnerClass().isCustomizable()) {
                        nameLabel.setEnabled(false);
                        nameLabel.setDrawingStyle(4);
                    }
                    return nameLabel;
                } else {
                    VirtualTextField nameField = ctrls.getFirstChooser();
                    nameField.setTextValue(getMember().getName());
                    if (!getOwnerClass().isCustomizable()) {
                        nameField.setEnabled(false);
                        nameField.setDrawingStyle(4);
                    }
                    return nameField;
                }
            }
            case 2: {
                NdLabel nameLabel = ctrls.getNameLabel();
                nameLabel.setText(stripStatic(getMember().getSignature()));
                return nameLabel;
            }
            case 6: {
                NdLabel nameLabel = ctrls.getNameLabel();
                nameLabel.setText(stripStatic(getMember().getLocation()));
                return nameLabel;
            }

            default:
                return ctrls.getErrorLabel();
        }
    }

    @Override
    public String getSortKey() {
        // Rows sort by member name, so a successful rename also moves the row.
        return getMember().getName();
    }

    @Override
    public String getTooltip() {
        return getMember().getShortDescription();
    }

    /**
     * Handle action involving checkboxes or virtualTextFields.
     *
     * @param event The event.
     */
    @Override
    public void handleEvent(NdTree tree, int offset, AWTEvent event) {

        // Anything but an action event is ignored.
        if (!(event instanceof ActionEvent) && (event.getID() != ActionEvent.ACTION_PERFORMED)) {
            return;
        }
        Object source = event.getSource();

        // Checkbox?

        if (source instanceof NdCheck) {

            NdCheck check = (NdCheck) source;
            ComDescriptorBase member = getMember();

            // Identifier now enabled?

            if (check.isChecked() && !member.isImported()) {

                // A newly checked member is imported into its class, the wizard re-imports the
                // class, and only then is the import flag stored and the tree redrawn.
                ComClass ownerClass = (ComClass) member.getDeclaringClass();
                try {
                    ownerClass.importMember(member);

                    NdComClassProviderResourceWizard.reimportClass(ownerClass, check);

                    // Update custom data.

                    ComCustomInfo cinfo = getCustomInfo();
                    cinfo.setImported(true);
                    tree.redrawAll();

                } catch (NdClassImportException ex) {
                    // A class import failure takes the member back out of the class before beeping
                    // and showing the message; the two clash exceptions below leave the class as
                    // it is and add a hint to rename the method.
                    ownerClass.removeMember(member);
                    check.getToolkit().beep();
                    NdFieldInformDialog.inform(check, ex.getMessage());

                } catch (NdDuplicateMemberException ex) {
                    check.getToolkit().beep();
                    NdFieldInformDialog.inform(check, ex.getMessage() + "\n" + NdStrings.get("ChangeNameOfMethod"));
                } catch (NdInconsistentMethodSignatureException ex) {
                    check.getToolkit().beep();
                    NdFieldInformDialog.inform(check, ex.getMessage() + "\n" + NdStrings.get("ChangeNameOfMethod"));
                }
            }


            // Identifier now disabled?

            else if (!check.isChecked() && member.isImported()) {

                // Update ordering and custom data.

                ComClass ownerClass = (ComClass) member.getDeclaringClass();
                // Unchecking an imported member removes it from the class and clears the stored
                // import flag; a checkbox state that already matches isImported changes nothing.
                ownerClass.removeMember(member);
                ComCustomInfo cinfo = getCustomInfo();
                cinfo.setImported(false);
                tree.redrawAll();
            }
        }


        // Edit field?

        else if (source instanceof VirtualTextField) {

            VirtualTextField nameField = (VirtualTextField) source;
            ComDescriptorBase member = getMember();
            // A rename needs a non-empty name that differs from the current one; null or "" leads
            // to the name-error warning, and an unchanged name does nothing.
            String oldName = member.getName();
            String newName = nameField.getTextValue();

            // Is there a name? (required)

            if ((newName != null) && (newName.length() >= 1)) {

                // Has name changed?

                if (!newName.equals(oldName)) {

                    // Try to change name of imported member.

                    boolean updated = false;
                    // An imported member is taken out of its class, renamed and imported again, so
                    // the class's duplicate and signature checks run against the new name.
                    if (member.isImported()) {
                        ComClass ownerClass = (ComClass) member.getDeclaringClass();
                        try {
                            ownerClass.removeMember(member);
                            member.setName(newName);
                            ownerClass.importMember(member);
                            updated = true;
                        } catch (NdDuplicateMemberException ex) {
                            warnNameClash(nameField, ex.getMessage());

                        } catch (NdInconsistentMethodSignatureException ex) {
                            warnNameClash(nameField, ex.getMessage());
                        }

                        // Restore old name (as best we can).

                        if (!updated) {
                            // After a clash the old name is put back and the member re-imported;
                            // if even that fails, the member stays out of the class, only this row
                            // is redrawn and no custom name is saved.
                            member.setName(oldName);
                            try {
                                ownerClass.importMember(member);
                            } catch (NdDuplicateMemberException ex) {
                                tree.redrawNode(this);
                            } catch (NdInconsistentMethodSignatureException ex) {
                                tree.redrawNode(this);
                            }
                        }
                    }

                    // Not imported so go ahead and set name.

                    else {
                        // A member that is not imported is renamed directly, with no checks
                        // against the class.
                        updated = true;
                        member.setName(newName);
                    }
                    if (updated) {

                        // Update custom info.

                        ComCustomInfo cinfo = getCustomInfo();
                        // The new name is stored as the custom name only once the rename went
                        // through.
                        cinfo.setCustomName(newName);
                        tree.redrawAll();
                    }
                }
            }

            // No name; issue a warning.

            else {
                // Reached for a null or empty name; the warning text comes from
                // ComClass.nameError.
                warnNameClash(nameField, ComClass.nameError(newName));
            }
        }
    }

    /**
     * 得到相应列的单元格跨度.
     */
    @Override
    NdGridCellSpan getCellSpan(AbstractTreeTableView t, NdGridCellPos ctrl) {
        // Columns 2 and 6 get LEFT_SPAN, columns 3, 4, 5 and 7 get RIGHT_SPAN, and every other
        // column gets the span from the superclass.
        int colIndex = ctrl.getColIndex();
        if (colIndex == 2) {
            return LEFT_SPAN;
        } else if (colIndex == 3) {
            return RIGHT_SPAN;
        } else if (colIndex == 4) {
            return RIGHT_SPAN;
        } else if (colIndex == 5) {
            return RIGHT_SPAN;
        } else if (colIndex == 6) {
            return LEFT_SPAN;
        } else if (colIndex == 7) {
            return RIGHT_SPAN;
        } else
            return super.getCellSpan(t, ctrl);
    }

    @Override
    boolean hasNameConflict() {
        // Member rows never report a name conflict.
        return false;
    }

    /**
     * Member nodes load no children, so their rows stay leaves.
     */
    @Override
    void loadChildren() {
    }
}
