/*
 * Renders verification results by generating templates from the verification template directory
 * and answering the template's callbacks with the state of the current item. A caller sets the
 * result array with _setResultSet and then generates a template. foreachVerificationResult loads
 * each message's severity, text, arguments and index into fields and renders its nested block once
 * per result, while the accessor methods return those fields. foreachElement, run inside that
 * block, walks the current message's arguments the same way. Ids, icons, tooltips and display
 * styles follow from the indexes, so the first result starts expanded and the rest collapsed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.query.NdPromQueryUtil;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdProductInfo;
import com.quarilix.verifier.NdVerificationMessage;
import com.quarilix.verifier.NdVerificationMessageArg;
import com.quarilix.web.NdBaseHttpServerUtility;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** Generates the verification results from the verification templates.
  */
public class NdVerificationQueryGenerator extends NdGenerator
{
	// Html styles for showing or hiding an element
	private static final String INLINE_DISPLAY = "display: inline;";
	private static final String HIDDEN_DISPLAY = "display: none;";

	// Header segment name and icon id prefix
	private static final String RESULTS_HEADER_CLASS = "verificationResultsHeader";
	private static final String EXPAND_COLLAPSE_ICON_CLASS = "expandCollapseIcon";

	// Generator prefix and id separator
	private static final String GENERATOR_PREFIX = "GS";
	private static final String ID_SEPARATOR = "-";

	// Ids and class names used in the verification results page
	private static final String VERIFICATION_DIV_PREFIX = "verificationDiv";
	private static final String EXPAND_COLLAPSE_CLASS = "verificationExpandCollapse";
	private static final String FIRST_EXPAND_COLLAPSE_CLASS = "verificationFirstExpandCollapse";
	private static final String VERIFICATION_LINK_PREFIX = "verificationLink";
	private static final String ELEMENT_LINK_PREFIX = "elementLink";
	private static final String ELEMENT_NAME_CLASS = "elementName";

	private String collapseImage = "RecentRepositoryCollapse.gif";
	private String expandImage = "RecentRepositoryExpand.gif";
	private String errorMessageImage = "ErrorMessage.gif";
	private String informationMessageImage = "InformationMessage.gif";
	private String warningMessageImage = "WarningMessage.gif";
	private String emptyImageAddr = "Space.gif";
	private String rightArrowImageAddr = "MoveRight.gif";

	/**
	 * Per-item state overwritten by the loops: the indexes are the loop counters as decimal text,
	 * and the icon and tooltip hold the current item's expanded or collapsed look.
	 */
	private String verificationIndex = "0";
	private String elementIndex = "0";
	private String expandCollapseIconSrc = "";
	private String expandCollapseTooltip = "";

	/**
	 * Each item's result object is cast to NdVerificationMessage during the loop; null is treated
	 * like an empty array.
	 */
	private NdRomQueryResultItem[] resultSet;
	private String severity = "";
	private int severityMessageType = -1;
	private String text = "";
	private String anomaly = "";
	private String anomalyText = "";
	private String anomalyArgs = "";
	private String astNode = "";
	private String providerName = "";

	private String expandCollapseClass = "";
	private String nameClass = "";
	private String verificationElementClass = "";
	private String elementDisplay = "";
	private String elementNameClass = "";
	private NdVerificationMessageArg[] messageArgs;

	/**
	 * Templates are read from this directory, and include segments from its INCLUDE_DIR
	 * subdirectory with SEGMENT_SUFFIX appended.
	 */
	private static final String TEMPLATE_DIR = "templates/verification";
	private static final String INCLUDE_DIR = "_include";
	private static final String SEGMENT_SUFFIX = ".segment";

	public NdVerificationQueryGenerator()
	{	setGeneratorPrefix(GENERATOR_PREFIX);
	}

	/**
	 * Clears the per-run state, so a run starts with no results, severity -1 and hidden elements;
	 * astNode, elementIndex, anomaly and providerName are not reset and keep their earlier values.
	 */
	protected void _initialize()
	{	resultSet = null;
		severity = "";
		severityMessageType = -1;
		text = "";
		anomalyText = "";
		messageArgs = null;
		verificationIndex = "";
		expandCollapseClass = "";
		expandCollapseIconSrc = "";
		expandCollapseTooltip = "";
		elementDisplay = HIDDEN_DISPLAY;
	}

	protected void _setResultSet(NdRomQueryResultItem[] results)
	{	resultSet = results;
	}

	/**
	 * Loads the named template from TEMPLATE_DIR, searched in the product's external resource
	 * directories, and generates it at once.
	 */
	public String generateGSFile(String templateName) throws IOException
	{
		return generate(loadGeneratorSource(TEMPLATE_DIR, templateName, NdProductInfo.getProductExternalResourceDirs("NdAdvisorBuilder")));
	}

	public String comment()
	{	return "";
	}

