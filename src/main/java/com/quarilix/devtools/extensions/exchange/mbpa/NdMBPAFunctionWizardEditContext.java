/*
 * Assembles, for a wizard, the parts of a generated rule-language function that runs the selected
 * flow: its name, signature, return type, header comments and body statements. The inputIsArgument
 * and outputIsReturn flags decide two things: whether flow inputs become function parameters
 * (FunctionSignature) or objects built inside the body (getFunctionBody), and whether the output
 * is returned (getFunctionReturnType, getFunctionBody). The flags are read each time these getters
 * run, so they must be set first. The body is a list of small holder objects, each returning ""
 * from getExpressionValue. In order, they instantiate inputs and output, create an invoker and a
 * session, add arguments, invoke, read the result by key, terminate, and optionally return.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerActionComment;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCastExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerClassExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerConstantExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpressionStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerInstantiationStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerMethodInvocationExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerMethodInvocationStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerReturnStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerVariableAssignmentStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerVariableDeclarationStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerVariableExpression;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalParameterBase;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

import java.util.Date;
import java.util.Vector;

/**
 * Wizard state for generating a function that calls a flow; inherits flow selection, project data,
 * type lookup and the class provider from the superclass.
 */
public class NdMBPAFunctionWizardEditContext extends NdMBPAJavaObjectModelWizardEditContext {
   /**
    * Cached identifier used as the function name; filled lazily by getFunctionAlias and shared
    * with FunctionSignature.getName.
    */
   private String functionAlias;
   private NdExtendedExternalMethodSignature functionSignature;
   /**
    * When true, flow inputs are function parameters and getFunctionBody emits no statements; when
    * false, the body instantiates each input itself.
    */
   private boolean inputIsArgument = false;
   /**
    * When true, the output variable is returned and getFunctionReturnType reports its type instead
    * of void.
    */
   private boolean outputIsReturn = false;
   /**
    * Defaults to true; only stored and reported here through its getter and setter.
    */
   private boolean generateFunction = true;

   protected NdMBPAFunctionWizardEditContext(NdMBPAJavaObjectModelSource source) {
      super(source);
   }

   /**
    * The cast chooses the other constructor overload; without it, this(source) would resolve to
    * this same constructor and fail to compile as a recursive constructor call.
    */
   protected NdMBPAFunctionWizardEditContext(NdMBPAFunctionSource source) {
      this((NdMBPAJavaObjectModelSource) source);
   }

   /**
    * Only delegates to the superclass; the fields declared here, including the cached alias and
    * the three flags, keep their current values.
    */
   @Override
   protected void reset() {
      super.reset();
   }

   /**
    * Lazily derives the alias: the selected flow's name if a flow is selected, else the project
    * name, passed through getLegalSrlIdentifier. Once set, later flow changes do not alter it
    * unless setFunctionAlias is called.
    */
   protected String getFunctionAlias() {
      if (functionAlias == null) {
         String s = null;
         if (getSelectedFlow() != null) {
            s = getSelectedFlow().getName();
         } else {
            s = getProjectName();
         }
         // If both sources are null the field stays null, so the next call tries the derivation
         // again.
         if (s != null) {
            functionAlias = getLegalSrlIdentifier(s);
         }
      }
      return functionAlias;
   }

   /**
    * Overrides the derived alias; passing null makes the next getFunctionAlias call derive it
    * afresh.
    */
   protected void setFunctionAlias(String functionAlias) {
      this.functionAlias = functionAlias;
   }

   protected boolean inputIsArgument() {
      return inputIsArgument;
   }

   protected void setInputIsArgument(boolean inputIsArgument) {
      this.inputIsArgument = inputIsArgument;
   }

   protected boolean outputIsReturn() {
      return outputIsReturn;
   }

   protected void setOutputIsReturn(boolean outputIsReturn) {
      this.outputIsReturn = outputIsReturn;
   }

   protected boolean generateFunction() {
      return generateFunction;
   }

   protected void setGenerateFunction(boolean generateFunction) {
      this.generateFunction = generateFunction;
   }

   /**
    * Signature handed out for the generated function. Parameters are fixed when the object is
    * constructed, while the name is read from the wizard on every call.
    */
   private static class FunctionSignature implements NdExtendedExternalMethodSignature {
      private NdMBPAFunctionWizardEditContext wizardContext;
      private NdExternalParameter[] parameters;
      private String[] parameterComments;

