package com.quarilix.objects.rules;

public class AssignmentNode {
}
