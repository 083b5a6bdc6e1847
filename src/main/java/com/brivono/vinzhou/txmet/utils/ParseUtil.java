/*
 * Each static method takes a reply body from the network layer, turns it into ConnData with Gson
 * through parseNetData, and posts at most one result message to the caller's Handler. The
 * receiving screen then handles that message on the handler's thread. Register and bind-mobile
 * also write the returned member into the Runnings session before posting, while login and person
 * info only forward the member map. Many list, detail and action parsers post only on success and
 * send nothing on failure; a few post a dedicated error code instead. Most of them log the raw
 * reply at info level under the tag "HttpConn".
 */
package com.brivono.vinzhou.txmet.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.brivono.vinzhou.txmet.bean.ConnData;
import com.brivono.vinzhou.txmet.net.Constants;

import java.util.Map;

/**
 * Turns server replies into Handler messages, telling success from failure only by the hasError
 * flag. The "what" codes are shared with the receiving screens, so changing a code here means
 * changing the matching handleMessage case too. Most failures use MSG_ERROR with the server's error
 * text in obj.
 */
public class ParseUtil {


    /**
     * 对Json格式的数据进行解析，返回ConnData类型
     *
     * @param json 需要解析的数据
     * @return ConnData类型的对象
     */
    public static ConnData parseNetData(String json) {
        // A new Gson is built on each call. Malformed JSON makes fromJson throw
        // JsonSyntaxException, and no method here catches it.
        Gson gson = new Gson();
        // Nested JSON objects read into ConnData's Map<String, Object> come back as maps whose
        // numbers are all Double. The (Double) casts in the parsers below depend on that.
        ConnData data = gson.fromJson(json, ConnData.class);
        return data;
    }

    /**
     * 获取验证码
     *
     * @param response json数据
     * @param handler  Handler对象
     */
    public static void ParseGetVerCode(String response, Handler handler) {
        ConnData data = parseNetData(response);
        // Message.obtain reuses a pooled instance. On success this one is never sent, because
        // sendEmptyMessage obtains its own message.
        Message msg = Message.obtain();
        if (data.isHasError()) {
            String error = data.getErrorMessage();
            msg.obj = error;
            msg.what = Constants.MSG_ERROR;
            handler.sendMessage(msg);
        } else {
            // Success carries no payload, only the generic MSG_OK code.
            handler.sendEmptyMessage(Constants.MSG_OK);
        }
    }

    /**
     * 诸如验证码是否正确
     *
     * @param response json数据
     * @param handler  Handler对象
     */
    public static void ParseVerifyCode(String response, Handler handler) {
        ConnData data = parseNetData(response);
        Message msg = Message.obtain();
        // A correct code gives the empty MSG_VERIFY_CODE, and a rejected one gives MSG_ERROR with
        // the server's text.
        if (!data.isHasError()) {
            handler.sendEmptyMessage(Constants.MSG_VERIFY_CODE);
        } else {
            String error = data.getErrorMessage();
            msg.obj = error;
            msg.what = Constants.MSG_ERROR;
            handler.sendMessage(msg);
        }
    }

    /**
     * 注册成功之后的返回数据
     *
     * @param response json数据
     * @param handler  Handler对象
     */
    public static void ParseRegisterData(String response, Handler handler) {
        ConnData data = parseNetData(response);
        Message msg = Message.obtain();
        if (!data.isHasError()) {
            msg.what = Constants.MSG_REGISTER_OK;
            Map<String, Object> dataMap = data.getDataMap();
            // The reply data must contain a "member" object, because its fields are read below
            // without any checks.
            Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
            msg.obj = member;
            // JSON numbers arrive as Double, so an id of 57 is read as 57.0 and intValue turns it
            // back into 57.
            int mid = ((Double) member.get("id")).intValue();
            String token = (String) member.get("appToken");
            String phoneNum = (String) member.get("mobile");
            String typeName = (String) member.get("typeName");
            String userName = (String) member.get("name");
            // An isShifu of 0 stores false and 1 stores true; any other value leaves the stored
            // master flag as it was.
            int isMaster = ((Double) member.get("isShifu")).intValue();
            if (isMaster == 0) {
                Runnings.get().setIsMaster(false);
            }
            if (isMaster == 1) {
                Runnings.get().setIsMaster(true);
            }
            // The icon is overwritten only when img is present, so a reply without it keeps the
            // previous icon in Runnings.
            if (member.get("img") != null) {
                String userIcon = (String) member.get("img");
                Runnings.get().setUserIcon(userIcon);
            }
            // Every session field is written before sendMessage, so the handler already sees the
            // stored token, id and login flag. TempPhone gets the same number as PhoneNum.
            Runnings.get().setUserName(userName);
            Runnings.get().setMid(mid);
            Runnings.get().setAppToken(token);
            Runnings.get().setLogin(true);
            Runnings.get().setPhoneNum(phoneNum);
            Runnings.get().setTempPhone(phoneNum);
            Runnings.get().setUserCareer(typeName);
            // obj is the member map itself, so the screen can read any further fields from it.
            handler.sendMessage(msg);
        } else {
            msg.obj = data.getErrorMessage();
            msg.what = Constants.MSG_ERROR;
            handler.sendMessage(msg);
        }

    }

