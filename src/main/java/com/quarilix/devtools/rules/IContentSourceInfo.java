package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.NdContentElement;

/**
 * Where the generated source of a resource's content stands: the position of a field or an
 * element, and an annotation resolved to the generated text. NdDevSourcePositionGenerator keeps
 * these positions.
 */
public interface IContentSourceInfo {

    public NdSourcePosition getFieldPosition(NdDevResource resource, NdDevResourceField field);

    public NdSourcePosition getElementPosition(NdContentElement element);

    public ContentAnnotation translateAnnotation(ContentAnnotation annotation);

    default ContentAnnotation resolveAnnotation(ContentAnnotation annotation) {
        return translateAnnotation(annotation);
    }
}
