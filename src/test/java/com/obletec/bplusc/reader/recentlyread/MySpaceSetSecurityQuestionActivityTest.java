package com.obletec.bplusc.reader.recentlyread;

// Job: after registering, the security-question screen shows the new account and takes a question and answer;
// an empty answer is not submitted: the screen asks for one.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySpaceSetSecurityQuestionActivityTest {

    @Test
    public void emptyAnswerIsAskedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySpaceSetSecurityQuestionActivity.class);
        intent.putExtra("Username", "reader01");
        intent.putExtra("strPassWord", "pw123456");
        MySpaceSetSecurityQuestionActivity screen =
                Robolectric.buildActivity(MySpaceSetSecurityQuestionActivity.class, intent).setup().get();
        assertEquals("reader01",
                ((TextView) screen.findViewById(R.id.register_success_username_value)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_presentation_Layout).getVisibility());

        screen.findViewById(R.id.submit).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.set_security_question_alert_answer),
                ((TextView) alert.findViewById(R.id.message)).getText().toString());
    }
}