    /**
     * 绑定手机号返回
     *
     * @param response json数据
     * @param handler  Handler对象
     */
    public static void ParseBindMobile(String response, Handler handler) {
        ConnData data = parseNetData(response);
        Message msg = Message.obtain();
        // This does the same session update as ParseRegisterData, but success is MSG_BIND_MOBILE_OK
        // and failure is MSG_BIND_MOBILE_ERROR instead of MSG_ERROR.
        if (!data.isHasError()) {
            msg.what = Constants.MSG_BIND_MOBILE_OK;
            Map<String, Object> dataMap = data.getDataMap();
            Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
            msg.obj = member;
            // Same Double-to-int reading as registration: an id of 57 arrives as 57.0 and is
            // stored as 57.
            int mid = ((Double) member.get("id")).intValue();
            String token = (String) member.get("appToken");
            String phoneNum = (String) member.get("mobile");
            String typeName = (String) member.get("typeName");
            String userName = (String) member.get("name");
            int isMaster = ((Double) member.get("isShifu")).intValue();
            if (isMaster == 0) {
                Runnings.get().setIsMaster(false);
            }
            if (isMaster == 1) {
                Runnings.get().setIsMaster(true);
            }
            if (member.get("img") != null) {
                String userIcon = (String) member.get("img");
                Runnings.get().setUserIcon(userIcon);
            }
            Runnings.get().setUserName(userName);
            Runnings.get().setMid(mid);
            Runnings.get().setAppToken(token);
            Runnings.get().setLogin(true);
            Runnings.get().setPhoneNum(phoneNum);
            Runnings.get().setTempPhone(phoneNum);
            Runnings.get().setUserCareer(typeName);
            handler.sendMessage(msg);
        } else {
            msg.obj = data.getErrorMessage();
            // The server's error text still goes in obj, as it does with MSG_ERROR, so the bind
            // screen can show it.
            msg.what = Constants.MSG_BIND_MOBILE_ERROR;
            handler.sendMessage(msg);
        }
    }


    /**
     * 用户设置密码之后返回
     *
     * @param response json数据
     * @param handler  Handler对象
     */
    public static void ParseSetPasswordData(String response, Handler handler) {
        ConnData data = parseNetData(response);
        Message msg = Message.obtain();
        if (!data.isHasError()) {
            // A saved password gives the empty MSG_SET_PASSWORD. A failure falls back to the
            // shared MSG_ERROR with the server's text.
            handler.sendEmptyMessage(Constants.MSG_SET_PASSWORD);
        } else {
            String error = data.getErrorMessage();
            msg.obj = error;
            msg.what = Constants.MSG_ERROR;
            handler.sendMessage(msg);
        }
    }

    /**
     * 用户登陆成功之后解析数据
     *
     * @param response json数据
     * @param handler  Handler对象
     */
    public static void ParseLoginData(String response, Handler handler) {

        ConnData data = parseNetData(response);
        Message msg = Message.obtain();
        // Unlike register and bind, login only forwards the member map. Storing the session is
        // left to whoever handles MSG_LOGIN_OK.
        if (!data.isHasError()) {
            msg.what = Constants.MSG_LOGIN_OK;
            Map<String, Object> dataMap = data.getDataMap();
            Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
            msg.obj = member;
            // Nothing is written to Runnings at this point, so the session is still the old one
            // when the handler runs.
            handler.sendMessage(msg);
        } else {
            String error = data.getErrorMessage();
            msg.what = Constants.MSG_ERROR;
            msg.obj = error;
            handler.sendMessage(msg);
        }
    }


