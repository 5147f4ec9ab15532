/*
 * Validates and repairs names of development resources in a rules project. For each resource it
 * works out a naming scope, collects the names already used there, and generates numbered variants
 * when a name clashes. checkNameValidity and validateEntityNameUponEdit classify a name into a
 * status code: 0 accepted, 1 invalid, 2 already defined, 3 keyword or reserved, 4 BOM class name.
 * checkName and getValidName turn a failing status into a replacement built by computeValidName
 * and the unique-name generators, optionally confirmed through a dialog. checkField sends name
 * fields down that path and other text fields to the rule compiler, whose messages become error
 * locators.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdCompilationMessage;
import com.quarilix.engines.rules.NdRulebaseCompilationMessage;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.parser.SrlKeywords;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.ide.integration.NdIdeNameManagerConstants;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.rules.TypeRules;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Component;

public class NdDevNameManager extends DefaultRuleOptions implements NdIdeNameManagerConstants {
    /**
     * When false, validateRulebaseField still clears a field's old errors but skips compiling it,
     * so no new errors are reported for that field.
     */
    private boolean syntaxChecked;

    protected NdDevNameManager(NdAdvisorBuilderContext ndAdvisorBuilderContext) {
        super(ndAdvisorBuilderContext);
        // Error highlighting defaults to on when the property is absent; the value decides whether
        // rule text fields are compiled each time they change.
        setSyntaxChecked(getProperties2().getBooleanProperty("errorHighlighting.enabled", true));
    }

    public void setSyntaxChecked(boolean z) {
        this.syntaxChecked = z;
    }

    /**
     * A name counts as a keyword whenever SrlKeywords returns an entry for it; computeValidName
     * then renames it with a number rather than rejecting it.
     */
    private boolean isKeyword(String ruleText) {
        return SrlKeywords.getKeyword(ruleText) != null;
    }

    /**
     * Two rule sets apply. If the resource supplies custom illegal characters and
     * nameValidationOnly is false, the name passes when it contains none of them and has no
     * leading or trailing whitespace. Otherwise it must be a valid identifier. An empty custom
     * list therefore enforces only the whitespace rule. With projectScope set, a name that already
     * names a BOM class in the project is rejected under either rule.
     */
    private boolean isAcceptableContent(NdTextContent textContent, NdDevResource parent, boolean nameValidationOnly, boolean projectScope) {
        boolean checkCharacters;
        char[] illegalChars = null;
        if (!nameValidationOnly) {
            illegalChars = getIllegalNameCharacters(parent);
        }
        String text = textContent.toString();
        if (illegalChars != null) {
            for (int i = 0; i < illegalChars.length; i++) {
                if (text.indexOf(illegalChars[i]) != -1) {
                    return false;
                }
            }
            checkCharacters = text.equals(text.trim());
        } else {
            checkCharacters = IdentifierCharacters.isValidIdentifier(text);
        }
        if (checkCharacters && projectScope && isExistingBomClass(text)) {
            checkCharacters = false;
        }
        return checkCharacters;
    }

    /**
     * Only rules projects have a BOM here; any other project type reports no clash, so the BOM
     * checks in checkName and nextFreeBomClassName do nothing there.
     */
    private boolean isExistingBomClass(String str) {
        NdPromProject project = getBuilderContext().getPromProject();
        if (project instanceof NdPromRulesProject) {
            return ((NdPromRulesProject) project).getBomSupport().getBomClass(str) != null;
        }
        return false;
    }

    /**
     * Builds a usable name in stages and returns as soon as one stage succeeds. An acceptable or
     * non-plain-text name is kept as is. An empty name may fall back to currentName or to a
     * generated name. Then only the first line is kept, illegal characters are replaced under flag
     * 2, leading digits are dropped, and a keyword or clash becomes a numbered variant in the
     * naming scope. Flag 1 means an empty name must be replaced.
     */
    private NdTextContent computeValidName(NdDevResource dpe, NdTextContent currentName, NdTextContent nameToCheck, int flags, boolean nameValidationOnly, boolean projectScope) {
        NdTextContent newName;
        String untrimmedName = nameToCheck.toString();
        String nameToCheckStr = nameToCheck.toString().trim();
        // Only a name that really had surrounding whitespace is rebuilt; untrimmedName keeps the
        // raw text, and the emptiness and first-line checks below read that raw text.
        if (!nameToCheck.toString().equals(nameToCheckStr)) {
            nameToCheck = new NdTextContent(nameToCheckStr, nameToCheck);
        }
        boolean makeNonEmpty = hasFlag(flags, 1);
        // When empty names are allowed, or the raw name is non-empty, the name is kept if it is
        // not plain text or passes isAcceptableContent. A raw empty name under flag 1 goes
        // straight to the repair steps.
        if (!makeNonEmpty || untrimmedName.length() != 0) {
            if (!nameToCheck.isPlainText()) {
                return nameToCheck;
            }
            if (isAcceptableContent(nameToCheck, dpe, nameValidationOnly, projectScope)) {
                return nameToCheck;
            }
        }
        NdDevResource nameSpace = getNamingScopeForResource(dpe);
        // An emptied name reverts to the previous name if that name is still free in the scope.
        // makeIdentifierValid passes no currentName, so only checkName and getValidName can reach
        // this branch.
        if (makeNonEmpty && nameToCheck.isEmpty() && currentName != null && !isExistingIdentifier(currentName, dpe, nameSpace)) {
            return currentName;
        }
        // keep only the first line of a multi-line name
        int i = untrimmedName.indexOf('\n');
        if (i != -1) {
            // The first line is cut from the untrimmed text with the one-argument constructor, so
            // the trimming done earlier is not carried over into this copy.
            nameToCheck = new NdTextContent(untrimmedName.substring(0, i));
        }
        // A raw empty name under flag 1 gets a fresh name built from the resource's localized
        // entity type plus the first free number in the scope.
        if (makeNonEmpty && untrimmedName.length() == 0 && nameSpace != null) {
            NdTextContent generateNewUniqueName = new NdTextContent(generateNewUniqueName(dpe, nameSpace).toString(), nameToCheck);
            if (hasFlag(flags, 2)) {
                generateNewUniqueName = replaceIllegalCharactersForResource(dpe, generateNewUniqueName, nameValidationOnly);
            }
            return generateNewUniqueName;
        }
        if (hasFlag(flags, 2)) {
            nameToCheck = replaceIllegalCharactersForResource(dpe, nameToCheck, nameValidationOnly);
        }
        String nameStr = nameToCheck.toString();
        // drop leading digits, one per pass
        while (true) {
            boolean skipOneChar = false;
            // Worked example: "12ab" loses '1', then '2', and continues as "ab". "123" shrinks to
            // "3" and leaves the loop here, as does an empty string. So all-digit and empty names
            // fall through to a generated name after the loop.
            if (nameStr.length() == 0 || (nameStr.length() == 1 && Character.isDigit(nameStr.charAt(0)))) {
                break;
            }
            if (Character.isDigit(nameStr.charAt(0))) {
                skipOneChar = true;
                nameStr = nameStr.substring(1);
            }
            // Reached once a non-digit character is at the front; the content object is rebuilt
            // only if digits were actually removed.
            if (!skipOneChar) {
                if (!nameToCheck.toString().equals(nameStr)) {
                    nameToCheck = new NdTextContent(nameStr, nameToCheck);
                }
                // Keywords always get a number appended, because the force flag is true. Other
                // names are numbered only if they already exist in the scope. Without a scope the
                // name is returned unchecked.
                if (nameSpace != null) {
                    if (isKeyword(nameToCheck.toString())) {
                        newName = new NdTextContent(generateUniqueName(nameToCheck, true, nameSpace).toString(), nameToCheck);
                    } else if (isExistingIdentifier(nameToCheck, dpe, nameSpace)) {
                        newName = new NdTextContent(generateUniqueName(nameToCheck, nameSpace).toString(), nameToCheck);
                    } else {
                        newName = nameToCheck;
                    }
                    return newName;
                }
                return nameToCheck;
            }
        }
        // Only reached when nothing usable remains after dropping digits; with no scope, the empty
        // or single-digit remainder is returned as is.
        if (nameSpace != null) {
            newName = new NdTextContent(generateNewUniqueName(dpe, nameSpace).toString(), nameToCheck);
        } else {
            newName = nameToCheck;
        }
        return newName;
    }

    public NdTextContent makeIdentifierValid(NdDevResource dpe, NdTextContent currentName, int flags) {
        return makeIdentifierValid(dpe, currentName, flags, false);
    }

    /**
     * Entry point with no previous name and no BOM-class check; flags use the same bits as
     * computeValidName (1 non-empty, 2 replace illegal characters).
     */
    public NdTextContent makeIdentifierValid(NdDevResource dpe, NdTextContent currentName, int flags, boolean nameValidationOnly) {
        return computeValidName(dpe, null, currentName, flags, nameValidationOnly, false);
    }

    /**
     * Returns null when the resource defines no custom set, which selects the identifier rules
     * elsewhere. An empty custom string yields an empty array, which turns off the character check
     * but keeps the whitespace check.
     */
    private char[] getIllegalNameCharacters(NdDevResource ndDevResource) {
        String customIllegalNameCharacters = ndDevResource.getCustomIllegalNameCharacters();
        if (customIllegalNameCharacters != null) {
            int length = customIllegalNameCharacters.length();
            char[] cArr = new char[length];
            if (length == 0) {
                return cArr;
            }
            customIllegalNameCharacters.getChars(0, length, cArr, 0);
            return cArr;
        }
        return null;
    }

    /**
     * Works in two modes. With an explicit character list, every listed character is replaced by
     * '_', but only when at least one of them occurs. With a null list, identifier rules decide
     * which characters are replaced.
     */
    private NdTextContent replaceIllegalCharacters(NdTextContent ndTextContent, String str) {
        boolean searchCondition = false;
        String stringBuffer = ndTextContent.toString();
        char[] searchArray = str != null ? str.toCharArray() : null;
        if (searchArray != null) {
            int i = 0;
            while (true) {
                if (i >= searchArray.length) {
                    break;
                } else if (stringBuffer.indexOf(searchArray[i]) != -1) {
                    searchCondition = true;
                    break;
                } else {
                    i++;
                }
            }
            if (searchCondition) {
                return ndTextContent.replaceChars(searchArray, '_');
            }
            return ndTextContent;
        }
        char[] charArray = stringBuffer.toCharArray();
        // A first character that can neither start an identifier nor is a digit becomes '_'.
        // Leading digits are left alone for computeValidName's digit-stripping loop.
        NdTextContent ndTextContent2 = (charArray.length <= 0 || IdentifierCharacters.isIdentifierStart(charArray[0]) || Character.isDigit(charArray[0])) ? ndTextContent : ndTextContent.replaceFirstChar('_');
        // collect the characters that may not appear inside an identifier
        StringBuffer stringBuffer2 = new StringBuffer();
        // Starts at index 1 because the first character was handled above. Each offending
        // character is passed to replaceChars with '_'; for example "a-b c" collects '-' and ' '.
        for (int i2 = 1; i2 < charArray.length; i2++) {
            if (!IdentifierCharacters.isIdentifierPart(charArray[i2])) {
                stringBuffer2.append(charArray[i2]);
            }
        }
        int length = stringBuffer2.length();
        if (length > 0) {
            char[] cArr = new char[length];
            stringBuffer2.getChars(0, length, cArr, 0);
            return ndTextContent2.replaceChars(cArr, '_');
        }
        return ndTextContent2;
    }

    /**
     * With z set the resource's custom list is ignored and identifier rules apply, matching how
     * isAcceptableContent treats nameValidationOnly.
     */
    private NdTextContent replaceIllegalCharactersForResource(NdDevResource ndDevResource, NdTextContent ndTextContent, boolean z) {
        char[] illegalNameCharacters = null;
        if (!z) {
            illegalNameCharacters = getIllegalNameCharacters(ndDevResource);
        }
        return replaceIllegalCharacters(ndTextContent, illegalNameCharacters == null ? null : new String(illegalNameCharacters));
    }

    public NdTextContent replaceIllegalCharsWithUnderscore(NdDevResource ndDevResource, NdTextContent ndTextContent) {
        return replaceIllegalCharactersForResource(ndDevResource, ndTextContent, false);
    }

    /**
     * True when any bit of i2 is set in i; callers use 1 (non-empty), 2 (character rules) and 4
     * (duplicates).
     */
    private boolean hasFlag(int i, int i2) {
        return (i & i2) != 0;
    }

    public NdDevResource getNamingScopeForResource(NdDevResource dpe) {
        return getNamingScopeForResource(dpe, null);
    }

    /**
     * Operator precedence makes this (A || B) ? inner : parent.getProject(). A is "no scope given
     * and item is not a storage container"; B is "item is neither an SRL resource nor a ruleflow
     * block". So SRL resources and ruleflow blocks are named project-wide when they are storage
     * containers or are given a scope. Everything else uses its parent, or the parent's project
     * when the parent is an SRL template. A missing parent falls back to scope.
     */
    public NdDevResource getNamingScopeForResource(NdDevResource item, NdDevResource scope) {
        NdDevResource parent = item.getParentResource();
        if (parent == null) {
            parent = scope;
        }
        return (scope == null && !item.isStorageContainer()) || (!(item instanceof NdDevSrlResource) && !(item instanceof NdDevRuleflowBlockResource)) ? (parent instanceof NdDevSrlTemplateResource) ? parent.getProject() : parent : parent.getProject();
    }

    /**
     * A null or empty type keeps the resource itself as the scope, as does a temporary project or
     * a project that maps nothing for that type.
     */
    public NdDevResource getNamingScopeForType(NdDevResource ndDevResource, String type) {
        if (type != null && type.length() != 0) {
            NdDevResource resource = ndDevResource;
            NdDevProjectResource project = ndDevResource.getProject();
            if (project != null && !ProjectManager.isTemporaryProjectResource(project)) {
                resource = project.mapResource(ndDevResource, type);
                if (resource == null) {
                    resource = ndDevResource;
                }
            }
            return resource;
        }
        return ndDevResource;
    }

    /**
     * Returns the child names of a plain container. It returns the project-wide named item names
     * instead when z is set or the scope is a project, group or items template; an items template
     * appends its own children's names after the project's. A null scope or a temporary project
     * gives an empty array, so nothing is seen as taken.
     */
    private String[] getNamesInScope(NdDevResource ndDevResource, boolean z) {
        String[] strArr = new String[0];
        if (ndDevResource == null) {
            return strArr;
        }
        if (!z && !(ndDevResource instanceof NdDevProjectResource) && !(ndDevResource instanceof NdDevGroupResource) && !(ndDevResource instanceof NdDevProjectItemsTemplateResource)) {
            NdDevResource[] resources = ndDevResource.getResources();
            strArr = new String[resources.length];
            for (int i = 0; i < strArr.length; i++) {
                strArr[i] = resources[i].getNameContent().toString();
            }
        } else {
            NdDevProjectResource project = ndDevResource.getProject();
            if (project != null && !ProjectManager.isTemporaryProjectResource(project)) {
                strArr = project.getNamedItemNames();
                if (ndDevResource instanceof NdDevProjectItemsTemplateResource) {
                    NdDevResource[] resources2 = ndDevResource.getResources();
                    String[] strArr2 = new String[strArr.length + resources2.length];
                    System.arraycopy(strArr, 0, strArr2, 0, strArr.length);
                    for (int i2 = 0; i2 < resources2.length; i2++) {
                        strArr2[strArr.length + i2] = resources2[i2].getNameContent().toString();
                    }
                    strArr = strArr2;
                }
            }
        }
        return strArr;
    }

    private boolean isDuplicateName(NdTextContent ndTextContent, NdDevResource ndDevResource, NdDevResource ndDevResource2, boolean z) {
        return containsName(ndTextContent, ndDevResource, getNamesInScope(ndDevResource2, z));
    }

    public int checkNameValidity(NdTextContent ndTextContent, NdDevResource ndDevResource, NdDevResource ndDevResource2, boolean z, boolean z2) {
        // Delegates using the resource's own name flags in place of explicit flags.
        return checkNameValidity(ndTextContent, ndDevResource, ndDevResource2, ndDevResource.getNameFlags(), z2);
    }

    /**
     * Tests in a fixed order and returns the first failing status: 1 empty or unacceptable, 3
     * keyword, 4 BOM class name for SRL resources, 2 duplicate, otherwise 0. Flags 1 and 2 apply
     * only to plain text, while flag 4 applies to any content. The keyword check needs a naming
     * scope, and functional resources are never duplicates.
     */
    public int checkNameValidity(NdTextContent nameToCheck, NdDevResource dpe, NdDevResource namingScope, int flags, boolean nameValidationOnly) {
        String nameToCheckStr = nameToCheck.toString();
        boolean checkEmpty = hasFlag(flags, 1) && nameToCheck.isPlainText();
        boolean checkName = hasFlag(flags, 2) && nameToCheck.isPlainText();
        boolean checkDuplicate = hasFlag(flags, 4);
        // Emptiness is judged after trimming, so a name of only spaces fails under flag 1.
        if ((checkEmpty && nameToCheckStr.trim().length() == 0) || (checkName && !isAcceptableContent(nameToCheck, dpe, nameValidationOnly, false))) {
            return 1;
        }
        if (checkName && SrlKeywords.getKeyword(nameToCheckStr) != null && namingScope != null) {
            return 3;
        }
        if (checkName && (dpe instanceof NdDevSrlResource) && isExistingBomClass(nameToCheckStr)) {
            return 4;
        }
        if (checkDuplicate && !(dpe instanceof NdDevFunctionalResource) && namingScope != null && isDuplicateName(nameToCheck, dpe, namingScope, nameValidationOnly)) {
            return 2;
        }
        return 0;
    }

    /**
     * Maps a failing status to a replacement name and a localized message. When an owner component
     * is given, the message is shown, and a dialog result of 2 keeps currentAfterUpdate. Status 0
     * returns null, meaning no replacement is proposed. Number suffixes are forced unless the
     * owner is a NameField that reports otherwise.
     */
    public NdTextContent checkName(Component owner, NdDevResource item, NdDevResource container, boolean nameValidationOnly, NdTextContent currentAfterUpdate, NdTextContent proposedName) {
        String itemName = proposedName.toString();
        final int nameFlags = item.getNameFlags();
        final int validityStatus = checkNameValidity(proposedName, item, container, item.isStorageContainer(), nameValidationOnly);
        NdTextContent newName = null;
        String failureReason = null;
        boolean withEndingDigits = true;
        if (owner instanceof NdDevEditorResourcePaneFactory.NameField) {
            withEndingDigits = ((NdDevEditorResourcePaneFactory.NameField) owner).nameMustEndInNumber();
        }
        if (validityStatus == 1) {
            // Invalid names are repaired first, then made unique in the container, with the item's
            // own name excluded from the clash test.
            newName = generateUniqueNameForScope(computeValidName(item, currentAfterUpdate, proposedName, nameFlags, nameValidationOnly, false), withEndingDigits, container, null, item);
            failureReason = NdStrings.format("IsNotValid", itemName) + " " + NdStrings.format("ItWillBeReplacedBy", newName.toString());
        } else if (validityStatus == 3) {
            // No item is passed, so the item's own current name is not exempted when numbering a
            // keyword.
            newName = generateUniqueNameForScope(proposedName, withEndingDigits, container, null, null);
            failureReason = NdStrings.format("IsKeyword", itemName) + " " + NdStrings.format("ItWillBeReplacedBy", newName.toString());
        } else if (validityStatus == 2) {
            newName = generateUniqueNameForScope(proposedName, withEndingDigits, container, null, item);
            // SRL resources must also avoid BOM class names, so the numbered name is advanced past
            // any existing class.
            if (item instanceof NdDevSrlResource) {
                newName = nextFreeBomClassName(newName);
            }
            failureReason = NdStrings.formatWithTwoArgs("IsAlreadyDefined", itemName, newName.toString());
        } else if (validityStatus == 4) {
            // computeValidName runs with projectScope true, so the class name is rejected and
            // rebuilt; the result is made unique in the container and then pushed past any
            // remaining class names.
            newName = nextFreeBomClassName(generateUniqueNameForScope(computeValidName(item, currentAfterUpdate, proposedName, nameFlags, nameValidationOnly, true), withEndingDigits, container, null, item));
            failureReason = NdStrings.formatWithTwoArgs("IsNameOfClass", itemName, newName.toString());
        }
        if (owner != null && failureReason != null && getBuilderContext().getDialogs().showOkCancelDialog(owner, "CheckName", failureReason) == 2) {
            return currentAfterUpdate;
        }
        return newName;
    }

    /**
     * Like checkName, but asks a yes/no question, and a dialog result of 1 returns null. Status 0
     * returns the proposed name itself, while status 4 or any other value returns null without
     * showing a dialog.
     */
    public NdTextContent getValidName(Component component, NdDevResource resource, NdDevResource namingScope, boolean nameValidationOnly, NdTextContent currentAfterUpdate, NdTextContent proposedName) {
        String errorMessage;
        NdTextContent recommendedName;
        String pmTemplateName = proposedName.toString();
        int flags = resource.getNameFlags();
        int validityStatus = checkNameValidity(proposedName, resource, namingScope, resource.isStorageContainer(), nameValidationOnly);
        if (validityStatus == 1) {
            recommendedName = generateUniqueNameForScope(computeValidName(resource, currentAfterUpdate, proposedName, flags, nameValidationOnly, false), true, namingScope, null, resource);
            errorMessage = NdStrings.format("IsNotValid", pmTemplateName) + " " + NdStrings.format("DoYouWantToReplaceWith", recommendedName.toString());
        } else if (validityStatus == 3) {
            recommendedName = generateUniqueNameForScope(proposedName, true, namingScope, null, null);
            errorMessage = NdStrings.format("IsKeyword", pmTemplateName) + " " + NdStrings.format("DoYouWantToReplaceWith", recommendedName.toString());
        } else if (validityStatus == 2) {
            recommendedName = generateUniqueNameForScope(proposedName, true, namingScope, null, resource);
            errorMessage = NdStrings.formatWithTwoArgs("AlreadyDefinedDoYouWantToReplaceWith", pmTemplateName, recommendedName.toString());
        } else if (validityStatus == 0) {
            recommendedName = proposedName;
            errorMessage = null;
        } else {
            recommendedName = null;
            errorMessage = null;
        }
        if (component != null && errorMessage != null && getBuilderContext().getDialogs().showYesNoDialog(component, errorMessage, 3) == 1) {
            recommendedName = null;
        }
        return recommendedName;
    }

    /**
     * Status 0 and 4 have no message here and yield null.
     */
    public String getErrorMessage(int validityStatus) {
        String failureReason = null;
        if (validityStatus == 1) {
            failureReason = NdStrings.get("IsNotValid");
        } else if (validityStatus == 3) {
            failureReason = NdStrings.get("IsKeyword");
        } else if (validityStatus == 2) {
            failureReason = NdStrings.get("IsAlreadyDefined");
        }
        return failureReason;
    }

    private NdTextContent checkNameOfField(Component owner, NdDevResource item, NdDevResource namingScope, NdDevTextResourceField field, NdTextContent oldText, NdTextContent newText) {
        return checkName(owner, item, namingScope, field.isForcedSrlName(), oldText, newText);
    }

    /**
     * Asks the repository whether the location is under version control, recursively when the
     * versioning manager says so. An NdRomException wrapping an NdRepositoryException is reported
     * through the versioning manager; any other is shown by the query manager. In both cases the
     * answer becomes false.
     */
    public boolean isExistingVersioningIdentifier(NdLocation location) {
        boolean isVersioned;
        try {
            boolean recursive = getVersioningManager().isRecursive();
            isVersioned = getRepositoryManager().getRepository().isVersionControlled(location, recursive);
        } catch (NdRomException e) {
            Exception exception = (Exception) e.getException();
            if (exception instanceof NdRepositoryException) {
                String gettingVersioningInfo = NdStrings.get("ErrorGettingVersioningInformation") + NdLocalizedConstants.getColon();
                getVersioningManager().handleRepositoryException((NdRepositoryException) exception, gettingVersioningInfo, "IsVersionControlled");
                isVersioned = false;
            } else {
                getResourceManager2().getBuilderContext().getQueryManager().showException(e);
                isVersioned = false;
            }
        }
        return isVersioned;
    }

    private String buildErrorWasFoundMessage(String str, String str2) {
        return NdStrings.formatWithTwoArgs("ErrorWasFoundIn", str, str2);
    }

    /**
     * Old errors for the field are cleared before the syntax flag is read, so disabling syntax
     * checking still removes stale markers. Empty and non-plain text are never compiled.
     */
    private void validateRulebaseField(NdDevResource ndDevResource, NdDevTextResourceField ndDevTextResourceField, NdTextContent ndTextContent) {
        if (ndTextContent == null) {
            return;
        }
        getErrorManagerBase().clearErrors(ndDevResource, ndDevTextResourceField);
        if (!this.syntaxChecked) {
            return;
        }
        if (!ndTextContent.isPlainText()) {
            return;
        }
        String ndTextContent2 = ndTextContent.toString();
        if (ndTextContent2 == null || ndTextContent2.length() == 0) {
            return;
        }
        try {
            // A successful compile reports nothing; errors reach this method only through
            // NdCompilationException.
            ndDevTextResourceField.compileValue(getBuilderContext().getSchedulerManager(), ndTextContent2);
        } catch (NdCompilationException e) {
            NdCompilationMessage[] messages = e.getMessages();
            for (int i = 0; i < messages.length; i++) {
                // Each message must be of type 1, which is then read as a rulebase message with
                // source positions. Any other type aborts with a RuntimeException, and errors
                // already added for earlier messages stay in place.
                if (messages[i].getType() != 1) {
                    throw new RuntimeException(NdStrings.get("NotRulebaseMsg"));
                }
                String errorMessage = buildErrorWasFoundMessage(ndDevResource.getNameContent().toString(), "'" + messages[i].getText() + "'");
                NdRulebaseCompilationMessage message = (NdRulebaseCompilationMessage) messages[i];
                NdSourcePosition sourcePosition = message.getSourcePosition();
                // The error spans begIndex to endIndex of the field text; a secondary position,
                // when present, adds a second error carrying the message's second text.
                getBuilderContext().getErrors().addError(new NdDevResourceLocator(errorMessage, ndDevResource, ndDevTextResourceField, sourcePosition.getBegIndex(), sourcePosition.getEndIndex(), false));
                NdSourcePosition secondSourcePosition = message.getSecondSourcePosition();
                if (secondSourcePosition != null) {
                    getBuilderContext().getErrors().addError(new NdDevResourceLocator(message.getSecondMessage(), ndDevResource, ndDevTextResourceField, secondSourcePosition.getBegIndex(), secondSourcePosition.getEndIndex(), false));
                }
            }
        }
    }

    public NdTextContent checkField(Component owner, NdDevResource item, NdDevTextResourceField field, NdTextContent oldText, NdTextContent newText) {
        return checkField(owner, item, null, field, oldText, newText);
    }

    /**
     * Returns null when there is nothing to rename: no field, unchanged text, or a non-name field,
     * which is compiled for errors instead. Name fields, including forced SRL names, go through
     * checkName, using the resource's naming scope when none is given.
     */
    public NdTextContent checkField(Component component, NdDevResource dpe, NdDevResource ndDevResource2, NdDevTextResourceField field, NdTextContent oldText, NdTextContent ndTextContent) {
        if (field == null) {
            return null;
        }
        // ndTextContent must not be null, since equals is called on it before anything else.
        if (ndTextContent.equals(oldText)) {
            return null;
        }
        if ((field instanceof NdDevResourceNameField) || field.isForcedSrlName()) {
            if (ndDevResource2 == null) {
                ndDevResource2 = getNamingScopeForResource(dpe);
            }
            return checkNameOfField(component, dpe, ndDevResource2, field, oldText, ndTextContent);
        }
        validateRulebaseField(dpe, field, ndTextContent);
        return null;
    }

    /**
     * Functions, ruleflow functional resources and anything without a scope never clash. Otherwise
     * the scope's child names are searched, with the item's own name skipped once.
     */
    public boolean isExistingIdentifier(Object object, NdDevResource item, NdDevResource namingScope) {
        if (namingScope == null || (item instanceof NdDevFunctionResource) || (item instanceof NdDevRuleflowFunctionalResource)) {
            return false;
        }
        return containsName(object, item, getNamesInScope(namingScope, false));
    }

    /**
     * Non-plain-text content never matches. The first entry equal to the resource's own name is
     * taken to be the resource itself and skipped, so a name clashes only with some other entry.
     * Example: resource "A" checking "A" against ["A", "B"] gives false, but against ["A", "A"]
     * gives true.
     */
    private boolean containsName(Object obj, NdDevResource ndDevResource, String[] strArr) {
        String str;
        if ((obj instanceof NdTextContent) && !((NdTextContent) obj).isPlainText()) {
            return false;
        }
        String obj2 = obj.toString();
        String ndTextContent = null;
        if (ndDevResource != null) {
            ndTextContent = ndDevResource.getNameContent().toString();
        }
        // the resource's own name is skipped once
        boolean itemIsInDefinedNames = false;
        for (int i = 0; i < strArr.length; i++) {
            if (!itemIsInDefinedNames && (str = ndTextContent) != null && strArr[i].equals(str)) {
                itemIsInDefinedNames = true;
            } else if (strArr[i].equals(obj2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only BOM classes, not names in the scope. Example: if "Item2" is a class, the base
     * becomes "Item" and counting starts at 2, so "Item3" is tried next. A name without trailing
     * digits starts counting at 1.
     */
    private NdTextContent nextFreeBomClassName(NdTextContent newPredicateNameNameContent) {
        String possibleClassName = newPredicateNameNameContent.toString();
        if (isExistingBomClass(possibleClassName)) {
            String s = possibleClassName.toString();
            int suffix = 1;
            while (s.length() > 0 && Character.isDigit(s.charAt(s.length() - 1))) {
                s = s.substring(0, s.length() - 1);
            }
            if (possibleClassName.length() != s.length()) {
                suffix = Integer.parseInt(possibleClassName.substring(s.length()));
            }
            while (isExistingBomClass(s + suffix)) {
                suffix++;
            }
            return new NdTextContent(s + suffix);
        }
        return newPredicateNameNameContent;
    }

    /**
     * Returns the name unchanged if it is free and z is false. Otherwise it appends the first free
     * number to the name with its trailing digits stripped. Without an explicit checker, the
     * scope's checker for children is used, taken from the parent when the scope sits in an SRL
     * template.
     */
    private NdTextContent generateUniqueNameAmong(NdTextContent ndTextContent, boolean z, String[] strArr, ExistingIdentifierChecker existingIdentifierChecker, NdDevResource ndDevResource, NdDevResource ndDevResource2) {
        if (existingIdentifierChecker == null && ndDevResource2 != null) {
            NdDevResource parentResource = ndDevResource2.getParentResource();
            if (parentResource instanceof NdDevSrlTemplateResource) {
                existingIdentifierChecker = parentResource.getNameCheckerForChildren();
            } else {
                existingIdentifierChecker = ndDevResource2.getNameCheckerForChildren();
            }
        }
        NdTextContent ndTextContent2 = ndTextContent;
        // ndDevResource is the item being named, so its own current name is ignored in this first
        // clash test.
        if (z || containsName(ndTextContent, ndDevResource, strArr) || (existingIdentifierChecker != null && existingIdentifierChecker.isExistingIdentifier(ndTextContent))) {
            // strip trailing digits to get the base name
            String obj = ndTextContent.toString();
            while (obj.length() > 0 && Character.isDigit(obj.charAt(obj.length() - 1))) {
                obj = obj.substring(0, obj.length() - 1);
            }
            // mark numeric suffixes already in use
            boolean[] zArr = null;
            if (existingIdentifierChecker == null) {
                // Only suffixes below the number of names can be marked; larger candidates are
                // still verified one by one. Example: for ["Rule", "Rule1", "Rule2"], "Rule" has
                // no numeric suffix, 1 and 2 are marked, so the loop skips them and returns
                // "Rule3".
                zArr = new boolean[strArr.length];
                for (int i = 0; i < strArr.length; i++) {
                    String str = strArr[i];
                    if (str.startsWith(obj)) {
                        try {
                            int parseInt = Integer.parseInt(str.substring(obj.length()));
                            if (parseInt >= 0 && parseInt < strArr.length) {
                                zArr[parseInt] = true;
                            }
                        } catch (NumberFormatException e) {
                            // suffix is not a number
                        }
                    }
                }
            }
            // Starts at 1. When a checker is present nothing is pre-marked, and every candidate is
            // tested against both the names and the checker until one is free.
            int i2 = 1;
            while (true) {
                if (zArr == null || i2 >= zArr.length || !zArr[i2]) {
                    ndTextContent2 = new NdTextContent(obj + Integer.valueOf(i2).toString(), ndTextContent);
                    // Candidates are checked without the self-skip, so even the item's own current
                    // name counts as taken.
                    if (!containsName(ndTextContent2, null, strArr) && (existingIdentifierChecker == null || (existingIdentifierChecker != null && !existingIdentifierChecker.isExistingIdentifier(ndTextContent2)))) {
                        break;
                    }
                }
                i2++;
            }
        }
        return ndTextContent2;
    }

    /**
     * Collects the scope's child names (z is false, so not project-wide names) and passes
     * ndDevResource2 as the item whose own name is exempt.
     */
    private NdTextContent generateUniqueNameForScope(NdTextContent ndTextContent, boolean z, NdDevResource ndDevResource, ExistingIdentifierChecker existingIdentifierChecker, NdDevResource ndDevResource2) {
        return generateUniqueNameAmong(ndTextContent, z, getNamesInScope(ndDevResource, false), existingIdentifierChecker, ndDevResource2, ndDevResource);
    }

    public NdTextContent generateUniqueName(NdTextContent ndTextContent, boolean z, NdDevResource ndDevResource) {
        // With z true the result always gets a number, even when the name is free.
        return generateUniqueNameForScope(ndTextContent, z, ndDevResource, null, null);
    }

    public NdTextContent generateUniqueName(NdTextContent ndTextContent, boolean z, String[] strArr, NdDevResource ndDevResource) {
        return generateUniqueNameAmong(ndTextContent, z, strArr, null, null, ndDevResource);
    }

    public NdTextContent generateUniqueName(NdTextContent ndTextContent, NdDevResource ndDevResource, ExistingIdentifierChecker existingIdentifierChecker) {
        return generateUniqueNameForScope(ndTextContent, false, ndDevResource, existingIdentifierChecker, null);
    }

    public NdTextContent generateUniqueName(NdTextContent ndTextContent, NdDevResource ndDevResource) {
        return generateUniqueNameForScope(ndTextContent, false, ndDevResource, null, null);
    }

    public NdTextContent generateUniqueName(NdTextContent ndTextContent, NdDevResource ndDevResource, NdDevResource ndDevResource2) {
        return generateUniqueNameForScope(ndTextContent, false, ndDevResource, null, ndDevResource2);
    }

    public NdTextContent generateNewUniqueName(NdDevResource ndDevResource, NdDevResource ndDevResource2) {
        return generateNewUniqueName(ndDevResource, ndDevResource2, null);
    }

    /**
     * The base is the resource's localized entity type, cleaned of illegal characters under flag
     * 2; a number is always appended.
     */
    public NdTextContent generateNewUniqueName(NdDevResource ndDevResource, NdDevResource ndDevResource2, ExistingIdentifierChecker existingIdentifierChecker) {
        String localizedEntityType = ndDevResource.getLocalizedEntityType();
        NdTextContent ndTextContent = new NdTextContent(localizedEntityType);
        if (hasFlag(ndDevResource.getNameFlags(), 2)) {
            ndTextContent = replaceIllegalCharactersForResource(ndDevResource, ndTextContent, false);
        }
        return generateUniqueNameForScope(ndTextContent, true, ndDevResource2, existingIdentifierChecker, ndDevResource);
    }

    public NdTextContent generateNewUniqueName(NdDevResource ndDevResource) {
        return generateNewUniqueName(ndDevResource, getNamingScopeForResource(ndDevResource));
    }

    public String[] getNamesUsedInNamingScope(NdDevResource ndDevResource) {
        return getNamesInScope(ndDevResource, false);
    }

    /**
     * String-returning variant of the same numbering over the scope's child names. No resource
     * name is exempted, and with no checker the scope's child checker is used.
     */
    public String generateUniqueName(NdTextContent ndTextContent, NdDevResource ndDevResource, ExistingIdentifierChecker existingIdentifierChecker, boolean z) {
        if (existingIdentifierChecker == null && ndDevResource != null) {
            NdDevResource parentResource = ndDevResource.getParentResource();
            if (parentResource instanceof NdDevSrlTemplateResource) {
                existingIdentifierChecker = parentResource.getNameCheckerForChildren();
            } else {
                existingIdentifierChecker = ndDevResource.getNameCheckerForChildren();
            }
        }
        NdTextContent ndTextContent2 = ndTextContent;
        String[] namesInScope = getNamesInScope(ndDevResource, false);
        if (z || containsName(ndTextContent.toString(), null, namesInScope) || (existingIdentifierChecker != null && existingIdentifierChecker.isExistingIdentifier(ndTextContent))) {
            // strip trailing digits to get the base name
            String obj = ndTextContent.toString();
            while (obj.length() > 0 && Character.isDigit(obj.charAt(obj.length() - 1))) {
                obj = obj.substring(0, obj.length() - 1);
            }
            // mark numeric suffixes already in use
            boolean[] zArr = null;
            if (existingIdentifierChecker == null) {
                zArr = new boolean[namesInScope.length];
                for (int i = 0; i < namesInScope.length; i++) {
                    String str = namesInScope[i];
                    if (str.startsWith(obj)) {
                        try {
                            int parseInt = Integer.parseInt(str.substring(obj.length()));
                            if (parseInt >= 0 && parseInt < namesInScope.length) {
                                zArr[parseInt] = true;
                            }
                        } catch (NumberFormatException e) {
                            // suffix is not a number
                        }
                    }
                }
            }
            int i2 = 1;
            while (true) {
                if (zArr == null || i2 >= zArr.length || !zArr[i2]) {
                    ndTextContent2 = new NdTextContent(obj + Integer.valueOf(i2).toString(), ndTextContent);
                    if (!containsName(ndTextContent2, null, namesInScope) && (existingIdentifierChecker == null || (existingIdentifierChecker != null && !existingIdentifierChecker.isExistingIdentifier(ndTextContent2)))) {
                        break;
                    }
                }
                i2++;
            }
        }
        return ndTextContent2.toString();
    }

    /**
     * Question groups, project folders, external BOMs and repository folders are checked with
     * flags 5, that is 1 and 4: emptiness and duplicates only, with no character or keyword
     * checks. Other items use the caller's flags.
     */
    public int validateEntityNameForRename(NdDevResource item, String oldText, int flags) {
        NdTextContent textContent = new NdTextContent(oldText);
        NdDevResource namingScopeForResource = getNamingScopeForResource(item);
        NdDevTextResourceField field = NdDevResource.FIELD_NAME;
        return ((item instanceof NdDevAAIQuestionGroupResource) || (item instanceof NdDevProjectFolderResource) || (item instanceof NdDevExternalBomResource) || (item instanceof NdDevRepositoryFolderResource)) ? checkNameValidity(textContent, item, namingScopeForResource, 5, field.isForcedSrlName()) : checkNameValidity(textContent, item, namingScopeForResource, flags, field.isForcedSrlName());
    }

    /**
     * Type-based variant of checkNameValidity, in which the type is compared with localized
     * labels. Reserved names from TypeRules give status 3 even without a scope, and rulesets and
     * functions are never duplicates. The duplicate search uses project-wide names when
     * nameValidationOnly is set.
     */
    public int validateEntityNameUponEdit(NdTextContent nameToCheck, String name, NdDevResource namingScope, int flags, boolean nameValidationOnly) {
        String nameToCheckStr = nameToCheck.toString();
        boolean checkEmpty = hasFlag(flags, 1) && nameToCheck.isPlainText();
        boolean checkContent = hasFlag(flags, 1) && nameToCheck.isPlainText();
        boolean isRulesetOrFunction = name.equals(getLocalizedString("ruleset")) || name.equals(getLocalizedString("function"));
        boolean checkDuplicate = hasFlag(flags, 4);
        boolean functionalItem = TypeRules.isReservedName(nameToCheckStr);
        String illegalChars = getIllegalCharsForType(name, nameValidationOnly);
        // Unlike checkNameValidity, emptiness here is tested without trimming.
        if ((checkEmpty && nameToCheckStr.length() == 0) || (checkContent && !isValidContentForType(nameToCheck, name, illegalChars, nameValidationOnly))) {
            return 1;
        }
        if ((checkContent && SrlKeywords.getKeyword(nameToCheckStr) != null && namingScope != null) || functionalItem) {
            return 3;
        }
        if (checkDuplicate && !isRulesetOrFunction && namingScope != null && containsName(nameToCheck, null, getNamesInScope(namingScope, nameValidationOnly))) {
            return 2;
        }
        return 0;
    }

    public NdTextContent replaceIllegalCharsInName(NdTextContent arg, String type, boolean projectScopeCheck) {
        String illegalCharacters = getIllegalCharsForType(type, projectScopeCheck);
        return replaceIllegalCharacters(arg, illegalCharacters);
    }

    /**
     * The listed types return null, which selects the identifier rule in isValidContentForType.
     * The four definition types always use the template manager's internal illegal characters;
     * other types use them only when projectScopeCheck is false.
     */
    private String getIllegalCharsForType(String type, boolean projectScopeCheck) {
        String illegalCharacters = null;
        if (type.equals(getLocalizedString("function"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("group"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("class"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("enumeration"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("reasoncodelist"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("object"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("variable"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("pattern"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("ruleset"))) {
            illegalCharacters = null;
        } else if (type.equals(getLocalizedString("RMADefinition")) || type.equals(getLocalizedString("DeploymentDefinition")) || type.equals(getLocalizedString("SystemDefinition")) || type.equals(getLocalizedString("RuleServiceDefinition"))) {
            illegalCharacters = getIllegalInternalNameCharacters();
        } else if (projectScopeCheck) {
            illegalCharacters = null;
        } else {
            illegalCharacters = getIllegalInternalNameCharacters();
        }
        return illegalCharacters;
    }

    public boolean hasNameWithSignature(NdDevResource item) {
        // Functional resources, ruleflow blocks and instance file resources are the types reported
        // as having a name with a signature.
        return (item instanceof NdDevFunctionalResource) || (item instanceof NdDevRuleflowBlockResource) || (item instanceof NdDevInnovatorInstanceFileResource);
    }

    public boolean mustGenerateDistinctName(NdDevResource item) {
        return item instanceof NdDevInnovatorParameterResource;
    }

    /**
     * Question sets and ruleflows only need no surrounding whitespace. With an illegal set and
     * projectScopeCheck false, none of its characters may appear and the name must be trimmed;
     * with projectScopeCheck true only the whitespace check remains. A null set requires a valid
     * identifier.
     */
    private boolean isValidContentForType(NdTextContent content, String type, String illegalChars, boolean projectScopeCheck) {
        String contentStr = content.toString();
        String trimmed = contentStr.trim();
        if (type.equals(getLocalizedString("questionSet")) || type.equals(getLocalizedString("ruleflow"))) {
            return contentStr.equals(trimmed);
        }
        if (illegalChars != null) {
            boolean itemIsValid = true;
            char[] charsToCheck = null;
            if (!projectScopeCheck) {
                charsToCheck = illegalChars.toCharArray();
            }
            int i = 0;
            while (true) {
                if (charsToCheck != null && i < charsToCheck.length) {
                    if (contentStr.indexOf(charsToCheck[i]) != -1) {
                        itemIsValid = false;
                        break;
                    } else {
                        i++;
                    }
                } else {
                    break;
                }
            }
            if (itemIsValid) {
                itemIsValid = contentStr.equals(trimmed);
            }
            return itemIsValid;
        }
        return IdentifierCharacters.isValidIdentifier(contentStr);
    }

    private String getIllegalInternalNameCharacters() {
        return NdTemplateManager.getIllegalInternalNameCharacters();
    }

    /**
     * A number is appended only when the name already exists among the project folder's children
     * or is rejected by that folder's child checker.
     */
    public String getUniqueNameForTemplateOrProvider(String baseName) {
        NdTextContent basenameText = new NdTextContent(baseName);
        NdDevResource projectResource = getProjectResource().getProjectFolderResource();
        return generateUniqueName(basenameText, projectResource, null, false);
    }

    /**
     * Validates within the project folder resource, with the type label deciding which character
     * rules apply.
     */
    public int validateTemplateOrProviderNameUponEdit(String otherPromEntityName, String type, int flags) {
        NdTextContent otherPromEntityNameText = new NdTextContent(otherPromEntityName);
        NdDevResource namingScope = getProjectResource().getProjectFolderResource();
        boolean nameValidationOnly = false;
        return validateEntityNameUponEdit(otherPromEntityNameText, type, namingScope, flags, nameValidationOnly);
    }
}
