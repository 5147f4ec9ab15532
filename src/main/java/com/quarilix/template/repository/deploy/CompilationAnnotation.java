package com.quarilix.template.repository.deploy;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdTextPositionAnnotation;
import com.quarilix.template.repository.objects.NdPromEntityContent;

public interface CompilationAnnotation
{
    ContentAnnotation translate(ContentAnnotation annotation);

    NdTextPositionAnnotation.TextPosition findTextPosition(NdContentElement element);

    NdTextPositionAnnotation.TextPosition getTextPosition(NdContentElement element);

    NdSourcePosition getLineStart(NdContentElement element);

    NdSourcePosition getTextStart(NdContentElement element);

    NdSourcePosition getTextEnd(NdContentElement element);

    NdPromEntityContent findEntityContent(int begin, int end);
}
