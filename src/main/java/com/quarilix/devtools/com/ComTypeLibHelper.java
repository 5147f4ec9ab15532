package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.CoClassInfo;
import com.quarilix.devtools.com.nat.tlbinf32.ConstantInfo;
import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.ParameterInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TLIApplication;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeLibInfo;
import com.quarilix.devtools.com.nat.tlbinf32.VarTypeInfo;
import com.quarilix.devtools.com.nat.tlbinf32._TLIApplication;
import com.quarilix.devtools.com.nat.tlbinf32._TypeLibInfo;
import com.quarilix.engines.rules.com.NdComClassDescriptor;
import com.quarilix.engines.rules.com.NdComEnumDescriptor;
import com.quarilix.engines.rules.com.NdComInterfaceDescriptor;
import com.quarilix.engines.rules.com.NdComModuleDescriptor;
import com.quarilix.engines.rules.com.NdComPrimitiveTypeDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.objects.com.NdComTypeDescriptor;
import com.quarilix.objects.com.ms.TypeLibraryFileInfo;
import com.quarilix.objects.com.ms.TypeLibraryKinds;
import com.ms.com._Guid;

import java.io.File;

/**
 * TlbInf32 类型库辅助方法.
 */
public class ComTypeLibHelper {

    // Masks for type flags

    static final int TYPE_FLAGS_MASK = 0xF000;

    /**
     * Cuts the string at its first NUL character. For example, "abc\0xy" gives "abc", "\0xy" gives
     * "" and null stays null.
     */
    private static String trimAtNull(String ans) {
        String rslt;
        if (ans != null) {
            int pos = ans.indexOf(0);
            if (pos < 0) {
                rslt = ans;
            } else if (pos > 0) {
                rslt = ans.substring(0, pos);
            } else {
                rslt = "";
            }
        } else {
            rslt = null;
        }
        return rslt;
    }


    /**
     * 得到限定名.
     *
     * @param info The type info.
     * @return The string.
     */
    static String qualifiedName(TypeInfo info) {
        // Joins the parent's name and the type name with a dot, e.g. "Lib" and "Shape" give
        // "Lib.Shape". The parent must not be null.
        StringBuffer buf = new StringBuffer(info.getParent().getName());
        buf.append(".");
        buf.append(info.getName());
        return buf.toString();
    }


    /**
     * Get the type GUID as a _Guid.
     *
     * @param info TlbInf32 type info object.
     * @return The GUID.
     */
    static _Guid guidOf(TypeInfo info) {

        return new _Guid(info.getGUID());
    }


    /**
     * Get the help string for a type.
     *
     * @param info The type info.
     * @return The help string.
     */
    static String getTypeHelpText(TypeInfo info) {

        // Uses the help locale from TypeLibraryKinds, and drops anything from the first NUL
        // onward.
        return trimAtNull(info.getHelpString(TypeLibraryKinds.getHelpLocale()));
    }


    /**
     * Get the help string for a type library.
     *
     * @param info The type library info.
     * @return The help string.
     */
    static String getHelpText(_TypeLibInfo info) {

        return trimAtNull(info.getHelpString(TypeLibraryKinds.getHelpLocale()));
    }


    /**
     * Get the help string for a member.
     *
     * @param info The member info.
     * @return The help string.
     */
    static String getMemberHelpText(MemberInfo info) {

        return trimAtNull(info.getHelpString(TypeLibraryKinds.getHelpLocale()));
    }


    /**
     * Is this a hidden type?
     *
     * @param info The type info.
     * @return <code>true</code> if hidden type.
     */
    static boolean isHiddenType(TypeInfo info) {

        boolean isHidden = false;
        // The type is hidden if any bit of 0x210 is set in the attribute mask.
        if ((info.getAttributeMask() & 0x210) != 0) {
            isHidden = true;
        }
        return isHidden;
    }

    /**
     * The type flags of a type record, as its library gives them.
     *
     * @param info The type info.
     * @return The attribute mask.
     */
    static int getTypeAttributes(TypeInfo info) {
        return info.getAttributeMask();
    }

    /**
     * The kind of description a member has in its library: 1 a function, 2 a variable.
     *
     * @param info The member info.
     * @return The description kind.
     */
    static int getMemberTypeDescriptor(MemberInfo info) {
        return info.getDescKind();
    }

