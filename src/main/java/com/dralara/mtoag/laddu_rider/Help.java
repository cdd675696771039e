/*
 * A fragment that fills a RecyclerView with help entries built from two string-array resources. It
 * pairs each question with the answer at the same index and hands the list to Help_Adapter.
 */
package com.dralara.mtoag.laddu_rider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralara.mtoag.laddu_rider.adapter.Help_Adapter;
import com.dralara.mtoag.laddu_rider.model.Help_Details;

import java.util.ArrayList;
import java.util.List;

public class Help extends Fragment {
    RecyclerView help_list;
    private List<Help_Details> helpList = new ArrayList<Help_Details>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        // answers must hold at least as many entries as questions, or the loop throws
        // ArrayIndexOutOfBoundsException; extra answers are ignored.
        String[] questions = getResources().getStringArray(R.array.help_questions);
        String[] answers = getResources().getStringArray(R.array.help_answers);
        // helpList is a field that survives when the view is created again, so it is emptied first
        // to avoid listing every entry twice.
        helpList.clear();
        for (int i = 0; i < questions.length; i++) {
            // The index as a string fills the third field, and the last two fields are left empty.
            helpList.add(new Help_Details(questions[i], answers[i], String.valueOf(i), "", ""));
        }
        help_list = (RecyclerView) rootView.findViewById(R.id.help_list);
        help_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        help_list.setAdapter(new Help_Adapter(helpList));
        return rootView;
    }
}
