/*
 * Builds the header comment lines for a decision graph from its source's edit context. getComments
 * returns four formatted strings in fixed order: source project, source application, the FSML
 * file's base name, and the time of the call. Each string comes from NdSrlGenStrings.formatComment
 * with its own tag key and the shared QuotedCommentString key.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class NdMB4DTExternalDecisionGraph{

  ///////////////////////////////////////////////////////////////////////////
  // PRIVATE MEMBERS

  private NdMB4DTDecisionGraphSource source;

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS

  protected NdMB4DTExternalDecisionGraph(NdMB4DTDecisionGraphSource source){

    this.source = source;

  }

  ///////////////////////////////////////////////////////////////////////////
  // PROTECTED METHODS

  protected NdMB4DTDecisionGraphSource getSource(){
    return source;
  }

  /**
   * A fresh array is built on each call, so the date line differs between calls.
   */
  protected String[] getComments(){

    Vector vector = new Vector();

    vector.addElement(NdSrlGenStrings.formatComment("mb4dt", "ProjectCommentsTag", "QuotedCommentString", new Object[]{((NdMB4DTDecisionGraphWizardEditContext)
    getSource().getEditContext()).getSourceProject()}));
    vector.addElement(NdSrlGenStrings.formatComment("mb4dt", "VersionCommentsTag", "QuotedCommentString", new Object[]{((NdMB4DTDecisionGraphWizardEditContext)
    getSource().getEditContext()).getSourceApplication()}));

    String fsmlFileName = ((NdMB4DTDecisionGraphWizardEditContext) getSource().getEditContext()).getFSMLFileName();
    // File.getName drops the directory part, so a path such as rules/pricing.fsml yields
    // pricing.fsml; the file itself is not opened.
    vector.addElement(NdSrlGenStrings.formatComment("mb4dt", "ImportCommentsTag", "QuotedCommentString", new Object[]{(new File(fsmlFileName)).getName()}));
    // Date.toString renders the moment of this call in the JVM's default time zone.
    vector.addElement(NdSrlGenStrings.formatComment("mb4dt", "DateCommentsTag", "QuotedCommentString", new Object[]{new Date().toString()}));

    String retVal[] = new String[vector.size()];
    vector.copyInto(retVal);
    return retVal;

  }

}
