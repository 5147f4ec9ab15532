package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdRulesServiceScript;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.BlockEntity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The rule agent's rules service as a node of the rule model, which the query visitors walk. Its
 * entities are handles for the named items of the rules service script. Each named item has one
 * handle, so handles compare by identity as the queries expect, and a handle gives its named item
 * back.
 */
class RulesService extends BlockEntity {
    /** The expression type of the rules service node and of the handles it makes. */
    static final int RULES_SERVICE = 10031;

    static final int HANDLE = 10032;

    private final Hashtable handles = new Hashtable();

    RulesService(NdRulesServiceScript script) {
        super(RULES_SERVICE);
        setSlot("object", script);
        Vector entities = new Vector();
        addHandles(entities, script.getEventHandlers());
        addHandles(entities, script.getStaticObjectClasses());
        Attribute[] attributes = new Attribute[entities.size()];
        entities.copyInto(attributes);
        setSlot("entities", attributes);
        setChildren(attributes);
    }

    private void addHandles(Vector entities, NdNamedItem[] items) {
        // A script that has no items of a kind gives null.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                entities.addElement(toAttribute(items[i]));
            }
        }
    }

    /**
     * Returns the handle of the named item, made on first use; null for null.
     */
    Attribute toAttribute(NdNamedItem item) {
        if (item == null) {
            return null;
        }
        Attribute handle = (Attribute) handles.get(item);
        if (handle == null) {
            handle = new Attribute(HANDLE);
            handle.setSlot("object", item);
            handle.setSlot("type", null);
            handles.put(item, handle);
        }
        return handle;
    }

    /**
     * Returns the named item an attribute stands for, or null when it stands for none.
     */
    NdNamedItem toNamedItem(Attribute attribute) {
        Object object = attribute == null || !attribute.hasSlot("object") ? null : attribute.getObject();
        return object instanceof NdNamedItem ? (NdNamedItem) object : null;
    }
}