    /**
     * Returns the primitive type descriptor for a VARTYPE.
     *
     * @param vt The VARTYPE with flags.
     * @return The primitive type descriptor.
     */
    static NdComPrimitiveTypeDescriptor primitiveDescriptor(int vt) {
        // 向量或保留标志不支持
        if (((vt & 0x1000) == 0x1000) || ((vt & 0x8000) == 0x8000)) {
            // Either of these high flags rejects the value before any lookup. The message shows
            // the full vt in decimal.
            throw new NdUnsupportedComPrimitiveType(NdStrings.format("IllegalComAutomationPrimitiveType", Integer.toString(vt)));

        }
        short primitiveType;
        // Only the low 12 bits pick the base code. Several codes fold together: 18 onto 2, 19, 22
        // and 23 onto 3, and 14 onto 6. Codes not listed, such as 15 or 20, throw.
        switch (vt & ~TYPE_FLAGS_MASK) {
            case 0:
                primitiveType = 0;
                break;
            case 1:
                primitiveType = 1;
                break;
            case 2:
            case 18:
                primitiveType = 2;
                break;
            case 3:
            case 19:
                primitiveType = 3;
                break;
            case 4:
                primitiveType = 4;
                break;
            case 5:
                primitiveType = 5;
                break;
            case 6:
            case 14:
                primitiveType = 6;
                break;
            case 7:
                primitiveType = 7;
                break;
            case 8:
                primitiveType = 8;
                break;
            case 9:
                primitiveType = 9;
                break;
            case 10:
                primitiveType = 10;
                break;
            case 11:
                primitiveType = 11;
                break;
            case 12:
                primitiveType = 12;
                break;
            case 13:
                primitiveType = 13;
                break;
            case 17:
                primitiveType = 17;
                break;
            case 22:
            case 23:
                primitiveType = 3;
                break;
            case 24:
                primitiveType = 24;
                break;
            default:
                throw new NdUnsupportedComPrimitiveType(NdStrings.format("IllegalComAutomationPrimitiveType", Integer.toString(vt)));
        }


        // 保留数组标志
        if ((vt & 0x2000) == 0x2000) {
            // The array and reference flags are put back after mapping. For example, vt 0x2012
            // maps to 2 and then to 0x2002. Both flags together with code 24 give 0x6018, which
            // still fits in a short.
            primitiveType |= 0x2000;
        }

        // 保留引用标志
        if ((vt & 0x4000) == 0x4000) {
            primitiveType |= 0x4000;
        }

        return NdComPrimitiveTypeDescriptor.getComPrimitiveTypeDescriptor(primitiveType);
    }

    /**
     * Get the ComTypeInfoDescriptor associated with TlbInf32 type info object.
     *
     * @param info TlbInf32 type info object.
     * @return The ComTypeInfoDescriptor.
     */
    static NdComTypeInfoDescriptor getTypeDescriptor(NdComTypeInfoDescriptorProvider provider, TypeInfo info) {

        // Passes flags 0, so the vector and reserved checks never fire and every key is built with
        // 0.
        return getTypeDescriptor(provider, info, 0);
    }

    /**
     * Get the ComTypeInfoDescriptor associated with TlbInf32 type info object.
     *
     * @param info  TlbInf32 type info object.
     * @param flags VT_ flags.
     * @return The ComTypeInfoDescriptor.
     */
    static NdComTypeInfoDescriptor getTypeDescriptor(NdComTypeInfoDescriptorProvider provider, TypeInfo info, int flags) {

        // 带向量或保留标志时, 返回错误

        if (((flags & 0x1000) == 0x1000) ||
                ((flags & 0x8000) == 0x8000)) {

            throw new NdIllegalComAutomationType(NdStrings.formatThree("IllegalComAutomationType",
                    qualifiedName(info), Integer.toString(info.getTypeKind()), Integer.toString(flags)));
        }

        // 处理各类通用类型

        int typeKind = info.getTypeKind();
        // Each kind looks up a descriptor by a key made from info and flags, and constructs a new
        // one only on a miss.
        switch (typeKind) {

            // 枚举类型

            case 0:
                ConstantEnumDescriptor.Key eKey = new ConstantEnumDescriptor.Key((ConstantInfo) info, flags);
                NdComTypeInfoDescriptor descr = provider.lookup(eKey);
                if (descr == null) {
                    descr = new ConstantEnumDescriptor(provider, (ConstantInfo) info, flags);
                }
                return descr;


            // 接口类型

            case 3:
                // Kind 3 is accepted only when importable, whereas kind 4 is accepted without that
                // check.
                if (DispatchInterfaceDescriptor.isImportableInterface((InterfaceInfo) info)) {
                    DispatchInterfaceDescriptor.InterfaceKey dKey = new DispatchInterfaceDescriptor.InterfaceKey((InterfaceInfo) info, flags);
                    descr = provider.lookup(dKey);
                    if (descr == null) {
                        descr = new DispatchInterfaceDescriptor(provider, (InterfaceInfo) info, flags);
                    }
                    return (descr);
                }
                throw new NdIllegalComAutomationType(NdStrings.formatThree("IllegalComAutomationType",
                        qualifiedName(info), Integer.toString(typeKind), Integer.toString(flags)));

            case 4:
                DispatchInterfaceDescriptor.InterfaceKey dKey = new DispatchInterfaceDescriptor.InterfaceKey((InterfaceInfo) info, flags);
                descr = provider.lookup(dKey);
                if (descr == null) {
                    descr = new DispatchInterfaceDescriptor(provider, (InterfaceInfo) info, flags);
                }
                return descr;

            // 组件类型

            case 5:
                TypeLibCoClassDescriptor.CoClassKey cKey = new TypeLibCoClassDescriptor.CoClassKey((CoClassInfo) info, flags);
                descr = provider.lookup(cKey);
                if (descr == null) {
                    descr = new TypeLibCoClassDescriptor(provider, (CoClassInfo) info, flags);
                }
                return descr;

            // 模块类型

            case 2:
                ComConstantModuleDescriptor.Key mKey = new ComConstantModuleDescriptor.Key((ConstantInfo) info, flags);
                descr = provider.lookup(mKey);
                if (descr == null) {
                    descr = new ComConstantModuleDescriptor(provider, (ConstantInfo) info, flags);
                }
                return descr;

            default:
                throw new NdIllegalComAutomationType(NdStrings.formatThree("IllegalComAutomationType",
                        qualifiedName(info), Integer.toString(typeKind), Integer.toString(flags)));
        }
    }

