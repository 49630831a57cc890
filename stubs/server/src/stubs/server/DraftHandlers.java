// Stand-in for the app's backend: the pre-draft lobby (online members, priority players) and the
// live draft (state, current player, bids, passes, next and drafted players, winners, completion).
package stubs.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer.Handler;
import stubs.server.BackendServer.Request;
import stubs.server.Model.Draft;
import stubs.server.Model.League;
import stubs.server.Model.Member;
import stubs.server.Model.Owned;
import stubs.server.Model.Player;
import stubs.server.Model.User;

final class DraftHandlers {

    private DraftHandlers() {
    }

    static String playerPhoto(Request r, String playerId) {
        return r.origin + "/images/player/" + playerId + ".png";
    }

    /** The four category counts of a team, with the literal keys the app reads for them. */
    static List<Object> categoryCounts(Store s, League l, int userId) {
        List<Object> list = Json.arr();
        for (String c : Model.CATEGORIES) {
            list.add(Json.obj(
                    Api.OpenWindowBidsByPlayersParams.playerCategoryKey, c,
                    Api.OpenWindowBidsByPlayersParams.playerByCategoryCountKey, "" + s.count(l, userId, c)));
        }
        return list;
    }

    static Json.Obj ownedPlayer(Store s, Request r, String playerId, Owned o) {
        Player p = s.players.get(playerId);
        User u = s.users.get(o.userId);
        return Json.obj(
                "player_name", p.name,
                "user_name", u == null ? "" : u.fullName(),
                "user_email", u == null ? "" : u.email,
                "user_photo", u == null ? "" : UserHandlers.photoUrl(r, u),
                "team_name", s.teamName(p.teamId),
                "team_id", p.teamId,
                "player_photo", playerPhoto(r, p.id),
                "player_category", p.category,
                "bid_points", "" + o.points);
    }

    static Json.Obj nextPlayer(Store s, Request r, String playerId) {
        Player p = s.players.get(playerId);
        return Json.obj(
                Api.NonPlayedPlayersParams.playerIdKey, p.id,
                Api.NonPlayedPlayersParams.playerNameKey, p.name,
                Api.NonPlayedPlayersParams.playerCategoryKey, p.category,
                Api.NonPlayedPlayersParams.teamIdKey, p.teamId,
                Api.NonPlayedPlayersParams.teamNameKey, s.teamName(p.teamId),
                Api.NonPlayedPlayersParams.playerPhotoKey, playerPhoto(r, p.id));
    }

