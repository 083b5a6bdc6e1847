/*
 * Walks one signed-in member through the profile screen. It opens from the Mine tab's editor link
 * and waits for the loaded fields. Each field is then changed through its dialog or child screen,
 * the profile is saved, and the values are checked on a reopened profile screen and back on the
 * Mine tab. Dialogs are read as Robolectric's latest dialog right after the tap that shows them.
 * The avatar is supplied by answering the pick intent with a small file written to the cache
 * directory.
 */
package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.brivono.vinzhou.txmet.user.ChangeNameActivity;
import com.brivono.vinzhou.txmet.user.MyProfileActivity;
import com.brivono.vinzhou.txmet.utils.Runnings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 编辑个人资料: the profile from the server, changed name, avatar, sex, identity, region and
 * birthday, saved to the server and shown on the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Device device = new Device();

    @After
    public void tearDown() {
        device.close();
    }

    private static void pickFromList(ListView list, int position) {
        // Turns the list position into a child index with the first visible position. It then
        // idles so the click's effect is in place before the text is read.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Device.idle();
    }

    @Test
    public void editTheProfileSaveItAndSeeItOnTheMineTab() throws Exception {
        device.signIn("13800000008", "123456");
        MainActivity main = device.open(MainActivity.class);
        Device.tap(main, R.id.tab_rl_t);
        Device.tap(main, R.id.id_tv_editor);
        MyProfileActivity profile = device.follow(MyProfileActivity.class);
        Device.waitFor("the profile", () -> "刘同学".equals(Device.text(profile, R.id.id_tv_profile_name)));
        assertEquals("男", Device.text(profile, R.id.id_tv_profile_sex));
        assertEquals("在校学生党", Device.text(profile, R.id.id_tv_profile_identity));
        assertEquals("北京市 北京", Device.text(profile, R.id.id_tv_profile_region));

        Device.tap(profile, R.id.id_rl_profile_name);
        ChangeNameActivity rename = device.follow(ChangeNameActivity.class);
        Device.type(rename, R.id.id_et_change_name, "刘子墨");
        Device.tap(rename, R.id.id_tv_login);
        // Device.result carries the rename screen's outcome back to the profile screen, which then
        // shows the new name.
        Device.result(rename, profile);
        assertEquals("刘子墨", Device.text(profile, R.id.id_tv_profile_name));

        Device.tap(profile, R.id.id_rl_profile_icon);
        // The avatar row starts an ACTION_GET_CONTENT intent. Its result is delivered by hand with
        // the file's Uri, and the screen is then settled.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Device.settle();

        Device.tap(profile, R.id.id_rl_profile_sex);
        AlertDialog sexes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sex option 0 turns male into female, and identity option 1 gives the
        // new-in-the-workplace value.
        pickFromList(sexes.getListView(), 0);
        assertEquals("女", Device.text(profile, R.id.id_tv_profile_sex));
        Device.tap(profile, R.id.id_rl_profile_identity);
        pickFromList(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        assertEquals("职场新人", Device.text(profile, R.id.id_tv_profile_identity));

        Device.tap(profile, R.id.id_rl_profile_region);
        // Device.pick gets the region dialog and indexes 2 and 1, which produce the province and
        // city checked next.
        Device.pick(ShadowDialog.getLatestDialog(), 2, 1);
        assertEquals("江苏省 苏州", Device.text(profile, R.id.id_tv_profile_region));

        Device.tap(profile, R.id.id_rl_profile_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 4 is May and the field reads 1999-05-20.
        date.updateDate(1999, 4, 20);
        Device.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1999-05-20", Device.text(profile, R.id.id_tv_profile_birthday));

        Device.tap(profile, R.id.id_tv_login);
        Device.waitFor("saved", () -> "保存成功".equals(Device.toast()));
        // The success toast comes with the screen finishing. A new profile screen then shows every
        // changed value, and the stored icon path contains /img/upload/.
        assertTrue(profile.isFinishing());
        MyProfileActivity reopened = device.open(MyProfileActivity.class);
        Device.waitFor("the saved profile", () -> "刘子墨".equals(Device.text(reopened, R.id.id_tv_profile_name)));
        assertTrue(Device.texts(reopened).containsAll(java.util.Arrays.asList("女", "职场新人", "江苏省 苏州", "1999-05-20")));
        assertTrue(Runnings.get().getUserIcon().contains("/img/upload/"));

        device.back(main);
        // Back on MainActivity, the Mine tab shows the new name and identity.
        assertTrue(Device.texts(main).contains("刘子墨"));
        assertTrue(Device.texts(main).contains("职场新人"));
    }
}
