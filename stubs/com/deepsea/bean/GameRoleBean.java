// Stand-in for the deepsea game SDK's GameRoleBean (the SDK is not served anywhere): it holds what its setters are given.
package com.deepsea.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleBean {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void setType(String type) {
        values.put("type", type);
    }

    public void setRoleid(String roleid) {
        values.put("roleid", roleid);
    }

    public void setRolename(String rolename) {
        values.put("rolename", rolename);
    }

    public void setLevel(String level) {
        values.put("level", level);
    }

    public void setServer_id(String server_id) {
        values.put("server_id", server_id);
    }

    public void setServer_name(String server_name) {
        values.put("server_name", server_name);
    }

    public void setHasGold(String hasGold) {
        values.put("hasGold", hasGold);
    }

    public void setVip(String vip) {
        values.put("vip", vip);
    }

    public void setRoleCreateTime(String roleCreateTime) {
        values.put("roleCreateTime", roleCreateTime);
    }

    public void setSword(String sword) {
        values.put("sword", sword);
    }

    public void setExt(String ext) {
        values.put("ext", ext);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
