/*
 * Exception the print factory throws when a printer implementation cannot be loaded or created.
 * Each constructor passes its message and cause straight to the matching NdWrappedException
 * constructor.
 */
package com.quarilix.devtools.metaphor.print;

import com.quarilix.util.NdWrappedException;

public class NdMetaphorPrintSupportImplementationNotFoundException extends NdWrappedException {
	public NdMetaphorPrintSupportImplementationNotFoundException() {
		super();
	}
	public NdMetaphorPrintSupportImplementationNotFoundException(Throwable wrappedException) {
		super(wrappedException);
	}
	public NdMetaphorPrintSupportImplementationNotFoundException(String msg) {
		super(msg);
	}
	public NdMetaphorPrintSupportImplementationNotFoundException(String msg, Throwable wrappedException) {
		super(msg, wrappedException);
	}
}
