// Stand-in for the app's backend: the rules of the live draft auction.
//
// One player at a time is up for bidding. The online teams of the league take turns, in the order
// they joined; a turn lasts the "bidding_time" setting (seconds). On its turn a team bids more than
// the highest bid (at least 1000) or passes; a team that passed, that is offline or that cannot
// afford more than the highest bid sits the player out. A team whose squad has no room left in the
// player's category still takes its turn, but can only pass (the app tells its user so). When no
// other team is left to outbid the highest bidder, that team gets the player and pays the bid in
// coins; when everyone passes without a bid the player stays free. A turn left unused for 15 s
// past its end counts as a pass. The draft ends when no online team can take any
// of the remaining players (or when the last member leaves it); without online teams it waits.
package stubs.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubs.server.Model.Action;
import stubs.server.Model.Award;
import stubs.server.Model.Draft;
import stubs.server.Model.League;
import stubs.server.Model.Member;
import stubs.server.Model.Owned;
import stubs.server.Model.Player;
import stubs.server.Model.User;

final class DraftEngine {

    /** Seconds after a turn's end before the server passes for the team (the app's own check takes 10 s). */
    static final long GRACE_SECONDS = 15;
    static final long MIN_BID = 1000;
    /** Message of a bid or pass reply once the draft is over (the app compares it, ignoring case). */
    static final String COMPLETE_MSG = "Bidding completed";
    static final String NO_MEMBER_MSG = "No Current Member Found";

    private DraftEngine() {
    }

    /** Prepares the draft: priority players first, taken in turns from each team's list, then the rest. */
    static void init(Store s, League l, LocalDateTime now) {
        Draft d = new Draft();
        Set<String> queue = new LinkedHashSet<String>();
        List<Member> order = s.playing(l);
        boolean more = true;
        for (int i = 0; more; i++) {
            more = false;
            for (Member m : order) {
                List<String> list = l.priorities.get(m.userId);
                if (list != null && i < list.size()) {
                    queue.add(list.get(i));
                    more = true;
                }
            }
        }
        for (Player p : s.pool(s.tournaments.get(l.tourId))) {
            queue.add(p.id);
        }
        d.queue.addAll(queue);
        l.draft = d;
        evaluate(s, l, now);
    }