    /**
     * 获取师傅活动列表
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseActivityList(String response, Handler handler) {
        ConnData data = parseNetData(response);
        // On error no message is sent, so the waiting screen gets no reply at all for this
        // request.
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_AVTIVITY_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            // Only the "pageDate" object is passed on, not the whole data map.
            Map<String, Object> pageDate = (Map<String, Object>) dataMap.get("pageDate");
            msg.obj = pageDate;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取师傅活动详情
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseActivityDetail(String response, Handler handler) {
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_AVTIVITY_DETAIL;
            Map<String, Object> dataMap = data.getDataMap();
            // Detail replies forward the whole data map rather than a single entry from it.
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取是否认证成功
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseMasterAuth(String response, Handler handler) {
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // Neither outcome carries data or error text, so the caller learns only pass or fail
            // from the code.
            handler.sendEmptyMessage(Constants.MSG_MASTER_AUTH_OK);
        } else {
            handler.sendEmptyMessage(Constants.MSG_MASTER_AUTH_FAIL);
        }
    }

    /**
     * 获取我的师傅列表
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseMasterList(String response, Handler handler) {
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_MASTER_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            // Only the "pagination" object is passed on; every other key in the data map is
            // dropped.
            Map<String, Object> pagination = (Map<String, Object>) dataMap.get("pagination");
            msg.obj = pagination;
            handler.sendMessage(msg);
        }
    }


    /**
     * 获取师傅详情
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseMasterDetail(String response, Handler handler) {
        // The full raw reply goes to logcat at info level under the tag "HttpConn" before it is
        // parsed.
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_MASTER_DETAIL;
            Map<String, Object> dataMap = data.getDataMap();
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取提问列表
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseQuestionList(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_QUESTION_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            Map<String, Object> pagination = (Map<String, Object>) dataMap.get("pagination");
            msg.obj = pagination;
            handler.sendMessage(msg);
        }
    }

    /**
     * 关闭提问
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseHandleQuestion(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // Only an empty success code is posted, so any data in the reply is not forwarded. A
            // failure posts nothing.
            handler.sendEmptyMessage(Constants.MSG_HANDLE_QUESTION_OK);
        }
    }


    /**
     * 添加提问
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseAddQuestion(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // As with closing a question, adding one posts only an empty success code and stays
            // silent on failure.
            handler.sendEmptyMessage(Constants.MSG_ADD_QUESTION_OK);
        }
    }


    /**
     * 关注粉丝数量
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseAttentionCount(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_ATTENTION_COUNT;
            Map<String, Object> dataMap = data.getDataMap();
            // The whole data map is the payload, so the receiver reads the counts from whatever
            // keys the server returned.
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }


    /**
     * 关注粉丝列表
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseAttentionList(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_ATTENTION_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            // Like the activity list, this passes on the "pageDate" object rather than
            // "pagination".
            Map<String, Object> pageDate = (Map<String, Object>) dataMap.get("pageDate");
            msg.obj = pageDate;
            handler.sendMessage(msg);
        }
    }


    /**
     * 关注
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseAttention(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // Follow and unfollow use different codes, MSG_ATTENTION_ADD and MSG_ATTENTION_CANCEL,
            // so one handler can tell which request finished.
            handler.sendEmptyMessage(Constants.MSG_ATTENTION_ADD);
        }
    }


    /**
     * 取消关注
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseCancelAttention(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            handler.sendEmptyMessage(Constants.MSG_ATTENTION_CANCEL);
        }
    }

    /**
     * 邮箱验证
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseMailList(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_MAIL_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            // The whole data map is forwarded under MSG_MAIL_LIST, and an error reply posts
            // nothing.
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }


    /**
     * 上传邮箱验证
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseCommitMail(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // Only success is reported, as an empty MSG_COMMIT_MAIL.
            handler.sendEmptyMessage(Constants.MSG_COMMIT_MAIL);
        }
    }

    /**
     * 上传文件
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseUpLoadFile(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_UPLOAD_FILE;
            Map<String, Object> dataMap = data.getDataMap();
            // The payload is the whole data map, so the receiver reads the upload result from the
            // keys the server returned.
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取个人信息
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParsePersonInfo(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_PERSON_INFO;
            Map<String, Object> dataMap = data.getDataMap();
            // Like login, this forwards only the "member" map and writes nothing to Runnings.
            Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
            msg.obj = member;
            handler.sendMessage(msg);
        }
    }


    /**
     * 提交个人信息
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseCommitPersonInfo(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // A successful save posts only the empty MSG_COMMIT_PERSON_INFO, and a failure posts
            // nothing.
            handler.sendEmptyMessage(Constants.MSG_COMMIT_PERSON_INFO);
        }
    }

    /**
     * 退出登录
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseLogout(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // This is the only parser that accepts a null handler, in which case no MSG_LOGOUT is
            // sent. MSG_LOGOUT is the code SettingsActivity handles to clear the local session.
            if (handler != null) {
                handler.sendEmptyMessage(Constants.MSG_LOGOUT);
            }
        }
    }

    /**
     * 获取自己是否是师傅
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseMasterSelf(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_MASTER_SELF;
            Map<String, Object> dataMap = data.getDataMap();
            // The whole data map is forwarded, and the receiver decides from it whether the user
            // is a master.
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取个人问答列表
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseMyQuestionList(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_MY_QUESTION_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            // Unlike the other list parsers, this forwards the whole data map rather than a
            // "pagination" or "pageDate" entry.
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取信息列表
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseInfoList(String response, Handler handler) {
        // This parser does not log the raw reply, unlike most of those around it.
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_INFO_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            Map<String, Object> pagination = (Map<String, Object>) dataMap.get("pagination");
            msg.obj = pagination;
            handler.sendMessage(msg);
        }
    }


    /**
     * 报名参加活动
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseApplyActivity(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            // Success carries no payload, only MSG_APPLY_ACTIVITY.
            handler.sendEmptyMessage(Constants.MSG_APPLY_ACTIVITY);
        } else {
            Message msg = Message.obtain();
            msg.obj = data.getErrorMessage();
            // Failure uses its own code MSG_APPLY_ACTIVITY_ERROR, carrying the error text, rather
            // than the shared MSG_ERROR.
            msg.what = Constants.MSG_APPLY_ACTIVITY_ERROR;
            handler.sendMessage(msg);
        }
    }

    /**
     * 参加过的活动列表
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseMyActivityList(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_MY_ACTIVITY_LIST;
            Map<String, Object> dataMap = data.getDataMap();
            msg.obj = dataMap;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取消息详情
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParsePrompt(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_MY_PROMPT;
            Map<String, Object> dataMap = data.getDataMap();
            Map<String, Object> prompt = (Map<String, Object>) dataMap.get("prompt");
            // Only the "prompt" object is passed on as the payload.
            msg.obj = prompt;
            handler.sendMessage(msg);
        }
    }


    /**
     * 更新消息，结果不做处理
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseUpdatePrompt(String response, Handler handler) {
        Log.i("HttpConn", response);
        ConnData data = parseNetData(response);
        // The reply is logged and parsed only; both outcomes end here without touching the
        // handler.
        if (!data.isHasError()) {

        }
    }

    /**
     * 校验token
     *
     * @param response json格式的数据包
     * @param handler  Handler对象
     */
    public static void ParseVerifyToken(String response, Handler handler) {
        Log.i("HttpConn", response);
        // Both outcomes send a message: MSG_VERITY_TOKEN with the data map, or
        // MSG_VERITY_TOKEN_ERROR with the error text.
        Message msg = Message.obtain();
        // The Message is obtained before parsing, so if parsing throws, that message is never
        // sent.
        ConnData data = parseNetData(response);
        if (!data.isHasError()) {
            Map<String, Object> dataMap = data.getDataMap();
            msg.what = Constants.MSG_VERITY_TOKEN;
            msg.obj = dataMap;
            handler.sendMessage(msg);
        } else {
            msg.what = Constants.MSG_VERITY_TOKEN_ERROR;
            msg.obj = data.getErrorMessage();
            handler.sendMessage(msg);
        }
    }
}
