/*
 * Part of the stand-in for the SDK's servers (see StandInServer): phone codes and the phone login
 * that the no-UI calls sendMobileCode and login(2, map) use. sms-captchas (mobile, type "register",
 * nationcode) writes the code to the log as a line "SMS to <nationcode> <mobile> (<type>): your code
 * is <code>" and answers {"lock_time": 60}; quadania/auth/mobile-register (mobile, captcha,
 * nationcode) takes that code and logs in the phone's account, or makes one (Accounts.mobileLogin).
 */
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static standin.server.StandInServer.map;

final class Phones {
    private static final int LOCK_SECONDS = 60;
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final Pattern NUMBER = Pattern.compile("[0-9]{5,15}");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last code per "nationcode mobile", and when it was sent. */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, Long> SENT_AT = new HashMap<>();

    private Phones() {
    }

    /** The reply to a phone route, or null when the api is not one. */
    static synchronized Reply serve(String api, Request r, Accounts accounts) {
        String mobile = r.field("mobile");
        String phone = (r.field("nationcode") == null ? "" : r.field("nationcode")) + " " + mobile;
        if ("sms-captchas".equals(api)) {
            if (mobile == null || !NUMBER.matcher(mobile).matches()) return Reply.error(400, "Invalid phone number.");
            if (!"register".equals(r.field("type"))) return Reply.error(400, "Unknown code type.");
            long now = System.currentTimeMillis();
            Long last = SENT_AT.get(phone);
            if (last != null && now - last < LOCK_SECONDS * 1000L) {
                return Reply.error(429, "A code was sent already. Try again in " + (LOCK_SECONDS - (now - last) / 1000) + " s.");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(phone, code);
            SENT_AT.put(phone, now);
            StandInServer.log("SMS to " + phone + " (register): your code is " + code);
            return Reply.ok(map("lock_time", LOCK_SECONDS));
        }
        if ("quadania/auth/mobile-register".equals(api)) {
            String code = CODES.get(phone);
            String captcha = r.field("captcha");
            if (code == null || captcha == null || !code.equals(captcha.trim())
                    || System.currentTimeMillis() - SENT_AT.get(phone) > CODE_LIFE_MS) {
                return Reply.error(400, "Wrong or expired verification code.");
            }
            CODES.remove(phone);
            return accounts.mobileLogin(mobile, r);
        }
        return null;
    }
}
