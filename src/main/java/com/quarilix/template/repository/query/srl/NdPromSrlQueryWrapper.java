package com.quarilix.template.repository.query.srl;

import com.quarilix.template.repository.query.NdRomQuery;
public class NdPromSrlQueryWrapper implements NdRomQuery {
    public void getQueryInstance() {
        // TODO
    }
}
