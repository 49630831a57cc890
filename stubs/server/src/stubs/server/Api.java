// Stand-in for the app's backend: endpoint names and form/reply keys, copied literally from
// the app's WebServiceClient.ApiContract (the server does not compile against the app).
package stubs.server;

@SuppressWarnings("unused")
final class Api {

    public static final String lastBidWinningUserMethod = "lastBidWinningUser";

    public static final class AddDraftPriorityPlayerParams {
        public static final String addPlayerForDraftPriorityMethod = "addPlayerForDraftPriority";
        public static final String leagueIdKey = "league_id";
        public static final String playerIdKey = "player_id";
        public static final String userIdKey = "user_id";
    }

    public static final class AllExchangeTransactionsParams {
        public static final String getAllTransactionsMethod = "getAllTransactions";
        public static final String allTransactionsKey = "all_transactions";
        public static final String leagueIdKey = "league_id";
        public static final String pexCreatedDateKey = "pex_created_date";
        public static final String pexExchangeWithPlayerIdKey = "pex_exchange_with_player_id";
        public static final String pexFinalistKey = "pex_finalist";
        public static final String pexIdKey = "pex_id";
        public static final String pexLeagueIdKey = "pex_league_id";
        public static final String pexMatchIdKey = "pex_match_id";
        public static final String pexMatchStartTimeKey = "pex_match_start_time";
        public static final String pexPlayerBidPointsKey = "pex_player_bid_points";
        public static final String pexPlayerCategoryKey = "pex_player_category";
        public static final String pexPlayerIdKey = "pex_player_id";
        public static final String pexProcessedByCronjobKey = "pex_processed_by_cronjob";
        public static final String pexUserIdKey = "pex_user_id";
        public static final String playerNameKey = "player_name";
        public static final String userNameKey = "user_name";
    }

    public static final class AllTeamParams {
        public static final String getAllTeamMethod = "getAllTeam";
        public static final String highScorerPlayerKey = "high_scorer_player";
        public static final String inPlayCountKey = "in_play_count";
        public static final String leagueIdKey = "league_id";
        public static final String myTeamKey = "my_team";
        public static final String teamNameKey = "player_team_name";
        public static final String totalFfScoreKey = "total_ff_score";
        public static final String userIdKey = "user_id";
    }

    public static final class AutoDraftBidParams {
        public static final String setBidForAutoDraftMethod = "setBidForAutoDraft";
        public static final String leagueIdKey = "league_id";
        public static final String passKey = "pass";
        public static final String playerBidPointsKey = "player_bid_points";
        public static final String playerCategoryKey = "player_category";
        public static final String playerIdKey = "player_id";
        public static final String playerNameKey = "player_name";
        public static final String userEmailKey = "user_email";
        public static final String userIdKey = "user_id";
        public static final String userNameKey = "user_name";
    }

    public static final class AutoDraftInfoParams {
        public static final String getInfoMethod = "getInfo";
        public static final String bidTransactionsByCurrentMemberKey = "bid_transactions_by_current_member";
        public static final String bidsByPlayersKey = "bids_by_players";
        public static final String currentMemberKey = "current_member";
        public static final String currentPlayerKey = "current_player";
        public static final String currentTimeKey = "current_time";
        public static final String lastBidKey = "last_bid";
        public static final String leagueIdKey = "league_id";
        public static final String leagueMembersKey = "league_members";
        public static final String settingsForPlayerCategoryKey = "settings_for_player_category";
    }

    public static final class AutoDraftPlayersParams {
        public static final String playerBidPointsKey = "player_bid_points";
        public static final String playerCategoryKey = "player_category";
        public static final String playerNameKey = "player_name";
        public static final String teamIdKey = "team_id";
        public static final String teamNameKey = "team_name";
        public static final String userNameKey = "user_name";
    }

    public static final class BidPointsByMemberParams {
        public static final String getBidPointsByMemberMethod = "getBidPointsByMember";
        public static final String bidPointsByMemberKey = "bid_points_by_member";
        public static final String bidPointsKey = "bid_points";
        public static final String leagueIdKey = "league_id";
        public static final String userEmailKey = "user_email";
        public static final String userIdKey = "user_id";
    }

