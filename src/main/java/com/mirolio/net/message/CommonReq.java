/*
 * XStream maps this bean to a CommonReq element in CommonService. The receiver recomputes the MD5
 * of reqMsg and rejects the message when it differs from data.
 */
package com.mirolio.net.message;

/**
 * <b>客户端内层请求报文实体</b>
 */
public class CommonReq {

    // Base64编码后的真实请求数据
    private String reqMsg;
    // reqMsg的MD5摘要
    private String data;

    public String getReqMsg() {
        return reqMsg;
    }

    public void setReqMsg(String reqMsg) {
        this.reqMsg = reqMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
