/*
 * Feeds fixed JSON replies to ParseUtil's static parsers and checks the Message each one hands to
 * a main-looper Handler, plus the session left in the Runnings singleton. Steps within a test
 * build on the Runnings state of the steps before them, so their order matters.
 */
package com.brivono.vinzhou.txmet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivono.vinzhou.txmet.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * How replies become messages: success codes, the hasError codes (1000, 1031, 1127, 1033, none),
 * the session a register or bind reply stores, and list replies with no rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilTest {
    private final List<Message> messages = new ArrayList<>();
    /**
     * Copies each message, since Android recycles a Message once its handler returns and the
     * stored fields would otherwise be wiped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    /**
     * Lets Device.idle() run queued work first; if no message has been handled yet, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Message last() {
        Device.idle();
        return messages.get(messages.size() - 1);
    }

    /**
     * A successful reply with member id 42 and token t42; isShifu is a parameter so the master
     * flag can be tried with 0, 1 and 7.
     */
    private static String member(int isShifu) {
        return "{\"hasError\":false,\"dataMap\":{\"member\":{\"id\":42,\"appToken\":\"t42\",\"mobile\":\"13912345678\","
                + "\"name\":\"小王\",\"typeName\":\"职场新人\",\"isShifu\":" + isShifu + "}}}";
    }

    @Test
    public void registerAndBindRepliesStoreTheSessionAndErrorsCarryTheServersText() {
        // Set beforehand so the checks below show that the register reply clears isMaster for
        // isShifu 0 and keeps the stored icon, as the reply has no icon field.
        Runnings.get().setIsMaster(true);
        Runnings.get().setUserIcon("http://x/old.png");
        ParseUtil.ParseRegisterData(member(0), handler);
        assertEquals(1002, last().what);
        assertEquals(42, Runnings.get().getMid());
        assertEquals("t42", Runnings.get().getAppToken());
        assertEquals("13912345678", Runnings.get().getPhoneNum());
        assertEquals("职场新人", Runnings.get().getUserCareer());
        assertTrue(Runnings.get().isLogin());
        assertFalse(Runnings.get().isMaster());
        assertEquals("http://x/old.png", Runnings.get().getUserIcon());

        // isShifu 1 switches back on the flag that the register reply cleared.
        ParseUtil.ParseBindMobile(member(1), handler);
        assertEquals(1030, last().what);
        assertTrue(Runnings.get().isMaster());
        ParseUtil.ParseBindMobile(member(7), handler);
        assertTrue("other values keep the flag", Runnings.get().isMaster());

        // One error reply serves every parser: each answers with its own what code, and
        // errorMessage becomes obj.
        String error = "{\"hasError\":true,\"errorMessage\":\"验证码错误\",\"dataMap\":{}}";
        ParseUtil.ParseRegisterData(error, handler);
        assertEquals(1000, last().what);
        assertEquals("验证码错误", last().obj);
        ParseUtil.ParseBindMobile(error, handler);
        assertEquals(1031, last().what);
        ParseUtil.ParseApplyActivity(error, handler);
        assertEquals(1127, last().what);
        ParseUtil.ParseVerifyToken(error, handler);
        assertEquals(1033, last().what);
        ParseUtil.ParseMasterAuth(error, handler);
        assertEquals(1008, last().what);
        // Counted before the two calls that must post nothing: a list error, and a logout with a
        // null handler.
        int count = messages.size();
        ParseUtil.ParseMasterList(error, handler);
        ParseUtil.ParseLogout("{\"hasError\":false,\"dataMap\":{}}", null);
        Device.idle();
        assertEquals("no message for a list error or a logout without handler", count, messages.size());
    }

    @Test
    public void listRepliesHandOnTheirPageEvenWithoutRows() {
        ParseUtil.ParseMasterList("{\"hasError\":false,\"dataMap\":{\"pagination\":{\"totalCount\":0,\"data\":[]}}}", handler);
        Message msg = last();
        assertEquals(1009, msg.what);
        assertTrue(((List<?>) ((Map<?, ?>) msg.obj).get("data")).isEmpty());
        ParseUtil.ParseActivityList("{\"hasError\":false,\"dataMap\":{\"pageDate\":{\"totalCount\":3,\"data\":[{\"id\":7}]}}}", handler);
        msg = last();
        assertEquals(1005, msg.what);
        // The parsed totalCount is a Double, hence 3.0 rather than 3.
        assertEquals(3.0, ((Map<?, ?>) msg.obj).get("totalCount"));
        ParseUtil.ParsePrompt("{\"hasError\":false,\"dataMap\":{}}", handler);
        assertEquals(1029, last().what);
        assertNull(last().obj);
        // This reply has no hasError key, yet it still gets the success code 1032.
        ParseUtil.ParseVerifyToken("{\"dataMap\":{\"enabled\":0}}", handler);
        assertEquals(1032, last().what);
        assertEquals(0.0, ((Map<?, ?>) last().obj).get("enabled"));
    }
}
