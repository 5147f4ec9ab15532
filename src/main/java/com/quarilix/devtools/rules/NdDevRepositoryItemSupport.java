package com.quarilix.devtools.rules;

import com.quarilix.ide.NdIdeRepositoryItemSupport;
import com.quarilix.ide.NdIdeRepositoryItemSupportConstants;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdMnemonicsUtil;

import java.awt.Image;

/**
 * Functions dealing with the management of resources.
 * <p>
 */
public class NdDevRepositoryItemSupport implements NdIdeRepositoryItemSupportConstants
{
    /**
     * Retrieves the resource type key, given itemType, itemSubtype and
     * variant values.
     * 
     * @param itemType The item type
     * @param itemSubtype The item subtype
     * @param variant The item variant
     * @return The resource type key, or <code>null</code> if none applies
     */
    public static String getItemTypeKey(int itemType, int itemSubtype, int variant)
    {
        // The empty string means no case matched. The variant fallbacks below apply only then, so
        // a listed type never yields a template or instance key.
        String resourceKey = "";
        switch (itemType)
        {
        case 11:
            resourceKey = "eventrule";
            break;
        case 12:
            // Variant 5 turns types 12, 16 and 51 into "Provider"; any other variant keeps the
            // type's own key.
            if (variant == 5) {
                resourceKey = "Provider";
            } else {
                resourceKey = "function";
            }
            break;
        case 13:
            resourceKey = "object";
            break;
        case 14:
            resourceKey = "pattern";
            break;
        case 15:
            resourceKey = "rule";
            break;
        case 16:
            if (variant == 5) {
                resourceKey = "Provider";
            } else {
                resourceKey = "ruleset";
            }
            break;
        case 17:
            resourceKey = "variable";
            break;
        case 18:
            resourceKey = "class";
            break;
        case 19:
            resourceKey = "enumeration";
            break;
        case 31:
            resourceKey = "bom";
            break;
        case 32:
            resourceKey = "ruleflow";
            break;
        case 33:
            resourceKey = "questionGroup";
            break;
        case 34:
        	resourceKey = "reasoncodelist";
        	break;
        case 41:
            // Type 41 with subtype 51 is a subflow; every other subtype of 41 is a task.
            if (itemSubtype == 51) {
                resourceKey = "flowSubflow";
            }
            else {
                resourceKey = "flowTask";
            }
            break;
        case 42:
            resourceKey = "flowLoop";
            break;
        case 43:
            resourceKey = "flowDecision";
            break;
        case 45:
            resourceKey = "flowEventset";
            break;
        case 46:
            resourceKey = "flowDecisionBranch";
            break;
        case 51:
            if (variant == 5) {
                resourceKey = "Provider";
            }
            else {
                resourceKey = "project";
            }
            break;
        case 52:
            resourceKey = "informationTemplate";
            break;
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 109:
        case 110:
        case 111:
        case 112:
        case 121:
        case 122:
        case 123:
        case 124:
        case 125:
        case 126:
        case 127:
        case 128:
        case 129:
        case 130:
        case 131:
        case 132:
        case 133:
        case 134:
        case 135:
        case 136:
        case 141:
        case 142:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
        case 148:
        case 149:
        case 150:
        case 151:
        case 152:
        case 153:
        case 154:
        case 155:
        case 157:
            resourceKey = "Provider";
            break;
        // Types 301 and 306 share the "Form" key.
        case 301:
            resourceKey = "Form";
            break;
        case 302:
            resourceKey = "Page";
            break;
        case 303:
            resourceKey = "Assertion";
            break;
        case 304:
            resourceKey = "EventRule";
            break;
        case 305:
            resourceKey = "Ruleset";
            break;
        case 306:
            resourceKey = "Form";
            break;
        }
        if (resourceKey.length() != 0) {
            return(resourceKey);
        }
        
        // For unlisted types, variant 2 gives a template key chosen by type 53 or 54, variant 3
        // gives "instance", and anything else returns null. For example, (60, 0, 2) gives
        // "projectItemsTemplate" and (60, 0, 1) gives null.
        if (variant == 2) {
            if (itemType == 53) {
                return("managementPropertiesDefinitionTemplate");
            }
            if (itemType == 54) {
                return("queryTemplate");
            }
            return("projectItemsTemplate");
        }
        else
        if (variant == 3) {
            return("instance");
        }
        
        return (null);
    }
    
