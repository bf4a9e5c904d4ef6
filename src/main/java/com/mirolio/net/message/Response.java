/*
 * Holder that wraps one CommonRspMsg in the myTestRspMsg field, with plain accessors.
 */
package com.mirolio.net.message;

/**
 * <b>测试样例 演示</b> <br>
 * 客户可获取此类作为返回参数解析
 */

public class Response {

	private CommonRspMsg myTestRspMsg;

	public CommonRspMsg getMyTestRspMsg() {
		return myTestRspMsg;
	}

	public void setMyTestRspMsg(CommonRspMsg myTestRspMsg) {
		this.myTestRspMsg = myTestRspMsg;
	}
  
}
