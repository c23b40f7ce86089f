package app.base;

import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.meltavel.etodplus.ExamAnalysis;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ClickListener's modes on the exam analysis screen: the close button and the retry button. */
@RunWith(RobolectricTestRunner.class)
public class ClickListenerTest {
    private static final String LOADING = "در حال دریافت اطلاعات";
    private static final String ERROR = "خطا در دریافت اطلاعات";
    private static final String RETRY = "تلاش دوباره";

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void examAnalysisRetryLoadsAgainAndCloseFinishes() throws Exception {
        StandIn.connect();
        RuntimeEnvironment.getApplication().getSharedPreferences("EtoudPlus", 0).edit()
                .putString("Token", StandIn.server.newToken("201")).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamAnalysis.class)
                .putExtra("Params", "{Exam_id:\"999\",School_id:\"1\",Exam_Name:\"آزمون حذف شده\"}");
        ExamAnalysis screen = Robolectric.buildActivity(ExamAnalysis.class, intent).setup().get();
        View state = screen.findViewById(R.id.stateful);

        // The server has no analysis for this exam: the error offers a retry (mode 17), which
        // loads the analysis again.
        waitFor(() -> texts(state).contains(ERROR));
        assertTrue(texts(state).contains(RETRY));
        find(state, RETRY).performClick();
        assertTrue(texts(state).contains(LOADING));
        waitFor(() -> texts(state).contains(ERROR));

        // The close button (mode 16) finishes the screen.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.closepage).performClick();
        assertTrue(screen.isFinishing());
    }
}
