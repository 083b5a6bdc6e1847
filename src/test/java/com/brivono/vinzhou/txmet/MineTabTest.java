/*
 * Checks the Mine tab and the screens reached from it, signing different accounts in through the
 * Device. Each step taps a row, follows the started activity, and reads visibility and texts. To
 * produce a master's notice dots, a member first signs in and asks that master a question, and
 * then the master signs in. A fresh MainActivity is opened afterwards to show the cleared dots
 * stay cleared. Position 0 of each pull-to-refresh list is its header, so the row helper subtracts
 * the first visible position to reach a child view.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.user.AccountManageActivity;
import com.brivono.vinzhou.txmet.user.MyAttentionActivity;
import com.brivono.vinzhou.txmet.user.MyQuestionActivity;
import com.brivono.vinzhou.txmet.user.QuestionListActivity;
import com.brivono.vinzhou.txmet.user.ServiceMailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The Mine tab and the screens it opens: login, notice dots and their clearing, account
 * management, my follows, my questions and customer-service mail.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * A new test instance, and so a new Device, is made for every test and closed in tearDown.
     */
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Whichever account is signed in when this runs decides what the tab shows, so signIn must
     * come before it.
     */
    private MainActivity mineTab() {
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_t);
        return main;
    }

    private static boolean shown(android.app.Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row view at a list position (the pull header is position 0). */
    private static View row(ListView list, int position) {
        // Only laid-out rows are children, so a position scrolled out of view gives null. For
        // example, position 5 with first visible position 3 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static ListView list(android.app.Activity activity, int id) {
        // The id must belong to a PullToRefreshListView, whose inner ListView holds the rows along
        // with the header.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void signedOutOffersLoginSignedInShowsTheMemberAndMasterRows() {
        MainActivity out = mineTab();
        assertTrue(shown(out, R.id.id_btn_login));
        Device.tap(out, R.id.id_btn_login);
        // Signed out, both the login button and the follows row lead to LoginActivity. Only the
        // button's intent is checked for the isFrom extra "action_detail".
        assertEquals("action_detail", device.follow(LoginActivity.class).getIntent().getStringExtra("isFrom"));
        Device.tap(out, R.id.id_rl_my_attention);
        device.follow(LoginActivity.class);

        device.signIn("13800000008", "123456");
        MainActivity member = mineTab();
        List<String> texts = Device.texts(member);
        // A member account shows its name, identity and the become-a-master row, with the homepage
        // button GONE.
        assertTrue(texts.toString(), texts.contains("刘同学") && texts.contains("在校学生党") && texts.contains("我要做师父"));
        assertEquals(View.GONE, member.findViewById(R.id.id_btn_homepage).getVisibility());

        device.signIn("13800000001", "123456");
        MainActivity master = mineTab();
        texts = Device.texts(master);
        // A master account shows the certification row and the homepage row instead.
        assertTrue(texts.toString(), texts.contains("李明远") && texts.contains("认证资料") && texts.contains("我的主页"));
    }

    @Test
    public void noticeDotsFollowTheServersFlagsAndOpeningARowClearsIt() {
        device.signIn("13800000008", "123456");
        MainActivity asker = device.open(MainActivity.class);
        // The member opens master 4's detail screen and asks a question. The success toast must
        // appear before the accounts switch, since that question is what the master's dots report.
        MasterDetailActivity detail = device.open(MasterDetailActivity.class, new android.content.Intent()
                .setClass(asker, MasterDetailActivity.class).putExtra("masMid", 4));
        Device.waitFor("the profile", () -> Device.texts(detail).contains("赵一鸣"));
        Device.type(detail, R.id.id_et_answer_to_info, "申请英国硕士需要提前多久准备？");
        Device.tap(detail, R.id.id_tv_send);
        Device.waitFor("asked", () -> "新增问题成功".equals(Device.toast()));

        device.signIn("13800000004", "123456");
        MainActivity main = device.open(MainActivity.class);
        // Signed in as that master, the t tab gets a dot, and tapping the tab hides it at once.
        Device.waitFor("the tab's dot", () -> shown(main, R.id.id_iv_t));
        Device.tap(main, R.id.tab_rl_t);
        assertEquals(View.GONE, main.findViewById(R.id.id_iv_t).getVisibility());
        Device.waitFor("the row's dot", () -> shown(main, R.id.id_iv_indicator_manage));
        // Inside the tab only the account-manage row has a dot; the mail row's dot stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.id_iv_indicator_mail).getVisibility());
        // Each row tap hides its own dot before the next screen is followed, going down from
        // account management to the question list.
        Device.tap(main, R.id.id_rl_account_manage);
        assertEquals(View.GONE, main.findViewById(R.id.id_iv_indicator_manage).getVisibility());
        AccountManageActivity manage = device.follow(AccountManageActivity.class);
        assertTrue(shown(manage, R.id.id_iv_indicator_ask_answer_manage));
        assertEquals(View.GONE, manage.findViewById(R.id.id_iv_indicator_my_question).getVisibility());
        Device.tap(manage, R.id.id_rl_ask_answer_manage);
        assertEquals(View.GONE, manage.findViewById(R.id.id_iv_indicator_ask_answer_manage).getVisibility());
        device.follow(QuestionListActivity.class);

        // A fresh MainActivity shows none of the dots, so clearing them did not stay with the
        // first activity instance.
        MainActivity again = device.open(MainActivity.class);
        Device.settle();
        assertFalse(shown(again, R.id.id_iv_t));
        Device.tap(again, R.id.tab_rl_t);
        Device.settle();
        assertFalse(shown(again, R.id.id_iv_indicator_manage));
        Device.tap(again, R.id.id_rl_account_manage);
        assertFalse(shown(device.follow(AccountManageActivity.class), R.id.id_iv_indicator_ask_answer_manage));
    }

    @Test
    public void myFollowsListsTheFollowedMastersOrSaysThereAreNone() {
        device.signIn("13800000008", "123456");
        MainActivity main = mineTab();
        Device.tap(main, R.id.id_rl_my_attention);
        MyAttentionActivity none = device.follow(MyAttentionActivity.class);
        // Before anything is followed, the list is replaced by the empty view with its tip.
        Device.waitFor("the empty view", () -> none.findViewById(R.id.empty_tips_show) != null);
        assertEquals("您还没有关注的人哦!", Device.text(none, R.id.empty_tips_show));

        // Masters 6 and 3 are followed in that order. The toast is reset after each one, so the
        // next wait cannot match the previous follow's toast.
        for (int mid : new int[]{6, 3}) {
            MasterDetailActivity detail = device.open(MasterDetailActivity.class, new android.content.Intent()
                    .setClass(main, MasterDetailActivity.class).putExtra("masMid", mid));
            Device.waitFor("the profile", () -> detail.findViewById(R.id.id_rl_layout) != null);
            Device.tap(detail, R.id.id_iv_master_detail_attention);
            Device.waitFor("followed", () -> "关注成功".equals(Device.toast()));
            org.robolectric.shadows.ShadowToast.reset();
        }
        ActivityController<MyAttentionActivity> controller = device.control(MyAttentionActivity.class);
        MyAttentionActivity follows = controller.get();
        // A count of 4 is the two follows plus the pull header and footer, which the other lists
        // subtract as getCount() - 2.
        Device.waitFor("my follows", () -> follows.findViewById(R.id.id_listview_attention) != null
                && list(follows, R.id.id_listview_attention).getCount() == 4);
        ListView list = list(follows, R.id.id_listview_attention);
        List<String> first = Device.texts(row(list, 1));
        // Row 1 holds master 3, the one followed last. Clicking it opens that master's detail
        // screen with masMid 3.
        assertTrue(first.toString(), first.contains("陈思涵") && first.contains("深圳青禾科技") && first.contains("产品经理"));
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(3, device.follow(MasterDetailActivity.class).getIntent().getIntExtra("masMid", 0));

        // Back from the master's page the follows load again; a tap before they are in opens nothing.
        controller.pause().resume();
        // The resume starts a reload. A hand-built down and up, 50 ms apart at x 20 over the
        // middle of row 2, then reaches the list as a real tap would while that reload is under
        // way.
        View stale = row(list, 2);
        float y = stale.getTop() + stale.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20f, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 20f, y, 0));
        Device.settle();
        // The stale tap started no activity.
        assertEquals(null, Device.nextStarted());
        // The reload ends with the same four entries.
        Device.waitFor("my follows again", () -> follows.findViewById(R.id.id_listview_attention) != null
                && list.getCount() == 4);
    }

    @Test
    public void myQuestionsShowAnsweredFirstAndToggleTheAnswer() {
        device.signIn("13800000008", "123456");
        MyQuestionActivity mine = device.open(MyQuestionActivity.class);
        Device.waitFor("my questions", () -> mine.findViewById(R.id.id_lv_my_question) != null);
        ListView list = list(mine, R.id.id_lv_my_question);
        // The pull header and footer take two of the count, leaving five questions.
        int rows = list.getCount() - 2;
        assertEquals(5, rows);
        List<String> first = Device.texts(row(list, 1));
        assertTrue(first.toString(), first.contains("金融行业对实习经历看重吗？") && first.contains("投资经理-6年经验"));
        View answer = row(list, 1).findViewById(R.id.id_rl_my_answer);
        // Row 1 holds an answered question, so its answer block starts VISIBLE.
        assertEquals(View.VISIBLE, answer.getVisibility());
        list.performItemClick(row(list, 1), 1, 1);
        Device.later(50);
        // Each click on the row toggles the answer block, first to GONE and then back to VISIBLE.
        // row() is called again after each wait instead of reusing answer, because the list may
        // give the position a new child view.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.id_rl_my_answer).getVisibility());
        list.performItemClick(row(list, 1), 1, 1);
        Device.later(50);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.id_rl_my_answer).getVisibility());
        // Selecting position rows (5) brings the last question into view; its answer block is
        // GONE.
        list.setSelection(rows);
        Device.later(50);
        View last = row(list, rows);
        assertEquals(View.GONE, last.findViewById(R.id.id_rl_my_answer).getVisibility());
    }

    @Test
    public void serviceMailIsGroupedByDayAndANewLetterGoesUnderToday() {
        device.signIn("13800000008", "123456");
        ServiceMailActivity mail = device.open(ServiceMailActivity.class);
        ExpandableListView list = mail.findViewById(R.id.id_elv_service_mail);
        Device.waitFor("the letters", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Two date groups load, the first with two letters. The contact block stays GONE while
        // signed in.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(View.GONE, mail.findViewById(R.id.id_ll_contact).getVisibility());

        Device.tap(mail, R.id.id_tv_login);
        // Sending with empty content gives the describe-your-problem tip. The 2000 ms pause keeps
        // this tip apart from the one checked after the real send.
        assertEquals("请输入您的问题描述", Device.tip());
        Device.later(2000);
        Device.type(mail, R.id.id_et_service_content, "我想修改绑定的手机号");
        Device.tap(mail, R.id.id_tv_login);
        Device.waitFor("sent", () -> "提交成功".equals(Device.tip()));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // After sending, group 0 is today's date formatted as yyyy-MM-dd, a third group exists,
        // and the content field is empty.
        assertEquals(today, list.getExpandableListAdapter().getGroup(0));
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("", Device.text(mail, R.id.id_et_service_content));

        ServiceMailActivity again = device.open(ServiceMailActivity.class);
        ExpandableListView stored = again.findViewById(R.id.id_elv_service_mail);
        // A second screen also loads three groups, so the new letter is in what a new screen
        // loads, not only in the first screen's adapter.
        Device.waitFor("the stored letter", () -> stored.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(today, stored.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void signedOutMailAsksForAnElevenDigitPhone() {
        ServiceMailActivity mail = device.open(ServiceMailActivity.class);
        assertTrue(shown(mail, R.id.id_ll_contact));
        Device.type(mail, R.id.id_et_service_content, "活动可以带朋友一起参加吗？");
        Device.type(mail, R.id.id_et_service_phone, "1391234");
        Device.tap(mail, R.id.id_tv_login);
        // Signed out, a seven-digit phone number is refused with the enter-your-phone tip, while
        // eleven digits are accepted.
        assertEquals("请输入您的手机号码", Device.tip());
        Device.later(2000);
        Device.type(mail, R.id.id_et_service_phone, "13912345678");
        Device.tap(mail, R.id.id_tv_login);
        Device.waitFor("sent", () -> "提交成功".equals(Device.tip()));
    }
}