      protected FunctionSignature(NdMBPAFunctionWizardEditContext wizardContext) throws Exception {
         this.wizardContext = wizardContext;

         // Inputs as arguments: one parameter per flow input arg, in the flow's order, each typed
         // through the wizard's descriptor lookup and all given the same looked-up comment text.
         if (getWizardContext().inputIsArgument()) {
            NdMBPAProcessArgInfo[] inputArgs = getWizardContext().getSelectedFlow().getInputArgs();
            this.parameters = new NdExternalParameter[inputArgs.length];
            this.parameterComments = new String[inputArgs.length];
            for (int i = 0; i < inputArgs.length; i++) {
               NdExternalTypeDescriptor externalTypeDescriptor = getWizardContext().getExternalTypeDescriptor(inputArgs[i]);
               this.parameters[i] = new NdExternalParameterBase(inputArgs[i].getName(), externalTypeDescriptor);
               this.parameterComments[i] = NdStrings.lookupString("InputArgComments");
            }
         } else {
            // Otherwise the function takes no parameters, since the body instantiates the inputs
            // itself.
            this.parameters = new NdExternalParameter[0];
            this.parameterComments = new String[0];
         }
      }

      protected NdMBPAFunctionWizardEditContext getWizardContext() {
         return this.wizardContext;
      }

      @Override
      public String getName() {
         // Not cached here, so a later setFunctionAlias on the wizard changes the name this
         // signature reports.
         return getWizardContext().getFunctionAlias();
      }

      @Override
      public NdExternalParameter[] getParameters() {
         return this.parameters;
      }

      /**
       * Builds a new array of names on each call from the stored parameters, keeping names and
       * parameters index-aligned.
       */
      @Override
      public String[] getParameterNames() {
         String[] ss = new String[this.parameters.length];
         for (int i = 0; i < ss.length; i++) {
            ss[i] = this.parameters[i].getName();
         }
         return ss;
      }

      /**
       * Same length and order as getParameters; element i describes parameter i.
       */
      public String[] getParameterComments() {
         return this.parameterComments;
      }
   }

   /**
    * Returns a new signature on each call, so it reflects inputIsArgument and the selected flow's
    * inputs as they stand at call time.
    */
   protected NdExtendedExternalMethodSignature getFunctionSignature() throws Exception {
      return new FunctionSignature(this);
   }

   /**
    * Loads the class by name and asks for its advisor primitive descriptor; any exception, such as
    * an unknown class name, yields false instead of propagating.
    */
   private boolean isAdvisorPrimitive(String className) {
      boolean result = false;
      try {
         Class clazz = Class.forName(className);
         if (NdAdvisorPrimitiveJavaTypeDescriptor.getAdvisorPrimitiveTypeDescriptor(clazz) != null) {
            result = true;
         }
      } catch (Exception e) {
      }
      return result;
   }

   /**
    * Thin wrapper over the superclass lookup by class name; exceptions from the lookup propagate
    * to callers such as getFunctionBody.
    */
   private NdExternalTypeDescriptor getTypeDescriptor(String className) throws Exception {
      return getExternalTypeDescriptor(className);
   }

   /**
    * Void unless outputIsReturn is set and the selected flow has an output arg; in that case, the
    * output arg's class name is resolved to a type descriptor.
    */
   protected NdExternalTypeDescriptor getFunctionReturnType() throws Exception {
      if (outputIsReturn()) {
         NdMBPAProcessArgInfo outputArg = getSelectedFlow().getOutputArg();
         if (outputArg != null) {
            return getTypeDescriptor(outputArg.getClassName());
         } else {
            return NdAdvisorPrimitiveJavaTypeDescriptor.DESC_VOID;
         }
      } else {
         return NdAdvisorPrimitiveJavaTypeDescriptor.DESC_VOID;
      }
   }

   /**
    * Wraps a type descriptor so it can be used where the exchanger expects a class expression, as
    * in declarations, instantiations and casts.
    */
   private static class TypeClassExpression implements NdRuleExchangerClassExpression {
      private NdExternalTypeDescriptor classDesc;

