package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.dynobj.NdDynObjObject;

import java.util.Vector;

/**
*  This is a superclass for all implementations of NdRuleExchangerStatement
*  in this package. It is a simple convenience class providing some common
*  functionality.
*
*/


public abstract class NdMB4DTExternalStatement extends NdMB4DTExternalExpression implements NdRuleExchangerStatement {

/*****************************************************************************
**                           Class constructor.                             **
*****************************************************************************/

  /**
  *  This is a simple constructor, mapping directly to the super class.
  *  @param parseObject Dynamic object, as an NdDynObjObject, containing this
  *         expression.
  */

  protected NdMB4DTExternalStatement(NdDynObjObject parseObject) {
    super(parseObject);
  }

  /**
  *  Collect all comments defined for the expression into the specified
  *  vector.
  *  @param parseObject The parse tree to scan for comments.
  *  @param resultComments The vector to add all the comments to.
  */

  private void gatherComments(NdDynObjObject parseObject, Vector resultComments) {
    // Comments come only from the description part of the parse object, through the inherited
    // description scan.
    gatherCommentsFromDescription(parseObject, resultComments);
  }

/*****************************************************************************
**                     Implementation of NdRuleExchangerStatement           **
*****************************************************************************/

  /**
  *  Returns a list of comments associated with the expression.
  *  @return An array of strings, giving all the comments for the expression.
  *  @exception NdRuleExchangerException An error occurred in obtaining the
  *             comments.
  */

  public String[] getComments() throws NdRuleExchangerException {
    Vector allComments = new Vector();
    try {
      // Any failure while scanning is rethrown as NdRuleExchangerException, so callers deal with a
      // single checked type. With no comments found, the result is an empty array, never null.
      gatherComments(getParseObject(), allComments);
    } catch (Exception e) {
      throw new NdRuleExchangerException(e);
    }
    String[] allCommentsArray = new String[allComments.size()];
    allComments.copyInto(allCommentsArray);
    return allCommentsArray;
  }

}
