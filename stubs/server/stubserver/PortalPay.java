// Part of the stand-in backend portal: goods, orders and expiry.
// Orders are stored unpaid: no payment service can be reached here, so nothing ever marks one paid
// and the user's expiry date stays as stored.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

class PortalPay {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Portal p) {
        Store s = p.store;
        // The offers: each record holds the price per year and the years; the amount is their product.
        p.on("rq_get_goods_price_defi", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("paygoods")) {
                list.add(goodsJson(e.getAsJsonObject()));
            }
            return list;
        });
        // The user's expiry date as "YYYY/MM/DD/hh/mm/ss"; empty when the user has none.
        p.on("rq_end_time", r -> {
            String expiry = Store.str(r.user(), "expirydate");
            if (expiry.isEmpty()) {
                return "";
            }
            Date d = new SimpleDateFormat(PortalAccounts.DATE).parse(expiry);
            return new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss").format(d);
        });
        p.on("rq_history_order", r -> {
            String userid = Store.str(r.user(), "userid");
            JsonArray list = new JsonArray();
            JsonArray orders = s.table("payorders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (Store.str(o, "userid").equals(userid)) {
                    list.add(orderJson(o));
                }
            }
            return list;
        });
        p.on("rq_create_order", r -> {
            JsonObject u = r.user();
            JsonObject goods = null;
            for (JsonElement e : s.table("paygoods")) {
                JsonObject g = e.getAsJsonObject();
                if (Store.str(g, "years").equals(r.get("years")) && sameNumber(Store.str(g, "price"), r.get("price"))
                        && sameNumber(amount(g), r.get("amount"))) {
                    goods = g;
                    break;
                }
            }
            if (goods == null) {
                throw new Portal.Refused("商品信息有误，请刷新后重试");
            }
            JsonObject merchant = s.find("paymerchants", "payway", r.get("payway"));
            if (merchant == null) {
                throw new Portal.Refused("不支持的支付方式");
            }
            Date now = new Date();
            String orderid = s.nextId("payorders", "orderid");
            JsonObject o = new JsonObject();
            o.addProperty("orderid", orderid);
            o.addProperty("orderno", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%06d", Long.parseLong(orderid)));
            o.addProperty("userid", Store.str(u, "userid"));
            o.addProperty("goodsid", Store.str(goods, "goodsid"));
            o.addProperty("description", Store.str(goods, "description"));
            o.addProperty("years", Store.str(goods, "years"));
            o.addProperty("price", Store.str(goods, "price"));
            o.addProperty("amount", amount(goods));
            o.addProperty("payway", r.get("payway"));
            o.addProperty("created", new SimpleDateFormat(PortalAccounts.DATE).format(now));
            o.addProperty("ispayed", "0");
            o.addProperty("paytime", "");
            o.addProperty("paynumber", "1".equals(r.get("payway")) ? alipayOrder(merchant, goods, o, now) : wechatOrder(merchant, o, now));
            s.table("payorders").add(o);
            JsonObject answer = orderJson(o);
            answer.addProperty("paynumber", Store.str(o, "paynumber"));
            return answer;
        });
    }

    private static JsonObject goodsJson(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsname", Store.str(g, "goodsname"));
        o.addProperty("description", Store.str(g, "description"));
        o.addProperty("price", Store.str(g, "price"));
        o.addProperty("years", Store.str(g, "years"));
        o.addProperty("amount", amount(g));
        return o;
    }

    private static JsonObject orderJson(JsonObject o) {
        JsonObject h = new JsonObject();
        for (String f : new String[] {"orderno", "amount", "description", "years", "paytime", "ispayed"}) {
            h.addProperty(f, Store.str(o, f));
        }
        return h;
    }

    private static String amount(JsonObject g) {
        return new BigDecimal(Store.str(g, "price")).multiply(new BigDecimal(Store.str(g, "years")))
                .stripTrailingZeros().toPlainString();
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The app-pay order string: sorted, URL-encoded key=value pairs. The stand-in holds no merchant key, so it is unsigned. */
    private static String alipayOrder(JsonObject merchant, JsonObject goods, JsonObject order, Date now) throws Exception {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", Store.str(order, "orderno"));
        biz.addProperty("total_amount", Store.str(order, "amount"));
        biz.addProperty("subject", Store.str(goods, "goodsname"));
        biz.addProperty("body", Store.str(order, "description"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> m = new TreeMap<>();
        m.put("app_id", Store.str(merchant, "appid"));
        m.put("biz_content", biz.toString());
        m.put("charset", "utf-8");
        m.put("method", "alipay.trade.app.pay");
        m.put("timestamp", new SimpleDateFormat(PortalAccounts.DATE).format(now));
        m.put("version", "1.0");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return b.toString();
    }

    /** The fields the app hands to WeChat, signed with MD5 over the sorted fields and the merchant's key. */
    private static String wechatOrder(JsonObject merchant, JsonObject order, Date now) throws Exception {
        Map<String, String> m = new TreeMap<>();
        m.put("appid", Store.str(merchant, "appid"));
        m.put("partnerid", Store.str(merchant, "partnerid"));
        // The prepay id is made up here from the time and the tail of the order number, whereas
        // WeChat Pay issues real prepay ids only through its unified order call, which this code
        // never makes.
        m.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + Store.str(order, "orderno").substring(14));
        m.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        m.put("timestamp", String.valueOf(now.getTime() / 1000));
        m.put("package", "Sign=WXPay");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        b.append("key=").append(Store.str(merchant, "key"));
        StringBuilder sign = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", x));
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : m.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("sign", sign.toString());
        return o.toString();
    }
}
