package com.quarilix.server.deploygen.definitions;

/** Hears of the changes to the properties of a configuration definition. */
public interface NdConfigPropertyChangeListener {

    void propertyAboutToChange(NdConfigPropertyChangedEvent event);

    void propertyChanged(NdConfigPropertyChangedEvent event);
}
