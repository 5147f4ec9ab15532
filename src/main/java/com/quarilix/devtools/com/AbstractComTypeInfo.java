/*
 * Wraps one type-library entry and derives everything else from it on demand. The identity key and
 * the library descriptor are computed on first request and cached. Equality and hashing both go
 * through that key, so two wrappers around different type-info objects that yield equal keys count
 * as the same type. Name, GUID, help text and visibility are fetched afresh from ComTypeLibHelper
 * on each call.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.CoClassInfo;
import com.quarilix.devtools.com.nat.tlbinf32.ConstantInfo;
import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.engines.rules.com.NdComEnumDescriptor;
import com.quarilix.engines.rules.com.NdComModuleDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.ms.com._Guid;

public abstract class AbstractComTypeInfo {
  /**
   * Picks the key class from the runtime type of the entry: a ConstantInfo must be kind 0 or 2,
   * and any other kind is rejected. Interfaces and coclasses get their own key classes. Any other
   * type-info class is also rejected with a localized IllegalArgumentException naming the
   * qualified type.
   */
  static NdComTypeInfoDescriptor.Key keyForTypeInfo(TypeInfo typeInfo) {
    NdComTypeInfoDescriptor.Key result;
    TypeInfo info = typeInfo;

    if (info instanceof ConstantInfo) {
      // type kind 0: enumeration, type kind 2: module
      if (typeInfo.getTypeKind() == 0) {
        result = new ConstantEnumDescriptor.Key((ConstantInfo) info);
      }
      else
      if (typeInfo.getTypeKind() == 2) {
        result = new ComConstantModuleDescriptor.Key((ConstantInfo) info);
      }
      else {
        throw new IllegalArgumentException(NdStrings.format("ErrorNotEnumOrModule", ComTypeLibHelper.qualifiedName(typeInfo)));
      }
    }
    else
    if (info instanceof InterfaceInfo) {
      result = new DispatchInterfaceDescriptor.InterfaceKey((InterfaceInfo) info);
    }
    else
    if (info instanceof CoClassInfo) {
      result = new TypeLibCoClassDescriptor.CoClassKey((CoClassInfo) info);
    }
    else {
      throw new IllegalArgumentException(NdStrings.format("ErrorUnsupportedTypeInfoType", ComTypeLibHelper.qualifiedName(typeInfo)));
    }
    return result;
  }

  /**
   * Builds a key from a descriptor rather than a native entry. Enum and module keys also carry the
   * owning library's id and the type's name, while every other descriptor is keyed by its type id
   * alone.
   */
  static NdComTypeInfoDescriptor.Key keyFor(NdComTypeInfoDescriptor descriptor) {
    NdComTypeInfoDescriptor.Key result;
    if (descriptor instanceof NdComEnumDescriptor) {
      result = new NdComEnumDescriptor.Key(descriptor.getTypeId(), descriptor.getTypeLibrary().getLibraryId(), descriptor.getName(), false, false);
    }
    else
    if (descriptor instanceof NdComModuleDescriptor) {
      result = new NdComModuleDescriptor.Key(descriptor.getTypeId(), descriptor.getTypeLibrary().getLibraryId(), descriptor.getName(), false, false);
    }
    else {
      result = new NdComTypeInfoDescriptor.Key(descriptor.getTypeId(), false, false);
    }
    return result;
  }

  /**
   * Filled by getKey on first use; it stays null until then.
   */
  private NdComTypeInfoDescriptor.Key key;
  private NdComTypeLibraryDescriptor typeLibraryDescriptor;
  private TypeInfo typeInfo;

  AbstractComTypeInfo(TypeInfo typeInfo) {
    super();
    this.typeInfo = typeInfo;
  }

  TypeInfo getTypeInfo() {
    return typeInfo;
  }

  NdComTypeInfoDescriptor getDescriptor(NdComTypeInfoDescriptorProvider provider) {
    return ComTypeLibHelper.getTypeDescriptor(provider, typeInfo);
  }

  /**
   * Not synchronized, so two threads may both compute the key, which is harmless only because
   * keyForTypeInfo has no side effects here. An unsupported entry makes this throw, and so also
   * hashCode and equals.
   */
  public NdComTypeInfoDescriptor.Key getKey() {
    if (key == null) {
      key = keyForTypeInfo(typeInfo);
    }
    return key;
  }

  /**
   * Created from the entry's parent library on first call and reused afterwards.
   */
  public NdComTypeLibraryDescriptor getLibraryDescriptor() {
    if (typeLibraryDescriptor == null) {
      typeLibraryDescriptor = TypeLibraryWrapper.createDescriptor(typeInfo.getParent());
    }
    return typeLibraryDescriptor;
  }

  public _Guid getGuid() {
    return ComTypeLibHelper.guidOf(typeInfo);
  }

  public String getLibraryName() {
    return getLibraryDescriptor().getName();
  }

  public String getName2() {
    return ComTypeLibHelper.qualifiedName(typeInfo);
  }

  public String getDocString() {
    return ComTypeLibHelper.getTypeHelpText(typeInfo);
  }

  public boolean isPublic() {
    return ComTypeLibHelper.isHiddenType(typeInfo);
  }

  @Override
  public int hashCode() {
    return getKey().hashCode();
  }

  /**
   * Delegates to the keys, which keeps it consistent with hashCode above.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof AbstractComTypeInfo && getKey().equals(((AbstractComTypeInfo) obj).getKey());
  }
}
