package com.quarilix.pmml;

public class NdPmmlFunctionalSource {
}
