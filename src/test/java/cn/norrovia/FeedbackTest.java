/*
 * Robolectric tests of the feedback form activity, opened with a title and a type in its intent.
 * One test drives the commit button through its validation toasts and then a successful submit,
 * and checks both the activity result and the JSON that the local GameServer receives. The other
 * checks that quitting leaves without a result.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.norrovia.base.ULFeedbackActivity;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Builds the activity through its full lifecycle; type "bug" is the value later expected in
     * the submitted JSON.
     */
    private static Activity open() {
        Intent intent = new Intent().putExtra("title", "意见反馈").putExtra("type", "bug");
        return Robolectric.buildActivity(ULFeedbackActivity.class, intent).setup().get();
    }

    private static View view(Activity activity, String id) {
        // Views are looked up by resource name among the cn.norrovia package's resources.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", "cn.norrovia"));
    }

    @Test
    public void formIsCheckedThenSubmittedWithResult1000() throws Exception {
        GameServer server = new GameServer().start(18080);
        Activity activity = open();
        EditText title = (EditText) view(activity, "ul_feedback_edit_title");
        ViewGroup form = (ViewGroup) title.getParent();
        // The commit button is taken to be the last child of the form that holds the title field.
        View commit = form.getChildAt(form.getChildCount() - 1);

        commit.performClick();
        // Empty title and content give one toast; with only the title filled, the toast asks for
        // content and the activity stays open.
        assertEquals("请输入标题和内容", ShadowToast.getTextOfLatestToast());
        title.setText("卡顿");
        commit.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) view(activity, "ul_feedback_edit_content")).setText("第三关很卡");
        commit.performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit sets result code 1000 and commit=true in the result intent.
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("commit", false));
        // The upload runs asynchronously, so the test polls for up to about five seconds (250 × 20
        // ms) for the server to record it.
        for (int i = 0; i < 250 && server.feedback.isEmpty(); i++) {
            Thread.sleep(20);
        }
        server.stop();
        JsonObject received = server.feedback.get(0).asObject();
        assertEquals("bug", received.getString("type", ""));
        assertEquals("卡顿", received.getString("title", ""));
        assertEquals("第三关很卡", received.getString("content", ""));
        assertEquals("10001", received.getString("gameId", ""));
    }

    @Test
    public void quitLeavesWithoutResult() {
        Activity activity = open();
        view(activity, "ul_feedback_btn_quit").performClick();
        assertTrue(activity.isFinishing());
        // Quitting finishes without setting a result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
