/*
 * Request object that creates a team from a single name. It is sent as JSON to the path that
 * MyApplication.configUrl builds from Team/InsertTeam.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class CreateGroupApi implements IRequestApi, IRequestType {

    public String team_name;

    @Override
    public String getApi() {
        return MyApplication.configUrl("Team/InsertTeam");
    }

    /**
     * The setter name differs from the field: setName fills team_name, which is the key actually
     * sent.
     */
    public CreateGroupApi setName(String name) {
        this.team_name = name;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
