/*
 * Provides a fixed catalog of keyboard descriptions, each with an id, a display label, language
 * tags and an external-keyboard flag. get builds the array once on first use and caches it in a
 * static field, so every caller receives the same array instance and entries. The array order
 * follows the order of construction in get, not the order in which the id constants are declared.
 */
package com.bosch.myspin.serverimpl;

public class SupportedKeyboards {

     /* Must match the number of keyboards created in get() */
    private static final int KEYBOARD_COUNT = 11;

    /* Ids of the supported keyboards */
    public static final String KEYBOARD_MYSPIN_ID_EN = "com.bosch.myspin.keyboard.en";
    public static final String KEYBOARD_MYSPIN_ID_DE = "com.bosch.myspin.keyboard.de";
    public static final String KEYBOARD_MYSPIN_ID_FR = "com.bosch.myspin.keyboard.fr";
    public static final String KEYBOARD_MYSPIN_ID_RU = "com.bosch.myspin.keyboard.ru";
    public static final String KEYBOARD_MYSPIN_ID_ES = "com.bosch.myspin.keyboard.es";
    public static final String KEYBOARD_MYSPIN_ID_PT = "com.bosch.myspin.keyboard.pt";
    public static final String KEYBOARD_MYSPIN_ID_NL = "com.bosch.myspin.keyboard.nl";
    public static final String KEYBOARD_MYSPIN_ID_KO = "com.bosch.myspin.keyboard.ko";
    public static final String KEYBOARD_MYSPIN_ID_AR = "com.bosch.myspin.keyboard.ar";
    public static final String KEYBOARD_MYSPIN_ID_PINYIN = "com.bosch.myspin.keyboard.pinyin";
    public static final String KEYBOARD_MYSPIN_ID_JA = "com.bosch.myspin.keyboard.ja";

    /**
     * A my Spin keyboard class, containing information about a single keyboard.
     */
    public static class MySpinKeyboard {
        private final String mKeyboardId;
        private final String mLabel;
        /**
         * getSupportedLanguages returns this array as is, so callers share it with the cached
         * catalog.
         */
        private final String[] mSupportedLanguages;
        private final boolean mIsExternalKeyboard;

        /**
         * Private, so keyboards exist only as the entries created in get.
         */
        private MySpinKeyboard(String keyboardId,
                        String label,
                        String[] supportedLanguages,
                        boolean isExternalKeyboard) {
            mKeyboardId = keyboardId;
            mLabel = label;
            mSupportedLanguages = supportedLanguages;
            mIsExternalKeyboard = isExternalKeyboard;
        }

        public String getKeyboardId() {
            return mKeyboardId;
        }

        public String getLabel() {
            return mLabel;
        }

        public String[] getSupportedLanguages() {
            return mSupportedLanguages;
        }

        public boolean isExternalKeyboard() {
            return mIsExternalKeyboard;
        }
    }

    /**
     * Null until the first get call; afterwards it holds the complete catalog for the rest of the
     * process.
     */
    private static MySpinKeyboard[] sSupportedKeyboards;

    public static MySpinKeyboard[] get() {

        // The catalog is built only once; later calls go straight to the return.
        if (sSupportedKeyboards == null) {

            // Sized by KEYBOARD_COUNT: with fewer entries the trailing slots stay null, and with
            // more the extra assignment throws ArrayIndexOutOfBoundsException.
            sSupportedKeyboards = new MySpinKeyboard[KEYBOARD_COUNT];
            // Write position in the array, advanced after each entry; it ends at 10, the index of
            // the last of the eleven entries.
            int i = 0;
            /* !! Remember to update the above 'KEYBOARD_COUNT' constant to sync with the number of keyboards here */

            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_EN,
                    "English",
                    new String[] {"en"},
                    false);
            i++;

            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_DE,
                    "German",
                    new String[] {"de"},
                    false);
            i++;

            // Russian comes before French here, so the array order differs from the order of the
            // constant declarations.
            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_RU,
                    "Russian",
                    new String[] {"ru"},
                    false);
            i++;

            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_FR,
                    "French",
                    new String[] {"fr"},
                    false);
            i++;

            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_ES,
                    "Spanish",
                    new String[] {"es"},
                    false);
            i++;

            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_PT,
                    "Portuguese",
                    new String[] {"pt"},
                    false);
            i++;

            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_NL,
                    "Dutch",
                    new String[] {"nl"},
                    false);
            i++;

            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_KO,
                    "Korean",
                    new String[] {"ko"},
                    false);
            i++;

            // Japanese is placed before the pinyin keyboard, which also differs from the constant
            // order.
            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_JA,
                    "Japanese",
                    new String[] {"ja"},
                    false);
            i++;

            // The only entry marked external, and the only one with a script-qualified language
            // tag, zh-Hans.
            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_PINYIN,
                    "Chinese",
                    new String[] {"zh-Hans"},
                    true);
            i++;

            // Last entry, so no increment follows; it fills index KEYBOARD_COUNT - 1.
            sSupportedKeyboards[i] = new MySpinKeyboard(
                    KEYBOARD_MYSPIN_ID_AR,
                    "Arabic",
                    new String[] {"ar"},
                    false);
            /* !! Remember to update the above 'KEYBOARD_COUNT' constant to sync with the number of keyboards here */
        }

        // Returns the cached array itself, so any change a caller makes to it is visible to all
        // later callers.
        return sSupportedKeyboards;
    }
}