    public static final class ChangeMemberStatusParams {
        public static final String changeMemberStatusMethod = "changeMemberStatus";
        public static final String inviteStatusKey = "invite_status";
        public static final String leagueIdKey = "league_id";
        public static final String userFullNameKey = "user_full_name";
        public static final String userIdKey = "user_id";
        public static final String userIdOwnerKey = "user_id_owner";
    }

    public static final class CoinPriceParams {
        public static final String buyCoinMethod = "buyCoin";
        public static final String bcCoinKey = "bc_coin";
        public static final String bcPriceKey = "bc_price";
        public static final String dataKey = "data";
    }

    public static final class CreateLeagueParams {
        public static final String createLeagueMethod = "createLeague";
        public static final String leagueDateTimeKey = "league_date_time";
        public static final String leagueIdKey = "league_id";
        public static final String leagueNameKey = "league_name";
        public static final String leagueTypeKey = "league_type";
        public static final String noOfTeamKey = "no_of_team";
        public static final String tourIdKey = "tour_id";
        public static final String typeKey = "type";
        public static final String userIdKey = "user_id";
    }

    public static final class CurrentMemberPlayerParams {
        public static final String checkCurrentMemberMethod = "checkCurrentMember";
        public static final String leagueIdKey = "league_id";
        public static final String playerIdKey = "player_id";
        public static final String statusKey = "status";
        public static final String userIdKey = "user_id";
    }

    public static final class DraftPriorityMembersParams {
        public static final String getLeagueMembersForDraftPriorityMethod = "getLeagueMembersForDraftPriority";
        public static final String coinsKey = "coins";
        public static final String leagueIdKey = "league_id";
        public static final String leagueMembersKey = "league_members";
        public static final String onlineUserStatusKey = "online_user_status";
        public static final String userEmailKey = "user_email";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userIdKey = "user_id";
        public static final String userLastNameKey = "user_last_name";
    }

    public static final class DraftedPlayersParams {
        public static final String getDraftedPlayersMethod = "getDraftedPlayers";
        public static final String draftedPlayersKey = "drafted_players";
    }

    public static final class EndAutoDraftParams {
        public static final String endAutoDraftMethod = "endAutoDraft";
        public static final String leagueIdKey = "league_id";
    }

    public static final class FbShareDateParams {
        public static final String getLastFbShareDateMethod = "getLastFbShareDate";
        public static final String currentDateKey = "current_date";
        public static final String fbLastShareDateKey = "fb_last_share_date";
        public static final String userIdKey = "user_id";
    }

    public static final class ForgotPasswordParams {
        public static final String forgotPasswordMethod = "forgotPassword";
        public static final String emailKey = "email";
    }

    public static final class GetLeagueParams {
        public static final String getLeagueMethod = "getLeague";
        public static final String currentTimeKey = "current_time";
        public static final String dataKey = "data";
        public static final String leagueCodeKey = "league_code";
        public static final String leagueCompleteKey = "league_complete";
        public static final String leagueCompleteTimeKey = "league_complete_time";
        public static final String leagueCreatedDateKey = "league_created_date";
        public static final String leagueDateTimeKey = "league_date_time";
        public static final String leagueIdItemKey = "league_id";
        public static final String leagueIdKey = "league_id";
        public static final String leagueNameKey = "league_name";
        public static final String leagueNoOfTeamKey = "league_no_of_team";
        public static final String leagueTourIdKey = "league_tour_id";
        public static final String leagueTypeKey = "league_type";
        public static final String leagueUserIdKey = "league_user_id";
        public static final String leagueUserTypeKey = "league_user_type";
        public static final String matchIdKey = "match_id";
        public static final String matchStartDateKey = "match_start_date";
        public static final String totalMemberKey = "total_member";
        public static final String tourEndDateKey = "tour_end_date";
        public static final String tourIdKey = "tour_id";
        public static final String tourNameKey = "tour_name";
        public static final String tourStartDateKey = "tour_start_date";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userIdKey = "user_id";
        public static final String userLastNameKey = "user_last_name";
        public static final String userMemberKey = "user_member";
    }

