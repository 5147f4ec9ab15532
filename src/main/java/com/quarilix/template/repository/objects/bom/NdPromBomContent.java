package com.quarilix.template.repository.objects.bom;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** The content of a BOM item (item type 31). */
public class NdPromBomContent extends NdPromEntityContent implements NdPromNamedContent {
    public NdPromBomContent() {
        setType(31);
    }
}
