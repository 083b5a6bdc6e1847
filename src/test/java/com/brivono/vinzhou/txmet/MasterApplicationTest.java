/*
 * Walks the master application on MasterProfileAuthActivity through the form's checks, sending,
 * review, approval or rejection, and sending again, with the server store's reviewDelayMillis
 * deciding when a decision appears. While the delay is a minute the application stays under
 * review; at zero, the next open sees the decision. open() starts a fresh form and waits for its
 * content, and fill() sets every field through the same popups and city picker a user would,
 * asserting each choice. In these runs the six-year application is approved and the two-year one
 * is rejected.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.user.MasterProfileAuthActivity;
import com.brivono.vinzhou.txmet.utils.Runnings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * 我要做师父: the application form and its checks, under review, approved or rejected as the
 * server decides, and 修改 to edit and send it again.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterApplicationTest {
    /**
     * Long enough to pass the 100-character minimum for the introduction; its first 60 characters
     * are used to trigger the too-short tip.
     */
    private static final String INTRO = "我在互联网行业做了六年产品经理，负责过电商与社区两类产品，从需求调研、原型设计到上线迭代都亲手做过。"
            + "也带过三人的小团队，熟悉和研发、设计、运营的协作方式。希望能帮助想进入产品岗位的同学少走弯路，聊聊作品集、面试和第一年的成长。";
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    private MasterProfileAuthActivity open() {
        MasterProfileAuthActivity form = device.open(MasterProfileAuthActivity.class);
        Device.waitFor("the application", () -> form.findViewById(R.id.vary_content) != null);
        return form;
    }

    private static boolean shown(MasterProfileAuthActivity form, int id) {
        // findViewById returns null for a view not yet inflated, so callers wait for a view's
        // presence before using this on it.
        return form.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void choose(MasterProfileAuthActivity form, int row, int position) {
        Device.tap(form, row);
        // The row opens a popup list; the latest popup window is the one just shown, and
        // Device.idle lets the selection's handlers run.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.id_lv_choose_pop);
        // Child index equals adapter position because the popup list is not scrolled.
        options.performItemClick(options.getChildAt(position), position, position);
        Device.idle();
    }

    /** Opens the city picker from the row and picks a province and one of its cities. */
    private static void city(MasterProfileAuthActivity form, int row, int province, int city) {
        Device.tap(form, row);
        // The picker is a dialog with province and city columns; in fill, (0, 0) gives 北京 and (1,
        // 0) gives 上海.
        Device.pick(ShadowDialog.getLatestDialog(), province, city);
    }

    private void fill(MasterProfileAuthActivity form, String years) {
        // Choosing industry 0, 互联网/IT, also sets the position to 软件工程师 before position 1, 产品经理, is
        // picked.
        choose(form, R.id.id_rl_master_business, 0);
        assertEquals("互联网/IT", Device.text(form, R.id.id_tv_profile_business));
        assertEquals("软件工程师", Device.text(form, R.id.id_tv_profile_position));
        choose(form, R.id.id_rl_profile_position, 1);
        assertEquals("产品经理", Device.text(form, R.id.id_tv_profile_position));
        Device.type(form, R.id.id_et_enter_company_name, "北京星河科技");
        Device.type(form, R.id.id_et_enter_experience, years);
        city(form, R.id.id_rl_master_region_one, 0, 0);
        assertEquals("北京", Device.text(form, R.id.id_tv_master_region_one));
        // The plus icon reveals the second region row so it can then be picked.
        Device.tap(form, R.id.id_iv_add_region);
        city(form, R.id.id_rl_master_region_two, 1, 0);
        assertEquals("上海", Device.text(form, R.id.id_tv_master_region_two));
        // Three strength tags are tapped on.
        Device.tap(form, R.id.id_tv_master_good_entrance);
        Device.tap(form, R.id.id_tv_master_good_career);
        Device.tap(form, R.id.id_tv_master_good_poineer);
    }

    @Test
    public void applicationIsCheckedSentUnderReviewThenApproved() {
        device.signIn("13800000008", "123456");
        // A minute-long review delay keeps the application under review across reopenings.
        device.server.store.reviewDelayMillis = 60_000;
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_t);
        Device.tap(main, R.id.id_rl_do_master);
        MasterProfileAuthActivity form = device.follow(MasterProfileAuthActivity.class);
        Device.waitFor("the empty form", () -> form.findViewById(R.id.id_csv_master_profile) != null
                && shown(form, R.id.id_csv_master_profile));

        // An empty form fails at its first check, the industry.
        Device.tap(form, R.id.id_btn_apply_auth);
        assertEquals("请选择行业", Device.tip());
        // Waits out the current tip so the next tip read is the new one.
        Device.later(2000);
        fill(form, "6");
        Device.type(form, R.id.id_et_personal_introduction, INTRO.substring(0, 60));
        Device.tap(form, R.id.id_btn_apply_auth);
        assertEquals("请输入至少100字的个人介绍", Device.tip());
        Device.later(2000);
        Device.type(form, R.id.id_et_personal_introduction, INTRO);
        Device.tap(form, R.id.id_btn_apply_auth);
        Device.waitFor("under review", () -> shown(form, R.id.id_rl_examine_profile));
        assertEquals("资料审核中，请耐心等待", Device.text(form, R.id.id_tv_examine_profile));

        MasterProfileAuthActivity waiting = open();
        Device.waitFor("still under review", () -> shown(waiting, R.id.id_rl_examine_profile));
        assertEquals("资料审核中，请耐心等待", Device.text(waiting, R.id.id_tv_examine_profile));

        // With no delay, the next open finds the application decided, here approved.
        device.server.store.reviewDelayMillis = 0;
        MasterProfileAuthActivity approved = open();
        Device.waitFor("approved", () -> "恭喜您，认证成功!".equals(Device.text(approved, R.id.id_tv_examine_profile))
                && shown(approved, R.id.id_rl_examine_profile));
        // After two seconds the approved profile is shown with what was sent, the two regions
        // joined as 北京/上海.
        Device.later(2000);
        assertTrue(shown(approved, R.id.id_ll_show_master_profile));
        assertTrue(Device.texts(approved).containsAll(java.util.Arrays.asList("北京星河科技", "产品经理", "6", "北京/上海", "升学/职场")));
        // Approval marks the session as a master, and the account tab then shows the master
        // entries.
        assertTrue(Runnings.get().isMaster());
        device.back(main);
        assertTrue(Device.texts(main).contains("认证资料"));
        assertTrue(Device.texts(main).contains("我的主页"));

        // Editing an approved profile through id_tv_login and sending it again puts it back under
        // review, and the user's own home page still opens meanwhile.
        device.server.store.reviewDelayMillis = 60_000;
        Device.tap(approved, R.id.id_tv_login);
        Device.type(approved, R.id.id_et_enter_experience, "7");
        Device.tap(approved, R.id.id_btn_apply_auth);
        Device.waitFor("sent again", () -> shown(approved, R.id.id_rl_examine_profile));
        device.back(main);
        Device.tap(main, R.id.id_btn_homepage);
        MasterDetailActivity own = device.follow(MasterDetailActivity.class);
        Device.waitFor("the own page while under review", () -> own.findViewById(R.id.id_rl_layout) != null);
    }

    @Test
    public void rejectedApplicationIsModifiedAndSentAgain() {
        device.signIn("13800000008", "123456");
        device.server.store.reviewDelayMillis = 0;
        MasterProfileAuthActivity form = open();
        Device.waitFor("the empty form", () -> shown(form, R.id.id_csv_master_profile));
        // This two-year application is the one that gets rejected once reviewed.
        fill(form, "2");
        Device.type(form, R.id.id_et_personal_introduction, INTRO);
        Device.tap(form, R.id.id_btn_apply_auth);
        Device.waitFor("sent", () -> shown(form, R.id.id_rl_examine_profile));

        MasterProfileAuthActivity rejected = open();
        Device.waitFor("rejected", () -> "很遗憾，认证未通过".equals(Device.text(rejected, R.id.id_tv_examine_profile)));
        // Rejection leaves the session without master status.
        assertFalse(Runnings.get().isMaster());
        Device.later(2000);
        assertTrue(shown(rejected, R.id.id_ll_show_master_profile));
        // 修改 brings back the form filled with what was sent, including 2 years.
        Device.tap(rejected, R.id.id_tv_login);
        assertTrue(shown(rejected, R.id.id_csv_master_profile));
        assertEquals("2", Device.text(rejected, R.id.id_et_enter_experience));
        // Sending again without changes is refused with a tip.
        Device.tap(rejected, R.id.id_btn_apply_auth);
        assertEquals("您没有修改任何信息", Device.tip());
        Device.later(2000);
        Device.type(rejected, R.id.id_et_enter_experience, "5");
        // Changing the years and removing the second city count as changes, and afterwards the
        // second region row stays hidden.
        Device.tap(rejected, R.id.id_iv_city_two);
        Device.tap(rejected, R.id.id_btn_apply_auth);
        Device.waitFor("sent again", () -> shown(rejected, R.id.id_rl_examine_profile));
        Device.tap(rejected, R.id.id_tv_login);
        assertFalse(shown(rejected, R.id.id_ll_region_two));

        // With no delay, this second application is approved.
        MasterProfileAuthActivity approved = open();
        Device.waitFor("approved", () -> "恭喜您，认证成功!".equals(Device.text(approved, R.id.id_tv_examine_profile)));
        assertTrue(Runnings.get().isMaster());
    }

    @Test
    public void aProfileBringsOnlyTheCitiesItHoldsIntoTheForm() {
        // One profile is opened first and then a second user's; the second must show only its own
        // single city, 上海, with no second region row carried over from the first.
        device.signIn("13800000001", "123456");
        open();
        Device.settle();
        device.signIn("13800000002", "123456");
        MasterProfileAuthActivity form = open();
        Device.settle();
        Device.later(2000);
        Device.tap(form, R.id.id_tv_login);
        assertEquals("上海", Device.text(form, R.id.id_tv_master_region_one));
        assertFalse(shown(form, R.id.id_ll_region_two));
    }
}
