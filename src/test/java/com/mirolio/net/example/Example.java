/*
 * Runs one full round trip: it publishes CommonService with JAX-WS on a loopback port, sends a
 * Request with service sign 7 through CommonClient, and prints the answer's fields, which the
 * service returns from the request body under a renamed root.
 */
package com.mirolio.net.example;

import com.mirolio.net.message.CommonReqMsg;
import com.mirolio.net.message.Request;
import com.mirolio.net.stub.CommonService;
import com.mirolio.net.webservice.CommonClient;

import javax.xml.ws.Endpoint;

/**
 * <b>样例</b>：在127.0.0.1上发布替身服务，用CommonClient调用common接口，打印返回的数据
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String key = "1234567890abcdef";
        String iv = "abcdef1234567890";
        // The port comes from the system property example.port, or 8089 when it is unset.
        String url = "http://127.0.0.1:" + System.getProperty("example.port", "8089") + "/common";
        // CommonService takes the key before the IV, the same order as CommonClient.init.
        Endpoint endpoint = Endpoint.publish(url, new CommonService(key, iv));
        try {
            CommonReqMsg msg = new CommonReqMsg();
            msg.setOutdata("hello");
            msg.setServiceSign(7);
            msg.setReqsn("demo-reqsn");
            msg.setSource("example");
            Request request = new Request();
            request.setMyTestReqMsg(msg);

            Request answer = CommonClient.getInstance().init(CommonService.NAMESPACE, url, key, iv, "example")
                    .common(7, null, request, Request.class);
            CommonReqMsg back = answer.getMyTestReqMsg();
            System.out.println("outdata=" + back.getOutdata() + ", serviceSign=" + back.getServiceSign() + ", reqsn="
                    + back.getReqsn() + ", source=" + back.getSource());
        } finally {
            // Stopping in finally frees the port even when the call throws.
            endpoint.stop();
        }
    }

}
