package com.quarilix.pmml;

public class NdPmmlInternalFunction {
}
