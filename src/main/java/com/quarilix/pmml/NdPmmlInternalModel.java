package com.quarilix.pmml;

public class NdPmmlInternalModel {
}
