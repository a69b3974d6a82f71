/*
 * Holds one chapter: its title, its number, its questions in document order and a selected flag
 * that the book uses to filter questions. read fills the chapter from its element in a pull
 * parser, passing each question element to MCQQuestion.Read, and dump gives a debug listing.
 */
package com.zentaro.quizengine;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MCQChapter extends MCQBase{
    private String m_title;
    private int m_number;
    private ArrayList<MCQQuestion> m_questions=new ArrayList<MCQQuestion>();
    private boolean m_isSelected;

    /**
     * Expects the parser on the chapter start tag, where the title and num attributes are read;
     * num is parsed as an integer and stays 0 when absent. Returns on the chapter end tag and
     * leaves the parser there. A non-numeric num, or any parser exception, returns null.
     */
    public static MCQChapter read(XmlPullParser parser){
        MCQChapter ch=new MCQChapter();
        try {
            while (true) {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
                    String tagName = parser.getName();
                    if (tagName.equals(TAG_CHAPTER) && eventType == XmlPullParser.START_TAG) {
                        ch.m_title = parser.getAttributeValue(null, ATTR_TITLE);
                        String numText = parser.getAttributeValue(null, ATTR_NUM);
                        if (numText != null) ch.m_number = Integer.parseInt(numText);
                    } else if (tagName.equals(TAG_CHAPTER) && eventType == XmlPullParser.END_TAG) return ch;

                    else if (tagName.equals(TAG_QUESTION) && eventType == XmlPullParser.START_TAG) {
                        // Whatever Read gives is added as it is, even null, and dump skips null
                        // entries.
                        MCQQuestion q = MCQQuestion.Read(parser);
                        ch.addQuestion(q);
                    }
                }
                if (parser.next() == XmlPullParser.END_DOCUMENT) break;
            }
        } catch (Exception e) {
            return null;
        }
        // A chapter without its closing tag is not valid
        return null;
    }

    public void addQuestion(MCQQuestion q) {
        if (m_questions == null) {
            m_questions = new ArrayList<MCQQuestion>();
        }
        m_questions.add(q);
    }

    public boolean getIsSelected(){return m_isSelected;};
    public void setIsSelected(boolean val){this.m_isSelected = val;}

    public String getTitle() {
        return this.m_title;
    }

    public MCQQuestion getQ(int zbNum) {
        // Indices at or past the count give null rather than an exception.
        return zbNum >= m_questions.size() ? null : m_questions.get(zbNum);
    }

    public int getQCount() {
        return m_questions.size();
    }

    public String dump() {
        String out = "";
        for(int i=0;i<m_questions.size();i++){
            // Numbers stay the list index, so a skipped null entry leaves a gap in the numbering.
            if(m_questions.get(i)!=null)
            out += "(" + i + ") " + m_questions.get(i).dump() + "------------\n" ;
        }
        return out;
    }

    /**
     * Keeps only the characters 0 to 9, so "Ch. 12a" gives "12", and input without digits gives an
     * empty string.
     */
    public String keepDigits(String text) {
        String n = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') n += c;
        }
        return n;
    }
}
