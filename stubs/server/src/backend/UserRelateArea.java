package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;

/**
 * Backend stand-in, the older screens' managed persons (个人管理, role_type 1): a user adds people
 * by name (each a "TS" user of its own), renames, lists and deletes them. DeleteUserRelate also
 * deletes team members as TeamArea does, so this area registers after TeamArea and takes that path.
 */
public class UserRelateArea {

    /** A person the caller manages (user_relate_id); userId is the person's own "TS" user. */
    public static class Relate {
        public String id;
        public String ownerId;
        public String userId;
        public String name;
    }

    public final List<Relate> relates = new ArrayList<>();

    void register(BackendServer backend) {
        Store s = backend.store;
        backend.on("UserRelate/InsertUserRelate", req -> {
            Store.User user = req.user();
            Relate r = new Relate();
            r.name = req.need("related_user_name", "请输入名称");
            Store.User person = s.addUser("TS");
            person.nickName = r.name;
            r.id = s.newId();
            r.ownerId = user.id;
            r.userId = person.id;
            relates.add(r);
            return Reply.ok("创建成功", item(r));
        });
        backend.on("UserRelate/UpdateUserRelate", req -> {
            Relate r = mine(req.user(), req.str("user_relate_id"));
            if (r == null) {
                throw new Reply.Fail("该人员不存在");
            }
            r.name = req.need("related_user_name", "请输入名称");
            s.user(r.userId).nickName = r.name;
            return Reply.ok("更新成功", item(r));
        });
        backend.on("UserRelate/GetMyUserRelateList", req -> {
            Store.User user = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Relate r : relates) {
                if (r.ownerId.equals(user.id)) {
                    list.add(item(r));
                }
            }
            return Reply.ok("成功", list);
        });
        backend.on("UserRelate/DeleteUserRelate", req -> {
            Store.User user = req.user();
            Relate r = mine(user, req.str("user_relate_id"));
            if (r != null) {
                relates.remove(r);
                return Reply.ok("删除成功", null);
            }
            // A team member (TeamArea's rule): only an admin deletes, never the team's creator.
            Store.Member m = s.memberById(req.str("user_relate_id"));
            if (m == null) {
                throw new Reply.Fail("成员不存在");
            }
            s.requireAdmin(m.teamId, user);
            if (m.userId.equals(s.team(m.teamId).creatorId)) {
                throw new Reply.Fail("不能删除团队创建者");
            }
            s.members.remove(m);
            return Reply.ok("删除成功", null);
        });
    }

    /** The caller's managed person with this id, or null. */
    private Relate mine(Store.User user, String id) {
        for (Relate r : relates) {
            if (r.id.equals(id) && r.ownerId.equals(user.id)) {
                return r;
            }
        }
        return null;
    }

    /** UserManageListBean. */
    private static Map<String, Object> item(Relate r) {
        return map("user_relate_id", r.id, "related_user_id", r.userId, "related_user_name", r.name);
    }
}
