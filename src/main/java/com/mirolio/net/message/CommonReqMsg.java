/*
 * Outer request envelope that CommonClient fills and XStream serializes under the uxunmsg root.
 * outdata carries the CommonReq XML, which is AES-encrypted unless encryption is turned off for
 * one call. reqsn carries the one-time key and IV, encrypted with the configured pair, and source
 * comes from init.
 */
package com.mirolio.net.message;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * These JAXB annotations fix the element order for JAXB binding; XStream, which CommonClient uses,
 * does not read them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "commonReqMsg", propOrder = { "outdata", "serviceSign", "reqsn", "source" })
@XmlRootElement
public class CommonReqMsg implements Serializable {

    // 客户端主体报文
    private String outdata;
    // 接口标示
    private Integer serviceSign;
    // 动态秘钥
    private String reqsn;
    // 请求来源
    private String source;

    public String getOutdata() {
        return outdata;
    }

    public void setOutdata(String outdata) {
        this.outdata = outdata;
    }

    public Integer getServiceSign() {
        return serviceSign;
    }

    public void setServiceSign(Integer serviceSign) {
        this.serviceSign = serviceSign;
    }

    public String getReqsn() {
        return reqsn;
    }

    public void setReqsn(String reqsn) {
        this.reqsn = reqsn;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
