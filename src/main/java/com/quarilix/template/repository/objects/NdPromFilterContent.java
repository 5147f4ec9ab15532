/*
 * Builds a filter entity's content from an instance. The instance's "body" section is generated
 * with its values and becomes the only text of an "xml" container. The entity takes the instance's
 * item, and the instance stays reachable through getContentInstance.
 */
package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.ContentContainer;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.repository.NdRomException;

/**
 * The entity of a filter instance (item type 56): the filter's XML, which is its template's body
 * written with the instance's values.
 */
public class NdPromFilterContent extends NdPromEntityContent implements ContentBearingObject {
    /**
     * Transient, so it is not serialized and reads back as null.
     */
    private transient NdPromInstance instance;

    public NdPromFilterContent(NdPromInstance instance) throws NdRomException {
        this.instance = instance;
        setType(56);
        ContentContainer xml = new ContentContainer("xml");
        NdContentSection body = instance.resolveSection("body");
        try {
            // When there is no body section, the xml container stays empty.
            if (body != null)
                xml.addElement(new NdText(body.generate()));
        } catch (NdTemplateException e) {
            // Template errors are rethrown as repository errors that keep their cause.
            throw new NdRomException(e.getMessage(), e);
        }
        setContentContainer(xml);
        setItem(instance.getItem());
    }

    public NdPromInstance getContentInstance() {
        return instance;
    }
}
