/*
 * Drives the account screens end to end through Device against the local TxmetServer: each test
 * opens a screen, taps and types, waits for the reply, then follows the screen the app started.
 * Outcomes are checked in the tip dialog or toast text, in what Runnings holds after each step,
 * and in places in the server's store. The tests expect the server to start with certain members,
 * such as the phone that signs in with password 123456 in logInWithPhoneAndPassword.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.brivono.vinzhou.txmet.login.ChooseAttentionTypeActivity;
import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.login.PasswordSettingActivity;
import com.brivono.vinzhou.txmet.login.RegisterAvtivity;
import com.brivono.vinzhou.txmet.login.SetPasswordAgainActivity;
import com.brivono.vinzhou.txmet.login.TxtAgreementActivity;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.user.AboutTxtActivity;
import com.brivono.vinzhou.txmet.user.AccountSafetyActivity;
import com.brivono.vinzhou.txmet.user.ChangePasswordActivity;
import com.brivono.vinzhou.txmet.user.SettingsActivity;
import com.brivono.vinzhou.txmet.utils.Runnings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Register, log in (phone, QQ, WeChat), bind a phone, reset and change the password, launch with
 * a saved session, and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Device and server.
     */
    private final Device device = new Device();

    @After
    public void tearDown() {
        // Ends each screen Device opened, then stops its server.
        device.close();
    }

    /** Gets a code for the phone on the code screen and types it. */
    private void enterCode(RegisterAvtivity screen, String phone, int type) {
        Device.type(screen, R.id.id_et_enter_phone, phone);
        Device.tap(screen, R.id.id_btn_get_vercode);
        // Waits until the button shows its countdown, ending in 秒, before reading back the code
        // the server stored for this phone and type. type is passed through as given: 1 by the
        // register and bind flows, 2 by forgot password.
        Device.waitFor("the countdown", () -> Device.text(screen, R.id.id_btn_get_vercode).endsWith("秒"));
        Device.type(screen, R.id.id_et_vercode, device.server.store.lastCode(phone, type));
    }

    private MainActivity mineTab() {
        // Tapping tab_rl_t shows the tab whose texts the tests check for the member's name, the
        // career, and the logged-in or logged-out entries.
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_t);
        return main;
    }

    @Test
    public void registerByPhone() {
        LoginActivity login = device.open(LoginActivity.class);
        Device.tap(login, R.id.id_register_by_phone);
        RegisterAvtivity register = device.follow(RegisterAvtivity.class);
        // The same RegisterAvtivity serves register, forgot password and phone binding; the title
        // shows which mode opened.
        assertEquals("手机号注册", Device.text(register, R.id.id_tv_title));

        Device.tap(register, R.id.id_tv_agreement);
        TxtAgreementActivity agreement = device.follow(TxtAgreementActivity.class);
        WebView web = agreement.findViewById(R.id.id_wv_txt_agreement);
        // Device points HttpUtils.httpUrl at the local server, so the agreement page's address is
        // built from it.
        assertEquals(HttpUtils.httpUrl + "sys/showAgreement", shadowOf(web).getLastLoadedUrl());

        Device.type(register, R.id.id_et_enter_phone, "13800000001");
        Device.tap(register, R.id.id_btn_get_vercode);
        // This phone is expected to be registered already, so the code request is refused.
        Device.waitFor("the refusal", () -> "该手机号已注册".equals(Device.tip()));

        enterCode(register, "13911112222", 1);
        assertFalse(register.findViewById(R.id.id_btn_get_vercode).isClickable());
        String code = Device.text(register, R.id.id_et_vercode);
        // Picks whichever of two fixed codes differs from the real one, so this entry is always
        // wrong.
        Device.type(register, R.id.id_et_vercode, code.equals("000000") ? "111111" : "000000");
        Device.tap(register, R.id.id_btn_next_step);
        Device.waitFor("the wrong code", () -> "验证码错误".equals(Device.tip()));
        Device.type(register, R.id.id_et_vercode, code);
        Device.tap(register, R.id.id_btn_next_step);
        // The register screen finishes as it starts the password screen.
        Device.waitFor("the password screen", () -> register.isFinishing());
        PasswordSettingActivity password = device.follow(PasswordSettingActivity.class);
        Device.type(password, R.id.id_et_enter_password, "abc12");
        Device.tap(password, R.id.id_btn_confirm);
        // A five-character password starts no screen, so nextStarted returns null.
        assertNull("a password under 6 characters goes no further", Device.nextStarted());
        Device.type(password, R.id.id_et_enter_password, "abc123");
        Device.tap(password, R.id.id_btn_confirm);
        ChooseAttentionTypeActivity type = device.follow(ChooseAttentionTypeActivity.class);
        Device.tap(type, R.id.id_btn_carrer);
        Device.waitFor("registered", () -> "注册成功".equals(Device.tip()));
        // The move to MainActivity comes after a delay following the success tip; running the
        // device clock for 2 s lets it fall due.
        Device.later(2000);
        device.follow(MainActivity.class);
        assertEquals("13911112222", Runnings.get().getPhoneNum());
        MainActivity main = mineTab();
        // The expected default name ends in the phone's last four digits, and the career shown is
        // the one picked with id_btn_carrer.
        assertTrue(Device.texts(main).contains("同学2222"));
        assertTrue(Device.texts(main).contains("职场新人"));
    }

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = device.open(LoginActivity.class);
        Device.type(login, R.id.id_login_phone, "1380000000");
        Device.type(login, R.id.id_login_password, "123456");
        Device.tap(login, R.id.id_btn_loginn);
        // A ten-digit number is refused on the device before any request is made, so the tip is
        // checked without waiting.
        assertEquals("手机号码输入有误", Device.tip());
        Device.type(login, R.id.id_login_phone, "13800000002");
        Device.type(login, R.id.id_login_password, "654321");
        Device.tap(login, R.id.id_btn_loginn);
        Device.waitFor("the refusal", () -> "手机号或密码错误".equals(Device.tip()));
        assertNull(Runnings.get().getAppToken());

        Device.type(login, R.id.id_login_password, "123456");
        Device.tap(login, R.id.id_btn_loginn);
        Device.waitFor("logged in", () -> Runnings.get().getAppToken() != null);
        device.follow(MainActivity.class);
        // Member 2 is expected to belong to this phone, and Runnings reports this member as
        // master.
        assertEquals(2, Runnings.get().getMid());
        assertTrue(Runnings.get().isMaster());
        assertTrue(Device.texts(mineTab()).contains("王晓雨"));
    }

    @Test
    public void logInWithQqOrWeChatThenBindAPhone() {
        LoginActivity login = device.open(LoginActivity.class);
        Device.tap(login, R.id.login_qq);
        // QQ login completes without a phone, as the null phone number below shows.
        Device.waitFor("QQ login", () -> Runnings.get().getAppToken() != null);
        device.follow(MainActivity.class);
        assertNull(Runnings.get().getPhoneNum());
        int qqMember = Runnings.get().getMid();

        // Clearing the token lets a second login run on the same device.
        Runnings.get().setAppToken(null);
        LoginActivity again = device.open(LoginActivity.class);
        Device.tap(again, R.id.login_wechat);
        Device.waitFor("WeChat login", () -> Runnings.get().getAppToken() != null);
        device.follow(MainActivity.class);
        // WeChat login yields a different member, whose name carries the WeChat prefix.
        assertTrue(Runnings.get().getMid() != qqMember);
        assertTrue(Runnings.get().getUserName().startsWith("微信用户"));

        SettingsActivity settings = device.open(SettingsActivity.class);
        Device.tap(settings, R.id.id_rl_account_safe);
        AccountSafetyActivity safety = device.follow(AccountSafetyActivity.class);
        // For a member without a phone, this row opens RegisterAvtivity to bind one; in the last
        // test, where the member has a phone, it opens ChangePasswordActivity.
        Device.tap(safety, R.id.id_rl_change_password);
        RegisterAvtivity bind = device.follow(RegisterAvtivity.class);
        enterCode(bind, "13933334444", 1);
        Device.tap(bind, R.id.id_btn_next_step);
        Device.waitFor("the password screen", () -> bind.isFinishing());
        PasswordSettingActivity password = device.follow(PasswordSettingActivity.class);
        Device.type(password, R.id.id_et_enter_password, "wx1234");
        Device.tap(password, R.id.id_btn_confirm);
        ChooseAttentionTypeActivity type = device.follow(ChooseAttentionTypeActivity.class);
        // The career picked here with id_btn_entrance is the one read back after the next login.
        Device.tap(type, R.id.id_btn_entrance);
        Device.waitFor("bound", () -> type.isFinishing());
        assertEquals("13933334444", Runnings.get().getPhoneNum());

        Runnings.get().setAppToken(null);
        // Signing in with the bound phone and the new password shows that the binding reached the
        // server.
        device.signIn("13933334444", "wx1234");
        assertEquals("在校学生党", Runnings.get().getUserCareer());
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        LoginActivity login = device.open(LoginActivity.class);
        Device.tap(login, R.id.id_forget_password);
        RegisterAvtivity forgot = device.follow(RegisterAvtivity.class);
        assertEquals("忘记密码", Device.text(forgot, R.id.id_tv_title));
        enterCode(forgot, "13800000003", 2);
        Device.tap(forgot, R.id.id_btn_next_step);
        Device.waitFor("the new password screen", () -> forgot.isFinishing());
        SetPasswordAgainActivity reset = device.follow(SetPasswordAgainActivity.class);
        Device.type(reset, R.id.id_forget_enter_password, "newpass1");
        Device.tap(reset, R.id.id_btn_forget);
        // This flow reports success in a toast, not in a tip dialog.
        Device.waitFor("changed", () -> "密码修改成功".equals(Device.toast()));

        // The login screen opened first is still there and takes the retry.
        Device.type(login, R.id.id_login_phone, "13800000003");
        Device.type(login, R.id.id_login_password, "123456");
        Device.tap(login, R.id.id_btn_loginn);
        Device.waitFor("the old password refused", () -> "手机号或密码错误".equals(Device.tip()));
        device.signIn("13800000003", "newpass1");
        assertEquals(3, Runnings.get().getMid());
    }

    @Test
    public void launchWithASavedSessionOrAReplacedOne() throws Exception {
        device.signIn("13800000004", "123456");
        // With a saved token, launch walks the startup screens and ends on MainActivity.
        java.util.List<android.app.Activity> screens = device.launch();
        assertTrue(screens.get(screens.size() - 1) instanceof MainActivity);

        String old = Runnings.get().getAppToken();
        // A second sign-in for the same member hands out a new token, and the next line checks
        // that it differs.
        device.signIn("13800000004", "123456");
        assertFalse(old.equals(Runnings.get().getAppToken()));
        // Putting the replaced token back sets up a saved session that the server no longer
        // accepts.
        Runnings.get().setAppToken(old);
        // Marking this launch as not the first lets FirstActivity go on to LaunchActivity, which
        // the follow below requires.
        Runnings.get().setIsFirstLauch(false);
        device.open(FirstActivity.class);
        LaunchActivity launch = device.follow(LaunchActivity.class);
        // The dialog appears only after the reply is handled, so the test polls for it instead of
        // asserting at once.
        Device.waitFor("the expired-session dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账户身份信息已过期，请重新登录", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        // Confirming the dialog clears the token, finishes LaunchActivity and starts
        // LoginActivity; the lines below check all three.
        Device.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(Runnings.get().getAppToken());
        assertTrue(launch.isFinishing());
        device.follow(LoginActivity.class);
    }

    @Test
    public void settingsChangePasswordClearCacheAboutAndLogout() throws Exception {
        device.signIn("13800000005", "123456");
        MainActivity main = mineTab();
        // This entry shows only while logged in; the final assertion checks that it is gone after
        // logout.
        assertTrue(Device.texts(main).contains("我的主页"));
        SettingsActivity settings = device.open(SettingsActivity.class);
        Device.tap(settings, R.id.id_rl_account_safe);
        AccountSafetyActivity safety = device.follow(AccountSafetyActivity.class);
        assertEquals("13800000005", Device.text(safety, R.id.id_tv_phone));
        Device.tap(safety, R.id.id_rl_change_password);
        ChangePasswordActivity change = device.follow(ChangePasswordActivity.class);
        // A wrong old password is refused, so the password stays unchanged for the retry below.
        Device.type(change, R.id.id_et_old_password, "999999");
        Device.type(change, R.id.id_et_new_password, "abcdef");
        Device.type(change, R.id.id_et_new_password_again, "abcdef");
        Device.tap(change, R.id.id_btn_confirm_change);
        Device.waitFor("the refusal", () -> "原密码错误".equals(Device.tip()));
        Device.type(change, R.id.id_et_old_password, "123456");
        Device.tap(change, R.id.id_btn_confirm_change);
        Device.waitFor("changed", () -> "密码修改成功".equals(Device.tip()));

        // Writes 3 KB into the uil-images folder under the cache directory, which the settings
        // screen counts as cache.
        File cached = new File(settings.getCacheDir(), "uil-images/picture");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        // A new settings screen is opened so that it reads the size with the file in place: 3 ×
        // 1024 bytes shows as 3.0KB.
        SettingsActivity fresh = device.open(SettingsActivity.class);
        assertEquals("3.0KB", Device.text(fresh, R.id.id_tv_cache_size));
        Device.tap(fresh, R.id.id_rl_clear_cache);
        // Clearing deletes the file at once and shows 0.0; the done toast follows only after 1 s
        // of device time.
        assertFalse(cached.exists());
        assertEquals("0.0", Device.text(fresh, R.id.id_tv_cache_size));
        Device.later(1000);
        assertEquals("清理完成", Device.toast());

        Device.tap(fresh, R.id.id_rl_about_txmet);
        AboutTxtActivity about = device.follow(AboutTxtActivity.class);
        assertEquals(HttpUtils.httpUrl + "sys/showAbout", shadowOf((WebView) about.findViewById(R.id.id_wv_about)).getLastLoadedUrl());

        // The token is kept so the test can ask the server's store about it afterwards; its
        // enabled count is expected to drop to 0 after logout.
        String token = Runnings.get().getAppToken();
        Device.tap(fresh, R.id.id_ll_user_logout);
        Device.waitFor("logged out", () -> fresh.isFinishing());
        assertNull(Runnings.get().getAppToken());
        assertEquals(0, device.server.store.enabled(token));
        // Resuming the main screen makes it redraw the tab, which now shows the logged-out
        // entries.
        device.back(main);
        assertTrue(Device.texts(main).contains("登录 / 注册"));
        assertFalse(Device.texts(main).contains("我的主页") || Device.texts(main).contains("认证资料"));
    }
}
