// Stand-in backend: the app's endpoints (login, profile, materials, skills, orders, wallet, files), working on Store.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInBackend.LOGIN;
import static standin.StandInBackend.OPEN;
import static standin.StandInBackend.OPTIONAL;
import static standin.StandInBackend.Req;
import static standin.Store.Account;
import static standin.Store.Entry;
import static standin.Store.Fail;
import static standin.Store.Order;
import static standin.Store.area;
import static standin.Store.isEmpty;
import static standin.Store.money;
import static standin.Store.obj;

/**
 * Registers the app-facing routes on the shared server, each as a lambda over the shared Store.
 * They are reached through serveHttp, which has already set r.me for LOGIN routes. Order routes go
 * through mine or s.order, which fetch the order, check that it belongs to the caller and require
 * a given status before the handler calls to(). For example, doorOrder needs status 40 and moves
 * the order to 50. Lists are reversed before page() cuts them, and page uses limit 10 and page 1
 * by default, each at least 1. Money arguments pass through amount, which turns a missing,
 * malformed or negative value into a Fail.
 */
class WorkerApi {

    static final List<Integer> UNFINISHED = java.util.Arrays.asList(40, 45, 50, 55, 60, 70, 85);

    final StandInBackend s;
    final Store st;

    WorkerApi(StandInBackend s) {
        this.s = s;
        this.st = s.st;
    }

    static void register(StandInBackend s) {
        new WorkerApi(s).routes();
    }

