package com.quarilix.template.repository.objects.rules;

/** A part of an entity that is shown under a name of its own, such as a member of a class. */
public interface PromNamedContent {
    String getContentName();
}
