/*
 * Abstract JSON-serializable base holding one public string value, replaceable through setValue.
 */
package com.huawei.hms.scankit.barcode;

public abstract class BaseValueHolder implements JsonSerializable {
    public String value = StringTable.Lookup.get(7146);

    public void setValue(String str) {
        this.value = str;
    }
}