    public static final class GetUsersParams {
        public static final String getUsersMethod = "getUsers";
        public static final String dataKey = "data";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userIdItemKey = "user_id";
        public static final String userIdKey = "user_id";
        public static final String userLastNameKey = "user_last_name";
        public static final String userPhotoKey = "user_photo";
    }

    public static final class InitAutoDraftParams {
        public static final String initAutoDraftMethod = "initAutoDraft";
        public static final String leagueIdKey = "league_id";
        public static final String tournamentIdKey = "tournament_id";
    }

    public static final class InviteByEmailParams {
        public static final String inviteFriendViaEmailMethod = "inviteFriendViaEmail";
        public static final String leagueIdKey = "league_id";
        public static final String ownerUserIdKey = "owner_user_id";
        public static final String ownerUserNameKey = "owner_user_name";
        public static final String userEmailKey = "user_email";
    }

    public static final class InviteFriendParams {
        public static final String inviteFriendMethod = "inviteFriend";
        public static final String leagueIdKey = "league_id";
        public static final String memberNameKey = "member_name";
        public static final String userIdMemberKey = "user_id_member";
        public static final String userIdOwnerKey = "user_id_owner";
        public static final String userNameOwnerKey = "user_name_owner";
    }

    public static final class JoinLeagueParams {
        public static final String joinLeagueMethod = "joinLeague";
        public static final String leagueIdKey = "league_id";
        public static final String ownerIdKey = "owner_id";
        public static final String userFullNameKey = "user_full_name";
        public static final String userIdKey = "user_id";
    }

    public static final class LastBidInfoParams {
        public static final String getLastBidInfoMethod = "getLastBidInfo";
        public static final String bidderEmailKey = "bidder_email";
        public static final String lastBidInfoKey = "last_bid_info";
        public static final String leagueIdKey = "league_id";
    }

    public static final class LastBidWinnerParams {
        public static final String leagueIdKey = "league_id";
    }

    public static final class LeagueCompleteTimeParams {
        public static final String getLeagueCompleteTimeMethod = "getLeagueCompleteTime";
        public static final String currentTimeKey = "current_time";
        public static final String leagueCompleteTimeKey = "league_complete_time";
        public static final String leagueIdKey = "league_id";
    }

    public static final class LeagueCountParams {
        public static final String myLeagueCountMethod = "myLeagueCount";
        public static final String completedLeagueKey = "completed_league";
        public static final String dataKey = "data";
        public static final String draftLeagueKey = "draft_league";
        public static final String liveLeagueKey = "live_league";
        public static final String upcomingLeagueKey = "upcoming_league";
        public static final String userIdKey = "user_id";
    }

    public static final class LoginCoinParams {
        public static final String userLoginCoinMethod = "userLoginCoin";
        public static final String userIdKey = "user_id";
    }

    public static final class LoginParams {
        public static final String userLoginMethod = "userLogin";
        public static final String dataKey = "data";
        public static final String deviceKeyParamKey = "device_key_param";
        public static final String deviceTypeKey = "device_type";
        public static final String deviceUniqueIdKey = "device_unique_id";
        public static final String emailKey = "email";
        public static final String passwordKey = "password";
        public static final String ucCoinsKey = "uc_coins";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userIdKey = "user_id";
        public static final String userLastNameKey = "user_last_name";
    }

    public static final class LogoutParams {
        public static final String userLogoutMethod = "userLogout";
        public static final String deviceKeyParamKey = "device_key_param";
        public static final String deviceUniqueIdKey = "device_unique_id";
        public static final String userIdKey = "user_id";
    }

