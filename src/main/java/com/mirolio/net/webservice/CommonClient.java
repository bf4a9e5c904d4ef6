/*
 * Sends one request object to a SOAP-style endpoint and returns the reply mapped onto a caller's
 * class, using XStream for all XML. common drives the path: createReqMsg layers Base64, MD5 and
 * AES under a one-time key and IV, which it encrypts with the configured pair. dispatcher posts
 * the envelope and parses the reply, resolve reverses the layers and checks the MD5, and
 * createRspMsg maps the result. init must run before common, and specialCollection and
 * encryptProcess set state that later calls read.
 */
package com.mirolio.net.webservice;

import com.thoughtworks.xstream.XStream;
import com.mirolio.net.bean.CollectionParam;
import com.mirolio.net.exception.ConversionException;
import com.mirolio.net.exception.MD5NotEqualException;
import com.mirolio.net.exception.ParamMisMatchingException;
import com.mirolio.net.exception.ResponseFormatException;
import com.mirolio.net.message.CommonReq;
import com.mirolio.net.message.CommonReqMsg;
import com.mirolio.net.message.CommonRsp;
import com.mirolio.net.message.CommonRspMsg;
import com.mirolio.net.util.AESPIN;
import com.mirolio.net.util.StringUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

import java.util.Base64;

public class CommonClient {

    private static final Logger logger = Logger.getLogger(CommonClient.class);

    /**
     * PATH, NAMESPACE, IV, KEY and SOURCE stay null until init runs; IV and KEY are the long-lived
     * pair, used only to protect the one-time key material.
     */
    private String PATH = null;

    private String NAMESPACE = null;

    private String IV = null;

    private String KEY = null;

    private String SOURCE = null;

    private static final String SERVICENAME = "common";

    /**
     * Request and reply roots share this name; the reply parsers rename it to the target class's
     * simple name so that XStream's alias finds that class.
     */
    private static final String WEBPARAM = "uxunmsg";

    private static final String WEBRESULT = "uxunmsg";

    /**
     * Stays in effect for every later call on this instance until it is replaced, and applies only
     * when its serviceSign matches the call's.
     */
    private CollectionParam param = null;

    private boolean encrypt = true;

    // 请求报文根节点别名
    private static final String CONTENTHEAD = WEBPARAM;

    private CommonClient() {
    }

    public static CommonClient getInstance() {
        return new CommonClient();
    }

    /**
     * Returns this for chaining and validates nothing, so a null path fails only when dispatcher
     * builds the URL.
     */
    public CommonClient init(String namespace, String path, String aesKey, String aesIv, String source) {
        this.NAMESPACE = namespace;
        this.PATH = path;
        this.KEY = aesKey;
        this.IV = aesIv;
        this.SOURCE = source;
        return this;
    }

