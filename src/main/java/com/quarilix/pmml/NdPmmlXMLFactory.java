package com.quarilix.pmml;

public class NdPmmlXMLFactory {
}
