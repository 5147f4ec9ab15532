package com.quarilix.template.repository.objects.xml;

/** Creates the empty content of an XML item (item type 55) of the given subtype. */
public final class NdPromXmlContentFactory {
    private NdPromXmlContentFactory() {
    }

    public static NdPromXmlNamedEntity newXmlNamedEntityContent(Object project, int type, int subType) {
        NdPromXmlNamedEntity content = new NdPromXmlNamedEntity();
        content.setType(type);
        content.setSubType(subType);
        return content;
    }
}
