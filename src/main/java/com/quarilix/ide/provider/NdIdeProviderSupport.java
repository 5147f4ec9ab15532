package com.quarilix.ide.provider;

import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.provider.NdListProvider;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.NdPromProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The built-in providers of a project and the provider classes behind provider types.
 */
public class NdIdeProviderSupport {
    /** The built-in providers shown first: strings and booleans. */
    public static final int[] BASIC_BUILTINS = { NdTemplateManager.BUILTIN_STRING, NdTemplateManager.BUILTIN_BOOLEAN };

    /** The package of the providers the template engine brings. */
    public static final String PROVIDER_PACKAGE = "com.quarilix.template.engine.provider.";

    private static final Map providerInstances = new HashMap();

    public static boolean isBasicBuiltinProvider(int number) {
        for (int i = 0; i < BASIC_BUILTINS.length; i++) {
            if (BASIC_BUILTINS[i] == number)
                return true;
        }
        return false;
    }

    /** The project's built-in provider of the number, or null when the project has none such. */
    public NdPromProvider getBuiltinProvider(NdPromProject project, int number) {
        Object template = project.getTemplateManager().getBuiltinTemplate(number);
        return template instanceof NdPromProvider ? (NdPromProvider) template : null;
    }

    /** True for a provider the template engine brings, as against one of the user's classes. */
    public static boolean isInnovatorProvider(NdTemplateValueProvider provider) {
        return provider != null && provider.getClass().getName().startsWith(PROVIDER_PACKAGE);
    }

    /**
     * The class of a provider type: "String provider" gives the engine's NdStringProvider (and
     * "Value list provider" its NdListProvider), and a type that is itself a class name gives that
     * name; null for a type that names no class.
     */
    public static String getClassNameFromProviderType(String providerType) {
        if (providerType == null)
            return null;
        String type = providerType.trim();
        if (type.equals("Value list provider"))
            return NdListProvider.class.getName();
        if (type.endsWith(" provider")) {
            StringBuilder name = new StringBuilder();
            String[] words = type.substring(0, type.length() - " provider".length()).trim().split("\\s+");
            for (int i = 0; i < words.length; i++) {
                if (words[i].length() > 0)
                    name.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
            }
            return name.length() == 0 ? null : PROVIDER_PACKAGE + "Nd" + name + "Provider";
        }
        return type.indexOf('.') > 0 && type.indexOf(' ') < 0 ? type : null;
    }

    /** One shared instance of the provider class; null when it can't be loaded or made. */
    public static synchronized NdTemplateValueProvider getProviderInstance(String className) {
        Object provider = providerInstances.get(className);
        if (provider == null) {
            try {
                provider = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            } catch (LinkageError e) {
                return null;
            }
            if (!(provider instanceof NdTemplateValueProvider))
                return null;
            providerInstances.put(className, provider);
        }
        return (NdTemplateValueProvider) provider;
    }
}
