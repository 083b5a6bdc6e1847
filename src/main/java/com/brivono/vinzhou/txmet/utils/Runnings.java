/*
 * Keeps the app's saved user, login and verification-form settings behind one shared instance that
 * is created the first time it is asked for. get returns that instance, and init must run once
 * before any other method, because every accessor goes through the SpHelper that init builds over
 * the store named spTxmet. Each setter writes one value under its fixed key and the matching
 * getter reads it back from the same key. The key constants below are therefore the only link
 * between a write and a later read.
 */
package com.brivono.vinzhou.txmet.utils;

import android.content.Context;

public class Runnings {
    /**
     * Key names inside the store. Renaming one leaves values already saved under the old name out
     * of reach of the getters.
     */
    private static final String SP_DEVICE_ID = "sp_device_id";
    private static final String SP_REGISTER_ID = "sp_register_id";
    private static final String SP_LOGIN_TYPE = "sp_login_type";
    private static final String SP_APP_TOKEN = "sp_app_token";
    private static final String SP_PHONE_NUM = "sp_phone_num";
    private static final String SP_TEMP_PHONE = "sp_temp_phone";
    private static final String SP_PASSWORD = "sp_password";
    private static final String SP_IS_LOGIN = "sp_is_login";
    private static final String SP_IS_FIRST_LAUNCH = "sp_is_first_launch";
    private static final String SP_MID = "sp_mid";
    private static final String SP_IS_MASTER = "sp_is_master";
    private static final String SP_USER_ICON = "sp_user_icon";
    private static final String SP_USER_CAREER = "sp_user_career";
    private static final String SP_USER_NAME = "sp_user_name";
    private static final String SP_IS_OK_FIRST = "sp_is_ok_first";
    private static final String SP_IS_FAIL_FIRST = "sp_is_fail_first";
    private static final String SP_AUTH_BUSINESS = "sp_auth_business"; //主营业务
    private static final String SP_AUTH_INDUSTRY_ID = "sp_auth_industry_id"; //主营业务id
    private static final String SP_AUTH_CAREER = "sp_auth_career";  //职位
    private static final String SP_AUTH_JOB_ID = "sp_auth_job_id"; //职位id
    private static final String SP_AUTH_COMPANY = "sp_auth_company";//公司
    private static final String SP_AUTH_EXPERIENCE = "sp_auth_experience";//经验
    private static final String SP_AUTH_CITY_ONE = "sp_auth_city_one";//城市一
    private static final String SP_AUTH_CITY_TWO = "sp_auth_city_two"; //城市二
    private static final String SP_AUTH_CITY_THREE = "sp_auth_city_three";//城市三
    private static final String SP_AUTH_FIELD_ONE = "sp_auth_field_one";//领域一
    private static final String SP_AUTH_FIELD_TWO = "sp_auth_field_two";//领域二
    private static final String SP_AUTH_FIELD_THREE = "sp_auth_field_three";//领域三
    private static final String SP_AUTH_PROFILE = "sp_auth_profile";//个人介绍
    private static final String SP_AUTH_CLICK_ONE = "sp_auth_click_one";//认证一是否已点击
    private static final String SP_AUTH_CLICK_TWO = "sp_auth_click_two";//认证二是否已点击
    private static final String SP_AUTH_CLICK_THREE = "sp_auth_click_three";//认证三是否已点击

    /**
     * Set only by init and kept for as long as the shared instance lives.
     */
    Context context;
    /**
     * Stays null until init runs. Every accessor dereferences it, so calling any of them before
     * init throws a NullPointerException.
     */
    SpHelper spHelper;
    /**
     * Created on the first call to get and returned by every later call.
     */
    static Runnings instance;

    private Runnings() {}

    /**
     * Returns the shared instance and creates it on first use. The instance cannot read or write
     * anything until init has been called on it.
     */
    public static Runnings get() {
        if (instance == null) {
            instance = new Runnings();
        }
        return instance;
    }

    /**
     * Builds the helper over the store named spTxmet. Calling it again replaces both the stored
     * context and the helper.
     */
    public void init(Context context) {
        this.context = context;
        spHelper = new SpHelper(context, "spTxmet");
    }

    /**
     * The device id, register id and login type are plain strings. Each one is passed to the
     * helper exactly as the caller gives it, with no checks here.
     */
    public void setDeviceId(String deviceId) {
        spHelper.putString(SP_DEVICE_ID, deviceId);
    }

