/*
 * Part of the stand-in for the SDK's servers (see StandInServer): the accounts, their auth codes and
 * session tokens, the mail codes and the channel login, all in memory.
 */
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static standin.server.StandInServer.empty;
import static standin.server.StandInServer.map;

final class Accounts {
    /** Account types, as the client's AccountBean reads them; a third-party account has its platform's action id. */
    static final int GUEST = 0;
    static final int MAIL = 1;
    static final int MOBILE = 2;
    private static final int LOCK_SECONDS = 60;
    private static final long MAIL_CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final Pattern MAIL_ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** Third-party platform names as the login requests' "type" may give them, with their action ids. */
    private static final Map<String, Integer> PLATFORMS = new HashMap<>();

    static {
        String[][] names = {{"3", "wx", "wechat"}, {"4", "qq"}, {"5", "gp", "google"}, {"6", "fb", "facebook"},
                {"7", "wb", "weibo"}, {"9", "tt", "twitter"}, {"10", "line"}, {"12", "dy", "douyin"},
                {"17", "ww", "wecom"}, {"19", "fs", "feishu"}, {"20", "taptap"}};
        for (String[] platform : names) {
            for (String name : platform) PLATFORMS.put(name, Integer.valueOf(platform[0]));
        }
    }

    private static final class Account {
        String uid;
        String account;
        String viewName;
        int type;
        String mail;
        String passwordHash;
        String authCode;
        /** Key handed out with an account that has no password yet; password-changes wants it back. */
        String stk;
        String forgetPasswordKey;
    }

    private static final class MailCode {
        String code;
        long sentAt;
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byAuthCode = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byThirdId = new HashMap<>();
    private final Map<String, Account> guestByDevice = new HashMap<>();
    private final Map<String, MailCode> mailCodes = new HashMap<>();
    private int nextUid = 100001;

    // ---------------------------------------------------------------- logins

    /** quadania/auth/guest: the named guest account, else the device's guest, else a new guest. */
    synchronized Reply guest(Request r) {
        String name = r.field("account");
        if (name != null) {
            Account a = find(name);
            if (a == null || a.type != GUEST) return Reply.error(404, "No guest account " + name + ".");
            return login(200, a, r, null);
        }
        Account a = r.deviceId == null ? null : guestByDevice.get(r.deviceId);
        if (a != null) return login(200, a, r, null);
        a = create(GUEST, null);
        a.account = "guest" + a.uid;
        a.viewName = a.account;
        if (r.deviceId != null) guestByDevice.put(r.deviceId, a);
        return login(201, a, r, null);
    }

    /** quadania/auth/auth and quadania/auth/re-auth: login with the auth code of the Authentication header. */
    synchronized Reply authCodeLogin(Request r) {
        if (refusedDevice(r.deviceId)) return Reply.error(412, "This device is not supported.");
        Account a = r.authCode == null ? null : byAuthCode.get(r.authCode);
        if (a == null) return Reply.error(401, "The login has expired. Please log in again.");
        return login(200, a, r, null);
    }

    private static boolean refusedDevice(String deviceId) {
        if (deviceId == null) return false;
        File list = new File(System.getProperty("standin.refused.devices", "target/standin-refused-devices.txt"));
        try {
            for (String refused : new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8).split("\\s+")) {
                if (refused.equals(deviceId)) return true;
            }
        } catch (IOException noList) {
            // no device is refused
        }
        return false;
    }

    /**
     * quadania/auth/third-login: type and login_data (JSON with openid and token). The platform
     * account's SDK account, else the guest of the Authentication header upgraded to it, else a new
     * account.
     */
    synchronized Reply thirdLogin(Request r) {
        ThirdId third = thirdId(r);
        if (third.error != null) return third.error;
        Account a = byThirdId.get(third.key);
        if (a != null) return login(200, a, r, null);
        a = r.authCode == null ? null : byAuthCode.get(r.authCode);
        int status = 200;
        if (a == null || a.type != GUEST) {
            a = create(third.type, null);
            a.account = third.key;
            a.viewName = third.nickname != null ? third.nickname : third.key;
            status = 201;
        } else {
            guestByDevice.values().remove(a);
            a.type = third.type;
        }
        byThirdId.put(third.key, a);
        return login(status, a, r, null);
    }