    /**
     * Returns the parsed outer envelope, or null after logging the error body for any status other
     * than 200. Only a 15-second read timeout is set; the connect timeout keeps the
     * HttpURLConnection default.
     */
    private CommonRspMsg dispatcher(String message) throws Exception {
        logger.error("[客户端]:开始请求【" + PATH + "】接口........");
        URL url = new URL(PATH);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setReadTimeout(15000);
        httpConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows XP; DigExt)");
        httpConn.setRequestProperty("Content-Length", String.valueOf(message.length()));
        httpConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        httpConn.setRequestMethod("POST");
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);
        httpConn.connect();
        OutputStream out = httpConn.getOutputStream();
        logger.info(new StringBuilder("[客户端]:准备发送数据\n").append(message).toString());
        out.write(message.getBytes("UTF-8"));
        out.flush();
        out.close();
        int code = httpConn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            String data = StringUtils.read(httpConn.getInputStream());
            logger.info("[客户端]:请求接口成功,响应结果如下所示:\n" + data);
            // Takes the mainContent entry that splitXML returns for the uxunmsg element and
            // renames uxunmsg to CommonRspMsg to match the alias registered below.
            data = ((String) StringUtils.splitXML(data, WEBPARAM).get("mainContent")).replace(WEBPARAM, CommonRspMsg.class.getSimpleName());
            if (null != data) {
                XStream xstream = new XStream();
                XStream.setupDefaultSecurity(xstream);
                xstream.allowTypes(new Class[] { CommonRspMsg.class });
                xstream.alias(CommonRspMsg.class.getSimpleName(), CommonRspMsg.class);
                return (CommonRspMsg) xstream.fromXML(data);
            }
        } else {
            logger.error("[客户端]:请求失败,Response Code: " + code + ",响应内容:"
                    + StringUtils.read(httpConn.getErrorStream()));
        }
        return null;
    }

    /**
     * AESPIN decrypts rspsn with the long-lived IV and KEY. The trimmed result splits into a
     * one-time key and IV, which decrypt outdata into CommonRsp XML; that XML's Base64 payload is
     * checked against its MD5 and then decoded as UTF-8.
     */
    private String resolve(CommonRspMsg commonRspMsg) throws Exception {
        String key = new String(new AESPIN(IV, KEY).decrypt(commonRspMsg.getRspsn())).trim();
        // The key is characters 0 to 15 and the IV is the rest, matching createReqMsg's _key + _iv
        // order. A 32-character value gives a 16-character IV, and a value under 16 characters
        // makes substring throw.
        String _aes_key = key.substring(0, 16);
        String _aes_iv = key.substring(16);
        logger.error("[客户端]:接收到的内层AES加密iv和key");
        // 处理完成的，真实的服务端返回数据体
        String aesdata = null;
        try {
            aesdata = StringUtils.decrypt(_aes_iv, _aes_key, commonRspMsg.getOutdata());
            logger.error("[客户端]:aes解密后的字符串=" + aesdata);
        } catch (Exception e) {
            throw new ParamMisMatchingException("AES加解密参数KEY或IV不匹配 !", e);
        }
        XStream xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypes(new Class[] { CommonRsp.class });
        xstream.alias(CommonRsp.class.getSimpleName(), CommonRsp.class);
        CommonRsp commonObj = (CommonRsp) xstream.fromXML(aesdata);
        String md5data = commonObj.getData();
        String reqMsgStr = commonObj.getRspMsg();
        logger.info(new StringBuilder("[客户端]:服务端md5加密串=").append(md5data).append("\n").append("服务端reqMsg=").append(reqMsgStr).toString());
        // The digest covers the Base64 text, not the decoded bytes, the same way createReqMsg
        // builds it; a mismatch throws MD5NotEqualException before any decoding.
        String _md5_encrypt = StringUtils.md5Encode(reqMsgStr);
        if (!_md5_encrypt.equals(md5data)) {
            logger.error("[客户端]:原始数据md5后的数据【" + _md5_encrypt + "】与服务端的md5【" + md5data + "】数据不相等......");
            throw new MD5NotEqualException("数据被篡改");
        }
        // The MIME decoder skips line separators, so Base64 wrapped across lines still decodes.
        String actualData = new String(Base64.getMimeDecoder().decode(reqMsgStr), "UTF-8");
        logger.info(new StringBuilder("[客户端]:服务端返回的原始数据=").append(actualData).toString());
        return actualData;
    }

    /**
     * A splitXML failure becomes ResponseFormatException, and any RuntimeException during mapping
     * becomes ConversionException carrying the whole decoded text.
     */
    private <T> T createRspMsg(String actualData, Class<T> actualRspMsg, Integer serviceSign) {
        T obj = null;
        String rspMsgStr = null;
        try {
            rspMsgStr = ((String) StringUtils.splitXML(actualData, WEBRESULT).get("mainContent")).replaceAll(WEBRESULT, actualRspMsg.getSimpleName());
        } catch (Exception e1) {
            throw new ResponseFormatException("服务端响应数据[" + actualData + "]");
        }
        try {
            XStream xstream = new XStream();
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypes(new Class[] { actualRspMsg });
            Package rspPackage = actualRspMsg.getPackage();
            if (null != rspPackage) {
                // The ** wildcard admits the response class's package and all its subpackages, so
                // nested value objects still deserialize under the default security setup.
                xstream.allowTypesByWildcard(new String[] { rspPackage.getName() + ".**" });
            }
            xstream.alias(actualRspMsg.getSimpleName(), actualRspMsg);
            if (null != param) {
                logger.info("[客户端]:开始对接口[" + param.getServiceSign() + "]的数据[" + rspMsgStr + "]进行特殊处理," + param);
                // For example, a param with serviceSign 5 and a call for 3 skips the mapping but
                // keeps param set for later calls.
                if (serviceSign.equals(param.getServiceSign())) {
                    xstream.allowTypes(new Class[] { param.getCollectionType(), param.getGenericityType() });
                    // Sibling genericityName elements directly inside a collectionType element
                    // fill its collectionName field with no wrapper element, for example repeated
                    // Apply elements filling applys.
                    xstream.addImplicitCollection(param.getCollectionType(), param.getCollectionName());
                    xstream.alias(param.getGenericityName(), param.getGenericityType());
                }
            }
            obj = (T) xstream.fromXML(rspMsgStr);
        } catch (RuntimeException e) {
            throw new ConversionException("不能将[" + actualData + "]转换成XML格式", e);
        }
        return obj;
    }

    /**
     * Pass null to turn the special mapping off for later calls.
     */
    public CommonClient specialCollection(CollectionParam param) {
        this.param = param;
        return this;
    }

    // 设置下一次请求是否对CommonReq请求数据进行AES加密，不加密仅生效一次
    public CommonClient encryptProcess(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    /**
     * Builds the request in layers: the caller's object as XML under root webParam, its Base64 as
     * reqMsg, the MD5 of that Base64 as data, the CommonReq XML as outdata, and the one-time key
     * plus IV, encrypted with the configured pair, as reqsn. A failure at any step is only logged,
     * which leaves that field unset.
     */
    private CommonReqMsg createReqMsg(Integer serviceSign, String webParam, Object acutalReqMsg) {
        XStream xstream = new XStream();
        xstream.alias(webParam, acutalReqMsg.getClass());
        final String data = xstream.toXML(acutalReqMsg);
        final CommonReqMsg reqMsg = new CommonReqMsg();
        final CommonReq req = new CommonReq();
        String _base64_str = null;
        String _md5_str = null;
        try {
            logger.error("[客户端]:开始加密原始数据\n" + data);
            _base64_str = StringUtils.base64Encode(data);
            req.setReqMsg(_base64_str);
        } catch (Exception e) {
            logger.error("[客户端]:将真实的请求数据进行Base64加密出现错误", e);
        }
        try {
            _md5_str = StringUtils.md5Encode(_base64_str);
            req.setData(_md5_str);
        } catch (Exception e) {
            logger.error("[客户端]:将Base64数据进行MD5加密出现错误", e);
        }
        xstream.alias(CommonReq.class.getSimpleName(), CommonReq.class);
        String newData = xstream.toXML(req);
        // 24个安全随机字节的Base64串恰为32位字符：前16位作key，后16位作iv
        byte[] randomBytes = new byte[24];
        new SecureRandom().nextBytes(randomBytes);
        String randomStr = Base64.getEncoder().encodeToString(randomBytes);
        String _key = randomStr.substring(0, 16);
        String _iv = randomStr.substring(16);
        try {
            logger.error("[客户端]:开始对CommonReq请求数据进行AES加密,data[" + data + "]");
            // With encryption off, outdata is the plain CommonReq XML, and reqsn is still produced
            // below.
            if (!encrypt) {
                logger.error("[客户端]:已请求不将CommonReq请求数据进行加密处理");
                reqMsg.setOutdata(newData);
                encrypt = true;
            } else {
                String _aes_str = StringUtils.aesEncode(_iv, _key, newData);// 内层AES加密，iv和key是一次性的（动态生成）
                reqMsg.setOutdata(_aes_str);
            }
        } catch (Exception e) {
            logger.error("[客户端]:将CommonReq请求数据进行AES加密出现错误", e);
        }
        try {
            logger.debug("[客户端]:即将开始作最后的处理");
            // The receiver recovers this 32-character key plus IV and splits it at 16, as resolve
            // does for the reply.
            reqMsg.setReqsn(StringUtils.aesEncode(IV, KEY, _key + _iv));
        } catch (Exception e) {
            logger.error("[客户端]:将生成的内层AES动态key和iv加密出现错误", e);
        }
        reqMsg.setServiceSign(serviceSign);
        reqMsg.setSource(SOURCE);
        return reqMsg;
    }

    /**
     * Returns null when the HTTP status is not 200, otherwise the reply mapped onto rspMsg. Every
     * exception, including the custom ones, is rethrown as a plain Exception with the same
     * message, so callers must check getCause to tell them apart.
     */
    public <T> T common(Integer serviceSign, String webParam, Object reqMsg, Class<T> rspMsg) throws Exception {
        try {
            if (null == webParam || "".equals(webParam.trim())) {
                // A null or blank webParam becomes arg0, the root element name for the serialized
                // request object.
                webParam = "arg0";
            }
            final CommonReqMsg commonReqMsg = createReqMsg(serviceSign, webParam, reqMsg);
            XStream xstream = new XStream();
            // The envelope is serialized under the uxunmsg root, then setSOAPConent wraps it with
            // the common service name and the namespace.
            xstream.alias(CONTENTHEAD, CommonReqMsg.class);
            String reqStr = xstream.toXML(commonReqMsg);
            reqStr = StringUtils.setSOAPConent(SERVICENAME, reqStr, NAMESPACE);

            final CommonRspMsg commonRspMsg = dispatcher(reqStr);
            if (null == commonRspMsg) {
                return null;
            }
            String actualData = resolve(commonRspMsg);
            return createRspMsg(actualData, rspMsg, serviceSign);
        } catch (Exception e) {
            logger.error("客户端控制中心发生异常:" + e.getMessage(), e);
            throw new Exception(e.getMessage(), e);
        }

    }

}