    public String getDeviceId() {
        return spHelper.getString(SP_DEVICE_ID);
    }

    public void setRegisterId(String registerId) {
        spHelper.putString(SP_REGISTER_ID, registerId);
    }

    public String getRegisterId() {
        return spHelper.getString(SP_REGISTER_ID);
    }

    public void setLoginType(String loginType) {
        spHelper.putString(SP_LOGIN_TYPE, loginType);
    }

    public String getLoginType() {
        return spHelper.getString(SP_LOGIN_TYPE);
    }

    /**
     * The token is stored as given. The getter returns whatever the helper yields for this key,
     * and nothing here checks whether the token is still valid.
     */
    public void setAppToken(String appToken) {
        spHelper.putString(SP_APP_TOKEN, appToken);
    }

    public String getAppToken() {
        return spHelper.getString(SP_APP_TOKEN);
    }

    public void setPhoneNum(String phoneNum) {
        spHelper.putString(SP_PHONE_NUM, phoneNum);
    }

    public String getPhoneNum() {
        return spHelper.getString(SP_PHONE_NUM);
    }

    /**
     * The temporary phone number has its own key, separate from the phone number, so writing one
     * never changes the other.
     */
    public void setTempPhone(String tempPhone) {
        spHelper.putString(SP_TEMP_PHONE, tempPhone);
    }

    public String getTempPhone() {
        return spHelper.getString(SP_TEMP_PHONE);
    }

    public void setPassword(String password) {
        spHelper.putString(SP_PASSWORD, password);
    }

    public String getPassword() {
        return spHelper.getString(SP_PASSWORD);
    }

    /**
     * Uses the one-argument read, so until setLogin is called the result is whatever the helper
     * falls back to for a missing key.
     */
    public boolean isLogin() {
        return spHelper.getBoolean(SP_IS_LOGIN);
    }

    public void setLogin(boolean isLogin) {
        spHelper.putBoolean(SP_IS_LOGIN, isLogin);
    }

    /**
     * Passes true as the fallback value, unlike isLogin and isMaster. Until setIsFirstLauch stores
     * something, the answer comes from that fallback. isOkFirst and isFailFirst work the same way.
     */
    public boolean isFirstLaunch() {
        return spHelper.getBoolean(SP_IS_FIRST_LAUNCH, true);
    }

    public void setIsFirstLauch(boolean isFirstLaunch) {
        spHelper.putBoolean(SP_IS_FIRST_LAUNCH, isFirstLaunch);
    }

    /**
     * Stored through the int accessors, as are the industry id and the job id further down. Every
     * other value goes through the string or boolean calls.
     */
    public void setMid(int mid) {
        spHelper.putInt(SP_MID, mid);
    }

    public int getMid() {
        return spHelper.getInt(SP_MID);
    }

    public boolean isMaster() {
        return spHelper.getBoolean(SP_IS_MASTER);
    }

    public void setIsMaster(boolean isMaster) {
        spHelper.putBoolean(SP_IS_MASTER, isMaster);
    }

    public void setUserIcon(String url) {
        spHelper.putString(SP_USER_ICON, url);
    }

    public String getUserIcon() {
        return spHelper.getString(SP_USER_ICON);
    }

    /**
     * Writes the career text under the user-career key. That key is separate from the one used by
     * setAuthCareer, so the two values never overwrite each other.
     */
    public void setUserCareer(String url) {
        spHelper.putString(SP_USER_CAREER, url);
    }

    public String getUserCareer() {
        return spHelper.getString(SP_USER_CAREER);
    }

    public void setUserName(String userName) {
        spHelper.putString(SP_USER_NAME, userName);
    }

    public String getUserName() {
        return spHelper.getString(SP_USER_NAME);
    }

    public boolean isOkFirst() {
        return spHelper.getBoolean(SP_IS_OK_FIRST, true);
    }

    public void setIsOkFirst(boolean isOkFirst) {
        spHelper.putBoolean(SP_IS_OK_FIRST, isOkFirst);
    }

    public boolean isFailFirst() {
        return spHelper.getBoolean(SP_IS_FAIL_FIRST, true);
    }

    public void setIsFailFirst(boolean isFailFirst) {
        spHelper.putBoolean(SP_IS_FAIL_FIRST, isFailFirst);
    }

    /**
     * Each auth setter below holds one field of the verification form. The three cities and the
     * three fields each have their own key, so every slot is written and read on its own.
     */
    public void setAuthBusiness(String authBusiness) {
        spHelper.putString(SP_AUTH_BUSINESS, authBusiness);
    }

