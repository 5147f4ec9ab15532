package com.quarilix.pmml;

public class NdPmmlExternalTreeModel {
}
