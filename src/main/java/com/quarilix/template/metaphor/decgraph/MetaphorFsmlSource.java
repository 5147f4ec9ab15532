package com.quarilix.template.metaphor.decgraph;

import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.impl.DecisionGraphWorkspaceManager;
import com.fairisaac.strategy.impl.loader.fsml.FSMLHead;
import com.quarilix.devtools.extensions.exchange.mb4dt.NdMB4DTDecisionGraphWizardEditContext;
import com.quarilix.dynobj.NdDynObjClass;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjProperty;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The strategies of a decision graph model file, from which decision graph instances are made.
 */
public class MetaphorFsmlSource extends FsmlModelSource {

    /** Loads the file; throws when it cannot be read. */
    public void read(String path) throws IOException {
        loadModels(path);
        if (!isValid()) {
            throw new IOException(getInvalidReason());
        }
    }

    /**
     * The FSML file as the strategy-graph loader reads it: a root whose application and project
     * are the header's SOURCE info (a file that names no project: the import wizard's unknown
     * name, as its default functional name expects), one strategy named by its STRATEGY_LABEL
     * (else by the graph), a variable for each decision key (its DATA_TYPE the type, its
     * categories the values) and an action for each category of the action key.
     */
    @Override
    protected NdDynObjModel readModel(String path) throws IOException {
        DecisionGraphWorkspace workspace;
        InputStream in = new FileInputStream(path);
        try {
            workspace = DecisionGraphWorkspaceManager.instance().loadEditableWorkspace(in, "Tree", "BLAZE");
        } finally {
            in.close();
        }
        FSMLHead head = workspace.getHeader() == null ? new FSMLHead() : (FSMLHead) workspace.getHeader();
        NdDynObjModel model = new NdDynObjModel();
        String project = head.getInfoProperty("SOURCE", "Project");
        NdDynObjObject root = object(model, "FSML", "application", head.getInfoProperty("SOURCE", "Application"),
            "project", project != null ? project : NdMB4DTDecisionGraphWizardEditContext.UNKNOWN);
        model.addDynObjObject(root);
        String label = head.getProperty("STRATEGY_LABEL");
        set(root, "strategy", object(model, "Strategy", "name", label != null ? label : workspace.getName()));
        for (DecisionKey key : workspace.getDataDefinition().getDataDictionary().getDecisionKeys()) {
            if (key.isResultKey()) {
                CategoricalDecisionKey actions = (CategoricalDecisionKey) key;
                for (String category : actions.getAllUniqueCategoryNames()) {
                    set(root, "action", object(model, "Action", "name", category, "Name", actions.getCategoryName(category)));
                }
            } else {
                NdDynObjObject variable = object(model, "Variable", "name", key.getName(), "type", key.getDataType());
                if (key.isVariableCategorical()) {
                    for (String category : ((CategoricalDecisionKey) key).getAllUniqueCategoryNames()) {
                        set(variable, "values", category);
                    }
                }
                set(root, "variable", variable);
            }
        }
        return model;
    }

    /** An object of the model's class of that name, with the named values set. */
    private static NdDynObjObject object(NdDynObjModel model, String className, Object... namesAndValues) {
        NdDynObjClass c = model.lookupDynObjClass(className);
        NdDynObjObject o = new NdDynObjObject(c != null ? c : new NdDynObjClass(model, null, className, null, null, null));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            set(o, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return o;
    }

    /** Adds a value (none when null) to a property of the object, declared in its class as it is first set. */
    private static void set(NdDynObjObject o, String name, Object value) {
        if (o.getDynObjClass().lookupProperty(name) == null) {
            o.getDynObjClass().addProperty(new NdDynObjIndexedProperty(NdDynObjProperty.TYPE_ANY, name));
        }
        if (value != null) {
            o.setPropertyValue(name, value);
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
