/*
 * Draws each MCQChoice as a CheckedTextView row inflated from layout_item, with its text labelled
 * in the ABC list type. The adapter has two modes fixed for the whole list. In question mode every
 * row shows the theme's single-choice indicator. In answer mode correct choices and a wrongly
 * chosen one are marked. The mode comes from the constructor and is switched by the two toggle
 * methods, which invalidate the data so every row is drawn again.
 */
package com.zentaro.quizengine;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

public class MCQListAdapter <M> extends ArrayAdapter<MCQChoice> {

        private boolean m_showAnswers;
        MCQChoice.ListType m_listType;

        private MCQListAdapter(Context context, ArrayList<MCQChoice> choices)
        {
            super(context, 0, choices);
            m_showAnswers=false;
            m_listType= MCQChoice.ListType.ABC;
        }

        /**
         * displayAnswers sets the starting mode. MCQFragment passes true for its feedback screens.
         */
        public MCQListAdapter(Context context, ArrayList<MCQChoice> choices,boolean displayAnswers)
         {
            super(context, 0, choices);
            m_showAnswers=displayAnswers;
            m_listType= MCQChoice.ListType.ABC;
         }

        /**
         * Sets answer mode instead of flipping it; notifyDataSetInvalidated makes the ListView
         * rebuild its rows through getView.
         */
        public void toggleShowAnswers()
        {
            m_showAnswers=true;
            this.notifyDataSetInvalidated();
        }
        public void toggleHideAnswers()
        {
            m_showAnswers=false;
            this.notifyDataSetInvalidated();
        }


        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
             MCQChoice ch = getItem(position);
            CheckedTextView t ;
             LayoutInflater inflater = LayoutInflater.from(getContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item, parent, false) ;
                t = (CheckedTextView) convertView;
            } else {
                t = (CheckedTextView) convertView;
            }
            // The saved selection is applied to every row, as a recycled row may have shown
            // another choice.
            t.setChecked(ch.getSelected());
            t.setText(ch.getText(m_listType));
            if(!m_showAnswers)
            {
                // Resolves the theme's single-choice radio drawable, so the row looks like a
                // standard radio list item.
                TypedValue value = new TypedValue() ;
                getContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorSingle, value, true);
                t.setCheckMarkDrawable(value.resourceId);
                t.setTextColor(Color.rgb(0, 0, 100));

            }
            else // m_showanswers = true
            {
                // In answer mode a correct choice always gets the correct mark, checked or not. A
                // wrong choice gets the false mark only if it is checked; any other choice keeps
                // the default indicator.
                if(ch.isCorrect)
                {
                    t.setCheckMarkDrawable(R.drawable.correct_pl_circ);
                    t.setTextColor(Color.rgb(0, 100, 0));
                } else
                {
                    // isChecked reflects ch.getSelected(), which was applied above.
                    if(t.isChecked())
                    {   t.setCheckMarkDrawable(R.drawable.false_pl_circ);
                        t.setTextColor(Color.RED);
                    }
                    else
                    { TypedValue value = new TypedValue() ;
                    getContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorSingle, value, true);
                        t.setCheckMarkDrawable(value.resourceId);
                        t.setTextColor(Color.rgb(0, 0, 100));
                    }

                }
            }
             return t;
        }


    }
