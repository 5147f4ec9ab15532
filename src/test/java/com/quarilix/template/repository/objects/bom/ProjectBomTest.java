/*
 * Checks that a ProjectBom given another ProjectBom as a part takes in the part's classes and
 * enumerations, with their kinds, when prepareBom runs. It also checks that each later prepareBom
 * tells the registered listener what was added or removed since the previous one.
 */
package com.quarilix.template.repository.objects.bom;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ProjectBomTest {

    @Test
    public void preparingTheProjectModelTakesInItsPartsAndTellsWhatChanged() {
        ProjectBom part = new ProjectBom();
        NdPromExternalClass list = new NdPromExternalClass("List");
        NdPromExternalClass orders = new NdPromExternalClass("Orders");
        orders.setSuperclass(list);
        // List is an enumerable collection and Orders, its subclass, is an expert class; Color
        // also goes in through addClass, yet comes back among the enumerations.
        part.addClass(list, ProjectBom.ENUMERABLE_COLLECTION);
        part.addClass(orders, ProjectBom.EXPERT);
        part.addClass(new NdPromExternalEnumeration("Color"), ProjectBom.HIDDEN);

        ProjectBom project = new ProjectBom();
        project.addPart(part);
        final List<String> events = new ArrayList<>();
        project.addBomChangeListener(new BomChangeListener() {
            public void onClassesAdded(BomChangeEvent event) {
                events.add("added " + event.getClasses().length);
            }

            public void onClassesRemoved(BomChangeEvent event) {
                events.add("removed " + event.getClasses().length);
            }

            public void onBomChanged(BomChangeEvent event) {
                events.add("changed");
            }
        });
        // The first preparation takes in all three entries of the part, and the listener sees them
        // as one added event with three entries.
        project.prepareBom();
        assertEquals(2, project.getClasses().length);
        assertEquals(1, project.getEnumerations().length);
        assertSame(orders, project.findExternalClass("Orders"));
        // a collection kind is inherited, the other kinds are not
        assertTrue(project.isCollectionClass(orders));
        assertTrue(project.isEnumerableCollectionClass(orders));
        assertFalse(project.isExpertClass(list));
        assertTrue(project.isHiddenClass(project.getEnumerations()[0]));

        // Removing a class from the part reaches the project only at its next prepareBom, which
        // then reports the one removed class.
        part.removeClass(orders);
        project.prepareBom();
        // No changed entry is expected, so neither preparation calls onBomChanged here.
        assertEquals(List.of("added 3", "removed 1"), events);
    }
}
