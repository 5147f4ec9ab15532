// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

public class NdRMAProjectErrorListener {
}
