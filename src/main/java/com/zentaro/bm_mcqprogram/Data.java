package com.zentaro.bm_mcqprogram;

import com.zentaro.quizengine.MCQBook;

/**
 * Holds what the app's activities share: the book read at start.
 */
public class Data {
    public static MCQBook m_book;
}
