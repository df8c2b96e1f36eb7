/*
 * Shows the privacy dialog through XPopup over a bare activity and checks that each button reaches
 * its own listener method. The listener records what each call receives. Agree only records, while
 * disagree also dismisses, so the test can tell whether a dismissal came from the dialog or from
 * the listener.
 */
package com.dl.schedule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dl.schedule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy dialog, shown through XPopup over an activity as the splash screen shows it: its
 * agree and disagree buttons reach the listener it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDialogTest {

    @Test
    public void buttonsReachListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> calls = new ArrayList<>();
        // Touch-outside, back-press and auto-dismiss are all turned off, so the popup closes only
        // when a listener dismisses it.
        BasePopupView popup = new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .autoDismiss(false)
                .asCustom(new PrivacyDialog(activity, new PrivacyDialog.OnAgreeClickListener() {
                    @Override
                    public void onagree(View v) {
                        calls.add(v);
                    }

                    @Override
                    public void ondisagree(PrivacyDialog popup) {
                        calls.add(popup);
                        popup.dismiss();
                    }
                }))
                .show();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // XPopup adds the popup as the last child of the activity's content view.
        assertSame(popup, content.getChildAt(content.getChildCount() - 1));
        assertTrue(popup.isShow());
        TextView text = popup.findViewById(R.id.tv_content);
        assertTrue(text.getText().toString().startsWith("我们非常重视您的个人信息和隐私保护"));

        View agree = popup.findViewById(R.id.btn_agree);
        agree.performClick();
        // Agree passes the clicked button itself to the listener.
        assertSame(agree, calls.get(0));
        // With auto-dismiss off, agree leaves the popup showing.
        assertTrue(popup.isShow());

        popup.findViewById(R.id.btn_disagree).performClick();
        assertSame(popup, calls.get(1));
        assertFalse(popup.isShow());
        // Dismissing removes the popup from the content view as well as hiding it.
        assertEquals(-1, content.indexOfChild(popup));
    }
}
