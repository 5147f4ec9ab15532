package com.quarilix.rma;

public interface NdRMAOptionNames {
    String[] ATTB_SETS = null;
}
