/*
 * Holds the details of one decoded code: its content, type, location, rotation, error correction
 * level, and whether it was mirrored or inverted. Instances are made only through the nested
 * Builder, which supplies defaults for anything not set. After build, setErrorCorrection is the
 * only way to change a value.
 */
package com.huawei.hms.scankit.barcode;

import android.graphics.Point;

public class ScanResultInfo {
    /**
     * Null unless the builder was given a location.
     */
    private Point location;

    private int codeType;

    private int rotation;

    private int errorCorrection;

    private String content;

    private boolean mirrored;

    /**
     * Set after construction by build, through the private setInverted.
     */
    private  boolean inverted;

    public void setErrorCorrection(int errorCorrection) {
        this.errorCorrection = errorCorrection;
    }

    public Point getLocation() {
        return this.location;
    }

    /**
     * Private, and returns this so that build can chain it after the constructor.
     */
    private ScanResultInfo setInverted(boolean inverted) {
        this.inverted = inverted;
        return this;
    }

    public int getCodeType() {
        return this.codeType;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getErrorCorrection() {
        return this.errorCorrection;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public static class Builder {
        /**
         * Builder has no setters for codeType or content, so every built result keeps these
         * defaults.
         */
        private int codeType = 0;

        /**
         * Default rotation 1 and mirrored true apply whenever the matching setters are not called.
         */
        private int rotation = 1;

        private int errorCorrection = 0;

        private String content = StringTable.Lookup.get(12517);

        private Point location;

        private boolean mirrored = true;

        private boolean inverted = false;

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setErrorCorrection(int errorCorrection) {
            this.errorCorrection = errorCorrection;
            return this;
        }

        public Builder setLocation(Point location) {
            this.location = location;
            return this;
        }

        public Builder setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        public Builder setInverted(boolean inverted) {
            this.inverted = inverted;
            return this;
        }

        public ScanResultInfo build() {
            // Inverted is applied after construction because the constructor takes no such
            // parameter.
            return (new ScanResultInfo(this.codeType, this.rotation, this.errorCorrection, this.content, this.location, this.mirrored)).setInverted(this.inverted);
        }
    }

    private ScanResultInfo(int codeType, int rotation, int errorCorrection, String content, Point location, boolean mirrored) {
        this.codeType = codeType;
        this.rotation = rotation;
        this.errorCorrection = errorCorrection;
        this.content = content;
        this.location = location;
        this.mirrored = mirrored;
    }
}