      protected TypeClassExpression(NdExternalTypeDescriptor classDesc) {
         this.classDesc = classDesc;
      }

      @Override
      public NdExternalTypeDescriptor getClassDesc() throws NdRuleExchangerException {
         return this.classDesc;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }
   }

   /**
    * Describes creating a named object of a given class. It has the same shape as
    * VariableDeclarationStatement; the consumer tells the two apart only by which interface is
    * implemented.
    */
   private static class InstantiationStatement implements NdRuleExchangerInstantiationStatement {
      private String entityName;
      private NdRuleExchangerClassExpression classExpression;

      protected InstantiationStatement(String entityName, TypeClassExpression classExpression) {
         this.entityName = entityName;
         this.classExpression = classExpression;
      }

      @Override
      public String getEntityName() throws NdRuleExchangerException {
         return this.entityName;
      }

      @Override
      public NdRuleExchangerClassExpression getClassExpression() throws NdRuleExchangerException {
         return this.classExpression;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }

      /**
       * No per-statement comments; comment lines go through ActionComment entries instead.
       */
      @Override
      public String[] getComments() {
         return new String[0];
      }
   }

   /**
    * Declares a named variable of a given class without instantiating it; used for the session and
    * for an output whose class the class provider knows.
    */
   private static class VariableDeclarationStatement implements NdRuleExchangerVariableDeclarationStatement {
      private String entityName;
      private NdRuleExchangerClassExpression classExpression;

      protected VariableDeclarationStatement(String entityName, TypeClassExpression classExpression) {
         this.entityName = entityName;
         this.classExpression = classExpression;
      }

      @Override
      public String getEntityName() throws NdRuleExchangerException {
         return this.entityName;
      }

      @Override
      public NdRuleExchangerClassExpression getClassExpression() throws NdRuleExchangerException {
         return this.classExpression;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }

      @Override
      public String[] getComments() {
         return new String[0];
      }
   }

   /**
    * Refers to a named object as the target of a method call; getFunctionBody uses it for the
    * invoker and the session.
    */
   private static class ObjectExpression implements NdRuleExchangerObjectExpression {
      private String entityName;

      protected ObjectExpression(String entityName) {
         this.entityName = entityName;
      }

      @Override
      public String getEntityName() throws NdRuleExchangerException {
         return this.entityName;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }
   }

   /**
    * Refers to a named variable as the target of an assignment, as for the session and output
    * variables.
    */
   private static class VariableExpression implements NdRuleExchangerVariableExpression {
      private String entityName;

      protected VariableExpression(String entityName) {
         this.entityName = entityName;
      }

      @Override
      public String getEntityName() throws NdRuleExchangerException {
         return this.entityName;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }
   }

   /**
    * A method call used as a value, such as the session creation or the result lookup; the
    * statement form below is used when the result is discarded.
    */
   private static class MethodInvocationExpression implements NdRuleExchangerMethodInvocationExpression {
      private NdRuleExchangerObjectExpression entity;
      private String methodName;
      private NdRuleExchangerExpression[] methodArguments;

      /**
       * The arguments array is stored as given, not copied.
       */
      protected MethodInvocationExpression(NdRuleExchangerObjectExpression entity, String methodName, NdRuleExchangerExpression[] methodArguments) {
         this.entity = entity;
         this.methodName = methodName;
         this.methodArguments = methodArguments;
      }

      @Override
      public NdRuleExchangerObjectExpression getEntity() throws NdRuleExchangerException {
         return this.entity;
      }

      @Override
      public String getMethodName() throws NdRuleExchangerException {
         return this.methodName;
      }

      @Override
      public NdRuleExchangerExpression[] getMethodArguments() throws NdRuleExchangerException {
         return this.methodArguments;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }
   }

   private static class MethodInvocationStatement implements NdRuleExchangerMethodInvocationStatement {
      private NdRuleExchangerObjectExpression entity;
      private String methodName;
      private NdRuleExchangerExpression[] methodArguments;

      protected MethodInvocationStatement(NdRuleExchangerObjectExpression entity, String methodName, NdRuleExchangerExpression[] methodArguments) {
         this.entity = entity;
         this.methodName = methodName;
         this.methodArguments = methodArguments;
      }

      @Override
      public NdRuleExchangerObjectExpression getEntity() throws NdRuleExchangerException {
         return this.entity;
      }

