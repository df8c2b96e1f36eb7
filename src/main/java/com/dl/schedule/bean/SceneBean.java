/*
 * A scene rule with a number and a name, mapped to scene_rule_no and scene_rule_name. The number
 * is kept as a String, so long ids like the 19-digit sample pass through without numeric overflow.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

public  class SceneBean {


    /**
     * scene_rule_no : 1573001742183084033
     * scene_rule_name : 结婚
     */

    @SerializedName("scene_rule_no")
    private String sceneRuleNo;
    @SerializedName("scene_rule_name")
    private String sceneRuleName;

    /**
     * Builds a filled bean in code; the empty constructor below is the one Gson can use when
     * parsing.
     */
    public SceneBean(String sceneRuleNo, String sceneRuleName) {
        this.sceneRuleNo = sceneRuleNo;
        this.sceneRuleName = sceneRuleName;
    }

    public SceneBean() {
    }

    public String getSceneRuleNo() {
        return sceneRuleNo;
    }

    public void setSceneRuleNo(String sceneRuleNo) {
        this.sceneRuleNo = sceneRuleNo;
    }

    public String getSceneRuleName() {
        return sceneRuleName;
    }

    public void setSceneRuleName(String sceneRuleName) {
        this.sceneRuleName = sceneRuleName;
    }
}
