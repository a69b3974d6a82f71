/*
 * Shared base for the quiz model classes, holding the XML tag and attribute names the readers
 * match against, plus two text-cleanup helpers.
 */
package com.zentaro.quizengine;

public class MCQBase {
    
    protected static final String ATTR_NUM = "num";
    protected static final String ATTR_TITLE = "title";
    protected static final String ATTR_VAL_YES = "yes";
    protected static final String ATTR_CORRECT = "correct";
    protected static final String ATTR_WEIGHT = "weight";
    protected static final String ATTR_VAL_FLOAT = "float";
    protected static final String ATTR_VAL_SINK = "sink";

    protected static final String ATTR_IMG = "image";
    protected static final String ATTR_POLE = "pole";
    protected static final String ATTR_STEM = "stem";

    protected static final String TAG_BOOK = "book";
    protected static final String TAG_CHAPTER = "chapter";
    protected static final String TAG_QUESTION = "question";
    protected static final String TAG_Choice = "choice";


    /**
     * Builds a new string from every character except '\n', and other whitespace stays, so
     * "a\r\nb" becomes "a\rb".
     */
    public static String removeLnBreaks(String text) {
        String n = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\n') n = n + c;
        }
        return n;
    }

    public static String removeDoubleSpaces(String str){
        // Each run of whitespace, including tabs and line breaks, becomes one space, so "a \n\t b"
        // gives "a b". Leading and trailing runs are collapsed but not removed.
        return str.replaceAll("\\s+", " ");
    }
}
