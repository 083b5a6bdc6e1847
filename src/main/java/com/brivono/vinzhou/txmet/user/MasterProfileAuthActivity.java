/*
 * Lets a user apply for, view and edit a master profile made of an industry and a job picked from
 * two popup lists, a company, years of experience, up to three resident cities from a region
 * picker, one or two of three fields, and an introduction. On create it asks
 * HttpConn.getMasterSelf for the saved profile while a background thread fills static region
 * lists, and both answer through MyHandler. The handler switches the page between the edit form, a
 * review-status panel and a read-only profile. The profile last loaded or submitted is mirrored
 * into the Runnings singleton, and the modify button refills the form from there. Submitting runs
 * checkProfile first, which builds the comma-joined city string and field id that applyMasterAuth
 * sends.
 */
package com.brivono.vinzhou.txmet.user;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.bean.ChooseItem;
import com.brivono.vinzhou.txmet.bean.RegionInfo;
import com.brivono.vinzhou.txmet.dao.JobDAO;
import com.brivono.vinzhou.txmet.dao.RegionDAO;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.brivono.vinzhou.txmet.view.ChoosePopWindow;
import com.brivono.vinzhou.txmet.view.CommonScrollView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

/**
 * Acts as the click listener for every tappable row and as the item listener for both popups; the
 * shared view field tells the later callbacks which row opened them.
 */
