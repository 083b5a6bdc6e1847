/*
 * Checks the home tab of MainActivity against the server: the banner that advances by itself, the
 * masters and news lists and where their items lead, and the error view shown while the base URL
 * is unreachable. home() opens the activity and waits until the news list exists and has rows,
 * which the tests treat as the sign that the tab has loaded.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.meet.ActionActivity;
import com.brivono.vinzhou.txmet.meet.InfoActivity;
import com.brivono.vinzhou.txmet.meet.InfoDetailActivity;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.view.CycleViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The home tab (遇见): banner, recommended masters, latest news, the field tiles, and the error
 * view while the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    private MainActivity home() {
        MainActivity main = device.open(MainActivity.class);
        // Checked for null before the cast, because the list may not be in the hierarchy yet while
        // loading.
        Device.waitFor("the home tab's lists", () -> main.findViewById(R.id.id_meet_list_information) != null
                && ((ListView) main.findViewById(R.id.id_meet_list_information)).getCount() > 0);
        return main;
    }

    @Test
    public void homeTabShowsBannerMastersAndNewsAndOpensThem() {
        MainActivity main = home();
        CycleViewPager banner = (CycleViewPager) main.getFragmentManager().findFragmentById(R.id.cycle_fragment);
        ViewPager pager = (ViewPager) banner.getView().findViewById(R.id.id_cycle_view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        int before = pager.getCurrentItem();
        // The banner advances on its own; 2.1 seconds allows exactly one step, so the current item
        // goes from before to before + 1.
        Device.later(2100);
        assertEquals(before + 1, pager.getCurrentItem());
        // Tapping a banner page opens the event list.
        Device.tap(pager.getChildAt(0));
        device.follow(ActionActivity.class);

        ListView masters = main.findViewById(R.id.id_meet_list_master);
        assertEquals(5, masters.getCount());
        List<String> texts = Device.texts(masters);
        assertTrue(texts.toString(), texts.contains("李明远") && texts.contains("软件工程师"));
        masters.performItemClick(masters.getChildAt(1), 1, 1);
        MasterDetailActivity detail = device.follow(MasterDetailActivity.class);
        // Row 1 is the second master, whose masMid is 2.
        assertEquals(2, detail.getIntent().getIntExtra("masMid", 0));

        ListView news = main.findViewById(R.id.id_meet_list_information);
        // The home tab shows three news items, while the full news list has four.
        assertEquals(3, news.getCount());
        news.performItemClick(news.getChildAt(0), 0, 0);
        InfoDetailActivity article = device.follow(InfoDetailActivity.class);
        assertTrue(article.getIntent().getIntExtra("id", 0) > 0);

        Device.tap(main, R.id.id_btn_more_information);
        device.follow(InfoActivity.class);

        // The business tile reopens MainActivity on the masters page, which is index 1 of its view
        // pager.
        Device.tap(main, R.id.id_rl_business);
        MainActivity masterTab = device.follow(MainActivity.class);
        ViewPager pages = masterTab.findViewById(R.id.id_viewpager);
        assertTrue(pages.isShown());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void serverDownShowsTheErrorViewWhoseRetryLoadsOnceItIsBack() {
        String live = HttpUtils.httpUrl;
        // Port 1 on localhost refuses connections, so the home requests fail and the error view
        // appears; the live URL is restored before the retry so that the retry loads.
        HttpUtils.httpUrl = "http://127.0.0.1:1/";
        MainActivity main = device.open(MainActivity.class);
        Device.waitFor("the error view", () -> main.findViewById(me.corer.varyview.R.id.vv_error_refresh) != null);
        HttpUtils.httpUrl = live;
        Device.tap(main, me.corer.varyview.R.id.vv_error_refresh);
        Device.waitFor("the home tab's lists", () -> main.findViewById(R.id.id_meet_list_information) != null
                && main.findViewById(R.id.id_meet_list_information).isShown());
        assertTrue(Device.texts(main).contains("李明远"));
    }
}
