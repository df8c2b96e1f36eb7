/*
 * Checks the empty and complete states that StatusAction's default methods drive on a StatusLayout
 * holding one content view, using only a plain Application.
 */
package com.dl.schedule.base.action;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dl.schedule.widget.StatusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The StatusAction defaults switch a StatusLayout between its empty and complete states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusActionTest {

    @Test
    public void showEmptyThenComplete() {
        StatusLayout layout = new StatusLayout(RuntimeEnvironment.getApplication());
        View content = new View(layout.getContext());
        layout.addView(content);
        // StatusAction needs only its layout from the implementer, and its default methods do the
        // rest.
        StatusAction action = () -> layout;

        action.showEmpty();
        // The hint is added after the content, so it is child 1.
        TextView hint = (TextView) layout.getChildAt(1);
        // Empty hides the content with INVISIBLE, so it keeps its space, while complete hides the
        // hint with GONE.
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("暂无数据", hint.getText().toString());

        action.showComplete();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
    }
}