    static void register(Map<String, Handler> routes, final Store s) {

        routes.put(Api.OnlineStatusParams.userOnlineStatusMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.OnlineStatusParams.leagueIdKey));
                User u = s.user(r.get(Api.OnlineStatusParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                Member m = l.member(u.id);
                if (m == null || !m.belongs()) {
                    return Json.reply(1, "You are not a member of this league.");
                }
                boolean on = "1".equals(r.get(Api.OnlineStatusParams.onlineUserStatusKey).trim());
                l.online.put(u.id, on);
                DraftEngine.evaluate(s, l, s.now());
                return Json.reply(0, on ? "You are online." : "You are offline.");
            }
        });

        routes.put(Api.LeagueCompleteTimeParams.getLeagueCompleteTimeMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.LeagueCompleteTimeParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                return Json.reply(0, s.draftComplete(l) ? "The draft is complete." : "The draft is not complete.")
                        .with(Api.LeagueCompleteTimeParams.leagueCompleteTimeKey, Store.fmt(l.completeTime))
                        .with(Api.LeagueCompleteTimeParams.currentTimeKey, Store.fmt(s.now()));
            }
        });

        routes.put(Api.InitAutoDraftParams.initAutoDraftMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.InitAutoDraftParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                if (s.draftComplete(l)) {
                    return Json.reply(0, "The draft is already complete.");
                }
                if (l.draft != null) {
                    return Json.reply(0, "The draft is running.");
                }
                DraftEngine.init(s, l, s.now());
                return Json.reply(0, "The draft has started.");
            }
        });

        routes.put(Api.AutoDraftInfoParams.getInfoMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                League l = s.league(r.get(Api.AutoDraftInfoParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                Draft d = l.draft;
                Json.Obj reply = Json.reply(0, d == null ? "The draft has not started." : "Draft info.");
                reply.put(Api.AutoDraftInfoParams.currentTimeKey, Store.fmt(now));
                List<Object> members = Json.arr();
                List<Member> order = s.playing(l);
                for (int i = 0; i < order.size(); i++) {
                    Member m = order.get(i);
                    User u = s.users.get(m.userId);
                    if (u == null) {
                        continue;
                    }
                    boolean turn = d != null && d.turn != null && d.turn == u.id;
                    members.add(Json.obj(
                            "mdrft_id", l.id + "-" + u.id,
                            "mdrft_league_id", l.id,
                            "mdrft_user_id", "" + u.id,
                            "mdrft_user_email", u.email,
                            "mdrft_user_name", u.fullName(),
                            "mdrft_user_coins", "" + u.coins,
                            "mdrft_league_owner", u.id == l.ownerId ? "1" : "0",
                            "mdrft_user_online_status", l.isOnline(u.id) ? "1" : "0",
                            "mdrft_user_display_order", "" + (i + 1),
                            "mdrft_user_turne", turn ? "1" : "0",
                            "mdrft_user_pass", d != null && d.passed.contains(u.id) ? "1" : "0",
                            "mdrft_start_turne_datetime", turn ? Store.fmt(d.turnStart) : "",
                            "mdrft_start_turne_datetime_timezone_based", turn ? Store.fmt(d.turnStart) : "",
                            "mdrft_end_turne_datetime", turn ? Store.fmt(d.turnEnd) : "",
                            "mdrft_end_turne_datetime_timezone_based", turn ? Store.fmt(d.turnEnd) : ""));
                }
                reply.put(Api.AutoDraftInfoParams.leagueMembersKey, members);
                List<Object> currentMember = Json.arr();
                List<Object> currentPlayer = Json.arr();
                List<Object> lastBid = Json.arr();
                List<Object> owned = Json.arr();
                Integer focus = d == null ? null : d.turn;
                if (d != null && d.turn != null) {
                    currentMember.add(Json.obj("mdrft_user_email", s.users.get(d.turn).email));
                }
                if (d != null && d.currentPlayer != null) {
                    Player p = s.players.get(d.currentPlayer);
                    currentPlayer.add(Json.obj(
                            "pdrft_player_id", p.id,
                            "pdrft_player_name", p.name,
                            "pdrft_player_category", p.category,
                            "pdrft_team_name", s.teamName(p.teamId),
                            "photo", playerPhoto(r, p.id)));
                    User high = d.highUser == null ? null : s.users.get(d.highUser);
                    lastBid.add(Json.obj(
                            "bdrft_player_bid_points", high == null ? "0" : "" + d.highPoints,
                            "bdrft_user_name", high == null ? "" : high.fullName(),
                            "bdrft_player_name", high == null ? "" : p.name));
                }
                if (focus != null) {
                    for (Map.Entry<String, Owned> e : l.owned.entrySet()) {
                        if (e.getValue().userId == focus) {
                            owned.add(ownedPlayer(s, r, e.getKey(), e.getValue()));
                        }
                    }
                }
                reply.put(Api.AutoDraftInfoParams.currentMemberKey, currentMember);
                reply.put(Api.AutoDraftInfoParams.currentPlayerKey, currentPlayer);
                reply.put(Api.AutoDraftInfoParams.lastBidKey, lastBid);
                reply.put(Api.AutoDraftInfoParams.bidsByPlayersKey,
                        focus == null ? Json.arr() : categoryCounts(s, l, focus));
                reply.put(Api.AutoDraftInfoParams.bidTransactionsByCurrentMemberKey, owned);
                List<Object> limits = Json.arr();
                for (String c : Model.CATEGORIES) {
                    limits.add(Json.obj("st_name", Store.limitSettingName(c), "st_value", "" + s.limit(c)));
                }
                reply.put(Api.AutoDraftInfoParams.settingsForPlayerCategoryKey, limits);
                return reply;
            }
        });

        routes.put(Api.CurrentMemberPlayerParams.checkCurrentMemberMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.CurrentMemberPlayerParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                Draft d = l.draft;
                boolean same = d != null && !d.complete && d.turn != null && d.currentPlayer != null
                        && ("" + d.turn).equals(r.get(Api.CurrentMemberPlayerParams.userIdKey).trim())
                        && d.currentPlayer.equals(r.get(Api.CurrentMemberPlayerParams.playerIdKey).trim());
                return Json.reply(0, same ? "No change." : "The turn has changed.")
                        .with(Api.CurrentMemberPlayerParams.statusKey, same ? "1" : "0");
            }
        });

        routes.put(Api.BidPointsByMemberParams.getBidPointsByMemberMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.BidPointsByMemberParams.leagueIdKey));
                User u = s.user(r.get(Api.BidPointsByMemberParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                List<Object> list = Json.arr();
                for (Owned o : l.owned.values()) {
                    if (o.userId == u.id) {
                        list.add(Json.obj(
                                Api.BidPointsByMemberParams.userEmailKey, u.email,
                                Api.BidPointsByMemberParams.bidPointsKey, "" + o.points));
                    }
                }
                return Json.reply(0, "Coins used.").with(Api.BidPointsByMemberParams.bidPointsByMemberKey, list);
            }
        });

        routes.put(Api.LastBidInfoParams.getLastBidInfoMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.LastBidInfoParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                List<Object> list = Json.arr();
                if (l.draft != null && l.draft.lastAction != null) {
                    User u = s.users.get(l.draft.lastAction.userId);
                    list.add(Json.obj(Api.LastBidInfoParams.bidderEmailKey, u == null ? "" : u.email,
                            "player_id", l.draft.lastAction.playerId,
                            "bid_points", "" + l.draft.lastAction.points,
                            "pass", l.draft.lastAction.pass ? "1" : "0"));
                }
                return Json.reply(0, "Last bid.").with(Api.LastBidInfoParams.lastBidInfoKey, list);
            }
        });

        routes.put(Api.lastBidWinningUserMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.LastBidWinnerParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                List<Object> list = Json.arr();
                if (l.draft != null && l.draft.lastAward != null) {
                    Player p = s.players.get(l.draft.lastAward.playerId);
                    User u = s.users.get(l.draft.lastAward.userId);
                    list.add(Json.obj("player_name", p.name, "user_name", u == null ? "" : u.fullName(),
                            "bid_points", "" + l.draft.lastAward.points, "bid_user_id", "" + l.draft.lastAward.userId));
                } else {
                    list.add(Json.obj("player_name", "", "user_name", "", "bid_points", "0", "bid_user_id", ""));
                }
                return Json.reply(0, "Last winning bid.").with("bid_winning_user", list);
            }
        });

        routes.put(Api.NextPlayersParams.getNextPlayersMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.NextPlayersParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                if (l.draft == null) {
                    return Json.reply(1, "The draft has not started.");
                }
                if (l.draft.complete) {
                    return Json.reply(1, "The draft is complete.");
                }
                List<Object> list = Json.arr();
                if (l.draft.currentPlayer != null) {
                    list.add(nextPlayer(s, r, l.draft.currentPlayer));
                }
                for (String id : DraftEngine.upcoming(s, l)) {
                    list.add(nextPlayer(s, r, id));
                }
                return Json.reply(0, list.isEmpty() ? "No more players." : "Next players.")
                        .with(Api.NextPlayersParams.nextPlayersKey, list);
            }
        });

        routes.put(Api.DraftedPlayersParams.getDraftedPlayersMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.NextPlayersParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                List<Object> list = Json.arr();
                for (Map.Entry<String, Owned> e : l.owned.entrySet()) {
                    Player p = s.players.get(e.getKey());
                    User u = s.users.get(e.getValue().userId);
                    list.add(Json.obj(
                            Api.AutoDraftPlayersParams.playerNameKey, p.name,
                            Api.AutoDraftPlayersParams.teamNameKey, s.teamName(p.teamId),
                            Api.AutoDraftPlayersParams.teamIdKey, p.teamId,
                            Api.AutoDraftPlayersParams.playerCategoryKey, p.category,
                            Api.AutoDraftPlayersParams.playerBidPointsKey, "" + e.getValue().points,
                            Api.AutoDraftPlayersParams.userNameKey, u == null ? "" : u.fullName()));
                }
                return Json.reply(0, list.isEmpty() ? "No player drafted yet." : "Drafted players.")
                        .with(Api.DraftedPlayersParams.draftedPlayersKey, list);
            }
        });

        routes.put(Api.OpenWindowBidsByPlayersParams.getBidsByPlayersMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.OpenWindowBidsByPlayersParams.leagueIdKey));
                User u = s.user(r.get(Api.OpenWindowBidsByPlayersParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                return Json.reply(0, "Players by category.")
                        .with(Api.OpenWindowBidsByPlayersParams.bidsByPlayersCategoryKey, categoryCounts(s, l, u.id));
            }
        });

        routes.put(Api.AutoDraftBidParams.setBidForAutoDraftMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.AutoDraftBidParams.leagueIdKey));
                User u = s.user(r.get(Api.AutoDraftBidParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                boolean pass = "1".equals(r.get(Api.AutoDraftBidParams.passKey).trim());
                long points;
                try {
                    points = Long.parseLong(r.get(Api.AutoDraftBidParams.playerBidPointsKey).trim());
                } catch (NumberFormatException e) {
                    if (!pass) {
                        return Json.reply(1, "Please enter a bid.");
                    }
                    points = 0;
                }
                return DraftEngine.act(s, l, u, r.get(Api.AutoDraftBidParams.playerIdKey).trim(), points, pass, s.now());
            }
        });

        routes.put(Api.EndAutoDraftParams.endAutoDraftMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.EndAutoDraftParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                if (l.draft == null) {
                    return Json.reply(1, "The draft has not started.");
                }
                DraftEngine.complete(l, s.now());
                return Json.reply(0, DraftEngine.COMPLETE_MSG);
            }
        });

        routes.put(Api.SelectDraftPriorityPlayerParams.selectPlayerForDraftPriorityMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.SelectDraftPriorityPlayerParams.leagueIdKey));
                User u = s.user(r.get(Api.SelectDraftPriorityPlayerParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                List<String> mine = l.priorities.get(u.id);
                List<Object> list = Json.arr();
                for (Player p : s.pool(s.tournaments.get(l.tourId))) {
                    list.add(Json.obj(
                            Api.SelectDraftPriorityPlayerParams.playerIdKey, p.id,
                            Api.SelectDraftPriorityPlayerParams.playerNameKey, p.name,
                            Api.SelectDraftPriorityPlayerParams.playerCategoryKey, p.category,
                            Api.SelectDraftPriorityPlayerParams.playerPhotoKey, playerPhoto(r, p.id),
                            Api.SelectDraftPriorityPlayerParams.playerSelectedKey, mine != null && mine.contains(p.id) ? 1 : 0,
                            Api.SelectDraftPriorityPlayerParams.teamNameKey, s.teamName(p.teamId),
                            Api.SelectDraftPriorityPlayerParams.teamIdKey, p.teamId,
                            Api.SelectDraftPriorityPlayerParams.teamFlagKey, r.origin + "/images/team/" + p.teamId + ".png"));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "No players are available for this tournament yet.");
                }
                return Json.reply(0, "Players.").with(Api.SelectDraftPriorityPlayerParams.settingsKey, list);
            }
        });

        routes.put(Api.DraftPriorityMembersParams.getLeagueMembersForDraftPriorityMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.DraftPriorityMembersParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                List<Object> list = Json.arr();
                for (Member m : s.playing(l)) {
                    User u = s.users.get(m.userId);
                    if (u != null) {
                        list.add(Json.obj(
                                Api.DraftPriorityMembersParams.userIdKey, "" + u.id,
                                Api.DraftPriorityMembersParams.userFirstNameKey, u.first,
                                Api.DraftPriorityMembersParams.userLastNameKey, u.last,
                                Api.DraftPriorityMembersParams.userEmailKey, u.email,
                                Api.DraftPriorityMembersParams.coinsKey, "" + u.coins,
                                Api.DraftPriorityMembersParams.onlineUserStatusKey, l.isOnline(u.id) ? "1" : "0"));
                    }
                }
                return Json.reply(0, "League members.").with(Api.DraftPriorityMembersParams.leagueMembersKey, list);
            }
        });

        routes.put(Api.AddDraftPriorityPlayerParams.addPlayerForDraftPriorityMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.AddDraftPriorityPlayerParams.leagueIdKey));
                User u = s.user(r.get(Api.AddDraftPriorityPlayerParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                if (!s.plays(l, u.id)) {
                    return Json.reply(1, "You do not have a team in this league.");
                }
                if (l.draft != null || s.draftComplete(l)) {
                    return Json.reply(1, "The draft has already started.");
                }
                List<Player> pool = s.pool(s.tournaments.get(l.tourId));
                List<String> ids = new ArrayList<String>();
                for (String id : r.get(Api.AddDraftPriorityPlayerParams.playerIdKey).split(",")) {
                    String t = id.trim();
                    boolean known = false;
                    for (Player p : pool) {
                        known |= p.id.equals(t);
                    }
                    if (known && !ids.contains(t)) {
                        ids.add(t);
                    }
                }
                if (ids.isEmpty()) {
                    return Json.reply(1, "Please select at least one player.");
                }
                if (ids.size() > 15) {
                    return Json.reply(1, "You can not select more than 15 players.");
                }
                l.priorities.put(u.id, ids);
                return Json.reply(0, "Your " + ids.size() + " priority players have been saved.");
            }
        });
    }
}
