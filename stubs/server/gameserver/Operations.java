// Stand-in for the game's server (not the real one): the GET /RestSimulator?Operation=... calls, answered
// from GameServer's in-memory store in the shapes the client's handlers read. For tests and the start
// command.
package gameserver;

import static gameserver.GameServer.date;
import static gameserver.GameServer.integer;
import static gameserver.GameServer.lng;
import static gameserver.GameServer.str;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import gameserver.GameServer.Alliance;
import gameserver.GameServer.Attack;
import gameserver.GameServer.Backup;
import gameserver.GameServer.ChatMessage;
import gameserver.GameServer.Company;
import gameserver.GameServer.Contract;
import gameserver.GameServer.Donation;
import gameserver.GameServer.Fail;
import gameserver.GameServer.Invitation;
import gameserver.GameServer.PrivateMessage;
import gameserver.GameServer.Resolution;
import gameserver.GameServer.WallMessage;
import gameserver.GameServer.War;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Operations {

    /** Keys updateArmy sends (unit names, spaces as '_') that getUserArmy reads under another name. */
    private static final Map<String, String> ARMY_KEYS_READ = Map.of(
            "SUPER_HEAVY_TANK", "CONCEPT_TANK",
            "CYBER_SOLDIER", "CYBER_WARRIOR",
            "MLRS_ARTILLERY", "MLRS",
            "AVENGER_ANTI-AIRCRAFT", "AVENGER",
            "F-117_NIGHTHAWK", "STEALTH_AIR",
            "ANTI_SHIP_TURRET", "ANTI_SHIP_SHORE_TURRET",
            "BALISTIC_MISSILE", "BALISTIC_MISSLE");
    private static final String[] ARMY_KEYS = {"SOLDIER", "SMALL_TANK", "MEDIUM_TANK", "HEAVY_TANK", "CYBER_WARRIOR",
            "LIGHT_ARTILLERY", "SPECIAL_FORCES", "HEAVY_ARTILLERY", "INTELLIGENCE_AIRCRAFT", "ANTI_AIRCRAFT", "AIRCRAFT",
            "GUNSHIP", "BATTLE_CRUISER", "ANTI_SHIP_SHORE_TURRET", "BALISTIC_MISSLE", "NAVY_SEAL", "MLRS", "AVENGER",
            "CONCEPT_TANK", "STEALTH_AIR"};
    /** Each unit's defence (ground plus air, as the client's Army gives it), by the key updateArmy sends. */
    private static final Map<String, Integer> UNIT_DEFENCE = Map.ofEntries(Map.entry("SOLDIER", 2), Map.entry("NAVY_SEAL", 4),
            Map.entry("SMALL_TANK", 8), Map.entry("MEDIUM_TANK", 11), Map.entry("HEAVY_TANK", 14), Map.entry("SUPER_HEAVY_TANK", 20),
            Map.entry("CYBER_SOLDIER", 2), Map.entry("LIGHT_ARTILLERY", 2), Map.entry("SPECIAL_FORCES", 3),
            Map.entry("HEAVY_ARTILLERY", 5), Map.entry("MLRS_ARTILLERY", 8), Map.entry("INTELLIGENCE_AIRCRAFT", 5),
            Map.entry("ANTI_AIRCRAFT", 12), Map.entry("AVENGER_ANTI-AIRCRAFT", 18), Map.entry("AIRCRAFT", 14),
            Map.entry("F-117_NIGHTHAWK", 18), Map.entry("GUNSHIP", 6), Map.entry("BATTLE_CRUISER", 5),
            Map.entry("ANTI_SHIP_TURRET", 20));
    /** Params RestHttpClient.get adds to every call. */
    private static final Set<String> ADDED = Set.of("user_id", "version_code", "sender_company_id");

    private static final Random RANDOM = new Random();

    private Operations() {
    }

    static JsonValue handle(GameServer s, String op, Map<String, String> p) {
        switch (op) {
            case "RegisterUser": {
                Company c = new Company();
                c.id = s.nextCompanyId++;
                c.name = str(p, "company_name");
                c.country = str(p, "country");
                c.money = lng(p, "money");
                c.netWorth = lng(p, "net_worth");
                c.level = integer(p, "level");
                c.economyLevel = integer(p, "economy_level");
                c.offensiveLevel = integer(p, "offensive_level");
                c.latitude = lng(p, "latitude");
                c.longtitude = lng(p, "longtitude");
                c.referralCode = referralCode();
                s.companies.put(c.id, c);
                return Json.object().add("ranking", s.worldRank(c)).add("total_companies", s.companies.size())
                        .add("compnay_id", c.id).add("referral_code", c.referralCode);
            }
            case "getUpdates":
                return updates(s, p);
            case "getUserData": {
                Company c = s.companies.get(integer(p, "company_id"));
                if (c == null) {
                    return Json.object().add("result", "failed");
                }
                return Json.object().add("result", "success").add("company_name", c.name).add("country", c.country)
                        .add("world_rank", s.worldRank(c)).add("level", c.level).add("offensive_level", c.offensiveLevel)
                        .add("net_worth", c.netWorth).add("alliance_id", c.allianceId);
            }
            case "getCountryData": {
                String country = str(p, "country");
                JsonArray list = new JsonArray();
                int n = 0;
                for (Company c : s.ranked()) {
                    if (c.country.equals(country)) {
                        if (n++ < 10) {
                            list.add(Json.object().add("name", c.name).add("company_id", c.id)
                                    .add("Rank", s.worldRank(c)).add("net_worth", c.netWorth));
                        }
                    }
                }
                return Json.object().add("companies", list).add("number_of_companies", n);
            }
            case "GetResourcesPrices": {
                // Market prices are the game's own decision: the stand-in answers those an operator
                // published (publishResourcePrices); with none the client keeps its built-in prices.
                if (s.resourcePrices.isEmpty()) throw new Fail(404, "no prices published");
                JsonObject o = new JsonObject();
                s.resourcePrices.forEach(o::add);
                return o;
            }
            case "fetchProductsPrices": {
                // Each product site's prices, as an operator published them (publishProductPrices).
                if (s.productPrices.isEmpty()) throw new Fail(404, "no prices published");
                JsonArray products = new JsonArray();
                s.productPrices.forEach((site, prices) -> {
                    JsonObject o = Json.object().add("site_id", site);
                    prices.forEach(o::add);
                    products.add(o);
                });
                return Json.object().add("products", products);
            }
            case "getConcessionsTrends": {
                JsonObject o = new JsonObject();
                s.trends.forEach(o::add);
                return o;
            }
            case "getPropertiesMeta":
                return Json.object().add("result", "SUC").add("properties", new JsonArray());
            case "ArmyAttack":
                return attack(s, p);
            case "InsertToMessagesTable": {
                Company to = s.companies.get(integer(p, "company_id"));
                if (to == null) {
                    return Json.object().add("result", "failed");
                }
                PrivateMessage m = new PrivateMessage();
                m.toCompanyId = to.id;
                m.toCompanyName = str(p, "company_name");
                m.fromCompanyId = str(p, "sending_company_id");
                m.fromCompanyName = str(p, "sending_company_name");
                m.text = str(p, "message_text");
                m.dateTime = str(p, "date_time");
                s.privateMessages.add(m);
                return Json.object().add("result", "success");
            }
            case "InsertRefferal": {
                Company c = s.company(integer(p, "company_id"));
                Company referring = s.companies.get(integer(p, "refferingCompanyID"));
                if (c.referredBy != 0) {
                    return Json.object().add("result", "already_reffered");
                }
                if (referring == null || referring == c || !referring.referralCode.equals(str(p, "referral_code"))) {
                    return Json.object().add("result", "faliure_validation");
                }
                c.referredBy = referring.id;
                // the referring company's 5 gold coins wait for its next "Check gold reward"
                s.addGift(referring.id, 5, 0);
                return Json.object().add("result", "success");
            }
            case "UpdateUserName":
                s.company(integer(p, "company_id")).name = str(p, "company_name");
                return Json.object().add("result", "success");
            case "UpdateUserLocation": {
                Company c = s.company(integer(p, "company_id"));
                c.latitude = lng(p, "latitude");
                c.longtitude = lng(p, "longtitude");
                c.country = str(p, "country");
                return Json.object().add("result", "success");
            }
            case "updateUserData": {
                Company c = s.company(integer(p, "company_id"));
                c.name = str(p, "company_name");
                c.country = str(p, "country");
                c.money = lng(p, "money");
                c.netWorth = lng(p, "net_worth");
                c.level = integer(p, "level");
                c.latitude = lng(p, "latitude");
                c.longtitude = lng(p, "longtitude");
                for (String r : RESOURCES) {
                    c.resources.put(r, lng(p, r));
                }
                return Json.object().add("result", "success");
            }
            case "InsertIntoPayments":
            case "UpdateOneSignalUserId":
            case "updateUserId":
                s.company(integer(p, "company_id"));
                return Json.object().add("result", "success");
            case "updateCompanyPatriotsm":
                s.company(integer(p, "company_id")).patriotism = integer(p, "patriotism_points");
                return Json.object().add("result", "success");
            case "checkForConfigurationUpdate":
                return Json.object().add("is_changed", "0");
            case "CheckGoldCoinsGift": {
                long[] g = s.gifts.remove(integer(p, "company_id"));
                return Json.object().add("set_money", g == null ? 0 : g[1]).add("gold_coins", g == null ? 0 : (int) g[0]);
            }
            case "CheckCoupon": {
                String code = str(p, "coupon_code");
                String use = code + "#" + integer(p, "company_id");
                if (!s.coupons.containsKey(code)) {
                    return Json.object().add("status", "Unknown coupon");
                }
                if (s.usedCoupons.contains(use)) {
                    return Json.object().add("status", "Coupon already used");
                }
                s.usedCoupons.add(use);
                return Json.object().add("status", "SUC").add("gift", String.valueOf(s.coupons.get(code)));
            }
            case "updateArmy": {
                Company c = s.company(integer(p, "company_id"));
                c.army = new HashMap<>();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("company_id") && !ADDED.contains(e.getKey())) {
                        c.army.put(e.getKey(), Integer.parseInt(e.getValue()));
                    }
                }
                return Json.object().add("status", "SUC");
            }
            case "getUserArmy": {
                Company c = s.company(integer(p, "company_id"));
                if (c.army == null) {
                    return Json.object().add("result", "no army stored");
                }
                Map<String, Integer> read = new HashMap<>();
                c.army.forEach((k, v) -> read.put(ARMY_KEYS_READ.getOrDefault(k, k), v));
                JsonObject army = new JsonObject();
                for (String k : ARMY_KEYS) {
                    army.add(k, read.getOrDefault(k, 0));
                }
                return Json.object().add("result", "suc").add("army", army);
            }
            case "getRelevantCompanies":
            case "getSameLevelCompanies": {
                int self = integer(p, "company_id");
                int level = op.equals("getSameLevelCompanies") ? integer(p, "level") : 0;
                JsonArray list = new JsonArray();
                for (Company c : s.companies.values()) {
                    if (c.id != self && (level == 0 || c.level == level || c.level == level + 1)) {
                        list.add(s.companyJson(c));
                    }
                }
                return Json.object().add("status", "SUC").add("companies", list);
            }
            case "insertToChatMessages":
            case "insertToCountryChatMessages": {
                boolean country = op.equals("insertToCountryChatMessages");
                ChatMessage m = new ChatMessage();
                m.id = country ? s.nextCountryChatId++ : s.nextChatId++;
                m.companyId = integer(p, "company_id");
                m.companyName = str(p, "company_name");
                m.text = str(p, "message_text");
                m.chatType = integer(p, "chat_type");
                m.country = country ? str(p, "country") : null;
                m.dateTime = date(s.now());
                (country ? s.countryChats : s.chats).add(m);
                return Json.object().add("result", "success").add("id", m.id);
            }
            case "fetcChatMessages":
            case "fetcCountryChatMessages": {
                boolean country = op.equals("fetcCountryChatMessages");
                int after = integer(p, "chat_message_id");
                String wanted = country ? str(p, "country") : null;
                JsonArray list = new JsonArray();
                for (ChatMessage m : country ? s.countryChats : s.chats) {
                    if (m.id > after && (!country || m.country.equals(wanted))) {
                        JsonObject o = Json.object().add("message_text", m.text).add("company_id", m.companyId)
                                .add("company_name", m.companyName).add("date_time", m.dateTime).add("id", m.id);
                        list.add(country ? o : o.add("chat_type", m.chatType));
                    }
                }
                return Json.object().add("messages", list);
            }
            case "createAlliance": {
                Company c = s.company(integer(p, "alliance_creator_id"));
                if (c.allianceId != 0) {
                    return Json.object().add("status", "FLD_ALREADY_IN_ALLIANCE");
                }
                Alliance a = new Alliance();
                a.id = s.nextAllianceId++;
                a.creatorId = c.id;
                a.name = str(p, "alliance_name");
                a.slogan = str(p, "alliance_slogan");
                a.country = str(p, "country");
                a.sameCountry = integer(p, "same_country") == 1;
                a.pass = str(p, "pass");
                a.members.add(c.id);
                c.allianceId = a.id;
                s.alliances.put(a.id, a);
                return Json.object().add("status", "SUC").add("new_alliance_id", String.valueOf(a.id));
            }
            case "updateAlliance": {
                Alliance a = s.alliances.get(integer(p, "alliance_id"));
                if (a == null || a.creatorId != integer(p, "company_id")) {
                    return Json.object().add("status", "FLD");
                }
                a.name = str(p, "alliance_name");
                a.slogan = str(p, "alliance_slogan");
                a.country = str(p, "alliance_country");
                a.sameCountry = integer(p, "same_country") == 1;
                a.pass = str(p, "pass");
                return Json.object().add("status", "SUC");
            }
            case "getAllianceDetails": {
                Alliance a = s.alliances.get(integer(p, "alliance_id"));
                if (a == null) {
                    return Json.object().add("status", "FLD");
                }
                return Json.object().add("alliance_name", a.name).add("slogan", a.slogan).add("country", a.country)
                        .add("alliance_id", String.valueOf(a.id)).add("members_num", a.members.size())
                        .add("score", (int) a.score).add("ranking", String.valueOf(s.allianceRank(a)))
                        .add("same_country_only", a.sameCountry ? 1 : 0).add("pass", a.pass);
            }
            case "InviteToAlliance": {
                Alliance a = s.alliances.get(integer(p, "alliance_id"));
                Company invited = s.companies.get(integer(p, "invited_user_id"));
                if (a == null || invited == null) {
                    return Json.object().add("status", "FLD");
                }
                Invitation i = new Invitation();
                i.allianceId = a.id;
                i.allianceName = str(p, "alliance_name");
                i.invitingId = integer(p, "inviting_user_id");
                i.invitingName = str(p, "inviting_user_name");
                i.invitedId = invited.id;
                i.pass = str(p, "pass");
                s.invitations.add(i);
                // The client reads invitations only as private messages, so one is left for the invited company.
                PrivateMessage m = new PrivateMessage();
                m.toCompanyId = invited.id;
                m.toCompanyName = invited.name;
                m.fromCompanyId = String.valueOf(i.invitingId);
                m.fromCompanyName = i.invitingName;
                m.text = "Invitation to join alliance " + i.allianceName + " #" + i.allianceId
                        + (i.pass.isEmpty() ? "" : ", password: " + i.pass);
                m.dateTime = date(s.now());
                s.privateMessages.add(m);
                return Json.object().add("status", "SUC");
            }
            case "joinAlliance": {
                Alliance a = s.alliances.get(integer(p, "alliance_id"));
                Company c = s.company(integer(p, "alliance_joined_id"));
                if (a == null) {
                    return Json.object().add("status", "FLD");
                }
                if (c.allianceId != 0) {
                    return Json.object().add("status", "FLD_ALREADY_IN_ALLIANCE");
                }
                a.members.add(c.id);
                c.allianceId = a.id;
                return Json.object().add("status", "SUC").add("alliance", allianceJson(s, a))
                        .add("alliance_members", s.membersJson(a));
            }
            case "leaveAlliance":
            case "removeFromAlliance": {
                Alliance a = s.alliances.get(integer(p, "alliance_id"));
                Company c = s.companies.get(integer(p, "company_id"));
                if (a == null || c == null || !a.members.remove((Integer) c.id)) {
                    return Json.object().add("status", "FLD");
                }
                c.allianceId = 0;
                if (a.members.isEmpty()) {
                    s.alliances.remove(a.id);
                }
                return Json.object().add("status", "SUC");
            }
            case "sendMessageToAlliance": {
                Alliance a = s.alliances.get(integer(p, "alliance_id"));
                if (a == null) {
                    return Json.object().add("status", "FLD");
                }
                WallMessage m = new WallMessage();
                m.senderId = integer(p, "message_sender_id");
                m.senderName = str(p, "message_sender_name");
                m.text = str(p, "message_text");
                m.dateTime = date(s.now());
                a.wall.add(0, m);
                return Json.object().add("status", "SUC");
            }
            case "getAllianceMessages": {
                Alliance a = s.alliance(integer(p, "alliance_id"));
                JsonArray list = new JsonArray();
                for (WallMessage m : a.wall) {
                    list.add(Json.object().add("sender_id", String.valueOf(m.senderId)).add("sender_name", m.senderName)
                            .add("message_text", m.text).add("date_time", m.dateTime));
                }
                return Json.object().add("messages", list);
            }
            case "getAlliancesRankings":
            case "getAlliancesByCountry": {
                String country = op.equals("getAlliancesByCountry") ? str(p, "alliance_country") : null;
                List<Alliance> list = new ArrayList<>(s.alliances.values());
                list.sort(Comparator.comparingInt(s::allianceRank));
                JsonArray out = new JsonArray();
                for (Alliance a : list) {
                    if (country == null || a.country.equals(country)) {
                        JsonObject o = Json.object().add("alliance_id", a.id).add("alliance_name", a.name)
                                .add("country", a.country).add("score", (int) a.score).add("members_num", a.members.size());
                        out.add(country == null ? o.add("ranking", s.allianceRank(a))
                                : o.add("same_country_only", a.sameCountry ? 1 : 0).add("pass", a.pass));
                    }
                }
                return Json.object().add("alliances", out);
            }
            case "getAllianceCompetitionResult": {
                JsonArray results = new JsonArray();
                long end = s.competition.endTime, now = s.now();
                if (s.lastCompetition != null) {
                    results.add(Json.object().add("id", s.lastCompetition.id).add("rankings", s.lastCompetition.rankings)
                            .add("status", false).add("time_to_end", s.lastCompetition.endTime - now)
                            .add("current_competition_end_time", end));
                }
                results.add(Json.object().add("id", s.competition.id).add("rankings", "").add("status", true)
                        .add("time_to_end", end - now).add("current_competition_end_time", end));
                return Json.object().add("result", "SUC").add("results", results);
            }
            case "alliance_battle_score":
                return Json.object().add("result", s.battleScore(integer(p, "battle_id"), str(p, "bat_id"),
                        integer(p, "alliance_id"), integer(p, "company_id")) ? "SUC" : "FLD");
            case "getRunningContracts": {
                int after = integer(p, "contract_id");
                JsonArray list = new JsonArray();
                for (Contract c : s.contracts.values()) {
                    if (c.id > after && c.endTime > s.now()) {
                        list.add(Json.object().add("id", c.id).add("issuer", c.issuer).add("desc", c.desc)
                                .add("reward_amount", c.rewardAmount).add("reward_unit_name", c.rewardUnitName)
                                .add("time_to_end", c.endTime - s.now()).add("winners_amount", c.winners)
                                .add("status", 0).add("min_bid", c.minBid).add("min_level", c.minLevel)
                                .add("market_value", c.marketValue).add("max_level", c.maxLevel));
                    }
                }
                return Json.object().add("contracts", list);
            }
            case "getContractsStatus": {
                JsonArray list = new JsonArray();
                for (String id : str(p, "contract_ids").split(",")) {
                    Contract c = id.isBlank() ? null : s.contracts.get(Integer.parseInt(id.trim()));
                    if (c != null) {
                        boolean ended = c.endTime <= s.now();
                        list.add(Json.object().add("id", c.id).add("time_to_end", ended ? 0 : c.endTime - s.now())
                                .add("status", ended ? 1 : 0));
                    }
                }
                return Json.object().add("contracts", list);
            }
            case "getBidRanking":
            case "postBid": {
                Contract c = s.contracts.get(integer(p, "contract_id"));
                long bid = lng(p, "bid");
                if (c == null) {
                    return Json.object().add("result", "FLD").add("status", "contract dont exist");
                }
                boolean ended = c.endTime <= s.now();
                if (op.equals("postBid")) {
                    if (ended) {
                        return Json.object().add("result", "FLD").add("status", "contract finised");
                    }
                    c.bids.put(integer(p, "company_id"), bid);
                    return Json.object().add("result", "success").add("rank", bidRank(c, bid));
                }
                // Both getBidRanking callers read "SUC" and the rank; the contract's end check also
                // reads the status and, while running, the time left.
                JsonObject o = Json.object().add("result", "SUC").add("rank", bidRank(c, bid))
                        .add("status", ended ? "contract finised" : "contract not finised");
                return ended ? o : o.add("time_to_end", c.endTime - s.now());
            }
            case "getWarsByCountry": {
                String country = str(p, "country");
                JsonArray list = new JsonArray();
                for (War w : s.wars.values()) {
                    if (w.attacking.equals(country) || w.attacked.equals(country)) {
                        boolean ended = w.endTime <= s.now();
                        list.add(Json.object().add("attacking_cou", w.attacking).add("attacked_country", w.attacked)
                                .add("status", ended ? 1 : 0).add("end_time_millis", ended ? 0 : w.endTime - s.now())
                                .add("attacking_points", w.attackingPoints).add("attacked_points", w.attackedPoints)
                                .add("participating_companies_attacked", w.contributions.getOrDefault(w.attacked, Map.of()).size())
                                .add("participating_companies_attacker", w.contributions.getOrDefault(w.attacking, Map.of()).size())
                                .add("id", w.id));
                    }
                }
                return Json.object().add("wars", list);
            }
            case "postResolution": {
                String country = str(p, "country"), target = str(p, "country_to_attack");
                int type = integer(p, "res_type");
                for (Resolution r : s.resolutions.values()) {
                    if (!r.settled && r.type == type && r.country.equals(country) && r.countryToAttack.equals(target)) {
                        return Json.object().add("status", "FLD_RES_EXI");
                    }
                }
                if (type == 0 && s.ongoingWar(country, target) != null) {
                    return Json.object().add("status", "FLD_ON_GOI_WAR");
                }
                Resolution r = new Resolution();
                r.id = s.nextResolutionId++;
                r.initId = integer(p, "company_id");
                r.initName = str(p, "company_name");
                r.type = type;
                r.country = country;
                r.countryToAttack = target;
                r.endTime = s.now() + GameServer.RESOLUTION_VOTING_MS;
                s.resolutions.put(r.id, r);
                return Json.object().add("status", "SUC").add("voting_len", GameServer.RESOLUTION_VOTING_MS).add("id", r.id);
            }
            case "getActiveResolutions": {
                String country = str(p, "country");
                JsonArray list = new JsonArray();
                for (Resolution r : s.resolutions.values()) {
                    if (!r.settled && r.country.equals(country)) {
                        list.add(Json.object().add("init_company_name", r.initName).add("init_company_id", r.initId)
                                .add("resolution_type", r.type).add("country_name", r.country)
                                .add("country_to_attack", r.countryToAttack).add("vote_for", r.count(0))
                                .add("vote_against", r.count(1)).add("end_time", r.endTime - s.now())
                                .add("status", 0).add("id", r.id));
                    }
                }
                return Json.object().add("resolutions", list);
            }
            case "voteOnResolution": {
                Resolution r = s.resolutions.get(integer(p, "resolution_id"));
                if (r == null) {
                    return Json.object().add("status", "FLD_NO_SUCH_RES");
                }
                if (r.settled) {
                    return Json.object().add("status", "FLD_VOTE_ENDED");
                }
                r.votes.put(integer(p, "sender_company_id"), integer(p, "resolution_vote"));
                return Json.object().add("status", "SUC").add("vote_for", r.count(0)).add("vote_against", r.count(1));
            }
            case "postDonation":
                return donation(s, p);
            case "getCompanyByCountryAndLevel": {
                String country = str(p, "country");
                int level = integer(p, "level");
                List<Company> found = new ArrayList<>();
                for (Company c : s.companies.values()) {
                    if (c.country.equals(country) && c.level == level) {
                        found.add(c);
                    }
                }
                if (found.isEmpty()) {
                    return Json.object().add("status", "FLD_NO_COMPANY_FOUND");
                }
                Company c = found.get(RANDOM.nextInt(found.size()));
                return Json.object().add("status", "SUC").add("company_name", c.name).add("company_id", c.id);
            }
            case "checkForBackup": {
                String email = str(p, "email");
                for (Backup b : s.backups) {
                    if (b.email.equals(email)) {
                        return Json.object().add("result", "success").add("backup_str", b.data)
                                .add("company_id", b.companyId).add("date", b.date);
                    }
                }
                return Json.object().add("result", "no backup");
            }
            case "recordTimeMani":
            case "CheckBannedExp":
                // The stand-in bans no one.
                s.company(integer(p, "company_id"));
                return Json.object().add("result", "NOT_BANNED");
            default:
                throw new Fail(404, "unknown Operation " + op);
        }
    }

    private static String referralCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        }
        return sb.toString();
    }

    /** 1 + the number of other bids above this one. */
    private static int bidRank(Contract c, long bid) {
        return 1 + (int) c.bids.values().stream().filter(b -> b > bid).count();
    }

    private static JsonObject allianceJson(GameServer s, Alliance a) {
        return Json.object().add("alliance_id", a.id).add("creator_id", a.creatorId).add("alliance_name", a.name)
                .add("slogan", a.slogan).add("country", a.country).add("score", a.score)
                .add("ranking", s.allianceRank(a)).add("same_country_only", a.sameCountry ? 1 : 0).add("pass", a.pass);
    }

    /** The natural resources updateUserData sends, by their keys. */
    private static final String[] RESOURCES = {"salt", "iron", "aluminum", "copper", "silver", "gold", "diamonds", "gems", "oil"};

    private static JsonValue updates(GameServer s, Map<String, String> p) {
        int id = integer(p, "company_id");
        Company self = s.companies.get(id);
        long netWorth = lng(p, "net_worth");
        if (self != null) {
            self.level = integer(p, "level");
            self.netWorth = netWorth;
        }
        int ranking = self != null ? s.worldRank(self)
                : 1 + (int) s.companies.values().stream().filter(c -> c.netWorth > netWorth).count();
        JsonArray companies = new JsonArray();
        for (Company c : s.companies.values()) {
            if (c != self) {
                companies.add(s.companyJson(c));
            }
        }
        JsonArray messages = new JsonArray();
        for (PrivateMessage m : s.privateMessages) {
            if (m.toCompanyId == id) {
                messages.add(Json.object().add("company_id", m.toCompanyId).add("company_name", m.toCompanyName)
                        .add("Sending_company_id", m.fromCompanyId).add("Sending_company_name", m.fromCompanyName)
                        .add("message_text", m.text).add("is_read", m.read).add("date_time", m.dateTime));
                m.read = true;
            }
        }
        JsonArray attacks = new JsonArray();
        for (Attack a : s.attacks) {
            if (a.targetId == id && !a.delivered) {
                attacks.add(Json.object().add("attack_type", a.type).add("attacking_company_name", a.attackerName)
                        .add("attacking_company_id", a.attackerId).add("attack_result", a.result)
                        .add("attack_strength", a.strength).add("date_time", a.dateTime).add("loot", a.loot));
                a.delivered = true;
            }
        }
        JsonObject o = Json.object().add("server_time", s.now()).add("ranking", ranking)
                .add("total_companies", s.companies.size()).add("patriotism_points", self == null ? 0 : self.patriotism)
                .add("companies", companies).add("messages", messages).add("attacks", attacks)
                .add("news", new JsonArray());
        Alliance a = self == null ? null : s.alliances.get(self.allianceId);
        if (a == null) {
            return o.add("is_in_alliance", "no");
        }
        return o.add("is_in_alliance", "yes").add("alliance", allianceJson(s, a)).add("alliance_members", s.membersJson(a));
    }

    private static JsonValue attack(GameServer s, Map<String, String> p) {
        Company target = s.companies.get(integer(p, "attacked_company_id"));
        if (target == null) {
            return Json.object().add("result", 5);
        }
        if (target.level != integer(p, "level")) {
            return Json.object().add("result", 6);
        }
        // The attacker's strength against the target's army as last sent by updateArmy decides.
        long defence = 0;
        if (target.army != null) {
            for (Map.Entry<String, Integer> e : target.army.entrySet()) {
                defence += (long) UNIT_DEFENCE.getOrDefault(e.getKey(), 0) * e.getValue();
            }
        }
        Attack a = new Attack();
        a.attackerId = integer(p, "company_id");
        a.attackerName = str(p, "company_name");
        a.targetId = target.id;
        a.type = integer(p, "attack_type");
        a.strength = integer(p, "attack_strength");
        a.result = a.strength >= defence ? 1 : 0;
        a.dateTime = str(p, "date_time");
        s.attacks.add(a);
        if (a.result == 0) {
            // The weaker the attack, the more of its units are lost: 10% to 50%.
            return Json.object().add("result", 0).add("cas_per", (int) (10 + 40 * (defence - a.strength) / defence));
        }
        loot(target, a);
        JsonObject reply = Json.object().add("result", a.result);
        for (JsonObject.Member m : a.loot) {
            reply.add(m.getName(), m.getValue());
        }
        return reply;
    }

    /** What a successful attack takes from the target or finds out, sized from its stored state. */
    private static void loot(Company target, Attack a) {
        switch (a.type) {
            case 6: { // steal money: 5% of the target's net worth, at most the cash it holds
                long cash = Math.min(target.netWorth / 20, target.money);
                target.netWorth -= cash;
                target.money -= cash;
                a.loot.add("Cash", cash);
                break;
            }
            case 8: { // steal resources: more from a higher level, at most the stock it holds
                long iron = Math.min(10 * target.level, target.resources.getOrDefault("iron", 0L));
                long oil = Math.min(5 * target.level, target.resources.getOrDefault("oil", 0L));
                target.resources.merge("iron", -iron, Long::sum);
                target.resources.merge("oil", -oil, Long::sum);
                a.loot.add("Iron", iron).add("Oil", oil);
                break;
            }
            case 7: // spy on the army: the target's units
                if (target.army != null) {
                    target.army.forEach((unit, n) -> a.loot.add(unit.replace('_', ' '), n));
                }
                break;
            case 9: // espionage
                a.loot.add("Net worth", target.netWorth).add("Level", target.level);
                break;
            default: // missile, cyber and the destroy attacks: a tenth of each of the target's units
                if (target.army != null) {
                    target.army.replaceAll((unit, n) -> {
                        if (n / 10 > 0) {
                            a.loot.add(unit.replace('_', ' '), n / 10);
                        }
                        return n - n / 10;
                    });
                }
        }
    }

    private static JsonValue donation(GameServer s, Map<String, String> p) {
        War w = s.wars.get(integer(p, "war_id"));
        if (w == null) {
            return Json.object().add("status", "FLD_NO_SUCH_WAR");
        }
        if (w.endTime <= s.now()) {
            return Json.object().add("status", "FLD_WAR_ENDED");
        }
        String country = str(p, "country");
        if (!country.equals(w.attacking) && !country.equals(w.attacked)) {
            return Json.object().add("status", "FLD");
        }
        Donation d = new Donation();
        d.warId = w.id;
        d.companyId = integer(p, "company_id");
        d.companyName = str(p, "company_name");
        d.country = country;
        d.type = integer(p, "donation_type");
        d.sum = lng(p, "donation_sum");
        // Points credited: the donated sum, up to the patriotism points the client says are left today.
        d.points = (int) Math.min(d.sum, Math.max(0, integer(p, "available_patriotism")));
        s.donations.add(d);
        if (country.equals(w.attacking)) {
            w.attackingPoints += d.points;
        } else {
            w.attackedPoints += d.points;
        }
        w.contributions.computeIfAbsent(country, k -> new HashMap<>()).merge(d.companyId, d.points, Integer::sum);
        Company c = s.companies.get(d.companyId);
        if (c != null) {
            c.patriotism += d.points;
        }
        return Json.object().add("status", "SUC").add("patriotisam_points", (long) d.points);
    }
}
