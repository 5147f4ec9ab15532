/*
 * Illegal-argument exception for a COM automation type, with the four usual message and cause
 * constructors.
 */
package com.quarilix.devtools.com;

import com.quarilix.util.NdWrappedIllegalArgumentException;

public class NdIllegalComAutomationType extends NdWrappedIllegalArgumentException {
  public NdIllegalComAutomationType() {
    super();
  }

  public NdIllegalComAutomationType(String msg) {
    super(msg);
  }

  public NdIllegalComAutomationType(Throwable throwable) {
    super(throwable);
  }

  public NdIllegalComAutomationType(String msg, Throwable throwable) {
    super(msg, throwable);
  }
}
