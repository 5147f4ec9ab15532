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
}
