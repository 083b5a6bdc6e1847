/*
 * Exercises MasterDetailActivity, opened by masMid through detail(), which waits until the profile
 * is shown and at least one question is listed. The tests check what a visitor sees and the login
 * gate on following, what a signed-in member can do (follow, unfollow, ask and share), and a
 * master's own page, where the follow icon is hidden and tapping a question addresses the reply to
 * its asker. questions() counts the Q&A rows, which paging and asking change.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Master detail: the profile and Q&A (more on pull-up), follow and unfollow, asking, sharing,
 * the login gate, and a master answering on their own page.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDetailTest {
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    private MasterDetailActivity detail(int masMid) {
        // The masMid extra chooses which master is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDetailActivity.class).putExtra("masMid", masMid);
        MasterDetailActivity detail = device.open(MasterDetailActivity.class, intent);
        Device.waitFor("the profile and questions", () -> detail.findViewById(R.id.id_rl_layout) != null
                && ((ListView) detail.findViewById(R.id.id_listview_ask_and_answer_detail)).getCount() > 0);
        return detail;
    }

    private static int questions(MasterDetailActivity detail) {
        return ((ListView) detail.findViewById(R.id.id_listview_ask_and_answer_detail)).getCount();
    }

    @Test
    public void profileQuestionsAndTheLoginGate() {
        MasterDetailActivity detail = detail(1);
        List<String> texts = Device.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("李明远", "北京", "常驻城市：北京 | 上海",
                "升学", "职场", "字节跳动  |  软件工程师,互联网/IT")));
        // The first page holds ten questions.
        assertEquals(10, questions(detail));
        TextView resume = detail.findViewById(R.id.id_tv_master_person_info);
        // The résumé is held to three lines until the down arrow lifts the limit to
        // Integer.MAX_VALUE.
        assertEquals(3, resume.getMaxLines());
        Device.tap(detail, R.id.id_iv_down_arrow);
        assertEquals(Integer.MAX_VALUE, resume.getMaxLines());

        PullToRefreshScrollView scroll = detail.findViewById(R.id.id_sl_master_detail);
        View content = scroll.getRefreshableView().getChildAt(0);
        // Scrolls to the bottom first so the upward drag acts as pull-up; the next page adds one
        // question, taking the count from 10 to 11.
        scroll.getRefreshableView().scrollTo(0, content.getHeight());
        Device.later(100);
        Device.drag(scroll, 0, -400);
        Device.waitFor("the second page of questions", () -> questions(detail) == 11);

        Device.tap(detail, R.id.id_iv_master_detail_attention);
        // Following without login shows the tip and then opens login with isFrom set to
        // action_detail.
        assertEquals("请先登录!", Device.tip());
        Device.later(2000);
        LoginActivity login = device.follow(LoginActivity.class);
        assertEquals("action_detail", login.getIntent().getStringExtra("isFrom"));
    }

    @Test
    public void memberFollowsAsksAndShares() {
        device.signIn("13800000008", "123456");
        MasterDetailActivity detail = detail(2);
        Device.tap(detail, R.id.id_iv_master_detail_attention);
        // Following master 2 raises the account tab's follow count to 1.
        Device.waitFor("followed", () -> "关注成功".equals(Device.toast()));
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_t);
        Device.waitFor("the follow count", () -> Device.texts(main).contains("我的关注(1)"));

        // Asking adds exactly one row, shown at the top of the list; reopening the page shows the
        // question again, so the server kept it.
        int before = questions(detail);
        Device.tap(detail, R.id.id_et_answer_to_info);
        Device.type(detail, R.id.id_et_answer_to_info, "请问银行管培生值得去吗？");
        Device.tap(detail, R.id.id_tv_send);
        Device.waitFor("the question", () -> questions(detail) == before + 1);
        ListView list = detail.findViewById(R.id.id_listview_ask_and_answer_detail);
        assertTrue(Device.texts(list.getChildAt(0)).contains("请问银行管培生值得去吗？"));
        MasterDetailActivity reopened = detail(2);
        assertTrue(Device.texts(reopened).contains("请问银行管培生值得去吗？"));

        // Tapping the same icon again unfollows, and the count reads 0 after going back to main.
        Device.tap(detail, R.id.id_iv_master_detail_attention);
        Device.waitFor("unfollowed", () -> "取消关注".equals(Device.toast()));
        device.back(main);
        Device.waitFor("the follow count", () -> Device.texts(main).contains("我的关注(0)"));

        Device.tap(detail, R.id.id_iv_share);
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // Choosing QQ shows the success toast and dismisses the popup.
        Device.tap(share.getContentView().findViewById(R.id.id_iv_share_qq));
        assertEquals("QQ 分享成功啦", Device.toast());
        assertTrue(!share.isShowing());
    }

    @Test
    public void masterAnswersOnTheirOwnPage() {
        device.signIn("13800000001", "123456");
        // This user is already a master at sign-in.
        assertTrue(Runnings.get().isMaster());
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_t);
        Device.tap(main, R.id.id_btn_homepage);
        MasterDetailActivity own = device.follow(MasterDetailActivity.class);
        Device.waitFor("the questions", () -> own.findViewById(R.id.id_rl_layout) != null && questions(own) > 0);
        // The master's own page hides the follow icon.
        assertEquals(View.GONE, own.findViewById(R.id.id_iv_master_detail_attention).getVisibility());

        ListView list = own.findViewById(R.id.id_listview_ask_and_answer_detail);
        // Tapping a question sets the reply target to its asker, @孙佳琪; the answer that is sent
        // then appears in that row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("@孙佳琪", Device.text(own, R.id.id_tv_answer_to_name));
        Device.type(own, R.id.id_et_answer_to_info, "先想清楚自己喜欢带人还是钻研技术。");
        Device.tap(own, R.id.id_tv_send);
        Device.waitFor("the answer", () -> "回答问题成功".equals(Device.toast()));
        assertTrue(Device.texts(list.getChildAt(0)).contains("先想清楚自己喜欢带人还是钻研技术。"));
    }
}
