/*
 * Holds the key and the display text for the questionnaire's custom "none of the above" answer
 * option.
 */
package com.quatatec.customized.facade.constants;

public class MbrQuestionnaireConstants {

    public static final String CUSTOM_OTHER_KEY = "custom_other";

    public static final String CUSTOM_OTHER_VALUE = "以上选择都不符合，需自定义";
}
