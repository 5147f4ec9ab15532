/*
 * Builds formatted input field parts from the elements of a message pattern. fillParts takes one
 * element's five text pieces (display text, a number, a type name, a style and attribute text),
 * picks a java.text Format from the type and style, and adds a FieldFormatSettings to the parts
 * list. handlePart turns one such settings object into an optional read-only text part followed by
 * a typed component, recording a kind code for each new part in argumentIndexes. Attribute text of
 * the form name@value|name@value is parsed by parseAttributes and applied through a static table,
 * built once at class load, that maps each name to an AttributeSetter. The builder's text style
 * and flags apply to every part created after they are set.
 */
package com.quarilix.ui.fields;

import java.awt.Component;
import java.text.ChoiceFormat;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;

public class FieldElementBuilder
    extends AbstractMessagePattern
{
  /**
   * Applies one attribute, fixed by its index into attributeNames, to a component, parsing the
   * string value to the type the matching setter needs. The static block creates one instance per
   * attribute, and all builders share it; it holds no other state.
   */
  private static class AttributeSetter {
    int attributeIndex;

    public AttributeSetter(int attIndex) {
      attributeIndex = attIndex;
    }

    /**
     * Every failure surfaces as IllegalArgumentException: a non-numeric value for a numeric
     * attribute is wrapped from NumberFormatException, and a target of the wrong class is wrapped
     * from ClassCastException. Boolean values are true only for the text true in any letter case;
     * any other text, including empty, gives false.
     */
    public void apply(Object obj, String value) {
      Object target = obj;

      try {
        // On a split decimal field these attributes go to its inner part whose ID is 5, the first
        // match found. If no part has that ID, the split field itself stays the target and is
        // handled by the casts below like any other target. Attributes outside this list, such as
        // enabled or prefixandsuffixeditable, always go to the split field.
        if ( (obj instanceof NdSplitDecimalField) &&
             ( (attributeIndex == MINIMUM_HEIGHT) || (
                 attributeIndex == MINIMUM_WIDTH) ||
              (attributeIndex == COLUMNS) ||
              (attributeIndex == TEXT_BORDER_ENABLED) ||
              (attributeIndex == FOCUS_TEXT_BORDER_ENABLED) ||
              (attributeIndex == NO_FOCUS_TEXT_BORDER_ENABLED) ||
              (attributeIndex == CONTENTS_ALIGNMENT) ||
              (attributeIndex == IMAGE_PLACEMENT) ||
              (attributeIndex == MINIMUM_COLUMNS) ||
              (attributeIndex == SELECTABLE) ||
              (attributeIndex == PARTIALLY_SELECTABLE) ||
              (attributeIndex == EDITABLE) ||
              (attributeIndex == SELECTION_START) ||
              (attributeIndex == SELECTION_END) ||
              (attributeIndex == CARET_POSITION) ||
              (attributeIndex == ECHO_CHAR) ||
              (attributeIndex == NUM_CHARS) ||
              (attributeIndex == RESET_CHAR) ||
              (attributeIndex == MAXIMUM_CHARS) ||
              (attributeIndex == TEXT_VALUE) ||
              (attributeIndex == INSERTABLE_CHARS) ||
              (attributeIndex == PROCESS_INVALID_CHARACTER) ||
              (attributeIndex == LONG_VALUE) ||
              (attributeIndex == GROUPING_ALLOWED) ||
              (attributeIndex == DECIMAL_ALLOWED) ||
              (attributeIndex == DOUBLE_VALUE) )) {
          NdFieldPart[] parts = ( (NdSplitDecimalField) obj).getFieldParts();
          int len = parts.length;
          for (int i = 0; i < len; i++) {
            if (parts[i].getID() == 5) {
              target = parts[i];
              break;
            }
          }
        }

        // Each branch casts the target to the class that owns the setter, so a target of another
        // class raises ClassCastException, which is reported as IllegalAttributeName below.
        if (attributeIndex == ENABLED) {
          ( (Component) target).setEnabled(Boolean.valueOf(value).booleanValue());
        }
        else if (attributeIndex == EDITABLE_PARTS_MINIMUM_WIDTH) {
          ( (NdFormatField) target).setEditablePartsMinimumWidth(Integer.
              parseInt(value));
        }
        else if (attributeIndex == PREFERRED_WIDTH) {
          // Size attributes accept two kinds of target: format fields take the value directly, and
          // anything else must be a text component.
          if (target instanceof NdFormatField) {
            ( (NdFormatField) target).setPreferredWidth(Integer.parseInt(value));
          }
          else {
            ( (NdTextComponent) target).setPreferredWidth(Integer.parseInt(value));
          }
        }
        else if (attributeIndex == PREFERRED_HEIGHT) {
          if (target instanceof NdFormatField) {
            ( (NdFormatField) target).setPreferredHeight(Integer.parseInt(value));
          }
          else {
            ( (NdTextComponent) target).setPreferredHeight(Integer.parseInt(value));
          }
        }
        else if (attributeIndex == MINIMUM_WIDTH) {
          if (target instanceof NdFormatField) {
            ( (NdFormatField) target).setMinimumWidth(Integer.parseInt(value));
          }
          else {
            ( (NdTextComponent) target).setMinimumWidth(Integer.parseInt(value));
          }
        }
        else if (attributeIndex == MINIMUM_HEIGHT) {
          if (target instanceof NdFormatField) {
            ( (NdFormatField) target).setMinimumHeight(Integer.parseInt(value));
          }
          else {
            ( (NdTextComponent) target).setMinimumHeight(Integer.parseInt(value));
          }
        }
        else if (attributeIndex == COLUMNS) {
          ( (NdTextComponent) target).setColumns(Integer.parseInt(value));
        }
        else if (attributeIndex == MINIMUM_COLUMNS) {
          ( (NdTextComponent) target).setMinimumColumns(Integer.parseInt(value));
        }
        else if (attributeIndex == TEXT_BORDER_ENABLED) {
          ( (NdTextComponent) target).setTextBorderEnabled(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == FOCUS_TEXT_BORDER_ENABLED) {
          ( (NdTextComponent) target).setFocusTextBorderEnabled(Boolean.valueOf(
              value).booleanValue());
        }
        else if (attributeIndex == NO_FOCUS_TEXT_BORDER_ENABLED) {
          ( (NdTextComponent) target).setNoFocusTextBorderEnabled(Boolean.valueOf(
              value).booleanValue());
        }
        else if (attributeIndex == CONTENTS_ALIGNMENT) {
          ( (NdTextComponent) target).setContentsAlignment(Integer.parseInt(value));
        }
        else if (attributeIndex == IMAGE_PLACEMENT) {
          ( (NdTextComponent) target).setImagePlacement(Integer.parseInt(value));
        }
        else if (attributeIndex == PROCESS_INVALID_KEY_EVENT) {
          if (Boolean.valueOf(value).booleanValue()) {
            ( (NdChoiceFieldPart) target).enableInvalidKeyEvents();
          }
          else {
            ( (NdChoiceFieldPart) target).disableInvalidKeyEvents();
          }
        }
        else if (attributeIndex == HAS_FIELD_EDITOR_CONTROL) {
          ( (NdChoiceFieldPart) target).setHasFieldEditorControl(Boolean.valueOf(
              value).booleanValue());
        }
        else if (attributeIndex == SELECTABLE) {
          ( (NdTextFieldPart) target).setSelectable(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == PARTIALLY_SELECTABLE) {
          ( (NdTextFieldPart) target).setPartiallySelectable(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == EDITABLE) {
          ( (NdTextFieldPart) target).setEditable(Boolean.valueOf(value).
                                                  booleanValue());
        }
        else if (attributeIndex == SELECTION_START) {
          ( (NdTextFieldPart) target).setSelectionStart(Integer.parseInt(value));
        }
        else if (attributeIndex == SELECTION_END) {
          ( (NdTextFieldPart) target).setSelectionEnd(Integer.parseInt(value));
        }
        else if (attributeIndex == CARET_POSITION) {
          ( (NdTextFieldPart) target).setCaretPosition(Integer.parseInt(value));
        }
        else if (attributeIndex == ECHO_CHAR) {
          // Only the first character of the value is used, so echochar@*x sets '*'. An unquoted
          // space is dropped by parseAttributes, so a space must be written echochar@' '. An empty
          // value makes getChars throw StringIndexOutOfBoundsException, which neither catch below
          // converts.
          char[] cbuf = new char[2];
          value.getChars(0, 1, cbuf, 0);
          ( (NdTextFieldPart) target).setEchoChar(cbuf[0]);
        }
        else if (attributeIndex == NUM_CHARS) {
          ( (NdTextFieldPart) target).setNumChars(Integer.parseInt(value));
        }
        else if (attributeIndex == RESET_CHAR) {
          // Same one-character rule as echochar, including the need to quote a space, as in
          // resetchar@' '.
          char[] cbuf = new char[2];
          value.getChars(0, 1, cbuf, 0);
          ( (NdTextFieldPart) target).setResetChar(cbuf[0]);
        }
        else if (attributeIndex == MAXIMUM_CHARS) {
          ( (NdTextFieldPart) target).setMaximumChars(Integer.parseInt(value));
        }
        else if (attributeIndex == TEXT_VALUE) {
          ( (NdTextFieldPart) target).setTextNoNotify(value);
        }
        else if (attributeIndex == INSERTABLE_CHARS) {
          // Every character of the value becomes an insertable character, in order, and an empty
          // value gives an empty array.
          char[] charAry = new char[value.length()];
          value.getChars(0, value.length(), charAry, 0);
          ( (NdRestrictedTextFieldPart) target).setInsertableChars(charAry);
        }
        else if (attributeIndex == PROCESS_INVALID_CHARACTER) {
          if (Boolean.valueOf(value).booleanValue()) {
            ( (NdRestrictedTextFieldPart) target).enableProcessInvalidCharacter();
          }
          else {
            ( (NdRestrictedTextFieldPart) target).disableProcessInvalidCharacter(
                );
          }
        }
        else if (attributeIndex == LONG_VALUE) {
          ( (NdNumberFieldPart) target).setLongValue(Long.parseLong(value));
        }
        else if (attributeIndex == POSITIVE_PREFIX_ALLOWED) {
          ( (NdDecimalFieldPart) target).setPositivePrefixAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == POSITIVE_SUFFIX_ALLOWED) {
          ( (NdDecimalFieldPart) target).setPositiveSuffixAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == POSITIVE_ALLOWED) {
          ( (NdDecimalFieldPart) target).setPositiveAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == NEGATIVE_PREFIX_ALLOWED) {
          ( (NdDecimalFieldPart) target).setNegativePrefixAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == NEGATIVE_SUFFIX_ALLOWED) {
          ( (NdDecimalFieldPart) target).setNegativeSuffixAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == NEGATIVE_ALLOWED) {
          ( (NdDecimalFieldPart) target).setNegativeAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == SIGN_ALLOWED) {
          ( (NdDecimalFieldPart) target).setSignAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == GROUPING_ALLOWED) {
          ( (NdDecimalFieldPart) target).setGroupingAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == DECIMAL_ALLOWED) {
          ( (NdDecimalFieldPart) target).setDecimalAllowed(Boolean.valueOf(value).
              booleanValue());
        }
        else if (attributeIndex == DOUBLE_VALUE) {
          ( (NdDecimalFieldPart) target).setDoubleValue(Double.valueOf(value).
              doubleValue());
        }
        else if (attributeIndex == PREFIX_AND_SUFFIX_EDITABLE) {
          ( (NdSplitDecimalField) target).setPrefixAndSuffixEditable(Boolean.valueOf(value).
              booleanValue());
        }
        else {
          // Every index from 0 to 39 defined above has a branch, so this is reached only by an
          // index that matches none of them.
          throw new IllegalArgumentException(NdStrings.getString(
              "UnknownAttributeName1"));
        }
      }
      catch (NumberFormatException ne) {
        // The message carries the raw value and the parser's text. For example, longvalue@12a
        // reports 12a.
        throw new IllegalArgumentException(NdStrings.formatWithTwoArgs(
            "IllegalAttributeValue", value, ne.toString()));
      }
      catch (ClassCastException ce) {

        // target is the object actually cast, so for redirected split-field attributes the class
        // named is the inner part's, not the split field's.
        throw new IllegalArgumentException(NdStrings.formatWithTwoArgs(
            "IllegalAttributeName",
            attributeNames[attributeIndex], target.getClass().getName()));
      }
    }
  }

  /**
   * Lower-case attribute names indexed by the constants below. The static block fills it, and
   * error messages also use it.
   */
  private static String[] attributeNames;
  /**
   * Hands consecutive indexes to the constants below in declaration order and ends at 40. Static
   * initializers run top to bottom, so it must be set to 0 before those constants, and the static
   * block that sizes the array from its final value must come after them.
   */
  private static int attributeCount = 0;
  /**
   * These values are not compile-time constants, since each takes attributeCount++ at class load:
   * ENABLED is 0, EDITABLE_PARTS_MINIMUM_WIDTH is 1, and so on up to PREFIX_AND_SUFFIX_EDITABLE at
   * 39.
   */
  private static final int ENABLED = attributeCount++;
  private static final int EDITABLE_PARTS_MINIMUM_WIDTH = attributeCount++;
  private static final int PREFERRED_WIDTH = attributeCount++;
  private static final int PREFERRED_HEIGHT = attributeCount++;
  private static final int MINIMUM_HEIGHT = attributeCount++;
  private static final int MINIMUM_WIDTH = attributeCount++;
  private static final int COLUMNS = attributeCount++;
  private static final int TEXT_BORDER_ENABLED = attributeCount++;
  private static final int FOCUS_TEXT_BORDER_ENABLED = attributeCount++;
  private static final int NO_FOCUS_TEXT_BORDER_ENABLED = attributeCount++;
  private static final int CONTENTS_ALIGNMENT = attributeCount++;
  private static final int IMAGE_PLACEMENT = attributeCount++;
  private static final int MINIMUM_COLUMNS = attributeCount++;
  private static final int PROCESS_INVALID_KEY_EVENT = attributeCount++;
  private static final int HAS_FIELD_EDITOR_CONTROL = attributeCount++;
  private static final int SELECTABLE = attributeCount++;
  private static final int PARTIALLY_SELECTABLE = attributeCount++;
  private static final int EDITABLE = attributeCount++;
  private static final int SELECTION_START = attributeCount++;
  private static final int SELECTION_END = attributeCount++;
  private static final int CARET_POSITION = attributeCount++;
  private static final int ECHO_CHAR = attributeCount++;
  private static final int NUM_CHARS = attributeCount++;
  private static final int RESET_CHAR = attributeCount++;
  private static final int MAXIMUM_CHARS = attributeCount++;
  private static final int TEXT_VALUE = attributeCount++;
  private static final int INSERTABLE_CHARS = attributeCount++;
  private static final int PROCESS_INVALID_CHARACTER = attributeCount++;
  private static final int LONG_VALUE = attributeCount++;
  private static final int POSITIVE_PREFIX_ALLOWED = attributeCount++;
  private static final int POSITIVE_SUFFIX_ALLOWED = attributeCount++;
  private static final int POSITIVE_ALLOWED = attributeCount++;
  private static final int NEGATIVE_PREFIX_ALLOWED = attributeCount++;
  private static final int NEGATIVE_SUFFIX_ALLOWED = attributeCount++;
  private static final int NEGATIVE_ALLOWED = attributeCount++;
  private static final int SIGN_ALLOWED = attributeCount++;
  private static final int GROUPING_ALLOWED = attributeCount++;
  private static final int DECIMAL_ALLOWED = attributeCount++;
  private static final int DOUBLE_VALUE = attributeCount++;
  private static final int PREFIX_AND_SUFFIX_EDITABLE = attributeCount++;

  /**
   * Maps each lower-case name to its shared AttributeSetter. applyAttributes looks names up after
   * parseAttributes has lower-cased them, so attribute names in a pattern are case-insensitive.
   */
  private static Hashtable attributesByName;

  /**
   * Splits text of the form name@value|name@value into pairs, lower-casing names and keeping the
   * value's case. Spaces outside quotes are dropped, so Columns @ 5 | editable@false gives
   * (columns, 5) and (editable, false). Returns null for null or empty input. With
   * stopsAfterFirst, at most one pair is returned, because the loop stops on the first character
   * after the '|' that completes a pair.
   */
  private StringPairVector parseAttributes(String patternToParse,
                                        boolean stopsAfterFirst) {
    if ( (patternToParse == null) || (patternToParse.length() == 0)) {
      return null;
    }

    StringPairVector attrList = new StringPairVector();
    // 0 while reading a name into buffers[0], 1 while reading a value into buffers[1].
    int state = 0;
    StringPair nvPair = null;
    StringBuffer[] buffers = new StringBuffer[2];
    for (int i = 0; i < buffers.length; i++) {
      buffers[i] = new StringBuffer();
    }
    boolean insideQuote = false;
    int len = patternToParse.length();

    for (int i = 0; i < len; i++) {
      // A fresh pair starts after each '|' has handed the previous one to attrList.
      if (nvPair == null) {
        nvPair = new StringPair();
      }

      if (stopsAfterFirst && (attrList.size() == 1)) {
        return attrList;
      }

      char currChar = patternToParse.charAt(i);

      // Quotes are special only inside a value, and in a name they are kept as ordinary
      // characters. This test comes before the insideQuote test, so in a value a quote always
      // toggles quoting. A closing quote that directly follows another quote emits one literal
      // quote, so a@x''y gives x'y and a@'' gives a single quote.
      if ( (state == 1) && (currChar == '\'')) {
        if (!insideQuote) {
          insideQuote = true;
        }
        else {
          insideQuote = false;
          if (i > 0) {
            if (patternToParse.charAt(i - 1) == '\'') {
              buffers[state].append(currChar);
            }
          }
        }
      }
      else if (insideQuote == true) {
        // Quoted characters are kept as they are, including spaces, '@' and '|'.
        buffers[state].append(currChar);
        continue;
      }
      else if (currChar == '@') {
        // A second '@' inside a value also lands here with buffers[0] already empty, so b@1@2
        // fails with NoAttributeNameFound.
        String attName = buffers[0].toString();

        if (attName.equals("")) {
          throw new IllegalArgumentException(NdStrings.getString(
              "NoAttributeNameFound"));
        }
        try {
          // Names are stored lower-case to match the keys of attributesByName.
          nvPair.setFirst(attName.toLowerCase());
        }
        catch (Exception ex) {
          throw new IllegalArgumentException();
        }
        buffers[0].setLength(0);
        state = 1;
      }
      else if (currChar == '|') {
        // A '|' before any '@', as in columns|editable@true, means a name with no value and is
        // rejected.
        if (state == 0) {
          throw new IllegalArgumentException(NdStrings.formatWithArg(
              "MissingAttributeFor", buffers[0].toString()));
        }
        nvPair.setSecond(buffers[1].toString());
        attrList.add(nvPair);

        nvPair = null;
        // state is 1 here, so this clears the value buffer; the name buffer was already cleared at
        // '@'.
        buffers[state].setLength(0);
        state = 0;
      }
      else if (currChar != ' ') {
        buffers[state].append(currChar);
      }
    }
    // The last pair needs no closing '|'. Text left in state 0 at the end, such as the b in a@1|b,
    // is dropped without error.
    if (state == 1) {
      nvPair.setSecond(buffers[1].toString());
      attrList.add(nvPair);
    }
    return attrList;
  }

  /**
   * Applies the pairs in list order, so a repeated name is applied twice and its later value is
   * applied last. A null list, which comes from empty attribute text, does nothing. An unknown
   * name throws UnknownAttributeName, but pairs applied before it stay applied.
   */
  private void applyAttributes(Object target, StringPairVector attrList) {
    if (attrList == null) {
      return;
    }

    int len = attrList.size();
    for (int i = 0; i < len; i++) {
      String attrName = null;
      String attrValue = null;
      Object nameAsObj = null;
      AttributeSetter setter = null;

      StringPair nvPair = (StringPair) attrList.get(i);
      attrName = nvPair.getFirst();
      attrValue = nvPair.getSecond();
      setter = (AttributeSetter) attributesByName.get(attrName);
      if (setter == null) {
        throw new IllegalArgumentException(NdStrings.formatWithArg(
            "UnknownAttributeName", attrName));
      }
      setter.apply(target, attrValue);
    }
  }

  private boolean hasAttributes(String patternToCheck,
                                String[] validAttributes) {
    int idx = patternToCheck.lastIndexOf('@');

    if (idx < 0) {
      return false;
    }
    StringPairVector attrList = parseAttributes(patternToCheck, true);
    if (attrList.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Moves attribute text out of the style piece parts[3] and appends it to parts[4]. With a '&&'
   * separator, the text before the last '&&' becomes attributes and the rest stays as style, so
   * columns@5&&short leaves short in parts[3] and columns@5 in parts[4]. With no '&', or with the
   * last '&' at position 0, the whole piece moves. A last '&' not preceded by another leaves both
   * pieces unchanged.
   */
  private void splitTrailingAttributes(StringBuffer[] parts) {
    int idx = 0;

    String promptString = parts[3].toString();
    if (hasAttributes(promptString, attributeNames)) {
      idx = promptString.lastIndexOf('&');
      if (idx > 0) {
        if ('&' == promptString.charAt(idx - 1)) {
          parts[4].append(promptString.substring(0, idx - 1));
          parts[3].setLength(0);
          parts[3].append(promptString.substring(idx + 1));
        }
      }
      else {
        parts[4].append(promptString);
        parts[3].setLength(0);
      }
    }
  }

  static {
    // Runs after all index constants, so attributeCount already holds the full count when the
    // array is sized.
    attributeNames = new String[attributeCount];
    attributeNames[ENABLED] = "enabled";
    attributeNames[EDITABLE_PARTS_MINIMUM_WIDTH] =
        "editablepartsminimumwidth";
    attributeNames[PREFERRED_WIDTH] = "preferredwidth";
    attributeNames[PREFERRED_HEIGHT] = "preferredheight";
    attributeNames[MINIMUM_HEIGHT] = "minimumheight";
    attributeNames[MINIMUM_WIDTH] = "minimumwidth";
    attributeNames[COLUMNS] = "columns";
    attributeNames[TEXT_BORDER_ENABLED] = "textborderenabled";
    attributeNames[FOCUS_TEXT_BORDER_ENABLED] =
        "focustextborderenabled";
    attributeNames[NO_FOCUS_TEXT_BORDER_ENABLED] =
        "nofocustextborderenabled";
    attributeNames[CONTENTS_ALIGNMENT] = "contentsalignment";
    attributeNames[IMAGE_PLACEMENT] = "imageplacement";
    attributeNames[MINIMUM_COLUMNS] = "minimumcolumns";
    attributeNames[PROCESS_INVALID_KEY_EVENT] = "processinvalidkeyevent";
    attributeNames[HAS_FIELD_EDITOR_CONTROL] = "hasfieldeditorcontrol";
    attributeNames[SELECTABLE] = "selectable";
    attributeNames[PARTIALLY_SELECTABLE] = "partiallyselectable";
    attributeNames[EDITABLE] = "editable";
    attributeNames[SELECTION_START] = "selectionstart";
    attributeNames[SELECTION_END] = "selectionend";
    attributeNames[CARET_POSITION] = "caretposition";
    attributeNames[ECHO_CHAR] = "echochar";
    attributeNames[NUM_CHARS] = "numchars";
    attributeNames[RESET_CHAR] = "resetchar";
    attributeNames[MAXIMUM_CHARS] = "maximumchars";
    attributeNames[TEXT_VALUE] = "textvalue";
    attributeNames[INSERTABLE_CHARS] = "insertablechars";
    attributeNames[PROCESS_INVALID_CHARACTER] = "processinvalidcharacter";
    attributeNames[LONG_VALUE] = "longvalue";
    attributeNames[POSITIVE_PREFIX_ALLOWED] = "positiveprefixallowed";
    attributeNames[POSITIVE_SUFFIX_ALLOWED] = "positivesuffixallowed";
    attributeNames[POSITIVE_ALLOWED] = "positiveallowed";
    attributeNames[NEGATIVE_PREFIX_ALLOWED] = "negativeprefixallowed";
    attributeNames[NEGATIVE_SUFFIX_ALLOWED] = "negativesuffixallowed";
    attributeNames[NEGATIVE_ALLOWED] = "negativeallowed";
    attributeNames[SIGN_ALLOWED] = "signallowed";
    attributeNames[GROUPING_ALLOWED] = "groupingallowed";
    attributeNames[DECIMAL_ALLOWED] = "decimalallowed";
    attributeNames[DOUBLE_VALUE] = "doublevalue";
    attributeNames[PREFIX_AND_SUFFIX_EDITABLE] =
        "prefixandsuffixeditable";

    attributesByName = new Hashtable();
    for (int i = 0; i < attributeCount; i++) {
      // A constant declared above without a name assigned here throws Error, which fails class
      // initialization before any setter is used.
      if (attributeNames[i] == null) {
        throw new Error(NdStrings.formatWithArg("NoAttributeNameAssigned",
            "" + i));
      }
      attributesByName.put(attributeNames[i], new AttributeSetter(i));
    }
  }

  /**
   * Passed unchanged to FormattedFieldBase.applyMinimumWidth for each typed part that handlePart
   * creates; it stays 3 until setFlags is called.
   */
  private int flags = 3;
  /**
   * Copied onto each part created while it is set; when null, handlePart skips every text style
   * call.
   */
  private NdTextStyle textStyle;

  /**
   * Starts with an empty pattern instead of null.
   */
  public FieldElementBuilder() {
    pattern = "";
  }

  public FieldElementBuilder(String pattern) {
    this.pattern = pattern;
  }

  /**
   * Turns one element's five text pieces into a FieldFormatSettings added to this.parts, then
   * clears all the pieces. parts[2] selects the kind and parts[3] the style. Pairs of type indexes
   * map to one canonical prompt text, which handlePart later matches to pick the component class.
   */
  @Override
  public void fillParts(int argIndex, StringBuffer[] parts) {
    int offset = 0;
    Locale loc = getLocale();
    // This number is stored as max length, and handlePart reads it back as the part's ID. -1 and
    // any value from 0 up pass, anything below -1 is rejected, and non-numeric text throws
    // NumberFormatException unwrapped.
    int maxLength = Integer.parseInt(parts[1].toString());
    if ( (maxLength < 0) && (maxLength != -1)) {
      throw new IllegalArgumentException(
          NdStrings.formatWithArg("InvalidElementId", parts[1].toString()));
    }

    // Must run before parts[3] is read as a style, so attribute text carried on the style has
    // already moved to parts[4].
    splitTrailingAttributes(parts);

    Format format = null;
    FieldFormatSettings part = new FieldFormatSettings();
    // Any index matching no case below reaches default and throws UnknownElementType.
    int num = indexOfName(parts[2].toString(), TYPE_NAMES);
    switch (num) {
      case 0:
        // No Format is chosen here, and handlePart compares prompt text only with TYPE_NAMES
        // entries 2, 4, 6, 8, 10, 12, 14, 16 and 18.
        part.setPromptText(TYPE_NAMES[0]);
        break;
      case 4:
      case 3:
        part.setPromptText(TYPE_NAMES[4]);
        // Style indexes 0, 3 and 4 give MEDIUM, 1 and 2 give SHORT, 5 and 6 give LONG, and 7 and 8
        // give FULL. Any other style text is applied as a SimpleDateFormat pattern, such as
        // yyyy-MM-dd.
        num = indexOfName(parts[3].toString(), DATE_STYLE_NAMES);
        switch (num) {
          case 0:
          case 3:
          case 4:
            format = DateFormat.getDateInstance(DateFormat.MEDIUM, loc);
            break;

          case 1:
          case 2:
            format = DateFormat.getDateInstance(DateFormat.SHORT, loc);
            break;

          case 5:
          case 6:
            format = DateFormat.getDateInstance(DateFormat.LONG, loc);
            break;

          case 7:
          case 8:
            format = DateFormat.getDateInstance(DateFormat.FULL, loc);
            break;

          default:
            // Starts from the locale's MEDIUM formatter and replaces its pattern. Any exception in
            // the cast or in applyPattern becomes IncorrectOrUnsupportedPattern.
            format = DateFormat.getDateInstance(DateFormat.MEDIUM, loc);
            try {
              ( (SimpleDateFormat) format).applyPattern(parts[3].toString());
            }
            catch (Exception ex) {
              throw new IllegalArgumentException(NdStrings.formatWithArg(
                  "IncorrectOrUnsupportedPattern", parts[3].toString()));
            }
            break;
        }
        break;

      case 5:
      case 6:
        part.setPromptText(TYPE_NAMES[6]);
        // Same style table as for dates, using time formatters.
        num = indexOfName(parts[3].toString(), DATE_STYLE_NAMES);
        switch (num) {
          case 0:
          case 3:
          case 4:
            format = DateFormat.getTimeInstance(DateFormat.MEDIUM, loc);
            break;

          case 1:
          case 2:
            format = DateFormat.getTimeInstance(DateFormat.SHORT, loc);
            break;

          case 5:
          case 6:
            format = DateFormat.getTimeInstance(DateFormat.LONG, loc);
            break;

          case 7:
          case 8:
            format = DateFormat.getTimeInstance(DateFormat.FULL, loc);
            break;

          default:
            format = DateFormat.getTimeInstance(DateFormat.MEDIUM, loc);
            try {
              ( (SimpleDateFormat) format).applyPattern(parts[3].toString());
            }
            catch (Exception ex) {
              throw new IllegalArgumentException(NdStrings.formatWithArg(
                  "IncorrectOrUnsupportedPattern", parts[3].toString()));
            }
            break;
        }
        break;

      case 1:
      case 2:
      case 17:
      case 18:
        // Keeps the element's own type name, which the currency and percent styles below replace
        // with TYPE_NAMES[18] so that handlePart builds a split decimal field.
        part.setPromptText(TYPE_NAMES[num]);
        num = indexOfName(parts[3].toString(), NUMBER_STYLE_NAMES);
        switch (num) {

          case 0:
            format = NumberFormat.getInstance(loc);
            break;

          case 3:
          case 4:
            part.setPromptText(TYPE_NAMES[18]);
            format = NumberFormat.getPercentInstance(loc);
            break;

          case 5:
          case 6:
            format = createNumberFormat(loc);
            break;

          case 1:
          case 2:
            part.setPromptText(TYPE_NAMES[18]);
            format = NumberFormat.getCurrencyInstance(loc);
            break;

          default:
            // Any other style text is treated as a DecimalFormat pattern, such as #,##0.00,
            // applied to the locale's default number format. Any failure becomes
            // IncorrectOrUnsupportedPattern.
            format = NumberFormat.getInstance(loc);
            try {
              ( (DecimalFormat) format).applyPattern(parts[3].toString());
            }
            catch (Exception ex) {
              throw new IllegalArgumentException(NdStrings.formatWithArg(
                  "IncorrectOrUnsupportedPattern", parts[3].toString()));
            }
            break;
        }
        break;

      case 7:
      case 8:
        part.setPromptText(TYPE_NAMES[8]);
        try {
          // The style piece is the choice pattern itself, such as 0#no|1#yes. It has no '@', so
          // splitTrailingAttributes leaves it in place despite its '|'.
          format = new ChoiceFormat(parts[3].toString());
        }
        catch (Exception ex) {
          throw new IllegalArgumentException(NdStrings.formatWithArg(
              "IncorrectChoicePattern", parts[3].toString()));
        }
        break;

      // Kinds 9 to 16 need no Format, so format stays null and only the canonical prompt text is
      // recorded.
      case 9:
      case 10:
        part.setPromptText(TYPE_NAMES[10]);
        break;

      case 11:
      case 12:
        part.setPromptText(TYPE_NAMES[12]);
        break;

      case 13:
      case 14:
        part.setPromptText(TYPE_NAMES[14]);
        break;

      case 15:
      case 16:
        part.setPromptText(TYPE_NAMES[16]);
        break;

      default:
        throw new IllegalArgumentException(NdStrings.formatWithArg(
            "UnknownElementType", parts[2].toString()));
    }

    // parts[4] holds only attribute text, which handlePart parses.
    part.setEditPattern(parts[4].toString());
    part.setFormatLocale(format, getLocale());
    part.setMaxLength(maxLength);
    String dispPattern = parts[0].toString();
    part.setDisplayPattern(dispPattern);
    this.parts.addPart(part);
    // indexCount grows by one per element, and by one more when display text is present, matching
    // the one or two field parts handlePart adds for these settings.
    indexCount++;

    if ( (dispPattern != null) && (dispPattern.length() != 0)) {
      indexCount++;
    }

    // All five buffers are cleared; parts[4] must be empty because splitTrailingAttributes appends
    // to it for the next element.
    parts[0].setLength(0);
    parts[1].setLength(0);
    parts[2].setLength(0);
    parts[3].setLength(0);
    parts[4].setLength(0);
  }

  /**
   * Appends the parts for one settings object to fieldParts. argumentIndexes gets a kind code at
   * each new part's position: 1 for text, 2 for choice, 3 for restricted text, 4 for number, 5 for
   * decimal, 6 for integer, 7 for date or time, and 8 for split decimal.
   */
  @Override
  public void handlePart(FieldFormatSettings formatSettings) {
    String displayPattern = formatSettings.getDisplayPattern();
    Format format = formatSettings.getFormat();
    int fieldID = formatSettings.getMaxLength();
    String promptPattern = formatSettings.getPromptText();
    // Attributes are parsed before anything is built, so malformed attribute text throws before
    // fieldParts changes.
    StringPairVector attrList = parseAttributes(formatSettings.getEditPattern(),
        false);

    if ( (displayPattern != null) && (displayPattern.length() != 0)) {
      NdTextFieldPart textPart = new NdTextFieldPart(displayPattern);
      if (textStyle != null) {
        textPart.setTextStyle(textStyle);
      }
      textPart.setEditable(false);
      textPart.setSelectable(false);
      textPart.setLocale(getLocale());
      // Integer.MIN_VALUE marks the display text part, an ID no element number can take because
      // fillParts accepts only -1 and up.
      textPart.setID(Integer.MIN_VALUE);
      // The slot is fieldParts.size() taken before the add, which is the index the new part will
      // occupy. The typed part below follows the same order.
      argumentIndexes[fieldParts.size()] = 1;
      fieldParts.add(textPart);
    }

    NdFieldPart fp = null;
    int formatType = 0;

    // fillParts has already reduced prompt text to canonical names, so only these are matched. Any
    // other name leaves fp null, and nothing is added beyond the display text part.
    if (promptPattern.equals(TYPE_NAMES[2])) {
      fp = new NdDecimalFieldPart( (DecimalFormat) format);
      fp.getUIImplementation().setLocale(getLocale());
      formatType = 5;
    }
    else if (promptPattern.equals(TYPE_NAMES[18])) {
      // Currency and percent styles land here. The locale is passed to the constructor instead of
      // a later setLocale call.
      fp = new NdSplitDecimalField( (DecimalFormat) format, getLocale());
      formatType = 8;
    }
    else if (promptPattern.equals(TYPE_NAMES[4])) {
      fp = new NdDateTimeFieldPart( (DateFormat) format, getLocale());
      formatType = 7;
    }
    else if (promptPattern.equals(TYPE_NAMES[6])) {
      fp = new NdDateTimeFieldPart( (DateFormat) format, getLocale());
      formatType = 7;
    }
    else if (promptPattern.equals(TYPE_NAMES[8])) {
      fp = new NdChoiceFieldPart( (ChoiceFormat) format);
      fp.getUIImplementation().setLocale(getLocale());
      formatType = 2;
    }
    else if (promptPattern.equals(TYPE_NAMES[10])) {
      fp = new NdTextFieldPart();
      fp.getUIImplementation().setLocale(getLocale());
      formatType = 1;
    }
    else if (promptPattern.equals(TYPE_NAMES[12])) {
      fp = new NdRestrictedTextFieldPart();
      fp.getUIImplementation().setLocale(getLocale());
      formatType = 3;
    }
    else if (promptPattern.equals(TYPE_NAMES[14])) {
      fp = new NdNumberFieldPart();
      fp.getUIImplementation().setLocale(getLocale());
      formatType = 4;
    }
    else if (promptPattern.equals(TYPE_NAMES[16])) {
      fp = new NdIntegerFieldPart();
      fp.getUIImplementation().setLocale(getLocale());
      formatType = 6;
    }

    if (fp != null) {
      // Width flags and text style come first and pattern attributes after them, so attribute
      // values are set last. The ID is assigned after the attributes.
      FormattedFieldBase.applyMinimumWidth(fp, flags);
      if (textStyle != null) {
        FormattedFieldBase.applyTextStyle(fp, textStyle);
      }
      applyAttributes(fp, attrList);
      fp.setID(fieldID);
      argumentIndexes[fieldParts.size()] = formatType;
      fieldParts.add(fp);
    }
  }

  public synchronized void setTextStyle(NdTextStyle style) {
    // Stores a copy, so later edits to the caller's style do not reach parts built afterward. A
    // null style throws NullPointerException.
    this.textStyle = (NdTextStyle) style.clone();
  }

  public NdTextStyle getTextStyle() {
    NdTextStyle ts = null;
    if (this.textStyle != null) {
      // Returns a copy, or null when no style is set, so callers cannot change the builder's style
      // through it.
      ts = (NdTextStyle) this.textStyle.clone();
    }
    return ts;
  }

  public synchronized void setFlags(int flags) {
    // Affects only parts created by later handlePart calls.
    this.flags = flags;
  }

  public int getFlags() {
    return flags;
  }

}