    public String getAuthBusiness() {
        return spHelper.getString(SP_AUTH_BUSINESS);
    }

    public void setAuthCareer(String authCareer) {
        spHelper.putString(SP_AUTH_CAREER, authCareer);
    }

    public String getAuthCareer() {
        return spHelper.getString(SP_AUTH_CAREER);
    }

    public void setAuthCompany(String authCompany) {
        spHelper.putString(SP_AUTH_COMPANY, authCompany);
    }

    public String getAuthCompany() {
        return spHelper.getString(SP_AUTH_COMPANY);
    }

    public void setAuthExperience(String authExperience) {
        spHelper.putString(SP_AUTH_EXPERIENCE, authExperience);
    }

    public String getAuthExperience() {
        return spHelper.getString(SP_AUTH_EXPERIENCE);
    }

    public void setAuthCityOne(String authCityOne) {
        spHelper.putString(SP_AUTH_CITY_ONE, authCityOne);
    }

    public String getAuthCityOne() {
        return spHelper.getString(SP_AUTH_CITY_ONE);
    }

    public void setAuthCityTwo(String authCityTwo) {
        spHelper.putString(SP_AUTH_CITY_TWO, authCityTwo);
    }

    public String getAuthCityTwo() {
        return spHelper.getString(SP_AUTH_CITY_TWO);
    }

    public void setAuthCityThree(String authCityThree) {
        spHelper.putString(SP_AUTH_CITY_THREE, authCityThree);
    }

    public String getAuthCityThree() {
        return spHelper.getString(SP_AUTH_CITY_THREE);
    }

    public void setAuthFieldOne(String authFieldOne) {
        spHelper.putString(SP_AUTH_FIELD_ONE, authFieldOne);
    }

    public String getAuthFieldOne() {
        return spHelper.getString(SP_AUTH_FIELD_ONE);
    }

    public void setAuthFieldTwo(String authFieldTwo) {
        spHelper.putString(SP_AUTH_FIELD_TWO, authFieldTwo);
    }

    public String getAuthFieldTwo() {
        return spHelper.getString(SP_AUTH_FIELD_TWO);
    }

    public void setAuthFieldThree(String authFieldThree) {
        spHelper.putString(SP_AUTH_FIELD_THREE, authFieldThree);
    }

    public String getAuthFieldThree() {
        return spHelper.getString(SP_AUTH_FIELD_THREE);
    }

    public void setAuthProfile(String authProfile) {
        spHelper.putString(SP_AUTH_PROFILE, authProfile);
    }

    public String getAuthProfile() {
        return spHelper.getString(SP_AUTH_PROFILE);
    }

    /**
     * The click flags use the one-argument boolean read, so each one returns the helper's
     * missing-key value until it has been set.
     */
    public void setAuthClickOne(boolean isClickOne) {
        spHelper.putBoolean(SP_AUTH_CLICK_ONE, isClickOne);
    }

    public boolean getAuthClickOne() {
        return spHelper.getBoolean(SP_AUTH_CLICK_ONE);
    }

    public void setAuthClickTwo(boolean isClickTwo) {
        spHelper.putBoolean(SP_AUTH_CLICK_TWO, isClickTwo);
    }

    public boolean getAuthClickTwo() {
        return spHelper.getBoolean(SP_AUTH_CLICK_TWO);
    }

    public void setAuthClickThree(boolean isClickThree) {
        spHelper.putBoolean(SP_AUTH_CLICK_THREE, isClickThree);
    }

    public boolean getAuthClickThree() {
        return spHelper.getBoolean(SP_AUTH_CLICK_THREE);
    }

    /**
     * The industry id is stored apart from the business text written by setAuthBusiness. Nothing
     * here keeps the two in step, so callers must write both.
     */
    public void setIndustryId(int industryId) {
        spHelper.putInt(SP_AUTH_INDUSTRY_ID, industryId);
    }

    public int getIndustryId() {
        return spHelper.getInt(SP_AUTH_INDUSTRY_ID);
    }

    /**
     * The job id relates to the career text from setAuthCareer in the same way, and each of the
     * two is written on its own.
     */
    public void setJobId(int jobId) {
        spHelper.putInt(SP_AUTH_JOB_ID, jobId);
    }

    public int getJobId() {
        return spHelper.getInt(SP_AUTH_JOB_ID);
    }

}