	/**
	 * Answers only the fontFace option: Java's logical font dialog when the default locale's
	 * language is ja, ko or zh, and an Arial fallback list otherwise; any other name yields the
	 * empty string.
	 */
	public String option(CommandAttributes attrList)
	{
		String optionName  = attrList.getProperty("name");
		String optionValue = "";

		if (optionName.compareTo("fontFace") == 0)
		{
			String language = Locale.getDefault().getLanguage();

			if (language.equals("ja") || language.equals("ko") || language.equals("zh"))
				optionValue = "dialog";
			else
				optionValue = "Arial, Helvetica, sans-serif";
		}
		return optionValue;
	}

	/**
	 * Renders the nested block only when .NET support is off, and the empty string otherwise;
	 * dotNETOnly is its mirror.
	 */
	public String javaOnly(GeneratorSource source, CommandAttributes attrList)
	{
		String result = "";

		if (!NdDotNETLib.isDotNETSupportEnabled())
			result = generate(source);
		return result;
	}

	public String dotNETOnly(GeneratorSource source, CommandAttributes attrList)
	{
		String result = "";

		if (NdDotNETLib.isDotNETSupportEnabled())
			result = generate(source);
		return result;
	}

	public String resultsHeader() throws IOException
	{	return loadIncludeSegment(RESULTS_HEADER_CLASS);
	}

	public String verificationSeverity()
	{	return severity;
	}

	public int verificationSeverityMessageType()
	{	return severityMessageType;
	}

	public String verificationText()
	{	return text;
	}

	public String verificationAnomaly()
	{	return anomaly;
	}

	public String verificationAnomalyText()
	{	return anomalyText;
	}

	public String verificationAnomalyArgs()
	{	return anomalyArgs;
	}

	public String verificationAstNode()
	{	return astNode;
	}

	public String verificationTooltip()
	{	return verificationText();
	}

	/**
	 * With verificationIndex 3 this yields verificationLink-3, and elementLinkId with elementIndex
	 * 0 yields elementLink-3-0, so element ids stay unique across results.
	 */
	public String verificationLinkId()
	{	return VERIFICATION_LINK_PREFIX + ID_SEPARATOR + verificationIndex;
	}

	public String elementLinkId()
	{	return ELEMENT_LINK_PREFIX + ID_SEPARATOR + verificationIndex + ID_SEPARATOR + elementIndex;
	}

	public String verificationExpandCollapseClass()
	{	return expandCollapseClass;
	}

	public String verificationProviderName()
	{	return providerName;
	}

	public String verificationNameClass()
	{	return nameClass;
	}

	public String verificationElementNameClass()
	{	return verificationElementClass;
	}

	/**
	 * Unlike the link ids, there is no separator here: index 3 gives verificationDiv3, and
	 * expandCollapseIconId gives expandCollapseIcon3.
	 */
	public String verificationDivId()
	{	return VERIFICATION_DIV_PREFIX + verificationIndex;
	}

	public String elementDivDisplay()
	{	return elementDisplay;
	}

	/**
	 * Maps severity 0, 1 and 2 to the information, warning and error images; any other value,
	 * including the -1 held before a message is read, gives the empty string.
	 */
	public String errorMessageTypeImage()
	{
		switch (verificationSeverityMessageType())
		{
			case 0:
				return informationMessageImage;
			case 1:
				return warningMessageImage;
			case 2:
				return errorMessageImage;
		}
		return "";
	}

	/**
	 * Unlike errorMessageTypeImage, any value other than 1 and 2 falls to the default branch and
	 * reads as Info.
	 */
	public static String severityToText(int severityMessageType)
	{
		switch (severityMessageType)
		{
			case 0:
			default:
			{
				return NdStrings.get("Info");
			}

			case 1:
			{
				return NdStrings.get("Warning");
			}

			case 2:
			{
				return NdStrings.get("Error");
			}
		}
	}

	public String elementNameClass()
	{	return elementNameClass;
	}

	public String emptyImage()
	{	return emptyImageAddr;
	}

	public String rightArrowImage()
	{	return rightArrowImageAddr;
	}

	public String expand()
	{	return NdStrings.get("Expand");
	}

	public String collapse()
	{	return NdStrings.get("Collapse");
	}

	public String expandImageAddr()
	{	return expandImage;
	}

	public String collapseImageAddr()
	{	return collapseImage;
	}

	public String expandCollapseIconId()
	{	return EXPAND_COLLAPSE_ICON_CLASS + verificationIndex;
	}

	public String expandCollapseIcon()
	{	return expandCollapseIconSrc;
	}

	public String expandCollapseTooltip()
	{	return expandCollapseTooltip;
	}

