package com.quarilix.objects.rules;

/**
 * A visitor that collects the items a walk over rule nodes finds.
 */
public interface CollectingVisitor {
}
