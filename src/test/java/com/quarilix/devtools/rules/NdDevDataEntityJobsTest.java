package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;

/**
 * C, project items with editors, behind the licence check: each data entity made as New Class,
 * New Reason Code List... make it (createEntity) and its parts as the editors' tables add them,
 * given its values through the fields its editor binds, stored in a memory repository, reopened in
 * a new builder context, and written into the project's rule source.
 */
public class NdDevDataEntityJobsTest
{
    /**
     * The builder context of NdDevMetaphorTemplateResourceTest.open, with the name validator a
     * class's lookups ask and the change handler that carries a rename to the references.
     */
    private static NdDevProjectResource open(NdRomConnectionManager m) throws Exception
    {
        return new ProxyBuilderContext("getTextCache", "getTaskManager", "getCheckManager", "getEditEvents", "getFlowResources", "getResourceChangeHandler")
                // the editor manager keeps the undo of the editors, which are behind the licence: it hears no resource event here
                .with("getTreeModel", c -> {
                    EditorManager editors = new EditorManager(c);
                    c.getResourceEvents().removeListener(editors);
                    return editors;
                }).open(m, "/Loans/Loans");
    }

    /**
     * A new entity of that kind in parent, named by the name manager, then given each field's value
     * (text or a choice) after the field shows what the entity holds, as its editor opens.
     */
    private static NdDevResource add(NdDevResource parent, Class kind, Object... fieldValues) throws Exception
    {
        NdDevResource entity = parent.getResourceManager().createResource(kind);
        parent.addResource(entity);
        entity.setName(parent.getResourceManager().getBuilderContext().getNameManager().generateNewUniqueName(entity));
        for (int i = 0; i < fieldValues.length; i += 2)
        {
            NdDevTextResourceField field = (NdDevTextResourceField) fieldValues[i];
            field.getFieldValue(entity);
            field.setFieldValue(entity, fieldValues[i + 1] instanceof String ? new NdTextContent((String) fieldValues[i + 1]) : fieldValues[i + 1]);
        }
        return entity;
    }

    @Test
    public void eachDataEntityKeepsWhatItsEditorSetAfterReopeningAndIsWrittenIntoTheSrl() throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        NdDevResource rules = open(m).getResources()[0];
        NdDevResourceField name = NdDevResource.FIELD_NAME, type = NdDevSrlResource.TYPE_FIELD, initially = NdDevStructuredResource.initializerField;
        add(add(rules, NdDevSrlClassResource.class, name, "Loan", initially, "amount = 5;"), NdDevSrlPropertyResource.class, name, "amount", type, "integer");
        NdDevResource grade = add(rules, NdDevSrlEnumerationResource.class, name, "Grade");
        add(grade, NdDevSrlEnumerationItemResource.class, name, "low");
        add(grade, NdDevSrlEnumerationItemResource.class, name, "high");
        NdDevResource reasons = add(rules, NdDevReasonCodeListResource.class, name, "Reasons");
        add(reasons, NdDevReasonCodeResource.class, name, "Low", NdDevReasonCodeResource.codeField, "R1", NdDevReasonCodeResource.messageField, "too low");
        add(reasons, NdDevReasonCodeResource.class, name, "High");
        add(rules, NdDevStaticObjectResource.class, name, "theLoan", type, "Loan", initially, "amount = 7;");
        add(rules, NdDevVariableResource.class, name, "limit", type, "integer", NdDevVariableResource.INITIALIZER_FIELD, "1000");
        add(rules, NdDevEventHandlerResource.class, name, "onChange", NdDevEventHandlerResource.CLASS_NAME_FIELD, "Loan",
                NdDevEventHandlerResource.EVENT_TYPE_FIELD, NdDevEventHandlerResource.getEventTypeNames()[4], NdDevEventHandlerResource.NAME_FIELD, "amount",
                NdDevEventHandlerResource.BODY_FIELD, "print(amount);");
        add(add(rules, NdDevFunctionResource.class, name, "refer", type, "boolean", NdDevFunctionResource.bodyField, "return x > 1;"),
                NdDevParameterResource.class, name, "x", type, "integer");
        NdDevResource checks = add(rules, NdDevRulesetResource.class, name, "checks");
        add(checks, NdDevParameterResource.class, name, "loan", type, "Loan");
        add(checks, NdDevRuleResource.class, name, "first", NdDevRuleResource.BODY_FIELD, "if loan.amount > limit then refer(1);",
                NdDevRuleResource.PRIORITY_FIELD, NdDevRuleResource.IMMEDIATE_PRIORITY, NdDevRuleResource.PRIORITY_TEXT_FIELD, "3");
        for (NdDevResource entity : rules.getResources())
            rules.getResourceManager().saveResource(entity);

