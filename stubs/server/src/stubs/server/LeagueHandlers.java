// Stand-in for the app's backend: tournaments and matches, leagues (create, update, my leagues and
// their counts, open leagues, league by id or code, join) and invitations with their answers.
package stubs.server;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.BackendServer.Handler;
import stubs.server.BackendServer.Request;
import stubs.server.Model.League;
import stubs.server.Model.Match;
import stubs.server.Model.Member;
import stubs.server.Model.Tournament;
import stubs.server.Model.User;

final class LeagueHandlers {

    static final String NO_LEAGUE = "No Record found in League";

    private LeagueHandlers() {
    }

    static String leagueType(String sent) {
        return sent.toLowerCase(Locale.US).contains("priv") ? "Private" : "Public";
    }

    static String role(String sent) {
        return sent.toLowerCase(Locale.US).contains("admin") ? "Admin" : "Team";
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- items

    static Json.Obj tournamentItem(Store s, Tournament t) {
        return Json.obj(
                Api.TournamentParams.tourIdKey, t.id,
                Api.TournamentParams.tourTypeKey, t.type,
                Api.TournamentParams.tourNameKey, t.name,
                Api.TournamentParams.tourStartDateKey, Store.fmt(t.start),
                Api.TournamentDetailParams.tourEndDateKey, Store.fmt(t.end),
                Api.TournamentParams.tourTotalTeamKey, "" + t.totalTeam,
                Api.TournamentDetailParams.totalMatchKey, "" + s.matchesOf(t.id).size(),
                Api.TournamentParams.playerAvailableKey, s.pool(t).isEmpty() ? 0 : 1);
    }

    /** The league as My Leagues, league detail and pre-draft read it, seen by one user (null: by its owner). */
    static Json.Obj myLeagueItem(Store s, League l, User viewer, LocalDateTime now) {
        Tournament t = s.tournaments.get(l.tourId);
        Member m = viewer == null ? l.member(l.ownerId) : l.member(viewer.id);
        boolean own = viewer == null || viewer.id == l.ownerId;
        String role = m == null ? "Team" : m.role;
        String display;
        if (viewer == null) {
            display = !s.draftComplete(l) || s.openWindow(l, now) ? "1" : "0";
        } else {
            display = s.plays(l, viewer.id) && s.squadCount(l, viewer.id) < s.squadSize() ? "1" : "0";
        }
        Match next = s.nextMatch(l.tourId);
        Json.Obj o = Json.obj(
                Api.MyLeagueParams.leagueIdItemKey, l.id,
                Api.MyLeagueParams.leagueNameKey, l.name,
                Api.MyLeagueParams.leagueTourIdKey, l.tourId,
                Api.MyLeagueParams.tourNameKey, t == null ? "" : t.name,
                Api.MyLeagueParams.tourTypeKey, t == null ? "" : t.type,
                Api.MyLeagueParams.tourStartDateKey, Store.fmt(t == null ? null : t.start),
                Api.MyLeagueParams.tourEndDateKey, Store.fmt(t == null ? null : t.end),
                Api.MyLeagueParams.leagueDateTimeKey, Store.fmt(l.draftTime),
                Api.MyLeagueParams.leagueCreatedDateKey, Store.fmt(l.created),
                Api.MyLeagueParams.leagueNoOfTeamKey, "" + l.noOfTeam,
                Api.MyLeagueParams.leagueTypeKey, l.type,
                Api.MyLeagueParams.leagueUserTypeKey, role,
                Api.MyLeagueParams.leagueCompleteKey, s.draftComplete(l) ? "1" : "0",
                Api.MyLeagueParams.leagueCompleteTimeKey, Store.fmt(l.completeTime),
                Api.MyLeagueParams.totalMemberKey, "" + s.playing(l).size(),
                Api.MyLeagueParams.leagueJoinTypeKey, own ? "own" : "member",
                Api.MyLeagueParams.winner1Key, l.winner1,
                Api.MyLeagueParams.winner2Key, l.winner2,
                Api.MyLeagueParams.displayLeagueKey, display,
                Api.MyLeagueParams.matchIdKey, next == null ? "" : next.id,
                Api.MyLeagueParams.matchStartDateKey, next == null ? "" : Store.fmt(next.start));
        List<Object> scores = Json.arr();
        if (s.draftComplete(l)) {
            for (Member p : s.ranking(l, now)) {
                User u = s.users.get(p.userId);
                if (u != null) {
                    scores.add(Json.obj(
                            Api.MyLeagueParams.ffScoreUserIdKey, l.id + "-" + u.id,
                            Api.MyLeagueParams.userIdItemKey, "" + u.id,
                            Api.MyLeagueParams.userFirstNameKey, u.first,
                            Api.MyLeagueParams.userLastNameKey, u.last,
                            Api.MyLeagueParams.ffScorePointKey, "" + s.teamScore(l, u.id, now)));
                }
            }
        }
        o.put(Api.MyLeagueParams.leagueFfScoreKey, scores);
        return o;
    }

    /** The league as the open-league list, the code search and the invitation screen read it. */
    static Json.Obj leagueItem(Store s, League l, User viewer) {
        Tournament t = s.tournaments.get(l.tourId);
        User owner = s.users.get(l.ownerId);
        Member own = l.member(l.ownerId);
        Member mine = viewer == null ? null : l.member(viewer.id);
        Match next = s.nextMatch(l.tourId);
        return Json.obj(
                Api.GetLeagueParams.leagueUserIdKey, "" + l.ownerId,
                Api.GetLeagueParams.leagueIdItemKey, l.id,
                Api.GetLeagueParams.leagueNameKey, l.name,
                Api.GetLeagueParams.leagueTypeKey, l.type,
                Api.GetLeagueParams.leagueCreatedDateKey, Store.fmt(l.created),
                Api.GetLeagueParams.userMemberKey, mine != null && mine.belongs() ? "1" : "0",
                Api.GetLeagueParams.leagueTourIdKey, l.tourId,
                Api.GetLeagueParams.tourNameKey, t == null ? "" : t.name,
                Api.MyLeagueParams.tourTypeKey, t == null ? "" : t.type,
                Api.GetLeagueParams.tourStartDateKey, Store.fmt(t == null ? null : t.start),
                Api.GetLeagueParams.tourEndDateKey, Store.fmt(t == null ? null : t.end),
                Api.GetLeagueParams.leagueDateTimeKey, Store.fmt(l.draftTime),
                Api.GetLeagueParams.userFirstNameKey, owner == null ? "" : owner.first,
                Api.GetLeagueParams.userLastNameKey, owner == null ? "" : owner.last,
                Api.GetLeagueParams.leagueNoOfTeamKey, "" + l.noOfTeam,
                Api.GetLeagueParams.leagueUserTypeKey, own == null ? "Team" : own.role,
                Api.GetLeagueParams.leagueCompleteKey, s.draftComplete(l) ? "1" : "0",
                Api.GetLeagueParams.leagueCompleteTimeKey, Store.fmt(l.completeTime),
                Api.GetLeagueParams.totalMemberKey, "" + s.playing(l).size(),
                Api.GetLeagueParams.matchIdKey, next == null ? "" : next.id,
                Api.GetLeagueParams.matchStartDateKey, next == null ? "" : Store.fmt(next.start));
    }

    /** Checks shared by joining, accepting and creating: null when the user may take a team slot. */
    static String joinRefusal(Store s, League l, User u, LocalDateTime now) {
        Member m = l.member(u.id);
        if (m != null && m.belongs()) {
            return "You have already joined this league.";
        }
        if (s.draftComplete(l) || (l.draftTime != null && !now.isBefore(l.draftTime))) {
            return "The draft of this league has already started.";
        }
        if (s.isFull(l)) {
            return "This league is full.";
        }
        if (u.coins < s.entryFee()) {
            return "You do not have enough coins to join this league.";
        }
        return null;
    }

    static void join(Store s, League l, User u, LocalDateTime now) {
        Member m = l.member(u.id);
        if (m == null) {
            m = new Member();
            m.userId = u.id;
            l.members.add(m);
        }
        m.status = "Accepted";
        m.role = "Team";
        m.at = now;
        u.coins -= s.entryFee();
    }

    // ---------------------------------------------------------------- handlers

    static void register(Map<String, Handler> routes, final Store s) {

        routes.put(Api.TournamentParams.getTournamentMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                List<Object> data = Json.arr();
                for (Tournament t : s.tournaments.values()) {
                    if (now.isBefore(t.start)) {
                        data.add(tournamentItem(s, t));
                    }
                }
                if (data.isEmpty()) {
                    return Json.reply(1, "No upcoming tournament found.");
                }
                return Json.reply(0, "Tournaments.").with(Api.TournamentParams.dataKey, data)
                        .with(Api.TournamentDetailParams.currentTimeKey, Store.fmt(now));
            }
        });

