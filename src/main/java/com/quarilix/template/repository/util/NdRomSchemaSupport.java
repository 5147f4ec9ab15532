/*
 * Turns the string attributes of a repository item into integer kind codes and back. Reads go
 * through attribute, which fetches one value and yields null on any failure, and then through
 * number, which parses it and yields 0 when it cannot. getContentType falls back to the schema
 * manager's element for the item's type and subtype. getKindAttributes works the other way,
 * building the three attribute values from a content object without needing the manager. The
 * NdPromItem overloads route to the NdRomItem ones.
 */
package com.quarilix.template.repository.util;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomSchemaElement;
import com.quarilix.template.repository.NdRomSchemaManager;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Reads the kind of an item from its attributes: "innovatorType", "innovatorSubType",
 * "innovatorContentType" (numbers, 0 when absent) and "innovatorTarget"; a directory stores the
 * first three from the content of the item it adds (getKindAttributes).
 */
public class NdRomSchemaSupport
{
    public static final String TYPE_ATTRIBUTE = "innovatorType";
    public static final String SUBTYPE_ATTRIBUTE = "innovatorSubType";
    public static final String CONTENT_TYPE_ATTRIBUTE = "innovatorContentType";
    public static final String TARGET_ATTRIBUTE = "innovatorTarget";

    /**
     * May be null; getContentType and lookupSchemaElement then never consult the schema and report
     * 0 or null.
     */
    private final NdRomSchemaManager schemaManager;

    public NdRomSchemaSupport(NdRomSchemaManager schemaManager)
    {
        this.schemaManager = schemaManager;
    }

    private static String attribute(NdRomItem item, String name)
    {
        try
        {
            // Asks for one attribute and takes the first result; an empty array, a null entry or a
            // repository error all fall through to the catch and give null.
            return item.getEntryAttributes(new String[] { name })[0].getAttbValue();
        }
        catch (NdRomException | RuntimeException e)
        {
            return null;
        }
    }

    private static int number(NdRomItem item, String name)
    {
        String v = attribute(item, name);
        try
        {
            // Trims before parsing, so " 12 " gives 12; absent or non-numeric values such as "x"
            // give 0, which callers cannot tell apart from a stored 0.
            return v == null ? 0 : Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public int getType(NdRomItem item)
    {
        return number(item, TYPE_ATTRIBUTE);
    }

    public int getSubType(NdRomItem item)
    {
        return number(item, SUBTYPE_ATTRIBUTE);
    }

    /** @return the content type of the item, else that of its schema element, else 0. */
    public int getContentType(NdRomItem item)
    {
        // Presence decides the branch, so a stored but non-numeric value yields 0 from number
        // without falling back to the schema.
        if (attribute(item, CONTENT_TYPE_ATTRIBUTE) != null)
            return number(item, CONTENT_TYPE_ATTRIBUTE);
        NdRomSchemaElement e = schemaManager == null ? null : schemaManager.lookupSchemaElement(getType(item), getSubType(item));
        return e == null ? 0 : e.getSchemaElementInfo().getContentType();
    }

    /**
     * @return the attributes that file a content under its kind: its type, subtype and content type
     *         (1 entity, 2 template, 3 instance under its template's type, 5 provider); none for text.
     */
    public static NdRepositoryEntryAttribute[] getKindAttributes(NdPromItemContent content)
    {
        // Provider contents get subtype 0; any other content leaves kind null. A template of type
        // 7 and subtype 4 gives the values "7", "4" and "2", which number later parses back.
        int[] kind = content instanceof NdPromEntityContent
                ? new int[] { ((NdPromEntityContent) content).getType(), ((NdPromEntityContent) content).getSubType(), 1 }
                : content instanceof NdPromTemplate ? new int[] { ((NdPromTemplate) content).getType(), ((NdPromTemplate) content).getSubType(), 2 }
                : content instanceof NdPromInstance ? new int[] { ((NdPromInstance) content).getType(), ((NdPromInstance) content).getSubType(), 3 }
                : content instanceof NdPromProvider ? new int[] { ((NdPromProvider) content).getType(), 0, 5 } : null;
        return kind == null ? new NdRepositoryEntryAttribute[0] : new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(TYPE_ATTRIBUTE, String.valueOf(kind[0])),
                new NdRepositoryEntryAttribute(SUBTYPE_ATTRIBUTE, String.valueOf(kind[1])),
                new NdRepositoryEntryAttribute(CONTENT_TYPE_ATTRIBUTE, String.valueOf(kind[2])) };
    }

    public int getType(NdPromItem item)
    {
        // The cast picks the NdRomItem overload; without it the call would resolve to this method
        // again.
        return getType((NdRomItem) item);
    }

    public int getSubType(NdPromItem item)
    {
        return getSubType((NdRomItem) item);
    }

    public int getContentType(NdPromItem item)
    {
        return getContentType((NdRomItem) item);
    }

    public String getTarget(NdPromItem item)
    {
        return attribute(item, TARGET_ATTRIBUTE);
    }

    /** @return the schema element of the content's item, or null. */
    public NdRomSchemaElement lookupSchemaElement(NdPromItemContent content)
    {
        NdPromItem item = content.getItem();
        // A content not yet attached to an item, or a missing manager, gives null instead of a
        // lookup.
        return item == null || schemaManager == null ? null
                : schemaManager.lookupSchemaElement(getType(item), getSubType(item));
    }
}
