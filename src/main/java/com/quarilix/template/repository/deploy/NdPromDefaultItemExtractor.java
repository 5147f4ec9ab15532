package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromItem;

import com.quarilix.template.repository.NdPromProject;

public class NdPromDefaultItemExtractor
{
    private NdPromItemFilter filter;
    private Object filter;
    private int breadth;

    public void setFilter(NdPromItemFilter arg0)
    {
        this.filter = arg0;
    }

    public NdPromItem[] extract(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("NdPromDefaultItemExtractor.extract");
    }

    public void setFilter(Object arg0)
    {
        this.filter = arg0;
    }

    public void setBreadth(int arg0)
    {
        this.breadth = arg0;
    }
}
