/*
 * Options page for a project's locale, mapping currency and localized-number setting, filled in
 * stages by background threads that poll volatile flags and hand UI work to the Swing event
 * thread. layoutPanel builds the controls and starts two threads: one waits for initialization and
 * a project, then shows just the project's current values in disabled combos; the other waits for
 * that, gathers the locales both date and number formatting support, and installs full sorted
 * models. loadFromResource starts a third thread that waits for those models, then selects the
 * saved values and enables the combos. The save methods read the selections back as locale parts
 * and a three-character currency code.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java.NdCurrencyManager;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.Collator;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NdDevProjectLocaleOptions extends NdDevProjectOptions
{
    /**
     * Pairs a locale with the display name it is sorted and shown by.
     */
    private class LocaleEntry
    {

        Locale locale;
        String displayName;

        private LocaleEntry()
        {
        }
    }

    private class LocaleEntrySortedArray extends NdArray
    {

        /**
         * Orders entries by display name with the default-locale collator, so the list follows
         * that locale's alphabetical rules rather than raw character codes.
         */
        public int compare(Object o1, Object o2)
        {
            String displayName1 = ((LocaleEntry) o1).displayName;
            String displayName2 = ((LocaleEntry) o2).displayName;
            return collator.compare(displayName1, displayName2);
        }

        private LocaleEntrySortedArray()
        {
        }
    }

    private class InitialComboLoader extends Thread
    {

        public void run()
        {
            setPriority(5);
            // Polls every 25 ms until the page is marked initialized, then every 30 ms until
            // loadFromResource has set a project.
            do
            {
                if (isInitialized())
                    break;
                try
                {
                    sleep(25L);
                }
                catch (Exception e) { }
            } while (true);
            do
            {
                if (project != null)
                    break;
                try
                {
                    sleep(30L);
                }
                catch (Exception e) { }
            } while (true);
            // populateCombos touches Swing components, so it runs on the event dispatch thread
            // rather than on this one.
            SwingUtilities.invokeLater(new Runnable() {

                public void run()
                {
                    populateCombos();
                }
            });
        }

    }


    private class LocaleCatalogLoader extends Thread
    {

        public void run()
        {
            setPriority(4);
            // Waits, polling every 200 ms, until populateCombos has filled the combos, because
            // setCurrencyModel reads the currency combo's current item to keep it selected.
            do
            {
                if (comboFilled)
                    break;
                try
                {
                    sleep(200L);
                }
                catch (Exception e) { }
            } while (true);
            // The locale scan runs on this background thread; only the model swap is queued to the
            // event thread.
            loadAvailableLocales();
            // Queued after the invokeLater inside loadAvailableLocales, so locales and localeNames
            // already hold the sorted arrays when applyModels runs.
            SwingUtilities.invokeLater(new Runnable() {

                public void run()
                {
                    applyModels();
                }
            });
        }

    }


    private class ProjectSelectionLoader extends Thread
    {

        public void run()
        {
            setPriority(5);
            do
            {
                // Waits for applyModels, so selections are made against the full lists rather than
                // the single placeholder items.
                if (modelsReady)
                    break;
                try
                {
                    sleep(200L);
                }
                catch (Exception e) { }
            } while (true);
            SwingUtilities.invokeLater(new Runnable() {

                public void run()
                {
                    // Without project attributes the combos stay disabled and nothing is selected.
                    if (project != null && project.getProjectAttributes2() != null)
                        restoreSelections();
                }
            });
        }

    }


    NdDevProjectLocaleOptions(NdAdvisorBuilderContext context)
    {
        super(context);
        // All flags start false so every loader thread waits for its predecessor.
        modelsReady = false;
        comboFilled = false;
        setInitialized(false);
    }

    public void setInitialized(boolean set)
    {
        initialized = set;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void populateCombos()
    {
        // Until the sorted catalog arrives, locales holds just the default locale.
        locales = (new Locale[] {
            Locale.getDefault()
        });
        // Currency of the default locale, the last fallback before USD.
        String curr = NdCurrencyManager.getLocaleCurrency(locales[0].getLanguage(), locales[0].getCountry(), locales[0].getVariant());
        // Clearing first leaves exactly one entry per combo, even if this runs again.
        if (languageCombo.getItemCount() != 0)
            languageCombo.removeAllItems();
        if (currencyCombo.getItemCount() != 0)
            currencyCombo.removeAllItems();
        // With no project attributes, the default locale and its currency are shown, or USD when
        // that locale has none.
        if (project == null || project.getProjectAttributes2() == null)
        {
            languageCombo.addItem(getLocaleDisplayName(locales[0]));
            if (curr == null)
                currencyCombo.addItem("USD" + formatCurrencyLabel("USD"));
            else
                currencyCombo.addItem(curr + formatCurrencyLabel(curr));
        } else
        {
            NdProjectAttributes attrs = project.getProjectAttributes2();
            String language = nonEmptyOrNull(attrs.getLanguageName());
            String country = nonEmptyOrNull(attrs.getCountryName());
            String variant = nonEmptyOrNull(attrs.getLocaleVariantName());
            String caption = nonEmptyOrNull(attrs.getMappingCurrencyName());
            // An empty variant makes formatLocaleName append nothing for it.
            if (variant == null)
                variant = new String("");
            // A saved language is shown by its raw codes, e.g. fr, CA and an empty variant give fr
            // - CA.
            if (language == null)
                languageCombo.addItem(getLocaleDisplayName(locales[0]));
            else
                languageCombo.addItem(formatLocaleName(language, country, variant));
            // Currency falls back in order: the project's mapping currency, the currency of the
            // project's locale, the default locale's currency, then USD.
            if (caption == null)
                caption = NdCurrencyManager.getLocaleCurrency(language, country, variant);
            if (caption == null)
                caption = curr;
            if (caption == null)
                currencyCombo.addItem("USD" + formatCurrencyLabel("USD"));
            else
                currencyCombo.addItem(caption + formatCurrencyLabel(caption));
        }
        // Both stay disabled until restoreSelections enables them, so the one-item lists cannot be
        // changed by the user.
        currencyCombo.setEnabled(false);
        languageCombo.setEnabled(false);
        // Releases LocaleCatalogLoader, which polls this flag.
        comboFilled = true;
    }

    void layoutPanel(JPanel panel)
    {
        // One column with 10-pixel vertical gaps: locale row, currency row, then the check box.
        panel.setLayout(new GridLayout(0, 1, 0, 10));
        JPanel leftPanel = new JPanel(new BorderLayout(10, 0));
        JLabel label = new JLabel(NdStrings.get("LocaleCaption") + NdLocalizedConstants.getColon());
        leftPanel.add(label, "West");
        leftPanel.add(languageCombo = new JComboBox(), "Center");
        panel.add(leftPanel);
        leftPanel = new JPanel(new BorderLayout(10, 0));
        JLabel currencyLabel = new JLabel(NdStrings.get("MappingCurrencyCaption") + NdLocalizedConstants.getColon());
        leftPanel.add(currencyLabel, "West");
        leftPanel.add(currencyCombo = new JComboBox(), "Center");
        panel.add(leftPanel);
        // Equal-width labels keep both combos aligned.
        NdUtil.makeButtonsOrLabelsSameWidth(new JComponent[] {
            label, currencyLabel
        });
        panel.add(localizedNumbersCheck = new JCheckBox(NdStrings.get("UseLocalizedNumbersCaption")));
        // Started only after the combos and check box exist, since the work these threads queue
        // fills those components.
        InitialComboLoader loader = new InitialComboLoader();
        LocaleCatalogLoader localeLoader = new LocaleCatalogLoader();
        loader.start();
        localeLoader.start();
        // The page listens to all three controls, so selection changes the loaders make also reach
        // it.
        languageCombo.addActionListener(this);
        currencyCombo.addActionListener(this);
        localizedNumbersCheck.addActionListener(this);
    }

    private String formatLocaleName(String lang, String country, String variant)
    {
        // With a zh-CN default locale, a zh and TW pair has its country replaced by the
        // TAIWAN_COUNTRY_NAME text.
        if ("zh".equals(lang) && "TW".equals(country) && "zh".equals(Locale.getDefault().getLanguage()) && "CN".equals(Locale.getDefault().getCountry()))
            country = "\u4E2D\u56FD\u53F0\u6E7E";
        // Joins language, then a dash and the country, then a space and the variant, skipping
        // empty parts; e.g. en, US, empty gives en - US, and de, empty, POSIX gives de POSIX.
        return lang + (country == null || country.length() == 0 ? "" : (new StringBuilder()).append(" - ").append(country).toString()) + (variant == null || variant.length() == 0 ? "" : (new StringBuilder()).append(" ").append(variant).toString());
    }

    private String getLocaleDisplayName(Locale loc)
    {
        // When .NET support is enabled, it supplies the whole caption.
        if (dotNetEnabled)
            return NdDotNETLib.getLocaleCaption(loc);
        String language;
        String country;
        String variant;
        // supportsDisplayNames is fixed once from the java.version string; without it, names come
        // from the LocaleElements bundle.
        if (supportsDisplayNames)
        {
            language = loc.getDisplayLanguage();
            country = loc.getDisplayCountry();
            variant = loc.getDisplayVariant();
        } else
        {
            language = loc.getLanguage();
            country = loc.getCountry();
            ResourceBundle resources = ResourceBundle.getBundle("java.text.resources.LocaleElements", loc);
            String langArr[][] = null;
            String countryArr[][] = null;
            // If either table is missing or of another type, the exception is swallowed and the
            // codes already assigned stay in place.
            try
            {
                langArr = (String[][]) resources.getObject("Languages");
                language = findDisplayName(langArr, language);
                countryArr = (String[][]) resources.getObject("Countries");
                country = findDisplayName(countryArr, country);
            }
            catch (Exception e) { }
            variant = loc.getVariant();
        }
        // Tested on the locale's codes because formatLocaleName receives display names, on which
        // its own zh and TW test would usually not match.
        if ("zh".equals(loc.getLanguage()) && "TW".equals(loc.getCountry()) && "zh".equals(Locale.getDefault().getLanguage()) && "CN".equals(Locale.getDefault().getCountry()))
            country = "\u4E2D\u56FD\u53F0\u6E7E";
        return formatLocaleName(language, country, variant);
    }

    private String findDisplayName(String namesArr[][], String defaultName)
    {
        // Takes the row whose first element equals the default locale's language code, else the
        // first row's name, else the given code when the table is empty.
        String lang = Locale.getDefault().getLanguage();
        for (int i = 0; i < namesArr.length; i++)
            if (lang.equals(namesArr[i][0]))
                return namesArr[i][1];

        if (namesArr.length > 0)
            return namesArr[0][1];
        else
            return defaultName;
    }

    private void loadAvailableLocales()
    {
        // Keeps only locales that both DateFormat and NumberFormat offer: date locales go into a
        // table, and each number locale found there is kept, in number-locale order.
        Locale availableDateLocales[] = DateFormat.getAvailableLocales();
        Locale availableNumberLocales[] = NumberFormat.getAvailableLocales();
        Hashtable table = new Hashtable();
        Vector commonLocales = new Vector();
        for (int i = 0; i < availableDateLocales.length; i++)
            table.put(availableDateLocales[i], availableDateLocales[i]);

        for (int i = 0; i < availableNumberLocales.length; i++)
            if (table.get(availableNumberLocales[i]) != null)
                commonLocales.addElement(availableNumberLocales[i]);

        // Entries go in through addSorted, with this subclass supplying compare by display name.
        NdArray arr = new LocaleEntrySortedArray();
        for (int i = 0; i < commonLocales.size(); i++)
        {
            LocaleEntry entry = new LocaleEntry();
            entry.locale = (Locale) commonLocales.elementAt(i);
            entry.displayName = getLocaleDisplayName(entry.locale);
            arr.addSorted(entry);
        }

        // Parallel arrays: a name and its locale share an index, which is also the language combo
        // index.
        final Locale sortedLocales[] = new Locale[commonLocales.size()];
        final String sortedNames[] = new String[sortedLocales.length];
        for (int i = 0; i < sortedLocales.length; i++)
        {
            LocaleEntry entry = (LocaleEntry) arr.get(i);
            sortedLocales[i] = entry.locale;
            sortedNames[i] = entry.displayName;
        }
        // Published on the event thread, where the combos and selection code read these fields.
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                locales = sortedLocales;
                localeNames = sortedNames;
            }
        });

    }

    private void setLanguageModel()
    {
        // Items are the sorted display names, so a combo index selects the locale at the same
        // index.
        languageCombo.setModel(new DefaultComboBoxModel(localeNames));
    }

    private void setCurrencyModel()
    {
        // One entry per currency unit, labelled code plus localized name like the placeholder, so
        // an equal string from populateCombos is found in the list.
        int units[] = NdCurrencyManager.getUnits();
        String currArray[] = new String[units.length];
        for (int i = 0; i < units.length; i++)
        {
            String currency = NdCurrencyManager.getUnitName(units[i]);
            currArray[i] = currency + formatCurrencyLabel(currency);
        }

        DefaultComboBoxModel model = new DefaultComboBoxModel(currArray);
        // Keeps the currency populateCombos shows; one not in the list selects no index.
        model.setSelectedItem(currencyCombo.getSelectedItem());
        currencyCombo.setModel(model);
    }

    private void applyModels()
    {
        setLanguageModel();
        setCurrencyModel();
        // Set last, so ProjectSelectionLoader proceeds only once both models are installed.
        modelsReady = true;
    }

    private void restoreSelections()
    {
        selectProjectLocale();
        selectProjectCurrency();
        languageCombo.setEnabled(true);
        currencyCombo.setEnabled(true);
        // Runs after the selections, so the page ends unvalidated after loading, whatever the
        // combos reported while being filled.
        setValidated(false);
    }

    private String nonEmptyOrNull(String inString)
    {
        // Treats null and empty alike; e.g. an empty string returns null.
        return inString == null || inString.length() == 0 ? null : inString;
    }

    void selectProjectCurrency()
    {
        String caption = nonEmptyOrNull(project.getProjectAttributes2().getMappingCurrencyName());
        // Builds the same label the currency model uses; a label not in the list leaves the
        // combo's selection unchanged.
        if (caption != null)
            currencyCombo.setSelectedItem(caption + formatCurrencyLabel(caption));
    }

    void selectProjectLocale()
    {
        String language = null;
        String country = null;
        String variant = null;
        String currency = null;
        NdProjectAttributes attrs = project.getProjectAttributes2();
        language = nonEmptyOrNull(attrs.getLanguageName());
        country = nonEmptyOrNull(attrs.getCountryName());
        variant = nonEmptyOrNull(attrs.getLocaleVariantName());
        currency = nonEmptyOrNull(attrs.getMappingCurrencyName());
        // Missing parts fall back to the default locale's parts before scoring.
        if (language == null)
            language = Locale.getDefault().getLanguage();
        if (country == null)
            country = Locale.getDefault().getCountry();
        if (variant == null)
            variant = Locale.getDefault().getVariant();
        // Score each locale: language outweighs country, country outweighs variant; US is the last resort
        int bestIndex = -1;
        int bestMatch = 0;
        // Weights 8, 4 and 2 mean a language match alone beats country plus variant; e.g. target
        // fr, CA and empty scores fr_CA 14, fr 10, en_CA 6. Only a strictly higher score replaces
        // the best, so ties keep the earlier index.
        for (int i = 0; i < locales.length; i++)
        {
            int match = 0;
            if (NdBaseObject.areEqual(locales[i].getLanguage(), language))
                match += 8;
            if (NdBaseObject.areEqual(locales[i].getCountry(), country))
                match += 4;
            if (NdBaseObject.areEqual(locales[i].getVariant(), variant))
                match += 2;
            // Locale.US scores 1 only when it matched nothing else.
            if (match == 0 && locales[i].equals(Locale.US))
                match = 1;
            if (match > bestMatch)
            {
                bestMatch = match;
                bestIndex = i;
            }
        }

        // bestIndex stays -1 only when every score is 0; the default locale is then searched for
        // by reference, and nothing is selected when it is absent.
        if (bestIndex < 0)
        {
            Locale defaultLocale = Locale.getDefault();
            for (int i = 0; i < locales.length; i++)
                if (locales[i] == defaultLocale)
                {
                    languageCombo.setSelectedIndex(i);
                    break;
                }

        } else
        {
            languageCombo.setSelectedIndex(bestIndex);
        }
        localizedNumbersCheck.setSelected(attrs.getUsesLocalizedNumbers());
    }

    void loadFromResource(NdDevProjectResource project)
    {
        // Stores the project for the polling threads and starts the thread that restores its saved
        // selections once the models are ready.
        this.project = project;
        (new ProjectSelectionLoader()).start();
    }

    private String extractCurrencyCode(String curr)
    {
        // Keeps the first three characters, so a label starting USD saves as USD.
        return new String(curr.substring(0, 3));
    }

    private String formatCurrencyLabel(String curr)
    {
        // Suffix is the localized string keyed by the code itself, in parentheses after a space.
        String formatted = " (" + NdStrings.get(curr) + ")";
        return new String(formatted);
    }

    boolean saveToResource(NdDevProjectResource project)
    {
        NdProjectAttributes attrs = project.getProjectAttributes2();
        // An index outside locales, including -1 for no selection, clears all three locale parts;
        // e.g. a selected fr_FR saves fr, FR and a null variant.
        int langIndex = languageCombo.getSelectedIndex();
        if (langIndex >= 0 && langIndex < locales.length)
        {
            attrs.setLanguageName(nonEmptyOrNull(locales[langIndex].getLanguage()));
            attrs.setCountryName(nonEmptyOrNull(locales[langIndex].getCountry()));
            attrs.setLocaleVariantName(nonEmptyOrNull(locales[langIndex].getVariant()));
        } else
        {
            attrs.setLanguageName(null);
            attrs.setCountryName(null);
            attrs.setLocaleVariantName(null);
        }
        // No selection saves a null currency.
        if (currencyCombo.getSelectedIndex() >= 0)
            attrs.setMappingCurrencyName(extractCurrencyCode((String) currencyCombo.getSelectedItem()));
        else
            attrs.setMappingCurrencyName(null);
        attrs.setUsesLocalizedNumbers(localizedNumbersCheck.isSelected());
        return true;
    }

    void saveToProperties(NdDevProjectResource project, NdDevProperties props)
    {
        String language;
        String country;
        String variant;
        int langIndex = languageCombo.getSelectedIndex();
        if (langIndex >= 0 && langIndex < locales.length)
        {
            language = nonEmptyOrNull(locales[langIndex].getLanguage());
            country = nonEmptyOrNull(locales[langIndex].getCountry());
            variant = nonEmptyOrNull(locales[langIndex].getVariant());
        } else
        {
            language = null;
            country = null;
            variant = null;
        }
        String mappingCurrency;
        if (currencyCombo.getSelectedIndex() >= 0)
            mappingCurrency = extractCurrencyCode((String) currencyCombo.getSelectedItem());
        else
            mappingCurrency = null;
        // Stored as the text true or false.
        String localizedNumbers = "" + localizedNumbersCheck.isSelected();
        props.setProperty("projectLanguage", language);
        props.setProperty("projectCountry", country);
        props.setProperty("projectLocaleVariant", variant);
        props.setProperty("projectMappingCurrency", mappingCurrency);
        props.setProperty("projectLocalizedNumbers", localizedNumbers);
    }

    public String getPresentationName()
    {
        return NdStrings.get("ProjectLocaleOptionsNode");
    }

    public String getDescription()
    {
        return NdStrings.get("ProjectLocaleOptionsDesc");
    }

    public String getHelpBaseName()
    {
        return "ProjectLocaleOptions";
    }

    private static final String DEFAULT_CURRENCY_CODE = "USD";
    private static final String TAIWAN_COUNTRY_NAME = "\u4E2D\u56FD\u53F0\u6E7E";
    /**
     * Built once for the default locale and used by LocaleEntrySortedArray.compare.
     */
    private static final Collator collator = Collator.getInstance(Locale.getDefault());
    private JComboBox languageCombo;
    private JComboBox currencyCombo;
    private JCheckBox localizedNumbersCheck;
    /**
     * These flags are written on one thread and polled by another.
     */
    private volatile boolean initialized;
    private volatile boolean comboFilled;
    private volatile boolean modelsReady;
    private static final String javaVersion = NdSystemProperties.getSystemProperty("java.version");
    private static final boolean supportsDisplayNames;
    private static final boolean dotNetEnabled = NdDotNETLib.isDotNETSupportEnabledForceInitialization();
    /**
     * Holds just the default locale at first, then the sorted catalog; combo indices map into it.
     */
    private Locale locales[];
    private String localeNames[];
    private volatile NdDevProjectResource project;

    static 
    {
        // Plain string comparison, e.g. 1.8.0 against 1.1.6 compares 8 with 1 at the third
        // character and gives true.
        supportsDisplayNames = javaVersion.compareTo("1.1.6") >= 0;
    }
}
