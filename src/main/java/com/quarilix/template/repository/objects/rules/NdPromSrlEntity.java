package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlEntity {
}
