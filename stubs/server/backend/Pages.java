package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the server replacement: the plain HTML pages the app opens in WebViews or shares, made
 * from the Store. A news article links its master as app/member/goAttention/{masMid}, the link
 * the app turns into that master's page.
 */
final class Pages {

    private Pages() {
    }

    static String render(Store store, String base, String path) {
        synchronized (store) {
            String[] p = path.split("/");
            if (path.equals("sys/showAbout")) {
                return page("关于同学MET", "<p>同学MET让想要成长的同学遇见愿意分享的师父：按升学、职场、创业三个领域找到师父，"
                        + "关注、提问、参加活动、阅读资讯。</p><p>当前共有 " + store.masters.size() + " 位师父、"
                        + store.events.size() + " 场活动。</p>");
            }
            if (path.equals("sys/showAgreement")) {
                return page("同学MET服务协议", "<p>1. 注册即表示您同意以真实手机号使用本服务。</p>"
                        + "<p>2. 请勿在提问与信件中发布违法或侵权内容。</p><p>3. 师父资料经审核后公开展示。</p>");
            }
            if (p.length == 3 && p[2].matches("\\d+")) {
                int id = Integer.parseInt(p[2]);
                if (p[0].equals("info") && (p[1].equals("infoDetail") || p[1].equals("infoDetailShare"))) {
                    Store.Info info = store.infos.get(id);
                    if (info == null) {
                        return null;
                    }
                    String link = info.masMid == null || p[1].equals("infoDetailShare") ? ""
                            : "<p><a href=\"" + base + "app/member/goAttention/" + info.masMid + "\">关注师父 "
                            + escape(store.members.get(info.masMid).name) + "</a></p>";
                    return page(info.title, "<p><small>" + escape(info.source) + " · " + day(info.createTime)
                            + "</small></p><p>" + escape(info.content) + "</p>" + link);
                }
                if (p[0].equals("activity") && p[1].equals("showActivity")) {
                    Store.Event v = store.events.get(id);
                    return v == null ? null : page(v.title, "<p>" + day(v.activityTime) + " · " + escape(v.sponsor)
                            + "</p><p>" + escape(v.detail) + "</p><p>" + escape(v.notice) + "</p>");
                }
                if (p[0].equals("master") && p[1].equals("showMaster")) {
                    Store.Master s = store.masters.get(id);
                    return s == null || s.status != 1 ? null : page(store.members.get(id).name, "<p>"
                            + escape(s.company) + " | " + escape(store.jobName(s.jobId)) + "</p><p>"
                            + escape(s.personResume) + "</p>");
                }
            }
            return null;
        }
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h2>"
                + escape(title) + "</h2>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
