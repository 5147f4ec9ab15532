package com.quarilix.template.metaphor;

/**
 * What every metaphor model offers its editor: the metaphor's name, the read-only state and
 * disposal.
 */
public interface NdMetaphorModel {

    void dispose();

    String getMetaphorName();

    void setMetaphorName(String metaphorName) throws NdMetaphorModelException;

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    boolean isDynamicMetaphorEnabled();
}