    /** quadania/auth/login: account (name or mail) and password. */
    synchronized Reply passwordLogin(Request r) {
        Account a = find(r.field("account"));
        String password = r.field("password");
        if (a == null || a.passwordHash == null || password == null || !a.passwordHash.equals(hash(a.uid, password))) {
            return Reply.error(401, "Wrong account or password.");
        }
        return login(200, a, r, null);
    }

    /** quadania/auth/mail: mail and captcha (a "register" mail code). Logs in the mail's account, or makes one. */
    synchronized Reply mailLogin(Request r) {
        String mail = r.field("mail");
        if (!takeMailCode("register", mail, r.field("captcha"))) return Reply.error(400, "Wrong or expired verification code.");
        Account a = find(mail);
        if (a != null) return login(200, a, r, null);
        a = create(MAIL, mail);
        a.stk = newKey();
        return login(201, a, r, null);
    }

    /** quadania/auth/mobile-register, once Phones took the code: the phone's account, or a new one. */
    synchronized Reply mobileLogin(String mobile, Request r) {
        Account a = find(mobile);
        if (a != null) return login(200, a, r, null);
        a = create(MOBILE, null);
        a.account = mobile;
        a.viewName = mobile;
        return login(201, a, r, null);
    }

    // ---------------------------------------------------------------- queries and mail codes

    /** quadania/users?account=: the accounts whose name or mail is that value, as an array. */
    synchronized Reply queryUsers(Request r) {
        List<Object> found = new ArrayList<>();
        Account a = find(r.field("account"));
        if (a != null) found.add(accountJson(a));
        return new Reply(200, found, null);
    }

