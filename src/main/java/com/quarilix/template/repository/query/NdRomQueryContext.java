package com.quarilix.template.repository.query;

public interface NdRomQueryContext {
    public void setExecutionType(int value);

    public void setCategory(String value);

    public Object getTarget();
}
