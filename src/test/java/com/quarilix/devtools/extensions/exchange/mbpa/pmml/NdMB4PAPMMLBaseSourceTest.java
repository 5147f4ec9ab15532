package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A PMML field name becomes an SRL name of the same length (NdPMMLExternalExtensibleModel.generateSRLName). */
public class NdMB4PAPMMLBaseSourceTest
{
    @Test
    public void illegalCharactersAreReplacedOneForOne()
    {
        assertEquals("", NdMB4PAPMMLBaseSource.getLegalSrlIdentifier(null));
        assertEquals("", NdMB4PAPMMLBaseSource.getLegalSrlIdentifier(""));
        assertEquals("_age2", NdMB4PAPMMLBaseSource.getLegalSrlIdentifier("_age2"));
        // a leading character that can't start a name becomes X; later ones become _, runs kept
        assertEquals("Xst_pay__rate", NdMB4PAPMMLBaseSource.getLegalSrlIdentifier("1st-pay. rate"));
        assertEquals("X", NdMB4PAPMMLBaseSource.getLegalSrlIdentifier("%"));
        assertEquals("prénom", NdMB4PAPMMLBaseSource.getLegalSrlIdentifier("prénom"));
    }
}
