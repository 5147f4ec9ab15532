package com.quarilix.template.repository.objects.group;

/** An item of a group: any entity of the project, or a placeholder for one. */
public interface NdPromGroupItemContent {
}
