/*
 * Builds a module descriptor from a type-library module's type info, copying its name, help text,
 * hidden state and attributes. It links the descriptor of the owning type library, creating and
 * registering one if the provider has none, then gathers the module's variable members as constant
 * descriptors. Flag bits 0x2000 and 0x4000 mark it primary and secondary, both in the Key and in
 * the descriptor, and the finished descriptor registers itself with the provider.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.ConstantInfo;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Members;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeLibInfo;
import com.quarilix.engines.rules.com.NdComModuleConstantDescriptor;
import com.quarilix.engines.rules.com.NdComModuleDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.ms.com.Variant;
import com.ms.com._Guid;

import java.util.Vector;

class ComConstantModuleDescriptor extends NdComModuleDescriptor
  {
    /**
     * Lookup key built from the module GUID, its type library GUID and its qualified name, plus
     * the two flag bits.
     */
    public static class Key extends NdComModuleDescriptor.Key
      {
        Key(ConstantInfo _constant, int _flags)
          {
            super(new _Guid(_constant.getGUID()),
              new _Guid(_constant.getParent().getGUID()),
              ComTypeLibHelper.qualifiedName((TypeInfo)_constant),
              ((_flags & 0x2000) == 0x2000),
              ((_flags & 0x4000) == 0x4000));
          }

        /**
         * Public form that never sets the primary or secondary flag, the same as passing flags 0.
         */
        public Key(ConstantInfo _constant)
          {
            super(new _Guid(_constant.getGUID()),
              new _Guid(_constant.getParent().getGUID()),
              ComTypeLibHelper.qualifiedName((TypeInfo)_constant),
              false, false);
          }
      }

    public ComConstantModuleDescriptor(NdComTypeInfoDescriptorProvider _factory,
      ConstantInfo _constant)
      {
        this(_factory, _constant, 0);
      }

    ComConstantModuleDescriptor(NdComTypeInfoDescriptorProvider _factory,
      ConstantInfo _constant, int _flags)
      {
        //type kind 2 is a module
        if (_constant.getTypeKind() != 2)
          {
            throw new IllegalArgumentException(NdStrings.format("ErrorNotModule",
              ComTypeLibHelper.qualifiedName((TypeInfo)_constant)));
          }
        setName(ComTypeLibHelper.qualifiedName((TypeInfo)_constant));
        setDescription(ComTypeLibHelper.getTypeHelpText((TypeInfo)_constant));
        setHidden(ComTypeLibHelper.isHiddenType((TypeInfo)_constant));
        setTypeAttributes(ComTypeLibHelper.getTypeAttributes((TypeInfo)_constant));
        TypeLibInfo _typeLib = _constant.getParent();
        // Looking up first keeps one descriptor per type library in the provider; a miss creates
        // and registers a new one for later modules to reuse.
        NdComTypeLibraryDescriptor _typeLibDesc = _factory.lookupTypeLibrary(
          new TypeLibraryWrapper.Key(_typeLib));
        if (_typeLibDesc == null)
          {
            _typeLibDesc = TypeLibraryWrapper.createDescriptor(_typeLib);
            _factory.registerTypeLibrary(_typeLibDesc);
          }
        setTypeLibrary(_typeLibDesc);
        if ((_flags & 0x2000) == 0x2000)
          {
            setPrimaryFlag(true);
          }
        if ((_flags & 0x4000) == 0x4000)
          {
            setSecondaryFlag(true);
          }
        Members _constants = _constant.getMembers();
        short _cnt = _constants.getCount();
        short _varId=0;
        Vector _members = new Vector();
        for(short _i=0; _i<_cnt; _i++)
          {
            // Members are indexed from 1, so loop position i reads item i+1.
            MemberInfo _constantMember = _constants.getItem((short)(_i+1));
            if (_constantMember.getDescKind() != 2)
              {
                //only variable descriptions carry constant values
                continue;
              }
            Variant _constantVal = _constantMember.getValue();
            // _varId counts only the kept members and so sizes the array below; for example, 5
            // members of which 3 are variables give an array of 3.
            _varId++;
            NdComModuleConstantDescriptor _member = new NdComModuleConstantDescriptor(this,
              _constantMember.getName(), _constantVal);
            _members.addElement(_member);
          }
        NdComModuleConstantDescriptor[] _root = new NdComModuleConstantDescriptor[_varId];
        for(short _i=0; _i<_varId; _i++)
          {
            _root[_i]=(NdComModuleConstantDescriptor)_members.elementAt(_i);
          }
        setConstants(_root);
        // Registration comes last, so the provider receives a fully filled descriptor.
        _factory.registerModule(this);
      }
  }
