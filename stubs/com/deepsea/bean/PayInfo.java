// Stand-in for the deepsea game SDK's PayInfo (the SDK is not served anywhere): it holds what its setters are given.
package com.deepsea.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayInfo {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void setUid(String uid) {
        values.put("uid", uid);
    }

    public void setRole_id(String role_id) {
        values.put("role_id", role_id);
    }

    public void setRole_name(String role_name) {
        values.put("role_name", role_name);
    }

    public void setRole_level(String role_level) {
        values.put("role_level", role_level);
    }

    public void setServer_id(String server_id) {
        values.put("server_id", server_id);
    }

    public void setServer_name(String server_name) {
        values.put("server_name", server_name);
    }

    public void setGame_no(String game_no) {
        values.put("game_no", game_no);
    }

    public void setPay_money(String pay_money) {
        values.put("pay_money", pay_money);
    }

    public void setOrder_desc(String order_desc) {
        values.put("order_desc", order_desc);
    }

    public void setOrder_name(String order_name) {
        values.put("order_name", order_name);
    }

    public void setProduct_name(String product_name) {
        values.put("product_name", product_name);
    }

    public void setProduct_id(String product_id) {
        values.put("product_id", product_id);
    }

    public void setExt(String ext) {
        values.put("ext", ext);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
