package com.quarilix.pmml;

public class NdPmmlExternalModel {
}
