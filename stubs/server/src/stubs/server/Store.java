// Stand-in for the app's backend: the in-memory state, seeded from the data file, and the rules
// shared by several endpoints (times, squads, scores, exchanges, league settlement).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.Model.Exchange;
import stubs.server.Model.League;
import stubs.server.Model.Match;
import stubs.server.Model.Member;
import stubs.server.Model.Owned;
import stubs.server.Model.Performance;
import stubs.server.Model.Player;
import stubs.server.Model.PointEntry;
import stubs.server.Model.Reward;
import stubs.server.Model.Team;
import stubs.server.Model.Tournament;
import stubs.server.Model.User;

final class Store {

    /** Name of the seed file, on the class path (stubs/server/data) or under stubs/server/data. */
    static final String SEED_NAME = "backend-seed.json";

    /** The app reads and writes every server time as Eastern time. */
    static final ZoneId ZONE = ZoneId.of("America/New_York");
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    static final String NO_TIME = "0000-00-00 00:00:00";

    /** Per-league bidding budget of each team, in coins (the app's base of 20000). */
    static final long LEAGUE_BUDGET = 20000;
    /** Per-match exchange budget (the app's 6000) and number of players one may bid for. */
    static final long EXCHANGE_BUDGET = 6000;
    static final int EXCHANGES_PER_MATCH = 2;

    // ---------------------------------------------------------------- state

    final List<String[]> settings = new ArrayList<String[]>();
    final Map<String, Object> config = new LinkedHashMap<String, Object>();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Team> teams = new LinkedHashMap<String, Team>();
    final Map<String, Player> players = new LinkedHashMap<String, Player>();
    final Map<String, Tournament> tournaments = new LinkedHashMap<String, Tournament>();
    final Map<String, Match> matches = new LinkedHashMap<String, Match>();
    final List<Performance> performances = new ArrayList<Performance>();
    final Map<String, League> leagues = new LinkedHashMap<String, League>();
    final List<Exchange> exchanges = new ArrayList<Exchange>();
    final Map<String, Reward> rewards = new LinkedHashMap<String, Reward>();
    final List<String[]> operators = new ArrayList<String[]>();
    final List<String[]> coinRates = new ArrayList<String[]>();

    int nextUserId = 1;
    int nextLeagueId = 1;
    int nextExchangeId = 1;
    int nextRedeemId = 1;

    // ---------------------------------------------------------------- time

    LocalDateTime now() {
        return LocalDateTime.now(ZONE).withNano(0);
    }

