/*
 * Tree-table rows for one field, method or constructor of an external Java class. A check box
 * imports or unimports the member, and column 1 can rename it. The wrapped ClassMember is held
 * through the inherited set and get. Each subclass supplies createInfo, and import and rename
 * changes are passed on to that result. A member counts as inherited when its declaring class is
 * not the class of the parent group node. Such rows show "(*)", a read-only name and a disabled
 * check. These rows never have children.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.java.ClassMember;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.engines.rules.java.JavaMemberInfo;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.objects.base.NdInconsistentMethodSignatureException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdEditableItem;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Event;
import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Base node class for methods and fields existent in an external
 * Java class (ClassMember)
 */

abstract class ClassMemberNode extends LazyJavaNode {
  /**
   * stripStatic removes this once; the trailing space keeps the next word intact.
   */
  private final static String staticPrefix = "static ";
  private final static NdGridCellSpan leftSpan = new NdGridCellSpan(false, true, false, false);
  private final static NdGridCellSpan rightSpan = new NdGridCellSpan(false, false, false, true);

  /**
   * Drops only the first occurrence, so "public static int" becomes "public int". Input without
   * the prefix comes back unchanged.
   */
  private static String stripStatic(final String value) {
    String result = value;
    int index = value.indexOf(staticPrefix);
    if (index >= 0) {
      result = value.substring(0, index) + value.substring(index + staticPrefix.length());
    }
    return result;
  }
  
  abstract JavaMemberInfo createInfo(final ExternalClassCustomInfo classInfo, final ClassMember member);

  /**
   * Finds or creates the custom info of the declaring class and has the subclass wrap this member
   * in it; a new info object is built on each call.
   */
  private JavaMemberInfo getInfo() {
    return createInfo(ExternalJavaClassNode.findOrCreateClassInfo(getOwnerClass()), getMember());
  }

  ClassMember getMember()
  {
    return (ClassMember)get();
  }

  NdAdvisorExternalJavaClass getOwnerClass()
  {
    // For inherited members this differs from the class shown by the parent group.
    return (NdAdvisorExternalJavaClass)getMember().getDeclaringClass();
  }

  // no children for these nodes
  boolean hasVisibleChildren() { return false; }

  /**
   * Nothing to load, because hasVisibleChildren is always false.
   */
  void loadChildren() { }

  // columns 2 and 6 use the left span, columns 3, 4, 5 and 7 the right span
  NdGridCellSpan getCellSpan(AdvisorClassTreeTable grid, NdGridCellPos pos)
  {
    int column = pos.getColIndex();
    if (column == 2)
      return leftSpan;
    if (column == 3)
      return rightSpan;
    if (column == 4)
      return rightSpan;
    if (column == 5)
      return rightSpan;
    if (column == 6)
      return leftSpan;
    if (column == 7)
      return rightSpan;
    // Column 1 and any column not listed use the inherited span.
    return super.getCellSpan(grid, pos);
  }

  /**
   * Stores the member through set so that getMember can cast it back later.
   */
  protected ClassMemberNode(ClassMember member)
  {
    set(member);
  }

  public boolean isInheritedMember() {
    NdAdvisorExternalJavaClass ownerClass = getOwnerClass();
    // The parent must be an ExternalJavaNodeBase. The classes are compared by reference, so any
    // other declaring class object marks the member as inherited.
    ExternalJavaNodeBase aParent = (ExternalJavaNodeBase)parent();
    NdAdvisorExternalJavaClass aClass = aParent.getAdvisorClass();
    return ownerClass != aClass;
  }

  public Component createRowComponent(DialogControls controls, NdTreeNodeInfo info)
  {
    NdCheck check = controls.getEnabledCheck();
    // Inherited rows are marked "(*)" and can never be toggled; declared rows can be toggled only
    // when the owner class is customizable.
    check.setLabel(isInheritedMember() ? "(*)" : "");
    check.setChecked(getMember().isImported());
    check.setEnabled(
      !isInheritedMember() && getOwnerClass().isCustomizable());

    Image commentImage = getCommentImage();
    if (commentImage != null) {
      check.setImage(commentImage);
      check.setImagePlacement(4);
    }
    return check;
  }

  //used for both the field name and the value
  public Component createCellComponent(DialogControls controls, int column, NdTreeNodeInfo info)
  {
    NdEditableItem item;
    // Column 1 holds the name: an editable text field for declared members and a plain label for
    // inherited ones. Both are greyed out when the owner class is not customizable.
    if (column == 1) {
      if (isInheritedMember()) {
        NdLabel label = controls.getNameLabel();
        label.setText(getMember().getName());
        if (!getOwnerClass().isCustomizable()) {
          label.setEnabled(false);
          label.setDrawingStyle(4);
        }
        item = label;
      }
      else {
        VirtualTextField txt = controls.getFirstChooser();
        txt.setTextValue(getMember().getName());
        if (!getOwnerClass().isCustomizable()) {
          txt.setEnabled(false);
          txt.setDrawingStyle(4);
        }
        item = txt;
      }
    }
    else if (column == 2) {
      NdLabel label = controls.getNameLabel();
      // Shows the type without the static modifier, so "static int" is displayed as "int".
      label.setText(stripStatic(getMember().getTypeText()));
      item = label;
    }
    else if (column == 6) {
      NdLabel label = controls.getNameLabel();
      label.setText(stripStatic(getMember().getDeclarationText()));
      item = label;
    }
    else {
      // Every other column gets the error label from the shared controls.
      item = controls.getErrorLabel();
    }
    return item;
  }

