package com.zentaro.bm_mcqprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaro.quizengine.MCQFragment;
import com.zentaro.quizengine.MCQQuestion;
import com.zentaro.quizengine.ObjFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String FIRST_STEM = "Which organelle makes most of the cell's ATP?";
    ActivityController<MainActivity> m_controller;
    MainActivity m_activity;
    ArrayList<ShadowMediaPlayer> m_players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void start() {
        for (int tone : new int[] {R.raw.multimedia_event_tone_1, R.raw.multimedia_event_tone_2}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zentaro.bm_mcqprogram/" + tone),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> m_players.add(shadow));
        Data.m_book = null;
        m_controller = Robolectric.buildActivity(MainActivity.class).setup();
        m_activity = m_controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MCQFragment fragment() {
        return (MCQFragment) m_activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    ListView list() {
        return (ListView) fragment().getView().findViewById(R.id.listView);
    }

    View view(int id) {
        return fragment().getView().findViewById(id);
    }

    View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    String stem() {
        return ((TextView) row(0)).getText().toString();
    }

    void clickChoice(int choice) {
        ListView list = list();
        int pos = choice + 2;
        list.performItemClick(row(pos), pos, list.getItemIdAtPosition(pos));
        idle();
    }

    boolean toneStarted(int tone) {
        for (ShadowMediaPlayer p : m_players) {
            if (p.getSourceResId() == tone && p.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void startShowsQuestionAndAnswerGivesFeedback() {
        MCQQuestion q = m_activity.m_question;
        assertEquals(FIRST_STEM, stem());
        assertEquals(R.drawable.cell_diagram, resId(((ImageView) row(1)).getDrawable()));
        assertEquals(2 + 4, list().getAdapter().getCount());
        assertEquals("A. " + q.getChoice(0).getText(), ((CheckedTextView) row(2)).getText().toString());
        assertEquals("D. " + q.getChoice(3).getText(), ((CheckedTextView) row(5)).getText().toString());
        assertEquals(View.GONE, view(R.id.commentlayout).getVisibility());

        int correct = q.getCorrectChoiceIndex();
        int wrong = correct == 0 ? 1 : 0;
        clickChoice(wrong);
        assertEquals(MCQFragment.QSTATE.stat_False, fragment().getState());
        // a row recycled from the checked wrong choice marks only that choice red
        int other = 0;
        while (other == correct || other == wrong) other++;
        CheckedTextView recycled = (CheckedTextView) list().getAdapter().getView(other + 2, row(wrong + 2), list());
        assertFalse(recycled.isChecked());
        assertNotEquals(Color.RED, recycled.getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.commentlayout).getVisibility());
        assertEquals(R.drawable.false_pl_text, resId(((ImageView) view(R.id.commentImageView)).getDrawable()));
        assertEquals(View.VISIBLE, view(R.id.retryButton).getVisibility());
        assertEquals(View.GONE, view(R.id.nextButton).getVisibility());
        assertFalse(list().isEnabled());
        assertTrue(toneStarted(R.raw.multimedia_event_tone_2));
        assertFalse(toneStarted(R.raw.multimedia_event_tone_1));

        view(R.id.retryButton).performClick();
        idle();
        clickChoice(correct);
        assertEquals(MCQFragment.QSTATE.stat_True, fragment().getState());
        assertEquals(R.drawable.correct_pl_text, resId(((ImageView) view(R.id.commentImageView)).getDrawable()));
        assertEquals(View.VISIBLE, view(R.id.nextButton).getVisibility());
        assertEquals(View.GONE, view(R.id.retryButton).getVisibility());
        assertEquals(R.drawable.correct_pl_circ, resId(((CheckedTextView) row(correct + 2)).getCheckMarkDrawable()));
        assertTrue(toneStarted(R.raw.multimedia_event_tone_1));
    }

    @Test
    public void retryClearsTheChoiceAndNextWalksTheSelectedQuestions() {
        MCQQuestion q = m_activity.m_question;
        clickChoice(q.getCorrectChoiceIndex() == 0 ? 1 : 0);
        view(R.id.retryButton).performClick();
        idle();
        assertEquals(MCQFragment.QSTATE.stat_Quest, fragment().getState());
        assertEquals(-1, q.getSelected());
        assertEquals(ListView.INVALID_POSITION, list().getCheckedItemPosition());
        assertEquals(View.GONE, view(R.id.commentlayout).getVisibility());
        assertTrue(list().isEnabled());

        String[] stems = {"What surrounds every cell?", "DNA is built of which units?", "Where are genes carried?", FIRST_STEM};
        for (String s : stems) {
            clickChoice(m_activity.m_question.getCorrectChoiceIndex());
            view(R.id.nextButton).performClick();
            idle();
            assertEquals(s, stem());
            assertEquals(MCQFragment.QSTATE.stat_Quest, fragment().getState());
        }
    }

    @Test
    public void fragmentCallsForAHost() {
        MCQFragment f = fragment();
        MCQQuestion q = m_activity.m_question;
        int correct = q.getCorrectChoiceIndex();
        f.setChoice(correct);
        assertEquals(correct + 2, list().getCheckedItemPosition());
        assertEquals(correct, q.getSelected());
        assertEquals(MCQFragment.QRESULT.result_correct, f.check());
        // the choice is still checked when the app comes back from the background
        m_controller.pause().stop().start().resume();
        idle();
        assertEquals(MCQFragment.QRESULT.result_correct, f.check());
        f.display_answer();
        idle();
        assertFalse(list().isEnabled());
        assertEquals(R.drawable.correct_pl_circ, resId(((CheckedTextView) row(correct + 2)).getCheckMarkDrawable()));
        f.updateFalse(MCQFragment.DisplayButtonType.both, false);
        assertEquals(MCQFragment.QSTATE.stat_False, f.getState());
        assertEquals(View.VISIBLE, view(R.id.nextButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.retryButton).getVisibility());
        f.updateOK(MCQFragment.DisplayButtonType.none, true);
        assertEquals(MCQFragment.QSTATE.stat_True, f.getState());
        assertEquals(View.GONE, view(R.id.nextButton).getVisibility());
        Bundle saved = new Bundle();
        f.onSaveInstanceState(saved);
        assertEquals(MCQFragment.QSTATE.stat_True, MCQFragment.QSTATE.fromInt(saved.getInt("state")));

        // asked for before the view exists, shown in onStart
        MCQFragment later = new MCQFragment();
        later.displayQuestFalse(q, MCQFragment.DisplayButtonType.both);
        m_activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, later).commitNow();
        idle();
        assertEquals(MCQFragment.QSTATE.stat_False, later.getState());
        assertEquals(View.VISIBLE, view(R.id.commentlayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.retryButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.nextButton).getVisibility());
        assertEquals(FIRST_STEM, stem());
    }

    Intent chooseChapters() {
        ShadowActivity main = shadowOf(m_activity);
        assertTrue(main.clickMenuItem(R.id.action_chapters));
        ShadowActivity.IntentForResult started = main.getNextStartedActivityForResult();
        assertEquals(SelectChapterActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void chaptersChosenInSelectChapterActivityAreApplied() {
        SelectChapterActivity select = Robolectric.buildActivity(SelectChapterActivity.class, chooseChapters()).setup().get();
        ListView list = select.findViewById(R.id.listView);
        assertEquals("Cells", list.getAdapter().getItem(0));
        assertTrue(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));
        list.setItemChecked(0, false);
        select.findViewById(R.id.okButton).performClick();
        assertTrue(select.isFinishing());
        shadowOf(m_activity).receiveResult(chooseChapters(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        assertEquals("DNA is built of which units?", stem());
        assertEquals(2, Data.m_book.getSelQtCount());

        select = Robolectric.buildActivity(SelectChapterActivity.class, chooseChapters()).setup().get();
        list = select.findViewById(R.id.listView);
        assertFalse(list.isItemChecked(0));
        list.setItemChecked(1, false);
        select.findViewById(R.id.cancelButton).performClick();
        shadowOf(m_activity).receiveResult(chooseChapters(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        assertEquals(Arrays.asList(1), Data.m_book.getSelectedChapters());
        assertEquals("DNA is built of which units?", stem());

        // with no chapter ticked no question is shown
        Intent none = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(SelectChapterActivity.ACTIVITY_RESULT_DATA, new ArrayList<Integer>());
        none.putExtra(SelectChapterActivity.ACTIVITY_RESULT_DATA, bundle);
        shadowOf(m_activity).receiveResult(chooseChapters(), MainActivity.RESULT_OK, none);
        idle();
        assertEquals(View.INVISIBLE, m_activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void objectivesListTheSelectedQuestionsAndBackReturns() {
        clickChoice(m_activity.m_question.getCorrectChoiceIndex());
        view(R.id.nextButton).performClick();
        idle();
        assertTrue(shadowOf(m_activity).clickMenuItem(R.id.action_objectives));
        idle();
        // the tones of the quiz view are released with it
        assertEquals(ShadowMediaPlayer.State.END, m_players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, m_players.get(1).getState());
        ObjFragment obj = (ObjFragment) m_activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) obj.getView().findViewById(R.id.obj_list);
        assertEquals(4, list.getAdapter().getCount());
        int[] icons = {R.drawable.obj_completed, R.drawable.obj_current, R.drawable.obj_pending, R.drawable.obj_pending};
        for (int i = 0; i < icons.length; i++) {
            TextView row = (TextView) list.getChildAt(i);
            assertEquals(Data.m_book.getSelQt(i).getStem(), row.getText().toString());
            assertEquals(icons[i], resId(row.getCompoundDrawables()[0]));
        }

        m_activity.onBackPressed();
        idle();
        assertTrue(fragment() == m_activity.m_mcqFragment);
        assertEquals("What surrounds every cell?", stem());
        assertEquals(MCQFragment.QSTATE.stat_Quest, fragment().getState());
        assertNull(m_activity.m_objFragment);
    }
}
