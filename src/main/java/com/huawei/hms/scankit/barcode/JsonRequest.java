/*
 * Builds a report request as a JSON object: the header goes in as plain JSON, while the signer
 * data (with the footer and payload text nested in it) and each item's JSON form a payload that is
 * serialized, deflated and encrypted with the key. Callers construct it with a key, fill it
 * through the setters, then call toJson, which returns null rather than a partial request when a
 * required part is missing or a step fails.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest implements JsonSerializable {
    public JsonBase header;
    /**
     * Default payload text, kept when setPayloadText receives null.
     */
    public String payloadText = StringDecoder.StringLookup.decode(7407);
    public List<ReportInfo> items;
    public JsonSerializable footer;
    public JsonSerializable signer;
    /**
     * Set only by the constructor and passed unchanged to the cipher's encrypt call.
     */
    public String key;

    @Override
    public JSONObject toJson() throws JSONException {
        // A null or empty item list yields null, so no request is built at all.
        if (items == null || items.size() == 0 ){
            Logger2.error(StringDecoder.StringLookup.decode(7409), StringDecoder.StringLookup.decode(7420));
            return null;
        }
        if(header == null || footer == null ||signer == null){
            Logger2.error(StringDecoder.StringLookup.decode(7409), StringDecoder.StringLookup.decode(7419));
            return null;
        }
        JSONObject request = new JSONObject();
        // A JSONException from the parts' toJson or put calls is not caught here and reaches the
        // caller.
        JSONObject headerReport = header.toJson();
        request.put(StringDecoder.StringLookup.decode(7410), headerReport);
        JSONObject payload = new JSONObject();
        JSONObject singerReport = signer.toJson();
        JSONObject footerReport = footer.toJson();
        // The footer is nested inside the signer's object, not placed at the payload's top level.
        singerReport.put(StringDecoder.StringLookup.decode(7411), footerReport);
        try {
            // Text that parses as a JSON object is embedded as an object; otherwise the catch
            // stores it as a plain string, so non-JSON text never aborts the build.
            JSONObject payLoadText = new JSONObject(payloadText);
            singerReport.put(StringDecoder.StringLookup.decode(7408), payLoadText);
        } catch (JSONException e) {
            singerReport.put(StringDecoder.StringLookup.decode(7408), payloadText);
        }
        payload.put(StringDecoder.StringLookup.decode(7412), singerReport);

        JSONArray itemsReport = new JSONArray();
        for (ReportInfo subItem : items) {
            JSONObject reportInfo = subItem.toJson();
            // An item whose toJson gives null is logged and skipped, so the array can be shorter
            // than items, or even empty.
            if (reportInfo != null) {
                itemsReport.put(reportInfo);
            } else {
                Logger2.error(StringDecoder.StringLookup.decode(7409), StringDecoder.StringLookup.decode(7413));
            }
        }
        payload.put(StringDecoder.StringLookup.decode(7414), itemsReport);
        String content = payload.toString();
        try {
            // Encoding with the named charset, then deflating, then encrypting; an empty encrypt
            // result or an unsupported charset both make the method return null.
            byte[] compress = IoUtils.deflate(content.getBytes(StringDecoder.StringLookup.decode(7415)));
            TextCipher p = CryptoManager.getInstance().createCipher(CryptoManager.Algorithm.AES);
            String encrypt = p.encrypt(key, compress);
            if (TextUtils.isEmpty(encrypt)) {
                Logger2.error(StringDecoder.StringLookup.decode(7409), StringDecoder.StringLookup.decode(7416));
                return null;
            }
            request.put(StringDecoder.StringLookup.decode(7417), encrypt);
        } catch (UnsupportedEncodingException e) {
            Logger2.error(StringDecoder.StringLookup.decode(7409), StringDecoder.StringLookup.decode(7418));
            return null;
        }
        return request;
    }

    public void setHeader(JsonBase header) {
        this.header = header;
    }

    public void setFooter(JsonSerializable footer) {
        this.footer = footer;
    }

    public void setSigner(JsonSerializable signer) {
        this.signer = signer;
    }

    public void setPayloadText(String payloadText) {
        if (payloadText != null) {
            this.payloadText = payloadText;
        }
    }

    public void setItems(List<ReportInfo> items) {
        this.items = items;
    }

    public JsonRequest(String key) {
        this.key = key;
    }
}
