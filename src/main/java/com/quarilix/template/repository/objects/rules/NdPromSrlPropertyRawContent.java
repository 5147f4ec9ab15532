package com.quarilix.template.repository.objects.rules;

/** A property of a class written in the project, or a placeholder for one. */
public interface NdPromSrlPropertyRawContent {
}