    public static final class MatchesChangesParams {
        public static final String getAllMatchesChangesMethod = "getAllMatchesChanges";
        public static final String matchAddressKey = "match_address";
        public static final String matchBattingAKey = "match_batting_a";
        public static final String matchBattingBKey = "match_batting_b";
        public static final String matchEndDateKey = "match_end_date";
        public static final String matchFormatKey = "match_format";
        public static final String matchLeadByKey = "match_lead_by";
        public static final String matchSeriesKey = "match_series";
        public static final String matchStartDateKey = "match_start_date";
        public static final String matchStatusKey = "match_status";
        public static final String matchTeamOverA1Key = "match_team_over_a1";
        public static final String matchTeamOverAKey = "match_team_over_a";
        public static final String matchTeamOverB1Key = "match_team_over_b1";
        public static final String matchTeamOverBKey = "match_team_over_b";
        public static final String matchTeamScoreA1Key = "match_team_score_a1";
        public static final String matchTeamScoreAKey = "match_team_score_a";
        public static final String matchTeamScoreB1Key = "match_team_score_b1";
        public static final String matchTeamScoreBKey = "match_team_score_b";
        public static final String matchTeamWicketA1Key = "match_team_wicket_a1";
        public static final String matchTeamWicketAKey = "match_team_wicket_a";
        public static final String matchTeamWicketB1Key = "match_team_wicket_b1";
        public static final String matchTeamWicketBKey = "match_team_wicket_b";
        public static final String matchWinTeamKey = "match_win_team";
        public static final String mtaKey = "mta";
        public static final String mtbKey = "mtb";
        public static final String myTeamKey = "my_team";
        public static final String teamAFlagKey = "team_a_flag";
        public static final String teamANameKey = "team_a_name";
        public static final String teamBFlagKey = "team_b_flag";
        public static final String teamBNameKey = "team_b_name";
        public static final String tournamentIdKey = "tournament_id";
    }

    public static final class MyLeagueParams {
        public static final String myLeagueMethod = "myLeague";
        public static final String currentTimeKey = "current_time";
        public static final String dataKey = "data";
        public static final String displayLeagueKey = "display_league";
        public static final String ffScorePointKey = "ff_score_point";
        public static final String ffScoreUserIdKey = "ff_score_user_id";
        public static final String leagueCompleteKey = "league_complete";
        public static final String leagueCompleteTimeKey = "league_complete_time";
        public static final String leagueCreatedDateKey = "league_created_date";
        public static final String leagueDateTimeKey = "league_date_time";
        public static final String leagueFfScoreKey = "league_ff_score";
        public static final String leagueIdItemKey = "league_id";
        public static final String leagueIdKey = "league_id";
        public static final String leagueJoinTypeKey = "league_join_type";
        public static final String leagueNameKey = "league_name";
        public static final String leagueNoOfTeamKey = "league_no_of_team";
        public static final String leagueTourIdKey = "league_tour_id";
        public static final String leagueTypeKey = "league_type";
        public static final String leagueUserTypeKey = "league_user_type";
        public static final String matchIdKey = "match_id";
        public static final String matchStartDateKey = "match_start_date";
        public static final String totalMemberKey = "total_member";
        public static final String tourEndDateKey = "tour_end_date";
        public static final String tourNameKey = "tour_name";
        public static final String tourStartDateKey = "tour_start_date";
        public static final String tourTypeKey = "tour_type";
        public static final String typeKey = "type";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userIdItemKey = "user_id";
        public static final String userIdKey = "user_id";
        public static final String userLastNameKey = "user_last_name";
        public static final String winner1Key = "winner1";
        public static final String winner2Key = "winner2";
    }

    public static final class MyTeamParams {
        public static final String getMyTeamMethod = "getMyTeam";
        public static final String ffScorePointKey = "ff_score_point";
        public static final String leagueIdKey = "league_id";
        public static final String myTeamKey = "my_team";
        public static final String playerCategoryKey = "player_category";
        public static final String playerIdKey = "player_id";
        public static final String playerNameKey = "player_name";
        public static final String playerPhotoKey = "player_photo";
        public static final String teamIdKey = "team_id";
        public static final String teamNameKey = "team_name";
        public static final String totalScoreCatchKey = "total_score_catch";
        public static final String totalScoreRunOutKey = "total_score_run_out";
        public static final String totalScoreRunsKey = "total_score_runs";
        public static final String totalScoreWicketKey = "total_score_wicket";
        public static final String tournamentIdKey = "tournament_id";
        public static final String userIdKey = "user_id";
    }

