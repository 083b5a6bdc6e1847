/*
 * Drives the masters tab of MainActivity under Robolectric. Each test opens the activity through
 * its own Device, reaches a tab page through the pager's FragmentAdapter, and checks the page's
 * pull-to-refresh list by counting master rows after taps, filter choices and drags. The list,
 * rows, choose and pullUp helpers all read the page's view, so the page's fragment must already
 * have one. Besides paging, reloading and filtering, the tests check a reply that arrives while
 * the activity is paused, and the fragment count after the activity is recreated.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivono.vinzhou.txmet.adapter.FragmentAdapter;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The masters tab (大师): a field's approved masters ten at a time, more on pull-up until there are
 * no more, a reload on pull-down, the industry / job / experience filters, and the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class MastersTabTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Device.
     */
    private final Device device = new Device();

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so what the Device opened is closed before the
        // next test starts.
        device.close();
    }

    private static ListView list(View page) {
        // The result of Device.await is cast to PullToRefreshListView. The inner ListView it
        // returns carries the pull header and footer that rows subtracts.
        return ((PullToRefreshListView) Device.await(page, R.id.id_listview_master)).getRefreshableView();
    }

    /** Rows of masters, without the pull header and footer. */
    private static int rows(View page) {
        ListView list = list(page);
        // For example, a count of 12 with one header and one footer gives 10 master rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Picks a filter row, and scrolls the list before the reply is in. */
    private static void choose(View page, int filter, int position) {
        Device.tap(page.findViewById(filter));
        // The filter popup is taken as the latest PopupWindow Robolectric recorded for the
        // application, so this line must follow the tap that opened it.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.id_lv_choose_pop);
        ListView list = list(page);
        // getChildAt(position) treats the position as a child index, which assumes the options
        // list shows its first row at the top.
        options.performItemClick(options.getChildAt(position), position, position);
        list.scrollListBy(list.getHeight() / 2);
        Device.idle();
    }

    /** Scrolls the page's list to its end and pulls up. */
    private static void pullUp(View page) {
        Device.later(100);
        // The list moves to its second-to-last entry, the last one before a single footer. The
        // upward drag of 400 pixels then starts at the list's end, where a pull-up is taken.
        list(page).setSelection(list(page).getCount() - 2);
        Device.later(100);
        Device.drag(page.findViewById(R.id.id_listview_master), 0, -400);
    }

    @Test
    public void careerPageListsItsMastersPagesFiltersAndOpensOne() {
        // The flag extra "business" is set only here; the other tests open MainActivity without
        // it.
        MainActivity main = device.open(MainActivity.class, new android.content.Intent()
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "business"));
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        // Adapter item 1 is the career page. getView returns null if the fragment has no view yet,
        // and every helper would then fail.
        Fragment career = ((FragmentAdapter) pager.getAdapter()).getItem(1);
        View page = career.getView();
        Device.waitFor("the first page", () -> rows(page) == 10);
        // The filter bar stays GONE while the first page of ten is shown.
        assertEquals(View.GONE, page.findViewById(R.id.id_fl_choose_layout).getVisibility());
        Device.failThenRetry(page, () -> pullUp(page));
        // The count is still 10 after the failing-then-retried pull-up settles, so that round adds
        // no rows and drops none.
        Device.settle();
        assertEquals(10, rows(page));

        pullUp(page);
        // The second page adds two rows (10 + 2 = 12). A third pull-up finds nothing more and only
        // shows the no-more-data toast.
        Device.waitFor("the second page", () -> rows(page) == 12);
        pullUp(page);
        assertEquals("已没有更多数据", Device.toast());
        Device.later(1100);

        // Industry option 0 covers all industries. Choosing it starts again from a first page of
        // 10, and a pull-up once more reaches 12.
        choose(page, R.id.id_rl_choose_business, 0);
        Device.waitFor("all industries from the first page", () -> rows(page) == 10);
        pullUp(page);
        Device.waitFor("their second page", () -> rows(page) == 12);

        list(page).setSelection(0);
        Device.later(100);
        // At position 0, a downward drag of 400 pixels is the pull-down reload. It drops the
        // second page and leaves ten rows.
        Device.drag(page.findViewById(R.id.id_listview_master), 0, 400);
        Device.waitFor("the reload", () -> rows(page) == 10);

        // Industry option 1 narrows the list to 4 rows and puts its label in the industry text
        // view. Job option 2 then narrows it to a single row.
        choose(page, R.id.id_rl_choose_business, 1);
        Device.waitFor("IT masters", () -> rows(page) == 4);
        assertEquals("互联网/IT", Device.text(main, R.id.id_tv_choose_business));
        choose(page, R.id.id_rl_choose_carrer, 2);
        Device.waitFor("product managers", () -> rows(page) == 1);
        List<String> texts = Device.texts(list(page));
        assertTrue(texts.toString(), texts.contains("陈思涵") && texts.contains("深圳青禾科技"));

        // Position 1 is the only master row, because position 0 is the pull header. The detail
        // screen gets that master's id, 3, in the masMid extra.
        list(page).performItemClick(list(page).getChildAt(1), 1, 1);
        MasterDetailActivity detail = device.follow(MasterDetailActivity.class);
        assertEquals(3, detail.getIntent().getIntExtra("masMid", 0));

        // Experience option 4, added to the industry and job filters, leaves no rows, so the empty
        // view with its tip replaces them.
        choose(page, R.id.id_rl_choose_experience, 4);
        Device.waitFor("the empty view", () -> page.findViewById(R.id.empty_tips_show) != null);
        assertEquals("很遗憾，暂无相关数据!", ((android.widget.TextView) page.findViewById(R.id.empty_tips_show)).getText().toString());
    }

    @Test
    public void filtersMapTheirRowsToIndustryIdsAndExperienceRanges() {
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_e);
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        View entrance = ((FragmentAdapter) pager.getAdapter()).getItem(0).getView();
        View pioneer = ((FragmentAdapter) pager.getAdapter()).getItem(2).getView();
        // Tapping the e tab loads pages 0 and 2 separately, with 6 and 5 rows. Each page is then
        // filtered on its own.
        Device.waitFor("both pages", () -> rows(entrance) == 6 && rows(pioneer) == 5);

        choose(entrance, R.id.id_rl_choose_experience, 2);
        Device.waitFor("8 to 10 years", () -> rows(entrance) == 2);
        // Choosing an industry resets the experience filter. Its label returns to the default
        // text, and the count covers every experience level.
        choose(entrance, R.id.id_rl_choose_business, 2);
        Device.waitFor("education, any experience", () -> rows(entrance) == 2
                && Device.texts(list(entrance)).contains("赵一鸣"));
        assertEquals("经验", ((android.widget.TextView) entrance.findViewById(R.id.id_tv_choose_experience)).getText().toString());
        choose(entrance, R.id.id_rl_choose_experience, 3);
        Device.waitFor("education, 10 years and more", () -> rows(entrance) == 1
                && Device.texts(list(entrance)).contains("吴静怡"));

        // The pager moves to page 2 before that page's filter rows are tapped.
        pager.setCurrentItem(2);
        choose(pioneer, R.id.id_rl_choose_business, 2);
        Device.waitFor("finance", () -> rows(pioneer) == 1 && Device.texts(list(pioneer)).contains("邓凯"));
        choose(pioneer, R.id.id_rl_choose_business, 0);
        Device.waitFor("all industries again", () -> rows(pioneer) == 5);
        // Experience option 3 stands for 5 to 10 years on this page, but for 10 years and more on
        // the entrance page.
        choose(pioneer, R.id.id_rl_choose_experience, 3);
        Device.waitFor("5 to 10 years", () -> rows(pioneer) == 2);
    }

    @Test
    public void aReplyThatComesWhileTheAppIsAwayIsShownOnReturn() {
        ActivityController<MainActivity> controller = device.control(MainActivity.class);
        controller.get().findViewById(R.id.tab_rl_e).performClick();
        // The pause comes after the tab tap and before the load is settled, so the reply arrives
        // while the activity is away. The six rows must still show after resume.
        controller.pause();
        Device.settle();
        controller.resume();
        ViewPager pager = controller.get().findViewById(R.id.id_viewpager);
        View entrance = ((FragmentAdapter) pager.getAdapter()).getItem(0).getView();
        Device.waitFor("the masters", () -> rows(entrance) == 6);
    }

    @Test
    public void aRecreatedScreenHoldsEachTabOnceWithItsPages() {
        ActivityController<MainActivity> controller = device.control(MainActivity.class);
        Device.tap(controller.get(), R.id.tab_rl_e);
        Device.settle();
        controller.recreate();
        Device.settle();
        MainActivity main = controller.get();
        // After recreate the fragment manager holds exactly two fragments, so restoring adds no
        // second copy of a tab.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        Device.tap(main, R.id.tab_rl_e);
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        Device.waitFor("the masters", () -> pager.isShown() && Device.texts(pager).contains("李明远"));
    }
}