      @Override
      public String getMethodName() throws NdRuleExchangerException {
         return this.methodName;
      }

      @Override
      public NdRuleExchangerExpression[] getMethodArguments() throws NdRuleExchangerException {
         return this.methodArguments;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }

      @Override
      public String[] getComments() {
         return new String[0];
      }
   }

   /**
    * Holds source text emitted verbatim; callers add quotes themselves when a string literal is
    * wanted.
    */
   private static class ConstantExpression implements NdRuleExchangerConstantExpression {
      private String constantValue;

      protected ConstantExpression(String constantValue) {
         this.constantValue = constantValue;
      }

      @Override
      public Object getConstantValue() throws NdRuleExchangerException {
         return this.constantValue;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }
   }

   /**
    * Assigns an expression to a variable, as when the output variable receives the cast result
    * lookup.
    */
   private static class VariableAssignmentStatement implements NdRuleExchangerVariableAssignmentStatement {
      private NdRuleExchangerVariableExpression variable;
      private NdRuleExchangerExpression assignmentValue;

      protected VariableAssignmentStatement(NdRuleExchangerVariableExpression variable,
                                            NdRuleExchangerExpression assignmentValue) {
         this.variable = variable;
         this.assignmentValue = assignmentValue;
      }

      @Override
      public NdRuleExchangerVariableExpression getVariable() throws NdRuleExchangerException {
         return this.variable;
      }

      @Override
      public NdRuleExchangerExpression getAssignmentValueExpression() throws NdRuleExchangerException {
         return this.assignmentValue;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }

      @Override
      public String[] getComments() {
         return new String[0];
      }
   }

   /**
    * Returns an expression; built only when outputIsReturn is set.
    */
   private static class ReturnStatement implements NdRuleExchangerReturnStatement {
      private NdRuleExchangerExpression returnValue;

      protected ReturnStatement(NdRuleExchangerExpression returnValue) {
         this.returnValue = returnValue;
      }

      @Override
      public NdRuleExchangerExpression getReturnValueExpression() throws NdRuleExchangerException {
         return this.returnValue;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }

      @Override
      public String[] getComments() {
         return new String[0];
      }
   }

   /**
    * Casts an expression to a class; used so the untyped result lookup is assigned with the output
    * arg's type.
    */
   private static class CastExpression implements NdRuleExchangerCastExpression {
      private NdRuleExchangerExpression entity;
      private NdRuleExchangerClassExpression classExpression;

      protected CastExpression(NdRuleExchangerExpression entity, TypeClassExpression classExpression) {
         this.entity = entity;
         this.classExpression = classExpression;
      }

      @Override
      public NdRuleExchangerExpression getEntity() throws NdRuleExchangerException {
         return this.entity;
      }

      @Override
      public NdRuleExchangerClassExpression getClassExpression() throws NdRuleExchangerException {
         return this.classExpression;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }
   }

   private static class ExpressionStatement implements NdRuleExchangerExpressionStatement {
      private NdRuleExchangerExpression expression;

      protected ExpressionStatement(NdRuleExchangerExpression expression) {
         this.expression = expression;
      }

      @Override
      public NdRuleExchangerExpression getExpression() throws NdRuleExchangerException {
         return this.expression;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }

      @Override
      public String[] getComments() {
         return new String[0];
      }
   }

   /**
    * A statement that contributes only a comment line; getFunctionBody also uses one holding a
    * single space as a blank separator.
    */
   private static class ActionComment implements NdRuleExchangerActionComment {
      private String[] comments;

      protected ActionComment(String comment) {
         this.comments = new String[1];
         this.comments[0] = comment;
      }

      @Override
      public String getExpressionValue() throws NdRuleExchangerException {
         return "";
      }

      @Override
      public String[] getComments() {
         return this.comments;
      }
   }

   /**
    * True when the class provider resolves the name to an external class; used to pick between
    * declaring and instantiating the output.
    */
   private boolean hasExternalClass(String className) throws Exception {
      return getClassProvider().findExternalClass(className) != null;
   }

   private String buildComment(String tag, String text) {
      String comment = "//";
      if (tag != null) {
         comment += " @" + tag;
      }
      if (text != null) {
         comment += " " + text;
      }
      return comment;
   }

