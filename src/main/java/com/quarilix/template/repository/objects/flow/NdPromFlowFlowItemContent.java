package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromNamedContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public interface NdPromFlowFlowItemContent extends NdPromNamedContent {
    public Object clone();

    public void setNameContent(NdPromTextContent value);

    public NdPromTextContent getNameContent();

    public void setCommentContent(NdPromTextContent value);

    public NdPromTextContent getCommentContent();
}
