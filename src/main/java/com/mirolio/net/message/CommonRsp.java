/*
 * XStream writes this bean as a CommonRsp element. The sender sets rspMsg first and then derives
 * data from it, so data must be recomputed whenever rspMsg changes.
 */
package com.mirolio.net.message;

/**
 * <b>服务端内层返回报文实体</b>
 */
public class CommonRsp {

    // rspMsg的MD5摘要
    private String data;
    // Base64编码后的真实返回数据
    private String rspMsg;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }

}
