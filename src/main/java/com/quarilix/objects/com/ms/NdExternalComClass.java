package com.quarilix.objects.com.ms;

public class NdExternalComClass {
}
