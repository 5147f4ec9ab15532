package com.quarilix.template.metaphor.decgraph;

import com.quarilix.dynobj.NdDynObjObject;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The strategies of a decision graph model file, from which decision graph instances are made.
 */
public class MetaphorFsmlSource extends FsmlModelSource {

    /** Loads the file; throws when it cannot be read. */
    public void read(String path) throws IOException {
        if (loadModels(path) == null) {
            throw new IOException(getInvalidReason());
        }
    }

    public NdDynObjObject[] getStrategies() {
        return strategies.clone();
    }

    public NdDynObjObject[] getVariableObjects() {
        return variableObjects.clone();
    }

    /** The keys renamed by their new aliases: old name to alias. */
    public Hashtable getKeyRenames() {
        return getRenamedVariables();
    }
}