        NdDevProjectResource project = open(m);
        NdDevResource[] reopened = project.getResources()[0].getResources();
        NdDevReasonCodeResource low = (NdDevReasonCodeResource) reopened[2].getResources()[0];
        NdDevEventHandlerResource onChange = (NdDevEventHandlerResource) reopened[5];
        NdDevRuleResource first = (NdDevRuleResource) reopened[7].getResources()[0];
        assertEquals("Low R1 too low 1, High 2; 5 Loan.amount; Immediate 3", low.getName() + " " + low.getCode() + " " + low.getMessage() + " " + low.getRankText()
                + ", " + reopened[2].getResources()[1].getName() + " " + ((NdDevReasonCodeResource) reopened[2].getResources()[1]).getRankText() + "; "
                + onChange.getEventType2() + " " + onChange.getClassNameText() + "." + onChange.getNameText() + "; " + first.getPriority() + " " + first.getPriorityValue());
        assertEquals("class Loan is {\namount is a integer.\ninitially {\namount = 5;\n}\n}\n"
                + "enumeration Grade is { low, high }\n"
                + "reason code list Reasons is {\nLow is \"R1\" with message \"too low\".\nHigh.\n}\n"
                + "theLoan is a Loan initially amount = 7;.\n"
                + "limit is a integer initially 1000.\n"
                + "event handler onChange whenever a Loan.amount IsChanged is {\nprint(amount);\n}\n"
                + "function refer(x is a integer) returns boolean is {\nreturn x > 1;\n}\n"
                + "ruleset checks(loan is a Loan) is {\nrule first is {\nif loan.amount > limit then refer(1);\n}\n}\n",
                ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project.getPromProject()).getResources()[0]).getText());
    }

    /**
     * Renaming a class as its editor commits a name (the field set, then the field's event): the
     * parameter of a ruleset whose rule reads it, typed with the class, takes the new name.
     */
    @Test
    public void renamingAClassRenamesTheTypesThatNameIt() throws Exception
    {
        NdDevResource rules = open(NdDevMetaphorTemplateResourceTest.newRepository()).getResources()[0];
        NdDevTextResourceField name = NdDevResource.FIELD_NAME;
        NdDevResource loan = add(rules, NdDevSrlClassResource.class, name, "Loan");
        NdDevResource checks = add(rules, NdDevRulesetResource.class, name, "checks");
        NdDevSrlResource parameter = (NdDevSrlResource) add(checks, NdDevParameterResource.class, name, "loan", NdDevSrlResource.TYPE_FIELD, "Loan");
        add(checks, NdDevRuleResource.class, name, "first", NdDevRuleResource.BODY_FIELD, "if loan.amount > 1000 then print(1);");
        for (NdDevResource entity : rules.getResources())
            rules.getResourceManager().saveResource(entity);
        // a save posts its event to the event thread: in the builder it is heard before the next edit
        SwingUtilities.invokeAndWait(() -> {});
        NdTextContent oldName = name.getFieldValue(loan);
        name.setFieldValue(loan, new NdTextContent("Credit"));
        loan.getResourceManager().getBuilderContext().getResourceEvents().fireFieldEvent(this, loan, name, oldName, loan.getNameContent());
        assertEquals("Credit", parameter.getContentString());
    }
}
