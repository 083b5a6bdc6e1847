// Part of the server replacement for the app's backend (stubs/server); see the class comment below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the server replacement (see TxmetServer): everything the backend keeps, in memory, and
 * the rules of each request. Members, tokens, verification codes, masters, follows, questions,
 * events and enrolments, news, mail and the notice flags. Seeded from stubs/server/seed.json; the
 * industry, job, identity and region names come from src/main/res/raw/txmet.sql, the file the
 * app's txmet.db is made from. A failed rule throws Failure, whose message the client shows.
 */
public class Store {

    /** A refused request: its message goes back as errorMessage. */
    public static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    static final long CODE_TTL = 5 * 60 * 1000L;
    static final long RESEND_WAIT = 60 * 1000L;
    static final long VERIFIED_TTL = 30 * 60 * 1000L;
    static final int MIN_EXPERIENCE = 3;
    static final String[] PROMPTS = {"myStatus", "accountManageStatus", "customerMailStatus",
            "manangeQuestionStatus", "manangeAnswerStatus"};

    static class Member {
        int id;
        String mobile;
        String password;
        String name;
        String img;
        Integer sex;
        int typeId;
        int provinceId;
        int cityId;
        String city;
        String birthDay;
        int isShifu;
        String deviceCode;
        String jpushId;
        Integer thirdType;
        String openid;
        final int[] prompt = new int[PROMPTS.length];
    }

    static class Master {
        int id;
        int mid;
        String company;
        int industryId;
        int jobId;
        int expPeriod;
        String residentCityStr;
        String filedId;
        String personResume;
        int status;
        long appliedAt;
    }

    static class Question {
        int id;
        int askerMid;
        int masMid;
        String question;
        String answer;
        int status;
        long createTime;
        long updateTime;
    }

    static class Event {
        int id;
        String title;
        String sponsor;
        String detail;
        String notice;
        int lecturerMid;
        long activityTime;
        long createTime;
        int modeId;
        String scopeId;
        String city;
        int totalNum;
        final Map<Integer, Integer> enrolments = new LinkedHashMap<>();
    }

    static class Info {
        int id;
        String title;
        String summary;
        String source;
        String content;
        Integer masMid;
        long createTime;
    }

    static class Mail {
        int id;
        Integer mid;
        String mobile;
        String content;
        long createTime;
    }

    static class Code {
        String code;
        long sentAt;
    }

    private final SecureRandom random = new SecureRandom();
    private final String base;
    /** How long an application waits before it is decided; see {@link #review}. */
    public volatile long reviewDelayMillis = 30_000L;

    final Map<Integer, String[]> jobs = new LinkedHashMap<>();
    final Map<Integer, String> identities = new LinkedHashMap<>();
    final Map<Integer, String[]> regions = new LinkedHashMap<>();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Long> verified = new HashMap<>();
    final Map<Integer, Master> masters = new LinkedHashMap<>();
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();
    final List<Question> questions = new ArrayList<>();
    final Map<Integer, Event> events = new LinkedHashMap<>();
    final Map<Integer, Info> infos = new LinkedHashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    public Store(String base, Path sqlFile, Path seedFile) throws IOException {
        this.base = base;
        readSql(sqlFile);
        readSeed(seedFile);
    }

    private synchronized int newId() {
        return ++nextId;
    }

    // ---------------------------------------------------------------- seed

    private void readSql(Path sqlFile) throws IOException {
        Pattern insert = Pattern.compile("INSERT INTO (\\w+) VALUES \\((.*)\\);");
        for (String line : Files.readAllLines(sqlFile, StandardCharsets.UTF_8)) {
            Matcher m = insert.matcher(line.trim());
            if (!m.matches()) {
                continue;
            }
            String[] v = m.group(2).split(",\\s*");
            int id = Integer.parseInt(v[0]);
            switch (m.group(1)) {
                case "JOB":
                    jobs.put(id, new String[]{v[1], unquote(v[3])});
                    break;
                case "IDENTITY":
                    identities.put(id, unquote(v[1]));
                    break;
                case "REGION":
                    regions.put(id, new String[]{v[1], unquote(v[3])});
                    break;
                default:
                    break;
            }
        }
    }

    private static String unquote(String s) {
        return s.substring(1, s.length() - 1);
    }

