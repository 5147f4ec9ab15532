/*
 * Wraps a provider's enumeration item and passes nearly every query to it, so the item can be used
 * where the model expects an NdPromEnumerationItem. A few answers are fixed instead: the item is
 * static, not a set-operation property, not written in the project, and has no associated content.
 * Its type name is derived from the wrapped item's property type.
 */
package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalEnumerationItem;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.template.repository.objects.ContentBearingObject;

/** An item of an enumeration that a class provider brings into a BOM. */
public class NdPromExternalEnumerationItem implements NdExternalEnumerationItem, NdPromEnumerationItem {
    /**
     * Every delegated call reads this field, so a null item makes each of them throw
     * NullPointerException.
     */
    private final NdExternalEnumerationItem item;

    public NdPromExternalEnumerationItem(NdExternalEnumerationItem providerItem) {
        this.item = providerItem;
    }

    public Object getValue() {
        return item.getValue();
    }

    public String getName() {
        return item.getName();
    }

    public NdExternalClass getDeclaringClass() {
        return item.getDeclaringClass();
    }

    public String getShortDescription() {
        return item.getShortDescription();
    }

    public boolean isExpert() {
        return item.isExpert();
    }

    public boolean isHidden() {
        return item.isHidden();
    }

    /**
     * Fixed to true instead of asked of the wrapped item, which is what puts items among a class's
     * static properties.
     */
    public boolean isStatic() {
        return true;
    }

    public String getImplementationPropertyName() {
        return item.getImplementationPropertyName();
    }

    public NdExternalTypeDescriptor getPropertyType() {
        return item.getPropertyType();
    }

    public NdExternalMethod getReadMethod() {
        return item.getReadMethod();
    }

    public NdExternalMethod getWriteMethod() {
        return item.getWriteMethod();
    }

    public String getWarningMessage() {
        return item.getWarningMessage();
    }

    public boolean isBound() {
        return item.isBound();
    }

    public boolean isCacheable() {
        return item.isCacheable();
    }

    public boolean isSetOperationProperty() {
        return false;
    }

    public String getPropertyTypeName() {
        // Null when the wrapped item has no type, else that type's name.
        NdExternalTypeDescriptor type = item.getPropertyType();
        return type != null ? type.getName() : null;
    }

    /** Brought in by a provider, not written in the project. */
    public boolean isSrlProperty() {
        return false;
    }

    public ContentBearingObject getAssociatedContent() {
        return null;
    }
}
