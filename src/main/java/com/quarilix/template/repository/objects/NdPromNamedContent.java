package com.quarilix.template.repository.objects;

/** Content that has a name and a comment, each held as text content. */
public interface NdPromNamedContent {
    NdPromTextContent getNameContent();

    void setNameContent(NdPromTextContent nameContent);

    NdPromTextContent getCommentContent();

    void setCommentContent(NdPromTextContent commentContent);
}
