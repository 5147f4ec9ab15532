/*
 * Checks on a small NdStructuredInstance tree that replacing a child keeps its place: a lookup by
 * the uid path taken before the swap finds the replacement at the same index, and the parent links
 * move from the old child to the new one.
 */
package com.quarilix.template.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NdInstantiationElementTest
{
    private static NdStructuredInstance element(String name)
    {
        // A null name gives an element with no parameter, used here for the root and for the
        // replacement; the second constructor argument is null in every call.
        return new NdStructuredInstance(name == null ? null : new NdTemplateParameter(name, null), null);
    }

    @Test
    public void aReplacedSubInstanceIsFoundAtThePathOfTheOneItReplaced()
    {
        NdStructuredInstance root = element(null);
        NdStructuredInstance rows = element("rows");
        NdStructuredInstance first = element("first");
        NdStructuredInstance second = element("second");
        root.addElement(rows);
        rows.addElement(first);
        rows.addElement(second);
        // The path is taken before the replacement, so the later lookup shows that it resolves by
        // position to whatever element holds that place.
        String path = second.getUidPath();
        assertSame(second, root.lookup(path));

        NdStructuredInstance replacement = element(null);
        rows.replaceElement(second, replacement);

        assertSame(replacement, root.lookup(path));
        assertEquals(1, rows.indexOf(replacement));
        assertSame(rows, replacement.getParent());
        assertNull(second.getParent());
    }
}
