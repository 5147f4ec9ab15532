package com.quarilix.template.metaphor.binding;

/**
 * Descriptions of binding types.
 */
public class NdMetaphorBindingUtil {

    /**
     * A binding type: the operator that compares with the first placeholder (null when none), the
     * operator of a range's second bound (null for a single comparison), the name a template shows,
     * and for a range the bracket form ("[..)").
     */
    public static class BindingTypeProperties {

        private final String name;
        private final String operator1;
        private final String operator2;
        private final String templateDisplayName;
        private final String rangeOperatorsDisplay;

        public BindingTypeProperties(String name, String operator1, String operator2, String templateDisplayName,
                String rangeOperatorsDisplay) {
            this.name = name;
            this.operator1 = operator1;
            this.operator2 = operator2;
            this.templateDisplayName = templateDisplayName;
            this.rangeOperatorsDisplay = rangeOperatorsDisplay;
        }

        public String getName() {
            return name;
        }

        public String getOperator1() {
            return operator1;
        }

        public String getOperator2() {
            return operator2;
        }

        public String getTemplateDisplayName() {
            return templateDisplayName;
        }

        public String getRangeOperatorsDisplay() {
            return rangeOperatorsDisplay;
        }

        /** True when the display name holds the values' placeholders itself. */
        public boolean isTemplateDisplayNameFormatted() {
            return templateDisplayName != null && templateDisplayName.contains("{");
        }
    }
}