        routes.put(Api.TournamentDetailParams.getTournamentDetailMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                List<Object> tours = Json.arr();
                List<Object> single = Json.arr();
                for (Tournament t : s.tournaments.values()) {
                    if (!now.isAfter(t.end)) {
                        ("tour".equalsIgnoreCase(t.type) ? tours : single).add(tournamentItem(s, t));
                    }
                }
                if (tours.isEmpty() && single.isEmpty()) {
                    return Json.reply(1, "No tournament found.");
                }
                return Json.reply(0, "Tournaments.")
                        .with(Api.TournamentDetailParams.currentTimeKey, Store.fmt(now))
                        .with(Api.TournamentDetailParams.dataKey, tours)
                        .with(Api.TournamentDetailParams.matchesKey, single);
            }
        });

        routes.put(Api.MatchesChangesParams.getAllMatchesChangesMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                String tourId = r.get(Api.MatchesChangesParams.tournamentIdKey);
                if (!s.tournaments.containsKey(tourId)) {
                    return Json.reply(1, "Tournament not found.");
                }
                List<Object> list = Json.arr();
                for (Match m : s.matchesOf(tourId)) {
                    list.add(matchItem(s, r, m, now));
                }
                return Json.reply(0, list.isEmpty() ? "No match found." : "Matches.")
                        .with(Api.MatchesChangesParams.myTeamKey, list);
            }
        });

        routes.put(Api.CreateLeagueParams.createLeagueMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.CreateLeagueParams.userIdKey));
                Tournament t = s.tournaments.get(r.get(Api.CreateLeagueParams.tourIdKey));
                String name = r.get(Api.CreateLeagueParams.leagueNameKey).trim();
                int teams = parseInt(r.get(Api.CreateLeagueParams.noOfTeamKey), -1);
                LocalDateTime draft = Store.parseTime(r.get(Api.CreateLeagueParams.leagueDateTimeKey));
                String role = role(r.get(Api.CreateLeagueParams.typeKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                if (t == null) {
                    return Json.reply(1, "Tournament not found.");
                }
                String refusal = leagueRefusal(s, t, null, name, teams, draft, now);
                if (refusal != null) {
                    return Json.reply(1, refusal);
                }
                if ("Team".equals(role) && u.coins < s.entryFee()) {
                    return Json.reply(1, "You do not have enough coins to create this league.");
                }
                League l = new League();
                l.id = "" + s.nextLeagueId++;
                l.name = name;
                l.tourId = t.id;
                l.ownerId = u.id;
                l.type = leagueType(r.get(Api.CreateLeagueParams.leagueTypeKey));
                l.noOfTeam = teams;
                l.draftTime = draft;
                l.created = now;
                l.code = s.newLeagueCode();
                Member owner = new Member();
                owner.userId = u.id;
                owner.status = "Owner";
                owner.role = role;
                owner.at = now;
                l.members.add(owner);
                if ("Team".equals(role)) {
                    u.coins -= s.entryFee();
                }
                s.leagues.put(l.id, l);
                return Json.reply(0, "League " + l.name + " created. League code: " + l.code)
                        .with(Api.CreateLeagueParams.leagueIdKey, l.id);
            }
        });

        routes.put(Api.UpdateLeagueParams.updateLeagueMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.UpdateLeagueParams.userIdKey));
                League l = s.league(r.get(Api.UpdateLeagueParams.leagueIdKey));
                if (u == null || l == null) {
                    return Json.reply(1, u == null ? "User not found." : "League not found.");
                }
                if (l.ownerId != u.id) {
                    return Json.reply(1, "Only the league owner can edit this league.");
                }
                if (s.draftComplete(l) || !now.isBefore(l.draftTime)) {
                    return Json.reply(1, "The draft of this league has already started.");
                }
                Tournament t = s.tournaments.get(l.tourId);
                String name = r.has(Api.UpdateLeagueParams.leagueNameKey)
                        ? r.get(Api.UpdateLeagueParams.leagueNameKey).trim() : l.name;
                int teams = parseInt(r.get(Api.UpdateLeagueParams.noOfTeamKey), l.noOfTeam);
                LocalDateTime draft = Store.parseTime(r.get(Api.UpdateLeagueParams.leagueDateTimeKey));
                String refusal = leagueRefusal(s, t, l, name, teams, draft, now);
                if (refusal != null) {
                    return Json.reply(1, refusal);
                }
                String role = r.has(Api.UpdateLeagueParams.typeKey) && !r.get(Api.UpdateLeagueParams.typeKey).isEmpty()
                        ? role(r.get(Api.UpdateLeagueParams.typeKey)) : l.member(u.id).role;
                int players = s.playing(l).size() - ("Team".equals(l.member(u.id).role) ? 1 : 0)
                        + ("Team".equals(role) ? 1 : 0);
                if (players > teams) {
                    return Json.reply(1, "The league already has " + players + " teams.");
                }
                l.name = name;
                l.noOfTeam = teams;
                l.draftTime = draft;
                if (!r.get(Api.UpdateLeagueParams.leagueTypeKey).isEmpty()) {
                    l.type = leagueType(r.get(Api.UpdateLeagueParams.leagueTypeKey));
                }
                l.member(u.id).role = role;
                return Json.reply(0, "League " + l.name + " updated.");
            }
        });

        routes.put(Api.MyLeagueParams.myLeagueMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                String leagueId = r.get(Api.MyLeagueParams.leagueIdKey);
                User u = s.user(r.get(Api.MyLeagueParams.userIdKey));
                List<Object> data = Json.arr();
                if (!leagueId.isEmpty()) {
                    League l = s.league(leagueId);
                    if (l == null) {
                        return Json.reply(1, "League not found.");
                    }
                    data.add(myLeagueItem(s, l, u, now));
                } else {
                    if (u == null) {
                        return Json.reply(1, "User not found.");
                    }
                    String type = r.get(Api.MyLeagueParams.typeKey).trim();
                    for (League l : s.leagues.values()) {
                        Member m = l.member(u.id);
                        if (m != null && m.belongs() && (type.isEmpty() || type.equalsIgnoreCase(s.status(l, now)))) {
                            data.add(myLeagueItem(s, l, u, now));
                        }
                    }
                }
                if (data.isEmpty()) {
                    return Json.reply(1, NO_LEAGUE);
                }
                return Json.reply(0, "Leagues.").with(Api.MyLeagueParams.currentTimeKey, Store.fmt(now))
                        .with(Api.MyLeagueParams.dataKey, data);
            }
        });

        routes.put(Api.LeagueCountParams.myLeagueCountMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.LeagueCountParams.userIdKey));
                if (u == null) {
                    return Json.reply(1, "User not found.");
                }
                int draft = 0;
                int upcoming = 0;
                int live = 0;
                int completed = 0;
                for (League l : s.leagues.values()) {
                    Member m = l.member(u.id);
                    if (m == null || !m.belongs()) {
                        continue;
                    }
                    String st = s.status(l, now);
                    if ("draft".equals(st)) {
                        draft++;
                    } else if ("upcoming".equals(st)) {
                        upcoming++;
                    } else if ("live".equals(st)) {
                        live++;
                    } else {
                        completed++;
                    }
                }
                return Json.reply(0, "League counts.").with(Api.LeagueCountParams.dataKey, Json.obj(
                        Api.LeagueCountParams.completedLeagueKey, completed,
                        Api.LeagueCountParams.draftLeagueKey, draft,
                        Api.LeagueCountParams.liveLeagueKey, live,
                        Api.LeagueCountParams.upcomingLeagueKey, upcoming));
            }
        });

        routes.put(Api.GetLeagueParams.getLeagueMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.GetLeagueParams.userIdKey));
                String code = r.get(Api.GetLeagueParams.leagueCodeKey).trim();
                String leagueId = r.get(Api.GetLeagueParams.leagueIdKey).trim();
                String tourId = r.get(Api.GetLeagueParams.tourIdKey).trim();
                List<Object> data = Json.arr();
                if (!code.isEmpty()) {
                    League l = s.leagueByCode(code);
                    if (l == null) {
                        return Json.reply(1, "No league found for the code " + code + ".");
                    }
                    data.add(leagueItem(s, l, u));
                } else if (!leagueId.isEmpty()) {
                    League l = s.league(leagueId);
                    if (l == null) {
                        return Json.reply(1, "League not found.");
                    }
                    data.add(leagueItem(s, l, u));
                } else {
                    for (League l : s.leagues.values()) {
                        Tournament t = s.tournaments.get(l.tourId);
                        if ("Public".equals(l.type) && !s.draftComplete(l) && t != null && now.isBefore(t.end)
                                && (tourId.isEmpty() || tourId.equals(l.tourId))) {
                            data.add(leagueItem(s, l, u));
                        }
                    }
                    if (data.isEmpty()) {
                        return Json.reply(1, "No open league found.");
                    }
                }
                return Json.reply(0, "Leagues.").with(Api.GetLeagueParams.currentTimeKey, Store.fmt(now))
                        .with(Api.GetLeagueParams.dataKey, data);
            }
        });

        routes.put(Api.JoinLeagueParams.joinLeagueMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.JoinLeagueParams.userIdKey));
                League l = s.league(r.get(Api.JoinLeagueParams.leagueIdKey));
                if (u == null || l == null) {
                    return Json.reply(1, u == null ? "User not found." : "League not found.");
                }
                if (!"Public".equals(l.type) && l.member(u.id) == null) {
                    return Json.reply(1, "This league is private. Join it with its league code.");
                }
                String refusal = joinRefusal(s, l, u, now);
                if (refusal != null) {
                    return Json.reply(1, refusal);
                }
                join(s, l, u, now);
                return Json.reply(0, "You have joined the league " + l.name + ".");
            }
        });

        routes.put(Api.InviteFriendParams.inviteFriendMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.InviteFriendParams.leagueIdKey));
                User owner = s.user(r.get(Api.InviteFriendParams.userIdOwnerKey));
                User friend = s.user(r.get(Api.InviteFriendParams.userIdMemberKey));
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                if (owner == null || friend == null) {
                    return Json.reply(1, "User not found.");
                }
                return invite(s, l, owner, friend);
            }
        });

        routes.put(Api.InviteByEmailParams.inviteFriendViaEmailMethod, new Handler() {
            public Object handle(Request r) {
                League l = s.league(r.get(Api.InviteByEmailParams.leagueIdKey));
                User owner = s.user(r.get(Api.InviteByEmailParams.ownerUserIdKey));
                String email = r.get(Api.InviteByEmailParams.userEmailKey).trim();
                if (l == null) {
                    return Json.reply(1, "League not found.");
                }
                if (owner == null) {
                    return Json.reply(1, "User not found.");
                }
                if (!UserHandlers.validEmail(email)) {
                    return Json.reply(1, "Please enter a valid e-mail address.");
                }
                User friend = s.userByEmail(email);
                if (friend != null) {
                    return invite(s, l, owner, friend);
                }
                if (l.emailInvites.contains(email.toLowerCase(Locale.US))) {
                    return Json.reply(1, email + " has already been invited.");
                }
                l.emailInvites.add(email.toLowerCase(Locale.US));
                return Json.reply(0, "Invitation sent to " + email + ". League code: " + l.code);
            }
        });

        routes.put(Api.ChangeMemberStatusParams.changeMemberStatusMethod, new Handler() {
            public Object handle(Request r) {
                LocalDateTime now = s.now();
                User u = s.user(r.get(Api.ChangeMemberStatusParams.userIdKey));
                League l = s.league(r.get(Api.ChangeMemberStatusParams.leagueIdKey));
                String answer = r.get(Api.ChangeMemberStatusParams.inviteStatusKey).trim();
                if (u == null || l == null) {
                    return Json.reply(1, u == null ? "User not found." : "League not found.");
                }
                Member m = l.member(u.id);
                if ("Rejected".equalsIgnoreCase(answer)) {
                    if (m != null && m.belongs()) {
                        return Json.reply(1, "You have already joined this league.");
                    }
                    if (m != null) {
                        m.status = "Rejected";
                        m.at = now;
                    }
                    return Json.reply(0, "Invitation rejected.");
                }
                if (!"Accepted".equalsIgnoreCase(answer)) {
                    return Json.reply(1, "Unknown answer: " + answer);
                }
                String refusal = joinRefusal(s, l, u, now);
                if (refusal != null) {
                    return Json.reply(1, refusal);
                }
                join(s, l, u, now);
                return Json.reply(0, "Invitation accepted. You have joined the league " + l.name + ".");
            }
        });
    }

    private static Object invite(Store s, League l, User owner, User friend) {
        LocalDateTime now = s.now();
        if (l.member(owner.id) == null || !l.member(owner.id).belongs()) {
            return Json.reply(1, "Only members of the league can invite friends.");
        }
        if (friend.id == owner.id) {
            return Json.reply(1, "You cannot invite yourself.");
        }
        Member m = l.member(friend.id);
        if (m != null && m.belongs()) {
            return Json.reply(1, friend.fullName() + " is already a member of this league.");
        }
        if (m != null && "Invited".equals(m.status)) {
            return Json.reply(1, friend.fullName() + " has already been invited.");
        }
        if (s.draftComplete(l) || !now.isBefore(l.draftTime)) {
            return Json.reply(1, "The draft of this league has already started.");
        }
        if (s.isFull(l)) {
            return Json.reply(1, "This league is full.");
        }
        if (m == null) {
            m = new Member();
            m.userId = friend.id;
            l.members.add(m);
        }
        m.status = "Invited";
        m.role = "Team";
        m.at = now;
        return Json.reply(0, "Invitation sent to " + friend.fullName() + ".");
    }

    /** Checks of a league's settings on create and update: null when they are acceptable. */
    private static String leagueRefusal(Store s, Tournament t, League self, String name, int teams,
                                        LocalDateTime draft, LocalDateTime now) {
        if (name.isEmpty()) {
            return "Please enter a league name.";
        }
        for (League l : s.leagues.values()) {
            if (l != self && l.tourId.equals(t.id) && l.name.equalsIgnoreCase(name)) {
                return "A league named " + name + " already exists in this tournament.";
            }
        }
        if (teams < 2 || teams > t.totalTeam) {
            return "The number of teams must be between 2 and " + t.totalTeam + ".";
        }
        if (draft == null) {
            return "Please choose the draft date and time.";
        }
        if (!draft.isAfter(now)) {
            return "The draft time must be in the future.";
        }
        if (!draft.isBefore(t.start)) {
            return "The draft must take place before the tournament starts.";
        }
        return null;
    }

    private static Json.Obj matchItem(Store s, Request r, Match m, LocalDateTime now) {
        String status = Store.matchStatus(m, now);
        boolean begun = !"notstarted".equals(status);
        Json.Obj o = Json.obj(
                Api.MatchesChangesParams.mtaKey, m.teamA,
                Api.MatchesChangesParams.teamANameKey, s.teamName(m.teamA),
                Api.MatchesChangesParams.teamAFlagKey, r.origin + "/images/team/" + m.teamA + ".png",
                Api.MatchesChangesParams.mtbKey, m.teamB,
                Api.MatchesChangesParams.teamBNameKey, s.teamName(m.teamB),
                Api.MatchesChangesParams.teamBFlagKey, r.origin + "/images/team/" + m.teamB + ".png",
                Api.MatchesChangesParams.matchStartDateKey, Store.fmt(m.start),
                Api.MatchesChangesParams.matchEndDateKey, Store.fmt(m.end),
                Api.MatchesChangesParams.matchStatusKey, status,
                Api.MatchesChangesParams.matchAddressKey, m.venue,
                Api.MatchesChangesParams.matchWinTeamKey, "completed".equals(status) ? text(m, "winner") : "",
                Api.MatchesChangesParams.matchFormatKey, m.format,
                Api.MatchesChangesParams.matchSeriesKey, m.series,
                Api.MatchesChangesParams.matchLeadByKey, "started".equals(status) ? text(m, "lead_by") : "",
                Api.MatchesChangesParams.matchBattingAKey, "started".equals(status) ? score(m, "batting_a") : "0",
                Api.MatchesChangesParams.matchBattingBKey, "started".equals(status) ? score(m, "batting_b") : "0");
        String[][] innings = {
                {Api.MatchesChangesParams.matchTeamScoreAKey, "a_score"},
                {Api.MatchesChangesParams.matchTeamWicketAKey, "a_wickets"},
                {Api.MatchesChangesParams.matchTeamOverAKey, "a_overs"},
                {Api.MatchesChangesParams.matchTeamScoreA1Key, "a1_score"},
                {Api.MatchesChangesParams.matchTeamWicketA1Key, "a1_wickets"},
                {Api.MatchesChangesParams.matchTeamOverA1Key, "a1_overs"},
                {Api.MatchesChangesParams.matchTeamScoreBKey, "b_score"},
                {Api.MatchesChangesParams.matchTeamWicketBKey, "b_wickets"},
                {Api.MatchesChangesParams.matchTeamOverBKey, "b_overs"},
                {Api.MatchesChangesParams.matchTeamScoreB1Key, "b1_score"},
                {Api.MatchesChangesParams.matchTeamWicketB1Key, "b1_wickets"},
                {Api.MatchesChangesParams.matchTeamOverB1Key, "b1_overs"}};
        for (String[] k : innings) {
            o.put(k[0], begun ? score(m, k[1]) : "0");
        }
        return o;
    }

    private static String text(Match m, String key) {
        String v = m.score.get(key);
        return v == null ? "" : v;
    }

    private static String score(Match m, String key) {
        String v = m.score.get(key);
        return v == null || v.isEmpty() ? "0" : v;
    }
}
