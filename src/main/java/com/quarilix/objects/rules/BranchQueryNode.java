package com.quarilix.objects.rules;

/**
 * The query scope of a branch: targets found in the branch body are resolved against the branch.
 */
public class BranchQueryNode extends QueryNode {
   /** The expression type of a branch query. */
   public static final int BRANCH_QUERY = 10030;

   private final Expression branch;

   public BranchQueryNode(Expression branch) {
      super(BRANCH_QUERY);
      this.branch = branch;
      setSlot("subject", branch);
      setSlot("attribute", branch instanceof Attribute ? branch : null);
      setSlot("entity", branch instanceof EntityRef ? branch : null);
      setSlot("entityRef", branch instanceof EntityRef ? branch : null);
      setSlot("queryObject", branch);
   }

   public Expression getBranch() {
      return branch;
   }
}
