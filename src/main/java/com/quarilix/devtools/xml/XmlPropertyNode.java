/*
 * Handles edits on an XML property shown as a node in the class browser tree. A check box in
 * column 0 maps or unmaps the property, and a text field renames it. Each change is applied to the
 * property and to its static-property custom info, then the tree is redrawn.
 * NdDuplicateMemberException is shown as a warning, and when mapping is refused the check box is
 * cleared. createImplementation returns a context's custom info for a property or creates and
 * registers one.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty;
import com.quarilix.engines.rules.xml.NdExternalXmlStaticPropertyCustomInfo;
import com.quarilix.engines.rules.xml.ExternalXmlContext;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.grids.NdTree;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

class XmlPropertyNode extends PropertyNode {
    NdAdvisorExternalXmlProperty getXmlProperty()
    {
        return (NdAdvisorExternalXmlProperty) get();
    }

    NdExternalXmlStaticPropertyCustomInfo createImplementation(ExternalXmlContext xmlContext, NdAdvisorExternalXmlProperty xmlProperty)
    {
        // Existing info is reused. Otherwise new info is created for the property and added to the
        // context before it is returned.
        NdExternalXmlStaticPropertyCustomInfo impl = xmlContext.getPropertyCustomInfo(xmlProperty);
        if (impl == null)
        {
            impl = new NdExternalXmlStaticPropertyCustomInfo(xmlProperty);
            xmlContext.addPropertyCustomInfo(impl);
        }
        return impl;
    }

    public XmlPropertyNode(NdAdvisorExternalXmlProperty xmlProperty)
    {
        super(xmlProperty);
    }

    public void handleEvent(NdTree tree, int column, AWTEvent object)
    {
        // Events go on if they are ActionEvents or carry the ACTION_PERFORMED id.
        if (!(object instanceof ActionEvent) && object.getID() != ActionEvent.ACTION_PERFORMED) return;
        Object eventSource = object.getSource();
        if (eventSource instanceof NdCheck)
        {
            NdCheck property = (NdCheck) eventSource;
            if (column == 0)
            {
                NdAdvisorExternalXmlProperty xmlProperty = getProperty();
                boolean mappedEvent = property.isChecked();
                // Acts only when the box state differs from the property's state; for example, a
                // checked box on a property that is already mapped changes nothing.
                if (mappedEvent && !xmlProperty.isMapped())
                {
                    try
                    {
                        NdExternalXmlStaticPropertyCustomInfo propertyImplementation = getPropertyImplementation();
                        xmlProperty.setMapped(true);
                        propertyImplementation.setMapped(true);
                        tree.redrawAll();
                    }
                    catch (NdDuplicateMemberException e)
                    {
                        // Clearing the box keeps the display in line with the refused mapping, and
                        // the warning shows the clash message.
                        property.setChecked(false);
                        showInvalidNameWarning(property, e.getMessage());
                    }
                }
                else if (!mappedEvent && xmlProperty.isMapped())
                {
                    // Fetched before unmapping. Any duplicate exception while unmapping is
                    // dropped, and the tree is redrawn either way.
                    NdExternalXmlStaticPropertyCustomInfo propertyImplementation = getPropertyImplementation();
                    try
                    {
                        xmlProperty.setMapped(false);
                        propertyImplementation.setMapped(false);
                    }
                    catch (NdDuplicateMemberException e)
                    {
                    }
                    tree.redrawAll();
                }
            }
        }
        else if (eventSource instanceof VirtualTextField)
        {
            VirtualTextField nameEditor = (VirtualTextField) eventSource;
            NdAdvisorExternalXmlProperty xmlProperty = getProperty();
            String oldName = xmlProperty.getName();
            String newName = nameEditor.getTextValue();
            // An empty or null name only shows a warning; the property keeps its old name.
            if (newName == null || newName.length() < 1)
            {
                showInvalidNameWarning(nameEditor, NdAdvisorExternalXmlClass.getInvalidNameMessage(newName));
            }
            else if (!newName.equals(oldName))
            {
                boolean nameSet = false;
                try
                {
                    xmlProperty.setName(newName);
                    nameSet = true;
                }
                catch (NdDuplicateMemberException e)
                {
                    showInvalidNameWarning(nameEditor, e.getMessage());
                }
                // When the rename fails, only this node is redrawn. On success the custom info
                // records the name too, and the whole tree is redrawn.
                if (!nameSet)
                {
                    tree.redrawNode(this);
                }
                else
                {
                    NdExternalXmlStaticPropertyCustomInfo propertyImplementation = getPropertyImplementation();
                    propertyImplementation.setCustomName(newName);
                    tree.redrawAll();
                }
            }
        }
    }
}