    public static final class NextPlayersParams {
        public static final String getNextPlayersMethod = "getNextPlayers";
        public static final String leagueIdKey = "league_id";
        public static final String nextPlayersKey = "next_players";
    }

    public static final class NonPlayedPlayersParams {
        public static final String playerCategoryKey = "player_category";
        public static final String playerIdKey = "player_id";
        public static final String playerNameKey = "player_name";
        public static final String playerPhotoKey = "player_photo";
        public static final String teamIdKey = "team_id";
        public static final String teamNameKey = "team_name";
    }

    public static final class OnlineStatusParams {
        public static final String userOnlineStatusMethod = "userOnlineStatus";
        public static final String leagueIdKey = "league_id";
        public static final String onlineUserStatusKey = "online_user_status";
        public static final String tourIdKey = "tour_id";
        public static final String userIdKey = "user_id";
    }

    public static final class OpenExchangeTransactionsParams {
        public static final String getOpenTransactionsMethod = "getOpenTransactions";
        public static final String leagueIdKey = "league_id";
        public static final String matchIdKey = "match_id";
        public static final String openTransactionsKey = "open_transactions";
        public static final String pexCreatedDateKey = "pex_created_date";
        public static final String pexExchangeWithPlayerIdKey = "pex_exchange_with_player_id";
        public static final String pexFinalistKey = "pex_finalist";
        public static final String pexIdKey = "pex_id";
        public static final String pexLeagueIdKey = "pex_league_id";
        public static final String pexMatchIdKey = "pex_match_id";
        public static final String pexMatchStartTimeKey = "pex_match_start_time";
        public static final String pexPlayerBidPointsKey = "pex_player_bid_points";
        public static final String pexPlayerCategoryKey = "pex_player_category";
        public static final String pexPlayerIdKey = "pex_player_id";
        public static final String pexProcessedByCronjobKey = "pex_processed_by_cronjob";
        public static final String pexUserIdKey = "pex_user_id";
        public static final String playerNameKey = "player_name";
        public static final String userNameKey = "user_name";
    }

    public static final class OpenWindowBidParams {
        public static final String setBidForOpenWindowMethod = "setBidForOpenWindow";
        public static final String leagueIdKey = "league_id";
        public static final String playerBidPointsKey = "player_bid_points";
        public static final String playerIdKey = "player_id";
        public static final String userIdKey = "user_id";
    }

    public static final class OpenWindowBidsByPlayersParams {
        public static final String getBidsByPlayersMethod = "getBidsByPlayers";
        public static final String bidsByPlayersCategoryKey = "bids_by_players_category";
        public static final String leagueIdKey = "league_id";
        public static final String playerByCategoryCountKey = "player_by_category_count";
        public static final String playerCategoryKey = "player_category";
        public static final String userIdKey = "user_id";
    }

    public static final class OpenWindowPlayersStatusParams {
        public static final String getPlayersStatusMethod = "getPlayersStatus";
        public static final String leagueIdKey = "league_id";
        public static final String playersKey = "players";
        public static final String tournamentIdKey = "tournament_id";
    }

    public static final class OperatorsParams {
        public static final String getOperatorsMethod = "getOperators";
        public static final String dataKey = "data";
        public static final String opCodeKey = "op_code";
        public static final String opNameKey = "op_name";
    }

    public static final class PlayerExchangeRecordsParams {
        public static final String getRecordsMethod = "getRecords";
        public static final String leagueIdKey = "league_id";
        public static final String matchIdKey = "match_id";
        public static final String pexCreatedDateKey = "pex_created_date";
        public static final String pexExchangeWithPlayerIdKey = "pex_exchange_with_player_id";
        public static final String pexFinalistKey = "pex_finalist";
        public static final String pexIdKey = "pex_id";
        public static final String pexLeagueIdKey = "pex_league_id";
        public static final String pexMatchIdKey = "pex_match_id";
        public static final String pexMatchStartTimeKey = "pex_match_start_time";
        public static final String pexPlayerBidPointsKey = "pex_player_bid_points";
        public static final String pexPlayerCategoryKey = "pex_player_category";
        public static final String pexPlayerIdKey = "pex_player_id";
        public static final String pexProcessedByCronjobKey = "pex_processed_by_cronjob";
        public static final String pexUserIdKey = "pex_user_id";
        public static final String recordsListKey = "records_list";
        public static final String userIdKey = "user_id";
    }

