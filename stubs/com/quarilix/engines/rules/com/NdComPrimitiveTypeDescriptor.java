// Stand-in for the rule engine's NdComPrimitiveTypeDescriptor (not rebuilt): the COM primitive
// types, one descriptor a variant type code, as the type-library code reads them.
package com.quarilix.engines.rules.com;

import java.util.HashMap;
import java.util.Map;

public class NdComPrimitiveTypeDescriptor extends com.quarilix.objects.com.NdComTypeDescriptor {
    private static final Map<Short, NdComPrimitiveTypeDescriptor> BY_CODE = new HashMap<>();

    public static final com.quarilix.objects.com.NdComTypeDescriptor TYPE_OBJECT = define((short) 9, "Object");

    public static final com.quarilix.objects.com.NdComTypeDescriptor TYPE_VOID = define((short) 24, "void");

    static {
        define((short) 2, "short");
        define((short) 3, "int");
        define((short) 4, "float");
        define((short) 5, "double");
        define((short) 8, "String");
        define((short) 11, "boolean");
        define((short) 17, "byte");
    }

    private final short variantType;

    private NdComPrimitiveTypeDescriptor(short variantType, String name) {
        super(null, name);
        this.variantType = variantType;
    }

    private static NdComPrimitiveTypeDescriptor define(short code, String name) {
        NdComPrimitiveTypeDescriptor d = new NdComPrimitiveTypeDescriptor(code, name);
        BY_CODE.put(code, d);
        return d;
    }

    public short getVariantType() {
        return variantType;
    }

    /** The descriptor of a COM variant type code; null for a code that is not a primitive. */
    public static com.quarilix.engines.rules.com.NdComPrimitiveTypeDescriptor getComPrimitiveTypeDescriptor(short variantType) {
        return BY_CODE.get(variantType);
    }
}
