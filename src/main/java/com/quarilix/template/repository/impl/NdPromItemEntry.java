package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromItem;

/**
 * An item entry of a project as this package keeps it; its content is read from the item's
 * repository entry.
 */
public interface NdPromItemEntry extends NdPromItem
{
}
