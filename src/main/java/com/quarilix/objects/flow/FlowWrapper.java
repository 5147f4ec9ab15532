package com.quarilix.objects.flow;

public class FlowWrapper {
}
