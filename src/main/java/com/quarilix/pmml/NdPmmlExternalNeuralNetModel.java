package com.quarilix.pmml;

public class NdPmmlExternalNeuralNetModel {
}
