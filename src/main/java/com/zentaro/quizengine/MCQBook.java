/*
 * Holds a book as an ordered list of chapters, built by readXml from a pull parser, and answers
 * counts and lookups across them. A question can be addressed within one chapter or by a global
 * number that runs through the chapters in order. That global number can cover all chapters or
 * only those flagged as selected. Chapter selection is stored on each chapter and is read or
 * written here as a list of chapter indices, the form the chapter-selection screen returns.
 */
package com.zentaro.quizengine;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MCQBook extends MCQBase {
    private ArrayList<MCQChapter> m_chapters = new ArrayList<MCQChapter>();

    /**
     * Walks events from the current position until the book end tag and hands each chapter start
     * tag to MCQChapter.read. Any exception thrown while walking returns null.
     */
    public static MCQBook readXml(XmlPullParser parser) {
        MCQBook book = new MCQBook();
        try {
            while (true) {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
                    String tag_name = parser.getName();
                    if (tag_name.equals(TAG_BOOK) && eventType == XmlPullParser.END_TAG) return book;
                    else if (tag_name.equals(TAG_CHAPTER) && eventType == XmlPullParser.START_TAG) {
                        // read leaves the parser on the chapter end tag, and the next() below
                        // moves past it. A chapter that read gives as null is left out.
                        MCQChapter ch = MCQChapter.read(parser);
                        if (ch != null) book.addChapter(ch);
                    }
                }
                // A document ending before the closing book tag is not a valid book
                if (parser.next() == XmlPullParser.END_DOCUMENT) return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public MCQQuestion getQt(int chapter, int num) {
        return m_chapters.get(chapter).getQ(num);
    }

    /**
     * Subtracts each chapter's question count until the remainder falls inside a chapter. For
     * example, with chapters of 3 and 5 questions, global 4 skips the first chapter (4 - 3 = 1)
     * and returns question 1 of the second, while 8 or more gives null.
     */
    public MCQQuestion getQt(int globalNum) {
        int gn = globalNum;
        for (MCQChapter ch : m_chapters) {
            if (gn < ch.getQCount()) {
                return ch.getQ(gn);
            } else {
                gn -= ch.getQCount();
            }
        }
        return null;
    }

    /**
     * Works like getQt(int), but unselected chapters are skipped without using up numbers, so 0 is
     * the first question of the first selected chapter. getSelQtCount gives the matching valid
     * range.
     */
    public MCQQuestion getSelQt(int globalNum) {
        int gn = globalNum;
        for (MCQChapter ch : m_chapters) {
            if (!ch.getIsSelected()) continue;
            if (gn < ch.getQCount()) {
                return ch.getQ(gn);
            } else gn -= ch.getQCount();
        }
        return null;
    }

    public ArrayList<String> getChaptersNames() {
        ArrayList<String> ar = new ArrayList<String>();
        for (MCQChapter c : m_chapters) {
            String t = c.getTitle();
            // An untitled chapter still gets an entry, so list positions stay equal to chapter
            // indices.
            if (t == null) ar.add("");
            else ar.add(t);
        }
        return ar;
    }

    /**
     * Debug text listing each chapter's zero-based index as a header, followed by its questions'
     * dump.
     */
    public String dump() {
        String out = "";
        for (int i = 0; i < m_chapters.size(); i++) {
            out += "Chapter: " + i + ":\n";
            out += m_chapters.get(i).dump();
        }
        return out;
    }

    public int getChCount() {
        return m_chapters.size();
    }

    public int getQtCount() {
        int count = 0;
        for (MCQChapter c : m_chapters) {
            count += c.getQCount();
        }
        return count;
    }

    public int getSelQtCount() {
        int result = 0;
        for (MCQChapter ch : m_chapters) {
            if (ch.getIsSelected()) result += ch.getQCount();
        }
        return result;
    }

    void addChapter(MCQChapter ch) {
        if (m_chapters == null) {
            m_chapters = new ArrayList<MCQChapter>();
        }
        m_chapters.add(ch);
    }

    public MCQChapter getChapter(int num) {
        // An out-of-range index gives null instead of throwing.
        if (num >= 0 && num < m_chapters.size())
            return m_chapters.get(num);
        return null;
    }

    public ArrayList<Integer> getSelectedChapters() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < m_chapters.size(); i++) {
            if (m_chapters.get(i).getIsSelected()) result.add(i);
        }
        return result;
    }

    /**
     * Every chapter is written: those whose index is in ar become selected and all others are
     * cleared. Indices in ar at or beyond the chapter count have no effect.
     */
    public void setSelectedChapters(ArrayList<Integer> ar) {
        for (int i = 0; i < m_chapters.size(); i++) {
            boolean val = ar.contains(i);
            m_chapters.get(i).setIsSelected(val);
        }
    }
}
