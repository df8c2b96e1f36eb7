/*
 * Renames a related person: user_relate_id picks the relation and related_user_name is the new
 * name, both set by chained setters and sent to UserRelate/UpdateUserRelate.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 修改关联人姓名
 **/
public class UpdateUserApi implements IRequestApi {

    private String user_relate_id;
    private String related_user_name;

    public UpdateUserApi setUser_relate_id(String user_relate_id) {
        this.user_relate_id = user_relate_id;
        return this;
    }

    public UpdateUserApi setRelated_user_name(String related_user_name) {
        this.related_user_name = related_user_name;
        return this;
    }

    @Override
    public String getApi() {
        return "UserRelate/UpdateUserRelate";
    }
}
