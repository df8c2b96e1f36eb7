package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in: the data every area shares, in memory: users, sign-in tokens, issued codes,
 * teams and their members. Areas keep their own data (shifts, schedules...) beside it and refer
 * to users and teams by id.
 */
public class Store {

    /** User types: "NU" normal, "VU" VIP, "TS" a virtual member an admin added by name. */
    public static class User {
        public String id;
        public String no;
        public String nickName;
        public String userType = "NU";
        public String mobile;
        public String email;
        public String account;
        public String wechat;
        public String visitorId;
        public String pwd;
        public String avatar;
        public String vipEndDate;
        public Date registered = new Date();
        public boolean closed;
    }

    /** A team; its members are kept in {@link #members}. */
    public static class Team {
        public String id;
        public String name;
        public String qcode;
        public String contactName;
        public String contactMobile;
        public String creatorId;
        public Date created = new Date();
    }

    /** A user's place in a team (user_relate_id). onSchedule is sent inverted: 0 = on the schedule. */
    public static class Member {
        public String id;
        public String teamId;
        public String userId;
        public String name;
        public String phone;
        public int isAdmin;
        public int onSchedule;
        public int order;
        public Date joined = new Date();
    }

    /** A sign-in: whose, and by which login type (1 visitor, 3 account, 5 phone, 7 WeChat, 13 e-mail). */
    public static class Session {
        public final String userId;
        public final int loginType;

        Session(String userId, int loginType) {
            this.userId = userId;
            this.loginType = loginType;
        }
    }

    /** How long an SMS, e-mail or captcha code stays valid. */
    public long codeTtlMillis = 5 * 60 * 1000;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();
    public final List<Member> members = new ArrayList<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    /** A new id, unique across everything the store hands out. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** A random string of the given length from the given characters. */
    public String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Adds a user with a new id, user number and nickname. */
    public User addUser(String userType) {
        User user = new User();
        user.id = newId();
        user.no = String.valueOf(10000000 + users.size() + 1);
        user.nickName = "用户" + user.no.substring(4);
        user.userType = userType;
        users.put(user.id, user);
        return user;
    }

    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user whose mobile, e-mail, account, WeChat or visitor id is this (closed ones too). */
    public User userBy(int loginType, String identifier) {
        if (identifier == null) {
            return null;
        }
        for (User u : users.values()) {
            String id = loginType == 5 ? u.mobile : loginType == 11 || loginType == 13 ? u.email
                    : loginType == 3 ? u.account : loginType == 7 ? u.wechat : u.visitorId;
            if (identifier.equalsIgnoreCase(id == null ? "" : id)) {
                return u;
            }
        }
        return null;
    }

    /** Signs the user in and answers the new token. */
    public String newToken(User user, int loginType) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user.id, loginType));
        return token;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The signed-in user of a token, or null (also for a closed account). */
    public User userByToken(String token) {
        Session s = session(token);
        User user = s == null ? null : user(s.userId);
        return user == null || user.closed ? null : user;
    }

    /** Ends every sign-in of the user. */
    public void dropTokens(String userId) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(userId)) {
                it.remove();
            }
        }
    }

    /** Issues a 6-digit code (4 for a captcha) for a phone, e-mail or captcha key and logs it. */
    public synchronized String issueCode(String target, String kind) {
        String code = random("0123456789", kind.equals("captcha") ? 4 : 6);
        codes.put(target.toLowerCase(), new String[]{code, String.valueOf(System.currentTimeMillis() + codeTtlMillis)});
        System.out.println("[backend] " + kind + " code for " + target + ": " + code);
        return code;
    }

    public synchronized String lastCode(String target) {
        String[] c = codes.get(target.toLowerCase());
        return c == null ? null : c[0];
    }

    /** Uses up a code; fails when none was issued, it expired or it does not match. */
    public synchronized void checkCode(String target, String code) {
        String[] c = target == null ? null : codes.get(target.toLowerCase());
        if (c == null || System.currentTimeMillis() >= Long.parseLong(c[1])) {
            throw new Reply.Fail("验证码已过期，请重新获取");
        }
        if (!c[0].equals(code == null ? "" : code.trim())) {
            throw new Reply.Fail("验证码错误");
        }
        codes.remove(target.toLowerCase());
    }

    public Team team(String id) {
        return id == null ? null : teams.get(id);
    }

    /** The team with this id or QR code, or null. */
    public Team teamByKey(String key) {
        for (Team t : teams.values()) {
            if (t.id.equals(key) || t.qcode.equalsIgnoreCase(key == null ? "" : key.trim())) {
                return t;
            }
        }
        return null;
    }

    /** A team's members in display order. */
    public List<Member> members(String teamId) {
        List<Member> list = new ArrayList<>();
        for (Member m : members) {
            if (m.teamId.equals(teamId)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : a.joined.compareTo(b.joined));
        return list;
    }

    /** The member row of a user in a team, or null. */
    public Member member(String teamId, String userId) {
        for (Member m : members) {
            if (m.teamId.equals(teamId) && m.userId.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    public Member memberById(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** The user's member rows, newest first. */
    public List<Member> membershipsOf(String userId) {
        List<Member> list = new ArrayList<>();
        for (Member m : members) {
            if (m.userId.equals(userId)) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** Adds a user to a team at the end of its list. */
    public Member addMember(Team team, User user, String name, int isAdmin) {
        Member m = new Member();
        m.id = newId();
        m.teamId = team.id;
        m.userId = user.id;
        m.name = name;
        m.isAdmin = isAdmin;
        m.order = members(team.id).size();
        members.add(m);
        return m;
    }

    /** The caller's member row, when the caller is an admin of the team; else fails. */
    public Member requireAdmin(String teamId, User user) {
        if (team(teamId) == null) {
            throw new Reply.Fail("团队不存在");
        }
        Member m = member(teamId, user.id);
        if (m == null || m.isAdmin != 1) {
            throw new Reply.Fail("只有团队管理员可以操作");
        }
        return m;
    }

    /** The caller's member row in the team; fails when the caller is not in it. */
    public Member requireMember(String teamId, User user) {
        if (team(teamId) == null) {
            throw new Reply.Fail("团队不存在");
        }
        Member m = member(teamId, user.id);
        if (m == null) {
            throw new Reply.Fail("您不在该团队中");
        }
        return m;
    }

    /** Whether the user's VIP end date (yyyy-MM-dd) is today or later. */
    public boolean isVip(User user) {
        Date end = parseDate(user.vipEndDate);
        return end != null && end.getTime() + 86400000L > System.currentTimeMillis();
    }

    /** A yyyy-MM-dd date, or null when empty or malformed. */
    public Date parseDate(String date) {
        try {
            return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    static String dateTime(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
