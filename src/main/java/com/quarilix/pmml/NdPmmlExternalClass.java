package com.quarilix.pmml;

public class NdPmmlExternalClass {
}
