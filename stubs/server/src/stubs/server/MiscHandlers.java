// Stand-in for the app's backend: settings, coins (rates, purchases, Facebook share), rewards,
// operators and redeems, FF point history, the leaderboard, the pro-app banner setting, the terms
// page and the pictures its replies link to.
package stubs.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.BackendServer.Binary;
import stubs.server.BackendServer.Handler;
import stubs.server.BackendServer.Request;
import stubs.server.Model.PointEntry;
import stubs.server.Model.Redeem;
import stubs.server.Model.Reward;
import stubs.server.Model.User;

final class MiscHandlers {

    /** Endpoint of the terms page (WebServiceClient.fetchAboutUsPage). */
    static final String TERMS_METHOD = "getTermsPage";
    /** Retrofit endpoints of WebServiceClient.ApiService, with the form field of the leaderboard. */
    static final String LEADERBOARD_METHOD = "getLeaderBoard";
    static final String LEADERBOARD_USER_ID = "user_id";
    static final String PRO_APP_METHOD = "getProAppSetting";

    private static final Pattern PRODUCT = Pattern.compile("coins_(\\d+)k");

    private MiscHandlers() {
    }

    static void register(Map<String, Handler> routes, final Store s) {

        routes.put(Api.SettingParams.getSettingMethod, new Handler() {
            public Object handle(Request r) {
                List<Object> list = Json.arr();
                for (String[] st : s.settings) {
                    list.add(Json.obj(
                            Api.SettingParams.settingNameKey, st[0],
                            Api.SettingParams.settingValueKey, st[1],
                            Api.SettingParams.settingStatusKey, st[2]));
                }
                return Json.reply(0, "Settings.").with(Api.SettingParams.dataKey, list);
            }
        });

        routes.put(Api.CoinPriceParams.buyCoinMethod, new Handler() {
            public Object handle(Request r) {
                List<Object> list = Json.arr();
                for (String[] c : s.coinRates) {
                    list.add(Json.obj(Api.CoinPriceParams.bcCoinKey, c[0], Api.CoinPriceParams.bcPriceKey, c[1]));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "Coins are not on sale at the moment.");
                }
                return Json.reply(0, "Coin rates.").with(Api.CoinPriceParams.dataKey, list);
            }
        });

