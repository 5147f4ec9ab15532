/*
 * Wraps a reason-code content object as an editable resource, reading and writing its name, code
 * and message text through that content and exposing rank, name, code, message and comments as an
 * ordered field list. Setters turn editor text into content text through the resource manager's
 * entity support before storing it in the wrapped content. Getters rebuild editor text from the
 * wrapped content on each call, so the content stays the one source of values. The rank is
 * read-only and comes from the content's rank number.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlReasonCodeContent;

public class NdDevReasonCodeResource extends NdDevResource {

	public static final Class RESOURCE_CLASS = NdDevReasonCodeResource.class;
	public static final Class REASON_CODE_CLASS = RESOURCE_CLASS;

	private int rankNumber = 0;


	public NdDevReasonCodeResource(NdDevResourceManager resourceManager) {
		// Both constructors hand the base class a reason-code content, which the cast in
		// getReasonCodeContent relies on; this one starts from a fresh content made by the
		// factory.
		super(resourceManager, NdPromSrlConstructContentFactory.newSrlReasonCodeContent());
	}


	public NdDevReasonCodeResource(NdDevResourceManager resourceManager, NdPromSrlReasonCodeContent reasonCodeContent) {
		super(resourceManager, reasonCodeContent);
	}


	public boolean isNameEditable() {
		return true;
	}


	public int getNameFlags() {
		// Keeps every name flag of the base class and also sets the bit with value 2.
		return super.getNameFlags() | 2;
	}


	private NdPromSrlReasonCodeContent getReasonCodeContent() {
		return (NdPromSrlReasonCodeContent)getWrappedObject();
	}


	protected Object cloneWrappedObject() {
		// Delegates to the content's own clone(), so how deep the copy goes is whatever that
		// method provides.
		return getReasonCodeContent().clone();
	}


	protected void syncNameContent() {
		// Copies the content's name into this resource's name; syncWrappedObjectName works in the
		// opposite direction.
		setName(getReasonCodeContent().getNameContent().toString());
	}


	protected void syncWrappedObjectName(NdTextContent nameContent) {
		// Editor text cannot be stored directly, so it is first converted by the entity support;
		// the code and message setters use the same conversion.
		NdPromTextContent promNameContent = getResourceManager().getPromEntitySupport().createPromTextContent(nameContent);
		getReasonCodeContent().setNameContent(promNameContent);
	}


	public NdTextContent getRankContent() {

		// The rank is read again from the content on every call and kept in rankNumber; for
		// example, a rank number of 3 yields the text "3".
		this.rankNumber = getReasonCodeContent().getRankNumber();

		Integer rankNumberInteger = new Integer(rankNumber);
		String rankText = rankNumberInteger.toString();

		return new NdTextContent(rankText);

	}
	
	public String getRankText() {
		// Converts the rank content to a plain string with the inherited toString helper.
		return toString(getRankContent());
	}


	private NdTextContent codeContent;

	public NdTextContent getCodeTextContent() {
		// Builds new content from getCode on each call, so edits to the returned object reach the
		// resource only when passed back through setCodeTextContent.
		return new NdTextContent(getCode());
	}


	public String getCode() {

		String code = getReasonCodeContent().getCodeContent().toString();

		this.codeContent = new NdTextContent(code);

		return code;
	}


	public void setCode(String code) {
		setCodeTextContent(new NdTextContent(code));
	}


	public void setCodeTextContent(NdTextContent codeContent) {

		NdPromTextContent promCodeContent = getResourceManager().getPromEntitySupport().createPromTextContent(codeContent);
		getReasonCodeContent().setCodeContent(promCodeContent);
		// The wrapped content has already been updated; this field only keeps the editor text last
		// stored.
		this.codeContent = codeContent;

	}

	private NdTextContent messageContent;

	public NdTextContent getMessageTextContent() {
		// getMessage is called for its side effect of refreshing messageContent from the wrapped
		// content, so the returned object reflects the current message.
		getMessage();
		return messageContent;
	}


	public String getMessage() {

		String message = getReasonCodeContent().getMessageContent().toString();

		this.messageContent = new NdTextContent(message);

		return message;
	}


	public void setMessage(String message) {
		setMessageTextContent(new NdTextContent(message));
	}


	public void setMessageTextContent(NdTextContent messageContent) {

		NdPromTextContent promMessageContent = getResourceManager().getPromEntitySupport().createPromTextContent(messageContent);
		getReasonCodeContent().setMessageContent(promMessageContent);
		// The same conversion pattern as setCodeTextContent, here for the message.
		this.messageContent = messageContent;

	}


	/**
	 * Tags are never accepted in a reason code's name, whatever the tag value.
	 */
	public boolean isTagAllowedInName(int tag) { return false; }

	public String getLabel() { return getDisplayName(); }


	public String getLocalizedEntityType() {
		return NdStrings.get("name");
	}


	public boolean isTransferable() { return true; }


	protected String getImageBaseName() {
		return "ReasonCode";
	}


	/**
	 * Read-only field: its value is derived from the rank number, and writes are ignored.
	 */
	protected static class RankField extends NdDevTextResourceField {
		public NdTextContent getFieldValue(NdDevResource resource) {
			return ((NdDevReasonCodeResource)resource).getRankContent();
		}
		public void setFieldValue(NdDevResource resource, NdTextContent fieldValue) {
			//-- Do nothing - can never set this value.
		}
		public boolean isTagAllowed(NdDevResource resource, int tag) {
			return false;
		}
	}
	
	protected static class CodeField extends NdDevTextResourceField {
		public NdTextContent getFieldValue(NdDevResource resource) {
			return ((NdDevReasonCodeResource)resource).getCodeTextContent();
		}
		/**
		 * Writes go through setCodeTextContent, so the new text lands in the wrapped content.
		 */
		public void setFieldValue(NdDevResource resource, NdTextContent fieldValue) {
			((NdDevReasonCodeResource)resource).setCodeTextContent(fieldValue);
		}
		public boolean isTagAllowed(NdDevResource resource, int tag) {
			return false;
		}
	}
	
	protected static class MessageField extends NdDevTextResourceField {
		public NdTextContent getFieldValue(NdDevResource resource) {
			return ((NdDevReasonCodeResource)resource).getMessageTextContent();
		}
		public void setFieldValue(NdDevResource resource, NdTextContent fieldValue) {
			((NdDevReasonCodeResource)resource).setMessageTextContent(fieldValue);
		}
		public boolean isTagAllowed(NdDevResource resource, int tag) {
			return false;
		}
	}
	
	public static final NdDevTextResourceField rankField = new RankField();
	public static final NdDevTextResourceField codeField = new CodeField();
	public static final NdDevTextResourceField messageField = new MessageField();
	
	/**
	 * The array order is the field order (rank, name, code, message, comments); every instance
	 * returns this same static array from getFields.
	 */
	private static final NdDevResourceField[] fields = { 
		rankField, 
		FIELD_NAME, 
		codeField,
		messageField,
		FIELD_COMMENTS
	};
	public NdDevResourceField[] getFields() { return fields; }	
	
}
