package com.quarilix.pmml;

public class NdPmmlInternalClass {
}
