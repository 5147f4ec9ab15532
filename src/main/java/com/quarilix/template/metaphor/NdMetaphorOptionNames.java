package com.quarilix.template.metaphor;

public interface NdMetaphorOptionNames {
}