        routes.put(Api.UserBuyCoinParams.userBuyCoinMethod, new Handler() {
            private final Set<String> orders = new HashSet<String>();

            @SuppressWarnings("unchecked")
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.UserBuyCoinParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                if ("Facebook".equalsIgnoreCase(r.get(Api.UserBuyCoinParams.buyTypeKey).trim())) {
                    if (u.lastFbShare != null && u.lastFbShare.plusDays(30).isAfter(now)) {
                        return Json.reply(1, "Coins for sharing can be had once every 30 days.");
                    }
                    long coins = s.configLong("fb_share_coins", 0);
                    u.lastFbShare = now;
                    u.coins += coins;
                    return Json.reply(0, coins + " coins added for sharing on Facebook.");
                }
                Map<String, Object> purchase;
                try {
                    purchase = (Map<String, Object>) Json.parse(r.get(Api.UserBuyCoinParams.paymentInfoKey));
                } catch (RuntimeException e) {
                    return Json.reply(1, "The payment could not be verified.");
                }
                Object product = purchase.get("productId");
                Object state = purchase.get("purchaseState");
                String order = String.valueOf(purchase.get("orderId")) + "/" + purchase.get("purchaseToken");
                Matcher m = PRODUCT.matcher(product == null ? "" : product.toString());
                if (!m.matches() || (state instanceof Number && ((Number) state).intValue() != 0)) {
                    return Json.reply(1, "The payment could not be verified.");
                }
                long coins = Long.parseLong(m.group(1)) * 1000;
                if (!("" + coins).equals(r.get(Api.UserBuyCoinParams.coinKey).trim())) {
                    return Json.reply(1, "The coins do not match the purchase.");
                }
                if (!orders.add(order)) {
                    return Json.reply(1, "This purchase has already been credited.");
                }
                u.coins += coins;
                return Json.reply(0, coins + " coins added.");
            }
        });

        routes.put(Api.FbShareDateParams.getLastFbShareDateMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.user(r.get(Api.FbShareDateParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                LocalDateTime last = u.lastFbShare != null ? u.lastFbShare : u.created.minusYears(1);
                return Json.reply(0, "Last share date.")
                        .with(Api.FbShareDateParams.currentDateKey, Store.fmt(s.now()))
                        .with(Api.FbShareDateParams.fbLastShareDateKey, Store.fmt(last));
            }
        });

        routes.put(Api.RewardParams.getRewardMethod, new Handler() {
            public Object handle(Request r) {
                List<Object> list = Json.arr();
                // Inactive rewards are listed too: the app offers them through the pro app.
                for (Reward w : s.rewards.values()) {
                    list.add(Json.obj(
                            Api.RewardParams.rwPointsKey, "" + w.points,
                            Api.RewardParams.rwRewardKey, w.reward,
                            Api.RewardParams.rwImageKey, r.origin + "/images/reward/" + w.id + ".png",
                            Api.RewardParams.rwTypeKey, w.type,
                            Api.RewardParams.rwStatusKey, w.status));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "No rewards at the moment.");
                }
                return Json.reply(0, "Rewards.").with(Api.RewardParams.dataKey, list);
            }
        });

        routes.put(Api.OperatorsParams.getOperatorsMethod, new Handler() {
            public Object handle(Request r) {
                List<Object> list = Json.arr();
                for (String[] o : s.operators) {
                    list.add(Json.obj(Api.OperatorsParams.opNameKey, o[0], Api.OperatorsParams.opCodeKey, o[1]));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "No operators.");
                }
                return Json.reply(0, "Operators.").with(Api.OperatorsParams.dataKey, list);
            }
        });

        routes.put(Api.UserRedeemsParams.getUserRedeemsMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.user(r.get(Api.UserRedeemsParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                List<Object> list = Json.arr();
                for (int i = u.redeems.size() - 1; i >= 0; i--) {
                    Redeem d = u.redeems.get(i);
                    list.add(Json.obj(
                            Api.UserRedeemsParams.redCreatedDateKey, Store.fmt(d.at),
                            Api.UserRedeemsParams.redRewardKey, d.reward,
                            Api.UserRedeemsParams.redStatusKey, d.status));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "You have not redeemed any reward yet.");
                }
                return Json.reply(0, "Redeems.").with(Api.UserRedeemsParams.dataKey, list);
            }
        });

        routes.put(Api.UpdatePointsParams.updatePointsMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.UpdatePointsParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                long points = LeagueHandlers.parseInt(r.get(Api.UpdatePointsParams.pointsKey), -1);
                String type = r.get(Api.UpdatePointsParams.typeKey).trim();
                Reward reward = null;
                for (Reward w : s.rewards.values()) {
                    if (w.points == points && w.type.equalsIgnoreCase(type) && "Active".equalsIgnoreCase(w.status)) {
                        reward = w;
                    }
                }
                if (reward == null) {
                    return Json.reply(1, "This reward is not available.");
                }
                if (u.points < points) {
                    return Json.reply(1, "You do not have enough points for this reward.");
                }
                String phone = r.get(Api.UpdatePointsParams.phoneKey).trim();
                String operator = r.get(Api.UpdatePointsParams.operatorCodeKey).trim();
                if (!"Coins".equalsIgnoreCase(reward.type) && phone.isEmpty()) {
                    return Json.reply(1, "Please enter your contact number.");
                }
                if ("Recharge".equalsIgnoreCase(reward.type)) {
                    boolean known = false;
                    for (String[] o : s.operators) {
                        known |= o[1].equalsIgnoreCase(operator);
                    }
                    if (!known) {
                        return Json.reply(1, "Please choose your operator.");
                    }
                }
                Redeem d = new Redeem();
                d.id = s.nextRedeemId++;
                d.reward = reward.reward;
                d.points = points;
                d.type = reward.type;
                d.phone = phone;
                d.email = r.get(Api.UpdatePointsParams.emailKey).trim();
                d.address = r.get(Api.UpdatePointsParams.addressKey).trim();
                d.operator = operator;
                String status = r.get(Api.UpdatePointsParams.statusKey).trim();
                d.status = status.isEmpty() ? "Processing" : status;
                d.at = now;
                u.redeems.add(d);
                s.addPoints(u, -points, "redeem", "Redeemed for " + reward.reward, now);
                if ("Coins".equalsIgnoreCase(reward.type)) {
                    u.coins += reward.coins;
                }
                return Json.reply(0, reward.reward + " redeemed.").with(Api.UpdatePointsParams.dataKey, Json.obj(
                        Api.UpdatePointsParams.userTotalPointsKey, "" + u.points,
                        Api.UpdatePointsParams.userCoinKey, "" + u.coins));
            }
        });

        routes.put(Api.FFPointHistoryParams.getFFPointHistoryMethod, new Handler() {
            public Object handle(Request r) {
                User u = s.user(r.get(Api.FFPointHistoryParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                List<Object> list = Json.arr();
                for (int i = u.pointHistory.size() - 1; i >= 0; i--) {
                    PointEntry e = u.pointHistory.get(i);
                    list.add(Json.obj(
                            Api.FFPointHistoryParams.userPointsKey, "" + Math.abs(e.points),
                            Api.FFPointHistoryParams.typeKey, e.type,
                            Api.FFPointHistoryParams.pointMsgKey, e.message,
                            Api.FFPointHistoryParams.pointCreatedDateKey, Store.fmt(e.at),
                            Api.FFPointHistoryParams.statusKey, e.status));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "You have no FF points yet.");
                }
                return Json.reply(0, "FF point history.")
                        .with(Api.FFPointHistoryParams.userTotalPointsKey, "" + u.points)
                        .with(Api.FFPointHistoryParams.dataKey, list);
            }
        });

        routes.put(LEADERBOARD_METHOD, new Handler() {
            public Object handle(Request r) {
                List<User> all = new ArrayList<User>();
                for (User u : s.users.values()) {
                    if ("Active".equalsIgnoreCase(u.status)) {
                        all.add(u);
                    }
                }
                Collections.sort(all, new Comparator<User>() {
                    public int compare(User a, User b) {
                        int c = Long.compare(b.points, a.points);
                        return c != 0 ? c : Integer.compare(a.id, b.id);
                    }
                });
                User me = s.user(r.get(LEADERBOARD_USER_ID));
                int limit = (int) s.configLong("leaderboard_size", 20);
                List<Object> data = Json.arr();
                int myRank = 0;
                for (int i = 0; i < all.size(); i++) {
                    User u = all.get(i);
                    if (me != null && u.id == me.id) {
                        myRank = i + 1;
                    }
                    if (i < limit) {
                        data.add(Json.obj(
                                "user_id", "" + u.id,
                                "user_fname", u.first,
                                "user_lname", u.last,
                                "user_photo", UserHandlers.photoUrl(r, u),
                                "FF_Point", "" + u.points,
                                "ffscore_user_id", "" + u.id,
                                "rank", i + 1));
                    }
                }
                List<Object> rank = Json.arr();
                if (me != null) {
                    rank.add(Json.obj("user_id", "" + me.id, "FFSCORE", "" + me.points, "ranks", myRank));
                }
                return Json.reply(0, "Leaderboard.").with("data", data).with("rank_data", rank);
            }
        });

        routes.put(PRO_APP_METHOD, new Handler() {
            public Object handle(Request r) {
                List<Object> data = Json.arr();
                data.add(Json.obj("advertise_status", s.configString("pro_app_advertise", "no")));
                return Json.reply(0, "Pro app setting.").with("data", data);
            }
        });

        routes.put(TERMS_METHOD, new Handler() {
            public Object handle(Request r) {
                return Json.reply(0, "Terms and conditions.")
                        .with("data", Json.obj("cms_content", s.configString("terms_html", "")));
            }
        });

        routes.put("images", new Handler() {
            public Object handle(Request r) {
                String[] parts = r.path.split("/");
                if (parts.length < 4) {
                    return new Binary("image/png", null);
                }
                String kind = parts[2];
                String id = parts[3].replaceAll("\\.png$", "");
                if ("user".equals(kind)) {
                    User u = s.user(id);
                    if (u == null) {
                        return new Binary("image/png", null);
                    }
                    if (u.photo != null) {
                        return new Binary("image/png", u.photo);
                    }
                } else if (!"team".equals(kind) && !"player".equals(kind) && !"reward".equals(kind)) {
                    return new Binary("image/png", null);
                }
                return new Binary("image/png", Png.picture(kind + "/" + id.toLowerCase(Locale.US), 64));
            }
        });
    }
}
