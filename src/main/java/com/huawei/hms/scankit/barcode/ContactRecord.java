/*
 * Holds the fields of one decoded contact as public strings and turns them, with the inherited
 * value, into a JSONObject under decoded key names. The constructor gives five fields one shared
 * decoded string, the setters overwrite single fields, and toJson reads whatever the fields hold
 * when it is called.
 */
package com.huawei.hms.scankit.barcode;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactRecord extends BaseValueHolder {
    public String address;
    public String email;
    public String name;
    public String organization;
    public String phone;
    public String title;

    /**
     * name gets no starting value, so it stays null until setName is called. JSONObject.put with a
     * null value removes the key, so toJson then leaves name out.
     */
    public ContactRecord() {
        String empty = StringDecoder.INSTANCE.decode(16788);
        phone = empty;
        email = empty;
        address = empty;
        title = empty;
        organization = empty;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(StringDecoder.INSTANCE.decode(16789), this.value);
        jSONObject.put(StringDecoder.INSTANCE.decode(16790), this.name);
        jSONObject.put(StringDecoder.INSTANCE.decode(16791), this.organization);
        jSONObject.put(StringDecoder.INSTANCE.decode(16792), this.title);
        jSONObject.put(StringDecoder.INSTANCE.decode(16793), this.phone);
        jSONObject.put(StringDecoder.INSTANCE.decode(16794), this.email);
        jSONObject.put(StringDecoder.INSTANCE.decode(16795), this.address);
        return jSONObject;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setOrganization(String value) {
        this.organization = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
