/*
 * Inflates fragment_ask_and_answer with no parent and returns it as the fragment's view, without
 * loading data or setting listeners. Because no container is passed to inflate, layout parameters
 * set on the layout's root element are not applied.
 */
package com.brivono.vinzhou.txmet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.AskAnswerAdapter;
import com.brivono.vinzhou.txmet.view.PullToRefreshSrcollView;

public class AskAnswerFragment extends Fragment {
    private PullToRefreshSrcollView lvAskAnswer;
    private AskAnswerAdapter askAnswerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_and_answer, null);

        return view;
    }
}
