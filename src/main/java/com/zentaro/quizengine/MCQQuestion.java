package com.zentaro.quizengine;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds a stem, an optional image and explanation, and the choices. Choices stay grouped as
 * floating first, then normal, then sinking, and each choice's order equals its list position.
 */
public class MCQQuestion extends MCQBase {

    final String DEBUGTAG = "myMCQQuestion";


    // Exported attributes declaration
    private int tag_questionNumber = -1;
    String m_image = null;
    String m_stem = null;
    String m_explanation = null;

    // Non-exported attributes
    ArrayList<MCQChoice> m_choices = new ArrayList<>();

    public MCQQuestion() {
    }

    public String getStem() {
        return m_stem;
    }

    public String getImage() {
        return m_image;
    }

    // return randomly ordered indices of <requested choicesCount> choices
    // .. the correct choice is always included
    private ArrayList<Integer> getRandIndices(int requestedChoicesCount) {
        // The result can hold fewer entries than requested. Only one correct choice is ever taken,
        // and a wrong choice is skipped when a picked choice already has an equal non-null pole,
        // the correct one included.
        ArrayList<Integer> POST_choices_indexes = new ArrayList<>();

        // A count below 1 gives an empty list, so the derived question has no choices.
        if (requestedChoicesCount < 1) {
            return POST_choices_indexes;
        }

        // shuffle incoming choices
        ArrayList<Integer> PRE_choices_indexes = new ArrayList<>();
        for (int index = 0; index < m_choices.size(); index++) {
            PRE_choices_indexes.add(index);
        }

        // Shuffling before picking randomizes which wrong choices fill the slots. When several
        // choices are marked correct, it also randomizes which one wins.
        Collections.shuffle(PRE_choices_indexes, new SecureRandom());


        // PRE_choices_indexs is an arrayList with correctly shuffled numbers

        Log.i(DEBUGTAG, indicesToString(PRE_choices_indexes));

        // Ensure that the one correct answer is added
        for (Integer choiceIndex : PRE_choices_indexes) {
            // Ensure that the correct answer is among the requested choices
            if (m_choices.get(choiceIndex).isCorrect) {
                // Only the first correct choice in shuffled order is taken. The next loop only
                // takes wrong choices, so no other correct one gets in.
                POST_choices_indexes.add(choiceIndex);
                break;
            }
        }
        // Done adding the correct answer.
        // List has 1 item maximum here

        // fill up with wrong choices until the requested count is reached
        for (Integer choiceIndex : PRE_choices_indexes) {

            // check requested count condition
            // ... we need this to pace the logic
            if (POST_choices_indexes.size() == requestedChoicesCount) {
                // Tested before adding, so with a count of 1 and a correct choice present, nothing
                // else is added.
                break;
            }

            // If we have room for more elements
            // And this option is not already added
            if (m_choices.get(choiceIndex).isCorrect == false) {
                // check if we have two items from the same pole
                if (m_choices.get(choiceIndex).getPole() != null) {
                    // check if the pole of the intended choice is already added ?
                    boolean hasPole = false;
                    for (Integer chosenIndex : POST_choices_indexes) {
                        if (m_choices.get(chosenIndex).getPole() != null) {
                            // Each candidate is compared against every picked choice, so two
                            // choices sharing a pole never appear together.
                            if (m_choices.get(chosenIndex).getPole().equals(m_choices.get(choiceIndex).getPole())) {
                                hasPole = true;
                                break;
                            }
                        }
                    }

                    if (hasPole) {
                        continue;
                    }
                }

                POST_choices_indexes.add(choiceIndex);
            }

        }

        // The second shuffle keeps the correct choice from always coming first.
        Collections.shuffle(POST_choices_indexes, new SecureRandom());
        return POST_choices_indexes;

    }

    public String getRandString(int requestedChoicesCount) {
        return indicesToString(getRandIndices(requestedChoicesCount));
    }

    /**
     * Each index becomes one letter counted from 'A' (65), so [2, 0, 1] gives "CAB".
     * randStringToArray reverses this, so the string can be kept and the same subset rebuilt
     * later.
     */
    private String indicesToString(ArrayList<Integer> indices) {
        String out = "";
        for(Integer i : indices)
            out += (char)(65 + i);
        return out;
    }

    public MCQQuestion getRandQuestion(int requested_choices_count) {
        return getRandQuestion(getRandIndices(requested_choices_count));
    }

    public MCQQuestion getRandQuestion(String randString)
    {
        return getRandQuestion(randStringToArray(randString));
    }

    private ArrayList<Integer> randStringToArray(String randString){
        ArrayList<Integer> res = new ArrayList<Integer>();
        for(int index=0;index<randString.length();index++){
            // The inverse of indicesToString: "CAB" gives [2, 0, 1].
            res.add(randString.charAt(index) - 0x41);
        }
        return res;
    }


    /**
     * Copies go in through addChoice, so weight ordering is applied again. A floating choice moves
     * ahead of the requested order and a sinking one goes to the end. The question number is not
     * copied, so the copy's dump prints no number prefix.
     */
    private MCQQuestion getRandQuestion(ArrayList<Integer> requestedIndices)
    {
        MCQQuestion newQ = new MCQQuestion();
        newQ.m_stem = this.m_stem;
        newQ.m_explanation = this.m_explanation;
        newQ.m_image = this.m_image;
        for (Integer i : requestedIndices) {
            // Indices past the last choice are logged and dropped, so the copy can have fewer
            // choices than requested.
            if (i < m_choices.size()) {
                newQ.addChoice(m_choices.get(i).getCopy());
            } else {
                // log error here.
                Log.e(DEBUGTAG, "invalid question index");
                continue;
            }
        }

        return newQ;
    }

