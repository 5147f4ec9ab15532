package com.quarilix.pmml;

public class NdPmmlInternalObject {
}
