/*
 * Supplies bit flags for field options and converts Java field names into JSON key names under a
 * Gson FieldNamingPolicy. convertJsonFieldName picks a transform for each policy and builds it
 * from two helpers: one splits camel case with a separator, the other upper-cases the first
 * letter.
 */
package com.bilibili.bson.internal;

import com.google.gson.FieldNamingPolicy;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class $Internal$Util {
    /**
     * Each flag is a distinct power of two, so several can be combined with bitwise OR in one int
     * and tested with AND.
     */
    public static final int FLAG_NON_NULL = 0x01;
    public static final int FLAG_HAS_DEFAULT_VALUE = 0x02;
    public static final int FLAG_KEY_NAME_SPECIFIED = 0x04;
    public static final int FLAG_ADAPTER_ANNOTATION_NULL_SAFE = 0x08;
    public static final int FLAG_LIST_COMPONENT_NON_NULL = 0x10;
    public static final int FLAG_DO_NOT_SERIALIZE = 0x20;
    public static final int FLAG_DO_NOT_DESERIALIZE = 0x40;

    public static String convertJsonFieldName(String fieldName, FieldNamingPolicy policy) {
        switch (policy) {
            case UPPER_CAMEL_CASE:
                return upperCaseFirstLetter(fieldName);
            case UPPER_CAMEL_CASE_WITH_SPACES:
                return upperCaseFirstLetter(separateCamelCase(fieldName, " "));
            case LOWER_CASE_WITH_UNDERSCORES:
                // For example, "userName" becomes "user_Name" and then "user_name"; dashes work
                // the same way.
                return separateCamelCase(fieldName, "_").toLowerCase(Locale.ENGLISH);
            case LOWER_CASE_WITH_DASHES:
                return separateCamelCase(fieldName, "-").toLowerCase(Locale.ENGLISH);
            // Any other policy, identity included, keeps the name as given.
            default:
                return fieldName;
        }
    }

    static String separateCamelCase(String name, String separator) {
        StringBuilder translation = new StringBuilder();
        for (int i = 0, length = name.length(); i < length; i++) {
            char character = name.charAt(i);
            // The emptiness check stops a separator before a leading capital, and each later
            // capital gets one, so "URLKey" becomes "U_R_L_Key".
            if (Character.isUpperCase(character) && translation.length() != 0) {
                translation.append(separator);
            }
            translation.append(character);
        }
        return translation.toString();
    }

    static String upperCaseFirstLetter(String name) {
        int firstCharacterIndex = 0;
        int length = name.length();

        // Scans for the first letter but stops at the last character, so "_foo" targets 'f' and
        // "_1" targets '1', which upper-casing leaves unchanged; the name must be non-empty, since
        // charAt(0) throws on an empty one.
        while (firstCharacterIndex < length - 1) {
            if (Character.isLetter(name.charAt(firstCharacterIndex))) {
                break;
            }

            firstCharacterIndex++;
        }

        char firstCharacter = name.charAt(firstCharacterIndex);
        if (Character.isUpperCase(firstCharacter)) {
            return name;
        }

        char uppercasedFirstCharacter = Character.toUpperCase(firstCharacter);
        return firstCharacterIndex == 0
                ? uppercasedFirstCharacter + name.substring(1)
                : name.substring(0, firstCharacterIndex) + uppercasedFirstCharacter + name.substring(firstCharacterIndex + 1);
    }
}
