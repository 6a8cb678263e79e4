// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): a payment's parameters.
package com.u8.sdk;

public class PayParams {
    private int buyNum;
    private int price;
    private int extensionIAP;
    private String productId;
    private String productName;
    private String orderID;
    private String extension;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setExtensionIAP(int extensionIAP) {
        this.extensionIAP = extensionIAP;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    @Override
    public String toString() {
        return "PayParams{buyNum=" + buyNum + ", price=" + price + ", extensionIAP=" + extensionIAP
                + ", productId=" + productId + ", productName=" + productName + ", orderID=" + orderID
                + ", extension=" + extension + "}";
    }
}
