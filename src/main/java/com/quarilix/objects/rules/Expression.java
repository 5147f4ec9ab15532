package com.quarilix.objects.rules;

public class Expression {
}
