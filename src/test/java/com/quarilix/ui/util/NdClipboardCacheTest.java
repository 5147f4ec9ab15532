/*
 * Checks that NdClipboardCache.transferableToString turns contents offered only in the plain-text
 * flavor, whose data comes as a stream of bytes, into the same string.
 */
package com.quarilix.ui.util;

import static org.junit.Assert.assertEquals;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class NdClipboardCacheTest
{
    /** Contents offered only as plain text, whose data is a stream, still paste as text. */
    @Test
    public void plainTextContentsReadAsText()
    {
        // Only plainTextFlavor is offered, so there is no string flavor to fall back on and the
        // text has to be read from the stream.
        Transferable plain = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.plainTextFlavor };
            }
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.plainTextFlavor.equals(flavor);
            }
            public Object getTransferData(DataFlavor flavor) {
                // Java's UTF_16 encoder writes a big-endian byte-order mark before the characters,
                // so "Rule 1" comes back only if the stream is decoded as UTF-16.
                return new ByteArrayInputStream("Rule 1".getBytes(java.nio.charset.StandardCharsets.UTF_16));
            }
        };
        assertEquals("Rule 1", NdClipboardCache.transferableToString(plain));
    }
}
