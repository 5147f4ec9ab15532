/*
 * Tree row for a static property of a COM class. The check box in column 0 includes the property
 * in the class, and a text field renames it. Each change is applied to the declaring ComClass
 * first. Only when that succeeds is the result copied into the property's customization entry,
 * obtained through createDefaultHandle, and the tree redrawn. A failed rename puts the old name
 * back, so the class and the row keep the earlier name.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComProperty;
import com.quarilix.engines.rules.com.ComPropertyCustomInfo;
import com.quarilix.engines.rules.com.ComStaticProperty;
import com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdTree;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

class ComStaticPropertyNode extends AbstractPropertyNode {
    ComStaticProperty getProperty2() {
        return (ComStaticProperty)this.get();
    }

    /**
     * Returns the customization entry already stored for this static property, or creates one and
     * stores it in the customization. Repeated calls for the same property therefore share one
     * entry.
     */
    @Override
    ComPropertyCustomInfo createHandle(ClassCustomization customization, ComProperty property) {
        Object existing = null;
        ComStaticProperty staticProperty = (ComStaticProperty)property;
        NdExternalComStaticPropertyCustomInfo info = customization.getStaticPropertyInfo(staticProperty);
        if (info == null) {
            info = new NdExternalComStaticPropertyCustomInfo(staticProperty);
            customization.setStaticPropertyInfo(info);
        }

        return info;
    }

    public ComStaticPropertyNode(ComStaticProperty property) {
        super(property);
    }

    @Override
    public void handleEvent(NdTree tree, int column, AWTEvent event) {
        // Handles action events coming from the include check box and the name field.
        if (event instanceof ActionEvent || event.getID() == ActionEvent.ACTION_PERFORMED) {
            Object source = event.getSource();
            ComClass declaringClass;
            if (source instanceof NdCheck) {
                NdCheck check = (NdCheck)source;
                if (column == 0) {
                    ComProperty property = this.getProperty();
                    // Adding runs only when the box becomes checked and the property is not yet
                    // part of the class. Checking a property that is already imported does
                    // nothing.
                    if (check.isChecked() && !property.isImported()) {
                        declaringClass = (ComClass)property.getDeclaringClass();

                        try {
                            // The property is added before the class is reimported, so an import
                            // failure has to take it back out, which the first catch does. Clash
                            // exceptions only show a warning and leave the included flag unset.
                            declaringClass.addStaticProperty(property);
                            NdComClassProviderResourceWizard.reimportClass(declaringClass, check);
                            this.createDefaultHandle().setIncluded(true);
                            tree.redrawAll();
                        } catch (NdClassImportException e) {
                            declaringClass.removeStaticProperty(property);
                            check.getToolkit().beep();
                            NdFieldInformDialog.inform(check, e.getMessage());
                        } catch (NdDuplicateMemberException e) {
                            this.warnNameClash(check, e.getMessage());
                        } catch (NdInconsistentPropertySignatureException e) {
                            this.warnNameClash(check, e.getMessage());
                        }
                    } else if (!check.isChecked() && property.isImported()) {
                        declaringClass = (ComClass)property.getDeclaringClass();
                        declaringClass.removeStaticProperty(property);
                        this.createDefaultHandle().setIncluded(false);
                        tree.redrawAll();
                    }
                }
            } else if (source instanceof VirtualTextField) {
                VirtualTextField field = (VirtualTextField)source;
                ComProperty property = this.getProperty();
                String oldName = property.getName();
                String newName = field.getTextValue();
                // A null or empty name is refused with the class's name error message, and an
                // unchanged name does nothing.
                if (newName != null && newName.length() >= 1) {
                    if (!newName.equals(oldName)) {
                        boolean renamed = false;
                        // An imported property is taken out of the class, renamed and added back,
                        // so the class checks the new name against its other members. A property
                        // that is not yet imported is simply renamed.
                        if (property.isImported()) {
                            renamed = true;
                            declaringClass = (ComClass)property.getDeclaringClass();

                            try {
                                declaringClass.removeStaticProperty(property);
                                property.setName(newName);
                                declaringClass.addStaticProperty(property);
                            } catch (NdDuplicateMemberException e) {
                                renamed = false;
                                this.warnNameClash(field, e.getMessage());
                            } catch (NdInconsistentPropertySignatureException e) {
                                renamed = false;
                                this.warnNameClash(field, e.getMessage());
                            }

                            // When adding under the new name failed, the property has already been
                            // removed. It is therefore added back under its old name, and if even
                            // that fails the row is only redrawn.
                            if (!renamed) {
                                // restore the previous name
                                property.setName(oldName);

                                try {
                                    declaringClass.addStaticProperty(property);
                                } catch (NdDuplicateMemberException e) {
                                    tree.redrawNode(this);
                                } catch (NdInconsistentPropertySignatureException e) {
                                    tree.redrawNode(this);
                                }
                            }
                        } else {
                            renamed = true;
                            property.setName(newName);
                        }

                        // Only a successful rename updates the display name in the customization
                        // entry, so the entry keeps the name the class accepted.
                        if (renamed) {
                            this.createDefaultHandle().setDisplayName(newName);
                            tree.redrawAll();
                        }
                    }
                } else {
                    this.warnNameClash(field, ComClass.nameErrorMessage(newName));
                }
            }

        }
    }
}
