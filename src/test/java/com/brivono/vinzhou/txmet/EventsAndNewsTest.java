/*
 * Drives the event and news screens end to end under Robolectric, where each test opens activities
 * through a Device and follows the activity that each tap starts. The private helpers unwrap the
 * pull-to-refresh lists, count only data rows, and find a row by its text so that taps reach the
 * intended item wherever it sits. event() combines them to reach an event's detail screen by
 * title. The tests cover list states and paging, sign-up and reservation rules seen from two
 * detail screens of the same event, the login and phone-binding gates, and the article web view's
 * link handling and sharing.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.login.RegisterAvtivity;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.meet.ActionActivity;
import com.brivono.vinzhou.txmet.meet.ActionDetailActivity;
import com.brivono.vinzhou.txmet.meet.InfoActivity;
import com.brivono.vinzhou.txmet.meet.InfoDetailActivity;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.user.AccountManageActivity;
import com.brivono.vinzhou.txmet.user.MyActionActivity;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Events (list, detail, sign-up and reservation, my events) and news (list, article).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsAndNewsTest {
    /**
     * Shared by every helper and test in this class; it opens and follows activities and signs
     * users in, and tearDown closes it after each test.
     */
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * The ids name PullToRefreshListView wrappers, so the inner ListView from getRefreshableView
     * is the one that holds the adapter rows.
     */
    private static ListView list(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) Device.await(activity, id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Counts data rows only, because getCount includes header and footer views; for example, a
        // count of 7 with one header and one footer gives 5.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list to the row whose texts contain the given one, and returns that row's view. */
    private static View rowWith(ListView list, String text) {
        // Walks every adapter position and selects each one so the list lays it out; getChildAt
        // takes an index among the visible children, which is why the first visible position is
        // subtracted.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            // Gives the list time to lay out again after setSelection, before its children are
            // read.
            Device.later(50);
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            // A position that is still off screen yields null and is skipped.
            if (row != null && Device.texts(row).contains(text)) {
                return row;
            }
        }
        // Reaching the end without a match fails the test and names the missing text.
        throw new AssertionError(text + " not in the list");
    }

    private static void tapRow(ListView list, String text) {
        View row = rowWith(list, text);
        // performItemClick needs the adapter position, which getPositionForView recovers from the
        // view found by scrolling; the position is passed as both the position and the id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
    }

    /**
     * Opens a fresh event list on every call, so calling it twice for one title gives two separate
     * detail screens of the same event.
     */
    private ActionDetailActivity event(String title) {
        ActionActivity events = device.open(ActionActivity.class);
        ListView list = list(events, R.id.pull_refresh_list);
        // Five rows is the whole first page, and later counts are compared against it.
        Device.waitFor("the events", () -> rows(list) == 5);
        tapRow(list, title);
        ActionDetailActivity detail = device.follow(ActionDetailActivity.class);
        Device.waitFor("the event", () -> Device.texts(detail).contains(title));
        return detail;
    }

    @Test
    public void eventListShowsStatesPagesAndSwitchesToNews() {
        ActionActivity events = device.open(ActionActivity.class);
        ListView list = list(events, R.id.pull_refresh_list);
        Device.waitFor("the events", () -> rows(list) == 5);
        // These three rows cover the states the list shows: 待开始 offline in one city, 进行中 online
        // nationwide, and 已结束.
        List<String> upcoming = Device.texts(rowWith(list, "创业者小范围闭门交流"));
        assertTrue(upcoming.toString(), upcoming.contains("深圳青禾科技") && upcoming.contains("待开始")
                && upcoming.contains("线下") && upcoming.contains("深圳"));
        List<String> today = Device.texts(rowWith(list, "医学生职业规划分享会"));
        assertTrue(today.toString(), today.contains("进行中") && today.contains("线上") && today.contains("全国"));
        assertTrue(Device.texts(rowWith(list, "金融行业求职训练营")).contains("已结束"));

        // Dragging up by 400 asks for the next page; with all five events already loaded, the list
        // answers with the no-more-data toast.
        Device.drag(events.findViewById(R.id.pull_refresh_list), 0, -400);
        assertEquals("已没有更多数据", Device.toast());
        // Waits out the toast and then returns to the top, so the downward drag that follows is a
        // pull-down refresh.
        Device.later(1100);
        list.setSelection(0);
        Device.later(100);
        Device.drag(events.findViewById(R.id.pull_refresh_list), 0, 400);
        Device.settle();
        // The refresh replaces the rows rather than appending to them, so the count stays at five.
        assertEquals(5, rows(list));
        Device.retryAFailedPullDown(events, R.id.pull_refresh_list);
        assertEquals(5, rows(list));

        // The id_tv_login header button switches from events to news, and the event list finishes
        // instead of staying under the news.
        Device.tap(events, R.id.id_tv_login);
        InfoActivity news = device.follow(InfoActivity.class);
        assertTrue(events.isFinishing());
        ListView newsList = list(news, R.id.id_list_info);
        Device.waitFor("the news", () -> rows(newsList) == 4);
        Device.retryAFailedPullDown(news, R.id.id_list_info);
        assertEquals(4, rows(newsList));
        // Child 1 matches position 1 only because the list is at its top.
        newsList.performItemClick(newsList.getChildAt(1), 1, 1);
        device.follow(InfoDetailActivity.class);
        // The same button on the news screen leads back to events.
        Device.tap(news, R.id.id_tv_login);
        device.follow(ActionActivity.class);
    }

    @Test
    public void signUpWhileSeatsAreLeftReserveOnceFullAndNotAfterTheEnd() {
        device.signIn("13800000009", "123456");
        // This event still has seats; the detail shows its description, note, speaker and a 0 of
        // /30人 counter.
        ActionDetailActivity detail = event("互联网产品经理成长沙龙");
        assertTrue(Device.texts(detail).containsAll(java.util.Arrays.asList("邀请一线互联网公司的产品经理，分享从校招到资深产品经理的成长经历。",
                "请提前十分钟到场签到，携带身份证件。", "李明远", "0", "/30人")));
        // A second detail of the same event, opened before signing up, checks that a screen still
        // offering the button gets the server's duplicate refusal.
        ActionDetailActivity stale = event("互联网产品经理成长沙龙");
        Device.tap(detail, R.id.id_btn_apply);
        Device.waitFor("signed up", () -> "报名成功".equals(Device.text(detail, R.id.id_btn_apply)));
        // After success the button is disabled, so the same screen cannot send the sign-up twice.
        assertFalse(detail.findViewById(R.id.id_btn_apply).isEnabled());
        Device.tap(stale, R.id.id_btn_apply);
        Device.waitFor("the refusal", () -> "您已报名该活动".equals(Device.tip()));
        // A freshly opened detail reflects the server: one person signed up and the button already
        // in its success state.
        ActionDetailActivity again = event("互联网产品经理成长沙龙");
        assertEquals("1", Device.text(again, R.id.id_tv_apply_current_num));
        assertEquals("报名成功", Device.text(again, R.id.id_btn_apply));

        // This event is full, so the reservation button is visible, labelled 立即预约, and tapping it
        // reserves.
        ActionDetailActivity full = event("创业者小范围闭门交流");
        Button appoint = full.findViewById(R.id.id_btn_appoint);
        assertEquals(View.VISIBLE, appoint.getVisibility());
        assertEquals("立即预约", appoint.getText().toString());
        Device.tap(appoint);
        Device.waitFor("reserved", () -> "预约成功".equals(appoint.getText().toString()));

        ActionDetailActivity ended = event("金融行业求职训练营");
        // An ended event shows 已结束 on a disabled apply button.
        assertEquals("已结束", Device.text(ended, R.id.id_btn_apply));
        assertFalse(ended.findViewById(R.id.id_btn_apply).isEnabled());

        // My events is reached through the account tab and account management, and it lists the
        // two events this test joined: one signed up, one reserved.
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_t);
        Device.tap(main, R.id.id_rl_account_manage);
        AccountManageActivity manage = device.follow(AccountManageActivity.class);
        Device.tap(manage, R.id.id_rl_my_activity);
        MyActionActivity mine = device.follow(MyActionActivity.class);
        ListView rows = list(mine, R.id.id_my_action_list);
        assertEquals(2, rows(rows));
        tapRow(rows, "创业者小范围闭门交流");
        ActionDetailActivity opened = device.follow(ActionDetailActivity.class);
        Device.waitFor("the event", () -> Device.texts(opened).contains("创业者小范围闭门交流"));
    }

    @Test
    public void signUpAsksToLogInOrToBindAPhoneAndMyEventsCanBeEmpty() {
        // With no one signed in, applying shows the login tip, and the login screen follows after
        // a delay, hence the two-second wait.
        ActionDetailActivity detail = event("留学申请全攻略线上讲座");
        Device.tap(detail, R.id.id_btn_apply);
        assertEquals("请先登录", Device.tip());
        Device.later(2000);
        LoginActivity login = device.follow(LoginActivity.class);
        // The QQ login yields an app token but no bound phone, which is why the next sign-up asks
        // for phone verification.
        Device.tap(login, R.id.login_qq);
        Device.waitFor("QQ login", () -> Runnings.get().getAppToken() != null);
        Device.nextStarted();

        ActionDetailActivity noPhone = event("留学申请全攻略线上讲座");
        Device.tap(noPhone, R.id.id_btn_apply);
        assertEquals("请验证手机号码", Device.tip());
        Device.later(2000);
        RegisterAvtivity bind = device.follow(RegisterAvtivity.class);
        // The register screen is reused for binding a phone, told apart by the isFrom extra.
        assertEquals("bind_mobile", bind.getIntent().getStringExtra("isFrom"));

        // This user has joined no events, so the list shows its empty-view text.
        MyActionActivity mine = device.open(MyActionActivity.class);
        Device.waitFor("the empty view", () -> mine.findViewById(R.id.empty_tips_show) != null);
        assertEquals("您还没有参加活动哦!", Device.text(mine, R.id.empty_tips_show));
    }

    @Test
    public void articleLoadsTheServersPageWhoseMasterLinkOpensTheMasterAndShares() {
        InfoActivity news = device.open(InfoActivity.class);
        ListView list = list(news, R.id.id_list_info);
        Device.waitFor("the news", () -> rows(list) == 4);
        list.performItemClick(list.getChildAt(1), 1, 1);
        InfoDetailActivity article = device.follow(InfoDetailActivity.class);
        WebView web = article.findViewById(R.id.id_wv_info);
        // The article is a server page whose URL begins with HttpUtils.httpUrl followed by
        // info/infoDetail/.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpUtils.httpUrl + "info/infoDetail/"));
        // A goAttention link that ends in a master id is intercepted: the client returns true and
        // opens that master, with 7 as the masMid extra.
        String link = HttpUtils.httpUrl + "app/member/goAttention/7";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        MasterDetailActivity master = device.follow(MasterDetailActivity.class);
        assertEquals(7, master.getIntent().getIntExtra("masMid", 0));
        // Other links are also consumed, returning true, but they start no activity, so
        // nextStarted is null.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        assertEquals(null, Device.nextStarted());

        // Sharing goes through a popup; tapping the WeChat-friends icon ends with a toast naming
        // WEIXIN_CIRCLE.
        Device.tap(article, R.id.id_iv_share);
        Device.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_iv_share_wechat_friends));
        assertEquals("WEIXIN_CIRCLE 分享成功啦", Device.toast());
    }
}