    static String fmt(LocalDateTime t) {
        return t == null ? NO_TIME : FMT.format(t);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null if neither. */
    static LocalDateTime parseTime(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        try {
            return LocalDateTime.parse(s, FMT);
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US));
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- settings

    String setting(String name, String fallback) {
        for (String[] s : settings) {
            if (s[0].equalsIgnoreCase(name)) {
                return s[1];
            }
        }
        return fallback;
    }

    long settingLong(String name, long fallback) {
        try {
            return Long.parseLong(setting(name, "" + fallback).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    long configLong(String name, long fallback) {
        Object v = config.get(name);
        return v instanceof Number ? ((Number) v).longValue() : fallback;
    }

    String configString(String name, String fallback) {
        Object v = config.get(name);
        return v == null ? fallback : v.toString();
    }

    /** Squad limit of one category, from the settings batsman / bowler / all_rounder / wicket_kipper. */
    int limit(String category) {
        return (int) settingLong(limitSettingName(category), 0);
    }

    static String limitSettingName(String category) {
        if (Model.BOWLER.equalsIgnoreCase(category)) {
            return "bowler";
        }
        if (Model.ALL_ROUNDER.equalsIgnoreCase(category)) {
            return "all_rounder";
        }
        if (Model.WICKET_KEEPER.equalsIgnoreCase(category)) {
            return "wicket_kipper";
        }
        return "batsman";
    }

    int squadSize() {
        int n = 0;
        for (String c : Model.CATEGORIES) {
            n += limit(c);
        }
        return n;
    }

    long biddingSeconds() {
        return settingLong("bidding_time", 30);
    }

    long openWindowHours() {
        return settingLong("open_window_hours", 24);
    }

    long entryFee() {
        return settingLong("entry_fee", 0);
    }

    // ---------------------------------------------------------------- lookups

    User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    League league(String id) {
        return id == null ? null : leagues.get(id.trim());
    }

    League leagueByCode(String code) {
        for (League l : leagues.values()) {
            if (l.code.equalsIgnoreCase(code.trim())) {
                return l;
            }
        }
        return null;
    }

    List<Player> pool(Tournament t) {
        List<Player> list = new ArrayList<Player>();
        if (t == null) {
            return list;
        }
        for (Player p : players.values()) {
            if (t.teamIds.contains(p.teamId)) {
                list.add(p);
            }
        }
        return list;
    }

    List<Match> matchesOf(String tourId) {
        List<Match> list = new ArrayList<Match>();
        for (Match m : matches.values()) {
            if (m.tourId.equals(tourId)) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<Match>() {
            public int compare(Match a, Match b) {
                return a.start.compareTo(b.start);
            }
        });
        return list;
    }

    /** The tournament's next match not yet started, or its last match when all have started. */
    Match nextMatch(String tourId) {
        LocalDateTime now = now();
        Match last = null;
        for (Match m : matchesOf(tourId)) {
            if (m.start.isAfter(now)) {
                return m;
            }
            last = m;
        }
        return last;
    }

    static String matchStatus(Match m, LocalDateTime now) {
        if (now.isBefore(m.start)) {
            return "notstarted";
        }
        return now.isAfter(m.end) ? "completed" : "started";
    }

    String teamName(String teamId) {
        Team t = teams.get(teamId);
        return t == null ? teamId : t.name;
    }

    // ---------------------------------------------------------------- leagues

    List<Member> playing(League l) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : l.members) {
            if (m.plays()) {
                list.add(m);
            }
        }
        return list;
    }

    boolean plays(League l, int userId) {
        Member m = l.member(userId);
        return m != null && m.plays();
    }

    boolean isFull(League l) {
        return playing(l).size() >= l.noOfTeam;
    }

    boolean draftComplete(League l) {
        return l.completeTime != null;
    }

    /** "draft", "upcoming", "live" or "completed", as the My Leagues tabs group them. */
    String status(League l, LocalDateTime now) {
        Tournament t = tournaments.get(l.tourId);
        if (t != null && now.isAfter(t.end)) {
            return "completed";
        }
        if (!draftComplete(l)) {
            return "draft";
        }
        if (t != null && now.isBefore(t.start)) {
            return "upcoming";
        }
        return "live";
    }

    int count(League l, int userId, String category) {
        int n = 0;
        for (Map.Entry<String, Owned> e : l.owned.entrySet()) {
            Player p = players.get(e.getKey());
            if (e.getValue().userId == userId && p != null && p.category.equalsIgnoreCase(category)) {
                n++;
            }
        }
        return n;
    }

    int squadCount(League l, int userId) {
        int n = 0;
        for (Owned o : l.owned.values()) {
            if (o.userId == userId) {
                n++;
            }
        }
        return n;
    }

    boolean hasRoom(League l, int userId, String category) {
        return count(l, userId, category) < limit(category);
    }

    long spent(League l, int userId) {
        long n = 0;
        for (Owned o : l.owned.values()) {
            if (o.userId == userId) {
                n += o.points;
            }
        }
        return n;
    }

    /** What one may still bid in a league: the budget left, capped by the coins held. */
    long maxBid(League l, User u) {
        return Math.min(LEAGUE_BUDGET - spent(l, u.id), u.coins);
    }

    /** Whether the open window (the hours after the draft when free players can be bought) is open. */
    boolean openWindow(League l, LocalDateTime now) {
        return l.completeTime != null && !now.isAfter(l.completeTime.plusHours(openWindowHours()));
    }

    // ---------------------------------------------------------------- scores

    /** A player's points in the tournament's matches that have started by now. */
    int playerPoints(String tourId, String playerId, LocalDateTime now) {
        int[] s = playerStats(tourId, playerId, now);
        return s[0] + 20 * s[1] + 10 * s[2] + 10 * s[3];
    }

    /** Runs, wickets, catches and run-outs of a player in the tournament's started matches. */
    int[] playerStats(String tourId, String playerId, LocalDateTime now) {
        int[] s = new int[4];
        for (Performance p : performances) {
            Match m = matches.get(p.matchId);
            if (m != null && m.tourId.equals(tourId) && p.playerId.equals(playerId) && !now.isBefore(m.start)) {
                s[0] += p.runs;
                s[1] += p.wickets;
                s[2] += p.catches;
                s[3] += p.runOuts;
            }
        }
        return s;
    }

    int teamScore(League l, int userId, LocalDateTime now) {
        int n = 0;
        for (Map.Entry<String, Owned> e : l.owned.entrySet()) {
            if (e.getValue().userId == userId) {
                n += playerPoints(l.tourId, e.getKey(), now);
            }
        }
        return n;
    }

    /** Players of the league's teams ordered by their score, best first. */
    List<Member> ranking(final League l, final LocalDateTime now) {
        List<Member> list = playing(l);
        Collections.sort(list, new Comparator<Member>() {
            public int compare(Member a, Member b) {
                return Integer.compare(teamScore(l, b.userId, now), teamScore(l, a.userId, now));
            }
        });
        return list;
    }

    void addPoints(User u, long points, String type, String message, LocalDateTime at) {
        u.points += points;
        PointEntry e = new PointEntry();
        e.points = points;
        e.type = type;
        e.message = message;
        e.at = at;
        u.pointHistory.add(e);
    }

    // ---------------------------------------------------------------- time-driven rules

    /** Runs what the clock decides: draft turns, exchanges at match start, league results. */
    void tick() {
        LocalDateTime now = now();
        for (League l : leagues.values()) {
            DraftEngine.evaluate(this, l, now);
            processExchanges(l, now);
            settle(l, now);
        }
    }

    /**
     * At the start of a match the exchange bids for it are decided: per player, the highest bid
     * (earliest on a tie) whose bidder still owns the player offered in exchange gets the player.
     */
    void processExchanges(League l, LocalDateTime now) {
        Map<String, Exchange> best = new LinkedHashMap<String, Exchange>();
        List<Exchange> due = new ArrayList<Exchange>();
        for (Exchange x : exchanges) {
            if (!x.leagueId.equals(l.id) || !"0".equals(x.processed)) {
                continue;
            }
            Match m = matches.get(x.matchId);
            LocalDateTime start = m != null ? m.start : x.matchStart;
            if (start == null || now.isBefore(start)) {
                continue;
            }
            due.add(x);
            Owned offered = l.owned.get(x.withPlayerId);
            if (offered == null || offered.userId != x.userId || l.owned.containsKey(x.playerId)) {
                continue;
            }
            Exchange b = best.get(x.playerId);
            if (b == null || x.points > b.points) {
                best.put(x.playerId, x);
            }
        }
        for (Exchange x : due) {
            x.processed = "1";
        }
        for (Exchange x : best.values()) {
            Owned offered = l.owned.get(x.withPlayerId);
            User u = users.get(x.userId);
            if (offered == null || offered.userId != x.userId || l.owned.containsKey(x.playerId) || u == null
                    || u.coins < x.points) {
                continue;
            }
            l.owned.remove(x.withPlayerId);
            Owned o = new Owned();
            o.userId = x.userId;
            o.points = offered.points;
            o.at = now;
            l.owned.put(x.playerId, o);
            u.coins -= x.points;
            x.finalist = "1";
        }
    }

    /** After the tournament's end: winners named, prize coins paid and FF scores added to points. */
    void settle(League l, LocalDateTime now) {
        Tournament t = tournaments.get(l.tourId);
        if (l.settled || t == null || !now.isAfter(t.end) || !draftComplete(l)) {
            return;
        }
        l.settled = true;
        List<Member> rank = ranking(l, now);
        long[] prizes = {settingLong("winner_first_amount", 0), settingLong("winner_second_amount", 0)};
        for (int i = 0; i < rank.size(); i++) {
            User u = users.get(rank.get(i).userId);
            if (u == null) {
                continue;
            }
            if (i < 2) {
                if (i == 0) {
                    l.winner1 = u.fullName();
                } else {
                    l.winner2 = u.fullName();
                }
                u.coins += prizes[i];
            }
            int score = teamScore(l, u.id, now);
            if (score > 0) {
                addPoints(u, score, "earn", "FF score in league " + l.name, now);
            }
        }
    }

    // ---------------------------------------------------------------- seed

    static String readSeedText() throws IOException {
        String override = System.getProperty("scoreleague.server.seed");
        if (override != null) {
            return new String(Files.readAllBytes(Paths.get(override)), StandardCharsets.UTF_8);
        }
        InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED_NAME);
        if (in != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        for (String dir : new String[]{"stubs/server/data", "server/data", "data", "."}) {
            Path p = Paths.get(dir, SEED_NAME);
            if (Files.isRegularFile(p)) {
                return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            }
        }
        throw new IOException(SEED_NAME + " not found on the class path nor under stubs/server/data");
    }

    static Store load() throws IOException {
        Store s = new Store();
        s.seed(readSeedText());
        return s;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> root, String key) {
        Object v = root.get(key);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    private static String str(Map<String, Object> m, String key, String fallback) {
        Object v = m.get(key);
        return v == null ? fallback : v.toString();
    }

    private static double num(Map<String, Object> m, String key, double fallback) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : fallback;
    }

    private static LocalDateTime offsetHours(LocalDateTime base, double hours) {
        return base.plusSeconds(Math.round(hours * 3600)).withSecond(0);
    }

    @SuppressWarnings("unchecked")
    void seed(String text) {
        Map<String, Object> root = (Map<String, Object>) Json.parse(text);
        LocalDateTime now = now();
        for (Map<String, Object> m : list(root, "settings")) {
            settings.add(new String[]{str(m, "name", ""), str(m, "value", "0"), str(m, "status", "Active")});
        }
        Object cfg = root.get("config");
        if (cfg instanceof Map) {
            config.putAll((Map<String, Object>) cfg);
        }
        for (Map<String, Object> m : list(root, "coin_rates")) {
            coinRates.add(new String[]{str(m, "coin", "0"), str(m, "price", "0")});
        }
        for (Map<String, Object> m : list(root, "operators")) {
            operators.add(new String[]{str(m, "name", ""), str(m, "code", "")});
        }
        for (Map<String, Object> m : list(root, "rewards")) {
            Reward r = new Reward();
            r.id = str(m, "id", "" + (rewards.size() + 1));
            r.points = (long) num(m, "points", 0);
            r.reward = str(m, "reward", "");
            r.type = str(m, "type", "Gift");
            r.status = str(m, "status", "Active");
            r.coins = (long) num(m, "coins", 0);
            rewards.put(r.id, r);
        }
        for (Map<String, Object> m : list(root, "teams")) {
            Team t = new Team();
            t.id = str(m, "id", "");
            t.name = str(m, "name", t.id);
            teams.put(t.id, t);
        }
        for (Map<String, Object> m : list(root, "players")) {
            Player p = new Player();
            p.id = str(m, "id", "");
            p.name = str(m, "name", "");
            p.teamId = str(m, "team", "");
            p.category = str(m, "category", Model.BATSMAN);
            players.put(p.id, p);
        }
        for (Map<String, Object> m : list(root, "tournaments")) {
            Tournament t = new Tournament();
            t.id = str(m, "id", "");
            t.type = str(m, "type", "tour");
            t.name = str(m, "name", "");
            t.start = offsetHours(now, 24 * num(m, "starts_in_days", 7));
            t.end = offsetHours(t.start, 24 * num(m, "days", 1));
            t.totalTeam = (int) num(m, "total_team", 8);
            for (Object o : (List<Object>) m.get("teams")) {
                t.teamIds.add(o.toString());
            }
            tournaments.put(t.id, t);
        }
        for (Map<String, Object> m : list(root, "matches")) {
            Match x = new Match();
            x.id = str(m, "id", "");
            x.tourId = str(m, "tour", "");
            x.teamA = str(m, "a", "");
            x.teamB = str(m, "b", "");
            x.start = offsetHours(now, num(m, "starts_in_hours", 24));
            x.end = offsetHours(x.start, num(m, "hours", 8));
            x.venue = str(m, "venue", "");
            x.format = str(m, "format", "ODI");
            x.series = str(m, "series", "");
            Object score = m.get("score");
            if (score instanceof Map) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) score).entrySet()) {
                    x.score.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            matches.put(x.id, x);
        }
        for (Map<String, Object> m : list(root, "performances")) {
            Performance p = new Performance();
            p.matchId = str(m, "match", "");
            p.playerId = str(m, "player", "");
            p.runs = (int) num(m, "runs", 0);
            p.wickets = (int) num(m, "wickets", 0);
            p.catches = (int) num(m, "catches", 0);
            p.runOuts = (int) num(m, "run_outs", 0);
            performances.add(p);
        }
        for (Map<String, Object> m : list(root, "users")) {
            User u = new User();
            u.id = (int) num(m, "id", nextUserId);
            u.first = str(m, "first", "");
            u.last = str(m, "last", "");
            u.email = str(m, "email", "");
            u.password = str(m, "password", "");
            u.coins = (long) num(m, "coins", 0);
            u.referCode = str(m, "refer_code", "");
            u.status = str(m, "status", "Active");
            u.created = offsetHours(now, -24 * 30);
            long points = (long) num(m, "points", 0);
            if (points > 0) {
                addPoints(u, points, "earn", "FF points from earlier leagues", u.created);
            }
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Map<String, Object> m : list(root, "leagues")) {
            League l = new League();
            l.id = str(m, "id", "" + nextLeagueId);
            l.name = str(m, "name", "");
            l.tourId = str(m, "tour", "");
            l.ownerId = Integer.parseInt(str(m, "owner", "0"));
            l.type = str(m, "type", "Public");
            l.noOfTeam = (int) num(m, "teams", 4);
            l.code = str(m, "code", newLeagueCode());
            l.created = offsetHours(now, -24 * 3);
            Tournament t = tournaments.get(l.tourId);
            Member owner = new Member();
            owner.userId = l.ownerId;
            owner.status = "Owner";
            owner.role = str(m, "role", "Team");
            owner.at = l.created;
            l.members.add(owner);
            for (Object o : (List<Object>) m.get("members")) {
                Member mb = new Member();
                mb.userId = Integer.parseInt(o.toString());
                mb.status = "Accepted";
                mb.at = l.created;
                l.members.add(mb);
            }
            if (Boolean.TRUE.equals(m.get("drafted")) && t != null) {
                l.completeTime = m.containsKey("drafted_hours_ago")
                        ? offsetHours(now, -num(m, "drafted_hours_ago", 0)) : t.start.minusDays(2);
                l.draftTime = l.completeTime.minusHours(1);
                allocate(l, (int) num(m, "players_each", Integer.MAX_VALUE));
            } else {
                l.draftTime = offsetHours(now, num(m, "draft_in_hours", 48));
            }
            if (l.created.isAfter(l.draftTime)) {
                l.created = l.draftTime.minusDays(1);
            }
            for (Member mb : l.members) {
                mb.at = l.created;
            }
            leagues.put(l.id, l);
            try {
                nextLeagueId = Math.max(nextLeagueId, Integer.parseInt(l.id) + 1);
            } catch (NumberFormatException ignored) {
                // a non-numeric seed id leaves the counter as it is
            }
        }
    }

