/*
 * Stand-in for the app's back-end server, which can't be had here: a small working replacement
 * on the JDK's HTTP server. It keeps its state in memory, seeded from seed.json beside it, and
 * works out every answer from that state and the request. It prints each SMS code it "sends",
 * and serves the images that its data names from images/.
 *
 * Run it alone: mvn -B -q compile exec:java -Dexec.mainClass=backend.BackendServer; tests start it
 * in-process.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {

    /** The port the app's strings name. */
    public static final int DEFAULT_PORT = 18080;

    private static final int PAGE_SIZE = 5;
    private static final int AD_PAGE_SIZE = 5;
    private static final int CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final int CODES_PER_WINDOW = 3;
    private static final int CODE_WINDOW_MS = 10 * 60 * 1000;
    private static final int FREE_MINUTES = 15;
    private static final int ORDER_LIFETIME_MS = 3 * 60 * 1000;
    private static final int RESERVE_MINUTES = 30;
    private static final int MAX_CARS = 4;
    private static final int MAX_BALANCE = 500;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final int port;
    private final Random random = new Random();
    private HttpServer server;

    private JSONArray parks;
    private JSONObject ads;
    private JSONArray sessions;
    private Map<String, JSONObject> users;
    private Map<String, JSONObject> orders;
    private Map<String, List<long[]>> codes;
    private Map<String, JSONObject> reservations;
    private int orderCount;

    public BackendServer(int port) {
        this.port = port;
        reset();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        backend.start();
        System.out.println("back end listening on port " + backend.port);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Back to the seeded state.
     */
    public synchronized void reset() {
        JSONObject seed = JSON.parseObject(new String(read("seed.json"), StandardCharsets.UTF_8));
        parks = seed.getJSONArray("parks");
        ads = seed.getJSONObject("ads");
        sessions = seed.getJSONArray("sessions");
        users = new HashMap<>();
        for (Object user : seed.getJSONArray("users")) {
            users.put(((JSONObject) user).getString("phone"), (JSONObject) user);
        }
        orders = new HashMap<>();
        codes = new HashMap<>();
        reservations = new HashMap<>();
        long now = System.currentTimeMillis();
        for (Object session : sessions) {
            JSONObject s = (JSONObject) session;
            s.put("entry", now - s.getLongValue("minutesAgo") * 60000);
        }
    }

    /**
     * The latest SMS code sent to the phone, or null.
     */
    public synchronized String lastCode(String phone) {
        List<long[]> sent = codes.get(phone);
        return sent == null || sent.isEmpty() ? null : String.valueOf(sent.get(sent.size() - 1)[0]);
    }

    private static byte[] read(String resource) {
        try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            byte[] image = read(path.substring(1));
            send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject answer = new JSONObject(true);
        try {
            Object data = answer(path.substring(1), params, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            answer.put("code", "200");
            answer.put("message", "成功");
            answer.put("data", data);
        } catch (Failure failure) {
            answer.put("code", failure.code);
            answer.put("message", failure.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private synchronized Object answer(String endpoint, Map<String, String> p, String base) {
        switch (endpoint) {
            case "login_get_verification_code": return sendCode(p.get("phone"));
            case "login_login": return login(p.get("phone"), p.get("verificationCode"));
            case "change_user_name": return changeUserName(user(p.get("phone")), p.get("userName"));
            case "get_all_parks": return parkList(parks, base);
            case "get_all_park_names": return parkNames();
            case "park_name_search": return searchParks(p.get("parkName"));
            case "park_detail_search": return parkDetail(p, base);
            case "get_used_park": return usedParks(user(p.get("phone")));
            case "add_used_park": return addUsedPark(user(p.get("phone")), p.get("parkName"));
            case "delete_used_park": return deleteUsedPark(user(p.get("phone")), p.get("parkID"));
            case "get_my_car": return myCars(user(p.get("phone")));
            case "add_car": return addCar(user(p.get("myCar.phone")), p.get("myCar.plate"));
            case "delete_car": return deleteCar(user(p.get("myCar.phone")), p.get("myCar.plate"));
            case "get_fee": return fee(user(p.get("phone")), p.get("plate"));
            case "no_fee_confirm": return confirmFreeOrder(p.get("orderID"), p.get("paidTime"));
            case "wx_pre_pay": return prePay(p.get("orderID"), "pay");
            case "wx_recharge": return prePay(p.get("orderID"), "recharge");
            case "a_li_pay":
            case "a_li_recharge": return notifyPaid(p.get("out_trade_no"), "TRADE_SUCCESS".equals(p.get("trade_status")), "ALiPay", "alipay");
            case "wx_pay_notify": return notifyPaid(orderOfPrePay(p.get("prepay_id")), "SUCCESS".equals(p.get("result_code")), "WeChatApp", "wechat");
            case "get_recharge_order": return rechargeOrder(user(p.get("phone")), p.get("rechargeMoney"));
            case "get_balance": return balance(user(p.get("phone")));
            case "get_recharge_record_by_page": return page(rechargeRecords(user(p.get("phone"))), p.get("startPosition"), PAGE_SIZE);
            case "delete_recharge_record": return deleteByOrderId("rechargeRecords", p.get("orderID"));
            case "get_bills_by_page": return page(bills(user(p.get("phone")), null, null), p.get("startPosition"), PAGE_SIZE);
            case "get_bills_by_month_page":
                return page(bills(user(p.get("phone")), p.get("year"), p.get("month")), p.get("startPosition"), PAGE_SIZE);
            case "delete_personal_bill": return deleteByOrderId("bills", p.get("orderID"));
            case "get_parking_ticket": return tickets(user(p.get("phone")));
            case "get_reserve_info": return reserveInfo(p.get("phone"));
            case "get_reservation": return reserve(user(p.get("phone")), p.get("plate"), p.get("parkName"));
            case "get_roll_ads": return adList(p.get("type"), base);
            case "get_travel_ads": return page(adList(p.get("type"), base), p.get("startPosition"), AD_PAGE_SIZE);
            default: throw new Failure("404", "接口不存在");
        }
    }

    // ---- login and account

    private Object sendCode(String phone) {
        if (phone == null || !phone.matches("1[3578][0-9]{9}")) {
            throw new Failure("400", "手机号码格式不正确");
        }
        long now = System.currentTimeMillis();
        List<long[]> sent = codes.computeIfAbsent(phone, k -> new ArrayList<>());
        int recent = 0;
        for (long[] code : sent) {
            recent += now - code[1] < CODE_WINDOW_MS ? 1 : 0;
        }
        if (recent >= CODES_PER_WINDOW) {
            throw new Failure("400.5", "验证码发送过于频繁，请稍后再试");
        }
        long code = 100000 + random.nextInt(900000);
        sent.add(new long[]{code, now});
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    /**
     * Only the latest code of the phone logs in, within its lifetime; an older one has expired.
     */
    private Object login(String phone, String code) {
        List<long[]> sent = codes.get(phone);
        long[] match = null;
        for (int i = 0; sent != null && i < sent.size(); i++) {
            if (String.valueOf(sent.get(i)[0]).equals(code)) {
                match = sent.get(i);
            }
        }
        if (match == null) {
            throw new Failure("400.1", "验证码错误");
        }
        if (match != sent.get(sent.size() - 1) || System.currentTimeMillis() - match[1] > CODE_LIFETIME_MS) {
            throw new Failure("400.2", "验证码已过期，请重新获取");
        }
        sent.clear();
        JSONObject user = users.get(phone);
        if (user == null) {
            user = JSON.parseObject("{\"balance\":0,\"cars\":[],\"usedParks\":[],\"tickets\":[],\"rechargeRecords\":[],\"bills\":[]}");
            user.put("phone", phone);
            user.put("userName", "用户" + phone.substring(phone.length() - 4));
            users.put(phone, user);
        }
        return nameOf(user);
    }

    private JSONObject user(String phone) {
        JSONObject user = phone == null ? null : users.get(phone);
        if (user == null) {
            throw new Failure("400", "用户不存在，请先登录");
        }
        return user;
    }

    private static JSONObject nameOf(JSONObject user) {
        JSONObject data = new JSONObject();
        data.put("userName", user.getString("userName"));
        return data;
    }

    private Object changeUserName(JSONObject user, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new Failure("400", "用户名不能为空");
        }
        for (JSONObject other : users.values()) {
            if (name.equals(other.getString("userName"))) {
                throw new Failure("400.13", "用户名已经存在");
            }
        }
        user.put("userName", name);
        return nameOf(user);
    }

    // ---- parks

    private JSONObject park(String key, Object value) {
        for (Object park : parks) {
            if (String.valueOf(value).equals(((JSONObject) park).getString(key))) {
                return (JSONObject) park;
            }
        }
        return null;
    }

    private static JSONObject withImages(JSONObject park, String base) {
        JSONObject copy = (JSONObject) park.clone();
        copy.put("ad", base + park.getString("ad"));
        copy.put("outImage", base + park.getString("outImage"));
        copy.remove("rate");
        return copy;
    }

    private JSONArray parkList(List<Object> list, String base) {
        JSONArray result = new JSONArray();
        for (Object park : list) {
            result.add(withImages((JSONObject) park, base));
        }
        return result;
    }

    private Object parkNames() {
        JSONArray names = new JSONArray();
        for (Object park : parks) {
            names.add(((JSONObject) park).getString("parkName"));
        }
        JSONObject data = new JSONObject();
        data.put("parkName", names);
        return data;
    }

    private Object searchParks(String key) {
        JSONArray found = new JSONArray();
        for (Object park : parks) {
            JSONObject p = (JSONObject) park;
            if (key != null && !key.isEmpty() && p.getString("parkName").contains(key)) {
                JSONObject suggestion = new JSONObject(true);
                for (String field : new String[]{"parkID", "companyID", "key", "parkName"}) {
                    suggestion.put(field, p.get(field));
                }
                found.add(suggestion);
            }
        }
        return found;
    }

    private Object parkDetail(Map<String, String> p, String base) {
        JSONObject park = park("parkID", p.get("parkID"));
        if (park == null || !park.getString("companyID").equals(p.get("companyID")) || !park.getString("key").equals(p.get("key"))) {
            throw new Failure("400", "停车场未找到");
        }
        return withImages(park, base);
    }

    private Object usedParks(JSONObject user) {
        JSONArray result = new JSONArray();
        for (Object id : user.getJSONArray("usedParks")) {
            JSONObject park = park("parkID", id);
            JSONObject used = new JSONObject(true);
            for (String field : new String[]{"parkID", "parkName", "rateInfo", "address", "spaceCount", "bdLatitude", "bdLongitude"}) {
                used.put(field, park.get(field));
            }
            result.add(used);
        }
        return result;
    }

    private Object addUsedPark(JSONObject user, String parkName) {
        JSONObject park = park("parkName", parkName);
        if (park == null) {
            throw new Failure("400", "停车场未找到");
        }
        if (user.getJSONArray("usedParks").contains(park.getInteger("parkID"))) {
            throw new Failure("400", "该停车场已在常用停车场中");
        }
        user.getJSONArray("usedParks").add(park.getInteger("parkID"));
        return null;
    }

    private Object deleteUsedPark(JSONObject user, String parkID) {
        if (!user.getJSONArray("usedParks").removeIf(id -> String.valueOf(id).equals(parkID))) {
            throw new Failure("400", "该停车场不在常用停车场中");
        }
        return null;
    }

    // ---- cars

    private Object myCars(JSONObject user) {
        JSONArray result = new JSONArray();
        for (Object plate : user.getJSONArray("cars")) {
            JSONObject car = new JSONObject();
            car.put("plate", plate);
            result.add(car);
        }
        return result;
    }

    private static void checkNotInArrears(JSONObject user) {
        if (user.getDoubleValue("balance") < 0) {
            throw new Failure("400.15", "您已欠费，请充值后再绑定");
        }
    }

    private Object addCar(JSONObject user, String plate) {
        checkNotInArrears(user);
        for (JSONObject other : users.values()) {
            if (other.getJSONArray("cars").contains(plate)) {
                throw new Failure("400.10", "该车牌已被绑定");
            }
        }
        if (user.getJSONArray("cars").size() >= MAX_CARS) {
            throw new Failure("400.11", "最多只能绑定" + MAX_CARS + "个车牌");
        }
        user.getJSONArray("cars").add(plate);
        return null;
    }

    private Object deleteCar(JSONObject user, String plate) {
        checkNotInArrears(user);
        if (!user.getJSONArray("cars").remove(plate)) {
            throw new Failure("400.10", "该车牌未绑定");
        }
        return null;
    }

    // ---- fees, orders and payment

    private static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
    }

    private String newOrderId(String prefix) {
        return prefix + System.currentTimeMillis() + (++orderCount);
    }

    /**
     * The fee of the plate's open session: the park's rate for each hour begun, the first
     * minutes free, less the user's best ticket for that park.
     */
    private Object fee(JSONObject user, String plate) {
        if (!user.getJSONArray("cars").contains(plate)) {
            throw new Failure("400", "该车牌未绑定");
        }
        JSONObject session = null;
        for (Object s : sessions) {
            if (((JSONObject) s).getString("plate").equals(plate)) {
                session = (JSONObject) s;
            }
        }
        if (session == null) {
            throw new Failure("400.12", "暂无消费记录");
        }
        JSONObject park = park("parkID", session.get("parkID"));
        long now = System.currentTimeMillis();
        long minutes = (now - session.getLongValue("entry")) / 60000;
        double total = minutes <= FREE_MINUTES ? 0 : Math.ceil(minutes / 60.0) * park.getDoubleValue("rate");
        JSONObject ticket = null;
        for (Object t : user.getJSONArray("tickets")) {
            JSONObject candidate = (JSONObject) t;
            if (candidate.get("parkID").equals(park.get("parkID"))
                    && (ticket == null || candidate.getDoubleValue("money") > ticket.getDoubleValue("money"))) {
                ticket = candidate;
            }
        }
        double free = total == 0 || ticket == null ? 0 : Math.min(total, ticket.getDoubleValue("money"));
        JSONObject fee = new JSONObject(true);
        fee.put("orderID", newOrderId("P"));
        fee.put("totalFee", total);
        fee.put("should", total - free);
        fee.put("freeMoney", free);
        fee.put("startTime", format(session.getLongValue("entry")));
        fee.put("endTime", format(now));
        JSONObject order = (JSONObject) fee.clone();
        order.put("type", "pay");
        order.put("phone", user.getString("phone"));
        order.put("created", now);
        order.put("session", session);
        order.put("ticket", free > 0 ? ticket : null);
        orders.put(fee.getString("orderID"), order);
        return fee;
    }

    private JSONObject order(String orderId, String type) {
        JSONObject order = orderId == null ? null : orders.get(orderId);
        if (order == null || !order.getString("type").equals(type)) {
            throw new Failure("400", "订单不存在");
        }
        return order;
    }

    /**
     * Settles a parking order: the session ends, the ticket is used and a bill is kept.
     */
    private void settle(JSONObject order, String paidTime, String tradeType) {
        JSONObject user = users.get(order.getString("phone"));
        JSONObject session = order.getJSONObject("session");
        sessions.remove(session);
        if (order.get("ticket") != null) {
            user.getJSONArray("tickets").remove(order.get("ticket"));
        }
        JSONObject bill = new JSONObject(true);
        bill.put("orderId", order.getString("orderID"));
        bill.put("plate", session.getString("plate"));
        bill.put("parkID", session.get("parkID"));
        bill.put("startTime", order.getString("startTime"));
        bill.put("endTime", paidTime);
        bill.put("paid", String.valueOf(order.getDoubleValue("should")));
        bill.put("freeMoney", order.getDoubleValue("freeMoney"));
        bill.put("tradeType", tradeType);
        user.getJSONArray("bills").add(bill);
        orders.remove(order.getString("orderID"));
    }

    private Object confirmFreeOrder(String orderId, String paidTime) {
        JSONObject order = order(orderId, "pay");
        if (order.getDoubleValue("should") != 0) {
            throw new Failure("400", "该订单需要支付");
        }
        settle(order, paidTime == null ? format(System.currentTimeMillis()) : paidTime, "free");
        return null;
    }

    private Object prePay(String orderId, String type) {
        JSONObject order = order(orderId, type);
        if (System.currentTimeMillis() - order.getLongValue("created") > ORDER_LIFETIME_MS) {
            orders.remove(orderId);
            throw new Failure("400.14", "订单已经失效");
        }
        JSONObject info = new JSONObject(true);
        info.put("appId", "wx0e1d2c3b4a5f6071");
        info.put("mchId", "1230000109");
        info.put("prePayId", "wx" + Long.toHexString(random.nextLong()) + orderId);
        order.put("prePayId", info.getString("prePayId"));
        return info;
    }

    /**
     * The order that WeChat's prepay id stands for, or null.
     */
    private String orderOfPrePay(String prePayId) {
        for (JSONObject order : orders.values()) {
            if (prePayId != null && prePayId.equals(order.getString("prePayId"))) {
                return order.getString("orderID");
            }
        }
        return null;
    }

    /**
     * Alipay's or WeChat's notice that an order was paid: a bill or a recharge record of that
     * trade type.
     */
    private Object notifyPaid(String orderId, boolean paid, String billTradeType, String recordTradeType) {
        JSONObject order = orderId == null ? null : orders.get(orderId);
        if (order == null || !paid) {
            throw new Failure("400", "订单不存在或未支付");
        }
        if (order.getString("type").equals("pay")) {
            settle(order, format(System.currentTimeMillis()), billTradeType);
        } else {
            JSONObject user = users.get(order.getString("phone"));
            user.put("balance", user.getDoubleValue("balance") + order.getDoubleValue("money"));
            JSONObject record = new JSONObject(true);
            record.put("orderId", orderId);
            record.put("paid", order.getDoubleValue("money"));
            record.put("paidTime", format(System.currentTimeMillis()));
            record.put("tradeType", recordTradeType);
            user.getJSONArray("rechargeRecords").add(record);
            orders.remove(orderId);
        }
        return null;
    }

    private Object rechargeOrder(JSONObject user, String money) {
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException | NullPointerException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Failure("400", "充值金额不正确");
        }
        if (user.getDoubleValue("balance") + amount > MAX_BALANCE) {
            throw new Failure("400", "充值后余额不能超过" + MAX_BALANCE + "元");
        }
        JSONObject order = new JSONObject();
        order.put("orderID", newOrderId("R"));
        order.put("type", "recharge");
        order.put("phone", user.getString("phone"));
        order.put("money", amount);
        order.put("created", System.currentTimeMillis());
        orders.put(order.getString("orderID"), order);
        JSONObject data = new JSONObject();
        data.put("orderID", order.getString("orderID"));
        return data;
    }

    private Object balance(JSONObject user) {
        JSONObject data = new JSONObject();
        data.put("balance", user.getFloatValue("balance"));
        return data;
    }

    // ---- records, bills and tickets

    private static JSONArray page(JSONArray list, String start, int size) {
        int from = start == null ? 0 : Integer.parseInt(start);
        return new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    /**
     * The newest first.
     */
    private static JSONArray newestFirst(JSONArray list, String timeKey) {
        JSONArray sorted = new JSONArray(new ArrayList<>(list));
        sorted.sort((a, b) -> ((JSONObject) b).getString(timeKey).compareTo(((JSONObject) a).getString(timeKey)));
        return sorted;
    }

    private JSONArray rechargeRecords(JSONObject user) {
        JSONArray result = new JSONArray();
        for (Object r : newestFirst(user.getJSONArray("rechargeRecords"), "paidTime")) {
            JSONObject record = (JSONObject) ((JSONObject) r).clone();
            record.put("phone", user.getString("phone"));
            result.add(record);
        }
        return result;
    }

    private JSONArray bills(JSONObject user, String year, String month) {
        JSONArray result = new JSONArray();
        for (Object b : newestFirst(user.getJSONArray("bills"), "endTime")) {
            JSONObject bill = (JSONObject) ((JSONObject) b).clone();
            String[] date = bill.getString("endTime").split("[- ]");
            if (year != null && (Integer.parseInt(date[0]) != Integer.parseInt(year)
                    || Integer.parseInt(date[1]) != Integer.parseInt(month))) {
                continue;
            }
            bill.put("parkName", park("parkID", bill.remove("parkID")).getString("parkName"));
            result.add(bill);
        }
        return result;
    }

    private Object deleteByOrderId(String listKey, String orderId) {
        for (JSONObject user : users.values()) {
            Iterator<Object> it = user.getJSONArray(listKey).iterator();
            while (it.hasNext()) {
                if (((JSONObject) it.next()).getString("orderId").equals(orderId)) {
                    it.remove();
                    return null;
                }
            }
        }
        throw new Failure("400", "记录不存在");
    }

    private Object tickets(JSONObject user) {
        JSONArray result = new JSONArray();
        for (Object t : user.getJSONArray("tickets")) {
            JSONObject ticket = new JSONObject(true);
            ticket.put("money", ((JSONObject) t).get("money"));
            ticket.put("failureTime", ((JSONObject) t).get("failureTime"));
            ticket.put("parkName", park("parkID", ((JSONObject) t).get("parkID")).getString("parkName"));
            result.add(ticket);
        }
        return result;
    }

    // ---- reservations

    /**
     * The phone's reservation while it lasts; an expired one frees its space.
     */
    private JSONObject currentReservation(String phone) {
        JSONObject reservation = phone == null ? null : reservations.get(phone);
        if (reservation != null && System.currentTimeMillis() > reservation.getLongValue("expires")) {
            JSONObject park = park("parkName", reservation.getString("parkName"));
            park.put("spaceCount", park.getIntValue("spaceCount") + 1);
            reservations.remove(phone);
            reservation = null;
        }
        return reservation;
    }

    private Object reserveInfo(String phone) {
        JSONObject reservation = currentReservation(phone);
        if (reservation == null) {
            throw new Failure("400.7", "暂无预定");
        }
        JSONObject info = (JSONObject) reservation.clone();
        info.remove("expires");
        return info;
    }

    private Object reserve(JSONObject user, String plate, String parkName) {
        String phone = user.getString("phone");
        JSONObject park = park("parkName", parkName);
        if (park == null || !user.getJSONArray("cars").contains(plate)) {
            throw new Failure("400", "停车场或车牌不正确");
        }
        if (currentReservation(phone) != null) {
            throw new Failure("400.9", "您已经预定过停车场车位");
        }
        if (park.getIntValue("spaceCount") <= 0) {
            throw new Failure("400.8", "车位不足");
        }
        park.put("spaceCount", park.getIntValue("spaceCount") - 1);
        long now = System.currentTimeMillis();
        JSONObject reservation = new JSONObject(true);
        reservation.put("parkName", parkName);
        reservation.put("plate", plate);
        reservation.put("reserveTime", format(now));
        reservation.put("failureTime", format(now + RESERVE_MINUTES * 60000L));
        reservation.put("expires", now + RESERVE_MINUTES * 60000L);
        reservations.put(phone, reservation);
        return null;
    }

    // ---- ads

    private JSONArray adList(String type, String base) {
        JSONArray result = new JSONArray();
        JSONArray list = type == null ? null : ads.getJSONArray(type);
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject ad = (JSONObject) list.getJSONObject(i).clone();
            ad.put("img", base + ad.getString("img"));
            result.add(ad);
        }
        return result;
    }

    private static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
