/*
 * Signs in as a master and works through the question list screen. One pending question is closed
 * by swiping its row left and tapping the revealed right view. Another is answered on
 * ReplyQuestionActivity, after which the answered tab lists it first with a timestamp. Rows are
 * addressed by list position, where position 0 is the pull header, and counts subtract two for the
 * header and footer. The second test pauses, resumes and recreates the screen under an
 * ActivityController.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brivono.vinzhou.txmet.user.QuestionListActivity;
import com.brivono.vinzhou.txmet.user.ReplyQuestionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * 问题管理 for a master: pending questions, closing one by swiping its row, answering one on the
 * reply screen, and the answered list.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionManagementTest {
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    private static View row(ListView list, int position) {
        // A position scrolled out of view has no child, so this returns null for it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger swiping the row at the list position to the left. */
    private static void swipeLeft(PullToRefreshSwipeListView ptr, ListView list, int position) {
        // The swipe starts 20 px from the right edge at the row's vertical middle and moves left
        // in ten steps of 25 px, 10 ms apart. The up event comes at 120 ms, 250 px left of the
        // start. All events go to the pull-to-refresh wrapper, not the inner list.
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20f;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        Device.later(50);
    }

    @Test
    public void masterClosesOneQuestionAndAnswersAnother() {
        device.signIn("13800000001", "123456");
        QuestionListActivity screen = device.open(QuestionListActivity.class);
        Device.waitFor("pending questions", () -> screen.findViewById(R.id.id_slv_need_handle) != null);
        PullToRefreshSwipeListView ptr = screen.findViewById(R.id.id_slv_need_handle);
        SwipeListView list = ptr.getRefreshableView();
        // Two pending questions remain after subtracting the header and footer.
        assertEquals(2, list.getCount() - 2);
        assertTrue(Device.texts(row(list, 1)).contains("想做技术管理需要提前准备什么？"));

        swipeLeft(ptr, list, 2);
        View swiped = row(list, 2);
        // After the swipe, row 2's scroll offset equals the list's right-view width, so the whole
        // right view, with its done label, is showing.
        assertEquals(list.getRightViewWidth(), swiped.getScrollX());
        assertTrue(Device.texts(swiped).contains("处理完"));
        Device.tap(swiped.findViewById(R.id.item_right));
        // Tapping that right view closes the question, and the pending count drops from 2 to 1.
        assertEquals(1, list.getCount() - 2);

        list.performItemClick(row(list, 1), 1, 1);
        ReplyQuestionActivity reply = device.follow(ReplyQuestionActivity.class);
        assertEquals("@孙佳琪", Device.text(reply, R.id.id_tv_answer_to_name));
        // A delete key in the empty answer field hides the @name target, and tapping the question
        // block brings it back.
        reply.findViewById(R.id.id_et_answer_to_info).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(View.GONE, reply.findViewById(R.id.id_tv_answer_to_name).getVisibility());
        Device.tap(reply, R.id.id_ll_ask_info);
        assertEquals("@孙佳琪", Device.text(reply, R.id.id_tv_answer_to_name));
        Device.type(reply, R.id.id_et_answer_to_info, "先带好一个小项目，再学着带人。");
        Device.tap(reply, R.id.id_tv_send);
        // After the success toast the answer shows on the reply screen, and 1000 ms later the
        // screen is finishing.
        Device.waitFor("answered", () -> "回答问题成功".equals(Device.toast()));
        assertTrue(Device.texts(reply).contains("先带好一个小项目，再学着带人。"));
        Device.later(1000);
        assertTrue(reply.isFinishing());

        device.back(screen);
        // With one question closed and the other answered, the pending tab shows its empty tip.
        Device.waitFor("nothing left to handle", () -> screen.findViewById(R.id.empty_tips_show) != null);
        assertEquals("休息一下，暂时还没有要处理的问题哦!", Device.text(screen, R.id.empty_tips_show));

        Device.tap(screen, R.id.id_ll_have_replied);
        Device.waitFor("the answered list", () -> screen.findViewById(R.id.id_lv_reply_finish) != null
                && ((PullToRefreshListView) screen.findViewById(R.id.id_lv_reply_finish)).getRefreshableView().getCount() > 2);
        ListView replied = ((PullToRefreshListView) screen.findViewById(R.id.id_lv_reply_finish)).getRefreshableView();
        List<String> newest = Device.texts(row(replied, 1));
        // Row 1 of the answered list is the question just answered, with its answer and a time in
        // the form yyyy.MM.dd HH:mm:ss. The list holds ten answers.
        assertTrue(newest.toString(), newest.contains("想做技术管理需要提前准备什么？") && newest.contains("先带好一个小项目，再学着带人。"));
        assertTrue(newest.toString(), newest.stream().anyMatch(t -> t.matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}:\\d{2}")));
        assertEquals(10, replied.getCount() - 2);
        // A pull-down that fails and is retried leaves the list shown with the same ten rows.
        Device.retryAFailedPullDown(screen, R.id.id_lv_reply_finish);
        assertTrue(replied.isShown());
        assertEquals(10, replied.getCount() - 2);
    }

    @Test
    public void listsLoadedWhileTheScreenIsAwayShowOnReturnAndOnceAfterARestore() {
        device.signIn("13800000001", "123456");
        ActivityController<QuestionListActivity> controller = device.control(QuestionListActivity.class);
        controller.get().findViewById(R.id.id_ll_have_replied).performClick();
        // The answered tab is tapped and the screen is paused before the load settles; the list
        // must appear after resume.
        controller.pause();
        Device.settle();
        controller.resume();
        QuestionListActivity screen = controller.get();
        Device.waitFor("the answered list", () -> screen.findViewById(R.id.id_lv_reply_finish) != null);
        Device.tap(screen, R.id.id_ll_handle);
        Device.waitFor("pending questions", () -> screen.findViewById(R.id.id_slv_need_handle) != null);
        // The second pause comes before settling, so the pending list loads while the screen is
        // away and must show after the final resume.
        controller.pause().resume().pause();
        Device.settle();
        controller.resume();
        Device.waitFor("pending questions again", () -> screen.findViewById(R.id.id_slv_need_handle) != null);

        controller.recreate();
        Device.settle();
        // After recreate the fragment manager holds exactly two fragments, so the restored ones
        // are not added a second time.
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