    /** Drafts a seeded league at once: the teams take turns picking free players in order, up to a number each. */
    private void allocate(League l, int each) {
        List<Member> teamsInLeague = playing(l);
        List<Player> pool = pool(tournaments.get(l.tourId));
        boolean progress = true;
        int round = 0;
        while (progress) {
            progress = false;
            for (Member m : teamsInLeague) {
                for (Player p : pool) {
                    if (squadCount(l, m.userId) >= each) {
                        break;
                    }
                    if (!l.owned.containsKey(p.id) && hasRoom(l, m.userId, p.category)) {
                        Owned o = new Owned();
                        o.userId = m.userId;
                        o.points = 1000 + 100 * ((round + m.userId) % 6);
                        o.at = l.completeTime;
                        o.inDraft = true;
                        l.owned.put(p.id, o);
                        progress = true;
                        break;
                    }
                }
            }
            round++;
        }
    }

    String newLeagueCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        int n = nextLeagueId * 7919 + leagues.size() * 104729 + 12345;
        while (true) {
            StringBuilder sb = new StringBuilder();
            int x = n;
            for (int i = 0; i < 7; i++) {
                sb.append(letters.charAt(Math.abs(x) % letters.length()));
                x = x / letters.length() + 31 * i + 7;
            }
            if (leagueByCode(sb.toString()) == null) {
                return sb.toString();
            }
            n += 977;
        }
    }

    String newReferCode(User u) {
        String base = (u.first + "XXXX").replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
        String code = base.substring(0, 4) + (100 + u.id);
        return code;
    }
}
