/*
 * Handles edits to one COM property row in the tree. A check in column 0 imports the property into
 * its declaring class or removes it, a check in column 3 changes its bound state, and a text field
 * renames it. An imported property is changed by removing the member, changing it and importing it
 * again, so the class re-validates names and signatures against its other members. If that fails,
 * the old value is put back and the property is imported again. Each accepted change is also
 * written to the customization handle from createDefaultHandle, and the tree is redrawn.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComProperty;
import com.quarilix.engines.rules.com.ComPropertyCustomInfo;
import com.quarilix.engines.rules.com.NdExternalComPropertyCustomInfo;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdTree;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;

class ComPropertyNode extends AbstractPropertyNode {

  @Override
  ComPropertyCustomInfo createHandle(ClassCustomization info, ComProperty prop) {
    NdExternalComPropertyCustomInfo result = 
        info.getPropertyInfo(prop);
    if (result == null) {
      result = new NdExternalComPropertyCustomInfo(prop);
      info.addPropertyInfo(result);
    }

    return result;
  }

  /**
   * Beeps, then shows the message followed by a hint to choose a different name or bound state.
   */
  protected void beepAndInform(Component owner, String primaryMsg) {
    owner.getToolkit().beep();
    NdFieldInformDialog.inform(owner, primaryMsg + "\n"
            + NdStrings.get("PleaseSelectDifferentNameOrBoundState"));
  }

  public ComPropertyNode(ComProperty prop) {
    super(prop);
  }

  @Override
  public void handleEvent(NdTree tree, int column, AWTEvent evt) {
    // Accepts either a real ActionEvent or any event that carries the action-performed ID.
    if ((evt instanceof ActionEvent) || (evt.getID() == ActionEvent.ACTION_PERFORMED)) {
      boolean changed;
      Object source = evt.getSource();

      if (source instanceof NdCheck) {
        NdCheck check = (NdCheck) source;
        if (column == 0) {
          ComProperty prop = getProperty();
          // Acts only when the check state and the import state disagree, so a click that matches
          // the current state does nothing.
          if (check.isChecked() && !prop.isImported()) {
            ComClass cls = (ComClass) prop.getDeclaringClass();

            try {
              // If importing or reimporting throws NdClassImportException, the member is removed
              // again and the handle is left unmarked.
              cls.importMember(prop);
              NdComClassProviderResourceWizard.reimportClass(cls, check);

              // Success. Mark target as imported.
              createDefaultHandle().setImported(true);
              tree.redrawAll();
            } catch (NdClassImportException nce) {
              // Revert the change in importation state of the type.
              cls.removeMember(prop);
              check.getToolkit().beep();
              NdFieldInformDialog.inform(check, nce.getMessage());
            } catch (NdDuplicateMemberException nce) {
              // Duplicate-name and signature errors only warn; the handle's imported flag is not
              // set.
              warnNameClash(check, nce.getMessage());
            } catch (NdInconsistentPropertySignatureException nce) {
              warnNameClash(check, nce.getMessage());
            }
          } else if (!check.isChecked() && prop.isImported()) {
            ((ComClass) prop.getDeclaringClass()).removeMember(prop);
            createDefaultHandle().setImported(false);
            tree.redrawAll();
          }
        } else if (column == 3) {
          ComProperty prop = getProperty();
          changed = false;
          boolean newBound = check.isChecked();

          // changed becomes true only when the checkbox differs from the property's current bound
          // state.
          if (newBound && !prop.isBound()) {
            changed = true;
          } else if (!newBound && prop.isBound()) {
            changed = true;
          }

          if (changed) {
            if (prop.isImported()) {
              boolean oldBound = prop.isBound();

              ComClass cls = (ComClass) prop.getDeclaringClass();

              try {
                // Removing the member first lets importMember validate the property's new bound
                // state against the remaining members.
                cls.removeMember(prop);
                prop.setBound(newBound);
                cls.importMember(prop);
              } catch (NdDuplicateMemberException nce) {
                changed = false;
                beepAndInform(check, nce.getMessage());
              } catch (NdInconsistentPropertySignatureException nce) {
                changed = false;
                beepAndInform(check, nce.getMessage());
              }

              // Puts back the old bound state and imports again, then redraws the node so the
              // check shows the model's actual state.
              if (!changed) {
                // Undo ...
                prop.setBound(oldBound);
                // Errors from this re-import are swallowed, and the node is redrawn whether or not
                // it succeeds.
                try {
                  cls.importMember(prop);
                } catch (NdDuplicateMemberException nce) {
                  tree.redrawNode(this);
                } catch (NdInconsistentPropertySignatureException nce) {
                  tree.redrawNode(this);
                }
                tree.redrawNode(this);
              }
            } else {
              // A property that is not imported has no class membership to re-validate, so the new
              // state is applied directly.
              prop.setBound(newBound);
            }

            if (changed) {
              // Success. Record the new bound state.
              NdExternalComPropertyCustomInfo handle =
                  (NdExternalComPropertyCustomInfo) createDefaultHandle();

              handle.setBound(newBound);
              tree.redrawAll();
            }
          }
        }
      } else if (source instanceof VirtualTextField) {
        VirtualTextField vfield = (VirtualTextField) source;
        ComProperty prop = getProperty();
        String oldName = prop.getName();
        String newName = vfield.getTextValue();

        // A null or empty name skips the rename and shows the class's name error for that value
        // instead.
        if ((newName != null) && (newName.length() >= 1)) {
          if (!newName.equals(oldName)) {
            changed = false;

            if (prop.isImported()) {
              ComClass cls = (ComClass) prop.getDeclaringClass();

              try {
                // This uses the same remove, change and import order as the bound change. changed
                // becomes true only after importMember succeeds.
                cls.removeMember(prop);
                prop.setName(newName);
                cls.importMember(prop);
                changed = true;
              } catch (NdDuplicateMemberException nce) {
                warnNameClash(vfield, nce.getMessage());
              } catch (NdInconsistentPropertySignatureException nce) {
                warnNameClash(vfield, nce.getMessage());
              }

              // The old name is restored before re-importing, so the class holds the property
              // under its previous name again.
              if (!changed) {
                // Undo ...
                prop.setName(oldName);
                try {
                  cls.importMember(prop);
                } catch (NdDuplicateMemberException nce) {
                  tree.redrawNode(this);
                } catch (NdInconsistentPropertySignatureException nce) {
                  tree.redrawNode(this);
                }
              }
            } else {
              changed = true;
              prop.setName(newName);
            }

            if (changed) {
              // The handle is updated only after the model accepts the name, so the two never
              // disagree after a clash.
              createDefaultHandle().setName(newName);
              tree.redrawAll();
            }
          }
        } else {
          warnNameClash(vfield, ComClass.getNameError(newName));
        }
      }
    }
  }
}
