package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendServer.map;

/**
 * Backend stand-in, payment and invoices: Pay/create (an UNPAID order with the WeChat or Alipay
 * app-pay parameters, signed with this stand-in's own keys, or just the order number for Google
 * Play), Pay/verify_google_play_receipt (always refused: no receipt can be checked with the store
 * here), and the invoice endpoints over the caller's paid orders. Nothing here pays an order or
 * makes a user VIP; a test marks an order paid with {@link #markPaid}.
 */
public class PayArea {

    /** An order from Pay/create; paid only when a test says so. */
    public static class Order {
        public String orderNo;
        public String userId;
        public String productId;
        public String title;
        public double amount;
        public int payChannel;
        public boolean paid;
        public String invoiceId;
        public Date created = new Date();
    }

    /** An invoice application (invoice_state 1 applied; nothing here issues it). */
    public static class Invoice {
        public String id;
        public String userId;
        public Map<String, Object> details;
        public List<String> orderNos = new ArrayList<>();
        public double amount;
        public int state = 1;
        public Date created = new Date();
    }

    /** The WeChat app id the app registers (MyApplication), and this stand-in's merchant ids. */
    public String wxAppId = "YOUR_WX_APP_ID";
    public String wxPartnerId = "1900000001";
    public String aliAppId = "2021000000000001";

    public final List<Order> orders = new ArrayList<>();
    public final List<Invoice> invoices = new ArrayList<>();
    private String wxKey;
    private PrivateKey aliKey;

