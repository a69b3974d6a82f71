package com.zentaro.quizengine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows each objective's text with its icon (completed, current or pending) before it.
 */
public class ObjectiveListAdapter extends ArrayAdapter<String> {

    private int[] m_images;

    public ObjectiveListAdapter(Context context, String[] objectives, int[] images)
    {
        super(context, android.R.layout.simple_list_item_1, objectives);
        m_images = images;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView t = (TextView) super.getView(position, convertView, parent);
        t.setCompoundDrawablesWithIntrinsicBounds(m_images[position], 0, 0, 0);
        return t;
    }
}