  public String getSortKey()
  {
    return getMember().getName();
  }

  public String getTooltip()
  {
    return getMember().getShortDescription();
  }

  public void handleEvent(NdTree tree, int col, AWTEvent ev)
  {
    // Accepts both Swing ActionEvents and old-style AWT events whose id is ACTION_EVENT.
    if ((ev instanceof ActionEvent) || (ev.getID() == Event.ACTION_EVENT)) {
      Object source = ev.getSource();

      if (source instanceof NdCheck) {
        NdCheck check = (NdCheck)source;
        ClassMember member = getMember();

        // Acts only when the check state and the member's imported flag disagree; a click that
        // leaves them equal does nothing.
        if (check.isChecked() && !member.isImported()) {
          NdAdvisorExternalJavaClass ownerClass = (NdAdvisorExternalJavaClass)member.getDeclaringClass();
          try {
            // import the member; failures are reported below
            ownerClass.importMember(member);

            // The commit and the info update run only after importMember succeeds, so a failed
            // import leaves the info untouched.
            NdJavaClassProviderResourceWizard.commitClassInfo(ownerClass, check);
            getInfo().setImported(true);

            // Constructor rows skip redrawing the whole tree.
            if (this instanceof ExternalConstructorNode == false)
              tree.redrawAll();
          }
          catch (NdClassImportException e) {
            // Rolls back the import before beeping and informing the user. The duplicate and
            // signature cases below only inform the user and add a hint to change the name.
            ownerClass.unimportMember(member);
            check.getToolkit().beep();
            NdFieldInformDialog.inform(check, e.getMessage());
          }
          catch (NdDuplicateMemberException e) {
            check.getToolkit().beep();
            NdFieldInformDialog.inform(check, e.getMessage() + "\n" + NdStrings.get("ChangeNameOfMethod"));
          }
          catch (NdInconsistentMethodSignatureException e) {
            check.getToolkit().beep();
            NdFieldInformDialog.inform(check, e.getMessage() + "\n" + NdStrings.get("ChangeNameOfMethod"));
          }
        }
        else if (!check.isChecked() && member.isImported()) {
          ((NdAdvisorExternalJavaClass)member.getDeclaringClass()).unimportMember(member);
          // Applies the same rule on the way back: the member is unimported first, then the info
          // is marked as not imported.
          getInfo().setImported(false);

          if (this instanceof ExternalConstructorNode == false)
            tree.redrawAll();
        }
      }
      else if (source instanceof VirtualTextField) {
        VirtualTextField txt = (VirtualTextField)source;
        ClassMember member = getMember();
        String className = member.getName();
        String typedName = txt.getTextValue();

        // A null or empty name is rejected with the owner class's invalid-name message before
        // anything changes.
        if (typedName == null || typedName.length() < 1) {
          informNameConflict(txt, NdAdvisorExternalJavaClass.getInvalidNameMessage(typedName));
          return;
        }

        // Typing the current name again changes nothing.
        if (!typedName.equals(className)) {
          boolean ok = false;
          // An imported member is unimported, renamed and imported again, so the import can raise
          // duplicate or signature errors for the new name.
          if (member.isImported()) {
            NdAdvisorExternalJavaClass ownerClass = (NdAdvisorExternalJavaClass)member.getDeclaringClass();
            try {
              // unimport
              ownerClass.unimportMember(member);
              // change name
              member.setName(typedName);
              // reimport
              ownerClass.importMember(member);
              ok = true;
            }
            catch (NdDuplicateMemberException e) {
              informNameConflict(txt, e.getMessage());
            }
            catch (NdInconsistentMethodSignatureException e) {
              informNameConflict(txt, e.getMessage());
            }
            if (!ok) {
              // reimport original name
              member.setName(className);
              // On failure the old name is restored and imported again; if that also fails, only
              // this row is redrawn.
              try {
                ownerClass.importMember(member);
              }
              catch (NdDuplicateMemberException e) {
                tree.redrawNode(this);
              }
              catch (NdInconsistentMethodSignatureException e) {
                tree.redrawNode(this);
              }
            }
          }
          else {
            ok = true;
            // just change name, since the member is not imported
            member.setName(typedName);
          }

          // The custom info is renamed only after the member itself was renamed successfully,
          // which keeps the two in step.
          if (ok) {
            getInfo().rename(typedName);
            if (this instanceof ExternalConstructorNode == false)
              tree.redrawAll();
          }
        }
      }
    }
  }

}
