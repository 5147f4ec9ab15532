/*
 * Checks how NdLocationFactory parses a path string into external components and an internal part
 * after '#', how absolute and relative forms differ, and how appending and removing components
 * builds new locations. The last two tests fix the exceptions for removing from the root and for a
 * component that holds a separator.
 */
package com.quarilix.repository.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quarilix.repository.base.NdRepositoryException;

public class NdLocationTest
{
    @Test
    public void theStringFormReadsBackAsTheSameLocation()
    {
        // The '#' splits the string: Loans, Rules and Check are the three external components,
        // indexed from 0, and rule1/cond form the internal location compared below.
        NdLocation l = NdLocationFactory.createLocation("/Loans/Rules/Check#rule1/cond");
        assertTrue(l.isAbsolute());
        assertEquals(3, l.getComponentLength());
        assertEquals("Check", l.getComponent(2));
        assertEquals(NdLocationFactory.createInternalLocation(new String[] { "rule1", "cond" }), l.getInternalLocation());
        // The toString output parsed again must equal the original, so any change to the printed
        // format has to keep this round trip.
        assertEquals(l, NdLocationFactory.createLocation(l.toString()));
        NdLocation relative = NdLocationFactory.createLocation("Rules/Check");
        assertFalse(relative.isAbsolute());
        // These two paths have the same components, so the leading slash alone makes them unequal.
        assertFalse(relative.equals(NdLocationFactory.createLocation("/Rules/Check")));
    }

    @Test
    public void componentsAreAddedAndRemovedOneByOne() throws NdRepositoryException
    {
        NdLocation root = NdLocationFactory.createLocation("/");
        // The calls chain, so appendExternalComponent returns the location to append to next; root
        // is then checked as a prefix of the two-component result.
        NdLocation l = root.appendExternalComponent("a").appendExternalComponent("b");
        assertEquals("/a/b", l.toString());
        assertTrue(root.isPrefixOf(l));
        assertEquals("/a", l.removeLastExternalComponent().toString());
    }

    @Test(expected = NdRepositoryException.class)
    public void theRootHasNoComponentToRemove() throws NdRepositoryException
    {
        NdLocationFactory.createLocation("/").removeLastExternalComponent();
    }

    @Test(expected = NdRepositoryException.class)
    public void aComponentHoldsNoSeparator() throws NdRepositoryException
    {
        NdLocationFactory.createLocation("/a").appendExternalComponent("b/c");
    }
}
