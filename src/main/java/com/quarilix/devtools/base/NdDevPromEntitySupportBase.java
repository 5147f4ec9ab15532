/*
 * An abstract converter between the editor's NdTextContent and the repository's typed prom text
 * contents. It also reads and writes a prom template's description, comment, note, summary and
 * body. It keeps the resource manager it is built with, which writeTextContent uses to show
 * template errors. Subclasses implement each conversion once, and the many concrete names below
 * forward to those methods. A forwarding name therefore returns its target's result, null
 * included, and passes on its exceptions, except writeTextContent, which catches them.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowParameterTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowReturnTypeTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTestTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTypeTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlCollectionTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstraintTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitialValueTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitializerTextContent;

public abstract class NdDevPromEntitySupportBase
{
   /**
    * Set once by the constructor and never reassigned here. getResourceManager returns it as it
    * was given, null included.
    */
   private NdDevResourceManager m_resourceManager;

   protected NdDevPromEntitySupportBase(NdDevResourceManager resourceManager)
   {
      m_resourceManager = resourceManager;
   }

   public NdDevResourceManager getResourceManager()
   {
      return m_resourceManager;
   }

   public abstract NdDevResource toFlowItemResource(NdPromFlowGenericFlowItemContent flowItemContent);

   public abstract NdTextContent toTextContent(NdPromTextContent promTextContent);

   public abstract NdTextContent toGenericTypeTextContent(NdPromSrlGenericTypeContent genericTypeContent);

   /**
    * The general conversion from editor text to prom content. It is also reached through
    * toPromContent, createPromTextContent, toPromText and convertToPromTextContent.
    */
   public abstract NdPromTextContent toPromTextContent(NdTextContent textContent);

   /**
    * Each typed conversion returns its own prom content class. A caller that needs a body,
    * collection, constraint, initial value, generic type, initializer, flow type, return type or
    * parameter content calls the matching method, not toPromTextContent.
    */
   public abstract NdPromSrlBodyTextContent toSrlBodyContent(NdTextContent textContent);

   public abstract NdPromSrlCollectionTextContent toSrlCollectionContent(NdTextContent textContent);

   public abstract NdPromSrlConstraintTextContent toSrlConstraintContent(NdTextContent textContent);

   public abstract NdPromSrlInitialValueTextContent toSrlInitialValueContent(NdTextContent textContent);

   public abstract NdPromSrlGenericTypeContent toSrlGenericTypeContent(NdTextContent textContent);

   public abstract NdPromSrlInitializerTextContent toSrlInitializerContent(NdTextContent textContent);

   public abstract NdPromFlowTypeTextContent toFlowTypeContent(NdTextContent textContent);

   public abstract NdPromFlowReturnTypeTextContent toFlowReturnTypeContent(NdTextContent textContent);

   public abstract NdPromFlowParameterTextContent toFlowParameterContent(NdTextContent textContent);

   /**
    * Template text is read and written in pairs, one pair for each part: description, comment,
    * note, summary and body. Only the body setter declares NdTemplateException.
    */
   public abstract void setTemplateDescription(NdPromTemplate promTemplate, NdTextContent textContent);

   public abstract NdTextContent getTemplateDescription(NdPromTemplate promTemplate);

   public abstract void setTemplateComment(NdPromTemplate promTemplate, NdTextContent textContent);

   public abstract NdTextContent getTemplateComment(NdPromTemplate promTemplate);

   public abstract void setTemplateNote(NdPromTemplate promTemplate, NdTextContent textContent);

   public abstract NdTextContent getTemplateNote(NdPromTemplate promTemplate);

   public abstract void setTemplateSummary(NdPromTemplate promTemplate, NdTextContent textContent);

   public abstract NdTextContent getTemplateSummary(NdPromTemplate promTemplate);

   /**
    * The one setter that can fail with NdTemplateException. saveTemplateContent passes the
    * exception on, while writeTextContent shows it instead.
    */
   public abstract void setTemplateBody(NdPromTemplate promTemplate, NdTextContent textContent) throws NdTemplateException;

   public abstract NdTextContent getTemplateBody(NdPromTemplate promTemplate);

   /**
    * Converts a template engine content section into editor text. loadSectionContent is the only
    * other name for it here.
    */
   public abstract NdTextContent toSectionContent(NdContentSection contentSection);

   public abstract void setEnumerationItemText(NdPromSrlEnumerationItemContent enumerationItem, NdTextContent textContent);

    /*
     * The names below are the ones callers use for members held above under another name; each
     * hands on to that member.
     */
   public NdPromTextContent toPromContent(NdTextContent textContent) {
      return toPromTextContent(textContent);
   }

   public NdPromTextContent createPromTextContent(NdTextContent textContent) {
      return toPromTextContent(textContent);
   }

   public NdPromTextContent toPromText(NdTextContent textContent) {
      return toPromTextContent(textContent);
   }

   public NdPromTextContent convertToPromTextContent(NdTextContent textContent) {
      return toPromTextContent(textContent);
   }

   public NdTextContent fromPromContent(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   public NdTextContent toText(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   public NdTextContent convertToTextContent(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   public NdPromSrlGenericTypeContent toPromGenericTypeContent(NdTextContent textContent) {
      return toSrlGenericTypeContent(textContent);
   }

   /**
    * The text goes into the enumeration item through setEnumerationItemText. This class does no
    * prom conversion first.
    */
   public void applyNameContent(NdPromSrlEnumerationItemContent enumerationItem, NdTextContent textContent) {
      setEnumerationItemText(enumerationItem, textContent);
   }

   public NdTextContent fromPromTextContent(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   public NdTextContent getTextContent(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   /**
    * The name, comment and execution mode lookups all use the same toTextContent conversion. They
    * differ only in which prom content the caller passes.
    */
   public NdTextContent getNameText(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   public NdTextContent resolveNameContent(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   public NdTextContent getComments(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   public NdTextContent getExecutionModeText(NdPromTextContent promTextContent) {
      return toTextContent(promTextContent);
   }

   /**
    * The flow test content can be passed to toTextContent because it is a prom text content. It
    * gets the general conversion, with no handling specific to tests here.
    */
   public NdTextContent resolveTestText(NdPromFlowTestTextContent testContent) {
      return toTextContent(testContent);
   }

   /**
    * Three read names for a generic type. Each goes through toGenericTypeTextContent rather than
    * the general toTextContent.
    */
   public NdTextContent getGenericTypeText(NdPromSrlGenericTypeContent genericTypeContent) {
      return toGenericTypeTextContent(genericTypeContent);
   }

   public NdTextContent getGenericTypeTextContent(NdPromSrlGenericTypeContent genericTypeContent) {
      return toGenericTypeTextContent(genericTypeContent);
   }

   public NdTextContent resolveTypeContent(NdPromSrlGenericTypeContent genericTypeContent) {
      return toGenericTypeTextContent(genericTypeContent);
   }

   /**
    * toGenericTypeContent, createGenericTypeContent and toPromGenericTypeContent all return
    * toSrlGenericTypeContent of the given text.
    */
   public NdPromSrlGenericTypeContent toGenericTypeContent(NdTextContent textContent) {
      return toSrlGenericTypeContent(textContent);
   }

   public NdPromSrlGenericTypeContent createGenericTypeContent(NdTextContent textContent) {
      return toSrlGenericTypeContent(textContent);
   }

   public NdPromSrlInitializerTextContent createInitializerContent(NdTextContent textContent) {
      return toSrlInitializerContent(textContent);
   }

   public NdPromSrlInitializerTextContent toPromInitializerContent(NdTextContent textContent) {
      return toSrlInitializerContent(textContent);
   }

   public NdPromSrlBodyTextContent toPromBodyContent(NdTextContent textContent) {
      return toSrlBodyContent(textContent);
   }

   /**
    * Gives the flow type content from toFlowTypeContent, not a general prom content.
    */
   public NdPromFlowTypeTextContent toPromTypeContent(NdTextContent textContent) {
      return toFlowTypeContent(textContent);
   }

   public NdPromFlowParameterTextContent toFlowParameterTextContent(NdTextContent textContent) {
      return toFlowParameterContent(textContent);
   }

   /**
    * Three names for turning a generic flow item content into its dev resource through
    * toFlowItemResource.
    */
   public NdDevResource toFlowGenericItemResource(NdPromFlowGenericFlowItemContent flowItemContent) {
      return toFlowItemResource(flowItemContent);
   }

   public NdDevResource createFlowItemResource(NdPromFlowGenericFlowItemContent flowItemContent) {
      return toFlowItemResource(flowItemContent);
   }

   public NdDevResource getFlowItemResource(NdPromFlowGenericFlowItemContent flowItemContent) {
      return toFlowItemResource(flowItemContent);
   }

   /**
    * Only the description and the note have short names here. The comment and summary are reached
    * only through their template method names.
    */
   public void setDescription(NdPromTemplate promTemplate, NdTextContent textContent) {
      setTemplateDescription(promTemplate, textContent);
   }

   public NdTextContent getDescription(NdPromTemplate promTemplate) {
      return getTemplateDescription(promTemplate);
   }

   public void setNotes(NdPromTemplate promTemplate, NdTextContent textContent) {
      setTemplateNote(promTemplate, textContent);
   }

   public NdTextContent getNotes(NdPromTemplate promTemplate) {
      return getTemplateNote(promTemplate);
   }

   /**
    * Both load names read the template body, not its description or notes.
    */
   public NdTextContent loadTemplateContent(NdPromTemplate promTemplate) {
      return getTemplateBody(promTemplate);
   }

   public NdTextContent readTextContent(NdPromTemplate promTemplate) {
      return getTemplateBody(promTemplate);
   }

   /**
    * Throws just as setTemplateBody does, for callers that handle the template error themselves.
    */
   public void saveTemplateContent(NdPromTemplate promTemplate, NdTextContent textContent) throws NdTemplateException {
      setTemplateBody(promTemplate, textContent);
   }

   /** As the template getters do, a failure is shown rather than thrown. */
   public void writeTextContent(NdPromTemplate promTemplate, NdTextContent textContent) {
      try {
         setTemplateBody(promTemplate, textContent);
      } catch (NdTemplateException e) {
         // The error goes to the resource manager for display and the method then returns
         // normally. The caller is not told that the body was not written.
         getResourceManager().showException(e);
      }
   }

   public NdTextContent loadSectionContent(NdContentSection contentSection) {
      return toSectionContent(contentSection);
   }
}
