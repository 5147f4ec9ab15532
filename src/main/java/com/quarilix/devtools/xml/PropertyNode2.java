/*
 * Tree node for one external XML property, letting the user include or exclude the property with
 * the column 0 check box and rename it with a text field. Each edit is applied first to the
 * property and then to the custom info object returned by getPropertyImplementation.
 * createImplementation finds that object in the shared context or creates it and registers it
 * there. Duplicate-member exceptions from the property cancel the change and show a warning, and
 * the tree is redrawn so the display matches the stored state.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty;
import com.quarilix.engines.rules.xml.NdExternalXmlPropertyCustomInfo;
import com.quarilix.engines.rules.xml.NdExternalXmlStaticPropertyCustomInfo;
import com.quarilix.engines.rules.xml.ExternalXmlContext;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.grids.NdTree;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

class PropertyNode2 extends PropertyNode {

    // *********************************************************************************************
    // Public Constructor
    // *********************************************************************************************

    public PropertyNode2(NdAdvisorExternalXmlProperty property) {
        super(property);
    }

    @Override
    NdExternalXmlStaticPropertyCustomInfo createImplementation(ExternalXmlContext context, NdAdvisorExternalXmlProperty property) {
        // Reuses the context's existing custom info for this property, so repeated calls give the
        // same object; a new one is created and registered only when none exists.
        NdExternalXmlPropertyCustomInfo info = context.getPropertyCustomInfo(property);
        if (info == null) {
            info = new NdExternalXmlPropertyCustomInfo(property);
            context.addPropertyCustomInfo(info);
        }
        return info;
    }

    @Override
    public void handleEvent(NdTree tree, int colIndex, AWTEvent event) {
        // Accepts either an ActionEvent instance or any event carrying the ACTION_PERFORMED id.
        if (event instanceof ActionEvent || (event.getID() == ActionEvent.ACTION_PERFORMED)) {
            Object source = event.getSource();
            if (source instanceof NdCheck) {
                // Check for a change in the 'included' state.
                NdCheck check = (NdCheck) source;
                if (colIndex == 0) {
                    // The property 'include' checkbox was altered. This will only affect the
                    // 'enabled' state of the property, and will not remove it.
                    NdAdvisorExternalXmlProperty property = getProperty();
                    // Acts only when the check box and the property disagree, so a repeated event
                    // with an unchanged state does nothing.
                    if (check.isChecked() && !property.isEnabled()) {
                        // Enable the property
                        try {
                            // The implementation is fetched inside the try, so a duplicate-member
                            // failure raised anywhere in this block reverts the check box and
                            // skips the redraw.
                            NdExternalXmlStaticPropertyCustomInfo implementation = getPropertyImplementation();
                            property.setEnabled(true);
                            implementation.setEnabled(true);
                            tree.redrawAll();
                        }
                        catch (NdDuplicateMemberException e) {
                            // The property could not be enabled; revert the checkbox.
                            check.setChecked(false);
                            showInvalidNameWarning(check, e.getMessage());
                        }
                    }
                    else if (!check.isChecked() && property.isEnabled()) {
                        // Disable the property
                        NdExternalXmlStaticPropertyCustomInfo implementation = getPropertyImplementation();
                        try {
                            // Disabling is not expected to raise a duplicate-member exception, and
                            // the tree is redrawn even if it does.
                            property.setEnabled(false);
                            implementation.setEnabled(false);
                        }
                        catch (NdDuplicateMemberException e) {
                            // This should never occur
                        }
                        tree.redrawAll();
                    }
                }
            }
            else if (source instanceof VirtualTextField) {
                VirtualTextField field = (VirtualTextField) source;
                NdAdvisorExternalXmlProperty property = getProperty();
                String oldName = property.getName();
                // Surrounding spaces are removed before validation, so a name made only of spaces
                // counts as empty; it is rejected with a warning and the property keeps its name.
                String newName = field.getTextValue().trim();
                if (newName == null || newName.length() < 1) {
                    showInvalidNameWarning(field, NdAdvisorExternalXmlClass.getNameErrorMessage(newName));
                }
                else {
                    // If the trimmed name equals the current one, nothing happens.
                    if (!newName.equals(oldName)) {
                        boolean succeeded = false;
                        try {
                            // The property is renamed first, so its duplicate check runs before
                            // the implementation is touched.
                            property.setName(newName);
                            succeeded = true;
                        }
                        catch (NdDuplicateMemberException e) {
                            // Property being renamed matches the name of another property. Restore
                            // the old name.
                            showInvalidNameWarning(field, e.getMessage());
                        }
                        if (!succeeded) {
                            // After a failed rename only this node is redrawn, so the field shows
                            // the property's old name again.
                            tree.redrawNode(this);
                        }
                        else {
                            NdExternalXmlStaticPropertyCustomInfo implementation = getPropertyImplementation();
                            implementation.setName(newName);
                            // A successful rename brings the custom info name in line with the
                            // property and redraws the whole tree.
                            tree.redrawAll();
                        }
                    }
                }
            }
        }
    }
}
