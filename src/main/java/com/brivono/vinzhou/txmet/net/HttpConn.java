/*
 * Wraps each backend endpoint in one static call. The method fills an org.json JSONObject with
 * request fields, turns it into a string and posts it asynchronously through
 * HttpUtils.doPostAsynRequest to HttpUtils.httpUrl plus a fixed path. The call returns at once.
 * When the body arrives, the anonymous StringCallback passes the raw string and the caller's
 * Handler to the ParseUtil method that matches the endpoint, and that parser decides what the
 * Handler receives. Only some callbacks turn a failure into a Constants.NET_ERROR message, and the
 * file upload goes through HttpUtils.uploadFile instead of a JSON post.
 */
package com.brivono.vinzhou.txmet.net;

import android.os.Handler;
import android.util.Log;

import com.brivono.vinzhou.txmet.utils.ParseUtil;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method is static and void, so a caller never gets a value back and must
 * watch the Handler it passed for whatever the matching ParseUtil method sends.
 */
public class HttpConn {

    /**
     * 获取验证码
     * @param handler Handler
     * @param phoneNum  手机号
     * @param type 1注册时,2修改密码是
     */
    public static void getVerCode(final Handler handler,String phoneNum,int type){
        // The path is joined to HttpUtils.httpUrl with no separator added here, so the base value
        // has to end where the path can follow directly, for example with a trailing slash.
        String url = HttpUtils.httpUrl + "login/getValidCode";
        JSONObject jsonObject = new JSONObject();
        // All keys are string literals and the values are ints or Strings, so the JSONException
        // that put declares is not expected; if one were thrown, the stack trace is printed and
        // the partly filled object is still sent.
        try {
            // With the Android JSONObject, putting a null value removes the key, so a null
            // phoneNum sends a body with no "mobile" field rather than a null one.
            jsonObject.put("mobile",phoneNum);
            // type is stored as a JSON number; for example type 1 gives
            // {"mobile":"<phoneNum>","type":1}.
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            // No message reaches the Handler on failure here, so a caller waiting on it gets
            // nothing back when the request fails.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body is handed on unparsed; ParseGetVerCode decides what message, if
                // any, the Handler receives.
                ParseUtil.ParseGetVerCode(response, handler);
            }
        });

    }

    /**
     * 验证验证码
     * @param handler Handler
     * @param phoneNum  手机号
     * @param code  验证码
     * @param type 1注册时,2修改密码
     */
    public static void doVerifyCode(final Handler handler, String phoneNum,
                                    String code, int type){
        String url = HttpUtils.httpUrl + "login/verifyCode";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",phoneNum);
            jsonObject.put("code",code);
            // Unlike getVerCode, the body also carries the code the user typed; all three keys are
            // written unconditionally, so only a null value drops one.
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // ParseVerifyCode receives the body and the same Handler the caller passed,
                // reachable here because the final parameter is captured by the anonymous
                // callback.
                ParseUtil.ParseVerifyCode(response, handler);
            }
        });
    }


    /**
     * 用户注册
     * @param phoneNum  手机号
     * @param password  密码
     * @param focusFiledId  填写页面的兴趣
     * @param deviceId  设备ID
     * @param registerId 推送极光注册号
     */
    public static void doRegisterRequest(final Handler handler, String phoneNum,
                                         String password,int focusFiledId,String deviceId,String registerId){
        String url = HttpUtils.httpUrl + "login/register";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",phoneNum);
            jsonObject.put("password",password);
            // The parameter is spelled focusFiledId but the key sent is "focusFieldId"; only the
            // key string appears in the request.
            jsonObject.put("focusFieldId",focusFiledId);
            // deviceId is sent under "deviceCode" and registerId under "jpushId"; loginRequest and
            // deliverLoginInfo use the same two key names.
            jsonObject.put("deviceCode",deviceId);
            jsonObject.put("jpushId",registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The whole response body is written to logcat at info level under the "HttpConn"
                // tag before it is parsed.
                Log.i("HttpConn", response);
                // ParseRegisterData is also the parser for third-party login in deliverLoginInfo,
                // so both flows' replies go through the same method.
                ParseUtil.ParseRegisterData(response, handler);
            }
        });

    }

    /**
     * 绑定手机号
     * @param phoneNum
     * @param password
     * @param focusFiledId
     */
    public static void bindMobile(final Handler handler, String phoneNum,
                                  String password,int focusFiledId, int mid){
        String url = HttpUtils.httpUrl + "login/bindMobile";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",phoneNum);
            jsonObject.put("password",password);
            // The focusFiledId argument is sent here under "typeid", not "focusFieldId" as in
            // doRegisterRequest.
            jsonObject.put("typeid",focusFiledId);
            // mid is an int and always sent, so a 0 goes out as "mid":0 rather than being dropped,
            // unlike getActivityDetail and commitMail.
            jsonObject.put("mid", mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("HttpConn", response);
                // Bind has its own parser, ParseBindMobile, not the register one.
                ParseUtil.ParseBindMobile(response, handler);
            }
        });
    }

    /**
     * 修改密码
     * @param handler
     * @param phoneNum  手机号
     * @param newPassword   新密码
     * @param oldPassword   旧密码
     * @param type 1注册时,2修改密码
     */
    public static void modifyPassword(final Handler handler, String phoneNum, String newPassword, String oldPassword, int type){
        String url = HttpUtils.httpUrl + "login/modifyPsw";
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the change-password case sends the current password: with type equal to
            // Constants.MODIFY_PASSWORD the body holds "oldPassWord", "mobile", "password" and
            // "type"; any other type leaves "oldPassWord" out and sends just the other three.
            if(type == Constants.MODIFY_PASSWORD) {
                jsonObject.put("oldPassWord",oldPassword);
            }
            jsonObject.put("mobile",phoneNum);
            // The new password goes under the plain "password" key, the same key register and
            // login use.
            jsonObject.put("password",newPassword);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("HttpConn", response);
                // ParseSetPasswordData handles the reply for every type, since one endpoint serves
                // both variants.
                ParseUtil.ParseSetPasswordData(response, handler);
            }
        });
    }

    /**
     * Logs in with mobile number and password, sending the device and push ids along, and hands
     * the login/toLogin reply to ParseLoginData with the given Handler.
     */
    public static void loginRequest(final Handler handler, String phoneNum, String password, String deviceId,String registerId) {
        String url = HttpUtils.httpUrl + "login/toLogin";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phoneNum);
            jsonObject.put("password", password);
            // deviceId is passed through as given with no fallback: a null leaves "deviceCode" out
            // of the body, whereas deliverLoginInfo substitutes a random string.
            jsonObject.put("deviceCode", deviceId);
            jsonObject.put("jpushId", registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Logs the reply body before parsing, as the register and bind calls do.
                Log.i("HttpConn", response);
                ParseUtil.ParseLoginData(response, handler);
            }
        });

    }

    /**
     * 上传第三方登录信息
     * @param handler Handler
     * @param thirdDate  第三方登录返回的用户信息
     * @param type 1QQ,2微信
     */
    public static void deliverLoginInfo(final Handler handler, Map<String,String> thirdDate, int type, String registerId){
        String url = HttpUtils.httpUrl + "login/thirdParty";
        // city and openid are read with the same keys for both providers; an absent key yields
        // null, and JSONObject.put then leaves that field out of the body.
        String city = thirdDate.get("city");
        String sexTemp;
        // sex starts at 0 and only a male value raises it to 1, so female, missing and
        // unrecognised values all end up as 0.
        int sex = 0;
        String nickName = null;
        String headImageUrl = null;
        String openId = thirdDate.get("openid");
        // provider stays null unless type matches one of the two login constants; that null is
        // what reaches the analytics sign-in call below.
        String provider = null;

        // For QQ the profile fields come from "gender", "screen_name" and "profile_image_url"; for
        // example gender "男" gives sex 1 and "女" gives sex 0.
        if(type == Constants.LOGIN_QQ){
            provider = "QQ";
            sexTemp = thirdDate.get("gender");
            nickName = thirdDate.get("screen_name");
            headImageUrl = thirdDate.get("profile_image_url");

            // The map must hold a non-null "gender" value for QQ logins, because equals is called
            // on it directly.
            if(sexTemp.equals("男")){
                sex = 1;
            }
            // This second test is a separate if, not else; both compare the same string, so at
            // most one of them can match.
            if(sexTemp.equals("女")){
                sex = 0;
            }
        }
        // For WeChat the keys differ: "nickname" and "headimgurl", with "sex" as a digit string
        // where "1" maps to 1 and "2" maps to 0; for example "0" leaves the default 0.
        if(type == Constants.LOGIN_WECHAT){
            provider = "WEIXIN";
            nickName = thirdDate.get("nickname");
            headImageUrl = thirdDate.get("headimgurl");


            // The "sex" value is fetched twice and must be non-null for WeChat logins, since
            // equals is called on each fetch.
            if(thirdDate.get("sex").equals("1")){
                sex = 1;
            }
            if(thirdDate.get("sex").equals("2")){
                sex = 0;
            }
        }

        // When Runnings.get() reports no device id, a fresh 10-character string from
        // StringUtils.getRandomString is used instead, so each such call can send a different
        // deviceCode.
        String deviceCode = Runnings.get().getDeviceId();
        if (deviceCode == null) {
            deviceCode = StringUtils.getRandomString(10);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city",city);
            // sex is always sent as a number, 0 or 1, even when the provider gave no gender.
            jsonObject.put("sex",sex);
            jsonObject.put("nickname",nickName);
            jsonObject.put("headimgurl",headImageUrl);
            jsonObject.put("openid",openId);
            // The type argument itself is sent, so the server receives the same constant that
            // chose which map keys were read above.
            jsonObject.put("type",type);
            jsonObject.put("deviceCode",deviceCode);
            jsonObject.put("jpushId",registerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // MobclickAgent.onProfileSignIn records the sign-in before the request is even posted, so
        // it is counted whether or not login/thirdParty later succeeds; provider is "QQ", "WEIXIN"
        // or null.
        MobclickAgent.onProfileSignIn(provider, nickName);

        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("HttpConn", response);
                // Third-party login reuses ParseRegisterData, so its reply is handled exactly like
                // a registration reply.
                ParseUtil.ParseRegisterData(response, handler);

            }
        });
    }

    /**
     * 活动列表
     * @param handler Handler
     * @param pageSize  每页大小
     * @param pageNo 页数
     */
    public static void getActivityList(final Handler handler,int pageSize,int pageNo){
        String url = HttpUtils.httpUrl + "activity/getActList";
        JSONObject jsonObject = new JSONObject();
        try {
            // pageSize and pageNo are always sent as given; no paging defaults are applied here.
            jsonObject.put("pageSize",pageSize);
            jsonObject.put("pageNo",pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the account calls above, a failed list request posts an empty
                // Constants.NET_ERROR message, so the Handler learns of the failure.
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                // response is already a String, so toString returns the same text; the full body
                // goes to logcat.
                Log.i("HttpConn", response.toString());
                ParseUtil.ParseActivityList(response, handler);
            }
        });

    }

    /**
     * 活动详情
     * @param handler Handler
     * @param id 活动id
     * @param mid 个人id
     */
    public static void getActivityDetail(final Handler handler, int id,int mid){
        String url = HttpUtils.httpUrl + "activity/getActDetail";
        JSONObject jsonObject = new JSONObject();
        try {
            // The activity id is sent under "actid", the key applyActivity also uses.
            jsonObject.put("actid", id);
            // A mid of 0 is left out, so a request for activity 5 without a member is {"actid":5},
            // while mid 12 gives {"actid":5,"mid":12}.
            if(mid!=0){
                jsonObject.put("mid",mid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("HttpConn", response.toString());
                ParseUtil.ParseActivityDetail(response, handler);
            }
        });

    }

    /**
     * 大咖推荐列表
     * @param handler Handler
     * @param filedId 兴趣id
     * @param pageNo    页号
     * @param pageSize  页大小
     * @param industryId    行业id
     * @param jobId 职位id
     * @param expPeriod 工作经验id
     * @param expPeriodBegin    经验开始
     * @param expPeriodEnd  经验结束
     * @param keyWord   模糊搜索关键字
     */
    public static void getMasterList(final Handler handler,int filedId,int pageNo,int pageSize,
                                     int industryId,int jobId,int expPeriod,int expPeriodBegin,
                                     int expPeriodEnd,String keyWord){
        String url = HttpUtils.httpUrl + "master/searchMasterList";
        JSONObject jsonObject = new JSONObject();
        try {
            // Only paging is always sent; each filter below is written only when non-zero (or
            // non-empty), so 0 means no filter for that field.
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            if(filedId!=0){
                // Sent under the key "filedId", the same spelling applyMasterAuth uses.
                jsonObject.put("filedId",filedId);
            }
            if(industryId!=0){
                jsonObject.put("industryId",industryId);
            }
            if(jobId!=0){
                jsonObject.put("jobId",jobId);
            }
            if(expPeriod!=0){
                jsonObject.put("expPeriod",expPeriod);
            }
            if(expPeriodBegin!=0){
                // Each experience bound is dropped on its own when 0, so begin 0 and end 5 send
                // only "expPeriodEnd":5.
                jsonObject.put("expPeriodBegin",expPeriodBegin);
            }
            if (expPeriodEnd!=0){
                jsonObject.put("expPeriodEnd",expPeriodEnd);
            }
            // keyWord is dropped when null or empty; for example pageNo 1, pageSize 10, filedId 3,
            // all other ids 0 and keyWord "" give {"pageNo":1,"pageSize":10,"filedId":3}.
            if (keyWord!=null && !keyWord.equals("")){
                jsonObject.put("keyWord",keyWord);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        // The request body is logged before the post, showing exactly which filters survived the
        // zero checks.
        Log.i("HttpConn",jsonParams);
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("HttpConn", response);
                // ParseMasterList receives the raw body and alone decides the message sent for a
                // successful reply.
                ParseUtil.ParseMasterList(response, handler);
            }
        });

    }

    /**
     * 申请大咖
     * @param handler Handler
     * @param appToken 用户的appToken
     *
     */
    public static void applyMasterAuth(final Handler handler, String appToken, String company, int industryId,
                                       int jobId, int expPeriod, String residentCityStr,
                                       String filedId, String personResume){
        String url = HttpUtils.httpUrl + "master/apply";
        JSONObject jsonObject = new JSONObject();
        try {
            // Every field is written unconditionally, so integer ids of 0 are sent as 0; only null
            // strings drop their key.
            jsonObject.put("appToken",appToken);
            jsonObject.put("company",company);
            jsonObject.put("industryId",industryId);
            jsonObject.put("jobId",jobId);
            jsonObject.put("expPeriod",expPeriod);
            jsonObject.put("residentCityStr",residentCityStr);
            // Here filedId is a String, unlike the int filter in getMasterList, so it goes out as
            // a JSON string, not a number.
            jsonObject.put("filedId",filedId);
            jsonObject.put("personResume",personResume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                // ParseMasterAuth handles the apply reply; a failed request has already gone to
                // NET_ERROR in onError.
                ParseUtil.ParseMasterAuth(response,handler);
            }
        });

    }

    /**
     * 大咖详情
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param mid   大咖id
     */
    public static void getMasterDetail(final Handler handler,String appToken,int mid){
        String url = HttpUtils.httpUrl + "master/getMasterDetail";
        JSONObject jsonObject = new JSONObject();
        try {
            // Both appToken and mid are always sent; a null token drops only the "appToken" key.
            jsonObject.put("appToken", appToken);
            jsonObject.put("mid",mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseMasterDetail(response,handler);
            }
        });
    }

    /**
     * 大咖详情的提问列表
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param masterId   大咖id
     * @param status    提问的状态
     * @param pageNo    
     * @param pageSize
     */
    public static void getQuestionList(final Handler handler,String appToken,int masterId, String status, int pageNo, int pageSize){
        String url = HttpUtils.httpUrl + "question/searchQuestionList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken", appToken);
            // The master id travels under "masMid", the key addQuestion also uses for it.
            jsonObject.put("masMid",masterId);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            // status must not be null, because equals is called on it; an empty string sends only
            // token, masMid and paging, while "1" adds "status":"1" as a string.
            if (!status.equals("")){
                jsonObject.put("status",status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseQuestionList(response,handler);
            }
        });
    }

    /**
     * 回答或无法回答提问
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param questionId   提问id
     * @param answer    回答
     * @param status    提问的状态
     */
    public static void handleQuestion(final Handler handler,String appToken,int questionId, String answer, int status){
        String url = HttpUtils.httpUrl + "question/updateQuestion";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken", appToken);
            jsonObject.put("questionId",questionId);
            // status is always sent as a number; the answer text travels only when status is 2.
            jsonObject.put("status",status);
            // For any other status the answer argument is ignored and left out; for example status
            // 3 sends just appToken, questionId and status.
            if(status == 2){
                jsonObject.put("answer",answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // ParseHandleQuestion reads the reply whichever status was sent.
                ParseUtil.ParseHandleQuestion(response,handler);
            }
        });
    }

    /**
     * 大咖详情界面提问
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param masterId   大咖id
     * @param question    提问内容
     */
    public static void addQuestion(final Handler handler,String appToken,int masterId, String question){
        String url = HttpUtils.httpUrl + "question/addQuestion";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken",appToken);
            // The question text is sent as given, with no trimming or length check in this method.
            jsonObject.put("masMid",masterId);
            jsonObject.put("question",question);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseAddQuestion(response,handler);
            }
        });

    }

    /**
     * 获取关注总数
     * @param handler Handler
     * @param appToken 用户的appToken

     */
    public static void getAttentionCount(final Handler handler,String appToken){
        String url = HttpUtils.httpUrl + "member/attenCount";
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the token is sent; the count comes back in the reply that ParseAttentionCount
            // reads.
            jsonObject.put("appToken",appToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseAttentionCount(response,handler);
            }
        });

    }

    /**
     * 获取用户关注大咖列表
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param pageNo    页号
     * @param pageSize  页大小
     */
    public static void getAttentionList(final Handler handler,String appToken, int pageNo, int pageSize){
        String url = HttpUtils.httpUrl + "member/attenList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken",appToken);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseAttentionList(response,handler);
            }
        });

    }

    /**
     * 用户关注
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param mid   大咖id
     */
    public static void getAttention(final Handler handler,String appToken, int mid){
        // getAttention and cancelAttention build identical bodies, appToken plus mid; only the
        // path and the parser differ, and the path decides follow versus unfollow.
        String url = HttpUtils.httpUrl + "member/attention";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken",appToken);
            jsonObject.put("mid",mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseAttention(response,handler);
            }
        });

    }

    /**
     * 取消关注
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param mid   大咖id
     */
    public static void cancelAttention(final Handler handler,String appToken, int mid){
        // Same body as getAttention; member/cancelAttention is what makes this request an
        // unfollow.
        String url = HttpUtils.httpUrl + "member/cancelAttention";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken",appToken);
            jsonObject.put("mid",mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseCancelAttention(response,handler);
            }
        });

    }

    /**
     * 获取建议列表
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param flag
     */
    public static void getMailList(final Handler handler,String appToken,int flag){
        String url = HttpUtils.httpUrl + "member/mailList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken",appToken);
            // flag is passed through as a number; this method gives it no meaning of its own.
            jsonObject.put("flag",flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseMailList(response,handler);
            }
        });
    }

    /**
     * 提建议
     * @param handler Handler
     * @param content
     * @param mobile
     * @param mid  个人id,为0时不传
     */
    public static void commitMail(final Handler handler,String content,String mobile,int mid){
        String url = HttpUtils.httpUrl + "member/suggest";
        JSONObject jsonObject = new JSONObject();
        try {
            // The if has no braces, so it guards only the "mid" put; content and mobile are sent
            // in every case, and with mid 0 the body is just those two.
            if(mid != 0)
            jsonObject.put("mid",mid);
            jsonObject.put("content",content);
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseCommitMail(response,handler);
            }
        });
    }

    /**
     * 上传文件
     * @param handler Handler
     * @param file File
     */
    public static void upLoadfile(final Handler handler, File file){
        // The upload goes through HttpUtils.uploadFile with the File itself; no JSON body is built
        // and no token is added in this method.
        String url = HttpUtils.httpUrl + "img/uploadImageMemberHead";
        HttpUtils.uploadFile(url,file,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is logged before ParseUpLoadFile reads it.
                Log.i("HttpConn",response);
                ParseUtil.ParseUpLoadFile(response,handler);
            }
        });
    }

    /**
     * 获取个人信息
     * @param handler Handler
     * @param appToken
     */
    public static void getPersonInfo(final Handler handler,String appToken){
        String url = HttpUtils.httpUrl + "member/personInfo";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken", appToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParsePersonInfo(response,handler);
            }
        });
    }

    /**
     * 提交个人信息
     * @param handler
     * @param mid
     * @param img
     * @param sex
     * @param name
     * @param typeId
     * @param provinceId
     * @param cityId
     * @param bithday
     */
    public static void commitPersonInfo(final Handler handler,int mid,String img,int sex,
                                        String name,int typeId,int provinceId,int cityId,String bithday){
        // The member is named by mid rather than appToken, and every field below is sent on each
        // call, including zero ids and null strings being dropped as keys.
        String url = HttpUtils.httpUrl + "member/modifyMember";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mid",mid);
            jsonObject.put("img",img);
            jsonObject.put("sex",sex);
            jsonObject.put("name",name);
            jsonObject.put("typeId",typeId);
            jsonObject.put("provinceId",provinceId);
            jsonObject.put("cityId",cityId);
            // The parameter bithday is sent under the key "birthDay".
            jsonObject.put("birthDay",bithday);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseCommitPersonInfo(response,handler);
            }
        });

    }

    /**
     * 退出登录
     * @param handler
     * @param appToken
     */
    public static void getLogout(final Handler handler,String appToken){
        String url = HttpUtils.httpUrl + "login/loginOut";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken", appToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // ParseLogout handles the reply; this method clears nothing local itself.
                ParseUtil.ParseLogout(response,handler);
            }
        });
    }
    /**
     * 我的大咖
     * @param handler
     * @param appToken
     */
    public static void getMasterSelf(final Handler handler,String appToken){
        String url = HttpUtils.httpUrl + "master/getMasterSelf";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken", appToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseMasterSelf(response,handler);
            }
        });
    }
    /**
     * 我的大咖的提问列表
     * @param handler Handler
     * @param appToken 用户的appToken
     * @param pageNo    
     * @param pageSize
     */
    public static void getMyQuestionList(final Handler handler,String appToken, int pageNo, int pageSize){
        String url = HttpUtils.httpUrl + "question/searchMyQuestionList";
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike getQuestionList this sends no master id or status, only the token and paging.
            jsonObject.put("appToken", appToken);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseMyQuestionList(response,handler);
            }
        });
    }
    /**
     * 相关资讯
     * @param handler
     */
    public static void getInfoList(final Handler handler,int pageNo,int pageSize){
        String url = HttpUtils.httpUrl + "info/searchInfoList";
        JSONObject jsonObject = new JSONObject();
        try {
            // No token is sent; the info list request carries only paging.
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }
            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseInfoList(response,handler);
            }
        });
    }

    /**
     * 报名活动
     * @param handler Handler
     * @param actid 活动id
     * @param mid  mid,没登录传0
     * @param type type 1正常，2推荐不填此字段
     */
    public static void applyActivity(final Handler handler, int actid,int mid,int type){
        String url = HttpUtils.httpUrl + "activity/enterForAct";
        JSONObject jsonObject = new JSONObject();
        try {
            // All three fields are always sent: mid 0 goes out as "mid":0, unlike
            // getActivityDetail, which drops a zero mid.
            jsonObject.put("actid", actid);
            jsonObject.put("mid",mid);
            // type is sent as given every time, with no check of its value.
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseApplyActivity(response,handler);
            }
        });

    }

    /**
     * 我的活动列表
     * @param handler Handler
     * @param mid   个人id
     * @param pageSize  每页大小
     * @param pageNo 页数
     */
    public static void getMyActivityList(final Handler handler,int mid,int pageSize,int pageNo){
        String url = HttpUtils.httpUrl + "activity/getMyActList";
        JSONObject jsonObject = new JSONObject();
        try {
            // The member is chosen by mid, not by appToken, with paging alongside.
            jsonObject.put("mid", mid);
            jsonObject.put("pageSize",pageSize);
            jsonObject.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(Constants.NET_ERROR);
            }
            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseMyActivityList(response, handler);
            }
        });
    }

    /**
     * 获取通知信息
     * @param handler
     * @param appToken
     */
    public static void getPrompt(final Handler handler,String appToken){

        String url = HttpUtils.httpUrl + "prompt/getPrompt";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken", appToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParsePrompt(response, handler);
            }
        });
    }
    /**
     * 改变通知状态
     * @param handler
     * @param appToken
     */
    public static void updatePrompt(final Handler handler,String appToken,int status, int type){
        String url = HttpUtils.httpUrl + "prompt/updatePromptStatus";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appToken", appToken);
            // status and type are both sent as numbers together with the token; this method does
            // not check their values.
            jsonObject.put("status", status);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseUpdatePrompt(response,handler);
            }
        });
    }

    /**
     * 验证Token
     * @param handler
     * @param appToken
     */
    public static void verifyToken(final Handler handler, String appToken){
        String url = HttpUtils.httpUrl + "login/verifyToken";
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the token is sent; ParseVerifyToken reads whatever the server replies.
            jsonObject.put("appToken", appToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = jsonObject.toString();
        HttpUtils.doPostAsynRequest(url, jsonParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ParseUtil.ParseVerifyToken(response, handler);
            }
        });
    }
}
