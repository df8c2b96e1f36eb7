package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static backend.BackendServer.map;

/**
 * Backend stand-in, accounts: captcha image (VCode/V), SMS and e-mail codes (to the log), sign-in
 * by visitor, account, phone + code, WeChat (the code is taken as the WeChat identity) and e-mail,
 * registration, password resets, log-out, profile, binding and unbinding, closing an account.
 */
public class AccountArea {

    /** 3x5 pixel digits for the captcha image, rows top to bottom, 3 bits each. */
    private static final int[] DIGITS = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071222, 075757, 075717};

    void register(BackendServer backend) {
        Store s = backend.store;
        backend.on("VCode/V", req -> {
            String code = s.issueCode(req.need("k", "缺少验证码标识"), "captcha");
            String png = Base64.getEncoder().encodeToString(captcha(code));
            return Reply.raw(Reply.JSON, BackendServer.utf8("\"data:image/png;base64," + png + "\""));
        });
        backend.on("SMS/Send", req -> {
            s.issueCode(req.need("mobile", "请输入手机号"), "sms");
            return Reply.ok("验证码已发送", null);
        });
        backend.on("Email/Send", req -> sendEmail(s, req.need("email", "请输入邮箱"), 0));
        backend.on("Email/SendV2", req -> sendEmail(s, req.need("identifier", "请输入邮箱"), req.num("type", 0)));
        BackendServer.Handler login = req -> login(s, req);
        backend.on("Account/LoginV2", login);
        backend.on("Account/LoginV3", login);
        backend.on("Account/LoginV5", login);
        backend.on("Account/AccountCreate", req -> {
            String account = req.need("identifier", "请输入账号");
            String pwd = confirmedPwd(req);
            if (s.userBy(3, account) != null) {
                throw new Reply.Fail("该账号已存在");
            }
            s.checkCode(req.str("v_code_key"), req.str("v_code"));
            Store.User user = s.addUser("NU");
            user.account = account;
            user.pwd = pwd;
            return Reply.ok("注册成功", user.id);
        });
        backend.on("Account/EmailCreate", req -> {
            String email = req.need("identifier", "请输入邮箱");
            String code = req.need("code", "请输入邮箱验证码");
            String pwd = req.need("pwd", "请输入密码");
            if (s.userBy(13, email) != null) {
                throw new Reply.Fail("该邮箱已被注册");
            }
            s.checkCode(email, code);
            Store.User user = s.addUser("NU");
            user.email = email;
            user.pwd = pwd;
            return Reply.ok("注册成功，请登录", userInfo(s, user, null, 13));
        });
        backend.on("Account/AccountResetPWD", req -> {
            Store.User user = open(s.userBy(3, req.need("identifier", "请输入账号")), "账号不存在");
            user.pwd = confirmedPwd(req);
            return Reply.ok("重置成功", null);
        });
        backend.on("Account/ResetPWDV2", req -> {
            String identifier = req.need("identifier", "请输入邮箱");
            String code = req.need("code", "请输入邮箱验证码");
            String pwd = req.need("pwd", "请输入密码");
            Store.User user = s.userBy(13, identifier) != null ? s.userBy(13, identifier) : s.userBy(5, identifier);
            open(user, "该邮箱未注册");
            s.checkCode(identifier, code);
            user.pwd = pwd;
            return Reply.ok("密码重置成功", null);
        });
        backend.on("Account/UserResetPWD", req -> {
            Store.User user = req.user();
            req.need("pwd", "请输入新密码");
            user.pwd = confirmedPwd(req);
            return Reply.ok("密码修改成功", null);
        });
        backend.on("Account/LogoutV2", req -> {
            s.sessions.remove(req.token());
            return Reply.ok("已退出登录", null);
        });
        backend.on("Users/UserInfo", req -> Reply.ok("成功",
                userInfo(s, req.user(), req.token(), s.session(req.token()).loginType)));
        backend.on("Users/SetNickname", req -> {
            Store.User user = req.user();
            user.nickName = req.need("nick_name", "请输入用户名");
            return Reply.ok("设置成功", user.nickName);
        });
        backend.on("Users/SetAvatar", req -> {
            Store.User user = req.user();
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(req.need("avatar", "请选择头像"));
            } catch (IllegalArgumentException e) {
                throw new Reply.Fail("头像图片无效");
            }
            boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            user.avatar = backend.putFile("avatar/" + user.id + "-" + s.newId() + (png ? ".png" : ".jpg"),
                    png ? "image/png" : "image/jpeg", image);
            return Reply.ok("头像设置成功", user.avatar);
        });
        backend.on("Users/BindOAuth", req -> bind(s, req));
        backend.on("Users/UnBindOAuth", req -> unbind(s, req));
        backend.on("Users/CloseAccount", req -> {
            Store.User user = req.user();
            user.closed = true;
            s.dropTokens(user.id);
            for (Iterator<Store.Member> it = s.members.iterator(); it.hasNext(); ) {
                if (it.next().userId.equals(user.id)) {
                    it.remove();
                }
            }
            return Reply.ok("账号已注销", null);
        });
    }

    /** The user info the app stores after sign-in (UserInfoBean). */
    public static Map<String, Object> userInfo(Store s, Store.User u, String token, int loginType) {
        long days = (System.currentTimeMillis() - u.registered.getTime()) / 86400000L + 1;
        boolean vip = s.isVip(u);
        long vipDays = vip ? (s.parseDate(u.vipEndDate).getTime() - System.currentTimeMillis()) / 86400000L + 1 : 0;
        return map("token", token, "user_id", u.id, "user_no", u.no, "nick_name", u.nickName,
                "mobile", text(u.mobile), "email", text(u.email), "user_type", vip ? "VU" : u.userType,
                "register_date", Store.date(u.registered), "total_days", days, "avatar", text(u.avatar),
                "vip_end_date", text(u.vipEndDate), "vip_usable_days", vipDays,
                "is_bind_mobile", bound(u.mobile), "is_bind_email", bound(u.email), "is_bind_wechart", bound(u.wechat),
                "is_bind_account_pwd", bound(u.account), "account", text(u.account), "current_login_type", loginType);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static int bound(String s) {
        return s == null ? 0 : 1;
    }

    /** The user, when it exists and is not closed; else fails. */
    private static Store.User open(Store.User user, String missing) {
        if (user == null) {
            throw new Reply.Fail(missing);
        }
        if (user.closed) {
            throw new Reply.Fail("该账号已注销");
        }
        return user;
    }

    private static String confirmedPwd(Req req) {
        String pwd = req.need("pwd", "请输入密码");
        if (!pwd.equals(req.str("verify_pwd"))) {
            throw new Reply.Fail("两次输入的密码不一致");
        }
        return pwd;
    }

    private static void checkPwd(Store.User user, String pwd) {
        if (user.pwd == null || !user.pwd.equals(pwd)) {
            throw new Reply.Fail("密码错误");
        }
    }

    /** Email/Send (bind, unbind) and Email/SendV2 (type 1 register, 7 find password). */
    private static Reply sendEmail(Store s, String email, int type) {
        if (type == 1 && s.userBy(13, email) != null) {
            throw new Reply.Fail("该邮箱已被注册");
        }
        if (type == 7) {
            open(s.userBy(13, email), "该邮箱未注册");
        }
        s.issueCode(email, "email");
        return Reply.ok("验证码已发送，请查收邮件", null);
    }

    /** LoginV2/V3/V5: login_type 1 visitor, 3 account, 5 phone + code, 7 WeChat, 11/13 e-mail. */
    private static Reply login(Store s, Req req) {
        int type = req.num("login_type", 0);
        String identifier = req.str("identifier");
        String pwd = req.str("pwd") != null ? req.str("pwd") : req.str("credential");
        Store.User user;
        if (type == 1) {
            user = s.userBy(1, req.need("identifier", "缺少设备标识"));
            if (user == null) {
                user = s.addUser("NU");
                user.visitorId = identifier;
                user.nickName = "游客" + user.no.substring(4);
            }
        } else if (type == 3) {
            user = open(s.userBy(3, req.need("identifier", "请输入账号")), "账号不存在");
            checkPwd(user, pwd);
        } else if (type == 5) {
            String mobile = req.need("identifier", "请输入手机号");
            user = s.userBy(5, mobile);
            if (user != null) {
                open(user, null);
            }
            s.checkCode(mobile, req.need("credential", "请输入验证码"));
            if (user == null) {
                user = s.addUser("NU");
                user.mobile = mobile;
            }
        } else if (type == 7) {
            user = s.userBy(7, req.need("identifier", "微信授权失败"));
            if (user == null) {
                user = s.addUser("NU");
                user.wechat = identifier;
            }
        } else if (type == 11 || type == 13) {
            String email = identifier != null ? identifier : req.need("email", "请输入邮箱");
            user = open(s.userBy(13, email), "该邮箱未注册");
            checkPwd(user, req.need("pwd", "请输入密码"));
        } else {
            throw new Reply.Fail("不支持的登录方式");
        }
        open(user, null);
        return Reply.ok("登录成功", userInfo(s, user, s.newToken(user, type), type));
    }

    /** Users/BindOAuth: bind_type 3 account + password (captcha), 5 phone, 7 WeChat, 11 e-mail (+ password). */
    private static Reply bind(Store s, Req req) {
        Store.User user = req.user();
        int type = req.num("bind_type", 0);
        String identifier;
        if (type == 3) {
            identifier = req.need("identifier", "请输入账号");
            String pwd = req.need("pwd", "请输入密码");
            if (user.account != null) {
                throw new Reply.Fail("已绑定账号");
            }
            takenBy(s, user, 3, identifier, "该账号已被绑定");
            s.checkCode(req.str("v_code_key"), req.str("v_code"));
            user.account = identifier;
            user.pwd = pwd;
        } else if (type == 5) {
            identifier = req.need("identifier", "请输入手机号");
            takenBy(s, user, 5, identifier, "该手机号已被绑定");
            s.checkCode(identifier, req.need("credential", "请输入验证码"));
            user.mobile = identifier;
        } else if (type == 7) {
            identifier = req.need("identifier", "微信授权失败");
            takenBy(s, user, 7, identifier, "该微信已被绑定");
            user.wechat = identifier;
        } else if (type == 11) {
            identifier = req.need("identifier", "请输入邮箱");
            takenBy(s, user, 13, identifier, "该邮箱已被绑定");
            s.checkCode(identifier, req.need("credential", "请输入邮箱验证码"));
            user.email = identifier;
            if (req.str("pwd") != null && !req.str("pwd").isEmpty()) {
                user.pwd = req.str("pwd");
            }
        } else {
            throw new Reply.Fail("不支持的绑定方式");
        }
        return Reply.ok("绑定成功", userInfo(s, user, req.token(), s.session(req.token()).loginType));
    }

    private static void takenBy(Store s, Store.User user, int type, String identifier, String message) {
        Store.User other = s.userBy(type, identifier);
        if (other != null && other != user) {
            throw new Reply.Fail(message);
        }
    }

    /** Users/UnBindOAuth: the identity must be the bound one, proven by password or code; not the current sign-in's. */
    private static Reply unbind(Store s, Req req) {
        Store.User user = req.user();
        int type = req.num("bind_type", 0);
        int current = s.session(req.token()).loginType;
        if (type == current || (type == 11 && current == 13)) {
            throw new Reply.Fail("不能解绑当前登录方式");
        }
        String identifier = req.str("identifier");
        if (type == 3) {
            same(user.account, identifier, "未绑定账号", "账号不一致");
            checkPwd(user, req.str("pwd") != null ? req.str("pwd") : req.str("credential"));
            s.checkCode(req.str("v_code_key"), req.str("v_code"));
            user.account = null;
        } else if (type == 5) {
            same(user.mobile, identifier, "未绑定手机号", "手机号不一致");
            s.checkCode(identifier, req.need("credential", "请输入验证码"));
            user.mobile = null;
        } else if (type == 7) {
            if (user.wechat == null) {
                throw new Reply.Fail("未绑定微信");
            }
            user.wechat = null;
        } else if (type == 11) {
            same(user.email, identifier, "未绑定邮箱", "邮箱不一致");
            s.checkCode(identifier, req.need("credential", "请输入邮箱验证码"));
            user.email = null;
        } else {
            throw new Reply.Fail("不支持的解绑方式");
        }
        return Reply.ok("解绑成功", null);
    }

    private static void same(String bound, String given, String unbound, String differs) {
        if (bound == null) {
            throw new Reply.Fail(unbound);
        }
        if (!bound.equalsIgnoreCase(given == null ? "" : given.trim())) {
            throw new Reply.Fail(differs);
        }
    }

    /** A 120x40 PNG showing the digits of the code, with some noise. */
    static byte[] captcha(String code) throws java.io.IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(new Date().getTime());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 40; y++) {
                img.setRGB(x, y, random.nextInt(12) == 0 ? 0xB0B0B0 : 0xF2F4F8);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int glyph = DIGITS[code.charAt(i) - '0'];
            int left = 12 + i * 26 + random.nextInt(4);
            int top = 6 + random.nextInt(5);
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 1) {
                    for (int dx = 0; dx < 5; dx++) {
                        for (int dy = 0; dy < 5; dy++) {
                            img.setRGB(left + bit % 3 * 5 + dx, top + bit / 3 * 5 + dy, 0x2B5CD6);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
