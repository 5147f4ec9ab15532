package com.quarilix.objects.rules;

public interface ExpressionVisitor {
}
