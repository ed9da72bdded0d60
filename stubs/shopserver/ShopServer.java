// Stand-in for the shop's HTTP API, the server behind Global_Variable.www (contract: shared/API.md).
// Plain JDK: answers on 127.0.0.1 every path the app calls, with its data in memory, seeded from
// shop-data.txt; what one call writes, the next one reads. Run: java shopserver.ShopServer PORT [DATA]
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    /**
     * Local time with no offset; getdateform matches a day by the first ten characters, the
     * yyyy-MM-dd part.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final HttpServer server;
    /**
     * Keyed by username and holding the whole seed record: index 2 is the password, then the
     * point, customer id, name and phone.
     */
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, Map<String, String>> points = new HashMap<>();
    /**
     * Seeded points all start open; updatepointstate flips membership.
     */
    private final Set<String> open = new HashSet<>();
    /**
     * Category code to name and promotion id to name, in seed order, which replies keep.
     */
    private final Map<String, String> types = new LinkedHashMap<>(), promotions = new LinkedHashMap<>();
    /**
     * Head-office products (point "1") and every point's copies share this map, keyed by
     * ProductID.
     */
    private final Map<String, Map<String, String>> products = new LinkedHashMap<>();
    /**
     * A point product's id mapped to the head-office product it was copied from, used to tell what
     * a point already carries.
     */
    private final Map<String, String> headOfficeId = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>(), partnerOrders = new ArrayList<>();
    /**
     * Rebuilt by every handle call; answer and its helpers can read it only because handle is
     * synchronized.
     */
    private Map<String, String> args;
    /**
     * One counter for new point products, partner orders and hand orders, so ids it hands out
     * never repeat within a run.
     */
    private int nextId = 3001;

    /**
     * Binds to loopback only; port 0 lets the system choose, which port() then reports. Records
     * run in file order and look up earlier ones, so type and promo lines must precede hq lines,
     * and hq lines every line naming them.
     */
    public ShopServer(int port, Path dataFile) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            for (String line : Files.readAllLines(dataFile, UTF_8)) {
                // Blank and # lines are skipped; the -1 limit keeps trailing empty fields, so
                // every column index still exists.
                if (!line.isBlank() && !line.startsWith("#")) seed(line.split("\t", -1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // One context serves every path; answer picks the endpoint.
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        ShopServer s = new ShopServer(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/shopserver/shop-data.txt"));
        s.start();
        System.out.println("ShopServer on http://127.0.0.1:" + s.port() + "/");
    }

    private void seed(String[] f) {
        switch (f[0]) {
            case "user": users.put(f[1], f); break;
            case "point":
                points.put(f[1], map("id", f[1], "name", f[2], "district", f[3], "address", f[4], "city", f[5],
                        "phone", f[6], "img", f[7], "time", f[8], "prompt", f[9]));
                open.add(f[1]);
                break;
            case "type": types.put(f[1], f[2]); break;
            case "promo": promotions.put(f[1], f[2]); break;
            case "hq": {
                long now = Instant.now().getEpochSecond(), month = 30 * 86400;
                // Type1 is the category code's first character; TypeName2 and Promotion are null
                // for an unseeded code, which json writes as the string "null".
                products.put(f[1], map("ProductID", f[1], "Image", "/upload/images/" + f[11], "Price", f[4],
                        "MarketPrice", f[5], "PromotionPrice", f[6], "GetIntegral", "0", "Cost", f[7], "Name", f[8],
                        "Title", f[8], "Place", f[9], "Type1", f[2].substring(0, 1), "Type2", f[2], "Type3", "0",
                        "Standard", f[10], "CollectType", "0", "Content", f[8], "CreateTime", time(now - month),
                        "ShowTime", time(now - month), "EndTime", time(now + 12 * month), "OrderCount", "1",
                        "point", "1", "ShelfState", "1", "TypeName2", types.get(f[2]), "Promotion", promotions.get(f[3])));
                break;
            }
            // Copies head-office product f[3] to point f[2] under id f[1], then replaces the
            // off-shelf state addToPoint set with f[4].
            case "shop": addToPoint(f[1], f[2], products.get(f[3])).put("ShelfState", f[4]); break;
            case "order": {
                long t = seedTime(f[3], f[4]);
                List<Map<String, String>> items = new ArrayList<>();
                double price = 0, cost = 0;
                // Items read as id*count, for example 101*2,102*1; an unseeded id makes the copy
                // below throw.
                for (String item : f[12].split(",")) {
                    String[] pc = item.split("\\*");
                    // A copy, so ProductCount lands on the order's item and not on the stored
                    // product.
                    Map<String, String> p = new LinkedHashMap<>(products.get(pc[0]));
                    p.put("ProductCount", pc[1]);
                    items.add(p);
                    // Summed as unit value times count: Price 3.50 with count 2 adds 7.00.
                    price += Double.parseDouble(p.get("Price")) * Integer.parseInt(pc[1]);
                    cost += Double.parseDouble(p.get("Cost")) * Integer.parseInt(pc[1]);
                }
                // OrderNO is the time's 14 digits followed by the id; PayedPrice is the total less
                // discount f[11]; ProductID drops counts, 101*2,102*1 becoming 101,102; CustomerID
                // stays 0.
                orders.add(order(t, "OrderID", f[1], "OrderNO", time(t).replaceAll("\\D", "") + f[1],
                        "OrderPrice", money(price), "Discount", f[11],
                        "PayedPrice", money(price - Double.parseDouble(f[11])), "OrderType", f[5], "Distribution", f[2],
                        "ProductID", f[12].replaceAll("\\*\\d+", ""), "CustomerSay", f[10], "ProductStr", json(items),
                        "isNextDay", f[7], "point", f[2],
                        "CustomerName", f[8], "PhoneNameber", f[9], "Delivery", f[6], "Cost", money(cost)));
                break;
            }
            case "partner": {
                List<Map<String, String>> items = new ArrayList<>();
                double price = 0;
                // Partner items total Cost rather than Price.
                for (String item : f[7].split(",")) {
                    String[] pc = item.split("\\*");
                    Map<String, String> p = products.get(pc[0]);
                    items.add(map("TypeName", p.get("TypeName2"), "Cost", p.get("Cost"), "Title", p.get("Title"),
                            "Count", pc[1], "ProductID", pc[0]));
                    price += Double.parseDouble(p.get("Cost")) * Integer.parseInt(pc[1]);
                }
                long t = seedTime(f[2], f[3]);
                partnerOrders.add(partner(t, f[1], time(t).replaceAll("\\D", "") + f[1], money(price), f[5],
                        f[7].replaceAll("\\*\\d+", ""), f[4], f[6], "0", json(items)));
                break;
            }
            default: throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    /**
     * Query parameters are read before the body, so a body value replaces a query value of the
     * same name; parameter names stay case-sensitive while the path does not.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        args = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery());
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        String body;
        int status = 200;
        try {
            // Lowercased and stripped of outer slashes, so /Product/GetAllProduct/ becomes
            // product/getallproduct.
            body = answer(ex.getRequestURI().getPath().toLowerCase(Locale.ROOT).replaceAll("^/+|/+$", ""));
        } catch (RuntimeException e) {
            body = reply("0", e.toString(), List.of());
            status = 500;
        }
        byte[] out = body == null ? new byte[0] : body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A null body means an unknown path, so 404; length -1 tells HttpExchange there is no
        // body.
        ex.sendResponseHeaders(body == null ? 404 : status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String answer(String path) {
        // Absent pointid reads as an empty string, not null, so filters compare against it instead
        // of being skipped.
        String point = a("pointid");
        long now = Instant.now().getEpochSecond();
        switch (path) {
            case "user/login": {
                String[] u = users.get(a("username"));
                if (u == null || !u[2].equals(a("password"))) return reply("0", "账号或密码错误", List.of());
                return reply("1", "登录成功", List.of(map("point", u[3], "CustomerID", u[4], "CustomerName", u[5],
                        "PhoneNameber", u[6])));
            }
            case "point/updatepointstate":
                // remove returns true when the point was open, leaving it closed; otherwise it is
                // added, so even an unknown id becomes open.
                if (!open.remove(point)) open.add(point);
                return reply("1", open.contains(point) ? "开始营业" : "暂时歇业", List.of());
            case "point/getpoint":
                // An unknown point still answers Ret "1", with empty Data.
                return reply("1", "", points.containsKey(point) ? List.of(points.get(point)) : List.of());
            case "point/updateprompt":
                if (!points.containsKey(point)) return reply("0", "没有该点位", List.of());
                points.get(point).putAll(map("prompt", a("prompt"), "time", a("time")));
                return reply("1", "修改成功", List.of());
            case "product/getshelftype":
                // Distinct categories in one shelf state; without a ShelfState argument the filter
                // compares against "" and the list is empty.
                return reply("1", "", distinct(products(point, a("ShelfState"), null),
                        p -> map("point", p.get("point"), "TypeName2", p.get("TypeName2"))));
            case "product/getproducttype":
                // With pointid, only the point's categories; without it, every seeded one. Both
                // spell the key Typename2.
                if (args.containsKey("pointid")) {
                    return reply("1", "", distinct(products(point, null, null),
                            p -> map("Type2", p.get("Type2"), "Typename2", p.get("TypeName2"))));
                }
                return reply("1", "", types.entrySet().stream()
                        .map(e -> map("Type2", e.getKey(), "Typename2", e.getValue())).collect(Collectors.toList()));
            case "product/gethdproduct": {
                Set<String> carried = products(point, null, null).stream()
                        .map(p -> headOfficeId.get(p.get("ProductID"))).collect(Collectors.toSet());
                // search is matched as an exact category name, so without it nothing matches and
                // Ret is "0".
                List<Map<String, String>> list = products("1", null, a("search")).stream()
                        .filter(p -> !carried.contains(p.get("ProductID"))).collect(Collectors.toList());
                return list.isEmpty() ? reply("0", "没有商品", list) : reply("1", "", list);
            }
            case "product/insertpointproduct": {
                Map<String, String> hq = products.get(a("productid"));
                // An unknown id and a product the point already copied share one message.
                if (hq == null || products(point, null, null).stream()
                        .anyMatch(p -> hq.get("ProductID").equals(headOfficeId.get(p.get("ProductID"))))) {
                    return reply("0", "店铺已有该商品", List.of());
                }
                addToPoint(String.valueOf(nextId++), point, hq);
                return reply("1", "加入店铺成功", List.of());
            }
            case "product/searchall":
                // search matches the category name exactly; shelf state is not filtered.
                return reply("1", "", products(point, null, a("search")));
            case "product/searchbytype":
                return reply("1", "", products(point, a("ShelfState"), a("search")));
            case "product/updateproductstate": {
                Map<String, String> p = products.get(a("productid"));
                if (p == null) return reply("0", "没有该商品", List.of());
                p.put("ShelfState", p.get("ShelfState").equals("1") ? "0" : "1");
                return reply("1", p.get("ShelfState").equals("1") ? "商品上架" : "商品下架", List.of());
            }
            case "product/getallproduct": {
                // Reads the point argument, not pointid, and groups products of both shelf states
                // by category, in the products map's order.
                Map<String, List<Map<String, String>>> groups = products(a("point"), null, null).stream()
                        .collect(Collectors.groupingBy(p -> p.get("TypeName2"), LinkedHashMap::new, Collectors.toList()));
                List<Map<String, Object>> data = new ArrayList<>();
                groups.forEach((name, list) -> {
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put("TypeName2", name);
                    g.put("Products", list);
                    data.add(g);
                });
                return reply("1", "", data);
            }
            case "product/getpromotion":
                return reply("1", "", promotions.entrySet().stream()
                        .map(e -> map("id", e.getKey(), "name", e.getValue())).collect(Collectors.toList()));
            case "product/updateproduct": {
                Map<String, String> p = products.get(a("productid"));
                if (p == null) return reply("0", "没有该商品", List.of());
                // Only keys present in the request change, matched case-sensitively and stored
                // unchecked.
                for (String k : new String[]{"Price", "MarketPrice", "PromotionPrice", "GetIntegral", "Cost", "Name",
                        "Title", "Place", "Standard", "Type1", "Type2", "OrderCount"}) {
                    if (args.containsKey(k)) p.put(k, args.get(k));
                }
                if (args.containsKey("ContentStr")) p.put("Content", a("ContentStr"));
                // An unknown Type2 is stored while TypeName2 keeps its old value.
                if (types.containsKey(p.get("Type2"))) p.put("TypeName2", types.get(p.get("Type2")));
                // Modify may still hold the promotion's name here rather than its id: then it stays.
                if (promotions.containsKey(a("PromotionType"))) p.put("Promotion", promotions.get(a("PromotionType")));
                return reply("1", "修改成功", List.of());
            }
            case "product/getproductinfo": {
                Map<String, String> p = products.get(a("productid"));
                return p == null ? reply("0", "没有该商品", List.of()) : reply("1", "", List.of(p));
            }
            case "order/insertpartnerorder":
                // Client's OrderNo and price are stored as sent; partner() fixes OrderType "1" and
                // Payed "1".
                partnerOrders.add(partner(now, String.valueOf(nextId++), a("OrderNo"), a("OrderPrice"), a("Distribution"),
                        a("ProductID"), a("CustomerID"), a("CustomerSay"), a("CouponID"), a("productStr")));
                return reply("1", "下单成功", List.of());
            case "order/getpartnerorder": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> o : partnerOrders) {
                    // Inserting at the front lists a customer's orders newest first by arrival,
                    // unpaged.
                    if (o.get("CustomerID").equals(a("userid"))) list.add(0, o);
                }
                return reply("1", "", list);
            }
            case "order/inserthandorder": {
                // order() fills OrderType "2" and Payed "1", so a counter order is completed and
                // paid at once; the remark also fills the phone.
                String id = String.valueOf(nextId++);
                orders.add(order(now, "OrderID", id, "OrderNO", a("OrderNo"), "OrderPrice", a("OrderPrice"),
                        "Discount", a("Discount"), "PayedPrice", a("PayedPrice"), "Distribution", a("Distribution"),
                        "ProductID", a("ProductID"), "CustomerID", a("CustomerID"), "CustomerSay", a("CustomerSay"),
                        "ProductStr", a("productStr"), "CouponID", a("CouponID"),
                        "isNextDay", a("isNextDay"), "point", a("Distribution"), "CustomerName", "到店顾客",
                        "PhoneNameber", a("CustomerSay"), "Cost", a("Cost")));
                return reply("1", "下单成功", List.of());
            }
            case "order/getpointorder":
                // ordertype 3 selects every type; otherwise it must match exactly. An empty page
                // answers Ret "0".
                return orders("0", o -> a("ordertype").equals("3") || o.get("OrderType").equals(a("ordertype")));
            case "order/selectpointorder":
                // Substring match over five fields; an empty select matches every order, and an
                // empty result still answers Ret "1".
                return orders("1", o -> Stream.of("SwiftNumber", "OrderNO", "CustomerName", "PhoneNameber", "CustomerSay")
                        .anyMatch(k -> o.get(k).contains(a("select"))));
            case "order/updateordertype2":
                // Marks the first order with that id done, whatever its point.
                for (Map<String, String> o : orders) {
                    if (o.get("OrderID").equals(a("orderid"))) {
                        o.put("OrderType", "2");
                        return reply("1", "订单已完成", List.of());
                    }
                }
                return reply("0", "没有该订单", List.of());
            case "order/getdateform": {
                // Paid orders of the point whose PayTime date part equals the trimmed datetime
                // argument; the reply key is spelled Paytime.
                List<Map<String, String>> list = orders.stream()
                        .filter(o -> o.get("point").equals(point) && o.get("Payed").equals("1")
                                && o.get("PayTime").substring(0, 10).equals(a("datetime").trim()))
                        .map(o -> map("OrderID", o.get("OrderID"), "OrderPrice", o.get("OrderPrice"), "Cost", o.get("Cost"),
                                "Paytime", o.get("PayTime"), "Distribution", o.get("Distribution"),
                                "PayedPrice", o.get("PayedPrice"), "Discount", o.get("Discount")))
                        .collect(Collectors.toList());
                return list.isEmpty() ? reply("0", "当天没有订单", list) : reply("1", "", list);
            }
            default:
                return null;
        }
    }

    /** The point's orders passing the test, at or before the given timestamp, newest first, 10 at most; none gives Ret none. */
    private String orders(String none, Predicate<Map<String, String>> test) {
        // A paging cursor in epoch seconds; without it every order qualifies.
        long before = args.containsKey("timestamp") ? Long.parseLong(a("timestamp").trim()) : Long.MAX_VALUE;
        // The cursor is inclusive, so an order stamped exactly at it appears on the next page too.
        // Newest first, ties by higher OrderID: two orders at 100 with ids 5 and 7 come as 7, 5.
        List<Map<String, String>> list = orders.stream()
                .filter(o -> o.get("point").equals(a("pointid")) && Long.parseLong(o.get("timestamp")) <= before && test.test(o))
                .sorted(Comparator.<Map<String, String>>comparingLong(o -> Long.parseLong(o.get("timestamp")))
                        .thenComparingLong(o -> Long.parseLong(o.get("OrderID"))).reversed())
                .limit(10).collect(Collectors.toList());
        return list.isEmpty() ? reply(none, "没有订单", list) : reply("1", "", list);
    }

    /** The point's products, filtered by shelf state and category name where these are not null. */
    private List<Map<String, String>> products(String point, String shelfState, String typeName) {
        // A null filter is skipped, but an empty string is compared and matches only that empty
        // value.
        return products.values().stream().filter(p -> p.get("point").equals(point)
                && (shelfState == null || p.get("ShelfState").equals(shelfState))
                && (typeName == null || p.get("TypeName2").equals(typeName))).collect(Collectors.toList());
    }

    /**
     * Returns the stored map itself, so a caller such as the shop record can change it further.
     */
    private Map<String, String> addToPoint(String id, String point, Map<String, String> hq) {
        Map<String, String> p = new LinkedHashMap<>(hq);
        p.putAll(map("ProductID", id, "point", point, "ShelfState", "0"));
        products.put(id, p);
        headOfficeId.put(id, hq.get("ProductID"));
        return p;
    }

    private static Map<String, String> order(long t, String... kv) {
        Map<String, String> o = map("OrderID", "", "OrderNO", "", "OrderPrice", "0", "Discount", "0", "PayedPrice", "0",
                "OrderType", "2", "Distribution", "", "ProductID", "", "Payed", "1", "CreateTime", time(t),
                "PayTime", time(t), "CustomerID", "0", "IfMakeUp", "0", "CustomerSay", "", "SwiftNumber", "",
                "ProductStr", "[]", "CouponID", "0", "isNextDay", "0", "point", "", "timestamp", String.valueOf(t),
                "CustomerName", "", "PhoneNameber", "", "Delivery", "0", "Cost", "0");
        o.putAll(map(kv));
        // Derived from OrderID unless the pairs supply one; OrderID must then be numeric.
        if (o.get("SwiftNumber").isEmpty()) o.put("SwiftNumber", swift(o.get("OrderID")));
        return o;
    }

    private static Map<String, String> partner(long t, String id, String orderNo, String price, String point, String productIds,
                                               String customer, String say, String coupon, String productStr) {
        return map("id", id, "OrderNO", orderNo, "OrderPrice", price, "OrderType", "1",
                "Distribution", point, "ProductID", productIds, "Payed", "1", "CreateTime", time(t), "PayTime", time(t),
                "CustomerID", customer, "SwiftNumber", swift(id), "CustomerSay", say, "CouponID", coupon,
                "ProductStr", productStr);
    }

    /** Seeded orders of today fall between midnight and now, so the app's first page always holds them. */
    private static long seedTime(String daysAgo, String timeOfDay) {
        long day = LocalDate.now().minusDays(Long.parseLong(daysAgo)).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long sec = LocalTime.parse(timeOfDay).toSecondOfDay();
        // Only the exact string 0 is scaled into the time elapsed since midnight: at noon (43200 s
        // elapsed), a seeded 18:00 (64800 s) lands at 64800*43200/86400 = 32400, 09:00. Other days
        // keep the time as given.
        return daysAgo.equals("0") ? day + sec * (Instant.now().getEpochSecond() - day) / 86400 : day + sec;
    }

    private static String time(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).format(TIME);
    }

    private static String swift(String id) {
        // Multiplies before the remainder, giving 100000..999999 for non-negative ids: id 3001
        // gives 23764919, remainder 364919, plus 100000 = 464919.
        return String.valueOf(100000 + Long.parseLong(id) * 7919 % 900000);
    }

    private static String money(double d) {
        // Two decimals with a dot in any locale: 7.5 becomes 7.50.
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private String a(String key) {
        return args.getOrDefault(key, "");
    }

    private void parse(String form) {
        // A missing query gives null and an empty body an empty string; both add nothing.
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            // A pair without = gets an empty value; URLDecoder turns + into a space; a later
            // duplicate name overwrites.
            args.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<Map<String, String>> distinct(List<T> list, Function<T, Map<String, String>> f) {
        // Deduplicates by map equality, keeping first-seen order.
        return new ArrayList<>(list.stream().map(f).collect(Collectors.toCollection(LinkedHashSet::new)));
    }

    /**
     * Every reply uses this envelope; Data is a list, empty when there is nothing.
     */
    private static String reply(String ret, String msg, List<?> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Ret", ret);
        m.put("Msg", msg);
        m.put("Data", data);
        return json(m);
    }

    /** Compact JSON of maps, lists and strings, keys in insertion order. */
    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : String.valueOf(o).toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }
}
