package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

/**
 * This abstract class represents a condition in an InRule FSML file being
 * intepreted by the FSML parser.
 */
public abstract class NdMB4DTExternalCondition extends NdMB4DTExternalExpression implements NdRuleExchangerCondition {

  protected NdMB4DTExternalCondition(NdDynObjObject parseObject) {
    super(parseObject);
  }

  /**
   * Depth-first walk: this object's own description comments come first, then each nested
   * CONDITION in index order. The class metadata decides whether CONDITION is indexed (many
   * sub-conditions) or single.
   */
  private void collectComments(NdDynObjObject condObj, Vector comments) {
    gatherCommentsFromDescription(condObj, comments);

    if ( condObj.hasPropertyValue("CONDITION") ) {
      try {
        if ( condObj.getDynObjClass().lookupProperty("CONDITION") instanceof NdDynObjIndexedProperty ) {
          int count = condObj.getPropertyCount("CONDITION");

          for (int ii = 0; ii < count; ii++) {
            NdDynObjObject subObj = (NdDynObjObject)condObj.getPropertyValue("CONDITION", ii);
            collectComments(subObj, comments);
          }
        }
        else {
          NdDynObjObject subObj = (NdDynObjObject)condObj.getPropertyValue("CONDITION");
          collectComments(subObj, comments);
        }
      }
      catch (Exception ee) {
        // Checked failures are wrapped so the recursion stays unchecked; getComments turns them
        // into NdRuleExchangerException.
        throw new NdWrappedRuntimeException(ee);
      }
    }
  }

  /**
   * Retrieves the comments attached to this expression and its sub-expressions.
   *
   * @return An array of the attached comments. If no comments are found, an empty
   * array is returned.
   *
   * @exception NdRuleExchangerException If an error occurs trying to collect
   * the comments.
   *
   */
  public String[] getComments() throws NdRuleExchangerException {
    // Returns an empty array, never null, when no comments exist.
    Vector comments = new Vector();

    try {
      collectComments(getParseObject(), comments);
    }
    catch (Exception ee) {
      throw new NdRuleExchangerException(ee);
    }

    String[] commentArray = new String[comments.size()];
    comments.copyInto(commentArray);

    return commentArray;
  }
}
