package com.quarilix.devtools.rules;

import java.awt.Image;

/**
 * @invisible
 * NdDevLabelResource is used to provide a label in the resource viewer.
 */
public class NdDevLabelResource extends NdDevResource {

    /** Constructs a NdDevLabelResource with the specified parameters.
     * @param manager Resource manager that owns the NdDevLabelResource.
     * @param label Label text.
     * @param image Image shown with the label.
     */
    public NdDevLabelResource (NdDevResourceManager manager, String label, Image image)
    {
        // Built from fixed label text and an image, so the resource viewer shows a caption instead
        // of a repository item.
        super(manager, label, image);
    }
}
