/*
 * Profile editing is kept in fields that mirror the server record: the personInfo reply fills
 * them, each row's picker or dialog overwrites one, and Save sends them all back together. Server
 * replies reach the screen through MyHandler by message code, each carrying a data map in msg.obj.
 * The region picker is built from local REGION rows in initViews, before the login check, so the
 * local database must already be in place when this screen opens.
 */
package com.brivono.vinzhou.txmet.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.bean.Identity;
import com.brivono.vinzhou.txmet.bean.RegionInfo;
import com.brivono.vinzhou.txmet.dao.IdentityDao;
import com.brivono.vinzhou.txmet.dao.RegionDAO;
import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 编辑个人资料: shows the member's profile from the server; the avatar (an image the member picks,
 * uploaded at once), the name (through ChangeNameActivity), sex, identity, province and city and
 * birthday are changed here, and 保存 stores them on the server and in Runnings, from where the
 * Mine tab shows them.
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the two child activities; results with any other code are ignored in
     * onActivityResult.
     */
    private static final int REQUEST_NAME = 1001;
    private static final int REQUEST_IMAGE = 1002;
    /**
     * ChangeNameActivity has to finish with this result code and a "name" extra for the new name
     * to be taken.
     */
    private static final int RESULT_NAME = 2001;
    /**
     * Indexes equal the sex codes, 0 for 女 and 1 for 男, so a dialog choice is stored as sex
     * unchanged.
     */
    private static final String[] SEXES = {"女", "男"};

    private ImageView ivIcon;
    private TextView tvName, tvSex, tvIdentity, tvRegion, tvBirthday;
    /**
     * Created in initViews, which has to run before the personInfo request so replies have a
     * handler to reach.
     */
    private MyHandler myHandler;
    private OptionsPickerView<RegionInfo> regionPicker;
    private final ArrayList<RegionInfo> provinces = new ArrayList<>();
    /**
     * Parallel to provinces: cities.get(i) holds the cities of provinces.get(i), which is how the
     * picker links its two columns.
     */
    private final ArrayList<ArrayList<RegionInfo>> cities = new ArrayList<>();

    /**
     * Until the personInfo reply arrives these fields keep their defaults (0, null, -1), and Save
     * sends whatever they hold at that moment.
     */
    private int mid;
    private String img;
    private String name;
    /**
     * 1 male, 0 female, -1 not given yet.
     */
    private int sex = -1;
    private int typeId;
    private String typeName;
    private int provinceId;
    private int cityId;
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        initViews();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.id_fl_title).setVisibility(View.GONE);
        }
        String appToken = Runnings.get().getAppToken();
        // Without a token the screen sends the user to login and returns before any request is
        // made.
        if (appToken == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        mid = Runnings.get().getMid();
        HttpConn.getPersonInfo(myHandler, appToken);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking pairs this start with the matching end in onPause under the same page
        // name.
        MobclickAgent.onPageStart("MyProfileActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyProfileActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);
        ImageView ivBack = (ImageView) findViewById(R.id.id_iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.id_tv_title);
        TextView tvSave = (TextView) findViewById(R.id.id_tv_login);
        ivIcon = (ImageView) findViewById(R.id.id_iv_profile_icon);
        tvName = (TextView) findViewById(R.id.id_tv_profile_name);
        tvSex = (TextView) findViewById(R.id.id_tv_profile_sex);
        tvIdentity = (TextView) findViewById(R.id.id_tv_profile_identity);
        tvRegion = (TextView) findViewById(R.id.id_tv_profile_region);
        tvBirthday = (TextView) findViewById(R.id.id_tv_profile_birthday);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("个人资料");
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        int[] rows = {R.id.id_rl_profile_icon, R.id.id_rl_profile_name, R.id.id_rl_profile_sex,
                R.id.id_rl_profile_identity, R.id.id_rl_profile_region, R.id.id_rl_profile_birthday};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }

        // Opens the region database once for the provinces and once more per province, on the main
        // thread, so N provinces cost N + 1 queries.
        provinces.addAll(RegionDAO.getProvencesOrCity(1));
        for (RegionInfo province : provinces) {
            cities.add(new ArrayList<>(RegionDAO.getProvencesOrCityOnParent(province.getId())));
        }
        regionPicker = new OptionsPickerView<>(this);
        regionPicker.setTitle("选择地区");
        // The null third list gives a two-column picker; true links the city column to the chosen
        // province.
        regionPicker.setPicker(provinces, cities, null, true);
        regionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                RegionInfo province = provinces.get(options1);
                // options1 indexes the provinces and options2 indexes the cities of that province,
                // matching how the lists were built.
                RegionInfo city = cities.get(options1).get(options2);
                provinceId = province.getId();
                cityId = city.getId();
                // Uses the same "province city" text as showMember, so a loaded region and a
                // picked one look alike.
                tvRegion.setText(province.getPickerViewText() + " " + city.getPickerViewText());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_rl_profile_icon:
                // Any app that can return an image may answer; the chosen content URI comes back
                // through onActivityResult.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_IMAGE);
                break;
            case R.id.id_rl_profile_name:
                startActivityForResult(new Intent(this, ChangeNameActivity.class), REQUEST_NAME);
                break;
            case R.id.id_rl_profile_sex:
                new AlertDialog.Builder(this).setItems(SEXES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sex = which;
                        tvSex.setText(SEXES[which]);
                    }
                }).show();
                break;
            case R.id.id_rl_profile_identity:
                // Titles are built in the order of the identity list, so the chosen index picks
                // both the id and the title.
                final List<Identity> identities = IdentityDao.getIdentity(1);
                String[] titles = new String[identities.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = identities.get(i).getTitle();
                }
                new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        typeId = identities.get(which).getId();
                        typeName = identities.get(which).getTitle();
                        tvIdentity.setText(typeName);
                    }
                }).show();
                break;
            case R.id.id_rl_profile_region:
                regionPicker.show();
                break;
            case R.id.id_rl_profile_birthday:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month starts at zero, so year 1990, month 4, day 7 is
                        // stored as "1990-05-07".
                        birthday = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
                        tvBirthday.setText(birthday);
                    }
                }, calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.id_tv_login:
                // Sends every field, changed or not; success comes back as MSG_COMMIT_PERSON_INFO,
                // which saves the values locally and closes the screen.
                HttpConn.commitPersonInfo(myHandler, mid, img, sex, name, typeId, provinceId, cityId, birthday);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NAME && resultCode == RESULT_NAME && data != null) {
            name = data.getStringExtra("name");
            tvName.setText(name);
        }
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A single fixed name in the cache folder, so each pick overwrites the last one.
            File file = new File(getCacheDir(), "_head_icon.jpg");
            try {
                copy(data.getData(), file);
                // Only img changes when the upload reply arrives; the new avatar is stored on the
                // profile by Save.
                HttpConn.upLoadfile(myHandler, file);
            } catch (IOException e) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void copy(Uri uri, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies until read returns -1 at end of stream; try-with-resources closes both
            // streams even when a read fails.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Fills the screen from the member map of a personInfo reply.
     */
    private void showMember(Map<String, Object> member) {
        name = (String) member.get("name");
        img = (String) member.get("img");
        typeName = (String) member.get("typeName");
        // Numbers arrive as Doubles, hence intOf; a missing sex stays -1 and shows as blank text.
        typeId = intOf(member.get("typeId"), 0);
        sex = intOf(member.get("sex"), -1);
        provinceId = intOf(member.get("provinceId"), 0);
        cityId = intOf(member.get("cityId"), 0);
        birthday = (String) member.get("birthDay");
        tvName.setText(name);
        tvIdentity.setText(typeName);
        // Only 0 and 1 index SEXES; any other code shows nothing rather than going out of range.
        tvSex.setText(sex == 0 || sex == 1 ? SEXES[sex] : "");
        String provinceName = (String) member.get("provinceName");
        String cityName = (String) member.get("cityName");
        // The region text appears only when both names came back.
        tvRegion.setText(provinceName == null || cityName == null ? "" : provinceName + " " + cityName);
        tvBirthday.setText(birthday);
        if (img != null && !img.isEmpty()) {
            ImageLoader.getInstance().displayImage(img, ivIcon);
        }
    }

    private static int intOf(Object number, int missing) {
        // Truncates the Double, e.g. 3.0 gives 3; a value that is not a Double throws
        // ClassCastException.
        return number == null ? missing : ((Double) number).intValue();
    }

    private static class MyHandler extends Handler {
        /**
         * Holds the screen weakly so a reply arriving after it is destroyed neither keeps it alive
         * nor touches its views.
         */
        private final WeakReference<MyProfileActivity> mActivity;

        private MyHandler(MyProfileActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyProfileActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.MSG_PERSON_INFO:
                    activity.showMember((Map<String, Object>) msg.obj);
                    break;
                case Constants.MSG_UPLOAD_FILE:
                    Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                    // The upload reply's "url" becomes the avatar shown now and the img sent on
                    // Save.
                    activity.img = (String) dataMap.get("url");
                    ImageLoader.getInstance().displayImage(activity.img, activity.ivIcon);
                    break;
                case Constants.MSG_COMMIT_PERSON_INFO:
                    Runnings.get().setUserName(activity.name);
                    // The stored icon changes only when an image URL is known, so a member without
                    // one keeps the previous icon.
                    if (activity.img != null) {
                        Runnings.get().setUserIcon(activity.img);
                    }
                    Runnings.get().setUserCareer(activity.typeName);
                    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                    // Closes only after the local copy is updated, so the screen returned to shows
                    // the saved values.
                    activity.finish();
                    break;
            }
        }
    }
}