    /** mail-captchas: mail and type (register, bind-mail or reset-password); the code goes to the log. */
    synchronized Reply mailCaptcha(Request r) {
        String mail = r.field("mail");
        String type = r.field("type");
        if (mail == null || !MAIL_ADDRESS.matcher(mail).matches()) return Reply.error(400, "Invalid e-mail address.");
        if (!"register".equals(type) && !"bind-mail".equals(type) && !"reset-password".equals(type)) {
            return Reply.error(400, "Unknown code type.");
        }
        if ("reset-password".equals(type) && find(mail) == null) return Reply.error(404, "No account uses this e-mail.");
        if ("bind-mail".equals(type) && find(mail) != null) return Reply.error(409, "This e-mail is already in use.");
        MailCode last = mailCodes.get(type + " " + mail);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < LOCK_SECONDS * 1000L) {
            long wait = LOCK_SECONDS - (now - last.sentAt) / 1000;
            return Reply.error(429, "A code was sent already. Try again in " + wait + " s.");
        }
        MailCode code = new MailCode();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.sentAt = now;
        mailCodes.put(type + " " + mail, code);
        StandInServer.log("MAIL to " + mail + " (" + type + "): your code is " + code.code);
        return Reply.ok(map("lock_time", LOCK_SECONDS));
    }

    /** Uses up the mail code when it is the one last sent to that mail for that type and still fresh. */
    private boolean takeMailCode(String type, String mail, String code) {
        MailCode sent = mail == null ? null : mailCodes.get(type + " " + mail);
        if (sent == null || code == null || !sent.code.equals(code.trim())
                || System.currentTimeMillis() - sent.sentAt > MAIL_CODE_LIFE_MS) {
            return false;
        }
        sent.code = "used";
        return true;
    }

    // ---------------------------------------------------------------- password reset

    /** forget-password-keys: account (mail) and mail_captcha (a "reset-password" code) give forget_password_key. */
    synchronized Reply forgetPasswordKey(Request r) {
        String mail = r.field("account");
        Account a = find(mail);
        if (a == null) return Reply.error(404, "No account uses this e-mail.");
        if (!takeMailCode("reset-password", mail, r.field("mail_captcha"))) {
            return Reply.error(400, "Wrong or expired verification code.");
        }
        a.forgetPasswordKey = newKey();
        return Reply.ok(map("forget_password_key", a.forgetPasswordKey));
    }

    /** forget-password-update: account, forget_password_key and password; sets it and logs in with a new auth code. */
    synchronized Reply forgetPasswordUpdate(Request r) {
        Account a = find(r.field("account"));
        String key = r.field("forget_password_key");
        if (a == null || a.forgetPasswordKey == null || !a.forgetPasswordKey.equals(key)) {
            return Reply.error(403, "Invalid or used reset key.");
        }
        Reply bad = setPassword(a, r.field("password"));
        if (bad != null) return bad;
        a.forgetPasswordKey = null;
        return login(200, a, r, null);
    }

    // ---------------------------------------------------------------- account changes (auth code of the uid)

    /** users/{uid}/password-changes: password, and change_mobile_key (the stk) while one is pending. */
    synchronized Reply passwordChange(String uid, Request r) {
        Account a = owner(uid, r);
        if (a == null) return Reply.error(401, "The login has expired. Please log in again.");
        String key = r.field("change_mobile_key");
        if ((a.stk != null || key != null) && (a.stk == null || !a.stk.equals(key))) {
            return Reply.error(403, "Invalid change key.");
        }
        Reply bad = setPassword(a, r.field("password"));
        if (bad != null) return bad;
        a.stk = null;
        return new Reply(200, map("account", accountJson(a)), a.authCode);
    }

    /** users/{uid}/mail-bindings: mail and captcha (a "bind-mail" code); a guest becomes a mail account. */
    synchronized Reply mailBinding(String uid, Request r) {
        Account a = owner(uid, r);
        if (a == null) return Reply.error(401, "The login has expired. Please log in again.");
        String mail = r.field("mail");
        if (find(mail) != null) return Reply.error(409, "This e-mail is already in use.");
        if (!takeMailCode("bind-mail", mail, r.field("captcha"))) return Reply.error(400, "Wrong or expired verification code.");
        a.mail = mail;
        if (a.type == GUEST) {
            guestByDevice.values().remove(a);
            a.type = MAIL;
            a.account = mail;
            a.viewName = mail;
        }
        if (a.passwordHash == null) a.stk = newKey();
        return login(200, a, r, "bind");
    }

    /** users/{uid}/third-bindings: type and login_data; the platform account may not belong to another account. */
    synchronized Reply thirdBinding(String uid, Request r) {
        Account a = owner(uid, r);
        if (a == null) return Reply.error(401, "The login has expired. Please log in again.");
        ThirdId third = thirdId(r);
        if (third.error != null) return third.error;
        Account holder = byThirdId.get(third.key);
        if (holder != null && holder != a) return Reply.error(409, "This account is already bound to another user.");
        byThirdId.put(third.key, a);
        if (a.type == GUEST) {
            guestByDevice.values().remove(a);
            a.type = third.type;
        }
        return login(200, a, r, "bind");
    }

    // ---------------------------------------------------------------- channel login

    /** GET /service/v2/login/: openid (uid) and token (a login's token) give the game's channel info. */
    synchronized Reply channelLogin(Request r) {
        Account a = r.field("token") == null ? null : byToken.get(r.field("token"));
        if (a == null || !a.uid.equals(r.field("openid"))) {
            return Reply.ok(map("code", 1, "msg", "Invalid login token."));
        }
        return Reply.ok(channelInfo(a, r.field("channel_id"), r.field("game_id")));
    }

    /**
     * {"code":0,"msg":"ok","data":{accid, token, sign, entity, extra_data, gaplaySign}}: accid is the
     * uid, token a new channel token, sign the hex HMAC-SHA256 of "accid=..&game_id=..&token=.."
     * under the key of the system property standin.sign.key (default "standin"), entity the channel
     * id; the stand-in has no extra data and no second sign, so those two are empty.
     */
    private Map<String, Object> channelInfo(Account a, String channelId, String gameId) {
        String token = newKey();
        String signed = "accid=" + a.uid + "&game_id=" + (gameId == null ? "" : gameId) + "&token=" + token;
        Map<String, Object> data = map("accid", a.uid, "token", token, "sign", hmac(signed),
                "entity", channelId == null ? "" : channelId, "extra_data", "", "gaplaySign", "");
        return map("code", 0, "msg", "ok", "data", data);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A login reply: {"account": {...}, "token": new session token, "channel_info": {...} when the
     * request asks for channel_login=1 or this is a binding, "optype": for bindings}, the account's
     * auth code in Set-Authentication.
     */
    private Reply login(int status, Account a, Request r, String optype) {
        String token = newKey();
        byToken.put(token, a);
        Map<String, Object> body = map("account", accountJson(a), "token", token);
        if (optype != null || "1".equals(r.field("channel_login"))) {
            body.put("channel_info", channelInfo(a, r.field("channel_id"), r.gameId));
        }
        if (optype != null) body.put("optype", optype);
        return new Reply(status, body, a.authCode);
    }

    private static Map<String, Object> accountJson(Account a) {
        Map<String, Object> json = map("uid", a.uid, "account", a.account, "view_name", a.viewName,
                "mobile", "", "nationcode", "", "type", a.type);
        if (a.stk != null) json.put("stk", a.stk);
        return json;
    }

    private Account create(int type, String mail) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.type = type;
        a.mail = mail;
        a.account = mail;
        a.viewName = mail;
        a.authCode = newKey();
        byAuthCode.put(a.authCode, a);
        accounts.add(a);
        return a;
    }

    /** The account whose login name or mail is this value. */
    private Account find(String nameOrMail) {
        if (nameOrMail == null) return null;
        for (Account a : accounts) {
            if (nameOrMail.equals(a.account) || nameOrMail.equalsIgnoreCase(a.mail == null ? "" : a.mail)) return a;
        }
        return null;
    }

    /** The account of the uid when the request's auth code is that account's. */
    private Account owner(String uid, Request r) {
        Account a = r.authCode == null ? null : byAuthCode.get(r.authCode);
        return a != null && a.uid.equals(uid) ? a : null;
    }

    /** Sets a password of 8 to 16 characters and revokes the old auth code; an error reply otherwise. */
    private Reply setPassword(Account a, String password) {
        if (password == null || password.length() < 8 || password.length() > 16) {
            return Reply.error(400, "The password must have 8 to 16 characters.");
        }
        a.passwordHash = hash(a.uid, password);
        byAuthCode.remove(a.authCode);
        a.authCode = newKey();
        byAuthCode.put(a.authCode, a);
        return null;
    }

    private static final class ThirdId {
        String key;
        int type;
        String nickname;
        Reply error;
    }

    /** The platform account of a third-party request: "type:openid" from its type and login_data. */
    private static ThirdId thirdId(Request r) {
        ThirdId third = new ThirdId();
        String typeName = r.field("type");
        Integer type = typeName == null ? null : PLATFORMS.get(typeName.toLowerCase());
        Map<String, Object> data = Json.readObject(r.field("login_data"));
        Object openid = data == null ? null : data.get("openid");
        Object token = data == null ? null : data.get("token");
        if (type == null) {
            third.error = Reply.error(400, "Unknown platform type " + typeName + ".");
        } else if (openid == null || empty(openid.toString()) || token == null || empty(token.toString())) {
            third.error = Reply.error(401, "The platform login has no openid or token.");
        } else {
            third.type = type;
            third.key = type + ":" + openid;
            Object nickname = data.get("nickname");
            third.nickname = nickname == null || empty(nickname.toString()) ? null : nickname.toString();
        }
        return third;
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = System.getProperty("standin.sign.key", "standin");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
