package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.Constant;
import com.quarilix.objects.rules.EntityRef;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.QueryNode;

/**
 * An EqualityPair is a pair of expression targets taken from an equality expression
 * (or the negation of one) in a rule, or built from two attributes.  It can be resolved
 * to the NdQuerySlot it refers to.
 * 
 * EqualityPairs are not changed after construction and can therefore be used as keys in Maps.
 */
class EqualityPair {

    private ExpressionTarget left;
    private ExpressionTarget right;

	/**
	 * The negated equality expression this pair was derived from, if any.  Its second
	 * child is consulted for the entity reference of the pair.
	 */
	private Expression expression;

    private EqualityPair() {};
    
    /** 
     * Tries to create an equality pair from the passed expression.  Returns
     * null if an equality pair can't be built.
     */
    static EqualityPair fromExpression(Expression expression, QueryNode context) {
        EqualityPair result = null;
        switch (expression.getExpressionType()) {
            case 40:
                ExpressionTarget left = ExpressionTarget.fromExpression(expression.getChild(0), context);
                ExpressionTarget right = ExpressionTarget.fromExpression(expression.getChild(1), context);
                if (left != null && right != null) {
					result = new EqualityPair();

					result.left = left;

					result.right = right;
                }
                break;
            // negation of an equality expression
            case 10006:
                if (expression.getChild(0).getExpressionType() == 40) {
                    result = fromExpression(expression.getChild(0), context);
					if (result != null)	result.expression = expression;
                }
                break;
        }
        return result;
    }
    
    ExpressionTarget getLeft() { return left; }
    ExpressionTarget getRight() { return right; }

    static EqualityPair fromAttributes(Attribute l, Attribute r) {
		EqualityPair result = new EqualityPair();
		result.left = ExpressionTarget.fromObject(l);
		result.right = ExpressionTarget.fromObject(r);
		return result;
	}
    
    NdQuerySlot resolveSlot(RuleQueryRegistry items) throws QueryException {
		try {
			NdNamedItem left;
			// Targets of kinds 1, 3 and 4 resolve themselves. Any other kind is looked up by its
			// type, which must be an Attribute.
			if (this.left.getKind() == 1 || this.left.getKind() == 3 || this.left.getKind() == 4) {
				left = this.left.resolveItem(items);
			} else {
				left = items.toNamedItem((Attribute) this.left.getType());
			}
			// A right side that is not an NdProperty, or a left type that is not an Attribute,
			// gives null instead of throwing.
			NdProperty right = (NdProperty) this.right.resolveItem(items);
			return (left == null || right == null) ? null : new NdQuerySlot(left, right);
		} catch (ClassCastException ex) {
			return null;
		}
    }
    
    
    
    /**
     * The same Constant object always matches. Distinct constants match only when at least one
     * sits in a literal block and both print the same text. A right side that is not a Constant
     * gives false.
     */
    private static boolean sameConstant(EqualityPair l, EqualityPair r) {
		try {
			Constant left = (Constant) l.right.getObject();
			Constant right = (Constant) r.right.getObject();
			if (left == right) return true;
			BlockNode lb = left.getBlock();
			BlockNode rb = right.getBlock();
			return ((lb != null && lb.isLiteral()) || (rb != null && rb.isLiteral())) && left.getObject().toString().equals(right.getObject().toString());
		} catch (ClassCastException ex) {
			return false;
		} catch (InvalidSlotException ex) {
			return false;
		}
    }
    
    private EntityRef getEntityRef() {
		return expression != null 
			? ((QueryNode) expression.getChild(1)).getEntityRef()
			: null;
    }
    
    private static boolean sameEntity(EqualityPair l, EqualityPair r) {
		// References are compared by identity, so two pairs without a negated expression both give
		// null and count as the same entity.
		return l.getEntityRef() == r.getEntityRef();
    }
    
    
    static boolean matches(EqualityPair left, EqualityPair right) {
		return sameEntity(left, right) && sameConstant(left, right) && ExpressionTarget.overlaps(left.left, right.left);
    }
    
	public String toString() {
		return left + "." + right;
    }
    
    public int hashCode() {
		// Each hash is halved before adding so the sum cannot overflow. For example, 7/2 + 9/2 =
		// 7, then plus 1 with a negated expression or minus 1 without.
		return left.hashCode()/2 + right.hashCode()/2 + (expression != null ? 1 : -1);
    }
    
    public boolean equals(Object o) {
		if (!(o instanceof EqualityPair)) return false;
		return this.left.equals(((EqualityPair) o).left) && this.right.equals(((EqualityPair) o).right) && this.getEntityRef() == ((EqualityPair) o).getEntityRef();
    }
    
}
