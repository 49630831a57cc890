// Stand-in for the app's backend: accounts (register, log in, social sign-in, log out, forgot
// password, referral codes, photo, login bonus, user info and the user list).
package stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import stubs.server.BackendServer.Handler;
import stubs.server.BackendServer.Request;
import stubs.server.Model.User;

final class UserHandlers {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private UserHandlers() {
    }

    static boolean validEmail(String email) {
        return EMAIL.matcher(email.trim()).matches();
    }

    static String photoUrl(Request r, User u) {
        return r.origin + "/images/user/" + u.id + ".png";
    }

    static void register(Map<String, Handler> routes, final Store s) {

        routes.put(Api.LoginParams.userLoginMethod, new Handler() {
            public Object handle(Request r) {
                String email = r.get(Api.LoginParams.emailKey).trim();
                User u = s.userByEmail(email);
                if (email.isEmpty() || r.get(Api.LoginParams.passwordKey).isEmpty()) {
                    return Json.reply(1, "Please enter your e-mail and password.");
                }
                if (u == null) {
                    return Json.reply(1, "This e-mail is not registered.");
                }
                if (u.password.isEmpty()) {
                    return Json.reply(1, "This account signs in with " + social(u) + ".");
                }
                if (!u.password.equals(r.get(Api.LoginParams.passwordKey))) {
                    return Json.reply(1, "Wrong password.");
                }
                if (!"Active".equalsIgnoreCase(u.status)) {
                    return Json.reply(100, "Your account is not active.");
                }
                addDevice(u, r.get(Api.LoginParams.deviceKeyParamKey));
                return Json.reply(0, "Login successful.").with(Api.LoginParams.dataKey, Json.obj(
                        Api.LoginParams.userIdKey, "" + u.id,
                        Api.LoginParams.userFirstNameKey, u.first,
                        Api.LoginParams.userLastNameKey, u.last,
                        Api.LoginParams.ucCoinsKey, "" + u.coins));
            }
        });

        routes.put(Api.RegisterParams.userRegisterMethod, new Handler() {
            public Object handle(Request r) {
                String email = r.get(Api.RegisterParams.userEmailKey).trim();
                String first = r.get(Api.RegisterParams.userFirstNameKey).trim();
                String last = r.get(Api.RegisterParams.userLastNameKey).trim();
                String password = r.get(Api.RegisterParams.userPwdKey);
                if (first.isEmpty() || !validEmail(email)) {
                    return Json.reply(1, "Please enter your name and a valid e-mail.");
                }
                if (password.isEmpty() && r.get(Api.RegisterParams.userFbIdKey).isEmpty()
                        && r.get(Api.RegisterParams.userGidKey).isEmpty()) {
                    return Json.reply(1, "Please enter a password.");
                }
                if (s.userByEmail(email) != null) {
                    return Json.reply(1, "This e-mail is already registered.");
                }
                User u = newUser(s, first, last, email, r.get(Api.RegisterParams.userTypeKey));
                u.password = password;
                u.fbId = r.get(Api.RegisterParams.userFbIdKey);
                u.gId = r.get(Api.RegisterParams.userGidKey);
                addDevice(u, r.get(Api.RegisterParams.deviceKeyParamKey));
                return Json.reply(0, "Registration successful. You can now log in.");
            }
        });

        routes.put(Api.SocialRegisterParams.socialRegisterMethod, new Handler() {
            public Object handle(Request r) {
                String email = r.get(Api.SocialRegisterParams.userEmailKey).trim();
                String fbId = r.get(Api.SocialRegisterParams.userFbIdKey);
                String gId = r.get(Api.SocialRegisterParams.userGidKey);
                if (!validEmail(email) && fbId.isEmpty() && gId.isEmpty()) {
                    return Json.reply(1, "The sign-in did not give an e-mail address.");
                }
                User u = s.userByEmail(email);
                if (u == null) {
                    for (User x : s.users.values()) {
                        if ((!fbId.isEmpty() && fbId.equals(x.fbId)) || (!gId.isEmpty() && gId.equals(x.gId))) {
                            u = x;
                        }
                    }
                }
                String what;
                if (u == null) {
                    String type = r.get(Api.SocialRegisterParams.userTypeKey);
                    u = newUser(s, r.get(Api.SocialRegisterParams.userFirstNameKey).trim(),
                            r.get(Api.SocialRegisterParams.userLastNameKey).trim(), email,
                            type.isEmpty() ? (fbId.isEmpty() ? "GOOGLE" : "FACEBOOK") : type);
                    what = "Register successful";
                } else {
                    if (!"Active".equalsIgnoreCase(u.status)) {
                        return Json.reply(100, "Your account is not active.");
                    }
                    what = "Login successful";
                }
                if (!fbId.isEmpty()) {
                    u.fbId = fbId;
                }
                if (!gId.isEmpty()) {
                    u.gId = gId;
                }
                addDevice(u, r.get(Api.SocialRegisterParams.deviceKeyParamKey));
                return Json.reply(0, what + ".").with(Api.SocialRegisterParams.dataKey, Json.obj(
                        "message", what,
                        Api.SocialRegisterParams.userIdKey, "" + u.id,
                        Api.SocialRegisterParams.responseFirstNameKey, u.first,
                        Api.SocialRegisterParams.responseLastNameKey, u.last,
                        Api.SocialRegisterParams.coinKey, "" + u.coins));
            }
        });

        routes.put(Api.ForgotPasswordParams.forgotPasswordMethod, new Handler() {
            public Object handle(Request r) {
                String email = r.get(Api.ForgotPasswordParams.emailKey).trim();
                User u = s.userByEmail(email);
                if (u == null) {
                    return Json.reply(1, "This e-mail is not registered.");
                }
                if (u.password.isEmpty()) {
                    return Json.reply(1, "This account signs in with " + social(u) + " and has no password.");
                }
                return Json.reply(0, "Your password has been sent to " + u.email + ".");
            }
        });

        routes.put(Api.LogoutParams.userLogoutMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.user(r.get(Api.LogoutParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                u.devices.remove(r.get(Api.LogoutParams.deviceKeyParamKey));
                for (Model.League l : s.leagues.values()) {
                    l.online.remove(u.id);
                }
                return Json.reply(0, "You have been logged out.");
            }
        });

        routes.put(Api.ReferralCodeParams.checkReferralCodeMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.userByEmail(r.get(Api.ReferralCodeParams.emailKey));
                String code = r.get(Api.ReferralCodeParams.codeKey).trim();
                if (u == null) {
                    return Json.reply(1, "This e-mail is not registered.");
                }
                User owner = null;
                for (User x : s.users.values()) {
                    if (!code.isEmpty() && x.referCode.equalsIgnoreCase(code)) {
                        owner = x;
                    }
                }
                if (owner == null) {
                    return Json.reply(1, "Invalid referral code.");
                }
                if (owner.id == u.id) {
                    return Json.reply(1, "You cannot use your own referral code.");
                }
                if (u.referralApplied) {
                    return Json.reply(1, "A referral code has already been applied to this account.");
                }
                long bonus = s.configLong("referral_bonus_coins", 0);
                u.referralApplied = true;
                u.coins += bonus;
                owner.coins += bonus;
                return Json.reply(0, "Referral code applied: " + bonus + " coins added.");
            }
        });

        routes.put(Api.LoginCoinParams.userLoginCoinMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.user(r.get(Api.LoginCoinParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.").with("status", "");
                }
                if (!"Active".equalsIgnoreCase(u.status)) {
                    return Json.reply(1, "Your account has been deactivated. Please contact us.").with("status", u.status);
                }
                LocalDate today = s.now().toLocalDate();
                if (today.equals(u.lastBonusDay)) {
                    return Json.reply(1, "Today's login bonus has already been credited.").with("status", u.status);
                }
                long bonus = s.configLong("login_bonus_coins", 0);
                u.lastBonusDay = today;
                u.coins += bonus;
                return Json.reply(0, "You got " + bonus + " login bonus coins.").with("status", u.status);
            }
        });

        routes.put(Api.UserInfoParams.getUserInfoMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.user(r.get(Api.UserInfoParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                if (!"Active".equalsIgnoreCase(u.status)) {
                    return Json.reply(1, "Your account has been deactivated. Please contact us.");
                }
                List<Object> user = Json.arr();
                user.add(Json.obj(
                        Api.UserInfoParams.userFirstNameKey, u.first,
                        Api.UserInfoParams.userLastNameKey, u.last,
                        Api.UserInfoParams.userEmailKey, u.email,
                        Api.UserInfoParams.userPhotoKey, photoUrl(r, u),
                        Api.UserInfoParams.userVerifyKey, "1",
                        Api.UserInfoParams.userDocumentKey, "",
                        Api.UserInfoParams.userReferCodeKey, u.referCode));
                return Json.reply(0, "User info.").with(Api.UserInfoParams.dataKey, Json.obj(
                        Api.UserInfoParams.userKey, user,
                        Api.UserInfoParams.userReferCodeKey, u.referCode,
                        Api.UserInfoParams.userCoinKey, "" + u.coins,
                        Api.UserInfoParams.userTotalPointsKey, "" + u.points));
            }
        });

        routes.put(Api.UserImageUploadParams.userImageUploadMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.user(r.get(Api.UserImageUploadParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(r.get(Api.UserImageUploadParams.imageBinaryKey));
                } catch (IllegalArgumentException e) {
                    return Json.reply(1, "The image could not be read.");
                }
                if (image.length == 0) {
                    return Json.reply(1, "No image was sent.");
                }
                u.photo = image;
                return Json.reply(0, "Photo uploaded.").with(Api.UserImageUploadParams.dataKey,
                        Json.obj(Api.UserImageUploadParams.photoKey, photoUrl(r, u)));
            }
        });

        routes.put(Api.GetUsersParams.getUsersMethod, new Handler() {
            public Object handle(Request r) {
                User me = s.user(r.get(Api.GetUsersParams.userIdKey));
                List<Object> data = Json.arr();
                for (User u : s.users.values()) {
                    if ((me == null || u.id != me.id) && "Active".equalsIgnoreCase(u.status)) {
                        data.add(Json.obj(
                                Api.GetUsersParams.userIdItemKey, "" + u.id,
                                Api.GetUsersParams.userFirstNameKey, u.first,
                                Api.GetUsersParams.userLastNameKey, u.last,
                                Api.GetUsersParams.userPhotoKey, photoUrl(r, u)));
                    }
                }
                if (data.isEmpty()) {
                    return Json.reply(1, "No users found.");
                }
                return Json.reply(0, "Users.").with(Api.GetUsersParams.dataKey, data);
            }
        });
    }

    private static String social(User u) {
        return u.type.toUpperCase(Locale.US).startsWith("G") ? "Google" : "Facebook";
    }

    private static void addDevice(User u, String deviceKey) {
        if (deviceKey != null && !deviceKey.isEmpty()) {
            u.devices.add(deviceKey);
        }
    }

    private static User newUser(Store s, String first, String last, String email, String type) {
        User u = new User();
        u.id = s.nextUserId++;
        u.first = first;
        u.last = last;
        u.email = email;
        u.type = type == null || type.isEmpty() ? "NORMAL" : type;
        u.coins = s.configLong("new_user_coins", 0);
        u.created = s.now();
        u.referCode = s.newReferCode(u);
        s.users.put(u.id, u);
        LocalDateTime now = s.now();
        u.created = now;
        return u;
    }
}
