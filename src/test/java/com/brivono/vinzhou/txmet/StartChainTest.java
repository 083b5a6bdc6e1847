/*
 * Both launches run on the same Device field, so what the first launch leaves behind is what lets
 * the second skip GuideActivity; the chains are compared as lists of classes, so order and length
 * both count.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the launcher goes through the guide on a first launch and straight to the splash
 * later, and each time ends on MainActivity with its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Turns the activities into their classes so a whole chain can be checked with one list
     * equality.
     */
    private static List<Class<?>> classes(List<Activity> screens) {
        List<Class<?>> classes = new ArrayList<>();
        for (Activity screen : screens) {
            classes.add(screen.getClass());
        }
        return classes;
    }

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesGoStraightToTheSplash() {
        List<Activity> first = device.launch();
        assertEquals(Arrays.asList(FirstActivity.class, GuideActivity.class, LaunchActivity.class, MainActivity.class),
                classes(first));
        // Index 3 is the MainActivity checked just above; containsAll allows extra texts, and the
        // failure message prints every text found.
        List<String> tabs = Device.texts(first.get(3));
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("遇见", "大师", "我的")));

        List<Activity> later = device.launch();
        assertEquals(Arrays.asList(FirstActivity.class, LaunchActivity.class, MainActivity.class), classes(later));
    }
}
