/*
 * Wraps a repository query slot as a property resource, building its display name from the slot's
 * item and property and mapping it to the project's own resources where it can.
 * getDeclaringResource and getEditResource look up the item through the resource manager only when
 * the slot has an item and the manager has a project. getEditResource otherwise returns this
 * wrapper. getParentName and getMemberName supply the two halves of the display text.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.objects.bom.NdPromIndexedProperty;
import com.quarilix.template.repository.objects.bom.NdPromValueProperty;
import com.quarilix.template.repository.objects.rules.NdPromGenericProperty;
import com.quarilix.template.repository.query.NdPromQuerySlot;

public class QuerySlotResource extends PropertyDevResource {

    /*
     ** Construction / Destruction
     */
    public QuerySlotResource(NdDevResourceManager owner, NdPromQuerySlot slot) {
        super(owner, slot.toString());
        this.slot = slot;
    }

    /*
     ** Overridables & overrides
     */
    @Override
    public Object getTarget() {
        return slot;
    }

    public Object getSlotProperty() {
        return slot.getProperty();
    }

    @Override
    protected NdDevResource getDeclaringResource() {
        // Yields null when the slot has no item, when there is no project, or when the manager
        // finds no resource for the item.
        NdDevResource declaring = null;
        Object item = slot.getItem();
        if (item != null) {
            NdDevProjectResource project = getResourceManager().
                                           getProjectResource();
            if (project == null) {
                declaring = null;
            }
            else declaring = getResourceManager().getResourceFor(item);
        }
        return declaring;
    }

    @Override
    public NdDevResource getEditResource() {
        // Tries the property resource named after the slot's property on the item's resource
        // first, then the item's resource, then this wrapper. With a project and an item whose
        // resource has no such named property, the item's resource is returned.
        NdDevResource resource = null;
        Object item = slot.getItem();
        NdPromGenericProperty target = slot.getProperty();
        if (item != null) {
            NdDevProjectResource project = getResourceManager().
                                           getProjectResource();
            if (project == null) {
                resource = this;
            }
            else {
                resource = getResourceManager().getResourceFor(item);
                if (resource != null) {
                    NdDevResource realResource = resource.getNamedResource(
                        target.getName(), NdDevPropertyResource.class);
                    if (realResource != null) {
                        resource = realResource;
                    }
                }
                else {
                    resource = this;
                }
            }

        }
        else {
            resource = this;
        }
        return resource;
    }

    @Override
    protected String getParentName() {
        Object item = slot.getItem();
        // Empty when the slot has no item; a named item gives its name, and any other item gives
        // its toString.
        String parentName = "";
        if (item instanceof NdPromNamed) {
            parentName = ((NdPromNamed)item).getName();
        }
        else {
            if (item != null) {
                parentName = item.toString();
            }
        }
        return parentName;
    }

    @Override
    protected String getMemberName() {
        NdPromGenericProperty property = slot.getProperty();
        String memberName;
        // Builds "name : type"; a value property uses the localized ValueProperty text as its
        // name.
        if (property instanceof NdPromValueProperty) {
            memberName = NdStrings.get("ValueProperty");
        }
        else {
            memberName = property.getName();
        }
        StringBuffer b = new StringBuffer(memberName);
        b.append(" : ");
        b.append(property.getPropertyTypeName());
        if (property instanceof NdPromIndexedProperty) {
            NdExternalParameter[] indices =
                    ((NdPromIndexedProperty)property).getIndices();
            if (indices.length > 0) {
                NdDevProjectResource project = getProject();
                // Falls back to the project manager's project when this resource has none.
                if (project == null)
                    project = getResourceManager().getProjectManager2().
                              getProjectResource();
                for (int i = 0; i < indices.length; ++i) {
                    boolean identifier = false;
                    // Attribute bit 1 marks an identifier index, shown in brackets. A property
                    // amount of type double with indices (attribute 1, name id) then (attribute 0,
                    // empty name) gives amount : double[T1 id], T2, where T1 and T2 are the
                    // project's names for the index types; the indices follow the type with no
                    // separator.
                    if ((indices[i].getAttribute() & 1) == 1) {
                        b.append('[');
                        identifier = true;
                    }
                    b.append(project.getExternalTypeName(indices[i].getType()));
                    if (indices[i].getName().length() > 0) {
                        b.append(' ');
                        b.append(indices[i].getName());
                    }
                    if (identifier)
                        b.append(']');
                    if (i < indices.length - 1)
                        b.append(", ");
                }
            }
        }
        return b.toString();
    }

    /*
     ** Members
     */
    private NdPromQuerySlot slot;
}
