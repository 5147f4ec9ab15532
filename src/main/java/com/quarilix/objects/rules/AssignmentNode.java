package com.quarilix.objects.rules;

/**
 * A rule: a condition and the assignment it makes, with the other parts that rule kinds use.
 * Its five main parts are read under several names: condition (first, primary, cond), fallback
 * (second, secondary), precondition (third, partOne), target (fourth, partTwo) and source (fifth,
 * partThree).
 */
public class AssignmentNode extends Attribute {

   public AssignmentNode(int expressionType) {
      super(expressionType);
   }

   public Expression getTarget() {
      return (Expression) slot("target");
   }

   public Expression getValue() {
      return (Expression) slot("value");
   }

   public Expression getCondition() {
      return (Expression) slot("condition");
   }

   public Expression getExpression() {
      return (Expression) slot("expression");
   }

   public Expression getIndex() {
      return (Expression) slot("index");
   }

   public Expression getSource() {
      return (Expression) slot("source");
   }

   public Expression getPrecondition() {
      return (Expression) slot("precondition");
   }

   public Expression getFallback() {
      return (Expression) slot("fallback");
   }

   public Expression getPattern() {
      return (Expression) slot("pattern");
   }

   public Expression getBody() {
      return (Expression) slot("body");
   }

   public Expression getAlternate() {
      return (Expression) slot("alternate");
   }

   public Expression getKey() {
      return (Expression) slot("key");
   }

   public Expression getInit() {
      return (Expression) slot("init");
   }

   public Expression getUpdate() {
      return (Expression) slot("update");
   }

   public Expression getCond() {
      return (Expression) slot("condition");
   }

   public Expression getFirst() {
      return (Expression) slot("condition");
   }

   public Expression getSecond() {
      return (Expression) slot("fallback");
   }

   public Expression getThird() {
      return (Expression) slot("precondition");
   }

   public Expression getFourth() {
      return (Expression) slot("target");
   }

   public Expression getFifth() {
      return (Expression) slot("source");
   }

   public Expression getPrimary() {
      return (Expression) slot("condition");
   }

   public Expression getSecondary() {
      return (Expression) slot("fallback");
   }

   public Expression getPartOne() {
      return (Expression) slot("precondition");
   }

   public Expression getPartTwo() {
      return (Expression) slot("target");
   }

   public Expression getPartThree() {
      return (Expression) slot("source");
   }

   /** The module (ruleset) the rule belongs to. */
   public ModuleDef getModule() {
      return (ModuleDef) slot("module");
   }
}