	/**
	 * When the array is null or empty, renders once with the no-results text, and the other fields
	 * keep their prior values.
	 */
	public String foreachVerificationResult(GeneratorSource source, CommandAttributes attrList)
	{
		StringBuffer result = new StringBuffer();
		int          size   = 0;

		if (resultSet != null)
			size = resultSet.length;
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				// Fails with ClassCastException if a result object is not an
				// NdVerificationMessage; severity is kept both as label text and as its number.
				NdVerificationMessage msg = (NdVerificationMessage) resultSet[i].getResultObject();

				severity = severityToText(msg.getSeverity()).toString();
				severityMessageType = msg.getSeverity();

				String containerName = msg.getContainerName();

				// A null or empty container name becomes the all-entities scope label; both the
				// name and the message text are HTML-encoded before being formatted in.
				if ((containerName == null) || (containerName.length() == 0))
					containerName = NdStrings.get("AllEntitiesVerificationScope");
				text = NdStrings.format("VerificationMessageText", NdBaseHttpServerUtility.encodeHtmlString(containerName), NdBaseHttpServerUtility.encodeHtmlString(msg.getText()));
				anomalyText = msg.getAnomaly().getDescription();
				messageArgs = msg.getMessageArgs();
				verificationIndex = "" + i;
				// Only index 0 starts expanded, with the first-item class, the collapse icon and
				// tooltip, and inline display; later results start hidden with expand offered.
				if (i == 0)
				{
					expandCollapseClass = FIRST_EXPAND_COLLAPSE_CLASS;
					expandCollapseIconSrc = collapseImage;
					expandCollapseTooltip = collapse();
					elementDisplay = INLINE_DISPLAY;
				}
				else
				{
					expandCollapseClass = EXPAND_COLLAPSE_CLASS;
					expandCollapseIconSrc = expandImage;
					expandCollapseTooltip = expand();
					elementDisplay = HIDDEN_DISPLAY;
				}

				result.append(generate(source));
			}
		}
		else
		{	text = NdStrings.get("NoVerificationResultsFound");
			result.append(generate(source));
		}
		return result.toString();
	}

	/**
	 * Reads messageArgs as stored by the latest foreachVerificationResult pass, so it belongs
	 * inside that loop's block; null renders once with an empty astNode, while an empty array
	 * renders nothing.
	 */
	public String foreachElement(GeneratorSource source, CommandAttributes attrList)
	{
		StringBuffer result = new StringBuffer();

		if (messageArgs != null)
		{
			for (int j = 0; j < messageArgs.length; j++)
			{
				// elementIndex advances even for skipped arguments, so arguments [a, null, c]
				// render elementLink-i-0 and elementLink-i-2.
				elementIndex = "" + j;

				NdVerificationMessageArg arg = messageArgs[j];

				// Arguments that are null or have no node are skipped; a null display name shows
				// as empty.
				if ((arg != null) && (arg.getNode() != null))
				{
					String displayName = arg.getDisplayName();

					astNode = (displayName != null ? displayName : "");

					// Only argument 0 gets the collapse icon; these values overwrite the outer
					// loop's, so expandCollapseIcon read after this loop returns the last
					// element's. If argument 0 is skipped, no element gets it.
					if (j == 0)
					{
						expandCollapseIconSrc = collapseImage;
						expandCollapseTooltip = collapse();
					}
					else
					{
						expandCollapseIconSrc = expandImage;
						expandCollapseTooltip = expand();
					}
					elementNameClass = ELEMENT_NAME_CLASS;
					result.append(generate(source));
				}
			}
		}
		else
		{	astNode = "";
			result.append(generate(source));
		}
		return result.toString();
	}

	public static Object getVerificationNode(Object message, boolean fullName)
	{	return NdPromQueryUtil.getVerificationNode(message, fullName);
	}

	protected String _resultsHeading(String containerName)
	{
		return NdStrings.format("VerificationResultsHeading", containerName);
	}

	/**
	 * Formats today's date in the default locale's medium style.
	 */
	public String reportGeneratedOn()
	{
		return NdStrings.format("ReportGeneratedOn", DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
	}

	public String includeFileSegment(CommandAttributes attrList) throws IOException
	{
		String segmentName = attrList.getProperty("name");

		return loadIncludeSegment(segmentName);
	}

	/**
	 * Returns null for a null name; otherwise generates INCLUDE_DIR/name.segment, so a name x
	 * loads _include/x.segment and IOException reaches the caller.
	 */
	private String loadIncludeSegment(String name) throws IOException
	{
		String result = null;

		if (name != null)
		{
			String fileName = name + SEGMENT_SUFFIX;
			result = generateGSFile(INCLUDE_DIR + "/" + fileName);
		}
		return result;
	}

	/**
	 * Subclasses can replace the image names; the loops copy them into the icon field as each item
	 * is generated.
	 */
	protected void setCollapseImageAddr(String collapseImageName)
	{	collapseImage = collapseImageName;
	}

	protected void setExpandImageAddr(String expandImageName)
	{	expandImage = expandImageName;
	}

	protected void setErrorMessageImageAddr(String errorMessageImageName)
	{	errorMessageImage = errorMessageImageName;
	}

	protected void setInformationMessageImageAddr(String informationMessageImageName)
	{	informationMessageImage = informationMessageImageName;
	}

	protected void setWarningMessageImageAddr(String warningMessageImageName)
	{	warningMessageImage = warningMessageImageName;
	}

	protected void setEmptyImageAddr(String emptyImageName)
	{	emptyImageAddr = emptyImageName;
	}

	protected void setRightArrowImageAddr(String arrowImage)
	{	rightArrowImageAddr = arrowImage;
	}
}
// End NdVerificationQueryGenerator.java
