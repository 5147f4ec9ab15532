package com.quarilix.pmml;

public class NdPmmlExternalScorecardModel {
}
