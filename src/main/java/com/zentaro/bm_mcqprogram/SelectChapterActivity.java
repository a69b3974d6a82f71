/*
 * Lets the user pick which chapters of the shared book in Data.m_book are included, using a
 * multiple-choice list. On creation the list is filled with chapter titles, and each row's check
 * mark is set from that chapter's selected flag. OK packs the indices of the checked rows into the
 * result intent and finishes, while Cancel finishes with RESULT_CANCELED and no data. No selected
 * flags are written back to the book here; the caller gets the indices in the same form that the
 * book's setSelectedChapters accepts.
 */
package com.zentaro.bm_mcqprogram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectChapterActivity extends Activity {
    /**
     * The OK result uses this key twice: once for the bundle extra in the intent and once for the
     * index list inside that bundle.
     */
    public static final String ACTIVITY_RESULT_DATA = "RESULT";
    ListView m_listView;
    Button m_cancelButton,m_okButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chapter);
        initialize();

    }

    private void initialize(){
        m_listView = findViewById(R.id.listView);
        ArrayList<String> Chs =  Data.m_book.getChaptersNames();
        // Row positions match chapter indices because getChaptersNames gives one entry per
        // chapter, in order, with an empty string for an untitled chapter.
        ArrayAdapter<String> ad=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,Chs);
        m_listView.setAdapter(ad);
        // The choice mode must be set before setItemChecked, because ListView ignores check calls
        // while its choice mode is none.
        m_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for(int i=0;i<Data.m_book.getChCount();i++){
            m_listView.setItemChecked(i, Data.m_book.getChapter(i).getIsSelected());
        }

        m_cancelButton = findViewById(R.id.cancelButton);
        m_okButton = findViewById(R.id.okButton);
        m_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonCancelClick();
            }
        });

        m_okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonOkClick();
            }
        });
    }

    void onButtonCancelClick() {
        // A null intent means the caller receives no data for a cancel.
        this.setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    void onButtonOkClick(){
        SparseBooleanArray sb= m_listView.getCheckedItemPositions();
        ArrayList<Integer> r= new ArrayList<Integer>();
        // The checked-positions array holds only positions that were set, so get with a false
        // default treats every other row as unchecked. For example, with three chapters and rows 0
        // and 2 checked, r becomes [0, 2].
        for(int i=0;i<Data.m_book.getChCount();i++){
            if(sb.get(i,false)) r.add(i);
        }

        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // The list sits inside the bundle and the bundle inside the intent, both under
        // ACTIVITY_RESULT_DATA, so the caller unpacks two levels.
        bundle.putIntegerArrayList(ACTIVITY_RESULT_DATA,r);
        intent.putExtra(ACTIVITY_RESULT_DATA, bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_chapter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
