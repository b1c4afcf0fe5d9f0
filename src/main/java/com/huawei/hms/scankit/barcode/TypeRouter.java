/*
 * Named holder of four ScanOptions slots, selected by getType from one of four fixed strings: the
 * first string selects typeB and the second typeA. Any other string logs a warning and returns
 * null, and a null string throws NullPointerException. typeC and typeD have getters but can be set
 * only through their public fields.
 */
package com.huawei.hms.scankit.barcode;

public class TypeRouter {
    public ScanOptions typeA;

    public ScanOptions typeB;

    public ScanOptions typeC;

    public ScanOptions typeD;

    public String name;

    public TypeRouter(String name) {
        this.name = name;
    }

    public ScanOptions getType(String strValue) {
        if (strValue.equals(iaq.L.a(6874))) {
            return this.getTypeB();
        } else if (strValue.equals(iaq.L.a(6875))) {
            return this.getTypeA();
        } else if (strValue.equals(iaq.L.a(6876))) {
            return this.getTypeC();
        } else if (strValue.equals(iaq.L.a(6877))) {
            return this.getTypeD();
        }
        String message = iaq.L.a(6878) + strValue;
        Logger2.warn(iaq.L.a(6879), message);
        return null;
    }

    public ScanOptions getTypeD() {
        return typeD;
    }

    public ScanOptions getTypeC() {
        return typeC;
    }

    public ScanOptions getTypeA() {
        return typeA;
    }

    public ScanOptions getTypeB() {
        return typeB;
    }

    public void setTypeB(ScanOptions typeB) {
        this.typeB = typeB;
    }

    public void setTypeA(ScanOptions typeA) {
        this.typeA = typeA;
    }

}