public class MasterProfileAuthActivity extends BaseActivity implements View.OnClickListener,
        ChoosePopWindow.OnItemOnClickListener
{

    private ImageView ivBusinessArrow;
    private ImageView ivCareerArrow;
    private RelativeLayout rlMasterBusiness;
    private RelativeLayout rlProfilePosition;
    private RelativeLayout rlMasterRegionOne;
    private RelativeLayout rlMasterRegionTwo;
    private RelativeLayout rlMasterRegionThree;

    private TextView tvMasterBusiness;
    private TextView tvMasterCareer;

    private TextView tvMasterRegionOne;
    private TextView tvMasterRegionTwo;
    private TextView tvMasterRegionThree;
    private TextView tvGoodAtEntrance;
    private TextView tvGoodAtCareer;
    private TextView tvGoodAtPoineer;
    private Button btnApplyAuth;
    private LinearLayout llRegionTwo;
    private LinearLayout llRegionThree;
    private ChoosePopWindow choosePopWindow1;
    private ChoosePopWindow choosePopWindow2;

    private FrameLayout flTitle;

    private EditText etEnterExperience;
    private EditText etEnterCompany;
    private EditText etPersonalIntroduction;
    private ImageView ivAddRegion;
    private ImageView ivCityTwo;
    private ImageView ivCityThree;

    private RelativeLayout rlExamineProfile;
    private TextView tvExamineProfile;
    private TextView tvModify;
    private CommonScrollView csvMasterProfile;
    private ImageView ivExamineProfile;
    private LinearLayout llShowMasterProfile;
    private TextView tvShowMasterBusiness;
    private TextView tvShowMasterCareer;
    private TextView tvShowMasterCompany;
    private TextView tvShowMasterExperience;
    private TextView tvShowMasterResidentCity;
    private TextView tvShowMasterFiled;
    private TextView tvShowMasterProfile;


    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * Industry entries shown in choosePopWindow1, reloaded from JobDAO each time the industry row
     * opens.
     */
    private List<ChooseItem> items = new ArrayList<>();
    /**
     * Job entries for the current industry behind choosePopWindow2, replaced when an industry is
     * picked or when the job row opens with an industry set.
     */
    private List<ChooseItem> items2 = new ArrayList<>();
    /**
     * 0 when the industry row was tapped last, 1 for the job row; initPopWindowdata uses it to
     * choose which popup to show.
     */
    private int type = 0;

    /**
     * Set once an industry has been picked in onItemClick; the job row checks it when industryId
     * is 0.
     */
    private boolean isFirstClick = false;
    /**
     * Industry id used to query the job list, equal to industryId after a pick.
     */
    private int parentId = 0;

    /**
     * Static, so every instance of this page shares one copy: item1 holds the provinces,
     * item2.get(i) the cities of province i, and item3.get(i).get(j) the places under city j of
     * province i.
     */
    private static ArrayList<RegionInfo> item1;// 省
    private static ArrayList<ArrayList<RegionInfo>> item2 = new ArrayList<>();// 市
    private static ArrayList<ArrayList<ArrayList<RegionInfo>>> item3 = new ArrayList<>();// 城镇

    /**
     * industryId is the picked list position plus one and 0 while nothing is chosen; jobId is the
     * id of the chosen job item.
     */
    private int industryId = 0;    //行业Id
    private int jobId = 0;         //职能Id
    /**
     * On/off state of the three field toggles; onClick refuses to turn a third one on, so at most
     * two are true after a tap.
     */
    private boolean isClickOne = false;
    private boolean isClickTwo = false;
    private boolean isClickThree = false;
    /**
     * Mirror the toggles as 1, 2 and 3 when on and 0 when off; checkProfile turns them into
     * filedId.
     */
    private int typeOne = 0;
    private int typeTwo = 0;
    private int typeThree = 0;

    /**
     * Field types as loaded into the form by the modify button, kept so checkChange can rebuild
     * the stored field id.
     */
    private int temTypeOne = 0;
    private int temTypeTwo = 0;
    private int temTypeThree = 0;

    /**
     * Cities two and three as loaded by the modify button, used by checkChange to rebuild the
     * stored city string.
     */
    private String temCityTwo = "";
    private String temCityThree = "";

    /**
     * Read from Runnings in initData and sent with every request, so initData must run before
     * getMasterSelf.
     */
    private String appToken = null;
    /**
     * Comma-joined cities built by checkProfile, e.g. "A,B"; sent by applyMasterAuth and compared
     * in checkChange.
     */
    private String redidentCity = null;
    /**
     * Built by checkProfile as "1", "2", "3" or a pair such as "1,3".
     */
    private String filedId = null;        //专业领域
    /**
     * Last view passed to onClick; onItemClick and the picker listener read it to learn which row
     * they answer.
     */
    private View view;
    private int count = 0;
    private String filedName = "";
    /**
     * City names from the picker or from Runnings; cityTwo and cityThree become null when their
     * row is removed.
     */
    private String cityOne;
    private String cityTwo;
    private String cityThree;
    /**
     * The same cities joined by "/" instead of commas, for display.
     */
    private String residentCityShow = "";

    /**
     * Three-level city picker; its data is set only when message 1 arrives, after initRegion has
     * filled the lists.
     */
    private OptionsPickerView pvOptions;
    /**
     * List positions of the last industry and job picks.
     */
    private int industryIndex = 0;
    private int jobIndex = 0;


    private VaryViewHelper mVaryViewHelper;
    /**
     * True while the form is open to edit a loaded profile whose status isn't 0; it makes back
     * return to the profile and makes submit require a change.
     */
    private boolean isClickModify = false;

    private MyHandler myHandler;
    /**
     * TXMASTER_SHOW follows a successful submission, TXMASTER_AUTH_FAIL shows a failure toast, and
     * TXMASTER_SHOWING carries a map whose "txMaster" entry is the saved profile or null.
     */
    private static final int TXMASTER_SHOW = 1007;
    private static final int TXMASTER_AUTH_FAIL = 1008;
    private static final int TXMASTER_SHOWING = 1024;

    /**
     * -1 until a reply is known; 0 shows the waiting panel, 1 the success path and 2 the failure
     * panel.
     */
    private int status = -1;

    /**
     * Created in onCreate on the main thread, so its messages and delayed runnables run there and
     * may touch views. It holds the activity weakly and drops a message once the activity has been
     * collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MasterProfileAuthActivity> mActivity;

        private MyHandler(MasterProfileAuthActivity activity) {
            mActivity = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MasterProfileAuthActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Message 1 is posted by initRegion once the static lists are full, so the
                    // picker gets its data on the main thread. The picker then starts at the first
                    // province, city and place, and every wheel wraps around.
                    activity.pvOptions.setPicker(activity.item1, activity.item2, activity.item3, true);
                    activity.pvOptions.setCyclic(true, true, true);
                    // 设置默认选中的三级项目
                    activity.pvOptions.setSelectOptions(0, 0, 0);

                    break;
                case Constants.NET_ERROR:
                    activity.mVaryViewHelper.showErrorView();
                    break;
                case TXMASTER_SHOW:                          //申请认证成功
                    // After a successful submission the page moves to status 0 and shows the
                    // waiting panel. isOkFirst makes the next approved reply show the success
                    // panel for 2 seconds before the profile.
                    Runnings.get().setIsOkFirst(true);
                    activity.isClickModify = false;
                    activity.status = 0;
                    activity.tvModify.setVisibility(View.VISIBLE);
                    activity.rlExamineProfile.setVisibility(View.VISIBLE);
                    activity.csvMasterProfile.setVisibility(View.GONE);
                    activity.llShowMasterProfile.setVisibility(View.GONE);
                    activity.tvExamineProfile.setText(activity.getResources().getString(R.string.examine_profile));
                    activity.ivExamineProfile.setBackgroundResource(R.mipmap.dengdai);
                    // The submitted form is copied into Runnings in the same shape saveMasterData
                    // writes from the server, so the modify button reads both alike.
                    Runnings.get().setAuthBusiness(activity.tvMasterBusiness.getText().toString());
                    Runnings.get().setAuthCareer(activity.tvMasterCareer.getText().toString());
                    Runnings.get().setAuthCompany(activity.etEnterCompany.getText().toString());
                    Runnings.get().setAuthExperience(activity.etEnterExperience.getText().toString());
                    Runnings.get().setAuthCityOne(activity.cityOne);
                    // City two and three are written as they stand; a removed city is null and
                    // clears what Runnings held.
                    Runnings.get().setAuthCityTwo(activity.cityTwo);
                    Runnings.get().setAuthCityThree(activity.cityThree);
                    // Field labels are cleared first and then set only for the toggles that are
                    // on, so an off field leaves an empty label that the modify path skips.
                    Runnings.get().setAuthFieldOne("");
                    Runnings.get().setAuthFieldTwo("");
                    Runnings.get().setAuthFieldThree("");
                    if (activity.typeOne == 1) {
                        Runnings.get().setAuthFieldOne("升学");
                    }
                    if (activity.typeTwo == 2) {
                        Runnings.get().setAuthFieldTwo("职场");
                    }
                    if (activity.typeThree == 3) {
                        Runnings.get().setAuthFieldThree("创业");
                    }
                    Runnings.get().setAuthProfile(activity.etPersonalIntroduction.getText().toString());
                    Runnings.get().setAuthClickOne(activity.isClickOne);
                    Runnings.get().setAuthClickTwo(activity.isClickTwo);
                    Runnings.get().setAuthClickThree(activity.isClickThree);
                    Runnings.get().setIndustryId(activity.industryId);
                    Runnings.get().setJobId(activity.jobId);
                    Runnings.get().setIsOkFirst(true);
                    break;

                case TXMASTER_AUTH_FAIL:
                    Toast.makeText(activity, "认证失败", Toast.LENGTH_LONG).show();
                    break;
                case TXMASTER_SHOWING:
                    // A null "txMaster" means no profile exists yet, so the empty edit form is
                    // shown for a first application.
                    Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                    if (dataMap.get("txMaster") == null) {
                        activity.mVaryViewHelper.showDataView();
                        activity.rlExamineProfile.setVisibility(View.GONE);
                        activity.csvMasterProfile.setVisibility(View.VISIBLE);
                        activity.llShowMasterProfile.setVisibility(View.GONE);
                    } else {
                        final Map<String, Object> finalTxMaster;
                        Map<String, Object> dataMap1 = (Map<String, Object>) dataMap.get("txMaster");

                        //保存大师信息
                        saveMasterData(activity, dataMap1);
                        // Numbers in the map arrive as Double and are truncated to int.
                        // saveMasterData has already run, so Runnings and the toggle flags match
                        // the server before any panel changes.
                        int status = ((Double) dataMap1.get("status")).intValue();
                        activity.status = status;
                        // Final copy so the delayed runnables below can read the profile.
                        finalTxMaster = dataMap1;

                        //审核
                        if (status == 0) {
                            activity.mVaryViewHelper.showDataView();
                            activity.tvModify.setVisibility(View.VISIBLE);
                            activity.rlExamineProfile.setVisibility(View.VISIBLE);
                            activity.csvMasterProfile.setVisibility(View.GONE);
                            activity.llShowMasterProfile.setVisibility(View.GONE);
                            activity.tvExamineProfile.setText(activity.getResources().getString(R.string.examine_profile));
                            activity.ivExamineProfile.setBackgroundResource(R.mipmap.dengdai);
                        }
                        // Approved profile. isOkFirst, set when a submission succeeds, is consumed
                        // here: the first approved reply after it shows the success panel and
                        // switches to the profile 2000 ms later, and later replies go straight to
                        // the profile.
                        if (status == 1) {
                            activity.mVaryViewHelper.showDataView();
                            boolean isOkFirst = Runnings.get().isOkFirst();
                            if (isOkFirst) {
                                isOkFirst = false;
                                Runnings.get().setIsOkFirst(isOkFirst);
                                Runnings.get().setIsMaster(true);
                                activity.rlExamineProfile.setVisibility(View.VISIBLE);
                                activity.csvMasterProfile.setVisibility(View.GONE);
                                activity.llShowMasterProfile.setVisibility(View.GONE);
                                activity.tvExamineProfile.setText(activity.getResources().getString(R.string.examine_success));
                                activity.ivExamineProfile.setBackgroundResource(R.mipmap.duihao);
                                // postDelayed on this handler runs the block on the main thread
                                // after 2000 ms, replacing the success panel with the read-only
                                // profile.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.tvModify.setVisibility(View.VISIBLE);
                                        activity.rlExamineProfile.setVisibility(View.GONE);
                                        activity.csvMasterProfile.setVisibility(View.GONE);
                                        activity.llShowMasterProfile.setVisibility(View.VISIBLE);
                                        activity.tvShowMasterCompany.setText((String) finalTxMaster.get("company"));
                                        activity.tvShowMasterBusiness.setText((String) finalTxMaster.get("industryStr"));
                                        activity.tvShowMasterCareer.setText((String) finalTxMaster.get("jobStr"));
                                        // Experience is shown as a whole number, e.g. 3.0 becomes
                                        // "3".
                                        int expPeriod = ((Double) finalTxMaster.get("expPeriod")).intValue();
                                        activity.tvShowMasterExperience.setText(expPeriod + "");
                                        String residentCityStr = (String) finalTxMaster.get("residentCityStr");
                                        // Stored cities are comma-joined and the display uses
                                        // slashes, e.g. "A,B" becomes "A/B".
                                        if (residentCityStr.contains(",")) {
                                            residentCityStr = residentCityStr.replace(",", "/");
                                        }
                                        activity.tvShowMasterResidentCity.setText(residentCityStr);
                                        // getFiled turns the field id into labels, e.g. "1,3"
                                        // becomes two labels joined by "/".
                                        activity.tvShowMasterFiled.setText(getFiled((String) finalTxMaster.get("filedId")));
                                        activity.tvShowMasterProfile.setText((String) finalTxMaster.get("personResume"));
                                    }
                                }, 2000);
                            } else {
                                // Approved replies that don't follow a submission fill the
                                // read-only profile at once.
                                Runnings.get().setIsMaster(true);
                                activity.tvModify.setVisibility(View.VISIBLE);
                                activity.rlExamineProfile.setVisibility(View.GONE);
                                activity.csvMasterProfile.setVisibility(View.GONE);
                                activity.llShowMasterProfile.setVisibility(View.VISIBLE);
                                activity.tvShowMasterCompany.setText((String) finalTxMaster.get("company"));
                                activity.tvShowMasterBusiness.setText((String) finalTxMaster.get("industryStr"));
                                activity.tvShowMasterCareer.setText((String) finalTxMaster.get("jobStr"));
                                int expPeriod = ((Double) finalTxMaster.get("expPeriod")).intValue();
                                activity.tvShowMasterExperience.setText(expPeriod + "");
                                String residentCityStr = (String) finalTxMaster.get("residentCityStr");
                                if (residentCityStr.contains(",")) {
                                    residentCityStr = residentCityStr.replace(",", "/");
                                }
                                activity.tvShowMasterResidentCity.setText(residentCityStr);
                                activity.tvShowMasterFiled.setText(getFiled((String) finalTxMaster.get("filedId")));
                                activity.tvShowMasterProfile.setText((String) finalTxMaster.get("personResume"));
                            }

                        }
                        // Rejected profile: isMaster is cleared and the failure panel shows for
                        // 2000 ms, then the read-only profile, from which the modify button
                        // reopens the form.
                        if (status == 2) {
                            activity.mVaryViewHelper.showDataView();
                            Runnings.get().setIsMaster(false);
                            activity.rlExamineProfile.setVisibility(View.VISIBLE);
                            activity.csvMasterProfile.setVisibility(View.GONE);
                            activity.llShowMasterProfile.setVisibility(View.GONE);
                            activity.tvExamineProfile.setText(activity.getResources().getString(R.string.examine_fail));
                            activity.ivExamineProfile.setBackgroundResource(R.mipmap.loading_error);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.tvModify.setVisibility(View.VISIBLE);
                                    activity.rlExamineProfile.setVisibility(View.GONE);
                                    activity.csvMasterProfile.setVisibility(View.GONE);
                                    activity.llShowMasterProfile.setVisibility(View.VISIBLE);
                                    activity.tvShowMasterCompany.setText((String) finalTxMaster.get("company"));
                                    activity.tvShowMasterBusiness.setText((String) finalTxMaster.get("industryStr"));
                                    activity.tvShowMasterCareer.setText((String) finalTxMaster.get("jobStr"));
                                    int expPeriod = ((Double) finalTxMaster.get("expPeriod")).intValue();
                                    activity.tvShowMasterExperience.setText(expPeriod + "");
                                    String residentCityStr = (String) finalTxMaster.get("residentCityStr");
                                    if (residentCityStr.contains(",")) {
                                        residentCityStr = residentCityStr.replace(",", "/");
                                    }
                                    activity.tvShowMasterResidentCity.setText(residentCityStr);
                                    activity.tvShowMasterFiled.setText(getFiled((String) finalTxMaster.get("filedId")));
                                    activity.tvShowMasterProfile.setText((String) finalTxMaster.get("personResume"));
                                }
                            }, 2000);
                        }


                    }
                    break;
                default:
                    break;

            }
        }

        /**
         * Copies the server profile into Runnings in the shape the modify button reads back, and
         * sets the activity's toggle flags, industryId and jobId to match.
         */
        private void saveMasterData(MasterProfileAuthActivity activity, Map<String, Object> dataMap1) {
            Runnings.get().setAuthBusiness((String) dataMap1.get("industryStr"));
            Runnings.get().setAuthCareer((String) dataMap1.get("jobStr"));
            Runnings.get().setAuthCompany((String) dataMap1.get("company"));
            // expPeriod arrives as a Double, e.g. 5.0 is stored as the text "5", the same form the
            // experience box holds.
            int expPeriod = ((Double) dataMap1.get("expPeriod")).intValue();
            Runnings.get().setAuthExperience(expPeriod + "");
            String residentCityStr = (String) dataMap1.get("residentCityStr");
            // residentCityStr holds one to three comma-separated names, e.g. "A,B,C" gives city
            // one A, city two B and city three C. With more than three names only the first is
            // stored. Cities the profile doesn't hold are cleared.
            Runnings.get().setAuthCityTwo(null);
            Runnings.get().setAuthCityThree(null);
            if (!residentCityStr.contains(",")) {
                Runnings.get().setAuthCityOne(residentCityStr);
            } else {
                String[] citys = residentCityStr.split(",");
                Runnings.get().setAuthCityOne(citys[0]);
                if (citys.length == 2) {
                    Runnings.get().setAuthCityTwo(citys[1]);
                }

                if (citys.length == 3) {
                    Runnings.get().setAuthCityTwo(citys[1]);
                    Runnings.get().setAuthCityThree(citys[2]);
                }

            }
            Runnings.get().setAuthFieldOne("");
            Runnings.get().setAuthFieldTwo("");
            Runnings.get().setAuthFieldThree("");
            // Only the six ids "1", "2", "3", "1,2", "2,3" and "1,3" are matched; any other value
            // leaves all three labels empty and the toggle flags as they were.
            String filedId = (String) dataMap1.get("filedId");
            if (filedId.equals("1")) {
                Runnings.get().setAuthFieldOne("升学");
                activity.isClickOne = true;
                activity.isClickTwo = false;
                activity.isClickThree = false;
            }
            if (filedId.equals("2")) {
                Runnings.get().setAuthFieldTwo("职场");
                activity.isClickOne = false;
                activity.isClickTwo = true;
                activity.isClickThree = false;
            }
            if (filedId.equals("3")) {
                Runnings.get().setAuthFieldThree("创业");
                activity.isClickOne = false;
                activity.isClickTwo = false;
                activity.isClickThree = true;
            }

            if (filedId.equals("1,2")) {
                Runnings.get().setAuthFieldOne("升学");
                Runnings.get().setAuthFieldTwo("职场");
                activity.isClickOne = true;
                activity.isClickTwo = true;
                activity.isClickThree = false;
            }
            if (filedId.equals("2,3")) {
                Runnings.get().setAuthFieldTwo("职场");
                Runnings.get().setAuthFieldThree("创业");
                activity.isClickOne = false;
                activity.isClickTwo = true;
                activity.isClickThree = true;
            }
            if (filedId.equals("1,3")) {
                Runnings.get().setAuthFieldOne("升学");
                Runnings.get().setAuthFieldThree("创业");
                activity.isClickOne = true;
                activity.isClickTwo = false;
                activity.isClickThree = true;
            }
            Runnings.get().setAuthProfile((String) dataMap1.get("personResume"));
            Runnings.get().setAuthClickOne(activity.isClickOne);
            Runnings.get().setAuthClickTwo(activity.isClickTwo);
            Runnings.get().setAuthClickThree(activity.isClickThree);
            // The modify button later restores industryId from Runnings but not jobId, so an
            // unchanged job is submitted with the id set here.
            activity.industryId = ((Double) dataMap1.get("industryId")).intValue();
            activity.jobId = ((Double) dataMap1.get("jobId")).intValue();
            Runnings.get().setIndustryId(activity.industryId);
            Runnings.get().setJobId(activity.jobId);
        }

        /**
         * Maps a field id to its labels joined by "/", e.g. "1,2" gives "升学/职场". At most one
         * branch can match, and an id outside the six known ones gives an empty string.
         */
        private String getFiled(String filedId) {
            StringBuffer filedStr = new StringBuffer();
            if (filedId.equals("1")) {
                filedStr.append("升学");
            }
            if (filedId.equals("2")) {
                filedStr.append("职场");
            }
            if (filedId.equals("3")) {
                filedStr.append("创业");
            }
            if (filedId.equals("1,2")) {
                filedStr.append("升学/职场");
            }
            if (filedId.equals("1,3")) {
                filedStr.append("升学/创业");
            }
            if (filedId.equals("2,3")) {
                filedStr.append("职场/创业");
            }
            return filedStr.toString();
        }
    }


    /**
     * initViews must come first because it creates myHandler, which both initRegion's thread and
     * getMasterSelf post to. initData must also run before the request, since the request needs
     * appToken. The title frame is hidden below API level 19.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_profile_auth);
        initViews();
        initData();
        initRegion();
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
        // The loading view covers the page until the getMasterSelf reply arrives. A message
        // NET_ERROR switches to the error view, whose refresh listener repeats the request.
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.vary_content))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        mVaryViewHelper.showLoadingView();
        HttpConn.getMasterSelf(myHandler,appToken);
    }

    /**
     * Page start and resume are reported to the Umeng analytics agent; onPause reports the
     * matching end under the same page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("MasterProfileAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MasterProfileAuthActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * Binds every view and listener and builds both popups and the region picker; it must run
     * before anything that uses myHandler or these fields.
     */
    private void initViews() {
        myHandler = new MyHandler(this);

        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        rlMasterBusiness = (RelativeLayout) findViewById(R.id.id_rl_master_business);
        rlProfilePosition = (RelativeLayout) findViewById(R.id.id_rl_profile_position);
        rlMasterRegionOne = (RelativeLayout) findViewById(R.id.id_rl_master_region_one);
        rlMasterRegionTwo = (RelativeLayout) findViewById(R.id.id_rl_master_region_two);
        rlMasterRegionThree = (RelativeLayout) findViewById(R.id.id_rl_master_region_three);
        tvMasterRegionOne = (TextView) findViewById(R.id.id_tv_master_region_one);
        tvMasterRegionTwo = (TextView) findViewById(R.id.id_tv_master_region_two);
        tvMasterRegionThree = (TextView) findViewById(R.id.id_tv_master_region_three);
        tvGoodAtEntrance = (TextView) findViewById(R.id.id_tv_master_good_entrance);
        tvGoodAtCareer = (TextView) findViewById(R.id.id_tv_master_good_career);
        tvGoodAtPoineer = (TextView) findViewById(R.id.id_tv_master_good_poineer);

        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        btnApplyAuth = (Button) findViewById(R.id.id_btn_apply_auth);
        etEnterExperience = (EditText) findViewById(R.id.id_et_enter_experience);
        etEnterCompany = (EditText) findViewById(R.id.id_et_enter_company_name);
        etPersonalIntroduction = (EditText) findViewById(R.id.id_et_personal_introduction);

        llRegionTwo = (LinearLayout) findViewById(R.id.id_ll_region_two);
        llRegionThree = (LinearLayout) findViewById(R.id.id_ll_region_three);
        ivAddRegion = (ImageView) findViewById(R.id.id_iv_add_region);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        ivCityTwo = (ImageView) findViewById(R.id.id_iv_city_two);
        ivCityThree = (ImageView) findViewById(R.id.id_iv_city_three);

        rlExamineProfile = (RelativeLayout) findViewById(R.id.id_rl_examine_profile);
        csvMasterProfile = (CommonScrollView) findViewById(R.id.id_csv_master_profile);
        tvExamineProfile = (TextView) findViewById(R.id.id_tv_examine_profile);
        ivExamineProfile = (ImageView) findViewById(R.id.id_iv_examine_profile);
        llShowMasterProfile = (LinearLayout) findViewById(R.id.id_ll_show_master_profile);

        tvShowMasterBusiness = (TextView) findViewById(R.id.id_tv_show_master_business);
        tvShowMasterCareer = (TextView) findViewById(R.id.id_tv_show_master_career);
        tvShowMasterCompany = (TextView) findViewById(R.id.id_tv_show_master_company);
        tvShowMasterExperience = (TextView) findViewById(R.id.id_tv_show_master_experience);
        tvShowMasterResidentCity = (TextView) findViewById(R.id.id_tv_show_master_resident_city);
        tvShowMasterFiled = (TextView) findViewById(R.id.id_tv_show_master_field);
        tvShowMasterProfile = (TextView) findViewById(R.id.id_tv_show_master_profile);

        tvMasterBusiness = (TextView) findViewById(R.id.id_tv_profile_business);
        tvMasterCareer = (TextView) findViewById(R.id.id_tv_profile_position);

        // The shared title bar's id_tv_login view serves here as the modify button, and onClick
        // handles it under that id.
        tvModify = (TextView) findViewById(R.id.id_tv_login);
        tvModify.setText("修改");
        tvModify.setTextColor(getResources().getColor(R.color.white));
        tvModify.setOnClickListener(this);

        tvTitle.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.master_profile));
        ivBack.setOnClickListener(this);
        ivCityTwo.setOnClickListener(this);
        ivCityThree.setOnClickListener(this);
        rlMasterBusiness.setOnClickListener(this);
        rlProfilePosition.setOnClickListener(this);
        rlMasterRegionOne.setOnClickListener(this);
        rlMasterRegionTwo.setOnClickListener(this);
        rlMasterRegionThree.setOnClickListener(this);
        tvGoodAtEntrance.setOnClickListener(this);
        tvGoodAtCareer.setOnClickListener(this);
        tvGoodAtPoineer.setOnClickListener(this);
        btnApplyAuth.setOnClickListener(this);
        ivAddRegion.setOnClickListener(this);

        // choosePopWindow1 lists industries and choosePopWindow2 lists jobs; both report picks to
        // onItemClick.
        choosePopWindow1 = new ChoosePopWindow(this, 2);
        choosePopWindow2 = new ChoosePopWindow(this, 2);
        ivBusinessArrow = (ImageView) findViewById(R.id.id_iv_master_business_arrow);
        ivCareerArrow = (ImageView) findViewById(R.id.id_iv_master_career_arrow);
        ivBusinessArrow.setImageResource(R.mipmap.master_down_arrow);
        ivCareerArrow.setImageResource(R.mipmap.master_down_arrow);
        choosePopWindow1.setItemOnClickListener(this);
        choosePopWindow2.setItemOnClickListener(this);
        pvOptions = new OptionsPickerView(this);
        pvOptions.setTitle("选择城市");
        // The picker reports the chosen province and city positions. Only the city name is kept
        // and the third wheel's choice is ignored. The name goes to whichever region row was
        // tapped last, as recorded in view.
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                String cc = item1.get(options1).getPickerViewText()
                        + item2.get(options1).get(options2).getPickerViewText();
                String ccc = item2.get(options1).get(options2).getPickerViewText();
                if (view.getId() == R.id.id_rl_master_region_one) {
                    tvMasterRegionOne.setText(ccc);
                    cityOne = ccc;
                }
                if (view.getId() == R.id.id_rl_master_region_two) {
                    tvMasterRegionTwo.setText(ccc);
                    cityTwo = ccc;
                }
                if (view.getId() == R.id.id_rl_master_region_three) {
                    tvMasterRegionThree.setText(ccc);
                    cityThree = ccc;
                }

            }
        });

        etPersonalIntroduction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Stops the scroll container from taking touch gestures while the introduction box
                // is touched, so long text scrolls inside the box. Returning false lets the
                // EditText still handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Hides the add-city button when the layout already shows both extra city rows.
        if ((llRegionTwo.getVisibility() == View.VISIBLE) &&
                (llRegionThree.getVisibility() == View.VISIBLE)) {
            ivAddRegion.setVisibility(View.GONE);
        }
        // Closing either popup, by a pick or otherwise, turns its arrow back down.
        choosePopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivBusinessArrow.setImageResource(R.mipmap.master_down_arrow);
            }
        });

        choosePopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivCareerArrow.setImageResource(R.mipmap.master_down_arrow);
            }
        });
    }

    private void initData() {
        // Read once; every later request reuses this copy of the token.
        appToken = Runnings.get().getAppToken();

    }


    @Override
    public void onClick(View v) {
        // Recorded before dispatch, because the popups and the picker answer later and use it to
        // know which row they belong to.
        view = v;
        switch (v.getId()) {
            case R.id.id_rl_master_business:
                type = 0;
                ivBusinessArrow.setImageResource(R.mipmap.master_up_arrow);
                // industryId is the list position plus one, so positionId = industryId - 1
                // preselects the current industry; e.g. industryId 4 marks position 3.
                if (industryId != 0) {
                    choosePopWindow1.positionId = industryId - 1;
                }
                initPopWindowdata(v, type);
                break;

            case R.id.id_rl_profile_position:
                type = 1;
                // With no industry yet, the job popup opens only if an industry was picked before;
                // otherwise a toast asks for one.
                if (industryId == 0) {
                    if (isFirstClick) {
                        ivCareerArrow.setImageResource(R.mipmap.master_up_arrow);
                        initPopWindowdata(v, type);
                    } else {
                        Toast.makeText(this, "请先选择行业", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // With an industry set, the job popup is refilled for it first. industryId may
                    // have come from Runnings through the modify button without any pick on this
                    // page.
                    if (!items2.isEmpty()) {
                        items2.clear();
                    }
                    choosePopWindow2.cleanAction();
                    items2 = JobDAO.getJobInfoSecond(industryId);
                    for (int i = 0; i < items2.size(); i++) {
                        choosePopWindow2.addAction(items2.get(i));
                    }
                    ivCareerArrow.setImageResource(R.mipmap.master_up_arrow);
                    initPopWindowdata(v, type);
                }
                break;

            case R.id.id_iv_add_region:
                // Rows two and three are revealed in that order, and the add button hides once
                // both are visible.
                if (llRegionTwo.getVisibility() == View.GONE) {
                    llRegionTwo.setVisibility(View.VISIBLE);
                } else if (llRegionThree.getVisibility() == View.GONE) {
                    llRegionThree.setVisibility(View.VISIBLE);
                    ivAddRegion.setVisibility(View.GONE);
                }

                break;

            case R.id.id_rl_master_region_one:
                pvOptions.show();
                break;

            case R.id.id_rl_master_region_two:
                pvOptions.show();
                break;

            case R.id.id_iv_city_two:

                // Removing city two hides its row, clears its text and value and restores the
                // hint, so checkProfile no longer counts it; the add button comes back.
                llRegionTwo.setVisibility(View.GONE);
                tvMasterRegionTwo.setText("");
                cityTwo = null;
                tvMasterRegionTwo.setHint("城市二");
                if (ivAddRegion.getVisibility() == View.GONE) {
                    ivAddRegion.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.id_rl_master_region_three:
                pvOptions.show();
                break;

            case R.id.id_iv_city_three:
                // Same as city two, for the third row.
                llRegionThree.setVisibility(View.GONE);
                tvMasterRegionThree.setText("");
                cityThree = null;
                tvMasterRegionThree.setHint("城市三");
                if (ivAddRegion.getVisibility() == View.GONE) {
                    ivAddRegion.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.id_tv_master_good_entrance:
                // Each toggle flips its own flag and type, except that a field can't be turned on
                // while the other two are on, which caps the choice at two. For example, with
                // fields two and three on, tapping the first keeps it off.
                if (isClickOne) {
                    tvGoodAtEntrance.setBackgroundResource(R.mipmap.user_selected);
                    tvGoodAtEntrance.setTextColor(getResources().getColor(R.color.txtColor));
                    isClickOne = false;
                    typeOne = 0;
                } else if (isClickTwo && isClickThree) {
                    tvGoodAtEntrance.setBackgroundResource(R.mipmap.user_selected);
                    tvGoodAtEntrance.setTextColor(getResources().getColor(R.color.txtColor));
                    isClickOne = false;
                    typeOne = 0;
                } else {
                    tvGoodAtEntrance.setBackgroundResource(R.mipmap.user_selected_2);
                    tvGoodAtEntrance.setTextColor(getResources().getColor(R.color.white));
                    isClickOne = true;
                    typeOne = 1;
                }
                break;

            case R.id.id_tv_master_good_career:
                // Same rule as the first toggle, for the second field with type 2.
                if (isClickTwo) {
                    tvGoodAtCareer.setBackgroundResource(R.mipmap.user_selected);
                    tvGoodAtCareer.setTextColor(getResources().getColor(R.color.txtColor));
                    isClickTwo = false;
                    typeTwo = 0;
                } else if (isClickOne && isClickThree) {
                    tvGoodAtCareer.setBackgroundResource(R.mipmap.user_selected);
                    tvGoodAtCareer.setTextColor(getResources().getColor(R.color.txtColor));
                    isClickTwo = false;
                    typeTwo = 0;
                } else {
                    tvGoodAtCareer.setBackgroundResource(R.mipmap.user_selected_2);
                    tvGoodAtCareer.setTextColor(getResources().getColor(R.color.white));
                    isClickTwo = true;
                    typeTwo = 2;
                }
                break;

            case R.id.id_tv_master_good_poineer:
                // Same rule as the first toggle, for the third field with type 3.
                if (isClickThree) {
                    tvGoodAtPoineer.setBackgroundResource(R.mipmap.user_selected);
                    tvGoodAtPoineer.setTextColor(getResources().getColor(R.color.txtColor));
                    isClickThree = false;
                    typeThree = 0;
                } else if (isClickOne && isClickTwo) {
                    tvGoodAtPoineer.setBackgroundResource(R.mipmap.user_selected);
                    tvGoodAtPoineer.setTextColor(getResources().getColor(R.color.txtColor));
                    isClickThree = false;
                    typeThree = 0;
                } else {
                    tvGoodAtPoineer.setBackgroundResource(R.mipmap.user_selected_2);
                    tvGoodAtPoineer.setTextColor(getResources().getColor(R.color.white));
                    isClickThree = true;
                    typeThree = 3;

                }
                break;

            case R.id.id_btn_apply_auth:
                // checkProfile validates the form and also builds redidentCity and filedId, which
                // both checkChange and the request need, so it must run first.
                if (checkProfile()) {
                    //修改资料或审核中时，需先确认有改动
                    if ((isClickModify == true) || (status == 0)) {
                        // checkChange returns false only when nothing differs from the loaded
                        // profile; the request is then skipped and a tip is shown.
                        if (checkChange()) {
                            HttpConn.applyMasterAuth(myHandler, appToken,etEnterCompany.getText().toString(), industryId,
                                    jobId,Integer.parseInt( etEnterExperience.getText().toString()), redidentCity,
                                    filedId,etPersonalIntroduction.getText().toString());
                        } else {
                            TxmetDialog.showTip(this,null,"您没有修改任何信息",myHandler,0,2000);
                        }

                    } else {
                        // Otherwise, as for a first application with status -1, the request is
                        // sent at once without a change check.
                        HttpConn.applyMasterAuth(myHandler, appToken,etEnterCompany.getText().toString(), industryId,
                                jobId,Integer.parseInt( etEnterExperience.getText().toString()), redidentCity,
                                filedId,etPersonalIntroduction.getText().toString());
                    }

                }
                break;

            case R.id.id_iv_back:
                // In modify mode, back closes the form and returns to the read-only profile
                // instead of leaving the page.
                if (isClickModify) {
                    isClickModify = false;
                    tvModify.setVisibility(View.VISIBLE);
                    rlExamineProfile.setVisibility(View.GONE);
                    llShowMasterProfile.setVisibility(View.VISIBLE);
                    csvMasterProfile.setVisibility(View.GONE);
                } else {
                    finish();
                }

                break;

            case R.id.id_tv_login:
                // Editing a profile under review (status 0) doesn't enter modify mode, but submit
                // still requires a change because status is 0.
                if (status!=0) {
                    isClickModify = true;
                }else {
                    isClickModify = false;
                }
                tvModify.setVisibility(View.GONE);
                rlExamineProfile.setVisibility(View.GONE);
                llShowMasterProfile.setVisibility(View.GONE);
                csvMasterProfile.setVisibility(View.VISIBLE);
                // Refills the form from Runnings, which holds the last loaded or submitted
                // profile.
                tvMasterBusiness.setText(Runnings.get().getAuthBusiness());
                tvMasterCareer.setText(Runnings.get().getAuthCareer());
                etEnterCompany.setText(Runnings.get().getAuthCompany());
                etEnterExperience.setText(Runnings.get().getAuthExperience());
                tvMasterRegionOne.setText(Runnings.get().getAuthCityOne());
                cityOne = Runnings.get().getAuthCityOne();

                // Extra city rows appear only for cities that Runnings holds; temCityTwo and
                // temCityThree keep the loaded values for checkChange.
                if (Runnings.get().getAuthCityTwo() != null) {
                    llRegionTwo.setVisibility(View.VISIBLE);
                    cityTwo = Runnings.get().getAuthCityTwo();
                    temCityTwo = cityTwo;
                    tvMasterRegionTwo.setText(cityTwo);
                }
                if (Runnings.get().getAuthCityThree() != null) {
                    llRegionThree.setVisibility(View.VISIBLE);
                    cityThree = Runnings.get().getAuthCityThree();
                    temCityThree = cityThree;
                    tvMasterRegionThree.setText(cityThree);
                }
                if ((llRegionTwo.getVisibility() == View.VISIBLE) &&
                        (llRegionThree.getVisibility() == View.VISIBLE)) {
                    ivAddRegion.setVisibility(View.GONE);
                }
                // Each field stored with its label turns its toggle on and records its type in
                // both the live field and the snapshot field.
                if (Runnings.get().getAuthFieldOne() != null) {
                    if (Runnings.get().getAuthFieldOne().equals("升学")) {
                        tvGoodAtEntrance.setBackgroundResource(R.mipmap.user_selected_2);
                        tvGoodAtEntrance.setTextColor(getResources().getColor(R.color.white));
                        typeOne = 1;
                        temTypeOne = 1;
                        isClickOne = true;
                    }
                }

                if (Runnings.get().getAuthFieldTwo() != null) {
                    if (Runnings.get().getAuthFieldTwo().equals("职场")) {
                        tvGoodAtCareer.setBackgroundResource(R.mipmap.user_selected_2);
                        tvGoodAtCareer.setTextColor(getResources().getColor(R.color.white));
                        typeTwo = 2;
                        temTypeTwo = 2;
                        isClickTwo = true;
                    }
                }

                if (Runnings.get().getAuthFieldThree() != null) {
                    if (Runnings.get().getAuthFieldThree().equals("创业")) {
                        tvGoodAtPoineer.setBackgroundResource(R.mipmap.user_selected_2);
                        tvGoodAtPoineer.setTextColor(getResources().getColor(R.color.white));
                        typeThree = 3;
                        temTypeThree = 3;
                        isClickThree = true;
                    }
                }
                etPersonalIntroduction.setText(Runnings.get().getAuthProfile());
                // industryId is restored so the job row can reload its list; jobId keeps the value
                // set by saveMasterData or by the last pick.
                industryId = Runnings.get().getIndustryId();
                break;

            default:
                break;

        }

    }

    /**
     * Rebuilds the stored city string and field id from the snapshots taken by the modify button.
     * It compares them, and the other form values, against Runnings and against redidentCity and
     * filedId from checkProfile; any difference counts as a change. The city string starts from
     * the current cityOne and adds stored cities two and three only when Runnings holds them.
     */
    private boolean checkChange() {
        boolean isChange = true;
        StringBuilder redidentCityBuilder = new StringBuilder(cityOne);
        String filedIdbb = "";
        if (Runnings.get().getAuthCityTwo() != null) {
            redidentCityBuilder.append(",");
            redidentCityBuilder.append(temCityTwo);
        }
        if (Runnings.get().getAuthCityThree() != null) {
            redidentCityBuilder.append(",");
            redidentCityBuilder.append(temCityThree);
        }

        // Pairs are tested before singles, a single matches only when the other two types are 0,
        // and no selection leaves the id empty; e.g. temTypeOne 1 and temTypeThree 3 give "1,3".
        if ((temTypeOne == 1) && (temTypeTwo == 2)) {
            filedIdbb = "1,2";
        }
        if ((temTypeOne == 1) && (temTypeThree == 3)) {
            filedIdbb = "1,3";
        }
        if ((temTypeTwo == 2) && (temTypeThree == 3)) {
            filedIdbb = "2,3";
        }
        if ((temTypeOne == 1) && (temTypeTwo == 0) && (temTypeThree == 0)) {
            filedIdbb = "1";
        }
        if ((temTypeOne == 0) && (temTypeTwo == 2) && (temTypeThree == 0)) {
            filedIdbb = "2";
        }
        if ((temTypeOne == 0) && (temTypeTwo == 0) && (temTypeThree == 3)) {
            filedIdbb = "3";
        }

        // All seven values must match for "no change". For example, removing stored city B turns
        // redidentCity from "A,B" into "A", so the comparison fails and the request goes out.
        if (tvMasterBusiness.getText().toString().equals(Runnings.get().getAuthBusiness()) &&
                tvMasterCareer.getText().toString().equals(Runnings.get().getAuthCareer()) &&
                etEnterCompany.getText().toString().equals(Runnings.get().getAuthCompany()) &&
                etEnterExperience.getText().toString().equals(Runnings.get().getAuthExperience()) &&
                redidentCityBuilder.toString().equals(redidentCity) && filedIdbb.equals(filedId)
                && etPersonalIntroduction.getText().toString().equals(Runnings.get().getAuthProfile())) {
            isChange = false;
        }

        return isChange;
    }

    /**
     * Checks the form in order and shows a tip for the first missing part, returning true only
     * when all checks pass. As a side effect it sets redidentCity, residentCityShow, filedId and
     * filedName, which stay set even when a later check fails.
     */
    private boolean checkProfile() {
        boolean isOk = false;
        // A row whose text still reads "行业" or "职能" counts as not chosen.
        if (tvMasterBusiness.getText().equals("行业")) {
            TxmetDialog.showTip(this, null, "请选择行业", myHandler, 0, 2000);
        } else if (tvMasterCareer.getText().equals("职能")) {
            TxmetDialog.showTip(this, null, "请选择职能", myHandler, 0, 2000);
        } else if (etEnterCompany.getText().toString().equals("") || etEnterCompany.getText().toString() == null) {
            TxmetDialog.showTip(this, null, "请输入公司名", myHandler, 0, 2000);
        } else if (etEnterExperience.getText().toString().equals("") || etEnterExperience.getText().toString() == null) {
            TxmetDialog.showTip(this, null, "请输入经验年限", myHandler, 0, 2000);
        } else if (tvMasterRegionOne.getText().toString().equals("")) {
            TxmetDialog.showTip(this, null, "请至少选择一个城市", myHandler, 0, 2000);
        } else {
            StringBuilder redidentCityBuilder = new StringBuilder(cityOne);
            StringBuilder redidentCityBuilderShow = new StringBuilder(cityOne);
            // A city row counts only when its text is neither empty nor its hint. For example,
            // cities A and C with row two removed give "A,C" to send and "A/C" to show.
            if (!(tvMasterRegionTwo.getText().toString().equals("")) && !(tvMasterRegionTwo.getText().toString().equals("城市二"))) {
                redidentCityBuilder.append(",");
                redidentCityBuilder.append(cityTwo);
                redidentCityBuilderShow.append("/");
                redidentCityBuilderShow.append(cityTwo);
            }
            if (!(tvMasterRegionThree.getText().toString().equals("")) && !(tvMasterRegionThree.getText().toString().equals("城市三"))) {
                redidentCityBuilder.append(",");
                redidentCityBuilder.append(cityThree);
                redidentCityBuilderShow.append("/");
                redidentCityBuilderShow.append(cityThree);
            }
            redidentCity = redidentCityBuilder.toString();
            residentCityShow = redidentCityBuilderShow.toString();
            // At least one field must be on. The pair-then-single rules give filedId, e.g. types
            // 0, 2 and 3 give "2,3".
            if (typeOne == 0 && typeTwo == 0 && typeThree == 0) {
                TxmetDialog.showTip(this, null, "请至少选一个擅长领域", myHandler, 0, 2000);
            } else {
                if ((typeOne == 1) && (typeTwo == 2)) {
                    filedId = "1,2";
                    filedName = "升学/职场";
                }
                if ((typeOne == 1) && (typeThree == 3)) {
                    filedId = "1,3";
                    filedName = "升学/创业";
                }
                if ((typeTwo == 2) && (typeThree == 3)) {
                    filedId = "2,3";
                    filedName = "职场/创业";
                }
                if ((typeOne == 1) && (typeTwo == 0) && (typeThree == 0)) {
                    filedId = "1";
                    filedName = "升学";
                }
                if ((typeOne == 0) && (typeTwo == 2) && (typeThree == 0)) {
                    filedId = "2";
                    filedName = "职场";
                }
                if ((typeOne == 0) && (typeTwo == 0) && (typeThree == 3)) {
                    filedId = "3";
                    filedName = "创业";
                }
                if (etPersonalIntroduction.getText().toString().equals("") || etPersonalIntroduction.getText().toString() == null) {
                    TxmetDialog.showTip(this, null, "请输入个人介绍", myHandler, 0, 2000);
                } else if (etPersonalIntroduction.getText().length() < 100) {
                    TxmetDialog.showTip(this, null, "请输入至少100字的个人介绍", myHandler, 0, 2000);
                } else {
                    isOk = true;
                }

            }

        }

        return isOk;
    }


    /**
     * Fills and shows the popup for a row. Type 0 reloads the industry list from JobDAO with
     * argument 1 into choosePopWindow1. Type 1 shows choosePopWindow2 with the job entries its
     * caller already added. choosePopWindow1 is emptied on every call.
     */
    public void initPopWindowdata(View v, int type) {
        choosePopWindow1.cleanAction();
        if (!items.isEmpty()) {
            items.clear();
        }
        if (type == 0) {
            items = JobDAO.getJobInfo(1);
            for (int i = 0; i < items.size(); i++) {
                choosePopWindow1.addAction(items.get(i));
                choosePopWindow1.show(v, 3);
            }

        }


        if (type == 1) {
            choosePopWindow2.show(v, 4);
        }

    }

    @Override
    public void onItemClick(View arg1, ChooseItem item, int position) {
        // Both popups are dismissed whichever one was used; view tells which row opened the popup.
        choosePopWindow1.dismiss();
        choosePopWindow2.dismiss();
        if (view.getId() == R.id.id_rl_master_business) {
            industryIndex = position;
            // An industry pick sets industryId to position plus one (e.g. position 0 gives 1) and
            // loads that industry's jobs into the second popup. The first job becomes the chosen
            // job with position 0 preselected, so the job row never keeps a job from another
            // industry.
            parentId = position + 1;
            isFirstClick = true;
            industryId = position + 1;


            choosePopWindow2.cleanAction();
            if (!items2.isEmpty()) {
                items2.clear();
            }
            items2 = JobDAO.getJobInfoSecond(parentId);
            for (int i = 0; i < items2.size(); i++) {
                choosePopWindow2.addAction(items2.get(i));
            }
            jobId = items2.get(0).getId();
            tvMasterBusiness.setText(item.getName());
            tvMasterCareer.setText(items2.get(0).getName());
            choosePopWindow2.positionId = 0;
        }

        if (view.getId() == R.id.id_rl_profile_position) {
            jobIndex = position;
            // A job pick takes the item's own id, not its list position.
            jobId = item.getId();
            tvMasterCareer.setText(item.getName());
        }

    }

    /**
     * Loads the region lists on a background thread because it runs one query per province and one
     * per city. It then posts message 1 so the picker is filled on the main thread.
     */
    private void initRegion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MasterProfileAuthActivity.class) {
                    System.out.println(System.currentTimeMillis());
                    // The region lists are static, so they load once per process and later
                    // instances only refresh the picker. item2 and item3 start non-null, so item1
                    // decides; the lock makes a second page wait until the first has filled them.
                    if (item1 != null && item2 != null && item3 != null) {
                        myHandler.sendEmptyMessage(1);
                        return;
                    }
                    // Level 1 yields the provinces. Cities are appended in province order and then
                    // each city's children in the same order, which keeps item2 and item3
                    // index-aligned with item1.
                    ArrayList<RegionInfo> province1 = (ArrayList<RegionInfo>) RegionDAO
                            .getProvencesOrCity(1);
                    item1 = province1;
                    for (RegionInfo province : province1) {
                        ArrayList<RegionInfo> city1 = (ArrayList<RegionInfo>) RegionDAO.getProvencesOrCityOnParent(province.getId());
                        item2.add(city1);
                    }
                    for (ArrayList<RegionInfo> city1 : item2) {
                        ArrayList<ArrayList<RegionInfo>> list = new ArrayList<>();
                        for (RegionInfo c : city1) {
                            ArrayList<RegionInfo> city2 = (ArrayList<RegionInfo>) RegionDAO
                                    .getProvencesOrCityOnParent(c.getId());
                            list.add(city2);
                        }
                        item3.add(list);
                    }
                    myHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }


    /**
     * Refresh action of the error view: it shows loading again and repeats the profile request,
     * whose reply arrives on myHandler like the first one.
     */
    private class ErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            HttpConn.getMasterSelf(myHandler, appToken);
        }
    }
}
