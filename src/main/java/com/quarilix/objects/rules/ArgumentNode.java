package com.quarilix.objects.rules;

public class ArgumentNode {
}
