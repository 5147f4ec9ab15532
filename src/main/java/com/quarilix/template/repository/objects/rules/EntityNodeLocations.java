package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromEntityNode;
public class EntityNodeLocations {
    public static void locationOf(NdPromEntityNode value) {
        // TODO
    }
}
