// Stand-in for the game's server (not the real one, which is not part of this project): a plain HTTP
// server on 127.0.0.1 that answers the client's endpoints from what it was sent and keeps in memory.
// For tests and the start command, which run it in-process and point RestHttpClient.server_ip and
// server_port at it.
package gameserver;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class GameServer {

    /** One request as received: the Operation of a /RestSimulator call (else null), its query params and body. */
    public record Request(String method, String path, String operation, Map<String, String> params, String body) {}

    public static final class Company {
        public int id, level, economyLevel, offensiveLevel, patriotism, allianceId;
        public String name, country, referralCode;
        public long money, netWorth, latitude, longtitude;
        public int referredBy;
        /** Natural resources as last sent by updateUserData (salt, iron, … oil), by the keys sent. */
        public Map<String, Long> resources = new HashMap<>();
        /** Unit counts as last sent by updateArmy (keys as sent), null until then. */
        public Map<String, Integer> army;
        /** Country relation points as last sent to /country_relations/bulk. */
        public Map<String, Integer> relations = new HashMap<>();
    }

    public static final class PrivateMessage {
        public int toCompanyId;
        public String toCompanyName, fromCompanyId, fromCompanyName, text, dateTime;
        public boolean read;
    }

    public static final class ChatMessage {
        public int id, companyId, chatType;
        public String companyName, text, dateTime, country;
    }

    public static final class WallMessage {
        public int senderId;
        public String senderName, text, dateTime;
    }

    public static final class Alliance {
        public int id, creatorId;
        public String name, slogan, country, pass;
        public boolean sameCountry;
        public long score;
        public final List<Integer> members = new ArrayList<>();
        /** Newest first. */
        public final List<WallMessage> wall = new ArrayList<>();
    }

    public static final class Invitation {
        public int allianceId, invitingId, invitedId;
        public String allianceName, invitingName, pass;
    }

    public static final class Contract {
        public int id, rewardAmount, winners, minLevel, maxLevel;
        public String issuer, desc, rewardUnitName;
        public long endTime, minBid, marketValue;
        /** company id to bid */
        public final Map<Integer, Long> bids = new LinkedHashMap<>();
    }

    public static final class War {
        public int id, attackingPoints, attackedPoints;
        public String attacking, attacked;
        public long endTime;
        /** company id to points donated, per side country */
        public final Map<String, Map<Integer, Integer>> contributions = new HashMap<>();
    }

    public static final class Resolution {
        public int id, initId, type;
        public String initName, country, countryToAttack;
        public long endTime;
        public boolean settled;
        /** company id to vote (0 for, 1 against) */
        public final Map<Integer, Integer> votes = new LinkedHashMap<>();

        int count(int vote) {
            return (int) votes.values().stream().filter(v -> v == vote).count();
        }
    }

    public static final class Donation {
        public int warId, companyId, type, points;
        public String country, companyName;
        public long sum;
    }

    public static final class Backup {
        public String email, data, date;
        public int companyId;
    }

    public static final class Attack {
        public int attackerId, targetId, type, strength, result;
        public String attackerName, dateTime;
        public boolean delivered;
        /** What a successful attack took or found, under the keys the attacker's reply carries. */
        public JsonObject loot = new JsonObject();
    }

    static final class Battle {
        int id, alliance1, alliance2, score1, score2;
        String cred, name1, name2, country1, country2;
        long endTime;
        final Map<Integer, Integer> contributions = new HashMap<>();
    }

    static final class Competition {
        int id;
        long endTime;
        String rankings = "";
        final Map<Integer, Long> scores = new HashMap<>();
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** How long the stand-in lets a resolution be voted on: the client's Resolution.RESOLUTIONS_VOTING_TIME. */
    static final long RESOLUTION_VOTING_MS = 5000000L;
    /** How long a war opened by a passed resolution runs (the stand-in's own choice). */
    static final long WAR_LENGTH_MS = 7L * 24 * 3600 * 1000;
    /** Length of an alliance competition (the stand-in's own choice). */
    static final long COMPETITION_LENGTH_MS = 7L * 24 * 3600 * 1000;
    static final long DAY_MS = 24L * 3600 * 1000;
    /** Length of an alliance battle the stand-in starts itself (its own choice). */
    static final long BATTLE_LENGTH_MS = DAY_MS;
    /** How long after its last battle an alliance waits for the next, its result shown meanwhile. */
    static final long BATTLE_BREAK_MS = 3600L * 1000;
    /** The concessions getConcessionsTrends answers, under the keys the client reads. */
    static final String[] CONCESSIONS = {"commerce", "leisure", "air_transportation", "sea_transportation",
            "real_estate", "war", "space_con", "robotics", "nuclear", "advanced_war"};

    private final HttpServer http;
    private final List<Request> requests = new ArrayList<>();
    private long clockOffset;

    final Map<Integer, Company> companies = new LinkedHashMap<>();
    final List<PrivateMessage> privateMessages = new ArrayList<>();
    final List<ChatMessage> chats = new ArrayList<>();
    final List<ChatMessage> countryChats = new ArrayList<>();
    final Map<Integer, Alliance> alliances = new LinkedHashMap<>();
    final List<Invitation> invitations = new ArrayList<>();
    final Map<Integer, Contract> contracts = new LinkedHashMap<>();
    final Map<Integer, War> wars = new LinkedHashMap<>();
    final Map<Integer, Resolution> resolutions = new LinkedHashMap<>();
    final List<Donation> donations = new ArrayList<>();
    final List<Backup> backups = new ArrayList<>();
    final List<Attack> attacks = new ArrayList<>();
    final Map<Integer, Battle> battles = new LinkedHashMap<>();
    final Map<Integer, JsonObject> ceos = new LinkedHashMap<>();
    final Map<String, Integer> coupons = new HashMap<>();
    final Map<String, Integer> resourcePrices = new LinkedHashMap<>();
    final Map<Integer, Map<String, Integer>> productPrices = new LinkedHashMap<>();
    final List<String> usedCoupons = new ArrayList<>();
    final Map<Integer, long[]> gifts = new HashMap<>();
    final Map<Integer, JsonObject> companyUpdates = new HashMap<>();
    /** Each concession's trend in percent, as of server day trendsDay; it moves once a server day (settle). */
    final Map<String, Integer> trends = new LinkedHashMap<>();
    long trendsDay;
    private final Random random = new Random();
    Competition competition, lastCompetition;
    int nextCompanyId = 1, nextChatId = 1, nextCountryChatId = 1, nextAllianceId = 1, nextContractId = 1,
            nextWarId = 1, nextResolutionId = 1, nextBattleId = 1;

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        // As on a server that has run before: one finished (empty) competition, then the running one.
        lastCompetition = new Competition();
        lastCompetition.id = 1;
        lastCompetition.endTime = now();
        competition = new Competition();
        competition.id = 2;
        competition.endTime = now() + COMPETITION_LENGTH_MS;
        trendsDay = now() / DAY_MS;
        for (String k : CONCESSIONS) {
            trends.put(k, random.nextInt(21) - 10);
        }
    }

    public static GameServer start() {
        try {
            GameServer server = new GameServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("game server stand-in could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- record and store, for tests ----

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The params of the last /RestSimulator call with this Operation, or null. */
    public synchronized Map<String, String> lastParams(String operation) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (operation.equals(requests.get(i).operation())) {
                return requests.get(i).params();
            }
        }
        return null;
    }

    public synchronized List<Company> companies() {
        return new ArrayList<>(companies.values());
    }

    public synchronized List<PrivateMessage> privateMessages() {
        return new ArrayList<>(privateMessages);
    }

    public synchronized List<ChatMessage> chatMessages() {
        return new ArrayList<>(chats);
    }

    public synchronized List<ChatMessage> countryChatMessages() {
        return new ArrayList<>(countryChats);
    }

    public synchronized List<Alliance> alliances() {
        return new ArrayList<>(alliances.values());
    }

    public synchronized List<Backup> backups() {
        return new ArrayList<>(backups);
    }

    public synchronized Map<String, Integer> concessionsTrends() {
        return new LinkedHashMap<>(trends);
    }

    // ---- what only the game's operators do (the client has no way to) ----

    /** Operator: publishes the natural resources' market prices (salt, iron, … gems). */
    public synchronized void publishResourcePrices(Map<String, Integer> prices) {
        resourcePrices.putAll(prices);
    }

    /** Operator: publishes one product site's prices (spa_products, silverware, … planes). */
    public synchronized void publishProductPrices(int siteId, Map<String, Integer> prices) {
        productPrices.put(siteId, prices);
    }

    /** Operator: withdraws a product site's prices. */
    public synchronized void withdrawProductPrices(int siteId) {
        productPrices.remove(siteId);
    }

    public synchronized void addCoupon(String code, int goldCoins) {
        coupons.put(code, goldCoins);
    }

    /** A gold-coins gift that CheckGoldCoinsGift hands out once. */
    public synchronized void addGift(int companyId, int goldCoins, long money) {
        long[] g = gifts.computeIfAbsent(companyId, k -> new long[2]);
        g[0] += goldCoins;
        g[1] += money;
    }

    public synchronized int addContract(String issuer, String desc, int rewardAmount, String rewardUnitName,
                                        long durationMs, int winners, long minBid, long marketValue,
                                        int minLevel, int maxLevel) {
        Contract c = new Contract();
        c.id = nextContractId++;
        c.issuer = issuer;
        c.desc = desc;
        c.rewardAmount = rewardAmount;
        c.rewardUnitName = rewardUnitName;
        c.endTime = now() + durationMs;
        c.winners = winners;
        c.minBid = minBid;
        c.marketValue = marketValue;
        c.minLevel = minLevel;
        c.maxLevel = maxLevel;
        contracts.put(c.id, c);
        return c.id;
    }

    public synchronized int startAllianceBattle(int allianceId1, int allianceId2, long durationMs) {
        Alliance a1 = alliance(allianceId1), a2 = alliance(allianceId2);
        Battle b = new Battle();
        b.id = nextBattleId++;
        b.alliance1 = a1.id;
        b.alliance2 = a2.id;
        b.name1 = a1.name;
        b.name2 = a2.name;
        b.country1 = a1.country;
        b.country2 = a2.country;
        b.cred = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        b.endTime = now() + durationMs;
        battles.put(b.id, b);
        return b.id;
    }

    /** A preference update for /company_update, value as "<value>!!int|long|string|bool". */
    public synchronized void addCompanyUpdate(int companyId, String key, String valueWithType) {
        companyUpdates.computeIfAbsent(companyId, k -> new JsonObject()).set(key, valueWithType);
    }

    /** Moves the stand-in's clock (and its /time answer) forward, e.g. past a contract's end. */
    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String out;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            // The client's StringEntity bodies are ISO-8859-1.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String op = path.equals("/RestSimulator") ? params.remove("Operation") : null;
            synchronized (this) {
                requests.add(new Request(method, path, op, Collections.unmodifiableMap(params),
                        body.isEmpty() ? null : body));
                if (path.equals("/time")) {
                    type = "text/plain; charset=utf-8";
                    out = String.valueOf(now());
                } else {
                    settle();
                    out = route(method, path, op, params, body).toString();
                }
            }
        } catch (Fail f) {
            status = f.status;
            type = "text/plain; charset=utf-8";
            out = f.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = "server error: " + e;
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(k, v);
        }
        return params;
    }

    private JsonValue route(String method, String path, String op, Map<String, String> p, String body) {
        if (path.equals("/RestSimulator")) {
            if (op != null && method.equals("GET")) {
                return Operations.handle(this, op, p);
            }
            if (op == null && method.equals("POST")) {
                return backup(body);
            }
        } else if (path.equals("/country_relations/bulk") && method.equals("PUT")) {
            return relationsBulk(p, body);
        } else if (path.equals("/country_relations/top") && method.equals("GET")) {
            return relationsTop(p);
        } else if (path.matches("/wars/\\d+/contributors") && method.equals("GET")) {
            return warContributors(Integer.parseInt(path.split("/")[2]), p);
        } else if (path.equals("/ceos") && method.equals("PUT")) {
            return putCeo(body);
        } else if (path.equals("/ceos/rank") && method.equals("GET")) {
            return ceoRanks(p);
        } else if (path.matches("/ceos/\\d+") && method.equals("GET")) {
            return ceoInfo(Integer.parseInt(path.substring("/ceos/".length())));
        } else if (path.equals("/company_update/") && method.equals("GET")) {
            return companyUpdate(integer(p, "company_id"));
        } else if (path.equals("/allianceBattle/status") && method.equals("GET")) {
            return battleStatus(integer(p, "battle_id"), integer(p, "alliance_id"));
        } else if (path.equals("/allianceBattle/timeleft") && method.equals("GET")) {
            Battle b = battles.get(integer(p, "battle_id"));
            return Json.object().add("battle_id", b == null ? -99 : b.id)
                    .add("time_to_end", b == null ? -1 : b.endTime - now());
        } else if (path.equals("/allianceBattle/battleContributerData") && method.equals("GET")) {
            Battle b = battles.get(integer(p, "battle_id"));
            int company = integer(p, "company_id");
            return Json.object().add("battle_id", integer(p, "battle_id")).add("alliance_id", integer(p, "alliance_id"))
                    .add("company_id", company).add("score", b == null ? 0 : b.contributions.getOrDefault(company, 0));
        }
        throw new Fail(404, "no such endpoint: " + method + " " + path + (op == null ? "" : " Operation=" + op));
    }

    // ---- clock, settling of ended votes and competitions ----

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private void settle() {
        long now = now();
        // Each new server day every trend takes a step of -5 to +5 points, within -25% to +25%.
        for (; trendsDay < now / DAY_MS; trendsDay++) {
            trends.replaceAll((k, v) -> Math.max(-25, Math.min(25, v + random.nextInt(11) - 5)));
        }
        for (Resolution r : resolutions.values()) {
            if (!r.settled && now >= r.endTime) {
                r.settled = true;
                if (r.type == 0 && r.count(0) > r.count(1) && ongoingWar(r.country, r.countryToAttack) == null) {
                    War w = new War();
                    w.id = nextWarId++;
                    w.attacking = r.country;
                    w.attacked = r.countryToAttack;
                    w.endTime = r.endTime + WAR_LENGTH_MS;
                    wars.put(w.id, w);
                }
            }
        }
        while (now >= competition.endTime) {
            StringBuilder sb = new StringBuilder();
            Competition c = competition;
            // only the alliances that scored in the competition are ranked
            List<Alliance> ranked = new ArrayList<>(alliances.values());
            ranked.removeIf(a -> c.scores.getOrDefault(a.id, 0L) <= 0);
            ranked.sort(Comparator.comparingLong((Alliance a) -> -c.scores.getOrDefault(a.id, 0L)).thenComparingInt(a -> a.id));
            for (Alliance a : ranked.subList(0, Math.min(50, ranked.size()))) {
                sb.append(sb.length() == 0 ? "" : "##").append(a.id).append("@@").append(a.name).append("++")
                        .append(c.scores.getOrDefault(a.id, 0L));
            }
            c.rankings = sb.toString();
            lastCompetition = c;
            competition = new Competition();
            competition.id = c.id + 1;
            competition.endTime = c.endTime + COMPETITION_LENGTH_MS;
        }
    }

    War ongoingWar(String a, String b) {
        for (War w : wars.values()) {
            if (w.endTime > now() && ((w.attacking.equals(a) && w.attacked.equals(b)) || (w.attacking.equals(b) && w.attacked.equals(a)))) {
                return w;
            }
        }
        return null;
    }

    // ---- lookups and shapes shared by the operations ----

    Company company(int id) {
        Company c = companies.get(id);
        if (c == null) {
            throw new Fail(404, "no company " + id);
        }
        return c;
    }

    Alliance alliance(int id) {
        Alliance a = alliances.get(id);
        if (a == null) {
            throw new Fail(404, "no alliance " + id);
        }
        return a;
    }

    /** Companies by net worth, highest first. */
    List<Company> ranked() {
        List<Company> list = new ArrayList<>(companies.values());
        list.sort(Comparator.comparingLong((Company c) -> -c.netWorth).thenComparingInt(c -> c.id));
        return list;
    }

    int worldRank(Company c) {
        return ranked().indexOf(c) + 1;
    }

    int allianceRank(Alliance a) {
        List<Alliance> list = new ArrayList<>(alliances.values());
        list.sort(Comparator.comparingLong((Alliance x) -> -x.score).thenComparingInt(x -> x.id));
        return list.indexOf(a) + 1;
    }

    JsonObject companyJson(Company c) {
        return Json.object().add("Name", c.name).add("id", c.id).add("latitude", c.latitude)
                .add("longtitude", c.longtitude).add("ranking", worldRank(c)).add("level", c.level)
                .add("net_worth", c.netWorth).add("country", c.country);
    }

    JsonObject membersJson(Alliance a) {
        JsonArray members = new JsonArray();
        for (int id : a.members) {
            Company c = companies.get(id);
            if (c != null) {
                members.add(Json.object().add("company_name", c.name).add("company_id", c.id)
                        .add("world_rank", worldRank(c)).add("country", c.country));
            }
        }
        return Json.object().add("members", members);
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss").format(new Date(ms));
    }

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) {
            throw new Fail(400, "missing parameter " + key);
        }
        return v;
    }

    static long lng(Map<String, String> p, String key) {
        String v = str(p, key).trim();
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                // latitude and longtitude arrive as decimals; the store keeps whole numbers
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                throw new Fail(400, "parameter " + key + " is not a number: " + v);
            }
        }
    }

    static int integer(Map<String, String> p, String key) {
        return (int) lng(p, key);
    }

    // ---- POST /RestSimulator (backup) and the REST resources ----

    private JsonValue backup(String body) {
        JsonObject o = Json.parse(body).asObject();
        if (o.get("action").asInt() != 0) {
            throw new Fail(400, "unknown backup action " + o.get("action"));
        }
        Backup b = new Backup();
        b.email = o.get("email").asString();
        b.data = o.get("data").asString();
        b.companyId = o.get("company_id").asInt();
        b.date = date(now());
        backups.removeIf(x -> x.email.equals(b.email));
        backups.add(b);
        return Json.object().add("result", "success");
    }

    private JsonValue relationsBulk(Map<String, String> p, String body) {
        Company c = company(integer(p, "company_id"));
        JsonObject map = Json.parse(body).asObject().get("map").asObject();
        c.relations.clear();
        for (JsonObject.Member m : map) {
            c.relations.put(m.getName(), m.getValue().asInt());
        }
        return Json.object().add("result", "SUC");
    }

    private JsonValue relationsTop(Map<String, String> p) {
        String country = str(p, "country");
        List<Company> list = new ArrayList<>();
        for (Company c : companies.values()) {
            if (c.relations.getOrDefault(country, 0) > 0) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt((Company c) -> -c.relations.get(country)).thenComparingInt(c -> c.id));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(integer(p, "size"), list.size()); i++) {
            Company c = list.get(i);
            out.add(Json.object().add("country_name", country).add("company_id", c.id).add("company_name", c.name)
                    .add("company_country", c.country).add("rank", i + 1).add("score", c.relations.get(country)));
        }
        return out;
    }

    private JsonValue warContributors(int warId, Map<String, String> p) {
        War w = wars.get(warId);
        if (w == null) {
            throw new Fail(404, "no war " + warId);
        }
        String country = str(p, "country");
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(w.contributions.getOrDefault(country, Map.of()).entrySet());
        list.sort(Comparator.comparingInt((Map.Entry<Integer, Integer> e) -> -e.getValue()).thenComparingInt(Map.Entry::getKey));
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> e : list.subList(0, Math.min(integer(p, "size"), list.size()))) {
            Company c = companies.get(e.getKey());
            out.add(Json.object().add("company_id", e.getKey()).add("company_name", c == null ? "" : c.name)
                    .add("country", country).add("points", e.getValue()));
        }
        return out;
    }

    private JsonValue putCeo(String body) {
        JsonObject ceo = Json.parse(body).asObject();
        JsonValue id = ceo.get("companyId");
        if (id == null) {
            throw new Fail(400, "CEO without companyId");
        }
        ceos.put(id.asInt(), ceo);
        return Json.object().add("result", "SUC");
    }

    /** Stored CEOs by prestige, highest first. */
    private List<Integer> ceoOrder() {
        List<Integer> ids = new ArrayList<>(ceos.keySet());
        ids.sort(Comparator.comparingLong((Integer id) -> -prestige(ceos.get(id))).thenComparingInt(id -> id));
        return ids;
    }

    private static long prestige(JsonObject ceo) {
        JsonValue v = ceo.get("prestige");
        return v == null ? 0 : v.asLong();
    }

    private JsonObject rankedCeo(int id, int rank) {
        return new JsonObject(ceos.get(id)).set("rank", rank);
    }

    private JsonValue ceoInfo(int companyId) {
        if (!ceos.containsKey(companyId)) {
            throw new Fail(404, "no CEO for company " + companyId);
        }
        return Json.object().add("ceo", rankedCeo(companyId, ceoOrder().indexOf(companyId) + 1)).add("ceosCount", ceos.size());
    }

    private JsonValue ceoRanks(Map<String, String> p) {
        List<Integer> order = ceoOrder();
        int size = p.containsKey("size") ? integer(p, "size") : order.size();
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(size, order.size()); i++) {
            out.add(rankedCeo(order.get(i), i + 1));
        }
        return out;
    }

    private JsonValue companyUpdate(int companyId) {
        JsonObject pending = companyUpdates.remove(companyId);
        return Json.object().add("claimed", pending == null).add("value", pending == null ? "{}" : pending.toString());
    }

    /** The alliance's latest battle, or null. */
    private Battle lastBattle(int allianceId) {
        Battle last = null;
        for (Battle x : battles.values()) {
            if (x.alliance1 == allianceId || x.alliance2 == allianceId) {
                last = x;
            }
        }
        return last;
    }

    private JsonValue battleStatus(int battleId, int allianceId) {
        Battle b = battles.get(battleId);
        Alliance a = alliances.get(allianceId);
        if (battleId == 0 && a != null) {
            b = lastBattle(allianceId);
            if (b == null || b.endTime + BATTLE_BREAK_MS <= now()) {
                // An alliance that asks, with no battle for a while, is paired with the alliance
                // nearest in score (the newest among equals) that has no battle for a while either.
                Alliance rival = null;
                for (Alliance o : alliances.values()) {
                    Battle last = lastBattle(o.id);
                    if (o != a && (last == null || last.endTime + BATTLE_BREAK_MS <= now())
                            && (rival == null || Math.abs(o.score - a.score) <= Math.abs(rival.score - a.score))) {
                        rival = o;
                    }
                }
                if (rival != null) {
                    b = battles.get(startAllianceBattle(a.id, rival.id, BATTLE_LENGTH_MS));
                }
            }
        }
        if (b == null) {
            return Json.object().add("battle_id", -99);
        }
        return Json.object().add("battle_id", b.id).add("time_to_end", b.endTime - now()).add("battle_cred", b.cred)
                .add("alliance_1", battleSide(b.alliance1, b.name1, b.country1, b.score1))
                .add("alliance_2", battleSide(b.alliance2, b.name2, b.country2, b.score2));
    }

    private JsonObject battleSide(int id, String name, String country, int score) {
        Alliance a = alliances.get(id);
        return Json.object().add("alliance_id", id).add("name", a == null ? name : a.name)
                .add("country", a == null ? country : a.country).add("world_rank", a == null ? 0 : allianceRank(a))
                .add("total_score", score);
    }

    /** Adds a battle point for the company's alliance; false when the battle, credential or side does not match. */
    boolean battleScore(int battleId, String cred, int allianceId, int companyId) {
        Battle b = battles.get(battleId);
        if (b == null || !b.cred.equals(cred) || b.endTime <= now() || (b.alliance1 != allianceId && b.alliance2 != allianceId)) {
            return false;
        }
        if (b.alliance1 == allianceId) {
            b.score1++;
        } else {
            b.score2++;
        }
        b.contributions.merge(companyId, 1, Integer::sum);
        Alliance a = alliances.get(allianceId);
        if (a != null) {
            a.score++;
        }
        competition.scores.merge(allianceId, 1L, Long::sum);
        return true;
    }
}
