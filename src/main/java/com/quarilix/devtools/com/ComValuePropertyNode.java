/*
 * Tree row for the value property of a COM class. The check box in column 0 makes this property
 * the class's value property or clears it. The check box in column 3 switches whether the property
 * is bound. Each change is applied to the declaring ComClass first. The property's customization
 * entry is updated and the tree redrawn only when that succeeds; otherwise a beep and a message
 * dialog report the error.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComProperty;
import com.quarilix.engines.rules.com.ComPropertyCustomInfo;
import com.quarilix.engines.rules.com.NdExternalComPropertyCustomInfo;
import com.quarilix.engines.rules.com.NdExternalComValuePropertyCustomInfo;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.objects.base.NdExternalValueProperty;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;

class ComValuePropertyNode extends AbstractPropertyNode {
    /**
     * Beeps and shows the message in an inform dialog anchored to the given component.
     */
    private void showError(Component component, String message) {
        component.getToolkit().beep();
        NdFieldInformDialog.inform(component, message);
    }

    /**
     * The value property entry is a single slot on the customization, not keyed by property. The
     * first property that asks creates it, and later calls return that same entry.
     */
    @Override
    ComPropertyCustomInfo createHandle(ClassCustomization customization, ComProperty property) {
        NdExternalComValuePropertyCustomInfo info = customization.getValuePropertyInfo();
        if (info == null) {
            info = new NdExternalComValuePropertyCustomInfo(property);
            customization.setValuePropertyInfo(info);
        }

        return info;
    }

    /**
     * Works like showError but adds a localized line that asks the user to choose another bound
     * state.
     */
    protected void showBoundStateError(Component component, String message) {
        component.getToolkit().beep();
        NdFieldInformDialog.inform(component, message + "\n" + NdStrings.get("PleaseSelectDifferentBoundState"));
    }

    public ComValuePropertyNode(ComProperty property) {
        super(property);
    }

    @Override
    public void handleEvent(NdTree tree, int column, AWTEvent event) {
        // Reacts to action events, or to any event whose id is ActionEvent.ACTION_PERFORMED,
        // and only when the source is a check box.
        if (event instanceof ActionEvent || event.getID() == ActionEvent.ACTION_PERFORMED) {
            Object source = event.getSource();
            if (source instanceof NdCheck) {
                NdCheck check = (NdCheck)source;
                if (column == 0) {
                    ComProperty property = this.getProperty();
                    // The value property is set before the reimport, so an import failure clears
                    // the slot again. Clash exceptions raised while setting it show the message
                    // without setting the included flag.
                    if (check.isChecked() && !property.isImported()) {
                        ComClass declaringClass = (ComClass)property.getDeclaringClass();

                        try {
                            declaringClass.setValueProperty((NdExternalValueProperty)(Object)property);
                            NdComClassProviderResourceWizard.reimportClass(declaringClass, check);
                            this.createDefaultHandle().setIncluded(true);
                            tree.redrawAll();
                        } catch (NdClassImportException importException) {
                            // undo the value property assignment; failures here are ignored
                            try {
                                declaringClass.setValueProperty((NdExternalValueProperty)null);
                            } catch (NdDuplicateMemberException ignored) {
                                ;
                            } catch (NdInconsistentPropertySignatureException ignored) {
                                ;
                            }

                            this.showError(check, importException.getMessage());
                        } catch (NdDuplicateMemberException e) {
                            this.showError(check, e.getMessage());
                        } catch (NdInconsistentPropertySignatureException e) {
                            this.showError(check, e.getMessage());
                        }
                    } else if (!check.isChecked() && property.isImported()) {
                        ComClass declaringClass = (ComClass)property.getDeclaringClass();

                        try {
                            declaringClass.setValueProperty((NdExternalValueProperty)null);
                            this.createDefaultHandle().setIncluded(false);
                            tree.redrawAll();
                        } catch (NdDuplicateMemberException e) {
                            throw new RuntimeException(e.toString());
                        } catch (NdInconsistentPropertySignatureException e) {
                            throw new RuntimeException(e.toString());
                        }
                    }
                } else if (column == 3) {
                    ComProperty property = this.getProperty();
                    boolean checked = check.isChecked();
                    boolean changed = false;
                    // Only a real change counts. Checking a property that is already bound, or
                    // unchecking one that is not bound, does nothing.
                    if (checked && !property.isBound()) {
                        changed = true;
                    } else if (!checked && property.isBound()) {
                        changed = true;
                    }

                    if (changed) {
                        ComClass declaringClass;
                        // For an imported property the class is changed in three steps: remove the
                        // property, flip the bound flag, then set it as value property again, so
                        // the class checks the new state. A property that is not yet imported just
                        // takes the new flag.
                        if (property.isImported()) {
                            boolean previousBound = property.isBound();
                            declaringClass = (ComClass)property.getDeclaringClass();

                            try {
                                declaringClass.removeProperty(property);
                                property.setBound(checked);
                                declaringClass.setValueProperty((NdExternalValueProperty)(Object)property);
                            } catch (NdDuplicateMemberException e) {
                                changed = false;
                                this.showBoundStateError(check, e.getMessage());
                            } catch (NdInconsistentPropertySignatureException e) {
                                changed = false;
                                this.showBoundStateError(check, e.getMessage());
                            }

                            // The failed attempt has already removed the property, so the old flag
                            // is restored and the property is set back. The row is redrawn in
                            // every case so the check box shows the restored state.
                            if (!changed) {
                                // restore the previous bound state
                                property.setBound(previousBound);

                                // The row is redrawn to show the restored state. If putting
                                // it back also fails, no second message is shown.
                                try {
                                    declaringClass.setValueProperty((NdExternalValueProperty)(Object)property);
                                } catch (NdDuplicateMemberException e) {
                                    tree.redrawNode(this);
                                } catch (NdInconsistentPropertySignatureException e) {
                                    tree.redrawNode(this);
                                }
                                tree.redrawNode(this);
                            }
                        } else {
                            property.setBound(checked);
                        }

                        // The customization entry records the new bound state only after the class
                        // has accepted it.
                        if (changed) {
                            ((NdExternalComPropertyCustomInfo)this.createDefaultHandle()).setBoundValue(checked);
                            tree.redrawAll();
                        }
                    }

                }
            }
        }
    }

    /**
     * Column 1 shows the error label for value properties, and every other column uses the
     * inherited cell.
     */
    @Override
    public Component createCellComponent(DialogControls controls, int column, NdTreeNodeInfo info) {
        return column == 1 ? controls.getErrorLabel() : super.createCellComponent(controls, column, info);
    }
}
