package com.quarilix.template.repository.deploy;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdTextPositionAnnotation;
import com.quarilix.template.repository.objects.NdPromEntityContent;

public interface CompilationAnnotation
{
    ContentAnnotation translate(ContentAnnotation arg0);

    NdTextPositionAnnotation.TextPosition findTextPosition(NdContentElement arg0);

    NdTextPositionAnnotation.TextPosition getTextPosition(NdContentElement arg0);

    NdSourcePosition getLineStart(NdContentElement arg0);

    NdSourcePosition getTextStart(NdContentElement arg0);

    NdSourcePosition getTextEnd(NdContentElement arg0);

    NdPromEntityContent findEntityContent(int arg0, int arg1);
}
