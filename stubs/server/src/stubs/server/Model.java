// Stand-in for the app's backend: the entities it keeps in memory.
package stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {

    private Model() {
    }

    static final String BATSMAN = "Batsman";
    static final String BOWLER = "Bowler";
    static final String ALL_ROUNDER = "All Rounder";
    static final String WICKET_KEEPER = "Wicket Keeper";
    static final String[] CATEGORIES = {BATSMAN, BOWLER, ALL_ROUNDER, WICKET_KEEPER};

    static final class User {
        int id;
        String first = "";
        String last = "";
        String email = "";
        String password = "";
        String fbId = "";
        String gId = "";
        String type = "NORMAL";
        String status = "Active";
        long coins;
        long points;
        String referCode = "";
        boolean referralApplied;
        byte[] photo;
        LocalDate lastBonusDay;
        LocalDateTime lastFbShare;
        LocalDateTime created;
        final Set<String> devices = new HashSet<String>();
        final List<PointEntry> pointHistory = new ArrayList<PointEntry>();
        final List<Redeem> redeems = new ArrayList<Redeem>();

        String fullName() {
            return (first + " " + last).trim();
        }
    }

    static final class PointEntry {
        long points;
        String type;
        String message;
        LocalDateTime at;
        String status = "Completed";
    }

    static final class Redeem {
        int id;
        String reward;
        long points;
        String type;
        String phone = "";
        String email = "";
        String address = "";
        String operator = "";
        String status;
        LocalDateTime at;
    }

    static final class Team {
        String id;
        String name;
    }

    static final class Player {
        String id;
        String name;
        String teamId;
        String category;
    }

    static final class Tournament {
        String id;
        String type;
        String name;
        LocalDateTime start;
        LocalDateTime end;
        int totalTeam;
        final List<String> teamIds = new ArrayList<String>();
    }

    static final class Match {
        String id;
        String tourId;
        String teamA;
        String teamB;
        LocalDateTime start;
        LocalDateTime end;
        String venue = "";
        String format = "";
        String series = "";
        /** Result and score lines keyed as in the data file (a_score, a_wickets, ..., winner, lead_by). */
        final Map<String, String> score = new HashMap<String, String>();
    }

    static final class Performance {
        String matchId;
        String playerId;
        int runs;
        int wickets;
        int catches;
        int runOuts;

        int points() {
            return runs + 20 * wickets + 10 * catches + 10 * runOuts;
        }
    }

    static final class Member {
        int userId;
        /** "Owner", "Accepted", "Invited" or "Rejected". */
        String status;
        /** "Team" plays, "Admin" only runs the league. */
        String role = "Team";
        LocalDateTime at;

        boolean plays() {
            return ("Owner".equals(status) || "Accepted".equals(status)) && "Team".equals(role);
        }

        boolean belongs() {
            return "Owner".equals(status) || "Accepted".equals(status);
        }
    }

    static final class Owned {
        int userId;
        long points;
        LocalDateTime at;
        boolean inDraft;
    }

    static final class Exchange {
        int id;
        String leagueId;
        String matchId;
        int userId;
        String playerId;
        String category;
        String withPlayerId;
        long points;
        String finalist = "0";
        String processed = "0";
        LocalDateTime created;
        LocalDateTime matchStart;
    }

    static final class Action {
        int userId;
        String playerId;
        long points;
        boolean pass;
        LocalDateTime at;
    }

    static final class Award {
        String playerId;
        int userId;
        long points;
    }

    static final class Draft {
        final List<String> queue = new ArrayList<String>();
        final Set<String> auctioned = new HashSet<String>();
        String currentPlayer;
        Integer turn;
        LocalDateTime turnStart;
        LocalDateTime turnEnd;
        Integer highUser;
        long highPoints;
        final Set<Integer> passed = new HashSet<Integer>();
        Action lastAction;
        Award lastAward;
        boolean complete;
    }

    static final class League {
        String id;
        String name;
        String tourId;
        int ownerId;
        String type = "Public";
        int noOfTeam;
        LocalDateTime draftTime;
        LocalDateTime created;
        String code;
        LocalDateTime completeTime;
        boolean settled;
        String winner1;
        String winner2;
        final List<Member> members = new ArrayList<Member>();
        final Map<Integer, List<String>> priorities = new HashMap<Integer, List<String>>();
        final Map<Integer, Boolean> online = new HashMap<Integer, Boolean>();
        final Map<String, Owned> owned = new LinkedHashMap<String, Owned>();
        final List<String> emailInvites = new ArrayList<String>();
        Draft draft;

        Member member(int userId) {
            for (Member m : members) {
                if (m.userId == userId) {
                    return m;
                }
            }
            return null;
        }

        boolean isOnline(int userId) {
            Boolean b = online.get(userId);
            return b != null && b;
        }
    }

    static final class Reward {
        String id;
        long points;
        String reward;
        String type;
        String status = "Active";
        long coins;
    }
}