    static List<Member> onlineTeams(Store s, League l) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : s.playing(l)) {
            if (l.isOnline(m.userId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Whether a team may take part in the bidding for a player above the given price. */
    static boolean canBid(Store s, League l, int userId, String playerId, long above) {
        Player p = s.players.get(playerId);
        User u = s.users.get(userId);
        return p != null && u != null && l.isOnline(userId) && s.plays(l, userId)
                && s.hasRoom(l, userId, p.category) && s.maxBid(l, u) >= Math.max(MIN_BID, above + 1);
    }

    /** Teams still to take a turn on the current player, in turn order, without the highest bidder. */
    static List<Integer> bidders(Store s, League l) {
        Draft d = l.draft;
        List<Integer> list = new ArrayList<Integer>();
        for (Member m : s.playing(l)) {
            if ((d.highUser == null || d.highUser != m.userId) && !d.passed.contains(m.userId)
                    && (canBid(s, l, m.userId, d.currentPlayer, d.highUser == null ? 0 : d.highPoints)
                    || l.isOnline(m.userId) && !s.hasRoom(l, m.userId, s.players.get(d.currentPlayer).category))) {
                list.add(m.userId);
            }
        }
        return list;
    }

    /** Players still to come, in queue order: free, not yet auctioned, and wanted by some online team. */
    static List<String> upcoming(Store s, League l) {
        Draft d = l.draft;
        List<String> list = new ArrayList<String>();
        List<Member> online = onlineTeams(s, l);
        for (String id : d.queue) {
            if (l.owned.containsKey(id) || d.auctioned.contains(id)) {
                continue;
            }
            for (Member m : online) {
                if (canBid(s, l, m.userId, id, 0)) {
                    list.add(id);
                    break;
                }
            }
        }
        return list;
    }

    /** The next team after the given one (in turn order, wrapping round) that is among the candidates. */
    static Integer nextAfter(Store s, League l, Integer from, List<Integer> candidates) {
        List<Member> order = s.playing(l);
        int start = -1;
        for (int i = 0; i < order.size(); i++) {
            if (from != null && order.get(i).userId == from) {
                start = i;
            }
        }
        for (int k = 1; k <= order.size(); k++) {
            int id = order.get(((start + k) % order.size() + order.size()) % order.size()).userId;
            if (candidates.contains(id)) {
                return id;
            }
        }
        return null;
    }

    static void giveTurn(Store s, League l, Integer userId, LocalDateTime now) {
        Draft d = l.draft;
        d.turn = userId;
        d.turnStart = now;
        d.turnEnd = now.plusSeconds(s.biddingSeconds());
    }

    static void complete(League l, LocalDateTime now) {
        l.draft.complete = true;
        l.draft.turn = null;
        l.draft.currentPlayer = null;
        if (l.completeTime == null) {
            l.completeTime = now;
        }
    }

    /** Brings the draft up to date with the clock and the teams online. */
    static void evaluate(Store s, League l, LocalDateTime now) {
        Draft d = l.draft;
        if (d == null || d.complete) {
            return;
        }
        for (int guard = 0; guard < 10000; guard++) {
            if (d.currentPlayer == null) {
                if (onlineTeams(s, l).isEmpty()) {
                    d.turn = null;
                    return;
                }
                List<String> next = upcoming(s, l);
                if (next.isEmpty()) {
                    complete(l, now);
                    return;
                }
                d.currentPlayer = next.get(0);
                d.auctioned.add(d.currentPlayer);
                d.highUser = null;
                d.highPoints = 0;
                d.passed.clear();
                Integer previous = d.turn;
                d.turn = null;
                List<Integer> bidders = bidders(s, l);
                giveTurn(s, l, bidders.isEmpty() ? null : nextAfter(s, l, previous, bidders), now);
            }
            List<Integer> bidders = bidders(s, l);
            if (bidders.isEmpty()) {
                if (d.highUser != null) {
                    award(s, l, now);
                    d.currentPlayer = null;
                    continue;
                }
                if (onlineTeams(s, l).isEmpty()) {
                    d.turn = null;
                    return;
                }
                d.currentPlayer = null;
                continue;
            }
            if (d.turn == null || !bidders.contains(d.turn)) {
                giveTurn(s, l, nextAfter(s, l, d.turn, bidders), now);
            }
            if (now.isAfter(d.turnEnd.plusSeconds(GRACE_SECONDS))) {
                record(s, l, d.turn, 0, true, d.turnEnd.plusSeconds(GRACE_SECONDS));
                d.passed.add(d.turn);
                List<Integer> left = bidders(s, l);
                if (!left.isEmpty()) {
                    giveTurn(s, l, nextAfter(s, l, d.turn, left), now);
                }
                continue;
            }
            return;
        }
    }

    static void record(Store s, League l, int userId, long points, boolean pass, LocalDateTime at) {
        Action a = new Action();
        a.userId = userId;
        a.playerId = l.draft.currentPlayer;
        a.points = points;
        a.pass = pass;
        a.at = at;
        l.draft.lastAction = a;
    }

    private static void award(Store s, League l, LocalDateTime now) {
        Draft d = l.draft;
        Owned o = new Owned();
        o.userId = d.highUser;
        o.points = d.highPoints;
        o.at = now;
        o.inDraft = true;
        l.owned.put(d.currentPlayer, o);
        User u = s.users.get(d.highUser);
        if (u != null) {
            u.coins -= d.highPoints;
        }
        Award a = new Award();
        a.playerId = d.currentPlayer;
        a.userId = d.highUser;
        a.points = d.highPoints;
        d.lastAward = a;
    }

    /**
     * A bid or a pass. Returns {errorcode, message}: 0 done (or the completion message once the
     * draft is over), 110 "No Current Member Found" when nobody has the turn, 1 for a refused bid.
     */
    static Json.Obj act(Store s, League l, User u, String playerId, long points, boolean pass, LocalDateTime now) {
        Draft d = l.draft;
        if (d == null) {
            return Json.reply(110, NO_MEMBER_MSG);
        }
        if (d.complete) {
            return Json.reply(0, COMPLETE_MSG);
        }
        if (d.turn == null || d.currentPlayer == null) {
            return Json.reply(110, NO_MEMBER_MSG);
        }
        if (d.turn != u.id || !d.currentPlayer.equals(playerId)) {
            if (pass) {
                return Json.reply(0, "The turn has already moved on.");
            }
            return Json.reply(1, d.turn != u.id ? "It is not your turn." : "This player is no longer up for bidding.");
        }
        if (pass) {
            record(s, l, u.id, 0, true, now);
            d.passed.add(u.id);
        } else {
            Player p = s.players.get(playerId);
            long floor = d.highUser == null ? MIN_BID : d.highPoints + 1;
            if (points < floor) {
                return Json.reply(1, "Your bid must be at least " + floor + ".");
            }
            if (points > s.maxBid(l, u)) {
                return Json.reply(1, "You do not have enough coins for this bid.");
            }
            if (!s.hasRoom(l, u.id, p.category)) {
                return Json.reply(1, "Your squad has no room left for another " + p.category + ".");
            }
            record(s, l, u.id, points, false, now);
            d.highUser = u.id;
            d.highPoints = points;
        }
        List<Integer> left = bidders(s, l);
        if (!left.isEmpty()) {
            giveTurn(s, l, nextAfter(s, l, u.id, left), now);
        }
        evaluate(s, l, now);
        if (d.complete) {
            return Json.reply(0, COMPLETE_MSG);
        }
        return Json.reply(0, pass ? "You passed." : "Your bid of " + points + " has been placed.");
    }
}
