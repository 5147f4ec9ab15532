package com.quarilix.objects.rules;

public interface CollectingVisitor {
}
