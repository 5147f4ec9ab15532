package com.quarilix.template.repository.objects.xml;

import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.repository.objects.NdPromEntityContent;

/** The content of an XML item (item type 55): an XML document held as a content section. */
public class NdPromXmlEntity extends NdPromEntityContent {
    private NdContentSection xmlContentSection = new NdContentSection("xml");

    public NdPromXmlEntity() {
        setType(55);
    }

    public NdContentSection getXmlContentSection() {
        return xmlContentSection;
    }

    public void setXmlContentSection(NdContentSection section) {
        this.xmlContentSection = section;
    }
}
