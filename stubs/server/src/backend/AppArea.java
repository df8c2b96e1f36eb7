package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;

/**
 * Backend stand-in, app start: App/InitV2, App/GetOpenScreenAd (the ad this stand-in is set to
 * show, none by default), App/Upgrade (offers the newest version it holds to an older client),
 * App/scene_rule_list and App/product_list.
 */
public class AppArea {

    /** The newest version this stand-in offers; a client with a lower version_code is told to update. */
    public int newestVersionCode = 39;
    public String newestUpdateContent = "修复已知问题，提升稳定性";
    public int forcedUpgrade;
    public String downloadUrl = "market://details?id=com.dl.schedule";

    private Map<String, Object> ad;

    /** Shows an open-screen ad from now on. */
    public void setAd(String imgUrl, String navigationUrl, int maxShowTimes) {
        ad = map("is_show_ad", 1, "ad_img_url", imgUrl, "ad_navigation_url", navigationUrl, "max_show_times", maxShowTimes);
    }

    /** Shows no open-screen ad (the default). */
    public void clearAd() {
        ad = null;
    }

    /** The AI scheduling scenes (scene_rule_no, scene_rule_name). */
    public static List<Map<String, Object>> scenes() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("scene_rule_no", "1", "scene_rule_name", "班次平均分配"));
        list.add(map("scene_rule_no", "2", "scene_rule_name", "连续上班不超过5天"));
        return list;
    }

    /** The VIP products: data_type 3 monthly, 7 yearly, 99 lifetime (Google in-app). */
    public static List<Map<String, Object>> products() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(product("vip_month", "月度会员", "连续包月，可随时取消", 12.0, 18.0, 3));
        list.add(product("vip_year", "年度会员", "连续包年，可随时取消", 98.0, 216.0, 7));
        list.add(product("vip_forever", "终身会员", "一次购买，终身使用", 198.0, 298.0, 99));
        return list;
    }

    private static Map<String, Object> product(String id, String title, String desc, double price, double promo, int type) {
        return map("product_id", id, "product_title", title, "product_description", desc, "sales_price", price,
                "promo_price", promo, "data_type", type, "google_play_package_name", id);
    }

    void register(BackendServer backend) {
        backend.on("App/InitV2", req -> Reply.ok("成功", map("is_release", true,
                "share_url", backend.baseUrl() + "share", "share_title", "排班",
                "share_description", "个人与团队排班，一目了然")));
        backend.on("App/GetOpenScreenAd", req -> Reply.ok("成功", ad != null ? ad : map("is_show_ad", 0)));
        backend.on("App/Upgrade", req -> {
            if (req.num("version_code", Integer.MAX_VALUE) >= newestVersionCode) {
                throw new Reply.Fail("已是最新版本");
            }
            return Reply.ok("发现新版本", map("forced_upgrade", forcedUpgrade,
                    "update_content", newestUpdateContent, "url", downloadUrl));
        });
        backend.on("App/scene_rule_list", req -> Reply.ok("成功", scenes()));
        backend.on("App/product_list", req -> Reply.ok("成功", products()));
    }
}