    /**
     * Get the ComTypeDescriptor associated with a TlbInf32 parameter info object.
     *
     * @param info TlbInf32 parameter info object.
     * @return The ComTypeDescriptor.
     */
    static NdComTypeDescriptor getParameterDescriptor(NdComTypeInfoDescriptorProvider provider, ParameterInfo info) {

        VarTypeInfo type = info.getVarTypeInfo();
        int flags = info.getFlags();
        int vt = type.getVarType();

        // 输出参数?

        if ((flags & 2) == 2) {
            // Output parameters always get the reference flag, e.g. vt 3 becomes 0x4003. The test
            // before the OR does not change the result.
            if ((vt & 0x4000) != 0x4000) {
                vt |= 0x4000;
            }
        }

        return describeVarType(provider, vt, type);
    }

    /**
     * Get the ComTypeDescriptor associated with TlbInf32 VarTypeInfo object.
     *
     * @param info TlbInf32 var type info object.
     * @return The ComTypeDescriptor.
     */
    static NdComTypeDescriptor getVarTypeDescriptor(NdComTypeInfoDescriptorProvider provider, VarTypeInfo info) {

        return describeVarType(provider, info.getVarType(), info);
    }

    /**
     * Get the ComTypeDescriptor associated with TlbInf32 VarTypeInfo object.
     *
     * @param info TlbInf32 var type info object.
     * @return The ComTypeDescriptor.
     */
    private static NdComTypeDescriptor describeVarType(NdComTypeInfoDescriptorProvider provider, int vt, VarTypeInfo info) {

        // Codes 0, 9 and 13 may refer to a described type. Without type info they fall back to a
        // primitive descriptor, which throws for code 13.
        switch (vt & ~TYPE_FLAGS_MASK) {

            // 需查看类型信息的类型.

            case 0:
            case 9:
            case 13:
                TypeInfo typeInfo = info.getTypeInfo();
                if (typeInfo == null) {
                    return primitiveDescriptor(vt);
                }

                // 通用对象类型?

                if (TypeLibraryKinds.OBJECT_GUID.equals(new _Guid(typeInfo.getGUID()))) {
                    return NdComPrimitiveTypeDescriptor.TYPE_OBJECT;
                }

                // 无法导入的接口按通用对象处理.

                if (typeInfo.getTypeKind() == 3) {
                    if (!DispatchInterfaceDescriptor.isImportableInterface((InterfaceInfo) typeInfo)) {
                        return NdComPrimitiveTypeDescriptor.TYPE_OBJECT;
                    }
                }
                // The full vt, including its base code, is passed as the flags, so the vector and
                // reserved checks there apply to it.
                return (NdComTypeDescriptor) getTypeDescriptor(provider, typeInfo, vt);

            // 其余基本类型处理为类型描述符

            default:
                return primitiveDescriptor(vt);
        }
    }

    /**
     * Get the ComInterfaceDescriptor associated with a TlbInf32 InterfaceInfo object.
     *
     * @param info The type info.
     * @return The ComTypeInfoDescriptor.
     */
    static NdComInterfaceDescriptor getInterfaceDescriptor(NdComTypeInfoDescriptorProvider provider, InterfaceInfo info) {

        // This key is built without flags, unlike the keys in getTypeDescriptor.
        DispatchInterfaceDescriptor.InterfaceKey key = new DispatchInterfaceDescriptor.InterfaceKey(info);
        NdComInterfaceDescriptor iface = (NdComInterfaceDescriptor) provider.lookup(key);
        if (iface == null) {
            iface = new DispatchInterfaceDescriptor(provider, info);
        }
        return (iface);
    }

