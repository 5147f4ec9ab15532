/*
 * Shared display constants for the rule development tools: icons loaded once from named images,
 * text contents, and DisplayItem pairs that join a type name to its icon. Interface fields are
 * implicitly static and final, so every constant is built when the interface is first initialized
 * and is then shared by all classes that reference or implement it. The typeMappings,
 * shortTypeMappings and stringTypeMappings arrays offer the full basic-type list, a three-type
 * subset and a String-only list. The labels are looked up through NdStrings, so their text follows
 * that string table rather than the literals here.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.engines.rules.BasicTypeNames;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.ide.text.NdTextContent;

import javax.swing.ImageIcon;

public interface DevTypeIcons {

	/** The empty content, which resources treat as no content. */
	public static final NdTextContent emptyContent = new NdTextContent("");
	/**
	 * Each icon wraps the image NdDevImage returns for its key, and the lookup runs during
	 * interface initialization, so every key must resolve when the interface is first touched.
	 */
	public static final ImageIcon basicTypeIcon = new ImageIcon(NdDevImage.getImage("BasicType"));
	public static final ImageIcon booleanIcon = new ImageIcon(NdDevImage.getImage("Boolean"));
	public static final ImageIcon dateIcon = new ImageIcon(NdDevImage.getImage("Date"));
	public static final ImageIcon durationIcon = new ImageIcon(NdDevImage.getImage("Duration"));
	public static final ImageIcon integerIcon = new ImageIcon(NdDevImage.getImage("Integer"));
	public static final ImageIcon moneyIcon = new ImageIcon(NdDevImage.getImage("Money"));
	public static final ImageIcon realIcon = new ImageIcon(NdDevImage.getImage("Real"));
	public static final ImageIcon stringIcon = new ImageIcon(NdDevImage.getImage("String"));
	public static final ImageIcon timeIcon = new ImageIcon(NdDevImage.getImage("Time"));
	public static final ImageIcon timestampIcon = new ImageIcon(NdDevImage.getImage("Timestamp"));
	public static final ImageIcon voidIcon = new ImageIcon(NdDevImage.getImage("Void"));
	public static final ImageIcon classIcon = new ImageIcon(NdDevImage.getImage("Class"));
	public static final ImageIcon regexIcon = new ImageIcon(NdDevImage.getImage("Regex"));
	public static final ImageIcon regexOptionsIcon = new ImageIcon(NdDevImage.getImage("RegexOpts"));
	public static final ImageIcon regexMatchIcon = new ImageIcon(NdDevImage.getImage("RegexMatch"));
	
	/**
	 * These four score-model icons reuse the Class image, so score-model types look the same as
	 * plain class entries, while keeping their own fields.
	 */
	public static final  ImageIcon scoreModelReturnInfoIcon = new  ImageIcon(NdDevImage.getImage("Class"));
	public static final  ImageIcon scoreModelReasonCalculationOptionsIcon = new  ImageIcon(NdDevImage.getImage("Class"));
	public static final  ImageIcon scoredCharacteristicIcon = new  ImageIcon(NdDevImage.getImage("Class"));
	public static final  ImageIcon reasonCodeIcon = new  ImageIcon(NdDevImage.getImage("Class"));

	
	public static final ImageIcon functionIcon = new ImageIcon(NdDevImage.getImage("Function"));
	public static final ImageIcon ruleflowFunctionalIcon = new ImageIcon(NdDevImage.getImage("RuleflowFunctional"));
	public static final ImageIcon rulesetIcon = new ImageIcon(NdDevImage.getImage("Ruleset"));
	public static final ImageIcon enumerationIcon = new ImageIcon(NdDevImage.getImage("Enumeration"));


	/** The empty text, as the tree content provider compares it. */
	public static final NdTextContent EMPTY_CONTENT = NdTextContent.EMPTY_CONTENT;

	/**
	 * Each text constant below is paired with an icon in the DisplayItem that follows it; the
	 * mapping holds the same NdTextContent instance as its text field.
	 */
	public static final NdTextContent objectText =
		new NdTextContent("object");
	public static final DisplayItem objectMapping = new DisplayItem(objectText, classIcon);

	public static final NdTextContent regularExpressionText =
		new NdTextContent("RegularExpression");
	public static final DisplayItem regularExpressionMapping =
		new DisplayItem(regularExpressionText, regexIcon);
		
	public static final NdTextContent regularExpressionOptionsText =
			new NdTextContent("RegularExpressionOptions");
	public static final DisplayItem regularExpressionOptionsMapping =
			new DisplayItem(regularExpressionOptionsText, regexOptionsIcon);
	
	public static final NdTextContent regularExpressionMatchText =
			new NdTextContent("RegularExpressionMatch");
	public static final DisplayItem regularExpressionMatchMapping =
			new DisplayItem(regularExpressionMatchText, regexMatchIcon);
	
	public static final NdTextContent scoreModelReturnInfoText =
			new NdTextContent("NdScoreModelReturnInfo");
	public static final DisplayItem scoreModelReturnInfoMapping =
			new DisplayItem(scoreModelReturnInfoText, scoreModelReturnInfoIcon);
	
	public static final NdTextContent scoreModelReasonCalculationOptionsText =
			new NdTextContent("NdScoreModelReasonCalculationOptions");
	public static final DisplayItem scoreModelReasonCalculationOptionsMapping =
			new DisplayItem(scoreModelReasonCalculationOptionsText, scoreModelReasonCalculationOptionsIcon);
	
	public static final NdTextContent scoredCharacteristicText =
			new NdTextContent("NdScoredCharacteristic");
	public static final DisplayItem scoredCharacteristicMapping =
			new DisplayItem(scoredCharacteristicText, scoredCharacteristicIcon);
	
	public static final NdTextContent reasonCodeText =
			new NdTextContent("NdReasonCode");
	public static final DisplayItem reasonCodeMapping =
			new DisplayItem(reasonCodeText, reasonCodeIcon);
	



	/**
	 * The void label is taken from the primitive descriptor's type name rather than a literal, so
	 * it stays consistent with how that descriptor names the type.
	 */
	public static final NdTextContent voidTypeText =
		new NdTextContent(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_VOID.getTypeName());
	public static final DisplayItem voidTypeMapping = new DisplayItem(voidTypeText, voidIcon);

	/**
	 * These labels are read from the string table once, at interface initialization; later changes
	 * to that table do not update them.
	 */
	public static final String booleanTrueLabel = NdStrings.get("BooleanTrue");
	public static final String booleanFalseLabel = NdStrings.get("BooleanFalse");
	public static final String unavailableLabel = NdStrings.get("Unavailable");
	public static final String unknownLabel = NdStrings.get("unknown");
	public static final String nullLabel = NdStrings.get("Null");

	/**
	 * A pair of basic type names, Integer and String, held as text contents.
	 */
	public static final NdTextContent primaryTypeText = new NdTextContent(BasicTypeNames.INTEGER);
	public static final NdTextContent secondaryTypeText = new NdTextContent(BasicTypeNames.STRING);

	/**
	 * Nine basic types, each pairing a fresh NdTextContent of its name with its icon; these items
	 * are distinct objects from the single mappings declared above.
	 */
	public static final DisplayItem[] typeMappings =
		new DisplayItem[] {
			new DisplayItem(new NdTextContent(BasicTypeNames.BOOLEAN), booleanIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.DATE), dateIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.DURATION), durationIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.INTEGER), integerIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.MONEY), moneyIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.REAL), realIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.STRING), stringIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.TIME), timeIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.TIMESTAMP), timestampIcon),
		};

	/**
	 * A subset of typeMappings holding only Integer, Real and String, built from new text contents
	 * rather than shared with the full array.
	 */
	public static final DisplayItem[] shortTypeMappings =
		new DisplayItem[] {
			new DisplayItem(new NdTextContent(BasicTypeNames.INTEGER), integerIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.REAL), realIcon),
			new DisplayItem(new NdTextContent(BasicTypeNames.STRING), stringIcon),
		};

	/**
	 * A one-element list for contexts that accept only String.
	 */
	public static final DisplayItem[] stringTypeMappings =
		new DisplayItem[] { new DisplayItem(new NdTextContent(BasicTypeNames.STRING), stringIcon)};

}
