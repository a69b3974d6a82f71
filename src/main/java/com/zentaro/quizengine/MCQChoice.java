/*
 * Models one answer choice: its text, whether it is correct, a weight, an optional pole value, and
 * a display order and selected mark that are set from outside. read builds a choice from a choice
 * element of a pull parser. getText with ABC adds a letter prefix taken from the order.
 */
package com.zentaro.quizengine;

import org.xmlpull.v1.XmlPullParser;

public class MCQChoice {
    public static enum ListType {
        ABC, Numbers, None
    }

    public static enum Weights {
        floating, normal, sinking
    }

    /**
     * Display state that is not read from XML: the selection mark and the position used for the
     * letter label.
     */
    private boolean tag_selected;
    private int tag_order;
    private String m_text;
    private String m_pole = null;
    
    public Weights m_weight=Weights.normal;
    public boolean isCorrect;

    
    public String getText(){return this.m_text;}
    private MCQChoice(){}

    public MCQChoice(String str,boolean isCorrect,Weights weight){
        m_text=str;
        this.isCorrect=isCorrect;
        this.m_weight =weight;
    }

    public String getPole(){return this.m_pole;}
    public Weights getWeight(){return  this.m_weight;}
    public void setSelected(boolean selected){this.tag_selected=selected;}
    public boolean getSelected(){return this.tag_selected;}

    public void setOrder(int order){
        this.tag_order=order;
    }
    public String toString(){
        return getText(ListType.ABC);
    }
    
    public String getText(ListType type){
        // The letter is 'A' plus the order, so order 0 gives "A. text" and order 2 gives "C.
        // text"; None and Numbers both return the bare text.
        if(type == ListType.ABC) return String.valueOf((char)(65 + tag_order))+ ". " + this.m_text;
        else return this.m_text;
    }

    /**
     * The copy carries only text, correctness and weight, while pole, order and selection start at
     * their defaults.
     */
    public MCQChoice getCopy(){
        return new MCQChoice(this.getText(),this.isCorrect,this.m_weight);
    }

    public static MCQChoice read(XmlPullParser parser) {
        MCQChoice ch=null;
        try {
            // Requires the parser to be on a choice start tag with no namespace; anything else
            // returns null.
            parser.require(XmlPullParser.START_TAG, "", MCQBase.TAG_Choice);
        } catch (Exception e) {
            return null;
        }
        ch=new MCQChoice();
        ch.m_weight =Weights.normal;
        ch.isCorrect = false;

        int attCount = parser.getAttributeCount();
        for (int i = 0; i < attCount; i++) {
            String attr = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            // Only the exact value yes marks a choice correct, and only float or sink change the
            // weight; any other value keeps the defaults.
            if (attr.equals(MCQBase.ATTR_CORRECT) && value.equals(MCQBase.ATTR_VAL_YES)) ch.isCorrect = true;
            if (attr.equals(MCQBase.ATTR_WEIGHT)) {
                if (value.equals(MCQBase.ATTR_VAL_FLOAT)) ch.m_weight =Weights.floating;
                else if (value.equals(MCQBase.ATTR_VAL_SINK)) ch.m_weight =Weights.sinking;
            }
            if (attr.equals(MCQBase.ATTR_POLE)) ch.m_pole = value;
        }
        String txt;
        try{
            // nextText reads the element's text and leaves the parser on the choice end tag; if
            // the element holds child tags it throws and null is returned.
            txt = parser.nextText();
            txt = MCQBase.removeDoubleSpaces(txt);
        } catch (Exception e) {
            return null;
        }
        ch.m_text=txt;
        return ch;
    }
}
