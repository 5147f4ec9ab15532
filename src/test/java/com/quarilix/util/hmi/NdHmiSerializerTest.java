/*
 * Round-trips values through NdHmiSerializer. String arrays come back equal even when elements
 * contain ":" or are null or empty. A 2D array is built by serializing each row and then the array
 * of row texts. Text starting with "__HMI_E:" is recognised as an exception and rebuilt as an
 * instance of the named class with the given message.
 */
package com.quarilix.util.hmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NdHmiSerializerTest
{
    private final NdHmiSerializer serializer = new NdHmiSerializer();

    @Test
    public void arraysSurviveSeparatorsAndNulls()
    {
        // null and "" must stay distinct after the round trip, and the colons inside elements must
        // not split them.
        String[] values = {"a:b", null, "", "3:x"};
        assertArrayEquals(values, serializer.deserializeStringArray(serializer.serializeArray(values)));
        String[][] rows = {{"1", "2"}, {"x"}};
        // Each row is serialized first, and then the row texts as one array; this is the nesting
        // that deserialize2DStringArray reads.
        String text = serializer.serializeArray(new Object[] {serializer.serializeArray(rows[0]), serializer.serializeArray(rows[1])});
        assertArrayEquals(rows, serializer.deserialize2DStringArray(text));
    }

    @Test
    public void exceptionsComeBackAsTheirClass()
    {
        String text = "__HMI_E:java.lang.IllegalStateException:broken";
        assertTrue(serializer.isException(text));
        Throwable e = serializer.deserializeException(text);
        assertEquals(IllegalStateException.class, e.getClass());
        assertEquals("broken", e.getMessage());
    }
}
