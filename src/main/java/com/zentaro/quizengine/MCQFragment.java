/*
 * Shows one multiple-choice question in a ListView whose first two rows are header views, the stem
 * text and an optional image, with a feedback panel and next and retry buttons beneath. Clicks on
 * a choice, next or retry are passed to the host Activity through MCQFEEDBACK. The public display
 * methods first store the question and a QSTATE (question, correct or false). They draw at once
 * only if the view exists; otherwise onStart redraws from the stored state. Every screen builds a
 * new MCQListAdapter. The feedback screens show the answers and disable the list. Choice indexes
 * and list positions differ by the two header rows.
 */
package com.zentaro.quizengine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/*
  This class used to display MCQQuestion
  triggers
       click on a choice -> event : on_mcq_item_clicked
       click on next button -> event : on_next_button_clicked
       click on retry -> event : on_retry_button_clicked

 */
public class MCQFragment extends Fragment
{
    /*
         Variables :
     */
    public enum DisplayButtonType {nextButton,retryButton,both,none};
    /**
     * Display state of the fragment. Each constant carries a fixed int (false 1, true 2, question
     * 3), and that int is what onSaveInstanceState puts into the Bundle.
     */
    public enum QSTATE {
        stat_False(1), stat_True(2), stat_Quest(3);

        private int m_value;

        QSTATE(int value) {
            this.m_value=value;
        }

        public int getValue() { return this.m_value; }

        /**
         * Linear search over the constants. Any int other than 1, 2 or 3 returns null, so code
         * reading a stored value back must handle null.
         */
        public static QSTATE fromInt(int i){
            for(QSTATE b : QSTATE.values()){
                if(b.getValue()==i){ return b; }
            }
            return null;
        }
    }
    /**
     * The list always holds exactly two header rows, the stem text at position 0 and the image at
     * position 1, before the choices. Choice index = list position - 2.
     */
    private static final int HEADER_ITEMS_COUNT = 2;
    /**
     * Returned by getCurrentChoice when no choice row is checked; check() maps it to result_na.
     */
    public static final int LIST_INVALID_POS=-1;
    public enum QRESULT  {result_correct,result_false,result_na}
    // Events
    public interface MCQFEEDBACK
    {
        /**
         * Implemented by the host; choice is the index without header rows, and each callback
         * passes this fragment so one host can serve several fragments.
         */
        void on_mcq_item_clicked(int choice, MCQChoice m, MCQFragment frag);
        void on_retry_button_clicked(MCQFragment frag);
        void on_next_button_clicked(MCQFragment frag);
    }
    // others
    private final String DEBUGTAG="myMCQFragment";
    private ListView m_listView ;
    private TextView m_header_textView;
    private ImageView m_header_imageView;
    private ViewGroup m_commentLayout;
    private ImageView m_imageView_comment;
    private ImageButton m_nextButton;
    private ImageButton m_retryButton;
    /**
     * Player 1 serves playOK and player 2 serves playFalse. Both are created with each view and
     * released in onDestroyView, so they are null between views.
     */
    private MediaPlayer m_mediaplayer1;
    private MediaPlayer m_mediaplayer2;
    /**
     * May be set by a display method before the view exists; onStart then draws it.
     */
    private MCQQuestion m_currentQ =null;
    /**
     * Public, so it can also be written from outside; onStart picks which of the three screens to
     * redraw from this value.
     */
    public QSTATE m_state =QSTATE.stat_Quest;
    /**
     * Button sets for the correct and false feedback screens, kept so that onStart redraws the
     * same buttons.
     */
    public DisplayButtonType m_correctButtons=DisplayButtonType.nextButton;
    public DisplayButtonType m_falseButtons=DisplayButtonType.retryButton;
    final String ARG_STATE="state";
    /**
     * Non-null only while attached to a context that implements MCQFEEDBACK. It is cleared in
     * onDetach and freeMemo.
     */
    Context m_parent;
    /**
     * Replaced on every display. updateOK, updateFalse and display_answer act on the current
     * adapter and do nothing while it is null.
     */
    MCQListAdapter m_adapter;

