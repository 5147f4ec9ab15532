package com.quarilix.template.engine.provider;

/**
 * Marks a provider whose values are modelled on a prototype, named by its argument "prototype";
 * the template editor shows that argument alone.
 */
public interface NdProvidesPrototype {
}
