package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.NdDevExternalBomResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;

/**
 * Project support built on BuilderContextHelper. Subclasses report whether support is enabled and
 * whether a project is open or dirty, and they perform close and save.
 */
public abstract class NdDevProjectSupportBase extends BuilderContextHelper
{
   protected NdDevProjectSupportBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   public abstract boolean isSupportEnabled();

   public abstract boolean isProjectOpen();

   public abstract boolean isDirty();

   public abstract void closeProject();

   public abstract boolean isBomSupported();

   /**
    * Callers can check isBomSupported before calling this, but nothing here enforces it.
    */
   public abstract void addExternalBom(NdDevExternalBomResource externalBomReference);

   public abstract void applyProjectAttributes(NdProjectAttributes projectAttributes);

   public abstract void saveProject();

   /** Under the names some callers use for applyProjectAttributes. */
   public void applyAttributes(NdProjectAttributes projectAttributes) {
      applyProjectAttributes(projectAttributes);
   }

   public void applyProjectDefaults(NdProjectAttributes projectAttributes) {
      applyProjectAttributes(projectAttributes);
   }

   /*
    * The implementation answers these under the abstract names above: isSupportEnabled is XML
    * support, isBomSupported COM support, isProjectOpen the COBOL target, isDirty the C target.
    */
   public boolean supportsXml() {
      return isSupportEnabled();
   }

   public boolean supportsCom() {
      return isBomSupported();
   }

   public boolean isCobolTarget() {
      return isProjectOpen();
   }

   public boolean supportsCobol() {
      return isProjectOpen();
   }

   public boolean isCobolSupported() {
      return isProjectOpen();
   }

   public boolean isCTarget() {
      return isDirty();
   }

   public NdDevProjectResource getCurrentProject() {
      return getProjectResource();
   }

   /** A changed bom has its resources rebuilt from its class provider. */
   public void beginChange(NdDevExternalBomResource bom) {
      addExternalBom(bom);
   }

   public void handleResourceEdited(NdDevExternalBomResource bom) {
      addExternalBom(bom);
   }

   /** The project's own bom is applied again. */
   public void endChange() {
      saveProject();
   }

   public void refreshBoms() {
      saveProject();
   }

   /** closeProject rebuilds the class path from the project attributes and reloads the Java boms. */
   public void refreshClasspath() {
      closeProject();
   }

   public void markChanged() {
      closeProject();
   }

   public void notifyChanged() {
      closeProject();
   }

   /** A COBOL target takes COBOL imports only, as XML and COM support exclude it too. */
   public boolean isBusy() {
      return isCobolTarget();
   }

   /** True when the project generates COBOL or C code. */
   public boolean isReady() {
      return isCobolTarget() || isCTarget();
   }

   /** Generated COBOL or C code cannot compute scores at run time: score models are precalculated. */
   public boolean isProjectSharing() {
      return isReady();
   }

   public boolean isPrecalculateAllowed() {
      return isProjectSharing();
   }

   /** MTS deployment needs COM support. */
   public boolean supportsMTS() {
      return supportsCom();
   }

   public boolean isMtsEnabled() {
      return supportsCom();
   }
}
