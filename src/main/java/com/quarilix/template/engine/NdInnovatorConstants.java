package com.quarilix.template.engine;

/** The constants of the template engine that implementers use by simple name. */
public interface NdInnovatorConstants {
}
