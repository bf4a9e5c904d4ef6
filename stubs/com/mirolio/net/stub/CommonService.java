/*
 * Plain outdata is recognised only by a leading '<'. reqsn must decrypt to the one-time key (first
 * 16 chars) followed by the IV, and the reply's rspsn uses the same layout, with the key and IV
 * cut from a hyphen-free UUID.
 */
package com.mirolio.net.stub;

import com.mirolio.net.message.CommonReq;
import com.mirolio.net.message.CommonReqMsg;
import com.mirolio.net.message.CommonRsp;
import com.mirolio.net.message.CommonRspMsg;
import com.mirolio.net.util.StringUtils;
import com.thoughtworks.xstream.XStream;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.WebServiceException;

/**
 * <b>替身服务</b>：代替远程SOAP服务的common接口，只用于测试和样例，由JAX-WS RI发布。<br>
 * 解开CommonClient的请求报文，校验MD5，把请求的原始数据(根节点改名为uxunmsg)用新的一次性key和iv加密后原样返回；
 * reqsn解不开或MD5不一致时返回SOAP Fault。
 */
@WebService(targetNamespace = CommonService.NAMESPACE)
public class CommonService {

    public static final String NAMESPACE = "http://webservice.net.mirolio.com/";

    // 共享秘钥
    private final String key;
    // 共享偏移量
    private final String iv;

    public CommonService(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    @WebResult(name = "uxunmsg")
    public CommonRspMsg common(@WebParam(name = "uxunmsg") CommonReqMsg reqMsg) {
        XStream xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypes(new Class[] { CommonReq.class });
        xstream.alias(CommonReq.class.getSimpleName(), CommonReq.class);
        xstream.alias(CommonRsp.class.getSimpleName(), CommonRsp.class);
        try {
            String keyIv = StringUtils.decrypt(iv, key, reqMsg.getReqsn());
            String inner = reqMsg.getOutdata();
            if (!inner.startsWith("<")) {
                inner = StringUtils.decrypt(keyIv.substring(16), keyIv.substring(0, 16), inner);
            }
            CommonReq req = (CommonReq) xstream.fromXML(inner);
            if (!StringUtils.md5Encode(req.getReqMsg()).equals(req.getData())) {
                throw new IllegalStateException("MD5不一致,数据被篡改");
            }
            String body = new String(Base64.getDecoder().decode(req.getReqMsg()), StandardCharsets.UTF_8);
            body = body.replaceFirst("^<[^\\s>/]+", "<uxunmsg").replaceFirst("</[^>]+>\\s*$", "</uxunmsg>");
            CommonRsp rsp = new CommonRsp();
            rsp.setRspMsg(StringUtils.base64Encode(body));
            rsp.setData(StringUtils.md5Encode(rsp.getRspMsg()));
            String random = UUID.randomUUID().toString().replace("-", "");
            String _key = random.substring(0, 16);
            String _iv = random.substring(16);
            CommonRspMsg rspMsg = new CommonRspMsg();
            rspMsg.setOutdata(StringUtils.aesEncode(_iv, _key, xstream.toXML(rsp)));
            rspMsg.setServiceSign(reqMsg.getServiceSign());
            rspMsg.setRspsn(StringUtils.aesEncode(iv, key, _key + _iv));
            return rspMsg;
        } catch (Exception e) {
            throw new WebServiceException("[服务端]:请求报文无效:" + e.getMessage(), e);
        }
    }

}
