package com.quarilix.objects.flow;

public class NdLoopBlock {
}