   /**
    * Builds the body as an ordered statement array. Every piece is created up front, but pieces
    * are added only when inputIsArgument is false, so in that case the result is empty. Assumes a
    * selected flow and a non-null output arg.
    */
   protected NdRuleExchangerStatement[] getFunctionBody() throws Exception {
      NdMBPAProcessInfo selectedFlow = getSelectedFlow();
      NdMBPAProcessArgInfo[] inputArgs = selectedFlow.getInputArgs();
      NdMBPAProcessArgInfo outputArg = selectedFlow.getOutputArg();

      // process input arguments (if needed)
      InstantiationStatement[] inputDeclarations = new InstantiationStatement[0];
      ObjectExpression[] inputObjects = new ObjectExpression[0];
      // Input objects are built only when inputs are not parameters; otherwise both arrays stay
      // empty, which also leaves addArgCalls empty below.
      if (!inputIsArgument()) {
         inputDeclarations = new InstantiationStatement[inputArgs.length];
         inputObjects = new ObjectExpression[inputArgs.length];
         for (int i = 0; i < inputArgs.length; i++) {
            TypeClassExpression inputType = new TypeClassExpression(getTypeDescriptor(inputArgs[i].getClassName()));
            inputDeclarations[i] = new InstantiationStatement(inputArgs[i].getName(), inputType);
            inputObjects[i] = new ObjectExpression(inputArgs[i].getName());
         }
      }

      // process output argument. Is it an external class or not?
      InstantiationStatement outputInstantiationStatement = null;
      VariableDeclarationStatement outputDeclarationStatement = null;
      TypeClassExpression outputType;
      Object outputDeclaration;
      // Both branches resolve the same output type; they differ only in whether the output is
      // declared as a variable or instantiated. outputDeclaration is typed Object so it can hold
      // either.
      if (hasExternalClass(outputArg.getClassName())) {
         outputType = new TypeClassExpression(getTypeDescriptor(outputArg.getClassName()));
         outputDeclaration = outputDeclarationStatement = new VariableDeclarationStatement(outputArg.getName(), outputType);
      } else {
         outputType = new TypeClassExpression(getTypeDescriptor(outputArg.getClassName()));
         outputDeclaration = outputInstantiationStatement = new InstantiationStatement(outputArg.getName(), outputType);
      }
      ObjectExpression invoker = new ObjectExpression(NdSrlGenStrings.lookupString("mbpa", "InvokerObjectName"));
      // Invoker and session types are resolved through configured class names to their
      // implementation classes; a name the provider does not know would fail here with a null
      // dereference.
      TypeClassExpression invokerType = new TypeClassExpression(getClassProvider().findExternalClass(NdSrlGenStrings.lookupString("mbpa", "ModelInvokerClass")).getImplementationClass());
      InstantiationStatement invokerDeclaration = new InstantiationStatement(NdSrlGenStrings.lookupString("mbpa", "InvokerObjectName"), invokerType);
      NdRuleExchangerExpression[] createArgs = new NdRuleExchangerExpression[4];
      // Initialization arguments, emitted as text: the rule agent call, the quoted project jar
      // file name, the quoted flow name, and a literal null.
      createArgs[0] = new ConstantExpression("ruleAgent()");
      createArgs[1] = new ConstantExpression("\"" + getProjectJarFileName() + "\"");
      createArgs[2] = new ConstantExpression("\"" + selectedFlow.getName() + "\"");
      createArgs[3] = new ConstantExpression("null");
      MethodInvocationStatement initCall = new MethodInvocationStatement(invoker, NdSrlGenStrings.lookupString("mbpa", "InvokerInitializationMethodName"), createArgs);
      NdRuleExchangerExpression[] noArgs = new NdRuleExchangerExpression[0];
      MethodInvocationExpression createSessionCall = new MethodInvocationExpression(invoker, NdSrlGenStrings.lookupString("mbpa", "InvokerCreateSessionMethodName"), noArgs);
      TypeClassExpression sessionType = new TypeClassExpression(getClassProvider().findExternalClass(NdSrlGenStrings.lookupString("mbpa", "ModelInvokerSessionClass")).getImplementationClass());
      VariableDeclarationStatement sessionDeclaration = new VariableDeclarationStatement(NdSrlGenStrings.lookupString("mbpa", "InvokerSessionVariableName"), sessionType);
      ObjectExpression session = new ObjectExpression(NdSrlGenStrings.lookupString("mbpa", "InvokerSessionVariableName"));
      VariableExpression sessionRef = new VariableExpression(NdSrlGenStrings.lookupString("mbpa", "InvokerSessionVariableName"));
      // The session variable is declared separately and then assigned from the create-session
      // call, matching the order in which they are added below.
      VariableAssignmentStatement sessionAssignment = new VariableAssignmentStatement(sessionRef, createSessionCall);
      // One add-argument call per input object, each passing the input's quoted key name and the
      // input's name formatted through the configured cast pattern.
      MethodInvocationStatement[] addArgCalls = new MethodInvocationStatement[inputObjects.length];
      for (int i = 0; i < inputObjects.length; i++) {
         NdRuleExchangerExpression[] addArgs = new NdRuleExchangerExpression[2];
         addArgs[0] = new ConstantExpression("\"" + inputArgs[i].getKeyName() + "\"");
         addArgs[1] = new ConstantExpression(NdSrlGenStrings.formatWithArg("mbpa", "ObjectCast", inputObjects[i].getEntityName()));
         addArgCalls[i] = new MethodInvocationStatement(session, NdSrlGenStrings.lookupString("mbpa", "InvokerSessionAddArgumentMethodName"), addArgs);
      }
      NdRuleExchangerExpression[] invokeArgs = new NdRuleExchangerExpression[0];
      MethodInvocationStatement invokeCall = new MethodInvocationStatement(session, NdSrlGenStrings.lookupString("mbpa", "InvokerSessionInvokeMethodName"), invokeArgs);
      NdRuleExchangerExpression[] getResultArgs = new NdRuleExchangerExpression[1];
      // The result is fetched by the output arg's quoted key name and cast to the output type
      // before being assigned to the output variable.
      getResultArgs[0] = new ConstantExpression("\"" + outputArg.getKeyName() + "\"");
      MethodInvocationExpression getResultCall = new MethodInvocationExpression(session, NdSrlGenStrings.lookupString("mbpa", "InvokerSessionGetResultMethodName"), getResultArgs);
      CastExpression castResult = new CastExpression(getResultCall, outputType);
      VariableExpression outputRef = new VariableExpression(outputArg.getName());
      VariableAssignmentStatement outputAssignment = new VariableAssignmentStatement(outputRef, castResult);
      NdRuleExchangerExpression[] terminateSessionArgs = new NdRuleExchangerExpression[1];
      // The session object itself is the one argument to terminate-session on the invoker, so the
      // session is ended before the invoker itself is terminated.
      terminateSessionArgs[0] = session;
      MethodInvocationStatement terminateSessionCall = new MethodInvocationStatement(invoker, NdSrlGenStrings.lookupString("mbpa", "InvokerTerminateSessionMethodName"), terminateSessionArgs);
      NdRuleExchangerExpression[] terminateArgs = new NdRuleExchangerExpression[0];
      MethodInvocationStatement terminateCall = new MethodInvocationStatement(invoker, NdSrlGenStrings.lookupString("mbpa", "InvokerTerminateMethodName"), terminateArgs);
      // Stays null unless outputIsReturn is set, and is added only in the returning branch below.
      ReturnStatement returnStatement = null;
      if (outputIsReturn()) {
         returnStatement = new ReturnStatement(outputRef);
      }
      
      String projectName = getProjectName();
      NdRuleExchangerStatement[] statements = new NdRuleExchangerStatement[0];
      Vector vector = new Vector();
      // A single space, so the blank separator comment is not empty.
      String blankLine = " ";
      // a body is only built when the inputs are not passed as function arguments
      if (!inputIsArgument()) {
         if (! outputIsReturn()) {
            // The argument-creation comment is emitted only when there is at least one input to
            // declare.
            if (inputArgs.length > 0) {
               vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("CreateArgumentsComment", projectName))));
            }
            for (int i = 0; i < inputArgs.length; i++) {
               vector.addElement(inputDeclarations[i]);
            }
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("CreateOutputVariableDeclarationComment", projectName))));
            vector.addElement(outputDeclaration);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("CreateInvokerAndSessionComment", projectName))));
            vector.addElement(invokerDeclaration);
            vector.addElement(initCall);
            vector.addElement(sessionDeclaration);
            vector.addElement(sessionAssignment);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.lookupString("InsertArgumentsInitCodeComment"))));
            vector.addElement(new ActionComment(buildComment(null, NdSrlGenStrings.lookupString("mbpa", "EllipsesComment"))));
            // addArgCalls has inputArgs.length entries here because this branch runs only when
            // inputIsArgument is false.
            for (int i = 0; i < inputArgs.length; i++) {
               vector.addElement(addArgCalls[i]);
            }
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("InvokeProjectComment", projectName))));
            vector.addElement(invokeCall);
            vector.addElement(outputAssignment);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("TerminateSessionComment", projectName))));
            vector.addElement(terminateSessionCall);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("TerminateComment", projectName))));
            vector.addElement(terminateCall);
            vector.addElement(new ActionComment(blankLine));
            // Non-returning tail: a placeholder comment pair for output processing instead of a
            // return statement.
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("InsertOutputRecordProcessingCodeComment", projectName))));
            vector.addElement(new ActionComment(buildComment(null, NdSrlGenStrings.lookupString("mbpa", "EllipsesComment"))));
         } else {
            if (inputArgs.length > 0) {
               vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("CreateArgumentsComment", projectName))));
            }
            for (int i = 0; i < inputArgs.length; i++) {
               vector.addElement(inputDeclarations[i]);
            }
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("CreateOutputVariableDeclarationComment", projectName))));
            vector.addElement(outputDeclaration);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("CreateInvokerAndSessionComment", projectName))));
            vector.addElement(invokerDeclaration);
            vector.addElement(initCall);
            vector.addElement(sessionDeclaration);
            vector.addElement(sessionAssignment);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.lookupString("InsertArgumentsInitCodeComment"))));
            vector.addElement(new ActionComment(buildComment(null, NdSrlGenStrings.lookupString("mbpa", "EllipsesComment"))));
            for (int i = 0; i < inputArgs.length; i++) {
               vector.addElement(addArgCalls[i]);
            }
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("InvokeProjectComment", projectName))));
            vector.addElement(invokeCall);
            vector.addElement(outputAssignment);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("TerminateSessionComment", projectName))));
            vector.addElement(terminateSessionCall);
            vector.addElement(new ActionComment(blankLine));
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("TerminateComment", projectName))));
            vector.addElement(terminateCall);
            vector.addElement(new ActionComment(blankLine));
            // Returning tail: a comment and then the return of the output variable, which makes
            // getFunctionReturnType's non-void type match.
            vector.addElement(new ActionComment(buildComment(null, NdStrings.formatWithArg("ReturnOutputComment", projectName))));
            vector.addElement(returnStatement);
         }
      }
      // The raw Vector is copied into a typed array, so every element added above must be storable
      // as an NdRuleExchangerStatement.
      statements = new NdRuleExchangerStatement[vector.size()];
      vector.copyInto(statements);
      return statements;
   }

   protected String[] getComments() {
      Vector vector = new Vector();
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "ProjectNameCommentTag"), NdStrings.formatWithArg("ProjectNameComment", getProjectName())));
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "ProductNameCommentTag"), NdStrings.formatWithArg("ProductNameComment", getProductName())));
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "CreatedOnCommentTag"), NdStrings.formatWithArg("CreatedOnComment", getCreatedOn())));
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "CreatedByCommentTag"), NdStrings.formatWithArg("CreatedByComment", getCreatedBy())));
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "DefaultPackageNameCommentTag"), NdStrings.formatWithArg("DefaultPackageNameComment", getDefaultPackageName())));
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "DeployedFromOSCommentTag"), NdStrings.formatWithArg("DeployedFromOSComment", getDeployedFromOS())));
      // The generation date is taken at call time, so repeated calls give different text.
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "GenerationDateCommentTag"), NdStrings.formatWithArg("GenerationDateComment", new Date())));
      vector.addElement(buildComment(NdSrlGenStrings.lookupString("mbpa", "DisplayIconNameCommentTag"), NdStrings.formatWithArg("DisplayIconNameComment", NdSrlGenStrings.lookupString("mbpa", "ModelDeploymentIcon"))));

      String[] ss = new String[vector.size()];
      vector.copyInto(ss);
      return ss;
   }
}
