// Stand-in backend: in-memory state (accounts, SMS codes, orders, wallet entries, catalogues) and the JSON views the app reads.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every record in maps keyed by uid, token or area-plus-mobile, and hands out ids from
 * counters that only ever go up. Verification codes are six random digits printed to standard
 * output instead of being sent, and each code is dropped once it has been used. The constructor
 * fills the catalogues and district names and creates two sample accounts already marked as
 * agreed. The JSON views are built from key-value pairs through `obj`, and a wallet balance is
 * summed from the account's entries on each call rather than stored.
 */
class Store {

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(1, msg);
        }
    }

    static class Account {
        int uid;
        String id;
        String phoneFix;
        String phone;
        String password;
        String openid;
        String nickname;
        String avatar;
        int gender;
        int agree;
        int labourService;
        String allow = "1";
        String cityId;
        String alipay;
        Map<String, String> materials;
        Set<Integer> skills = new LinkedHashSet<>();
        Set<Integer> cities = new LinkedHashSet<>();
        List<Entry> entries = new ArrayList<>();
    }

    static class Entry {
        long time = System.currentTimeMillis();
        String type;
        BigDecimal money;
        String text;
        String avatar;
    }

    static class Order {
        int id;
        String orderNo;
        int status = 30;
        long created = System.currentTimeMillis();
        long statusTime = created;
        int serviceId;
        int customerId;
        String customerName;
        String appointmentTime;
        String remark;
        String phone, province, city, area, address;
        BigDecimal appointmentCost = BigDecimal.ZERO;
        BigDecimal laborCost;
        BigDecimal materialCost;
        int worker;
        Map<Integer, Integer> materials = new LinkedHashMap<>();
        String beforeRemark, afterRemark;
        List<String> beforeImages, afterImages;
        String payType;
        String transactionId;

        void to(int status) {
            this.status = status;
            this.statusTime = System.currentTimeMillis();
        }
    }

    static final String SYMBOL = "¥";
    static final String SERVICE_MOBILE = "400-800-8888";

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> customers = new HashMap<>();
    final Map<String, String> wxCodes = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>();
    final Map<String, Map<String, String>> locations = new HashMap<>();
    final Map<String, Map<String, String>> pushTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, Object[]> skillCatalogue = new LinkedHashMap<>();
    final Map<Integer, String> cityCatalogue = new LinkedHashMap<>();
    final Map<Integer, Object[]> materialCatalogue = new LinkedHashMap<>();
    final Map<String, String> districtNames = new HashMap<>();
    final JSONObject version = new JSONObject(true);
    String patchVersion = "0";
    String patchUrl = "";
    int nextUid = 10001;
    int nextId = 1;
    int nextOrder = 1;
    int nextFile = 1;
    final SecureRandom random = new SecureRandom();
    int companyUid;
    int otherWorkerUid;

    Store() {
        skillCatalogue.put(1, new Object[]{"空调维修", new BigDecimal("80.00")});
        skillCatalogue.put(2, new Object[]{"水电维修", new BigDecimal("60.00")});
        skillCatalogue.put(3, new Object[]{"家电清洗", new BigDecimal("100.00")});
        skillCatalogue.put(4, new Object[]{"开锁换锁", new BigDecimal("50.00")});
        cityCatalogue.put(96, "澳门");
        cityCatalogue.put(97, "香港");
        cityCatalogue.put(98, "深圳");
        cityCatalogue.put(99, "广州");
        materialCatalogue.put(1, new Object[]{"铜管(米)", new BigDecimal("25.00")});
        materialCatalogue.put(2, new Object[]{"冷媒(瓶)", new BigDecimal("120.00")});
        materialCatalogue.put(3, new Object[]{"水龙头", new BigDecimal("45.00")});
        materialCatalogue.put(4, new Object[]{"电线(米)", new BigDecimal("3.50")});
        materialCatalogue.put(5, new Object[]{"锁芯", new BigDecimal("80.00")});
        materialCatalogue.put(6, new Object[]{"清洗剂", new BigDecimal("15.00")});
        String[] names = {"440000", "广东省", "440300", "深圳市", "440305", "南山区", "440304", "福田区", "440303", "罗湖区", "440306", "宝安区", "440100", "广州市",
                "440106", "天河区", "440104", "越秀区", "440105", "海珠区", "110000", "北京市", "110100", "北京市", "110101", "东城区", "110102", "西城区",
                "110105", "朝阳区", "110108", "海淀区", "310000", "上海市", "310100", "上海市", "310101", "黄浦区", "310104", "徐汇区", "310115", "浦东新区",
                "330000", "浙江省", "330100", "杭州市", "330102", "上城区", "330106", "西湖区", "330108", "滨江区", "330200", "宁波市", "330203", "海曙区",
                "330205", "江北区", "330212", "鄞州区", "820000", "澳门特别行政区", "810000", "香港特别行政区"};
        for (int i = 0; i < names.length; i += 2) {
            districtNames.put(names[i], names[i + 1]);
        }
        version.put("version_number", "1.0.0");
        version.put("update_uri", "");
        version.put("update_content", "");
        version.put("forced_update", 0);
        Account company = newAccount("86", "13900000001");
        company.password = "123456";
        company.nickname = "示例劳务公司";
        company.labourService = 2;
        company.agree = 2;
        company.materials = new HashMap<>();
        company.materials.put("real_name", "示例劳务公司");
        companyUid = company.uid;
        Account other = newAccount("86", "13900000002");
        other.password = "123456";
        other.nickname = "李师傅";
        other.labourService = 1;
        other.agree = 2;
        otherWorkerUid = other.uid;
    }

    // ---- accounts and codes

    static String area(String code) {
        if (code == null) {
            return "";
        }
        code = code.trim();
        return code.startsWith("+") ? code.substring(1) : code;
    }

    Account newAccount(String phoneFix, String phone) {
        Account a = new Account();
        a.uid = nextUid++;
        a.id = "" + nextId++;
        a.phoneFix = phoneFix;
        a.phone = phone;
        a.nickname = phone != null && phone.length() > 4 ? "师傅" + phone.substring(phone.length() - 4) : "微信用户";
        accounts.put(a.uid, a);
        return a;
    }

    Account byPhone(String phoneFix, String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone) && area(phoneFix).equals(area(a.phoneFix))) {
                return a;
            }
        }
        return null;
    }

    Account byUid(String uid) {
        try {
            return accounts.get(Integer.valueOf(uid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Account byToken(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    String issueCode(String areaCode, String mobile) {
        if (isEmpty(areaCode) || isEmpty(mobile)) {
            throw new Fail("手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(area(areaCode) + " " + mobile.trim(), code);
        System.out.println("[stand-in SMS] +" + area(areaCode) + " " + mobile.trim() + " code " + code);
        return code;
    }

    void useCode(String areaCode, String mobile, String code) {
        String key = area(areaCode) + " " + (mobile == null ? "" : mobile.trim());
        if (isEmpty(code) || !code.trim().equals(smsCodes.get(key))) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(key);
    }

    String newToken(Account a) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, a.uid);
        return token;
    }

    void remove(Account a) {
        accounts.remove(a.uid);
        tokens.values().removeIf(uid -> uid == a.uid);
    }

    String realName(Account a) {
        String name = a.materials == null ? null : a.materials.get("real_name");
        return isEmpty(name) ? a.nickname : name;
    }

    // ---- views

    JSONObject userInfo(Account a, String token) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", "" + a.uid);
        o.put("id", a.id);
        o.put("phone", a.phone);
        o.put("phone_fix", a.phoneFix);
        o.put("city_id", a.cityId);
        o.put("nickname", a.nickname);
        o.put("worker_is_agree", a.agree);
        o.put("accessToken", obj("access_token", token));
        o.put("version", version.clone());
        return o;
    }

    JSONObject myInfo(Account a, String base) {
        int done = 0;
        for (Order o : orders.values()) {
            if (o.worker == a.uid && o.status == 90) {
                done++;
            }
        }
        return obj("nickname", a.nickname, "phone", a.phone, "reputation", "5.0", "order_num", "" + done,
                "user_id", "" + a.uid, "avatar", isEmpty(a.avatar) ? base + "/files/avatar.png" : a.avatar,
                "labour_service", a.labourService, "worker_is_agree", a.agree, "service_mobile", SERVICE_MOBILE,
                "gender", a.gender, "wechat_bind", a.openid != null ? "1" : "0");
    }

    String district(String id) {
        String name = id == null ? null : districtNames.get(id);
        return name == null ? id : name;
    }

    static String statusText(int status) {
        switch (status) {
            case 30: return "待接单";
            case 40: return "待上门";
            case 45: return "取消待用户确认";
            case 50: return "已上门";
            case 55: return "服务中";
            case 60: return "待用户确认完工";
            case 70: return "待支付";
            case 85: return "已支付，待收现金";
            case 90: return "已完成";
            default: return "" + status;
        }
    }

    String serviceName(Order o) {
        return (String) skillCatalogue.get(o.serviceId)[0];
    }

    JSONObject address(Order o) {
        return obj("phone", o.phone, "province_name", o.province, "city_name", o.city, "area_name", o.area, "address", o.address);
    }

    BigDecimal labor(Order o) {
        return o.laborCost != null ? o.laborCost : (BigDecimal) skillCatalogue.get(o.serviceId)[1];
    }

    BigDecimal materialSum(Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<Integer, Integer> e : o.materials.entrySet()) {
            sum = sum.add(((BigDecimal) materialCatalogue.get(e.getKey())[1]).multiply(new BigDecimal(e.getValue())));
        }
        return sum;
    }

    static BigDecimal nz(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }

    JSONObject homeItem(Order o, String base) {
        return obj("id", o.id, "service_image", base + "/files/service.png", "service_name", serviceName(o),
                "appointment_time", o.appointmentTime, "address", address(o), "remark", o.remark,
                "is_receiving", o.worker != 0 ? 1 : 0, "worker_id", o.worker);
    }

    JSONObject listItem(Order o, String base) {
        Account w = accounts.get(o.worker);
        return obj("id", o.id, "service_image", base + "/files/service.png", "service_name", serviceName(o),
                "appointment_time", o.appointmentTime, "address_info", address(o), "order_status", "" + o.status,
                "order_status_label", statusText(o.status), "worker_info", w == null ? null : obj("real_name", realName(w)),
                "labour_income", money(nz(o.laborCost)), "labour_income_text", "劳务收入");
    }

    JSONObject detail(Order o, String base) {
        JSONObject d = obj("order_id", o.id, "order_status", "" + o.status,
                "order_status_info", obj("order_status_text", statusText(o.status), "order_status_time", time(o.statusTime)),
                "address_info", address(o), "user_info", obj("nickname", o.customerName),
                "service_info", obj("service_name", serviceName(o), "service_image", base + "/files/service.png"),
                "appointment_time", o.appointmentTime, "remark", o.remark, "order_no", o.orderNo,
                "pay_type", o.payType == null ? "未支付" : o.payType, "order_time", time(o.created),
                "service_mobile", SERVICE_MOBILE, "symbol", SYMBOL, "appointment_cost", money(o.appointmentCost),
                "is_appointment_cost", o.appointmentCost.signum() > 0 ? 1 : 0,
                "labor_cost", money(nz(o.laborCost)), "material_cost", money(nz(o.materialCost)),
                "total_cost", money(total(o)), "transaction_id", o.transactionId);
        d.put("paid_fee", money(o.status == 85 || o.status == 90 ? total(o) : o.appointmentCost));
        if (o.beforeRemark != null || o.beforeImages != null) {
            d.put("before_service_remark", obj("remark", o.beforeRemark, "images", o.beforeImages));
        }
        if (o.afterRemark != null || o.afterImages != null) {
            d.put("after_service_remark", obj("remark", o.afterRemark, "images", o.afterImages));
        }
        JSONArray images = new JSONArray();
        for (List<String> list : java.util.Arrays.asList(o.beforeImages, o.afterImages)) {
            if (list != null) {
                for (String url : list) {
                    images.add(obj("image_thumb", url, "image_url", url));
                }
            }
        }
        d.put("images_list", images);
        if (!o.materials.isEmpty()) {
            d.put("order_materials", materials(o, true));
        }
        return d;
    }

    JSONArray materials(Order o, boolean chosenOnly) {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Object[]> e : materialCatalogue.entrySet()) {
            Integer num = o.materials.get(e.getKey());
            if (!chosenOnly || num != null) {
                list.add(obj("materials_id", e.getKey(), "materials_name", e.getValue()[0],
                        "price", money((BigDecimal) e.getValue()[1]), "num", num == null ? 0 : num));
            }
        }
        return list;
    }

    BigDecimal total(Order o) {
        return o.appointmentCost.add(nz(o.laborCost)).add(nz(o.materialCost));
    }

    // ---- wallet

    void credit(Order o) {
        Account w = accounts.get(o.worker);
        if (w == null) {
            return;
        }
        Entry e = new Entry();
        e.type = "inc";
        e.money = nz(o.laborCost).add(nz(o.materialCost));
        e.text = "订单收入（" + o.orderNo + "）";
        e.avatar = "/files/service.png";
        w.entries.add(e);
    }

    static BigDecimal balance(Account a) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Entry e : a.entries) {
            sum = "inc".equals(e.type) ? sum.add(e.money) : sum.subtract(e.money);
        }
        return sum;
    }

    static BigDecimal income(Account a, int year, int month) {
        BigDecimal sum = BigDecimal.ZERO;
        Calendar c = Calendar.getInstance();
        for (Entry e : a.entries) {
            c.setTimeInMillis(e.time);
            boolean inMonth = year == 0 || (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month);
            if ("inc".equals(e.type) && inMonth) {
                sum = sum.add(e.money);
            }
        }
        return sum;
    }

    // ---- helpers

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
