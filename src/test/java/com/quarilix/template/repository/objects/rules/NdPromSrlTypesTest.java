/*
 * Checks the rule-language type model: type text parsed into nested array and association objects
 * and written back with normal spacing, a function's parameter list, the naming rules of
 * TypeRules, and how a reason code's rank follows its place in its list.
 */
package com.quarilix.template.repository.objects.rules;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NdPromSrlTypesTest {

    @Test
    public void typeTextIsReadAndWrittenBack() {
        // The doubled space is accepted, and convertToString later writes the type with single
        // spaces. Each "array of" wraps the type after it, so the outer array holds the inner one,
        // which holds Customer.
        NdPromSrlGenericType type = NdPromSrlGenericTypeContentUtil.parse("fixed  array of 3 array of Customer");
        NdPromSrlArray outer = (NdPromSrlArray) type;
        assertTrue(outer.getFixed());
        assertEquals(3, outer.getDimension());
        NdPromSrlArray inner = (NdPromSrlArray) outer.getSrlGenericType();
        assertFalse(inner.getFixed());
        assertEquals("Customer", ((NdPromSrlType) inner.getSrlGenericType()).getName());
        assertEquals("fixed array of 3 array of Customer", NdPromSrlGenericTypeContentUtil.convertToString(type));

        NdPromSrlAssociation association = (NdPromSrlAssociation) NdPromSrlGenericTypeContentUtil.parse("association from Order to array of Line");
        assertEquals("Order", NdPromSrlGenericTypeContentUtil.convertToString(association.getSrlAssociationFrom().getSrlGenericType()));
        assertEquals("array of Line", NdPromSrlGenericTypeContentUtil.convertToString(association.getSrlAssociationTo().getSrlGenericType()));
        // Blank text parses to null rather than to a type.
        assertNull(NdPromSrlGenericTypeContentUtil.parse("  "));
    }

    @Test
    public void aFunctionalListsItsRealParametersWithTheirTypes() {
        NdPromSrlFunctionContent function = NdPromSrlConstructContentFactory.newSrlFunctionContent(null);
        NdPromSrlParameterContent amount = NdPromSrlConstructContentFactory.newSrlParameterContent();
        amount.setSrlGenericTypeContent(NdPromSrlGenericTypeContentUtil.convertFromString("array of  real"));
        function.insertSrlGenericParameterContentAt(amount, 0);
        // The placeholder in slot 1 is not a real parameter, so getSrlParameters holds only the
        // amount parameter, whose type text comes back with single spaces.
        function.insertSrlGenericParameterContentAt(new NdPromSrlParameterContentPlaceholder("p", true), 1);
        assertEquals(1, function.getSrlParameters().length);
        assertEquals("array of real", NdPromSrlGenericTypeContentUtil.convertToString(function.getSrlParameters()[0].getSrlGenericType()));
        assertNull(function.getSrlGenericType());
    }

    @Test
    public void namesFollowTheTypeRules() {
        // A name that starts with a digit gets a leading underscore, and its space becomes an
        // underscore. A reference with an empty segment between two dots is rejected.
        assertEquals("_2nd_rate", TypeRules.makeUniqueName("2nd rate"));
        assertTrue(TypeRules.isReference("@order.lines"));
        assertFalse(TypeRules.isReference("@order..lines"));
        assertTrue(TypeRules.isValueType("real[][]"));
        // The outer spaces are trimmed and the run of inner spaces becomes one underscore.
        assertEquals("due_date", TypeRules.toInternalName(" due   date "));
        assertFalse(TypeRules.isValidIdentifier("a-b"));
    }

    @Test
    public void aReasonCodeIsRankedByItsPlaceInItsList() {
        NdPromSrlReasonCodeListContent list = NdPromSrlConstructContentFactory.newSrlReasonCodeListContent(null);
        NdPromSrlReasonCodeContent first = NdPromSrlConstructContentFactory.newSrlReasonCodeContent();
        NdPromSrlReasonCodeContent second = NdPromSrlConstructContentFactory.newSrlReasonCodeContent();
        // Inserting second and then first at slot 0 puts first ahead, so second sits in slot 1 and
        // ranks 2; ranks count from 1.
        list.insertSrlReasonCodeContentAt(second, 0);
        list.insertSrlReasonCodeContentAt(first, 0);
        assertEquals(2, second.getRankNumber());
        // Removing first moves second up to rank 1, and the removed code drops to rank 0.
        list.removeSrlReasonCodeContent(first);
        assertEquals(1, second.getRankNumber());
        assertEquals(0, first.getRankNumber());
    }
}
