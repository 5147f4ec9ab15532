package com.quarilix.devtools.text;

/**
 * View of the single plain tags (text-operator types 2 and 14): the undecorated open-tag shape.
 */
public class PlainTagView extends OpenTagPainter.Plain
{
}
