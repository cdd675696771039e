/*
 * Opens Navigation_Activity without Backend or a login, taps the drawer's help row and waits for
 * the list to fill. It then checks the first row against the help_questions and help_answers
 * arrays. There is one row per question, the answer stays hidden until add is tapped, and add and
 * less swap visibility with it.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen, opened from the drawer's "Help" row. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void aQuestionExpandsThenCollapses() {
        Navigation_Activity activity = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        activity.findViewById(R.id.nav_help).performClick();
        // The list is looked up on every check because it exists only once the help screen is
        // attached.
        Wait.until(() -> activity.findViewById(R.id.help_list) != null
                && ((RecyclerView) activity.findViewById(R.id.help_list)).getChildCount() > 0);
        RecyclerView list = activity.findViewById(R.id.help_list);
        String[] questions = activity.getResources().getStringArray(R.array.help_questions);
        // The answers array is read by the same index as the questions, so answers[0] must belong
        // to the first question.
        String[] answers = activity.getResources().getStringArray(R.array.help_answers);
        assertEquals(questions.length, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        TextView answer = row.findViewById(R.id.answer);
        assertEquals(questions[0], ((TextView) row.findViewById(R.id.question)).getText().toString());
        assertEquals(View.GONE, answer.getVisibility());

        row.findViewById(R.id.add).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(answers[0], answer.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.add).getVisibility());

        row.findViewById(R.id.less).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
    }
}
