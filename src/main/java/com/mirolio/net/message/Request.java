/*
 * Serializable holder that wraps one CommonReqMsg in the myTestReqMsg field, with plain accessors.
 */
package com.mirolio.net.message;

import java.io.Serializable;

/**
 * <b>测试样例 演示</b> <br>
 * 客户需使用此类作为请求参数
 */

public class Request implements Serializable {

	private CommonReqMsg myTestReqMsg;

    public CommonReqMsg getMyTestReqMsg() {
        return myTestReqMsg;
    }

    public void setMyTestReqMsg(CommonReqMsg myTestReqMsg) {
        this.myTestReqMsg = myTestReqMsg;
    }

}
