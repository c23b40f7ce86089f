package app.callbacks2;

import android.content.Context;

import app.actions.ResponseTask;
import app.etod.socket.ApiCallback;
import ir.meltavel.etodplus.ExamSelectQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processes a paginated JSON response of questions.
 * <p>Reads the {@code Page} and {@code TotPage} fields from the response,
 * then extracts the questions array and adds a loading-item entry at
 * the end if this is not the last page. The processed JSON array is
 * posted to the question list's handler via {@link ResponseTask}.
 * </p>
 */
public final class JsonResponseHandler implements ApiCallback {
    public final ExamSelectQuestion question;

    public JsonResponseHandler(ExamSelectQuestion examSelectQuestion) {
        question = examSelectQuestion;
    }

    @Override
    public final void onSuccess(Context context, JSONObject response) {
        try {
            // A response without a true Success flag is dropped silently, and so is one missing
            // Page, TotPage or Questions, through the outer catch.
            if ( response.has( "Success") && response.getBoolean( "Success")) {
                // stepSize receives Page and questionIndex receives TotPage.
                question.stepSize = response.getInt( "Page");
                question.questionIndex = response.getInt( "TotPage");
                JSONArray questions = response.getJSONArray( "Questions");
                // Page differing from TotPage means more pages remain. For example, page 2 of 5
                // with 10 questions gives 11 entries, the last holding only IsLoadingItem.
                if (question.stepSize != question.questionIndex) {
                    int length = questions.length();
                    JSONObject loadingItem = new JSONObject();
                    try {
                        loadingItem.put( "IsLoadingItem", true);
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                    // Putting at index length appends the marker after the last question.
                    questions.put( length, loadingItem);
                }
                // Posting through the list view's handler applies the array on the UI thread.
                question.questionList.getHandler().post( new ResponseTask( this, 18, questions));
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }

    @Override 
    public final void onFailure(Context context, String str) {

    }
}