    /**
     * Retrieves the localized resource type name, given itemType, itemSubtype and
     * variant values.
     * 
     * @param itemType The item type
     * @param itemSubtype The item subtype
     * @param variant The item variant
     * @return The resource type name, or an empty string if none applies
     */
    public static String getItemDisplayName(int itemType, int itemSubtype, int variant)
    {
        // Never returns null; input that matches nothing yields "".
        String resourceType = "";
        switch (itemType)
        {
        // Names are looked up through getItemTypeKey, so variant 5 still gives the "Provider" text
        // for types 12 and 16. This list leaves out 52, 132 and 301 to 306, which fall through to
        // the variant fallbacks below.
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 31:
        case 32:
        case 33:
        case 34:
        case 41:
        case 42:
        case 43:
        case 45:
        case 46:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 109:
        case 110:
        case 111:
        case 112:
        case 121:
        case 122:
        case 123:
        case 124:
        case 125:
        case 126:
        case 127:
        case 128:
        case 129:
        case 130:
        case 131:
        case 133:
        case 134:
        case 135:
        case 136:
        case 141:
        case 142:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
        case 148:
        case 149:
        case 150:
        case 151:
        case 152:
        case 153:
        case 154:
        case 155:
        case 157:
            resourceType = NdStrings.get(getItemTypeKey(itemType, itemSubtype, variant));
            break;
            
        // Special elements
        case 51:
            // Type 51 always shows the project name, even with variant 5, with its mnemonic
            // ampersand removed.
            resourceType = NdMnemonicsUtil.removeMnemonicAmpersand(NdStrings.get("Project"));
            break;

        }
        if (resourceType.length() != 0) {
            return(resourceType);
        }
        
        // Same fallback as getItemTypeKey but localized; here variant 3 looks up the key
        // "Instance".
        if (variant == 2) {
            if (itemType == 53) {
                return(NdStrings.get("managementPropertiesDefinitionTemplate"));
            }
            if (itemType == 54) {
                return(NdStrings.get("queryTemplate"));
            }
            return(NdStrings.get("projectItemsTemplate"));
        }
        else
        if (variant == 3) {
            return(NdStrings.get("Instance")); 
        }
        
        return ("");
    }
    
    /**
     * Returns a label for a resource, given a resource type, subtype and variant.
     * 
     * @param itemType Resource type
     * @param itemSubtype Resource subtype
     * @param variant Resource variant (if any)
     * @return The label as a string
     */
    public static String getItemLabel(int itemType, int itemSubtype, int variant)
    {
        return NdIdeRepositoryItemSupport.getItemLabel(itemType,itemSubtype,variant);
    }

    /** Items take their image from their label, as the repository item resources do. */
    public static String getItemImageBaseName(int itemType, int itemSubtype, int variant)
    {
        return getItemLabel(itemType, itemSubtype, variant);
    }
    
    /**
     * Returns the resource overlay name, given a resource variant.
     * 
     * @param variant The resource variant
     * @return The overlay name, or <code>null</code> if the variant has none
     */
    public static String getOverlayName(int variant)
    {
        if (variant == 2) {
            return("TemplateOverlay");
        }
        else
        if (variant == 3) {
            return("InstanceOverlay");
        }
        return (null);
    }

    /**
     * Returns the overlay variant, given a resource variant.
     * 
     * @param variant The resource variant
     * @return The overlay variant
     */
    public static int getOverlayVariant(int variant)
    {
        // Variant 2 maps to 3 and every other variant maps to 1, so for example 3 gives 1.
        if (variant == 2) {
            return(3);
        }
        return (1);
    }
    
    /**
     * Tints an original image.
     * 
     * @param img Original image
     * @param variant Resources variant
     * @return Image with tint
     */
    public static Image tintImageForInstance(Image img, int variant)
    {
        // Only variant 3 with a non-null image is filtered; in every other case the same image
        // object is returned.
        Image result = img;
        if (variant == 3)
        {
            if (img != null)
            {
                result = NdImageMaker.createRGBFilteredImage(img,
                        RuleResourceBase.textBackground, RuleResourceBase.deepBlue);
            }
        }
        return(result);
    }
    
    /**
     * Returns content of an item associated with a resource.
     * 
     * @param resource The resource
     * @return Content of the item
     * @throws NdRomException ROM exception
     */
    public static String getItemContent(NdDevResource resource) throws NdRomException
    {
        String resp = null;
        // A wrapped ROM item takes priority over the PROM item; the result is null when neither
        // supplies content.
        Object wrapped = resource.getWrappedObject();
        if (wrapped instanceof NdRomItem) {
            resp = ((NdRomItem)wrapped).getContent();
        }
        else {
            NdPromItem promItem = resource.getPromItem();
            if (promItem != null) {
                resp = promItem.getContent();
            }
        }
        return (resp);
    }
}
