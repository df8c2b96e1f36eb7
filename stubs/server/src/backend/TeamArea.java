package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;

/**
 * Backend stand-in, teams and members: create, list, find by keyword, id or QR code, join by the
 * team's code, quit, dissolve, edit, contacts, members (add by name as virtual members, edit,
 * delete, reorder) and the team/member lists of the report screens. A team's creator is its
 * admin; others join as members; only admins change a team.
 */
public class TeamArea {

    void register(BackendServer backend) {
        Store s = backend.store;
        backend.on("Team/InsertTeam", req -> {
            Store.User user = req.user();
            Store.Team team = new Store.Team();
            team.name = req.need("team_name", "请输入团队名称");
            team.id = s.newId();
            do {
                team.qcode = s.random("0123456789", 8);
            } while (s.teamByKey(team.qcode) != null);
            team.creatorId = user.id;
            s.teams.put(team.id, team);
            Store.Member m = s.addMember(team, user, user.nickName, 1);
            m.phone = user.mobile;
            return Reply.ok("创建成功", teamItem(s, team, m));
        });
        backend.on("Team/GetMyTeamListV2", req -> Reply.ok("成功", myTeams(s, req.user())));
        backend.on("Team/GetTeamListByKeyword", req -> {
            Store.User user = req.user();
            String keyword = req.need("keyword", "请输入团队名称或团队ID").toLowerCase();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Team t : s.teams.values()) {
                if (t.name.toLowerCase().contains(keyword) || t.qcode.equals(keyword) || t.id.equals(keyword)) {
                    list.add(teamItem(s, t, s.member(t.id, user.id)));
                }
            }
            return Reply.ok("成功", list);
        });
        backend.on("Team/GetTeamByKeyword", req -> {
            Store.User user = req.user();
            Store.Team team = s.teamByKey(req.need("keyword", "请输入团队ID"));
            if (team == null) {
                throw new Reply.Fail("团队不存在");
            }
            return Reply.ok("成功", details(team, s.member(team.id, user.id)));
        });
        backend.on("Team/GetTeamByTeamId", req -> {
            Store.User user = req.user();
            Store.Team team = s.team(req.str("team_id"));
            if (team == null) {
                throw new Reply.Fail("团队不存在");
            }
            return Reply.ok("成功", details(team, s.member(team.id, user.id)));
        });
        backend.on("Team/JoinTeam", req -> {
            Store.User user = req.user();
            Store.Team team = s.teamByKey(req.need("team_code", "缺少团队码"));
            if (team == null) {
                throw new Reply.Fail("团队不存在");
            }
            if (s.member(team.id, user.id) != null) {
                throw new Reply.Fail("您已在该团队中");
            }
            String name = req.str("user_name");
            Store.Member m = s.addMember(team, user, name == null || name.isEmpty() ? user.nickName : name, 0);
            m.phone = user.mobile;
            return Reply.ok("加入成功", teamItem(s, team, m));
        });
        backend.on("UserRelate/UserQuitTeam", req -> {
            Store.User user = req.user();
            Store.Member m = s.requireMember(req.str("team_id"), user);
            if (user.id.equals(s.team(m.teamId).creatorId)) {
                throw new Reply.Fail("团队创建者不能退出，请解散团队");
            }
            s.members.remove(m);
            return Reply.ok("已退出团队", myTeams(s, user));
        });
        backend.on("Team/DeleteTeam", req -> {
            Store.User user = req.user();
            String teamId = req.str("team_id");
            s.requireAdmin(teamId, user);
            s.teams.remove(teamId);
            s.members.removeAll(s.members(teamId));
            return Reply.ok("团队已解散", myTeams(s, user));
        });
        backend.on("Team/UpdateTeam", req -> {
            Store.Member m = s.requireAdmin(req.str("team_id"), req.user());
            Store.Team team = s.team(m.teamId);
            team.name = req.need("team_name", "请输入团队名称");
            if (req.str("contact_name") != null) {
                team.contactName = req.str("contact_name");
            }
            if (req.str("contact_mobile") != null) {
                team.contactMobile = req.str("contact_mobile");
            }
            return Reply.ok("修改成功", details(team, m));
        });
        backend.on("Team/SetTeamContact", req -> {
            Store.Member m = s.requireAdmin(req.str("team_id"), req.user());
            Store.Team team = s.team(m.teamId);
            team.contactName = req.str("contact_name");
            team.contactMobile = req.need("contact_mobile", "请输入联系电话");
            return Reply.ok("设置成功", details(team, m));
        });
        backend.on("Team/GetTeamMemberList", req -> {
            String teamId = req.str("team_id");
            s.requireMember(teamId, req.user());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Member m : s.members(teamId)) {
                list.add(memberItem(s, m));
            }
            return Reply.ok("成功", list);
        });
        backend.on("Team/AddTeamUser", req -> {
            String teamId = req.str("team_id");
            s.requireAdmin(teamId, req.user());
            Store.User virtual = s.addUser("TS");
            virtual.nickName = req.need("related_user_name", "请输入昵称");
            Store.Member m = s.addMember(s.team(teamId), virtual, virtual.nickName, req.num("is_admin", 0));
            m.phone = req.str("phone_code");
            m.onSchedule = req.num("is_on_schedule", 0);
            return Reply.ok("添加成功", memberItem(s, m));
        });
        backend.on("Team/UpdateTeamMember", req -> {
            Store.Member m = memberToChange(s, req);
            int isAdmin = req.num("is_admin", m.isAdmin);
            if (isAdmin != 1 && m.userId.equals(s.team(m.teamId).creatorId)) {
                throw new Reply.Fail("不能取消团队创建者的管理员身份");
            }
            m.name = req.need("related_user_name", "请输入昵称");
            m.phone = req.str("phone_code");
            m.isAdmin = isAdmin;
            m.onSchedule = req.num("is_on_schedule", m.onSchedule);
            return Reply.ok("修改成功", memberItem(s, m));
        });
        backend.on("UserRelate/DeleteUserRelate", req -> {
            Store.Member m = memberToChange(s, req);
            if (m.userId.equals(s.team(m.teamId).creatorId)) {
                throw new Reply.Fail("不能删除团队创建者");
            }
            s.members.remove(m);
            return Reply.ok("删除成功", null);
        });
        backend.on("Team/SetTeamMemberDisplayOrder", req -> {
            Store.User user = req.user();
            if (req.json() == null || !req.json().isJsonArray()) {
                throw new Reply.Fail("排序数据无效");
            }
            int index = 0;
            for (JsonElement e : req.json().getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String teamId = o.get("team_id").getAsString();
                s.requireAdmin(teamId, user);
                Store.Member m = s.member(teamId, o.get("related_user_id").getAsString());
                if (m != null) {
                    m.order = o.has("display_order") ? o.get("display_order").getAsInt() : index;
                }
                index++;
            }
            return Reply.ok("排序成功", null);
        });
        backend.on("Team/GetTeamAndMemberTreeList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Member mine : s.membershipsOf(req.user().id)) {
                List<Map<String, Object>> members = new ArrayList<>();
                for (Store.Member m : s.members(mine.teamId)) {
                    members.add(map("user_relate_id", m.id, "related_user_id", m.userId, "related_user_name", m.name));
                }
                list.add(map("data_id", mine.teamId, "data_name", s.team(mine.teamId).name,
                        "is_admin", mine.isAdmin, "role_type", 2, "member_list", members));
            }
            return Reply.ok("成功", list);
        });
        backend.on("Team/GetTeamAndMemberList", req -> {
            Store.User user = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(map("data_id", user.id, "data_name", user.nickName, "data_type", 1, "role_type", 1, "is_admin", 1));
            for (Store.Member mine : s.membershipsOf(user.id)) {
                list.add(map("data_id", mine.teamId, "data_name", s.team(mine.teamId).name, "data_type", 2,
                        "role_type", 2, "is_admin", mine.isAdmin));
            }
            return Reply.ok("成功", list);
        });
    }

    /** The member named by user_relate_id, when the caller is an admin of its team. */
    private static Store.Member memberToChange(Store s, Req req) {
        Store.User user = req.user();
        Store.Member m = s.memberById(req.str("user_relate_id"));
        if (m == null) {
            throw new Reply.Fail("成员不存在");
        }
        s.requireAdmin(m.teamId, user);
        return m;
    }

    /** The caller's teams, newest first (GroupManageListBean). */
    public static List<Map<String, Object>> myTeams(Store s, Store.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Member m : s.membershipsOf(user.id)) {
            list.add(teamItem(s, s.team(m.teamId), m));
        }
        return list;
    }

    /** A team as the caller sees it in lists; relationship_type 0 created, 1 joined (or not a member). */
    static Map<String, Object> teamItem(Store s, Store.Team t, Store.Member mine) {
        boolean creator = mine != null && mine.userId.equals(t.creatorId);
        return map("team_id", t.id, "team_name", t.name, "team_qcode", t.qcode, "team_url", "",
                "is_admin", mine == null ? 0 : mine.isAdmin, "relationship_type", creator ? 0 : 1);
    }

    /** GroupDetailsBean; action_type 1 may join, 3 may quit, 5 may edit and dissolve (admin). */
    static Map<String, Object> details(Store.Team t, Store.Member mine) {
        int action = mine == null ? 1 : mine.isAdmin == 1 ? 5 : 3;
        return map("team_id", t.id, "team_name", t.name, "team_qcode", t.qcode,
                "contact_name", t.contactName == null ? "" : t.contactName,
                "contact_mobile", t.contactMobile == null ? "" : t.contactMobile,
                "created_date_time", Store.dateTime(t.created), "action_type", action);
    }

    /** GroupMemberBean (also read as GroupShiftLoopMemberBean). */
    static Map<String, Object> memberItem(Store s, Store.Member m) {
        Store.User u = s.user(m.userId);
        return map("user_relate_id", m.id, "related_user_id", m.userId, "related_user_name", m.name,
                "team_id", m.teamId, "is_admin", m.isAdmin, "phone_code", m.phone == null ? "" : m.phone,
                "email", u.email == null ? "" : u.email, "avatar", u.avatar == null ? "" : u.avatar,
                "user_type", u.userType, "schedule_on", m.onSchedule);
    }
}