    /**
     * Get the ComClassDescriptor associated with a TlbInf32 CoClassInfo object.
     *
     * @param info The type info.
     * @return The ComTypeInfoDescriptor.
     */
    static NdComClassDescriptor getClassDescriptor(NdComTypeInfoDescriptorProvider provider, CoClassInfo info) {

        TypeLibCoClassDescriptor.CoClassKey key = new TypeLibCoClassDescriptor.CoClassKey(info);
        NdComClassDescriptor comp = (NdComClassDescriptor) provider.lookup(key);
        if (comp == null) {
            comp = new TypeLibCoClassDescriptor(provider, info);
        }
        return (comp);
    }

    /**
     * Get the EnumDescriptor associated with a TlbInf32 ConstantInfo object.
     *
     * @param info The type info.
     * @return The ComTypeInfoDescriptor.
     */
    static NdComEnumDescriptor getEnumDescriptor(NdComTypeInfoDescriptorProvider provider, ConstantInfo info) {

        ConstantEnumDescriptor.Key key = new ConstantEnumDescriptor.Key(info);
        NdComEnumDescriptor ress = (NdComEnumDescriptor) provider.lookup(key);
        if (ress == null) {
            ress = new ConstantEnumDescriptor(provider, info);
        }
        return (ress);

    }


    /**
     * Get the ModuleDescriptor associated with a TlbInf32 ConstantInfo object.
     *
     * @param info The type info.
     * @return The ComTypeInfoDescriptor.
     */
    static NdComModuleDescriptor getModuleDescriptor(NdComTypeInfoDescriptorProvider provider, ConstantInfo info) {

        ComConstantModuleDescriptor.Key key = new ComConstantModuleDescriptor.Key(info);
        NdComModuleDescriptor xContainer = (NdComModuleDescriptor) provider.lookup(key);
        if (xContainer == null) {
            xContainer = new ComConstantModuleDescriptor(provider, info);
        }
        return (xContainer);
    }

    /**
     * Load the registered type library described by a TypeLibraryFileInfo object.
     *
     * @param info The file info.
     * @return The wrapper.
     */
    public static TypeLibraryWrapper fromFileInfo(TypeLibraryFileInfo info) {

        return loadRegTypeLib(info.getGuid(), info.getMajorVersion(), info.getMinorVersion(), info.getLcid());
    }

    /**
     * Load a registered type library.
     *
     * @param guid         The GUID.
     * @param majorVersion The major version.
     * @param minorVersion The minor version.
     * @param lcid         The locale ID.
     * @return The TypeLibraryWrapper.
     */
    public static TypeLibraryWrapper loadRegTypeLib(_Guid guid, short majorVersion, short minorVersion, int lcid) {

        _TypeLibInfo typeLibInfo = new TypeLibInfo();
        // The GUID goes to the library in its string form.
        typeLibInfo.LoadRegTypeLib(guid.toString(), majorVersion, minorVersion, lcid);
        return new TypeLibraryWrapper(typeLibInfo);
    }


    /**
     * @param filename The filename.
     * @return The TypeLibraryWrapper or <code>null</code>.
     */
    public static TypeLibraryWrapper loadTypeLibFromFile(String filename) {

        TypeLibraryWrapper rslt = null;
        _TLIApplication tapp = (_TLIApplication) new TLIApplication();
        TypeLibInfo typeLibInfo = tapp.TypeLibInfoFromFile(filename);
        // Returns null when the file yields no type library, so callers must check.
        if (typeLibInfo != null) {
            rslt = new TypeLibraryWrapper(typeLibInfo);
        }
        return rslt;
    }

    /**
     * @param twrap The wrapper.
     */
    public static void registerTypeLib(TypeLibraryWrapper twrap) {
        _TypeLibInfo typeLibInfo = twrap.getTypeLibInfo();
        String filename = twrap.getFileName();
        String pathname = null;
        if (filename != null) {
            // Registers using the file's directory. The path is null when there is no filename or
            // the name has no parent path, e.g. "a.tlb".
            pathname = new File(filename).getParent();
        }
        typeLibInfo.Register(pathname);
    }

    /**
     * @param twrap The wrapper.
     */
    public static void unregisterTypeLib(TypeLibraryWrapper twrap) {
        _TypeLibInfo typeLibInfo = twrap.getTypeLibInfo();
        typeLibInfo.UnRegister();
    }
}
