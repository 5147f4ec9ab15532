package com.quarilix.pmml;

public class NdPmmlExternalAdditiveModel {
}
