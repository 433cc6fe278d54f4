package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's account endpoints: SMS codes, image captcha, log in by password or SMS
 * code, fast registration, password reset and the common props (policy page links).
 */
class AccountApi {
    static void register(Backend b) {
        b.route("user/reg/smsApply", AccountApi::smsApply);
        b.route("user/validateCode", AccountApi::validateCode);
        b.route("user/reg/smsApplyByVCode", call -> {
            if (!call.store.takeCaptcha(call.str("sid"), call.str("validateCode"))) {
                throw new Backend.ApiError("100005", "图形验证码错误");
            }
            return smsApply(call);
        });
        b.route("user/reg/smsValidate", call -> {
            String tel = call.required("userTel", "请输入手机号");
            if (!call.store.takeSms(tel, call.str("smsCode"))) {
                throw new Backend.ApiError("100004", "验证码错误");
            }
            JsonObject result = new JsonObject();
            result.addProperty("smsValidateToken", call.store.issueSmsToken(tel));
            return result;
        });
        b.route("user/reg/fast", call -> {
            String tel = call.required("userTel", "请输入手机号");
            if (!call.store.takeSmsToken(call.str("smsValidateToken"), tel)) {
                throw new Backend.ApiError("100004", "验证码已失效");
            }
            if (call.store.userByTel(tel) != null) {
                throw new Backend.ApiError("100003", "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", call.store.newId("u"));
            user.addProperty("userName", "");
            user.addProperty("userTel", tel);
            user.addProperty("password", call.required("userPwd", "请输入密码"));
            user.addProperty("sex", "");
            user.addProperty("headPic", "");
            call.store.list("users").add(user);
            return login(call.store, user);
        });
        b.route("user/login/byPwd", call -> {
            JsonObject user = existing(call);
            if (!user.get("password").getAsString().equals(call.str("userPwd"))) {
                throw new Backend.ApiError("100002", "密码错误");
            }
            return login(call.store, user);
        });
        b.route("user/login/bySms", call -> {
            JsonObject user = existing(call);
            if (!call.store.takeSms(user.get("userTel").getAsString(), call.str("smsCode"))) {
                throw new Backend.ApiError("100004", "验证码错误");
            }
            return login(call.store, user);
        });
        b.route("user/info/mgr", call -> {
            JsonObject user;
            if (!call.str("smsValidateToken").isEmpty()) {
                user = existing(call);
                if (!call.store.takeSmsToken(call.str("smsValidateToken"), call.str("userTel"))) {
                    throw new Backend.ApiError("100004", "验证码已失效");
                }
            } else {
                user = call.user();
            }
            // mgrField names the fields the request changes, comma-separated.
            java.util.List<String> fields = java.util.Arrays.asList(call.required("mgrField", "缺少修改项").split(","));
            if (fields.contains("userOldPwd") && !user.get("password").getAsString().equals(call.str("userOldPwd"))) {
                throw new Backend.ApiError("100002", "旧密码错误");
            }
            if (fields.contains("userNewTel")) {
                String tel = call.required("userNewTel", "请输入手机号");
                if (call.store.userByTel(tel) != null) {
                    throw new Backend.ApiError("100003", "该手机号已注册");
                }
                if (!call.store.takeSmsToken(call.str("telValidateToken"), tel)) {
                    throw new Backend.ApiError("100004", "验证码已失效");
                }
                user.addProperty("userTel", tel);
            }
            for (String field : fields) {
                if (field.equals("userOldPwd") || field.equals("userNewTel") || field.equals("telValidateToken")) {
                    continue;
                }
                user.addProperty("userPwd".equals(field) ? "password" : field, call.str(field));
            }
            return null;
        });
        b.route("base/prop/list", call -> {
            JsonObject result = new JsonObject();
            result.add("propList", call.store.list("props").deepCopy());
            return result;
        });
    }

    /** operType 1 registers a new phone; 2 (password) and 3 (log in) need a registered one. */
    private static JsonObject smsApply(Backend.Call call) {
        String tel = call.required("userTel", "请输入手机号");
        String type = call.str("operType");
        boolean known = call.store.userByTel(tel) != null;
        if ("1".equals(type) && known) {
            throw new Backend.ApiError("100003", "该手机号已注册");
        }
        if (("2".equals(type) || "3".equals(type)) && !known) {
            throw new Backend.ApiError("100001", "该手机号未注册");
        }
        call.store.sendSms(tel);
        return null;
    }

    private static JsonObject existing(Backend.Call call) {
        JsonObject user = call.store.userByTel(call.required("userTel", "请输入手机号"));
        if (user == null) {
            throw new Backend.ApiError("100001", "该手机号未注册");
        }
        return user;
    }

    /** The login reply's result: the user, a new token and the user's schools with roles. */
    static JsonObject login(Store store, JsonObject user) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"userId", "userName", "userTel", "headPic", "sex"}) {
            result.add(key, user.get(key));
        }
        result.addProperty("tokenId", store.issueToken(user));
        JsonArray gdnList = store.gdnList(user.get("userId").getAsString());
        result.add("gdnList", gdnList);
        return result;
    }

    /** A new captcha for sid, drawn as a PNG of seven-segment digits, in base64. */
    private static JsonObject validateCode(Backend.Call call) {
        String code = call.store.newCaptcha(call.required("sid", "请输入手机号"));
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x33, 0x33, 0x99));
        // Segments a..g of each digit, as bits of these masks.
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        for (int i = 0; i < code.length(); i++) {
            int m = masks[code.charAt(i) - '0'];
            int x = 10 + i * 27;
            int y = 6;
            if ((m & 1) != 0) g.fillRect(x + 3, y, 14, 3);
            if ((m & 2) != 0) g.fillRect(x + 17, y + 3, 3, 15);
            if ((m & 4) != 0) g.fillRect(x + 17, y + 21, 3, 15);
            if ((m & 8) != 0) g.fillRect(x + 3, y + 36, 14, 3);
            if ((m & 16) != 0) g.fillRect(x, y + 21, 3, 15);
            if ((m & 32) != 0) g.fillRect(x, y + 3, 3, 15);
            if ((m & 64) != 0) g.fillRect(x + 3, y + 18, 14, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonObject result = new JsonObject();
        result.addProperty("base64Code", Base64.getEncoder().encodeToString(out.toByteArray()));
        return result;
    }
}
