package com.quarilix.template.repository.objects.group;

public interface NdPromGroupItemContent {
}
