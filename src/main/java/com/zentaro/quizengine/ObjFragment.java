/*
 * Shows a list of objective strings, each with an icon marking it completed, current or pending.
 * newInstance packs the strings, a 1-based first active position and an active count into the
 * arguments bundle, onCreate unpacks them, and onCreateView inflates the layout and installs an
 * ObjectiveListAdapter. While attached, a host that implements ResultListener receives the return
 * click.
 */
package com.zentaro.quizengine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Shows the list of objectives with their completion state.
 */
public class ObjFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_OBJS = "param1";
    private static final String ARG_FIRST_ACTIVE = "param2";
    private static final String ARG_ACTIVE_COUNT = "param3";


    /**
     * 1-based position of the first current objective; it stays 0 when no arguments were set.
     */
    private int m_nzFirstActive;
    private int m_activeCount;
    private String [] m_objs;
    ListView m_list;

    private ResultListener mListener;

    public ObjFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments bundle rather than fields, so Android restores them when it
     * recreates the fragment.
     */
    public static ObjFragment newInstance(String[] objs, int nzFirstActive, int activeCount) {
        ObjFragment fragment = new ObjFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_OBJS, objs);
        args.putInt(ARG_FIRST_ACTIVE, nzFirstActive);
        args.putInt(ARG_ACTIVE_COUNT, activeCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            m_objs = getArguments().getStringArray(ARG_OBJS);
            m_nzFirstActive = getArguments().getInt(ARG_FIRST_ACTIVE);
            m_activeCount = getArguments().getInt(ARG_ACTIVE_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_obj, container, false);

        // prepare obj list
        m_list = view.findViewById(R.id.obj_list);
        setIconListAdapter(m_list);

        return view;
    }

    void setPlainListAdapter (ListView listView) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, m_objs);

        listView.setAdapter(adapter);
    }

    void setIconListAdapter(ListView listView) {

        // pick an icon per objective: completed, current or pending
        int[] img = new int[m_objs.length];

        for(int i=0;i<m_objs.length;i++) {
            // i is 0-based, so i+1 is the objective's position. With nzFirstActive 3 and
            // activeCount 2, positions 1 and 2 get completed, 3 and 4 get current, and 5 onward
            // get pending.
            if (i+1< m_nzFirstActive)
                img[i] = R.drawable.obj_completed;
            else if (i+1<m_nzFirstActive + m_activeCount)
                img[i] = R.drawable.obj_current;
            else
                img[i] = R.drawable.obj_pending;
        }


        ObjectiveListAdapter adapter = new ObjectiveListAdapter(getContext(),
                m_objs, img);

        listView.setAdapter(adapter);
    }


    public void onReturnButtonPressed() {
        // With no listening host, the click is ignored.
        if (mListener != null) {
            mListener.onReturnClicked();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing ResultListener is kept; any other context leaves mListener
        // null.
        if (context instanceof ResultListener) {
            mListener = (ResultListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps no hold on the detached host.
        mListener = null;
    }


    public interface ResultListener {
        void onReturnClicked();
     }
}
