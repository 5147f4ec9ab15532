package com.quarilix.template.repository.objects.group;

/** Creates the empty content of a group (item type 24) of the given group type. */
public final class NdPromGroupContentFactory {
    private NdPromGroupContentFactory() {
    }

    public static NdPromGroupContent newGroupContent(Object groupType) {
        NdPromGroupContent content = new NdPromGroupContent();
        content.setType(24);
        if (groupType instanceof Number) {
            content.setSubType(((Number) groupType).intValue());
        }
        return content;
    }
}
