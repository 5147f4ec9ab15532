package com.quarilix.objects.com;

public class NdComTypeDescriptor {
}