    /** Marks a stored order paid (for tests); it does not touch the user's VIP state. */
    public void markPaid(String orderNo) {
        Order order = order(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.paid = true;
    }

    /** The order with this number, or null. */
    public Order order(String orderNo) {
        for (Order o : orders) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    void register(BackendServer backend) {
        Store s = backend.store;
        wxKey = s.random("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 32);
        backend.on("Pay/create", req -> {
            Store.User user = req.user();
            int channel = req.num("pay_channel", 0);
            if (channel != 1 && channel != 3 && channel != 7) {
                throw new Reply.Fail("不支持的支付方式");
            }
            Map<String, Object> product = null;
            for (Map<String, Object> p : AppArea.products()) {
                if (p.get("product_id").equals(req.str("product_id"))) {
                    product = p;
                }
            }
            if (product == null) {
                throw new Reply.Fail("商品不存在");
            }
            Order order = new Order();
            order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(order.created) + s.random("0123456789", 6);
            order.userId = user.id;
            order.productId = (String) product.get("product_id");
            order.title = (String) product.get("product_title");
            order.amount = (Double) product.get("sales_price");
            order.payChannel = channel;
            orders.add(order);
            return Reply.ok("下单成功", map("order_no", order.orderNo,
                    "ali_app_pay_param", channel == 3 ? aliOrderString(order) : "",
                    "wx_app_pay_param", channel == 1 ? wxParams(s, order) : null));
        });
        backend.on("Pay/verify_google_play_receipt", req -> {
            req.user();
            throw new Reply.Fail("无法验证购买凭证，支付未完成");
        });
        backend.on("Invoice/GetApplyInvoiceOrderList", req -> {
            Store.User user = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.userId.equals(user.id) && o.paid && o.invoiceId == null) {
                    list.add(map("order_id", o.orderNo, "amount", o.amount, "order_title", o.title,
                            "order_created_date_time", Store.dateTime(o.created)));
                }
            }
            return Reply.ok("成功", list);
        });
        backend.on("Invoice/ApplyInvoice", req -> {
            Store.User user = req.user();
            Invoice invoice = new Invoice();
            invoice.details = map("invoice_title", req.need("invoice_title", "请输入开票抬头"),
                    "register_no", req.need("register_no", "请输入统一社会信用代码"),
                    "register_address", text(req, "register_address"), "register_phone", text(req, "register_phone"),
                    "bank_name", text(req, "bank_name"), "bank_account", text(req, "bank_account"),
                    "remark", text(req, "remark"), "email", req.need("email", "请输入接收发票的邮箱地址"));
            JsonElement list = req.json() != null && req.json().isJsonObject()
                    ? req.json().getAsJsonObject().get("order_list") : null;
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new Reply.Fail("请选择需要开票的订单");
            }
            List<Order> chosen = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Order order = o.has("order_id") ? order(o.get("order_id").getAsString()) : null;
                if (order == null || !order.userId.equals(user.id) || chosen.contains(order)) {
                    throw new Reply.Fail("订单不存在");
                }
                if (!order.paid) {
                    throw new Reply.Fail("订单未支付，不能开票");
                }
                if (order.invoiceId != null) {
                    throw new Reply.Fail("订单已开票，请勿重复申请");
                }
                chosen.add(order);
            }
            invoice.id = s.newId();
            invoice.userId = user.id;
            for (Order order : chosen) {
                order.invoiceId = invoice.id;
                invoice.orderNos.add(order.orderNo);
                invoice.amount += order.amount;
            }
            invoices.add(invoice);
            return Reply.ok("申请成功", null);
        });
        backend.on("Invoice/GetInvoiceList", req -> {
            Store.User user = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Invoice i : invoices) {
                if (i.userId.equals(user.id)) {
                    list.add(0, map("invoice_id", i.id, "invoice_title", i.details.get("invoice_title"),
                            "invoice_amount", i.amount, "invoice_state", i.state, "invoice_date_time", "",
                            "created_date_time", Store.dateTime(i.created)));
                }
            }
            return Reply.ok("成功", list);
        });
        backend.on("Invoice/GetInvoice", req -> {
            Store.User user = req.user();
            for (Invoice i : invoices) {
                if (i.id.equals(req.str("invoice_id")) && i.userId.equals(user.id)) {
                    Map<String, Object> data = new LinkedHashMap<>(i.details);
                    data.put("invoice_amount", i.amount);
                    data.put("created_date_time", Store.dateTime(i.created));
                    return Reply.ok("成功", data);
                }
            }
            throw new Reply.Fail("发票不存在");
        });
    }

    private static String text(Req req, String key) {
        return req.str(key) == null ? "" : req.str(key);
    }

    /** The Alipay app-pay order string (alipay.trade.app.pay), RSA2-signed with a key the stand-in makes on first use. */
    private String aliOrderString(Order order) throws Exception {
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", aliAppId);
        p.put("biz_content", BackendServer.GSON.toJson(map("out_trade_no", order.orderNo,
                "total_amount", String.format("%.2f", order.amount), "subject", order.title,
                "product_code", "QUICK_MSECURITY_PAY", "timeout_express", "30m")));
        p.put("charset", "utf-8");
        p.put("format", "json");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", Store.dateTime(order.created));
        p.put("version", "1.0");
        if (aliKey == null) {
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            rsa.initialize(2048);
            // The key is made in memory and lives only as long as this object; Alipay checks an
            // RSA2 sign against the public key registered for the app id, so an order string
            // signed with this key cannot pass Alipay's check.
            aliKey = rsa.generateKeyPair().getPrivate();
        }
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(aliKey);
        sig.update(join(p, false).getBytes(StandardCharsets.UTF_8));
        p.put("sign", Base64.getEncoder().encodeToString(sig.sign()));
        return join(p, true);
    }

    /** WeChat app-pay parameters for a new prepay id, MD5-signed with the stand-in's key. */
    private Map<String, Object> wxParams(Store s, Order order) throws Exception {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", wxAppId);
        p.put("noncestr", s.random("abcdefghijklmnopqrstuvwxyz0123456789", 32));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", wxPartnerId);
        // The prepay id is made from the order number here instead of being obtained from WeChat
        // Pay, which issues prepay ids only through its own order API, so the WeChat app will not
        // accept these parameters as a real payment.
        p.put("prepayid", "wx" + order.orderNo);
        p.put("timestamp", String.valueOf(order.created.getTime() / 1000));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((join(p, false) + "&key=" + wxKey).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : md5) {
            sign.append(String.format("%02X", b));
        }
        Map<String, Object> params = new TreeMap<>(p);
        params.put("sign", sign.toString());
        return params;
    }

    /** k=v pairs in key order, joined with '&', values URL-encoded when asked. */
    private static String join(Map<String, String> p, boolean encode) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
        }
        return sb.toString();
    }
}
