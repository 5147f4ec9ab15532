package com.quarilix.template.repository.deploy;

import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdTextPositionAnnotation;
import com.quarilix.template.repository.objects.NdPromEntityContent;

public interface CompilationAnnotation
{
    ContentAnnotation translate(ContentAnnotation annotation);

    NdTextPositionAnnotation.TextPosition findTextPosition(NdContentElement element);

    NdTextPositionAnnotation.TextPosition getTextPosition(NdContentElement element);

    /** The line, start and end offsets of the element's text, as in the text position annotation; -1 when unknown. */
    int getLineStart(NdContentElement element);

    int getTextStart(NdContentElement element);

    int getTextEnd(NdContentElement element);

    NdPromEntityContent findEntityContent(int begin, int end);
}
