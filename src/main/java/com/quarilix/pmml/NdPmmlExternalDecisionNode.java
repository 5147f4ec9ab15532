package com.quarilix.pmml;

public class NdPmmlExternalDecisionNode {
}
