package com.quarilix.devtools.dnd;

/**
 * This is the top level Interface that all Drag-and-Drop classes must implement.
 * The currently supported API is Java DND.
 */
public interface NdDragListener
{
}
