package com.quarilix.template.repository.objects.xml;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.ide.text.NdTextContent;
public class NdPromXmlEntity extends NdPromEntityContent {
    public NdTextContent getXmlContentSection() {
        // TODO
        return null;
    }
}
