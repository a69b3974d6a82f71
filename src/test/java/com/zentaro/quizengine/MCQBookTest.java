package com.zentaro.quizengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class MCQBookTest {
    static final String XML = "<book>\n"
            + " <chapter title=\"Cells\" num=\"1\">\n"
            + "  <question num=\"1\" stem=\"Which organelle makes ATP?\" image=\"cell_diagram\">\n"
            + "   <choice weight=\"sink\">None of these</choice>\n"
            + "   <choice pole=\"p\">Ribosome</choice>\n"
            + "   <choice correct=\"yes\">Mitochondrion</choice>\n"
            + "   <choice pole=\"p\">Golgi\n   body</choice>\n"
            + "   <choice weight=\"float\">Nucleus</choice>\n"
            + "  </question>\n"
            + " </chapter>\n"
            + " <chapter title=\"Genes\" num=\"2\">\n"
            + "  <question num=\"1\" stem=\"DNA is made of?\"><choice correct=\"yes\">Nucleotides</choice>"
            + "<choice>Amino acids</choice></question>\n"
            + "  <question num=\"2\" stem=\"Genes sit on?\"><choice>Ribosomes</choice>"
            + "<choice correct=\"yes\">Chromosomes</choice></question>\n"
            + " </chapter>\n"
            + "</book>\n";

    static MCQBook read(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return MCQBook.readXml(parser);
    }

    static ArrayList<String> texts(MCQQuestion q) {
        ArrayList<String> out = new ArrayList<String>();
        for (MCQChoice ch : q.getChoices()) out.add(ch.getText());
        return out;
    }

    @Test
    public void readXmlReadsChaptersQuestionsAndChoicesInWeightOrder() throws Exception {
        MCQBook book = read(XML);
        assertEquals(Arrays.asList("Cells", "Genes"), book.getChaptersNames());
        assertEquals(3, book.getQtCount());
        MCQQuestion q = book.getQt(0, 0);
        assertEquals("Which organelle makes ATP?", q.getStem());
        assertEquals("cell_diagram", q.getImage());
        assertEquals(Arrays.asList("Nucleus", "Ribosome", "Mitochondrion", "Golgi body", "None of these"), texts(q));
        assertEquals(2, q.getCorrectChoiceIndex());
        assertEquals("p", q.getChoice(3).getPole());
        assertEquals("C. Mitochondrion", q.getChoice(2).toString());
        assertTrue(q.dump().startsWith("[Q: 1 ] Which organelle makes ATP?\nA) Nucleus\n"));

        assertNull(read(XML.replace("</book>", "")));
    }

    @Test
    public void walksAllAndSelectedChapters() throws Exception {
        MCQBook book = read(XML);
        assertEquals("DNA is made of?", book.getQt(1).getStem());
        assertEquals("Genes sit on?", book.getQt(1, 1).getStem());
        assertNull(book.getQt(3));

        book.setSelectedChapters(new ArrayList<Integer>(Arrays.asList(1, 7)));
        assertEquals(Arrays.asList(1), book.getSelectedChapters());
        assertEquals(2, book.getSelQtCount());
        assertEquals("DNA is made of?", book.getSelQt(0).getStem());
        assertNull(book.getSelQt(2));
        assertTrue(book.dump().contains("Chapter: 1:\n(0) [Q: 1 ] DNA is made of?"));
    }

    @Test
    public void randQuestionKeepsOneCorrectNoSharedPoleAndWeights() throws Exception {
        MCQQuestion q = read(XML).getQt(0, 0);
        for (int i = 0; i < 30; i++) {
            MCQQuestion r = q.getRandQuestion(4);
            ArrayList<String> t = texts(r);
            assertEquals(4, t.size());
            assertEquals(1, t.contains("Mitochondrion") ? 1 : 0);
            assertTrue(!(t.contains("Ribosome") && t.contains("Golgi body")));
            if (t.contains("Nucleus")) assertEquals("Nucleus", t.get(0));
            if (t.contains("None of these")) assertEquals("None of these", t.get(3));
            int correct = 0;
            for (MCQChoice ch : r.getChoices()) if (ch.isCorrect) correct++;
            assertEquals(1, correct);
        }
        String s = q.getRandString(3);
        assertEquals(3, s.length());
        HashSet<String> picked = new HashSet<String>();
        for (char c : s.toCharArray()) picked.add(q.getChoice(c - 'A').getText());
        ArrayList<String> rebuilt = texts(q.getRandQuestion(s));
        assertEquals(picked, new HashSet<String>(rebuilt));
        assertEquals(rebuilt, texts(q.getRandQuestion(s)));
    }

    @Test
    public void badPartsAreDroppedOrNull() throws Exception {
        MCQBook book = read("<book><chapter title=\"A\" num=\"x\"><question stem=\"s\"><choice>c</choice></question></chapter>"
                + "<chapter title=\"B\"><question stem=\"t\"><choice correct=\"Yes\">a<b/></choice>"
                + "<choice weight=\"heavy\">b</choice><choice correct=\"yes\">c</choice></question></chapter></book>");
        assertEquals(Arrays.asList("B"), book.getChaptersNames());
        MCQQuestion q = book.getQt(0, 0);
        assertEquals(Arrays.asList("b", "c"), texts(q));
        assertEquals(MCQChoice.Weights.normal, q.getChoice(0).getWeight());
        assertEquals(1, q.getCorrectChoiceIndex());
        assertNull(book.getChapter(1));
    }

    @Test
    public void randQuestionEdges() throws Exception {
        MCQQuestion q = read(XML).getQt(0, 0);
        assertEquals(0, q.getRandQuestion(0).getChoices().size());
        assertEquals(Arrays.asList("Mitochondrion"), texts(q.getRandQuestion(1)));
        assertEquals(Arrays.asList("Nucleus", "Mitochondrion"), texts(q.getRandQuestion("CZA")));
        assertEquals("A. Nucleus", q.getRandQuestion("CZA").getChoice(0).toString());
    }

    @Test
    public void textHelpers() {
        assertEquals("ab\r", MCQBase.removeLnBreaks("a\nb\r\n"));
        assertEquals(" a b", MCQBase.removeDoubleSpaces(" a\n\n \tb"));
        assertEquals("12", new MCQChapter().keepDigits("Ch 12a"));
    }
}
