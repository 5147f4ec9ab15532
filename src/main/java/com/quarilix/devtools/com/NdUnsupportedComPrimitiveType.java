/*
 * Illegal-argument exception for an unsupported COM primitive type, with the four usual message
 * and cause constructors.
 */
package com.quarilix.devtools.com;

import com.quarilix.util.NdWrappedIllegalArgumentException;

public class NdUnsupportedComPrimitiveType extends NdWrappedIllegalArgumentException {
  public NdUnsupportedComPrimitiveType() {
    super();
  }

  public NdUnsupportedComPrimitiveType(String msg) {
    super(msg);
  }

  public NdUnsupportedComPrimitiveType(Throwable throwable) {
    super(throwable);
  }

  public NdUnsupportedComPrimitiveType(String msg, Throwable throwable) {
    super(msg, throwable);
  }
}
