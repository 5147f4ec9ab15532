package com.quarilix.objects.flow;

import java.util.Vector;

/**
 * A block whose flow continues in one of several branch flows.
 */
public interface BranchBlock {

   /** The branch flows, in order. */
   Vector getBranches();
}
