/*
 * Request that removes a team membership link by user_relate_id, which getApi formats into the
 * query string. An unset id yields user_relate_id=null.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class DeleteGroupMemberApi implements IRequestApi {

    private String user_relate_id;

    @Override
    public String getApi() {
        return String.format("UserRelate/DeleteUserRelate?user_relate_id=%s", user_relate_id);
    }

    public DeleteGroupMemberApi setUser_relate_id(String user_relate_id) {
        this.user_relate_id = user_relate_id;
        return this;
    }
}
