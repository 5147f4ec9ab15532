package com.quarilix.devtools.mp;

/**
 * A view of the organizer that shows the management properties of a project. Its callers use
 * the implementing panel directly, so the type adds no members.
 */
public interface ManagementPropertyView
{
}