    /*
              ****** CLIENTS CAN USE THE FOLLOWING PUBLIC METHOD ******
    1- constructor
    2- displayQuestion
    3- display OK
    4- display False
    5- getState
    6- Play OK
    7- Play False
    8- Display Answer
     */

    public MCQFragment()
    { }


    // initializeControls
    void initializeControls(View v)
    {
        m_listView = v.findViewById(R.id.listView);
        // The tapped position is ignored; onListItemClicked reads the list's checked position
        // instead.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MCQFragment.this.onListItemClicked();
            }
        });
        // Headers are added here, text first and then image, before any adapter is set.
        // HEADER_ITEMS_COUNT depends on exactly these two rows in this order.
        m_header_textView = new TextView(getActivity().getApplicationContext());
        m_header_textView.setTextColor(Color.BLACK);
        m_header_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        m_header_textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        m_header_textView.setPadding(5, 5, 5, 10);
        m_listView.addHeaderView(m_header_textView);
        m_header_imageView = new ImageView(getActivity().getApplicationContext());
        m_header_imageView.setAdjustViewBounds(true);
        m_listView.addHeaderView(m_header_imageView);
        m_commentLayout = v.findViewById(R.id.commentlayout);
        m_imageView_comment = v.findViewById(R.id.commentImageView);
        m_retryButton = v.findViewById(R.id.retryButton);
        m_retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCQFragment.this.onRetryClicked();
            }
        });
        m_nextButton = v.findViewById(R.id.nextButton);
        m_nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCQFragment.this.onNextClicked();
            }
        });
        // MediaPlayer.create returns null when the sound cannot be prepared; playOK and playFalse
        // then log instead of playing.
        m_mediaplayer1 = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.multimedia_event_tone_1);
        m_mediaplayer2 = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.multimedia_event_tone_2);
    }


   //  onCreateView --> initializeControls
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_mcq, container, false);
        initializeControls(v);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A question handed to displayQuestion, displayQuestOK or displayQuestFalse before the
        // view existed is drawn here, on the screen that m_state selects. Without a question
        // nothing is drawn.
        if(m_currentQ==null)
        {
            Log.i(DEBUGTAG,"Current Question is null");
            return;
        }
        Log.i("myBul","Question view created for "+m_currentQ.m_stem);
        // else
        if(m_state==QSTATE.stat_False)
        {
            displayCurrQuestFalse();
            return;
        }
        // if state ==True
        if(m_state==QSTATE.stat_True)
        {
            displayCurQuestOK();
            return;
        }
        // else

        if(m_state==QSTATE.stat_Quest)
        {
            displayCurrQuestion();
            return;
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         if(savedInstanceState!=null)
             Log.i(DEBUGTAG,"there is saved state");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement MCQFEEDBACK, m_parent stays null and every click event is
        // dropped.
        if(context instanceof MCQFEEDBACK)
        {
            m_parent=context;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the state's int (1, 2 or 3), which QSTATE.fromInt converts back.
        outState.putInt(ARG_STATE, getState().getValue());
    }


    // freeMemo
    public void freeMemo() {
        // After this call the header and comment image fields are null, so the display methods
        // must not run again on this instance.
        m_parent=null;
        if (m_header_imageView !=null)
        {
            m_header_imageView.setImageDrawable(null);
            m_header_imageView = null;
        }
        if (m_imageView_comment !=null)
        {
            m_imageView_comment.setImageDrawable(null);
            m_imageView_comment = null ;
        }
    }


    // onDestroyView : the players are made again with the view in initializeControls
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // New players are made with each view, so these are released together with the view.
        // Nulling them makes playOK and playFalse log instead of using a released player.
        if (m_mediaplayer1 != null) m_mediaplayer1.release();
        if (m_mediaplayer2 != null) m_mediaplayer2.release();
        m_mediaplayer1 = null;
        m_mediaplayer2 = null;
    }


    // onDetach
    @Override
    public void onDetach() {
        super.onDetach();
        m_parent=null;
    }


    // onDestroy --> freeMemo
    @Override
    public void onDestroy() {
        super.onDestroy();
        freeMemo();
    }


   // setState
    private void setState(QSTATE val)
    {
        Log.i(DEBUGTAG, "State changed :"+val.toString());
       m_state=val;
    }


    // getState : public
    public QSTATE getState()
    {
        return m_state;
    }


    // Event on_mcq_item_clicked
    void onListItemClicked()
    {
        if(m_currentQ!=null)
        {
            // Tapping list row 3 gives choice 1. A header row or no check gives -1. setSelected
            // receives that value even when it is -1, but the host is told only about a real
            // choice.
            int index=getCurrentChoice();
            m_currentQ.setSelected(index);
            if(index>=0)
                if(this.m_parent!=null)
                    if(this.m_parent instanceof MCQFEEDBACK)
                    {
                        ((MCQFEEDBACK) this.m_parent).on_mcq_item_clicked(index,m_currentQ.getChoice(index),this);
                    }

        }
    }


    // Event on_retry_button_clicked
    void onRetryClicked()
    {
        // Forwarded only when a host is attached and implements MCQFEEDBACK.
        if(this.m_parent!=null)
            if(this.m_parent instanceof MCQFEEDBACK)
            {
                ((MCQFEEDBACK) this.m_parent).on_retry_button_clicked(this);
            }
    }


    // Event on_next_button_clicked
    void onNextClicked()
    {
        if(this.m_parent!=null)
            if(this.m_parent instanceof MCQFEEDBACK)
            {
                ((MCQFEEDBACK) this.m_parent).on_next_button_clicked(this);
            }
    }


    // PUBLIC Method - displayQuestion
    public void displayQuestion(MCQQuestion q)
    {
        // State and question are stored first. If there is no view yet, onStart draws them later.
        m_state=QSTATE.stat_Quest;
        m_currentQ =q;
        if(this.getView()!=null)
        {
            displayCurrQuestion();
        }

    }


    // Takes no argument          --- > setState
    private void displayCurrQuestion()
    {
        if(m_currentQ ==null)
        {
            Log.e(DEBUGTAG,"current question is null");
            return;
        }

        if(this.getView()==null)
        {
            Log.e(DEBUGTAG,"MCQFragment View not Created");
            return;
        }
        // else
        displayHeader();
        // false keeps the answers hidden so the user can choose.
        m_adapter = new MCQListAdapter<>(this.getActivity(),
                m_currentQ.getChoices(), false);
        m_listView.setAdapter(m_adapter);
        // setAdapter clears the list's check, so the question's selection is checked again.
        int selected = m_currentQ.getSelected();
        if (selected >= 0) setChoice(selected);
        // Re-enabling the list and hiding the comment panel undo a previous feedback screen.
        m_listView.setEnabled(true);
        m_commentLayout.setVisibility(View.GONE);
        this.setState(QSTATE.stat_Quest);
    }



    // PUBLIC method : displayQuestOK
    public void displayQuestOK(MCQQuestion q, DisplayButtonType buttonTypes)
    {
        // Same pattern as displayQuestion for correct feedback. The buttons are kept in
        // m_correctButtons for a later redraw.
        m_state=QSTATE.stat_True;
        m_currentQ =q;
        m_correctButtons=buttonTypes;
        if(this.getView()!=null)
        {
            displayCurQuestOK();
        }

    }


    // Takes no argument     --- >> setState (Must be private)
    private void displayCurQuestOK()
    {   if(this.getView()==null)
        { Log.e(DEBUGTAG,"Not ready to display OK");
          // Keeps the true state so that onStart redraws this screen once the view exists.
          m_state=QSTATE.stat_True; return;
        }
        // else
        displayHeader();
        // true shows the answers at once. displayComment then disables the list and sets
        // stat_True.
        m_adapter = new MCQListAdapter<>(this.getActivity(),
                m_currentQ.getChoices(), true);
        m_listView.setAdapter(m_adapter);
        displayComment(true,m_correctButtons);
    }




    // PUBLIC
    public void updateOK(DisplayButtonType buttonTypes, boolean showAnswers)
    {
        // Changes an already drawn correct screen. The existing adapter is kept, so the checked
        // row stays. toggleShowAnswers can only switch answers on, never off.
        if(this.getView()==null || m_currentQ ==null || m_adapter ==null)
        { Log.e(DEBUGTAG,"Unexpected in updateOK"); return;}
        // else
        if (showAnswers)
            m_adapter.toggleShowAnswers();
        // no need to render list again
        displayComment(true,buttonTypes);
    }

    // PUBLIC
    public void displayQuestFalse(MCQQuestion q, DisplayButtonType buttonTypes)
    {   m_state=QSTATE.stat_False;
        // Same pattern as displayQuestOK for a wrong answer. The buttons are kept in
        // m_falseButtons for a later redraw.
        m_currentQ =q;
        m_falseButtons=buttonTypes;
        if(this.getView()!=null)
            displayCurrQuestFalse();
    }


    // setState
    private void displayCurrQuestFalse ()
    {   if(this.getView()==null)
        { Log.e(DEBUGTAG,"Not ready to display OK");
          m_state=QSTATE.stat_False; return;
        }
        // else
        displayHeader();
        // With answers shown, the wrongly checked choice gets the false mark and the correct
        // choice its correct mark.
        m_adapter = new MCQListAdapter<>(this.getActivity(),
                m_currentQ.getChoices(), true);
        m_listView.setAdapter(m_adapter);
        displayComment(false,m_falseButtons);
    }



    // PUBLIC
    public void updateFalse(DisplayButtonType buttonTypes, boolean show_answers)
    {   if(this.getView()==null || m_currentQ ==null || m_adapter ==null)
        { Log.e(DEBUGTAG,"Unexpected in updateFalse"); return;}
        // else
        if (show_answers) m_adapter.toggleShowAnswers();
        // Same as updateOK, but displayComment sets stat_False again.
        displayComment(false,buttonTypes);
    }


    // PUBLIC method
    public void resetQuestion()
    {
        /*
        -    a. sets all choices to unchecked
        -    b. displays the question again without previous feedback
         */
        // a.
        m_currentQ.clearSelection();
        // b. display current state
        displayCurrQuestion();
    }


    // private
    private int getImageId(String imageName)
    {   int resID=0;
        // Returns 0 when the fragment has no activity or when no drawable has that name.
        if(getActivity()==null) return resID;
        // else
        Resources res = getActivity().getResources();
        final String RESOURCE_TYPE = "drawable";
        String pkgName = getActivity().getPackageName();
        resID= res.getIdentifier(imageName, RESOURCE_TYPE, pkgName); //returns '0' if no resource
        return resID;
    }


    // private
    private void displayHeader()
    {
        // m_image is the name of a drawable resource, and getImageId resolves it to an id.
        m_header_textView.setText(m_currentQ.m_stem);
        if ( m_currentQ.m_image!=null )
        {
            m_header_imageView.setVisibility(View.VISIBLE);
            m_header_imageView.setPadding(10, 5, 5, 10);
            int imgId= getImageId(m_currentQ.m_image);
            m_header_imageView.setImageResource(imgId);
        } else {
            // Without an image the header view is emptied, unpadded and made invisible but stays
            // in the list, so choice positions still start at row 2.
            m_header_imageView.setImageDrawable(null);
            m_header_imageView.setPadding(0, 0, 0, 0);
            m_header_imageView.setVisibility(View.INVISIBLE);
        }
    }




    // PUBLIC
    public void playOK()
    {
        // Plays the correct tone on player 1, or only logs if the player is null, for example
        // after the view was destroyed.
        if(m_mediaplayer1==null) Log.e(DEBUGTAG,"null media player");
        else m_mediaplayer1.start();
    }


    private void displayComment(boolean condition,DisplayButtonType buttonTypes)
    {
        // condition true selects the correct image, background and stat_True; false selects the
        // false ones. The background has alpha 0x66, so it is translucent.
        m_imageView_comment.setImageResource((condition) ? R.drawable.correct_pl_text : R.drawable.false_pl_text);
        int col = (condition) ? 0x6644FF68 : 0x66FF4468 ;
        m_commentLayout.setBackgroundColor(col);
        setState((condition) ? QSTATE.stat_True : QSTATE.stat_False) ;
        m_commentLayout.setVisibility(View.VISIBLE);
        // Disabling the list blocks further taps, so the checked choice, and with it the result of
        // check(), cannot change during feedback.
        m_listView.setEnabled(false);
        displayButtons(buttonTypes);
    }

    private void displayButtons(DisplayButtonType buttonTypes)
    {

        // A height of 0 with a weight sizes the comment image by weight. When both buttons are
        // shown it gets 3 instead of 4.
        LinearLayout.LayoutParams Lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , 0, 4f);
        LinearLayout.LayoutParams Sparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , 0, 3.0f);

        if(buttonTypes==DisplayButtonType.nextButton)
        {
            m_imageView_comment.setLayoutParams(Lparam);
            m_nextButton.setVisibility(View.VISIBLE);
            m_retryButton.setVisibility(View.GONE);
            return;
        }
        // else
        if(buttonTypes==DisplayButtonType.retryButton)
        {
            m_imageView_comment.setLayoutParams(Lparam);
            m_nextButton.setVisibility(View.GONE);
            m_retryButton.setVisibility(View.VISIBLE);
            return;
        }
        // else
        if(buttonTypes==DisplayButtonType.both)
        {
            m_imageView_comment.setLayoutParams(Sparam);
            m_nextButton.setVisibility(View.VISIBLE);
            m_retryButton.setVisibility(View.VISIBLE);
            return;
        }
        // else
        m_imageView_comment.setLayoutParams(Lparam);
        m_nextButton.setVisibility(View.GONE);
        m_retryButton.setVisibility(View.GONE);
    }


    // PUBLIC
    public void playFalse()
    {
        // Plays the false tone on player 2, or only logs if the player is null.
        if(m_mediaplayer2==null) Log.e(DEBUGTAG,"null media player");
        else m_mediaplayer2.start();
    }


    // PUBLIC
    public void display_answer()
    {
    // Works only once a display has built an adapter. It switches on answer mode and disables the
    // list, and both stay so until the next display.
    if(this.getView()!=null && m_adapter !=null )
    {
        m_adapter.toggleShowAnswers();
        m_listView.setEnabled(false); // make sure to disable further click events
    }

    }


    // PUBLIC
    public QRESULT check ()
    {
        // With nothing checked the result is result_na. Otherwise the question judges the index:
        // for example, row 4 checked gives choice 2 and calls isCorrectChoice(2).
        int currentCh=getCurrentChoice();
        if(currentCh==LIST_INVALID_POS) return  QRESULT.result_na;
        // else
        if(m_currentQ.isCorrectChoice(currentCh))
            return QRESULT.result_correct;
        else  return QRESULT.result_false;
    }


    // Checked position minus the header rows, or -1 if none
    int getCurrentChoice ()
    {
        // Row 2 gives choice 0. Rows 0 and 1 are the headers and, like no check, give -1.
        int pos=m_listView.getCheckedItemPosition();
        if(pos==m_listView.INVALID_POSITION || pos<HEADER_ITEMS_COUNT)
            return LIST_INVALID_POS;
        else
            return pos-HEADER_ITEMS_COUNT;
    }


    // PUBLIC
    public void setChoice(int choice)
    {
        Log.i("myQP","setting choice to "+choice);
        if (m_currentQ ==null)
        {
            Log.e(DEBUGTAG,"choice cannot be set before question");
            return;
        }
        // else
        m_currentQ.setSelected(choice);
        // Choice 0 checks list row 2. The choice is also stored in the question, so
        // displayCurrQuestion can check it again after a new adapter is set.
        m_listView.setItemChecked(choice+HEADER_ITEMS_COUNT,true);
    }

} // end class MCQFragment
