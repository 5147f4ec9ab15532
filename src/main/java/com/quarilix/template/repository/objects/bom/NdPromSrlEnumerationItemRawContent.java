package com.quarilix.template.repository.objects.bom;

public interface NdPromSrlEnumerationItemRawContent {
}
