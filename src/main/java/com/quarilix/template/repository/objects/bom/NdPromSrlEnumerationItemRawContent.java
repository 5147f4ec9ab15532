package com.quarilix.template.repository.objects.bom;

/** An item of an enumeration written in the project, or a placeholder for one. */
public interface NdPromSrlEnumerationItemRawContent {
}
