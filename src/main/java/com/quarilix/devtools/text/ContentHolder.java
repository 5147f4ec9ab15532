/*
 * Contract for holding an NdTextContent together with a title and a modified flag.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;

public interface ContentHolder {
    void setTitle(String title);
    String getTitle();

    NdTextContent getContent();
    void setContent(NdTextContent content);

    void setModified(boolean modified);
    boolean isModified();
}
