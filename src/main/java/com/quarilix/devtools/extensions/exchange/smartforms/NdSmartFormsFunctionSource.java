/*
 * Describes exactly one generated function to the rule exchanger. That function has a void return
 * type, no parameters, no local variables or objects, and a fixed body of fourteen statements. Its
 * name starts as a smartforms string and is replaced by setActualFunctionalName. Each index-taking
 * method asserts index 0, except getFunctionalExecutionMode. The per-local accessors also assert
 * false, because both local counts are zero. The nested classes are small holders that adapt plain
 * strings to the exchanger's signature, expression, comment and statement interfaces.
 */
package com.quarilix.devtools.extensions.exchange.smartforms;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerActionComment;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpressionStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSourceEditInfo;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdBaseObject;

public class NdSmartFormsFunctionSource extends NdSmartFormsBaseSource
    implements NdRuleExchangerFunctionSource, NdRuleExchangerFunctionalSourceEditInfo
{
	/**
	 * Signature of a zero-argument method: only the name varies, and the parameter, name and
	 * comment arrays are always empty.
	 */
	private static class FunctionalSignature implements NdExtendedExternalMethodSignature
	{


		protected FunctionalSignature(
			String s)
		{
			name = s;
			parameters = new NdExternalParameter[0];
			parameterComments = new String[0];
			parameterNames = new String[0];
		}

		public String getName()
		{
			return name;
		}

		public NdExternalParameter[] getParameters()
		{
			return parameters;
		}

		public String[] getParameterNames()
		{
			return parameterNames;
		}

		public String[] getParameterComments()
		{
			return parameterComments;
		}

		private String name;
		private NdExternalParameter parameters[];
		private String parameterNames[];
		private String parameterComments[];
	}

	/**
	 * Expression whose value is the stored string, returned unchanged.
	 */
	private static class StringExpression
		implements NdRuleExchangerExpression
	{

		protected StringExpression(
			String s)
		{
			value = s;
		}

		public String getExpressionValue()
			throws NdRuleExchangerException
		{
			return value;
		}

		private String value;
	}

	/**
	 * Single-line comment whose expression value is empty. The body uses it with " " as a blank
	 * separator between statement groups.
	 */
	private static class ActionComment
		implements NdRuleExchangerActionComment
	{

		protected ActionComment(
			String s)
		{
			comments = new String[1];
			comments[0] = s;
		}

		public String getExpressionValue()
			throws NdRuleExchangerException
		{
			return "";
		}

		public String[] getComments()
		{
			return comments;
		}

		private String comments[];
	}

	/**
	 * Statement whose expression value and wrapped expression both come from the same text.
	 * getExpression builds a new StringExpression on each call, and the comments array is kept as
	 * passed.
	 */
	private static class ExpressionStatement
		implements NdRuleExchangerExpressionStatement
	{

		protected ExpressionStatement(
			String s,
			String as[])
		{
			text = s;
			comments = as;
		}

		public NdRuleExchangerExpression getExpression()
			throws NdRuleExchangerException
		{
			return new StringExpression(text);
		}

		public String getExpressionValue()
			throws NdRuleExchangerException
		{
			return text;
		}

		public String[] getComments()
		{
			return comments;
		}

		private String text;
		private String comments[];
	}


    public NdSmartFormsFunctionSource(NdSmartFormsFunctionSourceFactory factory)
    {
        super(factory);
        // The default desired name comes from the smartforms string table until the exchanger
        // supplies the actual name.
        functionName = NdSrlGenStrings.lookupString("smartforms", "SmartFormsWebStepFunctionName");
    }

    /**
     * Always one function, which is why every index check below expects 0.
     */
    public int getFunctionalCount() throws NdRuleExchangerException
    {
        return 1;
    }

    public String[] getFunctionalComments(int functionIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        String comments[] = new String[1];
        // The only function comment is formatted from the smartforms table, with the icon tag key
        // and WebStepIcon as its inputs.
        String comment = NdSrlGenStrings.formatComment("smartforms", "DisplayIconNameCommentTag", "WebStepIcon", null);
        comments[0] = comment;
        return comments;
    }

    public String getDesiredFunctionalName(int functionIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        return functionName;
    }

    public void setActualFunctionalName(int functionIndex, String name)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        // Later calls to getDesiredFunctionalName and getFunctionalSignature use this name, so the
        // signature reflects a rename only if it is fetched afterwards.
        functionName = name;
    }

    public NdExternalTypeDescriptor getFunctionalReturnType(int functionIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        return NdAdvisorPrimitiveJavaTypeDescriptor.getAdvisorPrimitiveTypeDescriptor("void");
    }

    public NdExtendedExternalMethodSignature getFunctionalSignature(int functionalIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionalIndex == 0);
        // A new signature is built on each call and captures functionName as it is at that moment.
        return new FunctionalSignature(functionName);
    }

    public int getLocalVariableCount(int functionIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        // Zero locals, so a caller that honours this count never reaches the local-variable
        // accessors below. Each of them asserts false.
        return 0;
    }

    public NdExternalTypeDescriptor getLocalVariableType(int functionIndex, int localVariableIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        NdBaseObject.advAssert(false);
        return null;
    }

    public String getDesiredLocalVariableName(int functionIndex, int localVariableIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        NdBaseObject.advAssert(false);
        return null;
    }

    public void setActualLocalVariableName(int functionIndex, int localVariableIndex, String actualLocalVariableName)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        NdBaseObject.advAssert(false);
    }

    public Object getLocalVariableInitialValue(int functionIndex, int localVariableIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        NdBaseObject.advAssert(false);
        return null;
    }

    public int getLocalObjectCount(int functionIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        // Zero local objects. As with locals, the object accessors below assert false.
        return 0;
    }

    public NdExternalTypeDescriptor getLocalObjectType(int functionIndex, int localObjectIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        NdBaseObject.advAssert(false);
        return null;
    }

    public String getDesiredLocalObjectName(int functionIndex, int localObjectIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        NdBaseObject.advAssert(false);
        return null;
    }

    public void setActualLocalObjectName(int functionIndex, int localObjectIndex, String actualLocalObjectName)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        NdBaseObject.advAssert(false);
    }

    /**
     * Unlike the other methods, this one does not check the index and returns 0 for any index.
     */
    public int getFunctionalExecutionMode(int functionIndex)
        throws NdRuleExchangerException
    {
        return 0;
    }

    public NdRuleExchangerStatement[] getBodyStatements(int functionIndex)
        throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(functionIndex == 0);
        // Fixed fourteen slots. The lines form four groups, at indices 0-1, 3-6, 8-9 and 11-13,
        // separated by blank action comments at 2, 7 and 10. Adding a line means resizing the
        // array and renumbering the later slots. The lines mix this package's NdStrings with the
        // smartforms table of NdSrlGenStrings.
        NdRuleExchangerStatement statements[] = new NdRuleExchangerStatement[14];
        statements[0] = new ExpressionStatement(NdStrings.getString("WebStepFunctionLine1"), new String[0]);
        statements[1] = new ExpressionStatement(NdSrlGenStrings.lookupString("smartforms", "WebStepFunctionLine2"), new String[0]);
        statements[2] = new ActionComment(" ");
        statements[3] = new ExpressionStatement(NdStrings.getString("WebStepFunctionLine3"), new String[0]);
        statements[4] = new ExpressionStatement(NdSrlGenStrings.lookupString("smartforms", "WebStepFunctionLine4"), new String[0]);
        statements[5] = new ExpressionStatement(NdSrlGenStrings.lookupString("smartforms", "WebStepFunctionLine5"), new String[0]);
        statements[6] = new ExpressionStatement(NdSrlGenStrings.lookupString("smartforms", "WebStepFunctionLine6"), new String[0]);
        statements[7] = new ActionComment(" ");
        statements[8] = new ExpressionStatement(NdStrings.getString("WebStepFunctionLine7"), new String[0]);
        statements[9] = new ExpressionStatement(NdSrlGenStrings.lookupString("smartforms", "WebStepFunctionLine8"), new String[0]);
        statements[10] = new ActionComment(" ");
        statements[11] = new ExpressionStatement(NdStrings.getString("WebStepFunctionLine9"), new String[0]);
        statements[12] = new ExpressionStatement(NdStrings.getString("WebStepFunctionLine10"), new String[0]);
        // The final line is produced by formatComment with no tag and no argument, rather than by
        // a plain lookup.
        statements[13] = new ExpressionStatement(NdSrlGenStrings.formatComment("smartforms", null, "WebStepFunctionLine11", null), new String[0]);
        return statements;
    }

    /**
     * The function's name: the looked-up default at first, then whatever setActualFunctionalName
     * last stored.
     */
    private String functionName;
}
