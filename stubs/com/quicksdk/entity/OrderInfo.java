/* Stand-in for the channel SDK. */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps what its setters are given and lists it in toString for the log. */
public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCpOrderID(String value) { fields.put("cpOrderID", value); }
    public void setGoodsName(String value) { fields.put("goodsName", value); }
    public void setGoodsDesc(String value) { fields.put("goodsDesc", value); }
    public void setGoodsID(String value) { fields.put("goodsID", value); }
    public void setCount(int value) { fields.put("count", value); }
    public void setAmount(double value) { fields.put("amount", value); }
    public void setExtrasParams(String value) { fields.put("extrasParams", value); }
    public String getCpOrderID() { return (String) fields.get("cpOrderID"); }
    public String getExtrasParams() { return (String) fields.get("extrasParams"); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