    public static final class ReferralCodeParams {
        public static final String checkReferralCodeMethod = "checkReferralCode";
        public static final String codeKey = "code";
        public static final String emailKey = "email";
    }

    public static final class RegisterParams {
        public static final String userRegisterMethod = "userRegister";
        public static final String deviceKeyParamKey = "device_key_param";
        public static final String deviceTypeKey = "device_type";
        public static final String deviceUniqueIdKey = "device_unique_id";
        public static final String userEmailKey = "user_email";
        public static final String userFbIdKey = "user_fb_id";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userGidKey = "user_gid";
        public static final String userLastNameKey = "user_last_name";
        public static final String userPwdKey = "user_pwd";
        public static final String userTypeKey = "user_type";
    }

    public static final class RewardParams {
        public static final String getRewardMethod = "getReward";
        public static final String dataKey = "data";
        public static final String deviceTypeKey = "device_type";
        public static final String rwImageKey = "rw_image";
        public static final String rwPointsKey = "rw_points";
        public static final String rwRewardKey = "rw_reward";
        public static final String rwStatusKey = "rw_status";
        public static final String rwTypeKey = "rw_type";
    }

    public static final class SelectDraftPriorityPlayerParams {
        public static final String selectPlayerForDraftPriorityMethod = "selectPlayerForDraftPriority";
        public static final String leagueIdKey = "league_id";
        public static final String playerCategoryKey = "player_category";
        public static final String playerIdKey = "player_id";
        public static final String playerNameKey = "player_name";
        public static final String playerPhotoKey = "player_photo";
        public static final String playerSelectedKey = "player_selected";
        public static final String settingsKey = "settings";
        public static final String teamFlagKey = "team_flag";
        public static final String teamIdKey = "team_id";
        public static final String teamNameKey = "team_name";
        public static final String tournamentIdKey = "tournament_id";
        public static final String userIdKey = "user_id";
    }

    public static final class SetExchangeBidParams {
        public static final String setBidForPlayerExchangeMethod = "setBidForPlayerExchange";
        public static final String bidPointsKey = "bid_points";
        public static final String exchangeWithPlayerIdKey = "exchange_with_player_id";
        public static final String leagueIdKey = "league_id";
        public static final String matchIdKey = "match_id";
        public static final String matchStartTimeKey = "match_start_time";
        public static final String playerCategoryKey = "player_category";
        public static final String playerIdKey = "player_id";
        public static final String userIdKey = "user_id";
    }

    public static final class SettingParams {
        public static final String getSettingMethod = "getSetting";
        public static final String dataKey = "data";
        public static final String settingNameKey = "setting_name";
        public static final String settingStatusKey = "setting_status";
        public static final String settingValueKey = "setting_value";
    }

    public static final class SocialRegisterParams {
        public static final String socialRegisterMethod = "socialRegister";
        public static final String coinKey = "coin";
        public static final String dataKey = "data";
        public static final String deviceKeyParamKey = "device_key_param";
        public static final String deviceTypeKey = "device_type";
        public static final String deviceUniqueIdKey = "device_unique_id";
        public static final String responseFirstNameKey = "user_first_name";
        public static final String responseLastNameKey = "user_last_name";
        public static final String userEmailKey = "user_email";
        public static final String userFbIdKey = "user_fb_id";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userGidKey = "user_gid";
        public static final String userIdKey = "user_id";
        public static final String userLastNameKey = "user_last_name";
        public static final String userTypeKey = "user_type";
    }

