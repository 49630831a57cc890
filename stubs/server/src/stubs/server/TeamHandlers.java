// Stand-in for the app's backend: a league's teams after the draft (my team, teams ranking,
// players and their owners), the open window (buying free players) and player exchanges.
package stubs.server;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer.Handler;
import stubs.server.BackendServer.Request;
import stubs.server.Model.Exchange;
import stubs.server.Model.League;
import stubs.server.Model.Match;
import stubs.server.Model.Member;
import stubs.server.Model.Owned;
import stubs.server.Model.Player;
import stubs.server.Model.User;

final class TeamHandlers {

    private TeamHandlers() {
    }

    /** The match a team's players are "in play" for: one being played now, else the next one. */
    static Match inPlayMatch(Store s, String tourId, LocalDateTime now) {
        for (Match m : s.matchesOf(tourId)) {
            if ("started".equals(Store.matchStatus(m, now))) {
                return m;
            }
        }
        Match next = s.nextMatch(tourId);
        return next != null && next.start.isAfter(now) ? next : null;
    }

    static Json.Obj exchangeItem(Store s, Exchange x, boolean full) {
        Json.Obj o = Json.obj(
                Api.PlayerExchangeRecordsParams.pexIdKey, "" + x.id,
                Api.PlayerExchangeRecordsParams.pexLeagueIdKey, x.leagueId,
                Api.PlayerExchangeRecordsParams.pexMatchIdKey, x.matchId,
                Api.PlayerExchangeRecordsParams.pexUserIdKey, "" + x.userId,
                Api.PlayerExchangeRecordsParams.pexPlayerIdKey, x.playerId,
                Api.PlayerExchangeRecordsParams.pexPlayerCategoryKey, x.category,
                Api.PlayerExchangeRecordsParams.pexExchangeWithPlayerIdKey, x.withPlayerId,
                Api.PlayerExchangeRecordsParams.pexPlayerBidPointsKey, "" + x.points,
                Api.PlayerExchangeRecordsParams.pexFinalistKey, x.finalist,
                Api.PlayerExchangeRecordsParams.pexCreatedDateKey, Store.fmt(x.created),
                Api.PlayerExchangeRecordsParams.pexMatchStartTimeKey, Store.fmt(x.matchStart),
                Api.PlayerExchangeRecordsParams.pexProcessedByCronjobKey, x.processed);
        if (full) {
            User u = s.users.get(x.userId);
            Player p = s.players.get(x.playerId);
            o.put(Api.AllExchangeTransactionsParams.userNameKey, u == null ? "" : u.fullName());
            o.put(Api.AllExchangeTransactionsParams.playerNameKey, p == null ? "" : p.name);
        }
        return o;
    }

    static void register(Map<String, Handler> routes, final Store s) {

        routes.put(Api.MyTeamParams.getMyTeamMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                League l = s.league(r.get(Api.MyTeamParams.leagueIdKey));
                User u = s.user(r.get(Api.MyTeamParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                List<Object> list = Json.arr();
                for (Map.Entry<String, Owned> e : l.owned.entrySet()) {
                    if (e.getValue().userId != u.id) {
                        continue;
                    }
                    Player p = s.players.get(e.getKey());
                    int[] st = s.playerStats(l.tourId, p.id, now);
                    list.add(Json.obj(
                            Api.MyTeamParams.playerIdKey, p.id,
                            Api.MyTeamParams.playerNameKey, p.name,
                            Api.MyTeamParams.playerCategoryKey, p.category,
                            Api.MyTeamParams.teamIdKey, p.teamId,
                            Api.MyTeamParams.teamNameKey, s.teamName(p.teamId),
                            Api.MyTeamParams.ffScorePointKey, "" + s.playerPoints(l.tourId, p.id, now),
                            Api.MyTeamParams.playerPhotoKey, DraftHandlers.playerPhoto(r, p.id),
                            Api.MyTeamParams.totalScoreRunsKey, st[0],
                            Api.MyTeamParams.totalScoreWicketKey, st[1],
                            Api.MyTeamParams.totalScoreCatchKey, st[2],
                            Api.MyTeamParams.totalScoreRunOutKey, st[3]));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "You have no players in this league yet.");
                }
                return Json.reply(0, "My team.").with(Api.MyTeamParams.myTeamKey, list);
            }
        });

