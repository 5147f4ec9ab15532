package com.quarilix.template.repository.query;

public interface NdRomQuerySessionListener {
    public void onQuerySessionEvent(NdRomQuerySessionEvent value);
}