    public static final class TournamentDetailParams {
        public static final String getTournamentDetailMethod = "getTournamentDetail";
        public static final String currentTimeKey = "current_time";
        public static final String dataKey = "data";
        public static final String matchesKey = "matches";
        public static final String playerAvailableKey = "player_available";
        public static final String totalMatchKey = "total_match";
        public static final String tourEndDateKey = "tour_end_date";
        public static final String tourIdKey = "tour_id";
        public static final String tourNameKey = "tour_name";
        public static final String tourStartDateKey = "tour_start_date";
        public static final String tourTotalTeamKey = "tour_total_team";
    }

    public static final class TournamentParams {
        public static final String getTournamentMethod = "getTournament";
        public static final String dataKey = "data";
        public static final String playerAvailableKey = "player_available";
        public static final String tourIdKey = "tour_id";
        public static final String tourNameKey = "tour_name";
        public static final String tourStartDateKey = "tour_start_date";
        public static final String tourTotalTeamKey = "tour_total_team";
        public static final String tourTypeKey = "tour_type";
    }

    public static final class UpdateLeagueParams {
        public static final String updateLeagueMethod = "updateLeague";
        public static final String leagueDateTimeKey = "league_date_time";
        public static final String leagueIdKey = "league_id";
        public static final String leagueNameKey = "league_name";
        public static final String leagueTypeKey = "league_type";
        public static final String noOfTeamKey = "no_of_team";
        public static final String tourIdKey = "tour_id";
        public static final String typeKey = "type";
        public static final String userIdKey = "user_id";
        public static final String userNameKey = "user_name";
    }

    public static final class UserBuyCoinParams {
        public static final String userBuyCoinMethod = "userBuyCoin";
        public static final String buyTypeKey = "buy_type";
        public static final String coinKey = "coin";
        public static final String paymentInfoKey = "payment_info";
        public static final String userIdKey = "user_id";
    }

    public static final class UserImageUploadParams {
        public static final String userImageUploadMethod = "userImageUpload";
        public static final String dataKey = "data";
        public static final String imageBinaryKey = "image_binary";
        public static final String imageTypeKey = "image_type";
        public static final String photoKey = "photo";
        public static final String userIdKey = "user_id";
    }

    public static final class FFPointHistoryParams {
        public static final String getFFPointHistoryMethod = "getFFPointHistory";
        public static final String dataKey = "data";
        public static final String pointCreatedDateKey = "point_createddate";
        public static final String pointMsgKey = "point_msg";
        public static final String statusKey = "status";
        public static final String typeKey = "type";
        public static final String userIdKey = "user_id";
        public static final String userPointsKey = "user_points";
        public static final String userTotalPointsKey = "user_total_points";
    }

    public static final class UpdatePointsParams {
        public static final String updatePointsMethod = "updatePoints";
        public static final String addressKey = "address";
        public static final String dataKey = "data";
        public static final String emailKey = "email";
        public static final String operatorCodeKey = "operator_code";
        public static final String phoneKey = "phone";
        public static final String pointsKey = "points";
        public static final String statusKey = "status";
        public static final String typeKey = "type";
        public static final String userCoinKey = "user_coin";
        public static final String userIdKey = "user_id";
        public static final String userTotalPointsKey = "user_total_points";
    }

    public static final class UserInfoParams {
        public static final String getUserInfoMethod = "getUserInfo";
        public static final String dataKey = "data";
        public static final String userCoinKey = "user_coin";
        public static final String userDocumentKey = "user_document";
        public static final String userEmailKey = "user_email";
        public static final String userFirstNameKey = "user_first_name";
        public static final String userIdKey = "user_id";
        public static final String userKey = "user";
        public static final String userLastNameKey = "user_last_name";
        public static final String userPhotoKey = "user_photo";
        public static final String userReferCodeKey = "user_refer_code";
        public static final String userTotalPointsKey = "user_total_points";
        public static final String userVerifyKey = "user_verify";
    }

    public static final class UserRedeemsParams {
        public static final String getUserRedeemsMethod = "getUserRedeems";
        public static final String dataKey = "data";
        public static final String redCreatedDateKey = "red_created_date";
        public static final String redRewardKey = "red_reward";
        public static final String redStatusKey = "red_status";
        public static final String userIdKey = "user_id";
    }
}
