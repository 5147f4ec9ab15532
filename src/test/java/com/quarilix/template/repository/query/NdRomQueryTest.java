/*
 * Checks the query layer over rule contents. It covers a default query context that collects the
 * entities of the asked types under its target, and the entity query run through a session whose
 * listener sees its steps. It also covers how a failing run is reported in its result set and how
 * a result item yields its verification node.
 */
package com.quarilix.template.repository.query;

import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContentImpl;
import com.quarilix.template.repository.objects.rules.NdPromSrlVariableContent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class NdRomQueryTest {

    /**
     * Builds a new ruleset for each call, so one test's changes never reach another. The rule and
     * the variable go in as items at slots 0 and 1, and the parameter goes into its own list.
     */
    private static NdPromSrlRulesetContentImpl ruleset() {
        NdPromSrlRulesetContentImpl ruleset = (NdPromSrlRulesetContentImpl) NdPromSrlConstructContentFactory.newSrlRulesetContent(null);
        ruleset.setNameContent(new NdPromTextContent("Pricing"));
        NdPromSrlRuleContent rule = NdPromSrlConstructContentFactory.newSrlRuleContent(null);
        rule.setNameContent(new NdPromTextContent("Discount"));
        NdPromSrlVariableContent variable = new NdPromSrlVariableContent();
        variable.setType(17);
        ruleset.insertSrlRulesetItemContentAt(rule, 0);
        ruleset.insertSrlRulesetItemContentAt(variable, 1);
        ruleset.insertSrlParameterContentAt(NdPromSrlConstructContentFactory.newSrlParameterContent(), 0);
        return ruleset;
    }

    @Test
    public void theContextFindsTheEntitiesOfTheAskedTypesBelowItsTarget() throws Exception {
        // No manager and no parameters are given; getEntities works from the target alone.
        NdPromDefaultQueryContext context = new NdPromDefaultQueryContext(null, null, ruleset());
        // With -1 as the second value, one entity of type 15 is found; with 3 in its place none
        // are, so the second value narrows the search beyond the type.
        assertEquals(1, context.getEntities(15, -1).length);
        // Types and their second values go in as parallel arrays, one pair per position.
        assertEquals(2, context.getEntities(new int[] { 15, 20 }, new int[] { -1, -1 }).length);
        assertEquals(0, context.getEntities(15, 3).length);
        // type 0: the ruleset itself, its rule, its variable and its parameter
        assertEquals(4, context.getEntities(0, -1).length);
    }

    @Test
    public void theEntityQueryRunsASessionThatReportsItsSteps() throws Exception {
        NdRomQueryManager manager = new NdRomQueryManager();
        NdRomQuery query = manager.lookupQuery("entity");
        NdPromSrlRulesetContentImpl ruleset = ruleset();
        // The parameters give the entity query two Integer arrays; with them the query yields two
        // results, the ruleset first.
        NdRomQueryContext context = new NdPromDefaultQueryContext(manager, new Object[] { new Integer[] { 15 }, new Integer[] { 16 } }, ruleset);
        final List<Integer> steps = new ArrayList<>();
        // The listener is added to the context's session before execute, so the session that
        // execute runs reports its three steps to it.
        query.getQuerySession(context).addSessionListener(new NdRomQuerySessionListener() {
            public void onQuerySessionEvent(NdRomQuerySessionEvent event) {
                steps.add(event.getEventType());
            }
        });
        NdRomQueryResultSet results = query.execute(context).getResultSet();
        assertEquals(2, results.getResults().length);
        assertSame(ruleset, results.getResults()[0].getResultObject());
        assertEquals(NdRomQueryResultSet.COMPLETED, results.getExecutionStatus());
        assertEquals(List.of(0, 1, 2), steps);
    }

    @Test
    public void aQueryThatFailsEndsItsSessionAsFailed() throws Exception {
        NdRomQueryManager manager = new NdRomQueryManager();
        NdRomQuery query = manager.lookupQuery("entity");
        // the entity query needs a project query context
        NdRomQueryContext context = new NdRomQueryContext() {
            public Object getTarget() { return null; }
            public Object getParameters() { return null; }
            public NdRomQueryManager getQueryManager() { return null; }
            public String getCategory() { return null; }
            public void setCategory(String category) { }
            public int getExecutionType() { return 0; }
            public void setExecutionType(int executionType) { }
        };
        // The failure is not thrown: execute still returns, and its result set holds the status,
        // the one caught exception and an empty, not null, result array.
        NdRomQueryResultSet results = query.execute(context).getResultSet();
        assertEquals(NdRomQueryResultSet.FAILED, results.getExecutionStatus());
        assertEquals(1, results.getExceptions().length);
        assertArrayEquals(new NdRomQueryResultItem[0], results.getResults());
    }

    @Test
    public void aVerificationNodeIsTheResultsObject() {
        NdPromSrlFunctionContent function = NdPromSrlConstructContentFactory.newSrlFunctionContent(null);
        function.setNameContent(new NdPromTextContent("total"));
        NdRomQueryResultItem item = new NdRomQueryResultItem(function);
        // With false the item's own object comes back; with true its name text is returned
        // instead.
        assertSame(function, NdPromQueryUtil.getVerificationNode(item, false));
        assertEquals("total", NdPromQueryUtil.getVerificationNode(item, true));
    }
}
