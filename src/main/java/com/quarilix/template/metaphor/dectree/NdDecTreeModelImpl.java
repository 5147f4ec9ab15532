package com.quarilix.template.metaphor.dectree;

/**
 * The decision tree model that the factory creates for an instance edited in this process.
 */
public class NdDecTreeModelImpl extends NdDecTreeInstanceModel {
}
