// Stand-in for the salon's backend API (not the real server): sign-in and account endpoints.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Codes and captchas of the sign-in service, login, register, password reset, profile edits and QR
 * login. Code types as the app sends them: 2 reset password, 3 quick login, 4 register.
 */
final class AccountApi {

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/fast/commValidCode", this::smsCode);
        server.get("/salon/api/fast/voiceValidCode", this::voiceCode);
        server.get("/salon/api/fast/checkCaptcha", this::checkCaptcha);
        server.post("/salon/api/fast/login", Reply.asText(this::fastLogin)); // FastLoginFragment shows a failure's body
        server.post("/salon/api/third/wxPrelogin", this::wxPrelogin);
        server.post("/salon/api/register/registerLogin", this::registerLogin);
        server.post("/salon/api/pub/v2/customer/resetpasswd", this::resetPassword);
        server.post("/salon/api/pub/customer/resetpasswd", this::resetPassword);
        server.get("/salon/api/customer/baseInfo", this::baseInfo);
        server.post("/salon/api/customer/improve", this::improve);
        server.get("/salon/api/customer/me", this::me);
        server.post("/salon/api/customer/me", this::updateMe);
        server.post("/salon/api/customer/me/mobileRebind", this::rebindMobile);
        server.post("/salon/api/customer/wxBinding", this::bindWx);
        server.post("/salon/api/third/wxBind", this::wxBindMobile);
        server.post("/salon/api/pub/customer/login", this::passwordLogin);
        server.get("/salon/api/customer/me/modify", this::modifyNickSex);
        server.get("/salon/api/fast/scanlogin", this::scanLogin);
    }

    /** Checks the number for the code type: register needs a new number, reset a known one. */
    private void checkMobileForType(String mobile, String type) {
        Store.checkMobile(mobile);
        JsonObject customer = store.find("customers", "mobile", mobile);
        if ("4".equals(type)) {
            if (customer != null && !Store.s(customer, "password").isEmpty()) {
                throw new Reply.Failure(400, "该手机号已注册，请直接登录");
            }
        } else if ("2".equals(type)) {
            if (customer == null) {
                throw new Reply.Failure(400, "该手机号尚未注册");
            }
        } else if (!"3".equals(type)) {
            throw new Reply.Failure(400, "不支持的验证码类型");
        }
    }

    /**
     * GET /api/fast/commValidCode {mobile, type}: data false = SMS sent; data true = solve the image
     * captcha first (after the free sends, every further send needs one passed captcha).
     */
    private Reply smsCode(Req req) {
        String mobile = req.param("mobile", "");
        String type = req.param("type", "");
        checkMobileForType(mobile, type);
        if (store.sendCount(mobile) >= Store.i(store.setting(), "smsFreeSends") && !store.captchaPassed.remove(mobile)) {
            return Reply.ok(true, "请先输入图形验证码");
        }
        store.issueCode(mobile, type, "SMS", false);
        return Reply.ok(false, "验证码已发送，请注意查收");
    }

    /** GET /api/fast/voiceValidCode {mobile, type}: the code read out by a call. */
    private Reply voiceCode(Req req) {
        String mobile = req.param("mobile", "");
        String type = req.param("type", "");
        checkMobileForType(mobile, type);
        store.issueCode(mobile, type, "voice", true);
        return Reply.ok(null, "语音验证码已发送，请注意接听来电");
    }

    /** GET /api/fast/checkCaptcha {mobile, validateCode}: a right answer allows one more SMS send. */
    private Reply checkCaptcha(Req req) {
        String mobile = req.param("mobile", "");
        String expected = store.captchas.remove(mobile);
        if (expected == null) {
            throw new Reply.Failure(400, "请先获取图形验证码");
        }
        if (!expected.equalsIgnoreCase(req.param("validateCode", ""))) {
            throw new Reply.Failure(400, "图形验证码错误");
        }
        store.captchaPassed.add(mobile);
        return Reply.ok(true, "验证通过");
    }

    /**
     * POST /api/fast/login {mobile, validcode}: the app stores the whole body as the account, so the
     * customer's fields (id, token, secretkey, improve...) go at the top level. A new number gets an
     * account.
     */
    private Reply fastLogin(Req req) {
        String mobile = req.param("mobile", "");
        Store.checkMobile(mobile);
        store.checkCode(mobile, "3", req.param("validcode", ""));
        JsonObject customer = store.find("customers", "mobile", mobile);
        if (customer == null) {
            customer = store.createCustomer(mobile);
        }
        return Reply.topLevel(store.accountJson(customer, store.newSession(customer)), "登录成功");
    }

    /** POST /api/third/wxPrelogin {openId}: data{binding, customer} for a WeChat account. */
    private Reply wxPrelogin(Req req) {
        String openId = req.param("openId", "");
        if (openId.isEmpty()) {
            throw new Reply.Failure(400, "微信授权失败");
        }
        JsonObject customer = store.find("customers", "wxOpenId", openId);
        JsonObject data = new JsonObject();
        data.addProperty("binding", customer != null);
        if (customer != null) {
            data.add("customer", store.accountJson(customer, store.newSession(customer)));
        }
        return Reply.ok(data, customer != null ? "登录成功" : "请绑定手机号");
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new Reply.Failure(400, "请输入6-20位密码");
        }
    }

    /**
     * POST /api/register/registerLogin {mobile, validcode, password, referralCode; the older screens:
     * nick, sex}: data = account.
     */
    private Reply registerLogin(Req req) {
        String mobile = req.param("mobile", "");
        String password = req.param("password", "");
        String referralCode = req.param("referralCode", "");
        checkMobileForType(mobile, "4");
        checkPassword(password);
        JsonObject referrer = referralCode.isEmpty() ? null : store.find("customers", "promoteCode", referralCode.toUpperCase());
        JsonObject customer = store.find("customers", "mobile", mobile);
        if (!referralCode.isEmpty() && (referrer == null || referrer == customer)) {
            throw new Reply.Failure(400, "邀请码无效");
        }
        store.checkCode(mobile, "4", req.param("validcode", ""));
        if (customer == null) {
            customer = store.createCustomer(mobile);
        }
        customer.addProperty("password", password);
        for (String key : new String[]{"nick", "sex"}) {
            if (req.json.has(key)) {
                customer.add(key, req.json.get(key));
            }
        }
        if (referrer != null) {
            customer.addProperty("referralCode", Store.s(referrer, "promoteCode"));
        }
        return Reply.ok(store.accountJson(customer, store.newSession(customer)), "注册成功");
    }

    /**
     * POST /api/pub/v2/customer/resetpasswd (and the older /api/pub/customer/resetpasswd)
     * {mobile, validcode, password}: sets the password and ends every session of the account.
     */
    private Reply resetPassword(Req req) {
        String mobile = req.param("mobile", "");
        String password = req.param("password", "");
        checkMobileForType(mobile, "2");
        checkPassword(password);
        store.checkCode(mobile, "2", req.param("validcode", ""));
        JsonObject customer = store.find("customers", "mobile", mobile);
        customer.addProperty("password", password);
        store.revokeSessions(Store.s(customer, "id"));
        return Reply.ok(store.profileJson(customer), "密码已重置，请重新登录");
    }

    /** GET /api/customer/baseInfo: the option lists {sexType, hairLengthType, faceType, careerType}. */
    private Reply baseInfo(Req req) {
        return Reply.ok(store.obj("customerOptions"));
    }

    private JsonObject requireOption(String list, String key, String what) {
        JsonObject option = store.option(list, key);
        if (option == null) {
            throw new Reply.Failure(400, "请选择" + what);
        }
        return option;
    }

    /** POST /api/customer/improve {sex, birthDay yyyy-MM-dd, hairLength, faceType?, career?}. */
    private Reply improve(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject sex = requireOption("sexType", req.param("sex", ""), "性别");
        JsonObject hair = requireOption("hairLengthType", req.param("hairLength", ""), "发长");
        String faceKey = req.param("faceType", "");
        String careerKey = req.param("career", "");
        JsonObject face = faceKey.isEmpty() ? null : requireOption("faceType", faceKey, "脸型");
        JsonObject career = careerKey.isEmpty() ? null : requireOption("careerType", careerKey, "职业");
        String[] birthday = req.param("birthDay", "").split("-");
        int year;
        int month;
        int day;
        try {
            year = Integer.parseInt(birthday[0]);
            month = Integer.parseInt(birthday[1]);
            day = Integer.parseInt(birthday[2]);
        } catch (RuntimeException e) {
            throw new Reply.Failure(400, "请选择生日");
        }
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            throw new Reply.Failure(400, "请选择生日");
        }
        customer.addProperty("sex", Integer.parseInt(Store.s(sex, "key")));
        customer.add("hairLength", hair);
        if (face != null) {
            customer.add("faceType", face);
        }
        if (career != null) {
            customer.add("career", career);
        }
        customer.addProperty("birthYear", year);
        customer.addProperty("birthMonth", month);
        customer.addProperty("birthDay", day);
        return Reply.ok(null, "资料已保存");
    }

    private static String checkNick(String nick) {
        if (nick.isEmpty()) {
            throw new Reply.Failure(400, "昵称不能为空");
        }
        if (nick.length() > 12) {
            throw new Reply.Failure(400, "最多可输入12个字");
        }
        return nick;
    }

    /**
     * GET /api/customer/me: the profile screen's customer (CustomerDetailModel): wxBinding, and
     * editPromoteCode 1 while no referral code was entered. The own promotion code is left out.
     */
    private Reply me(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject o = store.profileJson(customer);
        o.remove("promoteCode");
        o.addProperty("wxBinding", !Store.s(customer, "wxOpenId").isEmpty());
        o.addProperty("editPromoteCode", Store.s(customer, "referralCode").isEmpty() ? 1 : 0);
        OldCustomerApi.mineCounts(store, customer, o);
        return Reply.ok(o);
    }

    /** POST /api/customer/me {key: nick|faceType|career|hairLength|referralCode|birthDay, val}. */
    private Reply updateMe(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String key = req.param("key", "");
        String val = req.param("val", "");
        if ("nick".equals(key)) {
            customer.addProperty("nick", checkNick(val));
        } else if ("faceType".equals(key)) {
            customer.add("faceType", requireOption("faceType", val, "脸型"));
        } else if ("career".equals(key)) {
            customer.add("career", requireOption("careerType", val, "职业"));
        } else if ("hairLength".equals(key)) {
            customer.add("hairLength", requireOption("hairLengthType", val, "发长"));
        } else if ("referralCode".equals(key)) {
            if (!Store.s(customer, "referralCode").isEmpty()) {
                throw new Reply.Failure(400, "您已填写过推荐码");
            }
            JsonObject referrer = store.find("customers", "promoteCode", val.toUpperCase());
            if (referrer == null || referrer == customer) {
                throw new Reply.Failure(400, "推荐码无效");
            }
            customer.addProperty("referralCode", Store.s(referrer, "promoteCode"));
        } else if ("birthDay".equals(key)) {
            int[] birthday = parseBirthday(val);
            customer.addProperty("birthYear", birthday[0]);
            customer.addProperty("birthMonth", birthday[1]);
            customer.addProperty("birthDay", birthday[2]);
        } else {
            throw new Reply.Failure(400, "不支持修改该项");
        }
        return Reply.ok(null, "修改成功");
    }

    /** yyyy-MM-dd as {year, month, day}; a date in the future or not a date is refused. */
    private static int[] parseBirthday(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            Date date = format.parse(text);
            if (date.after(new Date())) {
                throw new Reply.Failure(400, "请选择生日");
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)};
        } catch (ParseException e) {
            throw new Reply.Failure(400, "请选择生日");
        }
    }

    /**
     * POST /api/customer/me/mobileRebind {mobile, validcode}: moves the logged-in account to a
     * number no other account has; the code is one of type 3 sent to that number.
     */
    private Reply rebindMobile(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String mobile = req.param("mobile", "");
        Store.checkMobile(mobile);
        if (mobile.equals(Store.s(customer, "mobile"))) {
            throw new Reply.Failure(400, "新手机号与当前手机号相同");
        }
        if (store.find("customers", "mobile", mobile) != null) {
            throw new Reply.Failure(400, "该手机号已被其他帐号使用");
        }
        store.checkCode(mobile, "3", req.param("validcode", ""));
        customer.addProperty("mobile", mobile);
        return Reply.ok(null, "手机号已更换");
    }

    private JsonObject requireFreeOpenId(String openId, JsonObject customer) {
        if (openId.isEmpty()) {
            throw new Reply.Failure(400, "微信授权失败");
        }
        JsonObject owner = store.find("customers", "wxOpenId", openId);
        if (owner != null && owner != customer) {
            throw new Reply.Failure(400, "该微信已绑定其他帐号");
        }
        if (!Store.s(customer, "wxOpenId").isEmpty() && !openId.equals(Store.s(customer, "wxOpenId"))) {
            throw new Reply.Failure(400, "该帐号已绑定其他微信");
        }
        return customer;
    }

    /** POST /api/customer/wxBinding {openId, accessToken}: binds WeChat to the logged-in account. */
    private Reply bindWx(Req req) {
        JsonObject customer = requireFreeOpenId(req.param("openId", ""), store.requireCustomer(req));
        customer.addProperty("wxOpenId", req.param("openId", ""));
        return Reply.ok(null, "绑定成功");
    }

    /**
     * POST /api/third/wxBind {openId, accessToken, mobile, validcode}: after wxPrelogin found no
     * account, binds the WeChat account to the number's account (made when new) and logs it in;
     * data = account. The code is one of type 3.
     */
    private Reply wxBindMobile(Req req) {
        String openId = req.param("openId", "");
        String mobile = req.param("mobile", "");
        Store.checkMobile(mobile);
        JsonObject customer = store.find("customers", "mobile", mobile);
        if (customer != null) {
            requireFreeOpenId(openId, customer);
        } else if (openId.isEmpty() || store.find("customers", "wxOpenId", openId) != null) {
            throw new Reply.Failure(400, openId.isEmpty() ? "微信授权失败" : "该微信已绑定其他帐号");
        }
        store.checkCode(mobile, "3", req.param("validcode", ""));
        if (customer == null) {
            customer = store.createCustomer(mobile);
        }
        customer.addProperty("wxOpenId", openId);
        return Reply.ok(store.accountJson(customer, store.newSession(customer)), "绑定成功");
    }

    /** POST /api/pub/customer/login {mobile, password}: data = account. */
    private Reply passwordLogin(Req req) {
        String mobile = req.param("mobile", "");
        String password = req.param("password", "");
        JsonObject customer = store.find("customers", "mobile", mobile);
        if (customer == null || Store.s(customer, "password").isEmpty() || !Store.s(customer, "password").equals(password)) {
            throw new Reply.Failure(400, "手机号或密码错误");
        }
        return Reply.ok(store.accountJson(customer, store.newSession(customer)), "登录成功");
    }

    /** GET /api/customer/me/modify {nick, sex}. */
    private Reply modifyNickSex(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String nick = checkNick(req.param("nick", ""));
        int sex = req.intParam("sex", 0);
        if (sex != 1 && sex != 2) {
            throw new Reply.Failure(400, "请选择性别");
        }
        customer.addProperty("nick", nick);
        customer.addProperty("sex", sex);
        return Reply.ok(null, "修改成功");
    }

    /**
     * GET /api/fast/scanlogin {code}: code is the scanned "ngc://login?sid=..." text; confirms that
     * waiting shop-device login for the customer. A code works once.
     */
    private Reply scanLogin(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String code = req.param("code", "");
        int at = code.indexOf("sid=");
        String sid = at < 0 ? code : code.substring(at + 4).split("&")[0];
        JsonObject login = store.find("qrLogins", "sid", sid);
        if (login == null) {
            throw new Reply.Failure(400, "二维码无效");
        }
        if (!Store.s(login, "customerId").isEmpty()) {
            throw new Reply.Failure(400, "二维码已失效，请刷新后重新扫描");
        }
        login.addProperty("customerId", Store.s(customer, "id"));
        return Reply.ok(null, "登录成功");
    }
}
