package com.quarilix.devtools.text;

/**
 * Open view of text-operator type 4: the open-tag shape with its loop image, closed by a
 * ChevronCloseTag.
 */
public class DecoratedTagView extends OpenTagPainter
{
}
