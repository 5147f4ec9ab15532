package com.quarilix.devtools.extensions.exchange.mb4dt;

import static org.junit.Assert.assertEquals;

import com.quarilix.dynobj.NdDynObjObject;

import org.junit.Test;

public class NdMB4DTFSMLFactoryTest
{
    /** Two top-level graphs wrapped in a new FSML object are both kept, in document order. */
    @Test
    public void twoTopLevelObjectsOfOneClassAreBothKept()
    {
        NdDynObjObject fsml = new NdMB4DTFSMLFactory().loadFsml(
                "<DynObjModel><graph name=\"A\"/><graph name=\"B\"/></DynObjModel>");

        assertEquals("A", ((NdDynObjObject) fsml.getPropertyValue("graph", 0)).getPropertyValueAsString("name"));
        assertEquals("B", ((NdDynObjObject) fsml.getPropertyValue("graph", 1)).getPropertyValueAsString("name"));
    }
}