        routes.put(Api.AllTeamParams.getAllTeamMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                League l = s.league(r.get(Api.AllTeamParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                Match inPlay = inPlayMatch(s, l.tourId, now);
                List<Object> list = Json.arr();
                for (Member m : s.ranking(l, now)) {
                    User u = s.users.get(m.userId);
                    if (u == null) {
                        continue;
                    }
                    int inPlayCount = 0;
                    String best = "";
                    int bestPoints = -1;
                    for (Map.Entry<String, Owned> e : l.owned.entrySet()) {
                        if (e.getValue().userId != u.id) {
                            continue;
                        }
                        Player p = s.players.get(e.getKey());
                        if (inPlay != null && (p.teamId.equals(inPlay.teamA) || p.teamId.equals(inPlay.teamB))) {
                            inPlayCount++;
                        }
                        int pts = s.playerPoints(l.tourId, p.id, now);
                        if (pts > bestPoints) {
                            bestPoints = pts;
                            best = p.name;
                        }
                    }
                    list.add(Json.obj(
                            Api.AllTeamParams.userIdKey, "" + u.id,
                            Api.AllTeamParams.teamNameKey, u.fullName(),
                            Api.AllTeamParams.totalFfScoreKey, "" + s.teamScore(l, u.id, now),
                            Api.AllTeamParams.inPlayCountKey, "" + inPlayCount,
                            Api.AllTeamParams.highScorerPlayerKey, best));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "No team has joined this league yet.");
                }
                return Json.reply(0, "Teams.").with(Api.AllTeamParams.myTeamKey, list);
            }
        });

        routes.put(Api.OpenWindowPlayersStatusParams.getPlayersStatusMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.OpenWindowPlayersStatusParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                List<Object> list = Json.arr();
                for (Player p : s.pool(s.tournaments.get(l.tourId))) {
                    Owned o = l.owned.get(p.id);
                    User owner = o == null ? null : s.users.get(o.userId);
                    list.add(Json.obj(
                            "player_name", p.name,
                            "team_name", s.teamName(p.teamId),
                            "tp_team_id", p.teamId,
                            "player_category", p.category,
                            "user_name", owner == null ? "" : owner.fullName(),
                            "player_id", p.id));
                }
                if (list.isEmpty()) {
                    return Json.reply(1, "No players are available for this tournament yet.");
                }
                return Json.reply(0, "Players.").with(Api.OpenWindowPlayersStatusParams.playersKey, list);
            }
        });

        routes.put(Api.OpenWindowBidParams.setBidForOpenWindowMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                League l = s.league(r.get(Api.OpenWindowBidParams.leagueIdKey));
                User u = s.user(r.get(Api.OpenWindowBidParams.userIdKey));
                Player p = s.players.get(r.get(Api.OpenWindowBidParams.playerIdKey).trim());
                if (l == null || u == null || p == null) {
                    return Json.reply(1, l == null ? "League not found." : u == null ? "User not found." : "Player not found.");
                }
                long points = LeagueHandlers.parseInt(r.get(Api.OpenWindowBidParams.playerBidPointsKey), -1);
                if (!s.plays(l, u.id)) {
                    return Json.reply(1, "You do not have a team in this league.");
                }
                if (!s.openWindow(l, now)) {
                    return Json.reply(1, s.draftComplete(l) ? "The open window is closed." : "The draft is not complete yet.");
                }
                if (!s.pool(s.tournaments.get(l.tourId)).contains(p)) {
                    return Json.reply(1, "This player does not play in the league's tournament.");
                }
                if (l.owned.containsKey(p.id)) {
                    return Json.reply(1, p.name + " already belongs to a team.");
                }
                if (!s.hasRoom(l, u.id, p.category)) {
                    return Json.reply(1, "Your squad has no room left for another " + p.category + ".");
                }
                if (points < DraftEngine.MIN_BID) {
                    return Json.reply(1, "The price must be at least " + DraftEngine.MIN_BID + ".");
                }
                if (points > s.maxBid(l, u)) {
                    return Json.reply(1, "You do not have enough coins to buy this player.");
                }
                Owned o = new Owned();
                o.userId = u.id;
                o.points = points;
                o.at = now;
                l.owned.put(p.id, o);
                u.coins -= points;
                return Json.reply(0, p.name + " has joined your team.");
            }
        });

        routes.put(Api.PlayerExchangeRecordsParams.getRecordsMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.PlayerExchangeRecordsParams.leagueIdKey));
                User u = s.user(r.get(Api.PlayerExchangeRecordsParams.userIdKey));
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                String matchId = r.get(Api.PlayerExchangeRecordsParams.matchIdKey).trim();
                List<Object> list = Json.arr();
                for (Exchange x : s.exchanges) {
                    if (x.leagueId.equals(l.id) && x.userId == u.id && x.matchId.equals(matchId)) {
                        list.add(exchangeItem(s, x, false));
                    }
                }
                return Json.reply(0, list.isEmpty() ? "No exchange bids yet." : "Exchange bids.")
                        .with(Api.PlayerExchangeRecordsParams.recordsListKey, list);
            }
        });

        routes.put(Api.SetExchangeBidParams.setBidForPlayerExchangeMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                League l = s.league(r.get(Api.SetExchangeBidParams.leagueIdKey));
                User u = s.user(r.get(Api.SetExchangeBidParams.userIdKey));
                Player p = s.players.get(r.get(Api.SetExchangeBidParams.playerIdKey).trim());
                Player with = s.players.get(r.get(Api.SetExchangeBidParams.exchangeWithPlayerIdKey).trim());
                Match m = s.matches.get(r.get(Api.SetExchangeBidParams.matchIdKey).trim());
                long points = LeagueHandlers.parseInt(r.get(Api.SetExchangeBidParams.bidPointsKey), -1);
                if (l == null || u == null) {
                    return Json.reply(1, l == null ? "League not found." : "User not found.");
                }
                if (p == null || with == null) {
                    return Json.reply(1, "Please choose the player to get and the player to give.");
                }
                if (m == null || !m.tourId.equals(l.tourId)) {
                    return Json.reply(1, "Match not found.");
                }
                if (!s.draftComplete(l)) {
                    return Json.reply(1, "Exchanges open after the draft.");
                }
                if (!now.isBefore(m.start)) {
                    return Json.reply(1, "This match has already started.");
                }
                Owned mine = l.owned.get(with.id);
                if (mine == null || mine.userId != u.id) {
                    return Json.reply(1, with.name + " is not in your team.");
                }
                if (l.owned.containsKey(p.id)) {
                    return Json.reply(1, p.name + " already belongs to a team.");
                }
                if (!p.category.equalsIgnoreCase(with.category)) {
                    return Json.reply(1, "Players can only be exchanged within the same category.");
                }
                if (points <= 0) {
                    return Json.reply(1, "Please enter your bid.");
                }
                Exchange same = null;
                long used = 0;
                java.util.Set<String> bidFor = new java.util.HashSet<String>();
                for (Exchange x : s.exchanges) {
                    if (x.leagueId.equals(l.id) && x.userId == u.id && x.matchId.equals(m.id)) {
                        if (x.playerId.equals(p.id)) {
                            same = x;
                        } else {
                            used += x.points;
                            bidFor.add(x.playerId);
                        }
                    }
                }
                if (same == null && bidFor.size() >= Store.EXCHANGES_PER_MATCH) {
                    return Json.reply(1, "You can bid for at most " + Store.EXCHANGES_PER_MATCH + " players per match.");
                }
                if (used + points > Math.min(Store.EXCHANGE_BUDGET, u.coins)) {
                    return Json.reply(1, "You do not have enough coins for this bid.");
                }
                if (same == null) {
                    same = new Exchange();
                    same.id = s.nextExchangeId++;
                    same.leagueId = l.id;
                    same.matchId = m.id;
                    same.userId = u.id;
                    same.playerId = p.id;
                    s.exchanges.add(same);
                }
                same.category = p.category;
                same.withPlayerId = with.id;
                same.points = points;
                same.created = now;
                same.matchStart = m.start;
                return Json.reply(0, "Your bid of " + points + " for " + p.name + " has been placed.");
            }
        });

        routes.put(Api.OpenExchangeTransactionsParams.getOpenTransactionsMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.OpenExchangeTransactionsParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                String matchId = r.get(Api.OpenExchangeTransactionsParams.matchIdKey).trim();
                List<Object> list = Json.arr();
                for (Exchange x : s.exchanges) {
                    if (x.leagueId.equals(l.id) && "0".equals(x.processed)
                            && (matchId.isEmpty() || x.matchId.equals(matchId))) {
                        list.add(exchangeItem(s, x, true));
                    }
                }
                return Json.reply(0, list.isEmpty() ? "No open exchange." : "Open exchanges.")
                        .with(Api.OpenExchangeTransactionsParams.openTransactionsKey, list);
            }
        });

        routes.put(Api.AllExchangeTransactionsParams.getAllTransactionsMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.AllExchangeTransactionsParams.leagueIdKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                List<Object> list = Json.arr();
                for (Exchange x : s.exchanges) {
                    if (x.leagueId.equals(l.id)) {
                        list.add(exchangeItem(s, x, true));
                    }
                }
                return Json.reply(0, list.isEmpty() ? "No exchange yet." : "Exchanges.")
                        .with(Api.AllExchangeTransactionsParams.allTransactionsKey, list);
            }
        });
    }
}
