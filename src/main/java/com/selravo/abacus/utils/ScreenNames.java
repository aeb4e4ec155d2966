/*
 * String constants naming the app's screens, so every caller uses one spelling per name.
 */
package com.selravo.abacus.utils;

public class ScreenNames {

    public final static String RUSSIAN = "Russian";

    public final static String JAPANESE = "Japanese";

    public final static String MAIN = "Main";

    public final static String PREFS = "Prefs";

    public final static String CHINESE = "Chinese";
    
}
