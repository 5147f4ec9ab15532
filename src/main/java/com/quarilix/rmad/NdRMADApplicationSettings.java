package com.quarilix.rmad;

public class NdRMADApplicationSettings extends NdRMAConfigDefinition {
}
