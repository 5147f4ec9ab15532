package com.quarilix.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries an item on the clipboard: as the item itself (ITEM_FLAVOR, a copy made when the
 * selection is made) and as its name (plain text). It also remembers whether the item was cut and
 * where it came from.
 */
public class NdItemSelection implements Transferable
{
    public static final DataFlavor ITEM_FLAVOR =
        new DataFlavor(NdItem.class, "Item");

    private final NdItem item;
    private boolean wasCut;
    private String originalPath;

    public NdItemSelection(NdItem item)
    {
        this.item = item;
    }

    public NdItem getItem()
    {
        return item;
    }

    public boolean getWasCut()
    {
        return wasCut;
    }

    public void setWasCut(boolean wasCut)
    {
        this.wasCut = wasCut;
    }

    public String getOriginalPath()
    {
        return originalPath;
    }

    public void setOriginalPath(String originalPath)
    {
        this.originalPath = originalPath;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] {ITEM_FLAVOR, DataFlavor.stringFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return ITEM_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (ITEM_FLAVOR.equals(flavor))
            return item;
        if (DataFlavor.stringFlavor.equals(flavor))
            return item.getItemName();
        throw new UnsupportedFlavorException(flavor);
    }
}
