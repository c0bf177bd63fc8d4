/*
 * Plain holder of a payment request: the constructor fills the eleven signed order fields, setters
 * add the subject, payer and product, and toBundle copies the order fields that are not null into
 * a Bundle for the pay page.
 */
package com.evvenia.gup.payment.bean;

import android.os.Bundle;

/**
 * A payment request. The Google channel reads the product, order and app fields; the web channels
 * send the signed order fields (appid ... sign, subject, paypeople) to the pay page.
 */
public class GiantPayReq {
    private String appid;
    private String pid;
    private String timestamp;
    private String ext;
    private String notify;
    private String uid;
    private String fee;
    private String order3rd;
    private String viewtype;
    private String v;
    private String sign;
    private String subject;
    private String paypeople;
    private String productId;
    private String productName;

    /**
     * Empty request whose fields come only through setters; appid, order3rd, subject, paypeople,
     * productId and productName are the fields with one.
     */
    public GiantPayReq() {
    }

    /**
     * subject, paypeople, productId and productName stay null here and are set afterwards through
     * their setters.
     */
    public GiantPayReq(String appid, String pid, String timestamp, String ext, String notify, String uid,
                       String fee, String order3rd, String viewtype, String v, String sign) {
        this.appid = appid;
        this.pid = pid;
        this.timestamp = timestamp;
        this.ext = ext;
        this.notify = notify;
        this.uid = uid;
        this.fee = fee;
        this.order3rd = order3rd;
        this.viewtype = viewtype;
        this.v = v;
        this.sign = sign;
    }

    /**
     * The signed order fields that are set, under their own names, for the web pay page.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // productId and productName are left out, so they never reach the web pay page.
        String[][] fields = {{"appid", appid}, {"pid", pid}, {"timestamp", timestamp}, {"ext", ext},
                {"notify", notify}, {"uid", uid}, {"fee", fee}, {"order3rd", order3rd},
                {"viewtype", viewtype}, {"v", v}, {"sign", sign}, {"subject", subject},
                {"paypeople", paypeople}};
        for (String[] field : fields) {
            // Null fields get no key at all, while an empty string is still put; a request built
            // with the constructor alone yields at most eleven keys.
            if (field[1] != null) {
                bundle.putString(field[0], field[1]);
            }
        }
        return bundle;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUid() {
        return uid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPaypeople(String paypeople) {
        this.paypeople = paypeople;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
