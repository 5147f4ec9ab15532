package com.quarilix.devtools.ui;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdClassPathInfoTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A class folder on the class path lists the class file that lies in it. */
    @Test
    public void aClassFolderListsItsClasses() throws Exception
    {
        File dir = tmp.getRoot();
        // The head of a class file for class "B": constant pool of a Class entry and its name.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "B.class")));
        out.writeInt(0xCAFEBABE);
        out.writeInt(50);
        out.writeShort(3);
        out.writeByte(7);
        out.writeShort(2);
        out.writeByte(1);
        out.writeUTF("B");
        out.writeInt(1);
        out.close();

        Enumeration e = NdClassPathInfo.getPackageOrClassInAClassPathEntry(dir.getPath(), false);
        assertEquals("B.class", e == null ? null : e.nextElement());
    }
}
