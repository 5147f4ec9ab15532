package com.quarilix.template.engine;

/** Is told of the changes below an instance. */
public interface NdInstantiationModelListener {

	void valueChanged(NdValueChangedEvent event) throws NdInstantiationException;

	void structureChanged(NdStructureChangedEvent event) throws NdInstantiationException;
}