    /**
     * Shifts the later choices by one and rewrites their order, so order keeps matching list
     * position.
     */
    private void addChoiceAt(int index, MCQChoice ch) {
        // Set choice order to take this choice index
        ch.setOrder(index);

        // add the choice
        m_choices.add(index, ch);

        // update all the following elements orders.
        for(int i = index + 1; i < m_choices.size() ; i++) {
            m_choices.get(i).setOrder(i);
        }
        Log.e(DEBUGTAG, "");

    }

    private void addChoiceAtEnd(MCQChoice ch) {
        int index = m_choices.size();
        ch.setOrder(index);
        m_choices.add(index, ch);

    }

    /**
     * A floating choice goes after the last floating one, a normal one before the first trailing
     * sinking one, and a sinking one at the end. Each group keeps insertion order. Adding N1, S1,
     * F1, N2 gives F1, N1, N2, S1.
     */
    private void addChoice(MCQChoice c) {
        if (c.getWeight() == MCQChoice.Weights.sinking) {
            addChoiceAtEnd(c);
        } else if (c.getWeight() == MCQChoice.Weights.floating) {
            // move to beginning
            int i = 0;
            for (i = 0; i < m_choices.size(); i++) {
                if (m_choices.get(i).getWeight() != MCQChoice.Weights.floating)
                    break;
            }
            // add at index i (right before the first non-floating item)
            addChoiceAt(i, c);
        } else {
            // else, add at beginning of sinking, or end of floating
            int i = 0;
            for (i = m_choices.size(); i > 0; i--) {
                if (m_choices.get(i - 1).getWeight() != MCQChoice.Weights.sinking)
                    break;
            }
            // add at index i (right before the first sinking item)
            addChoiceAt(i, c);
        }
    }

    public void setSelected (int choiceIndex ){
        // Every choice whose index differs is deselected. A negative index or one equal to size
        // therefore leaves nothing selected, and a larger index changes nothing.
        if (choiceIndex <= m_choices.size()) {
            for (int i=0; i < m_choices.size(); i++) {
                m_choices.get(i).setSelected(i == choiceIndex);
            }
        }
    }

    public void clearSelection() {
        for (int i=0; i < m_choices.size(); i++) {
            m_choices.get(i).setSelected(false);
        }

    }
    // get question selected choice. Note that multiple choices selected causes undefined behavior.
    public int getSelected() {
        // return index of selected choice
        int i = 0;
        // Gives the first selected choice, or -1 when none is selected.
        for (i=0; i<m_choices.size();i++) {
            if (m_choices.get(i).getSelected()) {
                return i;
            }
        }

        return -1;
    }


    public MCQChoice getChoice(int index) {
        return m_choices.get(index);
    }

    /**
     * Returns the live list, so a caller's changes alter this question.
     */
    public ArrayList<MCQChoice> getChoices() {
        return m_choices;
    }

    ArrayList<String> getChoicesText() {
        char letter = 'A';
        ArrayList<String> out = new ArrayList<String>();
        for (MCQChoice ch : m_choices) {
            out.add(letter + ". " + ch.getText());
            letter++;
        }
        return out;
    }

    /**
     * An index at or past the size counts as not correct.
     */
    public boolean isCorrectChoice(int choice_num) {
        if (choice_num < m_choices.size())
            return m_choices.get(choice_num).isCorrect;
        else
            return false;
    }

    public int getCorrectChoiceIndex() {
        if (m_choices.size() == 0)
            return -1;

        for (int i = 0; i < m_choices.size(); i++) {
            if (m_choices.get(i).isCorrect)
                return i;
        }
        return -1;
    }

    // Factory method
    public static MCQQuestion Read(XmlPullParser parser) {
        // Returns null when not positioned on a question start tag, on a parser error, or when the
        // document ends before the closing question tag.
        MCQQuestion q = new MCQQuestion();

        try {
            parser.require(XmlPullParser.START_TAG, "", TAG_QUESTION);
        } catch (Exception e) {
            return null;
        }

        //Read attributes
        q.m_stem = parser.getAttributeValue(null, ATTR_STEM);

        String val = parser.getAttributeValue(null, ATTR_NUM);
        if (val != null)
            q.tag_questionNumber = Integer.parseInt(val);

        q.m_image = parser.getAttributeValue(null, ATTR_IMG);

        try {
            // Read tags
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                int event = parser.getEventType();

                // Only start and end tags matter, so text and other events are skipped.
                if (event != XmlPullParser.START_TAG
                        && event != XmlPullParser.END_TAG) {
                    continue;
                }

                String name = parser.getName();

                // Handle end of question marker here
                if (name.equals(TAG_QUESTION) && event == XmlPullParser.END_TAG)
                    return q;

                // Other tags are ignored. A choice that MCQChoice.read returns as null is dropped,
                // and the rest are ordered by weight through addChoice.
                if (name.equals(TAG_Choice) && event == XmlPullParser.START_TAG) {
                    MCQChoice ch = MCQChoice.read(parser);
                    if (ch != null)
                        q.addChoice(ch);
                }
            }
            // document ended before the question was closed
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public String dump() {
        String out = "";
        // The default number of -1 fails this test, so a question read without num prints no
        // prefix.
        if (tag_questionNumber > 0)
            out += "[Q: " + tag_questionNumber + " ] ";
        if (m_stem != null)
            out += m_stem + "\n";

        char numerator = 'A';
        for (MCQChoice ch : m_choices) {

            out += numerator + ") " + ch.getText();
            if (ch.isCorrect)
                out += "<----";
            out += "\n";

            numerator++;
        }

        return out;
    }

    @Override
    public String toString() {
        return dump();
    }

}
