package com.quarilix.devtools.code;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAbstractHmiClientModel;
import com.quarilix.metaphor.code.NdCodeSyntaxCompletion;
import com.quarilix.metaphor.code.NdCodeSyntaxElement;
import com.quarilix.metaphor.code.NdCodeSyntaxError;
import com.quarilix.metaphor.code.NdCodeSyntaxHint;
import com.quarilix.template.metaphor.code.NdCodeEditorModel;
import com.quarilix.template.metaphor.code.NdCodeEditorVisualDiffRenderingInfo;

/**
 * The client-side of the Code Editor Model.  
 * Each method forwards its call and arguments to the server side
 * through a remote method call and deserializes the result.
 */
public class NdCodeEditorHmiClientModel extends NdMetaphorAbstractHmiClientModel implements NdCodeEditorModel { 

	public NdCodeEditorHmiClientModel(NdEditorContext editorContext, String logicalId, String containerPath){
		super(editorContext, logicalId, containerPath);
	}
	
	/**
	 * The text for the code editor.
	 * @return the text
	 */
	public String getText() {
		String functionName = "getText";

		// The name string selects the server-side operation, so it must stay in step with the
		// server's method names.
		return remoteMethodCall(functionName);
	}
	
	/**
	 * Set the text for the code editor
	 * @param text the text
	 */
	public void setText(String text) {
		String functionName = "setText";

		remoteMethodCall(functionName, text);

	}
	
	/**
	 * Get the visual rendering info for visual diff to the code editor.
	 * @return the visual diff model
	 */
	public NdCodeEditorVisualDiffRenderingInfo getVisualDiffRenderingInfo(){
		String functionName = "getVisualDiffRenderingInfo";

		String serializedResult = remoteMethodCall(functionName);
		// The result arrives as one serialized string, which the rendering-info constructor
		// parses.
		return new NdCodeEditorVisualDiffRenderingInfo(serializedResult);
	}
	
	/**
	 * Get the syntax elements for the current state of the text
	 * in the code editor.  
	 * @return the syntax elements, or null
	 */
	public NdCodeSyntaxElement[] getSyntaxElements(String text){
		String functionName = "getSyntaxElements";
		// A null array from the server is returned as null. An empty array yields an empty result
		// rather than null.
		String[] serializedValue = deserializeStringArray(remoteMethodCall(functionName, text));
		if (serializedValue == null)
			return null;
		NdCodeSyntaxElement[] result = new NdCodeSyntaxElement[serializedValue.length];
		for (int i = 0; i < result.length; i++){
			result[i] = new NdCodeSyntaxElement(serializedValue[i]);
		}	
		return result;
	}
	
	/**
	 * Get the syntax errors for the current state of the text
	 * in the code editor.
	 * @return the syntax errors, or null
	 */
	public NdCodeSyntaxError[] getSyntaxErrors(String text){
		String functionName = "getSyntaxErrors";
		// Same conversion as for syntax elements: null stays null, and each string becomes one
		// error.
		String[] serializedValue = deserializeStringArray(remoteMethodCall(functionName, text));
		if (serializedValue == null)
			return null;
		NdCodeSyntaxError[] result = new NdCodeSyntaxError[serializedValue.length];
		for (int i = 0; i < result.length; i++){
			result[i] = new NdCodeSyntaxError(serializedValue[i]);
		}	
		return result;
	}
	
	/**
	 * Get the current syntax completion options for the current state of the text and caret position
	 * in the code editor.  
	 * @return the completion options, or null
	 */
	public NdCodeSyntaxCompletion[] getSyntaxCompletions(String text, int position) {
		String functionName = "getSyntaxCompletions";
		// The caret position is sent along with the text, and each returned string becomes one
		// completion.
		String[] serializedValue = deserializeStringArray(remoteMethodCall(functionName, text, position));
		if (serializedValue == null)
			return null;
		NdCodeSyntaxCompletion[] result = new NdCodeSyntaxCompletion[serializedValue.length];
		for (int i = 0; i < result.length; i++){
			result[i] = new NdCodeSyntaxCompletion(serializedValue[i]);
		}	
		return result;
	}

	/**
	 * Get the current syntax hint options for the current state of the text and caret position
	 * in the code editor.
	 * @return the hint options, or null
	 */
	public NdCodeSyntaxHint[] getSyntaxHints(String text, int position) {
		String functionName = "getSyntaxHints";
		// Null stays null, and each returned string becomes one hint for the given text and
		// position.
		String[] serializedValue = deserializeStringArray(remoteMethodCall(functionName, text, position));
		if (serializedValue == null)
			return null;
		NdCodeSyntaxHint[] result = new NdCodeSyntaxHint[serializedValue.length];
		for (int i = 0; i < result.length; i++){
			result[i] = new NdCodeSyntaxHint(serializedValue[i]);
		}	
		return result;
	}
	
	/**
	 * Get the characters that should trigger the code editor to invoke getSyntaxCompletions
	 * automatically.  A null result means that the syntax completion should not be
	 * invoked automatically.
	 */
	public String[] getAutomaticSyntaxCompletionTriggers() {
		String functionName = "getAutomaticSyntaxCompletionTriggers";
		// The array is returned as is, so a null from the server disables automatic completion.
		return deserializeStringArray(remoteMethodCall(functionName));
	}
	
	/**
	 * Get the characters that should trigger the code editor to invoke getSyntaxHints
	 * automatically.  A null result means that the syntax hints should not be
	 * invoked automatically.
	 */
	public String[] getAutomaticSyntaxHintTriggers() {
		String functionName = "getAutomaticSyntaxHintTriggers";
		return deserializeStringArray(remoteMethodCall(functionName));
	}

	/**
	 * True if the container is a prom entity.
	 */
	public boolean isContainerAPromEntity(){
		String functionName = "isContainerAPromEntity";
		// The result decides whether the popup menu offers Verify.
		return deserializeBoolean(remoteMethodCall(functionName));
	}
}
