package com.quarilix.template.metaphor.dectable.tablefilters;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the custom filter dialog of a decision table column with its filter model. The
 * dialog edits a filter instance whose list {@link #EXPRESSIONS_PATH} holds one item a
 * comparison, with the valued elements "operator", "operand" and "connectingOp"; confirming the
 * dialog copies them into the model.
 */
public class NdCustomTableFilterHelper {

    public static final String EXPRESSIONS_PATH = "expressions";

    private final NdCustomTableFilterDialogModel model;
    private final String templateLocation;
    private final NdPromProject project;
    private final String columnName;
    private final int actionType;
    private NdPromInstance customTableFilterInstance;

    /**
     * @param templateLocation where the filter template lies in the project
     * @param actionType the kind of filter action that opened the dialog
     */
    public NdCustomTableFilterHelper(NdCustomTableFilterDialogModel model, String templateLocation, NdPromProject project,
            String columnName, int actionType) {
        this.model = model;
        this.templateLocation = templateLocation;
        this.project = project;
        this.columnName = columnName;
        this.actionType = actionType;
    }

    public NdCustomTableFilterDialogModel getModel() {
        return model;
    }

    public NdPromProject getProject() {
        return project;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCustomTableFilterTemplateLocation() {
        return templateLocation;
    }

    /** The filter instance the dialog edits; null until one is set. */
    public NdPromInstance getCustomTableFilterInstance() throws NdRomException, NdTemplateException, NdDefaultValueException {
        return customTableFilterInstance;
    }

    public void setCustomTableFilterInstance(NdPromInstance instance) {
        this.customTableFilterInstance = instance;
    }

    private static String value(NdInstantiationElement item, String path) {
        NdInstantiationElement e = item.lookup(path);
        return e instanceof NdValuedInstance ? ((NdValuedInstance) e).getValue() : null;
    }

    private List<NdTableFilterExpression> readExpressions() {
        List<NdTableFilterExpression> list = new ArrayList<NdTableFilterExpression>();
        NdInstantiationElement expressions = customTableFilterInstance == null ? null
            : customTableFilterInstance.lookup(EXPRESSIONS_PATH);
        if (expressions != null) {
            for (NdInstantiationElement item : expressions.getElements()) {
                list.add(new NdTableFilterExpression(value(item, "operator"), value(item, "operand"),
                    value(item, "connectingOp")));
            }
        }
        return list;
    }

    /**
     * Checks the comparisons: each needs an operator and an operand, a numeric column numeric
     * operands, and each but the last an AND or OR to join it to the next.
     */
    public void validateExpressions() throws NdCustomTableFilterValidationException {
        List<NdTableFilterExpression> list = readExpressions();
        boolean numeric = model.getDataType() != null
            && model.getDataType().toLowerCase().matches("int|integer|long|real|double|float|decimal|number");
        for (int i = 0; i < list.size(); i++) {
            NdTableFilterExpression e = list.get(i);
            if (e.getOperator() == null || e.getOperator().trim().length() == 0) {
                throw new NdCustomTableFilterValidationException("Comparison " + (i + 1) + " has no operator");
            }
            if (e.getOperand() == null || e.getOperand().trim().length() == 0) {
                throw new NdCustomTableFilterValidationException("Comparison " + (i + 1) + " has no value");
            }
            if (numeric) {
                try {
                    Double.parseDouble(e.getOperand().trim());
                } catch (NumberFormatException ex) {
                    throw new NdCustomTableFilterValidationException("The value " + e.getOperand() + " is not a number");
                }
            }
            if (i < list.size() - 1 && !"AND".equalsIgnoreCase(e.getConnectingOp()) && !"OR".equalsIgnoreCase(e.getConnectingOp())) {
                throw new NdCustomTableFilterValidationException("Comparison " + (i + 1) + " is not joined by AND or OR");
            }
        }
    }

    /**
     * Copies the comparisons into the model when the dialog was confirmed; the column is
     * filtered only then, and only when there is a comparison.
     */
    public void updateCustomTableFilterModel(boolean confirmed) {
        if (!confirmed) {
            model.setFilteringReq(false);
            return;
        }
        model.getExpression().clear();
        model.getExpression().addAll(readExpressions());
        model.setFilteringReq(!model.getExpression().isEmpty());
    }
}