    void routes() {
        // accounts
        s.route("/sms/sendSms", OPEN, r -> { st.issueCode(r.p("area_code"), r.p("mobile")); return null; });
        s.route("/user/forgotMobile", OPEN, r -> {
            if (st.byPhone(r.p("area_code"), r.p("mobile")) == null) throw new Fail("该手机号未注册");
            st.issueCode(r.p("area_code"), r.p("mobile"));
            return null;
        });
        s.route("/worker/login/smsReg", OPEN, r -> {
            String fix = area(r.p("mobile_fix")), mobile = r.p("mobile");
            if (isEmpty(mobile) || isEmpty(r.p("password"))) throw new Fail("手机号和密码不能为空");
            if (st.byPhone(fix, mobile) != null) throw new Fail("该手机号已注册");
            st.useCode(fix, mobile, r.p("code"));
            Account a = st.newAccount(fix, mobile);
            a.password = r.p("password");
            return login(a);
        });
        s.route("/worker/login/sms", OPEN, r -> {
            String fix = area(r.p("mobile_fix")), mobile = r.p("mobile");
            st.useCode(fix, mobile, r.p("code"));
            Account a = st.byPhone(fix, mobile);
            return login(a != null ? a : st.newAccount(fix, mobile));
        });
        s.route("/worker/login/account", OPEN, r -> {
            Account a = st.byPhone(r.p("mobile_fix"), r.p("mobile"));
            if (a == null) throw new Fail("账号不存在");
            if (a.password == null || !a.password.equals(r.p("password"))) throw new Fail("密码错误");
            return login(a);
        });
        s.route("/worker/login/tokenLogin", OPEN, r -> {
            Account a = st.byToken(r.p("access_token"));
            if (a == null) throw new Fail(202, "登录已过期，请重新登录");
            return st.userInfo(a, r.p("access_token"));
        });
        s.route("/worker/login/forget", OPEN, r -> {
            Account a = st.byPhone(r.p("area_code"), r.p("mobile"));
            if (a == null) throw new Fail("该手机号未注册");
            if (isEmpty(r.p("password"))) throw new Fail("密码不能为空");
            st.useCode(r.p("area_code"), r.p("mobile"), r.p("code"));
            a.password = r.p("password");
            return null;
        });
        s.route("/worker/login/wechat", OPEN, r -> {
            String openid = r.p("openid");
            if (isEmpty(openid) || !openid.equals(st.wxTokens.get(r.p("accessToken")))) throw new Fail("微信授权失败，请重试");
            Account owner = null;
            for (Account a : st.accounts.values()) {
                if (openid.equals(a.openid)) owner = a;
            }
            if (!isEmpty(r.p("user_id"))) {
                Account target = null;
                for (Account a : st.accounts.values()) {
                    if (a.id.equals(r.p("user_id").trim())) target = a;
                }
                if (target == null) throw new Fail("用户不存在");
                if (owner != null && owner != target) throw new Fail("该微信已绑定其他账号");
                target.openid = openid;
                return null;
            }
            if (owner == null) {
                owner = st.newAccount(null, null);
                owner.openid = openid;
            }
            return login(owner);
        });

        // profile
        s.route("/worker/user/info", LOGIN, r -> st.myInfo(r.me, s.baseUrl()));
        s.route("/worker/user/editPersonal", LOGIN, r -> {
            if (r.p("nickname") != null) {
                if (isEmpty(r.p("nickname"))) throw new Fail("昵称不能为空");
                r.me.nickname = r.p("nickname").trim();
            }
            if (r.p("gender") != null) r.me.gender = r.num("gender", 0);
            if (r.p("avatar") != null) r.me.avatar = r.p("avatar");
            return null;
        });
        s.route("/worker/user/editPassword", LOGIN, r -> {
            ownPhone(r.me, r.p("phone_fix"), r.p("phone"));
            if (isEmpty(r.p("password"))) throw new Fail("密码不能为空");
            st.useCode(r.p("phone_fix"), r.p("phone"), r.p("code"));
            r.me.password = r.p("password");
            return null;
        });
        s.route("/user/personal/mobile", LOGIN, r -> {
            Account other = st.byPhone(r.p("area_code"), r.p("mobile"));
            if (other != null && other != r.me) throw new Fail("该手机号已被其他账号使用");
            st.useCode(r.p("area_code"), r.p("mobile"), r.p("code"));
            r.me.phoneFix = area(r.p("area_code"));
            r.me.phone = r.p("mobile").trim();
            return null;
        });
        s.route("/worker/user/allow", LOGIN, r -> {
            if (!"1".equals(r.p("allow")) && !"2".equals(r.p("allow"))) throw new Fail("参数错误");
            r.me.allow = r.p("allow");
            return null;
        });
        s.route("/worker/user/writeOff", LOGIN, r -> {
            ownPhone(r.me, r.p("mobile_fix"), r.p("mobile"));
            st.useCode(r.p("mobile_fix"), r.p("mobile"), r.p("code"));
            st.remove(r.me);
            s.sockets.remove("" + r.me.uid);
            return null;
        });

        // materials, company, skills, cities
        s.route("POST /worker/user/editInfo", LOGIN, r -> {
            st.useCode(r.p("phone_fix"), r.p("phone"), r.p("code"));
            String anchored = r.p("anchored_uid");
            if (!isEmpty(anchored)) {
                Account c = st.byUid(anchored);
                if (c == null || c.labourService != 2) throw new Fail("劳务公司不存在");
            }
            Map<String, String> m = new HashMap<>(r.params);
            m.remove("code");
            m.remove("user_id");
            r.me.materials = m;
            r.me.labourService = r.num("labour_service", 1);
            r.me.skills = ids(r.p("skill_service_ids"), st.skillCatalogue.keySet());
            r.me.cities = ids(r.p("skill_city_id"), st.cityCatalogue.keySet());
            r.me.cityId = r.me.cities.isEmpty() ? r.me.cityId : "" + r.me.cities.iterator().next();
            r.me.agree = 1;
            return obj("worker_is_agree", 1);
        });
        s.route("GET /worker/user/editInfo", LOGIN, r -> {
            Map<String, String> m = r.me.materials == null ? new HashMap<String, String>() : r.me.materials;
            return obj("real_name", m.get("real_name"), "phone", m.get("phone"), "province_name", st.district(m.get("province_id")),
                    "city_name", st.district(m.get("city_id")), "area_name", st.district(m.get("area_id")), "address", m.get("address"),
                    "card_no", m.get("card_no"), "emergency", m.get("emergency"), "emergency_phone", m.get("emergency_phone"),
                    "is_agree", "" + r.me.agree);
        });
        s.route("/worker/user/company", LOGIN, r -> {
            JSONArray list = new JSONArray();
            for (Account a : st.accounts.values()) {
                if (a.labourService == 2 && a != r.me) list.add(obj("user_id", a.uid, "real_name", st.realName(a)));
            }
            return list;
        });
        s.route("/worker/user/depend", LOGIN, r -> {
            JSONArray list = new JSONArray();
            for (Account a : st.accounts.values()) {
                if (a.materials != null && ("" + r.me.uid).equals(a.materials.get("anchored_uid"))) {
                    list.add(obj("user_id", a.uid, "real_name", st.realName(a), "phone", a.phone, "avatar", a.avatar));
                }
            }
            return list;
        });
        s.route("/worker/user/scope", LOGIN, r -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Object[]> e : st.skillCatalogue.entrySet()) {
                list.add(obj("id", e.getKey(), "class_name", e.getValue()[0], "choose", r.me.skills.contains(e.getKey()) ? 1 : 0));
            }
            return list;
        });
        s.route("/worker/user/city", LOGIN, r -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> e : st.cityCatalogue.entrySet()) {
                list.add(obj("id", e.getKey(), "name", e.getValue(), "choose", r.me.cities.contains(e.getKey()) ? 1 : 0));
            }
            return list;
        });
        s.route("/worker/user/receivingArea", LOGIN, r -> {
            if (r.p("skill_city_ids") != null) {
                Set<Integer> cities = ids(r.p("skill_city_ids"), st.cityCatalogue.keySet());
                if (cities.isEmpty()) throw new Fail("请选择服务城市");
                r.me.cities = cities;
            } else if (r.p("skill_service_id") != null) {
                Set<Integer> skills = ids(r.p("skill_service_id"), st.skillCatalogue.keySet());
                if (skills.isEmpty()) throw new Fail("请选择服务技能");
                r.me.skills = skills;
            } else {
                throw new Fail("参数错误");
            }
            return null;
        });

        // orders
        s.route("/worker/order/index", OPTIONAL, r -> {
            List<Order> open = new ArrayList<>();
            int unfinished = 0;
            for (Order o : st.orders.values()) {
                // Open orders, and those just taken (not yet at the door), which the hall greys out.
                if (o.status == 30 || o.status == 40) open.add(o);
                if (r.me != null && o.worker == r.me.uid && UNFINISHED.contains(o.status)) unfinished++;
            }
            Collections.reverse(open);
            JSONArray list = new JSONArray();
            for (Order o : page(open, r)) {
                list.add(st.homeItem(o, s.baseUrl()));
            }
            return obj("notFinished", unfinished > 0 ? "您有" + unfinished + "个未完成订单" : "", "notFinishedNum", unfinished, "list", list);
        });
        s.route("/worker/order/list", LOGIN, r -> {
            int filter = r.num("order_status", 0);
            List<Order> mine = new ArrayList<>();
            for (Order o : st.orders.values()) {
                boolean match = filter == 5 ? UNFINISHED.contains(o.status) : filter == 9 ? o.status == 90 : true;
                if (o.worker == r.me.uid && match) mine.add(o);
            }
            Collections.reverse(mine);
            JSONArray list = new JSONArray();
            for (Order o : page(mine, r)) {
                list.add(st.listItem(o, s.baseUrl()));
            }
            return list;
        });
        s.route("/worker/order/detail", LOGIN, r -> {
            Order o = s.order(r.num("order_id", 0), -1);
            if (o.status != 30 && o.worker != r.me.uid) throw new Fail("无权查看该订单");
            return st.detail(o, s.baseUrl());
        });
        s.route("/worker/order/receiptOrder", LOGIN, r -> {
            Order o = s.order(r.num("order_id", 0), -1);
            if (o.worker != 0 && o.worker != r.me.uid) throw new Fail("订单已被其他师傅抢走");
            if (o.status != 30) throw new Fail("订单当前状态不能进行此操作");
            o.worker = r.me.uid;
            o.to(40);
            s.pushAllExcept(r.me.uid, "robbedOrder", o);
            return null;
        });
        s.route("/worker/order/cancelOrder", LOGIN, r -> { mine(r, 40).to(45); return null; });
        s.route("/worker/order/doorOrder", LOGIN, r -> { mine(r, 40).to(50); return null; });
        s.route("/worker/order/startOrder", LOGIN, r -> { mine(r, 50).to(55); return null; });
        s.route("/worker/order/commitImage", LOGIN, r -> {
            String stage = r.p("status");
            if (!"1".equals(stage) && !"2".equals(stage)) throw new Fail("参数错误");
            Order o = mine(r, "1".equals(stage) ? 50 : 55);
            List<String> keys = new ArrayList<>();
            for (String key : r.files.keySet()) {
                if (key.startsWith("images")) keys.add(key);
            }
            Collections.sort(keys, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
            List<String> urls = new ArrayList<>();
            for (String key : keys) {
                urls.add(s.putFile("o" + o.id + "_" + st.nextFile++ + ".jpg", Files.readAllBytes(Paths.get(r.files.get(key)))));
            }
            if ("1".equals(stage)) {
                o.beforeRemark = r.p("remark");
                o.beforeImages = urls;
            } else {
                o.afterRemark = r.p("remark");
                o.afterImages = urls;
            }
            return null;
        });
        s.route("/worker/order/materialDetail", LOGIN, r -> st.materials(mine(r, -1), false));
        s.route("/worker/order/createMaintenance", LOGIN, r -> {
            Order o = mine(r, 55);
            List<String> idList = StandInBackend.splitIds(r.p("materials_id"));
            List<String> numList = StandInBackend.splitIds(r.p("number"));
            if (idList.size() != numList.size()) throw new Fail("参数错误");
            Map<Integer, Integer> counts = new java.util.LinkedHashMap<>();
            try {
                for (int i = 0; i < idList.size(); i++) {
                    int id = Integer.parseInt(idList.get(i)), num = Integer.parseInt(numList.get(i));
                    if (!st.materialCatalogue.containsKey(id) || num < 0) throw new Fail("参数错误");
                    if (num > 0) counts.put(id, num);
                }
            } catch (NumberFormatException e) {
                throw new Fail("参数错误");
            }
            o.materials = counts;
            o.materialCost = st.materialSum(o);
            return obj("order_id", "" + o.id, "labor_cost", money(st.labor(o)), "material_cost", money(o.materialCost),
                    "appointment_cost", money(o.appointmentCost));
        });
        s.route("/worker/order/confirmOrder", LOGIN, r -> {
            Order o = mine(r, 55);
            o.materialCost = amount(r.p("material_cost"));
            o.laborCost = amount(r.p("labor_cost"));
            return null;
        });
        s.route("/worker/order/endOrder", LOGIN, r -> { mine(r, 55).to(60); return null; });
        s.route("/worker/order/collectMoney", LOGIN, r -> {
            Order o = mine(r, 85);
            o.to(90);
            st.credit(o);
            return null;
        });

        // wallet
        s.route("/worker/user/wallet", LOGIN, r -> {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
            c.add(Calendar.MONTH, -1);
            return obj("money", money(Store.balance(r.me)), "frozen_money", "0.00", "gross_income", money(Store.income(r.me, 0, 0)),
                    "last_month_income", money(Store.income(r.me, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)),
                    "month_income", money(Store.income(r.me, year, month)), "symbol", Store.SYMBOL, "deposit_money", "0.00");
        });
        s.route("/worker/user/income", LOGIN, r -> {
            Calendar c = Calendar.getInstance();
            int year = r.num("year", c.get(Calendar.YEAR)), month = r.num("month", c.get(Calendar.MONTH) + 1);
            List<Entry> inMonth = new ArrayList<>();
            for (Entry e : r.me.entries) {
                c.setTimeInMillis(e.time);
                if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) inMonth.add(e);
            }
            Collections.reverse(inMonth);
            JSONArray list = new JSONArray();
            for (Entry e : page(inMonth, r)) {
                list.add(obj("avatar", e.avatar == null ? "" : s.baseUrl() + e.avatar, "data_type_text", e.text,
                        "date_time", Store.time(e.time), "type", e.type, "money", money(e.money)));
            }
            return obj("year", "" + year, "month", "" + month, "symbol", Store.SYMBOL,
                    "month_income", money(Store.income(r.me, year, month)), "list", list);
        });
        s.route("GET /worker/user/withdraw", LOGIN, r -> obj("symbol", Store.SYMBOL, "money", money(Store.balance(r.me)),
                "usable_cash_amount", money(Store.balance(r.me)), "rate", "0%",
                "alipay_phone", r.me.alipay == null ? "" : r.me.alipay, "wechat_openid", r.me.openid == null ? "" : r.me.openid));
        s.route("POST /worker/user/withdraw", LOGIN, r -> {
            String type = r.p("withdraw_type");
            BigDecimal cash = amount(r.p("cash_amount"));
            if (cash.signum() <= 0) throw new Fail("请输入提现金额");
            if (cash.compareTo(Store.balance(r.me)) > 0) throw new Fail("可提现金额不足");
            Entry e = new Entry();
            if ("wechat".equals(type)) {
                if (r.me.openid == null) throw new Fail("请先绑定微信");
                e.text = "提现到微信";
            } else if ("alipay".equals(type)) {
                if (isEmpty(r.p("withdraw_account"))) throw new Fail("请输入支付宝账号");
                r.me.alipay = r.p("withdraw_account").trim();
                e.text = "提现到支付宝";
            } else {
                throw new Fail("参数错误");
            }
            e.type = "dec";
            e.money = cash;
            r.me.entries.add(e);
            return null;
        });

        // files, patch, location, push registration
        s.route("/upload/file", LOGIN, r -> {
            String tmp = r.files.get("file");
            if (tmp == null) throw new Fail("请选择文件");
            String original = r.p("file") == null ? "" : r.p("file");
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg";
            return obj("url", s.putFile("u" + st.nextFile++ + ext, Files.readAllBytes(Paths.get(tmp))));
        });
        s.route("/utils/patch", OPEN, r -> obj("version", st.patchVersion, "url", st.patchUrl));
        s.route("/index/report", LOGIN, r -> {
            Map<String, String> m = new HashMap<>();
            m.put("type", r.p("type"));
            m.put("lon", r.p("lon"));
            m.put("lat", r.p("lat"));
            m.put("time", Store.time(System.currentTimeMillis()));
            st.locations.put("" + r.me.uid, m);
            return null;
        });
        s.route("/worker/user/pushToken", LOGIN, r -> {
            Map<String, String> m = new HashMap<>();
            for (String key : new String[]{"brand", "token", "reg_id", "alias"}) {
                m.put(key, r.p(key));
            }
            st.pushTokens.put("" + r.me.uid, m);
            return null;
        });
    }

    JSONObject login(Account a) {
        return st.userInfo(a, st.newToken(a));
    }

    void ownPhone(Account me, String fix, String phone) {
        if (phone == null || !phone.trim().equals(me.phone) || !area(fix).equals(area(me.phoneFix))) {
            throw new Fail("手机号与当前账号不符");
        }
    }

    Order mine(Req r, int status) {
        Order o = s.order(r.num("order_id", 0), -1);
        if (o.worker != r.me.uid) throw new Fail("无权操作该订单");
        return s.order(o.id, status);
    }

    static <T> List<T> page(List<T> all, Req r) {
        int limit = Math.max(1, r.num("limit", 10)), page = Math.max(1, r.num("page", 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() < 0) throw new Fail("金额格式错误");
            return v;
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail("金额格式错误");
        }
    }

    static Set<Integer> ids(String list, Set<Integer> known) {
        Set<Integer> set = new LinkedHashSet<>();
        for (String id : StandInBackend.splitIds(list)) {
            try {
                if (known.contains(Integer.valueOf(id))) set.add(Integer.valueOf(id));
            } catch (NumberFormatException ignored) {
            }
        }
        return set;
    }
}