    /**
     * Each seed entry fills the fields of the same name; "days" (and "hour") place a time
     * relative to the start of today.
     */
    private void readSeed(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        Gson gson = new Gson();
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Member m = gson.fromJson(e, Member.class);
            m.provinceId = Integer.parseInt(regions.get(m.cityId)[0]);
            m.img = image("member" + m.id);
            members.put(m.id, m);
        }
        for (JsonElement e : seed.getAsJsonArray("masters")) {
            Master s = gson.fromJson(e, Master.class);
            s.id = newId();
            s.status = 1;
            masters.put(s.mid, s);
            members.get(s.mid).isShifu = 1;
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            Event v = gson.fromJson(e, Event.class);
            v.id = newId();
            v.activityTime = seedTime(e, 0);
            v.createTime = Math.min(v.activityTime, startOfToday()) - 20 * 86_400_000L;
            JsonArray enrolled = e.getAsJsonObject().getAsJsonArray("enrolled");
            for (int i = 0; enrolled != null && i < enrolled.size(); i++) {
                v.enrolments.put(enrolled.get(i).getAsInt(), 1);
            }
            events.put(v.id, v);
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            Question q = gson.fromJson(e, Question.class);
            q.id = newId();
            q.createTime = seedTime(e, 10);
            if (q.answer != null) {
                q.status = 2;
                q.updateTime = q.createTime + 3_600_000L;
            }
            questions.add(q);
        }
        for (JsonElement e : seed.getAsJsonArray("mails")) {
            Member m = members.get(e.getAsJsonObject().get("mid").getAsInt());
            mail(m.id, m.mobile, e.getAsJsonObject().get("content").getAsString()).createTime = seedTime(e, 15);
        }
        for (JsonElement e : seed.getAsJsonArray("news")) {
            Info i = gson.fromJson(e, Info.class);
            i.id = newId();
            i.createTime = seedTime(e, 9);
            infos.put(i.id, i);
        }
    }

    /** The seed entry's "days" from today, at its "hour" or else the given one. */
    private static long seedTime(JsonElement entry, int hour) {
        JsonObject o = entry.getAsJsonObject();
        return startOfToday() + o.get("days").getAsLong() * 86_400_000L
                + (o.has("hour") ? o.get("hour").getAsLong() : hour) * 3_600_000L;
    }

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    String image(String key) {
        return base + "img/seed/" + key + ".png";
    }

    // ---------------------------------------------------------------- helpers

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Failure(message);
        }
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    synchronized Member byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : members.get(id);
    }

    private Member requireMember(String token) {
        Member m = byToken(token);
        check(m != null, "登录已失效，请重新登录");
        return m;
    }

    private Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (mobile != null && mobile.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    private String issueToken(Member m) {
        tokens.values().removeIf(id -> id == m.id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.id);
        return token;
    }

    private String tokenOf(Member m) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) {
            if (e.getValue() == m.id) {
                return e.getKey();
            }
        }
        return issueToken(m);
    }

    String jobName(int id) {
        String[] job = jobs.get(id);
        return job == null ? null : job[1];
    }

    private String regionName(int id) {
        String[] region = regions.get(id);
        return region == null ? null : region[1];
    }

    private static <T> Map<String, Object> page(List<T> all, int pageNo, int pageSize, java.util.function.Function<T, Map<String, Object>> row) {
        List<Map<String, Object>> data = new ArrayList<>();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            data.add(row.apply(all.get(i)));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalCount", all.size());
        page.put("data", data);
        return page;
    }

    Map<String, Object> memberMap(Member m) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", m.id);
        map.put("appToken", tokenOf(m));
        map.put("mobile", m.mobile);
        map.put("name", m.name);
        map.put("img", m.img);
        map.put("sex", m.sex);
        map.put("typeId", m.typeId);
        map.put("typeName", identities.get(m.typeId));
        map.put("provinceId", m.provinceId);
        map.put("provinceName", regionName(m.provinceId));
        map.put("cityId", m.cityId);
        map.put("cityName", m.cityId != 0 ? regionName(m.cityId) : m.city);
        map.put("birthDay", m.birthDay);
        map.put("isShifu", m.isShifu);
        return map;
    }

    // ---------------------------------------------------------------- sign-up and sign-in

    /** The codes sent, by "mobile/type": what the SMS would have carried. */
    public synchronized String lastCode(String mobile, int type) {
        Code c = codes.get(mobile + "/" + type);
        return c == null ? null : c.code;
    }

    synchronized void sendCode(String mobile, int type) {
        check(isMobile(mobile), "手机号码输入有误");
        check(type == 1 || type == 2, "验证码类型有误");
        Member m = byMobile(mobile);
        check(type != 1 || m == null, "该手机号已注册");
        check(type != 2 || m != null, "该手机号尚未注册");
        String key = mobile + "/" + type;
        Code old = codes.get(key);
        long now = System.currentTimeMillis();
        check(old == null || now - old.sentAt >= RESEND_WAIT, "验证码已发送，请稍后再试");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.sentAt = now;
        codes.put(key, c);
        System.out.println("[SMS] to " + mobile + ": 您的验证码是 " + c.code + "，5分钟内有效");
    }

    synchronized void verifyCode(String mobile, String code, int type) {
        String key = mobile + "/" + type;
        Code c = codes.get(key);
        check(c != null && c.code.equals(code), "验证码错误");
        check(System.currentTimeMillis() - c.sentAt <= CODE_TTL, "验证码已过期，请重新获取");
        codes.remove(key);
        verified.put(key, System.currentTimeMillis());
    }

    private void requireVerified(String mobile, int type) {
        Long at = verified.get(mobile + "/" + type);
        check(at != null && System.currentTimeMillis() - at <= VERIFIED_TTL, "请先验证手机号");
    }

    synchronized Map<String, Object> register(String mobile, String password, int focusFieldId, String deviceCode, String jpushId) {
        check(byMobile(mobile) == null, "该手机号已注册");
        requireVerified(mobile, 1);
        check(password != null && password.length() >= 6, "密码至少6位");
        check(identities.containsKey(focusFieldId), "请选择关注的类型");
        Member m = new Member();
        m.id = newId();
        m.mobile = mobile;
        m.password = password;
        m.typeId = focusFieldId;
        m.name = "同学" + mobile.substring(7);
        m.deviceCode = deviceCode;
        m.jpushId = jpushId;
        members.put(m.id, m);
        verified.remove(mobile + "/1");
        issueToken(m);
        return memberMap(m);
    }

    synchronized Map<String, Object> bindMobile(String mobile, String password, int typeId, int mid) {
        Member m = members.get(mid);
        check(m != null, "账号不存在，请重新登录");
        check(m.mobile == null, "该账号已绑定手机号");
        check(byMobile(mobile) == null, "该手机号已被其他账号绑定");
        requireVerified(mobile, 1);
        check(password != null && password.length() >= 6, "密码至少6位");
        m.mobile = mobile;
        m.password = password;
        if (identities.containsKey(typeId)) {
            m.typeId = typeId;
        }
        verified.remove(mobile + "/1");
        return memberMap(m);
    }

    synchronized void modifyPassword(String mobile, String password, String oldPassword, int type) {
        Member m = byMobile(mobile);
        check(m != null, "该手机号尚未注册");
        check(password != null && password.length() >= 6, "密码至少6位");
        if (type == 1) {
            requireVerified(mobile, 2);
            verified.remove(mobile + "/2");
        } else {
            check(m.password != null && m.password.equals(oldPassword), "原密码错误");
            check(!password.equals(oldPassword), "新密码不能与原密码相同");
        }
        m.password = password;
    }

    synchronized Map<String, Object> login(String mobile, String password, String deviceCode, String jpushId) {
        Member m = byMobile(mobile);
        check(m != null && m.password != null && m.password.equals(password), "手机号或密码错误");
        m.deviceCode = deviceCode;
        m.jpushId = jpushId;
        issueToken(m);
        return memberMap(m);
    }

    synchronized Map<String, Object> thirdParty(int type, String openid, String nickname, String headimgurl, int sex,
                                                String city, String deviceCode, String jpushId) {
        check(type == 1 || type == 2, "不支持的登录方式");
        check(openid != null && !openid.isEmpty(), "授权信息有误");
        Member m = null;
        for (Member x : members.values()) {
            if (x.thirdType != null && x.thirdType == type && openid.equals(x.openid)) {
                m = x;
            }
        }
        if (m == null) {
            m = new Member();
            m.id = newId();
            m.thirdType = type;
            m.openid = openid;
            m.name = nickname;
            m.img = headimgurl;
            m.sex = sex;
            m.city = city;
            members.put(m.id, m);
        }
        m.deviceCode = deviceCode;
        m.jpushId = jpushId;
        issueToken(m);
        return memberMap(m);
    }

    public synchronized int enabled(String token) {
        return byToken(token) != null ? 1 : 0;
    }

    synchronized void logout(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    // ---------------------------------------------------------------- masters

    private Map<String, Object> masterRow(Master s) {
        Member m = members.get(s.mid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", s.id);
        row.put("mid", s.mid);
        row.put("name", m.name);
        row.put("img", m.img);
        row.put("company", s.company);
        row.put("industryId", s.industryId);
        row.put("jobId", s.jobId);
        row.put("industryStr", jobName(s.industryId));
        row.put("jobStr", jobName(s.jobId));
        row.put("expPeriod", s.expPeriod);
        row.put("residentCityStr", s.residentCityStr);
        row.put("filedId", s.filedId);
        row.put("personResume", s.personResume);
        row.put("status", s.status);
        return row;
    }

    private int followers(int masMid) {
        int n = 0;
        for (Map<Integer, Long> f : follows.values()) {
            if (f.containsKey(masMid)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Approved masters, most followed first; each filter given (not 0) narrows the list: a field
     * the master is good at, the industry, the job, and experience from begin to end years (an
     * end of 0 is open).
     */
    synchronized Map<String, Object> searchMasters(int filedId, int industryId, int jobId, int expPeriod, int begin, int end,
                                                   int pageNo, int pageSize) {
        List<Master> found = new ArrayList<>();
        for (Master s : masters.values()) {
            if (!listed(s)
                    || (filedId != 0 && !s.filedId.contains(String.valueOf(filedId)))
                    || (industryId != 0 && s.industryId != industryId)
                    || (jobId != 0 && s.jobId != jobId)
                    || (expPeriod != 0 && s.expPeriod != expPeriod)
                    || (begin != 0 && s.expPeriod < begin)
                    || (end != 0 && s.expPeriod > end)) {
                continue;
            }
            found.add(s);
        }
        found.sort(Comparator.comparingInt((Master s) -> -followers(s.mid)).thenComparingInt(s -> s.id));
        return page(found, pageNo, pageSize, this::masterRow);
    }

    /**
     * The stated review rule: an application waits {@link #reviewDelayMillis}, then it is
     * approved when the applicant has at least MIN_EXPERIENCE years of experience, else rejected.
     */
    private void review(Master s) {
        if (s.status == 0 && System.currentTimeMillis() - s.appliedAt >= reviewDelayMillis) {
            s.status = s.expPeriod >= MIN_EXPERIENCE ? 1 : 2;
            members.get(s.mid).isShifu = s.status == 1 ? 1 : 0;
        }
    }

    /**
     * Whether the master is listed: an approved master stays listed while a new application of
     * theirs waits, until it is decided.
     */
    private boolean listed(Master s) {
        if (s == null) {
            return false;
        }
        review(s);
        return members.get(s.mid).isShifu == 1;
    }

    synchronized void apply(String token, String company, int industryId, int jobId, int expPeriod,
                            String residentCityStr, String filedId, String personResume) {
        Member m = requireMember(token);
        String[] job = jobs.get(jobId);
        check(jobs.containsKey(industryId) && job != null && job[0].equals(String.valueOf(industryId)), "行业或职能有误");
        check(company != null && !company.trim().isEmpty(), "请输入公司名");
        check(expPeriod >= 0, "经验年限有误");
        check(residentCityStr != null && !residentCityStr.isEmpty() && residentCityStr.split(",").length <= 3, "请选择一到三个常驻城市");
        check(filedId != null && filedId.matches("1|2|3|1,2|1,3|2,3"), "请选择一到两个擅长领域");
        check(personResume != null && personResume.length() >= 100, "个人介绍至少100字");
        Master s = masters.get(m.id);
        if (s == null) {
            s = new Master();
            s.id = newId();
            s.mid = m.id;
            masters.put(m.id, s);
        }
        s.company = company;
        s.industryId = industryId;
        s.jobId = jobId;
        s.expPeriod = expPeriod;
        s.residentCityStr = residentCityStr;
        s.filedId = filedId;
        s.personResume = personResume;
        s.status = 0;
        s.appliedAt = System.currentTimeMillis();
    }

    synchronized Map<String, Object> masterSelf(String token) {
        Member m = requireMember(token);
        Map<String, Object> data = new LinkedHashMap<>();
        Master s = masters.get(m.id);
        if (s != null) {
            review(s);
            data.put("txMaster", masterRow(s));
        }
        return data;
    }

    synchronized Map<String, Object> masterDetail(String token, int mid) {
        Master s = masters.get(mid);
        check(listed(s), "该师父不存在");
        Member viewer = byToken(token);
        Member m = members.get(mid);
        Map<String, Object> master = masterRow(s);
        String city = m.cityId != 0 ? regionName(m.cityId) : m.city;
        master.put("cityName", city != null ? city : s.residentCityStr.split(",")[0]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("txMaster", master);
        data.put("isAttention", viewer != null && follows.getOrDefault(viewer.id, new HashMap<>()).containsKey(mid) ? 1 : 0);
        return data;
    }

    // ---------------------------------------------------------------- follows

    synchronized int followCount(String token) {
        return follows.getOrDefault(requireMember(token).id, new HashMap<>()).size();
    }

    synchronized void follow(String token, int mid, boolean on) {
        Member m = requireMember(token);
        Master s = masters.get(mid);
        check(listed(s), "该师父不存在");
        check(mid != m.id, "不能关注自己");
        Map<Integer, Long> mine = follows.computeIfAbsent(m.id, k -> new LinkedHashMap<>());
        if (on) {
            check(!mine.containsKey(mid), "您已关注该师父");
            mine.put(mid, System.currentTimeMillis());
        } else {
            check(mine.remove(mid) != null, "您未关注该师父");
        }
    }

    synchronized Map<String, Object> followList(String token, int pageNo, int pageSize) {
        Map<Integer, Long> mine = follows.getOrDefault(requireMember(token).id, new HashMap<>());
        List<Integer> mids = new ArrayList<>(mine.keySet());
        mids.sort(Comparator.comparingLong((Integer mid) -> -mine.get(mid)));
        return page(mids, pageNo, pageSize, mid -> {
            Master s = masters.get(mid);
            Member m = members.get(mid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("masMid", mid);
            row.put("name", m.name);
            row.put("img", m.img);
            row.put("company", s.company);
            row.put("job", jobName(s.jobId));
            return row;
        });
    }

    // ---------------------------------------------------------------- questions

    private Map<String, Object> questionRow(Question q) {
        Member asker = members.get(q.askerMid);
        Master askerMaster = masters.get(q.askerMid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", q.id);
        row.put("masMid", q.masMid);
        row.put("name", asker.name);
        row.put("img", asker.img);
        row.put("masImg", members.get(q.masMid).img);
        row.put("memberTypeName", identities.get(asker.typeId));
        if (listed(askerMaster)) {
            row.put("memberJobName", jobName(askerMaster.jobId));
        }
        row.put("question", q.question);
        row.put("answer", q.answer);
        row.put("status", q.status);
        row.put("createTime", q.createTime);
        if (q.status == 2) {
            row.put("updateTime", q.updateTime);
        }
        return row;
    }

    private static List<Question> newestFirst(List<Question> list) {
        list.sort(Comparator.comparingLong((Question q) -> -q.createTime).thenComparingInt(q -> -q.id));
        return list;
    }

    /**
     * A master's questions: with a status ("0" pending, "2" answered) only the master may list
     * them; without one everyone sees all but the closed ones.
     */
    synchronized Map<String, Object> questionList(String token, int masMid, String status, int pageNo, int pageSize) {
        if (status != null) {
            Member m = requireMember(token);
            check(m.id == masMid, "只能查看自己收到的提问");
        }
        List<Question> found = new ArrayList<>();
        for (Question q : questions) {
            if (q.masMid == masMid && (status == null ? q.status != 1 : String.valueOf(q.status).equals(status))) {
                found.add(q);
            }
        }
        return page(newestFirst(found), pageNo, pageSize, this::questionRow);
    }

    synchronized void addQuestion(String token, int masMid, String question) {
        Member m = requireMember(token);
        Master s = masters.get(masMid);
        check(listed(s), "该师父不存在");
        check(masMid != m.id, "不能向自己提问");
        check(question != null && !question.trim().isEmpty(), "请输入问题");
        Question q = new Question();
        q.id = newId();
        q.askerMid = m.id;
        q.masMid = masMid;
        q.question = question;
        q.createTime = System.currentTimeMillis();
        questions.add(q);
        raise(members.get(masMid), "manangeQuestionStatus", "accountManageStatus", "myStatus");
    }

    synchronized void updateQuestion(String token, int questionId, int status, String answer) {
        Member m = requireMember(token);
        Question q = null;
        for (Question x : questions) {
            if (x.id == questionId) {
                q = x;
            }
        }
        check(q != null, "问题不存在");
        check(q.masMid == m.id, "只能处理向自己提的问题");
        check(q.status == 0, "该问题已处理");
        check(status == 1 || status == 2, "处理方式有误");
        if (status == 2) {
            check(answer != null && !answer.trim().isEmpty(), "请输入回答");
            q.answer = answer;
            q.updateTime = System.currentTimeMillis();
            raise(members.get(q.askerMid), "manangeAnswerStatus", "accountManageStatus", "myStatus");
        }
        q.status = status;
    }

    synchronized Map<String, Object> myQuestions(String token, int pageNo, int pageSize) {
        Member m = requireMember(token);
        List<Question> found = new ArrayList<>();
        for (Question q : questions) {
            if (q.askerMid == m.id) {
                found.add(q);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pagination", page(newestFirst(found), pageNo, pageSize, q -> {
            Map<String, Object> row = questionRow(q);
            Master s = masters.get(q.masMid);
            row.put("masName", members.get(q.masMid).name);
            row.put("masterJob", jobName(s.jobId));
            row.put("masterExpPeriod", String.valueOf(s.expPeriod));
            return row;
        }));
        return data;
    }

    // ---------------------------------------------------------------- notice flags

    private void raise(Member m, String... flags) {
        for (String flag : flags) {
            m.prompt[java.util.Arrays.asList(PROMPTS).indexOf(flag)] = 1;
        }
    }

    synchronized Map<String, Object> prompt(String token) {
        Member m = byToken(token);
        Map<String, Object> data = new LinkedHashMap<>();
        if (m != null) {
            Map<String, Object> prompt = new LinkedHashMap<>();
            for (int i = 0; i < PROMPTS.length; i++) {
                prompt.put(PROMPTS[i], m.prompt[i]);
            }
            data.put("prompt", prompt);
        }
        return data;
    }

    synchronized void updatePrompt(String token, int status, int type) {
        Member m = requireMember(token);
        check(type >= 1 && type <= PROMPTS.length, "通知类型有误");
        m.prompt[type - 1] = status;
    }

    // ---------------------------------------------------------------- events

    private Map<String, Object> eventRow(Event v) {
        Map<String, Object> row = new LinkedHashMap<>();
        Member lecturer = members.get(v.lecturerMid);
        row.put("id", v.id);
        row.put("activityTitle", v.title);
        row.put("activitySponsor", v.sponsor);
        row.put("activityDetail", v.detail);
        row.put("activityNotice", v.notice);
        row.put("activityImg", image("event" + v.id));
        row.put("lecName", lecturer.name);
        row.put("lecDetail", masters.containsKey(lecturer.id) ? masters.get(lecturer.id).personResume : "");
        row.put("lecPhoto", lecturer.img);
        row.put("activityTime", v.activityTime);
        row.put("createTime", v.createTime);
        row.put("activityModeId", v.modeId);
        row.put("activityScopeId", v.scopeId);
        row.put("city", v.city);
        row.put("totalNum", v.totalNum);
        row.put("joinNum", joinNum(v));
        return row;
    }

    private static int joinNum(Event v) {
        int n = 0;
        for (int type : v.enrolments.values()) {
            if (type == 1) {
                n++;
            }
        }
        return n;
    }

    private static boolean ended(Event v) {
        return v.activityTime < startOfToday();
    }

    synchronized Map<String, Object> events(int pageNo, int pageSize) {
        List<Event> all = new ArrayList<>(events.values());
        all.sort(Comparator.comparingLong((Event v) -> -v.activityTime));
        return page(all, pageNo, pageSize, this::eventRow);
    }

    synchronized Map<String, Object> event(int actid, Integer mid) {
        Event v = events.get(actid);
        check(v != null, "活动不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activity", eventRow(v));
        data.put("isAttend", mid == null ? 0 : v.enrolments.getOrDefault(mid, 0));
        return data;
    }

    /**
     * Type 1 signs up while seats are left; type 2 reserves once the event is full. One
     * enrolment per member, and none once the event's day has passed.
     */
    synchronized void enter(int actid, int mid, int type) {
        check(members.containsKey(mid), "请先登录");
        Event v = events.get(actid);
        check(v != null, "活动不存在");
        check(!ended(v), "活动已结束");
        check(type == 1 || type == 2, "报名类型有误");
        Integer already = v.enrolments.get(mid);
        check(already == null, already != null && already == 2 ? "您已预约该活动" : "您已报名该活动");
        boolean full = joinNum(v) >= v.totalNum;
        check(type != 1 || !full, "名额已满，请预约");
        check(type != 2 || full, "活动尚有名额，请直接报名");
        v.enrolments.put(mid, type);
    }

    synchronized Map<String, Object> myEvents(int mid, int pageNo, int pageSize) {
        List<Event> mine = new ArrayList<>();
        for (Event v : events.values()) {
            if (v.enrolments.containsKey(mid)) {
                mine.add(v);
            }
        }
        mine.sort(Comparator.comparingLong((Event v) -> -v.activityTime));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageDate", page(mine, pageNo, pageSize, v -> {
            Map<String, Object> row = eventRow(v);
            row.put("isAttend", v.enrolments.get(mid));
            return row;
        }));
        return data;
    }

    // ---------------------------------------------------------------- news

    synchronized Map<String, Object> news(int pageNo, int pageSize) {
        List<Info> all = new ArrayList<>(infos.values());
        all.sort(Comparator.comparingLong((Info i) -> -i.createTime));
        return page(all, pageNo, pageSize, i -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", i.id);
            row.put("title", i.title);
            row.put("summary", i.summary);
            row.put("source", i.source);
            row.put("img", image("info" + i.id));
            row.put("createTime", i.createTime);
            return row;
        });
    }

    // ---------------------------------------------------------------- mail

    synchronized void suggest(Integer mid, String content, String mobile) {
        check(content != null && !content.trim().isEmpty(), "请输入您的问题描述");
        check(isMobile(mobile), "请输入正确的手机号码");
        Mail mail = mail(mid != null && members.containsKey(mid) ? mid : null, mobile, content);
        if (mail.mid != null) {
            raise(members.get(mail.mid), "customerMailStatus", "myStatus");
        }
    }

    /** Keeps a letter. */
    private Mail mail(Integer mid, String mobile, String content) {
        Mail mail = new Mail();
        mail.id = newId();
        mail.mid = mid;
        mail.mobile = mobile;
        mail.content = content;
        mail.createTime = System.currentTimeMillis();
        mails.add(mail);
        return mail;
    }

    /**
     * The member's letters (by member and by phone), newest first, and their distinct days.
     */
    synchronized Map<String, Object> mailList(String token) {
        Member m = requireMember(token);
        List<Mail> mine = new ArrayList<>();
        for (Mail mail : mails) {
            if ((mail.mid != null && mail.mid == m.id) || (m.mobile != null && m.mobile.equals(mail.mobile))) {
                mine.add(mail);
            }
        }
        mine.sort(Comparator.comparingLong((Mail x) -> -x.createTime).thenComparingInt(x -> -x.id));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        TreeSet<String> days = new TreeSet<>(Comparator.reverseOrder());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Mail mail : mine) {
            days.add(day.format(new Date(mail.createTime)));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", mail.id);
            row.put("content", mail.content);
            row.put("createTime", mail.createTime);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dateList", new ArrayList<>(days));
        data.put("pageDate", rows);
        return data;
    }

    // ---------------------------------------------------------------- profile

    synchronized Map<String, Object> personInfo(String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("member", memberMap(requireMember(token)));
        return data;
    }

    synchronized void modifyMember(int mid, String img, int sex, String name, int typeId, int provinceId, int cityId, String birthDay) {
        Member m = members.get(mid);
        check(m != null, "账号不存在");
        check(name == null || !name.trim().isEmpty(), "姓名不能为空");
        check(cityId == 0 || (regions.containsKey(cityId) && regions.get(cityId)[0].equals(String.valueOf(provinceId))), "地区有误");
        if (name != null) {
            m.name = name;
        }
        if (img != null) {
            m.img = img;
        }
        if (sex == 0 || sex == 1) {
            m.sex = sex;
        }
        if (identities.containsKey(typeId)) {
            m.typeId = typeId;
        }
        if (cityId != 0) {
            m.provinceId = provinceId;
            m.cityId = cityId;
        }
        if (birthDay != null) {
            m.birthDay = birthDay;
        }
    }

    synchronized String storeFile(byte[] bytes, String extension) {
        String name = UUID.randomUUID().toString().replace("-", "") + extension;
        files.put(name, bytes);
        return base + "img/upload/" + name;
    }
}
