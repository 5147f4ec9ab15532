package com.quarilix.template.repository.objects.bom;

/** Thrown where a BOM is needed and the project has no BOM support. */
public class NdPromNoBomSupportException extends Exception {
    public NdPromNoBomSupportException(String message) {
        super(message);
    }
}
