/*
 * Finds the rules in a selected rule's rule set whose expressions refer to that rule. execute
 * resolves the rule and its rule set to handles through the registry and sends this visitor over
 * the rule-set handle. visitModuleDef passes each rule on, visitAssignmentNode records it as
 * currentRule and walks its expression, and each query node hands its attribute to addIfInherited,
 * which adds currentRule when that attribute equals the selected rule. Most visit methods are
 * empty, so descent happens only through Expression, QueryNode, AccessNode, CompoundNode and
 * SequenceExpression children. Slot and runtime failures become QueryException.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.objects.rules.AttributeNode;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.Annotation;
import com.quarilix.objects.rules.BlockEntity;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.CompoundNode;
import com.quarilix.objects.rules.Constant;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.CallNode;
import com.quarilix.objects.rules.Directive;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.LiteralNode;
import com.quarilix.objects.rules.CaseNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.CollectingVisitor;
import com.quarilix.objects.rules.SwitchBlock;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.Conditional;

import java.util.Vector;

public class PremiseInheritedQuery extends AbstractQueryStep implements CollectingVisitor, ExpressionVisitor {
   private static final String premiseInheritedLabel;
   private Attribute ruleSetItem;
   private Attribute ruleItem;
   /**
    * Set by visitAssignmentNode before its expression is walked, so references found below are
    * credited to that rule.
    */
   private Attribute currentRule;
   private boolean inherited;
   /**
    * Rebuilt on every execute, while ruleItem and ruleSetItem are reassigned only when the item is
    * an NdRule.
    */
   private Vector results;

   public PremiseInheritedQuery(RuleQueryRegistry services) {
      super(services);
   }

   public QueryExecution execute(QueryRequest request) throws QueryException {
      try {
         Object item = request.getItem();
         this.inherited = request.getContext().getName().equals(QueryCategories.detailedCategoryName);
         this.results = new Vector();
         // Any other item, or a rule whose set has no handle, produces a result with no entries.
         if(item instanceof NdRule) {
            this.ruleItem = this.getServices().toRuleHandle((NdRule)item);
            NdRuleSet ruleSet = ((NdRule)item).getRuleSet();
            this.ruleSetItem = this.getServices().toRuleHandle(ruleSet);
            if(this.ruleSetItem != null) {
               this.ruleSetItem.accept(this);
            }
         }

         return this.getServices().createExecution(request.getContext(), QueryCategories.premiseInheritedByCategory, this.results, true, premiseInheritedLabel, item);
      } catch (InvalidSlotException e) {
         throw new QueryException(e);
      } catch (RuntimeException e) {
         throw new QueryException(e);
      }
   }

   public void visitBlockEntity(BlockEntity entity) throws InvalidSlotException {
   }

   public void visitAnnotation(Annotation annotation) throws InvalidSlotException {
   }

   /**
    * Lets a rule without an expression be visited without failure.
    */
   private void acceptIfPresent(Expression expression) throws InvalidSlotException {
      if(expression != null) {
         expression.accept(this);
      }

   }

   /**
    * currentRule is not reset afterwards, so it keeps the last rule visited.
    */
   public void visitAssignmentNode(AssignmentNode rule) throws InvalidSlotException {
      this.currentRule = rule;
      this.acceptIfPresent(rule.getExpression());
   }

   public void visitModuleDef(ModuleDef module) throws InvalidSlotException {
      AssignmentNode[] rules = module.getRules();

      for(int i = 0; i < rules.length; ++i) {
         rules[i].accept(this);
      }

   }

   public void visitFunctionNode(FunctionNode node) throws InvalidSlotException {
   }

   public void visitAttributeNode(AttributeNode node) throws InvalidSlotException {
   }

   public void visitDirective(Directive node) throws InvalidSlotException {
   }

   public void visitAssignment(Assignment node) throws InvalidSlotException {
   }

   public void visitBlockNode(BlockNode node) throws InvalidSlotException {
   }

   public void visitConstant(Constant node) throws InvalidSlotException {
   }

   public void visitLiteral(LiteralNode node) throws InvalidSlotException {
   }

   public void visitConditional(Conditional node) throws InvalidSlotException {
   }

   public void visitCall(CallNode node) throws InvalidSlotException {
   }

   public void visitSwitchBlock(SwitchBlock node) throws InvalidSlotException {
   }

   public void visitCase(CaseNode node) throws InvalidSlotException {
   }

   /**
    * Null children are skipped, and the rest are visited in array order.
    */
   private void acceptAll(Expression[] expressions) throws InvalidSlotException {
      int length = expressions.length;

      for(int i = 0; i < length; ++i) {
         if(expressions[i] != null) {
            expressions[i].accept(this);
         }
      }

   }

   public void visitExpression(Expression expression) throws InvalidSlotException {
      this.acceptAll(expression.getChildren());
   }

   /**
    * The reference is checked before the children, which may hold further query nodes.
    */
   public void visitQueryNode(QueryNode node) throws InvalidSlotException {
      this.addIfInherited(node.getAttribute());
      this.acceptAll(node.getChildren());
   }

   public void visitAccessNode(AccessNode node) throws InvalidSlotException {
      this.acceptAll(node.getChildren());
   }

   public void visitCompoundNode(CompoundNode node) throws InvalidSlotException {
      this.acceptAll(node.getChildren());
   }

   public void visitSequenceExpression(SequenceExpression node) throws InvalidSlotException {
      this.acceptAll(node.getChildren());
   }

   /**
    * Only AssignmentNode references count. For example, with R1 selected and rule R2 referring to
    * R1 twice, R2 is added on the first match and the contains check skips the second.
    */
   private void addIfInherited(Object referenced) {
      if(referenced != null) {
         if(referenced instanceof AssignmentNode) {
            if(!this.results.contains(this.currentRule)) {
               if(!referenced.equals(this.ruleItem)) {
                  return;
               }

               this.results.addElement(this.currentRule);
            }
         }

      }
   }

   static {
      premiseInheritedLabel = NdStrings.getString("R_PremiseInherited");
   }
}
