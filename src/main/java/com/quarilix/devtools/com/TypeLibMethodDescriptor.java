/*
 * Builds a method descriptor from type-library member info: name, help text, hidden bit, member
 * id, vararg state, return type and parameter arrays. The parameter arrays come back through
 * one-element holder arrays filled by static helpers, which other classes in the package can also
 * call. Dispatch interfaces take the return type from the member and pass every parameter; other
 * interfaces take it from the retval parameter and drop retval and flag 4 parameters.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.ParameterInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Parameters;
import com.quarilix.engines.rules.com.NdComInterfaceDescriptor;
import com.quarilix.engines.rules.com.NdComMethodDescriptor;
import com.quarilix.engines.rules.com.NdComPrimitiveTypeDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.objects.com.NdComTypeDescriptor;

class TypeLibMethodDescriptor extends NdComMethodDescriptor
  {
    /**
     * Joins the interface identifier, a dot and the member id, so an identifier X with member id 7
     * gives X.7; the interface descriptor must already be set.
     */
    private String getSignatureName()
      {
        StringBuffer _sb = new StringBuffer(
          getInterfaceDescriptor().getIdentifier().toString());
        _sb.append(".");
        _sb.append(Integer.toString(getMemberId()));
        return _sb.toString();
      }

    /**
     * Takes every parameter as input, counted by the list's own size.
     */
    static void fillParameters(Parameters _params,
      NdComTypeInfoDescriptorProvider _factory, NdComTypeDescriptor[][] _argTypes,
      String[][] _argNames, int[][] _argFlags)
      {
        fillInputParameters(_params, _params.getCount(), _factory, _argTypes,
          _argNames, _argFlags);
      }

    static void fillInputParameters(Parameters _params, short _paramCnt,
      NdComTypeInfoDescriptorProvider _factory, NdComTypeDescriptor[][] _argTypes,
      String[][] _argNames, int[][] _argFlags)
      {
        // Each holder's slot 0 is replaced with a fresh array of _paramCnt entries, and parameters
        // are read from item 1 up to _paramCnt.
        _argTypes[0] = new NdComTypeDescriptor[_paramCnt];
        _argNames[0] = new String[_paramCnt];
        _argFlags[0] = new int[_paramCnt];

        for(short _paramIdx=0; _paramIdx<_paramCnt; _paramIdx++)
          {
            ParameterInfo _param = _params.getItem((short)(_paramIdx+1));

            _argTypes[0][_paramIdx] =
              ComTypeLibHelper.getParameterDescriptor(_factory, _param);
            _argNames[0][_paramIdx] = _param.getName();

            // Flag value 1 marks an optional input; every other parameter gets 0.
            if ((_param.getFlags() & 0x10) == 16)
              {
                //optional parameter
                _argFlags[0][_paramIdx] = 1;
              }
            else
              {
                _argFlags[0][_paramIdx] = 0;
              }
          }
      }

    static void fillParametersWithReturn(Parameters _params,
      NdComTypeInfoDescriptorProvider _factory, NdComTypeDescriptor[][] _argTypes,
      String[][] _argNames, int[][] _argFlags, NdComTypeDescriptor[] _returnType)
      {
        fillParametersWithOut(_params, _params.getCount(), _factory, _argTypes,
          _argNames, _argFlags, _returnType);
      }

    static void fillParametersWithOut(Parameters _params, short _paramCnt,
      NdComTypeInfoDescriptorProvider _factory, NdComTypeDescriptor[][] _argTypes,
      String[][] _argNames, int[][] _argFlags, NdComTypeDescriptor[] _returnType)
      {
        // Void stays the return type unless a retval parameter is found; if several parameters
        // carry flag 8, the last one wins.
        _returnType[0] = NdComPrimitiveTypeDescriptor.TYPE_VOID;
        short _inParams=0;

        //the retval parameter (flag 8) gives the return type, the
        //flag 4 parameters are not passed
        for (short _i=0; _i<_paramCnt; _i++)
          {
            ParameterInfo _param=_params.getItem((short)(_i+1));
            int _paramFlags = _param.getFlags();
            if ((_paramFlags & 8) == 8)
              {
                _returnType[0] = ComTypeLibHelper.getParameterDescriptor(
                  _factory, _param);
              }
            else if ((_paramFlags & 4) != 4)
              {
                // A parameter with both bits 8 and 4 counts only as the return value, since flag 8
                // is tested first.
                _inParams++;
              }
          }

        //now really fill them in
        _argTypes[0] = new NdComTypeDescriptor[_inParams];
        _argNames[0] = new String[_inParams];
        _argFlags[0] = new int[_inParams];

        // _curParam advances only for kept parameters, so the arrays stay packed; for example,
        // three parameters with flags 0, 4 and 8 give one input at index 0 and take the third as
        // the return type.
        short _curParam=0;
        for(short _paramIdx=0; _paramIdx<_paramCnt; _paramIdx++)
          {
            ParameterInfo _param = _params.getItem((short)(_paramIdx+1));
            int _paramFlags = _param.getFlags();

            if (((_paramFlags & 8) == 8) ||
              ((_paramFlags & 4) == 4))
              {
                continue;
              }

            _argTypes[0][_curParam] = ComTypeLibHelper.getParameterDescriptor(
              _factory, _param);
            _argNames[0][_curParam] = _param.getName();

            if ((_paramFlags & 0x10) == 16)
              {
                //optional parameter
                _argFlags[0][_curParam] = 1;
              }
            else
              {
                _argFlags[0][_curParam] = 0;
              }

            _curParam++;
          }
      }

    /**
     * Applies the same skip rule as fillParametersWithOut, so its count matches the array length
     * that method builds for the full list.
     */
    static short countInputParameters(Parameters _params)
      {
        short _cnt=0;
        short _paramCnt = _params.getCount();
        for(short _paramIdx=0; _paramIdx<_paramCnt; _paramIdx++)
          {
            ParameterInfo _param = _params.getItem((short)(_paramIdx+1));
            int _paramFlags = _param.getFlags();
            if (((_paramFlags & 8) == 8) ||
              ((_paramFlags & 4) == 4))
              {
                continue;
              }
            _cnt++;
          }
        return _cnt;
      }

    public TypeLibMethodDescriptor(NdComTypeInfoDescriptorProvider _factory,
      NdComInterfaceDescriptor _interface,
      InterfaceInfo _interfaceInfo, MemberInfo _methodInfo)
      {
        setName(_methodInfo.getName());
        setDescription(ComTypeLibHelper.getMemberHelpText(_methodInfo));
        boolean _hidden = false;
        if ((_methodInfo.getAttributeMask() & 0x40) != 0)
          {
            _hidden = true;
          }
        setHidden(_hidden);
        setInterfaceDescriptor(_interface);
        setMemberId(_methodInfo.getMemberId());
        Parameters _params = _methodInfo.getParameters();
        // An optional count of -1 marks variable arguments.
        if (_params.getOptionalCount() == -1)
          {
            setVarArgs(true);
          }

        //first fill values to send to fillParameters
        NdComTypeDescriptor[][] _argTypes = new NdComTypeDescriptor[1][];
        // Each one-element array lets the static helpers hand back newly sized arrays in slot 0.
        String[][] _argNames = new String[1][];
        int[][] _argFlags = new int[1][];
        int _interfaceKind = _interfaceInfo.getTypeKind();

        try
          {
            //type kind 4 is a dispatch interface
            if (_interfaceKind == 4)
              {
                NdComTypeDescriptor _voidReturn = ComTypeLibHelper.getVarTypeDescriptor(
                  _factory, _methodInfo.getReturnType());
                setReturnType(_voidReturn);
                //the return type is declared on the member itself
                fillParameters(_params, _factory, _argTypes, _argNames, _argFlags);
              }
            else
              {
                //the return type comes from the retval parameter
                NdComTypeDescriptor[] _ret = new NdComTypeDescriptor[1];
                fillParametersWithReturn(_params, _factory, _argTypes, _argNames,
                  _argFlags, _ret);
                setReturnType(_ret[0]);
              }
          }
        catch (NdIllegalComAutomationType _e)
          {
            // Both branches can raise NdIllegalComAutomationType while mapping types; it is
            // rethrown with the method and interface names, keeping the first error as its cause.
            throw new NdIllegalComAutomationType(NdStrings.formatTwo(
              "ErrorMappingMethod", _methodInfo.getName(),
              _interfaceInfo.getName()), _e);
          }

        // These setters run only when mapping succeeded; setSignatureName runs last because it
        // reads the interface descriptor and member id set above.
        setParameterTypes(_argTypes[0]);
        setParameterNames(_argNames[0]);
        setParameterFlags(_argFlags[0]);
        setSignatureName(getSignatureName());
      }
  }
