package com.quarilix.util.license;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the head of a Java class file: whether it is a valid class file and the name of its
 * class, in internal form ("com/x/Foo").
 */
public class NdClass
{
    private static final int MAGIC = 0xCAFEBABE;

    private boolean valid;
    private String className;

    /**
     * Reads the class file from the stream; a stream that isn't a class file makes an invalid
     * NdClass.
     */
    public NdClass(DataInputStream in) throws IOException
    {
        try
        {
            if (in.readInt() != MAGIC)
                return;
            in.readUnsignedShort(); // minor version
            in.readUnsignedShort(); // major version
            int count = in.readUnsignedShort();
            Object[] pool = new Object[count];
            for (int i = 1; i < count; i++)
            {
                int tag = in.readUnsignedByte();
                switch (tag)
                {
                    case 1: pool[i] = in.readUTF(); break;                            // Utf8
                    case 3: case 4: in.readInt(); break;                               // Integer, Float
                    case 5: case 6: in.readLong(); i++; break;                         // Long, Double
                    case 7: pool[i] = Integer.valueOf(in.readUnsignedShort()); break;  // Class
                    case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;  // String, MethodType, Module, Package
                    case 9: case 10: case 11: case 12: case 17: case 18: in.readInt(); break; // refs, NameAndType, dynamic
                    case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;     // MethodHandle
                    default: return;
                }
            }
            in.readUnsignedShort(); // access flags
            int thisClass = in.readUnsignedShort();
            if (thisClass <= 0 || thisClass >= count || !(pool[thisClass] instanceof Integer))
                return;
            Object name = pool[((Integer) pool[thisClass]).intValue()];
            if (name instanceof String)
            {
                className = (String) name;
                valid = true;
            }
        }
        catch (java.io.EOFException e)
        {
            valid = false;
        }
    }

    public boolean isValidClass()
    {
        return valid;
    }

    /**
     * @return the class name with '/' between the package parts, or null for an invalid class.
     */
    public String getClassName()
    {
        return className;
    }
}
