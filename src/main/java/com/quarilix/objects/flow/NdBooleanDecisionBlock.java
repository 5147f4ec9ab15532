package com.quarilix.objects.flow;

public class NdBooleanDecisionBlock {
}
