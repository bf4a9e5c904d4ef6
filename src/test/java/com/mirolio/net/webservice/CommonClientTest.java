/*
 * Drives CommonClient over real HTTP. A JDK HttpServer on a free loopback port hosts CommonService
 * at /common, behind a filter that stores each raw request in lastRequest, and /crafted replies
 * with whatever text the test last put in crafted. Server and endpoint are created once for the
 * class and shared, so the tests must not run in parallel.
 */
package com.mirolio.net.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirolio.net.bean.CollectionParam;
import com.mirolio.net.exception.ConversionException;
import com.mirolio.net.exception.MD5NotEqualException;
import com.mirolio.net.exception.ParamMisMatchingException;
import com.mirolio.net.exception.ResponseFormatException;
import com.mirolio.net.stub.CommonService;
import com.mirolio.net.util.StringUtils;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommonClientTest {

    private static final String KEY = "1234567890abcdef";
    private static final String IV = "abcdef1234567890";

    private static HttpServer server;
    private static Endpoint endpoint;
    private static String url;
    // 替身服务最近收到的请求
    private static volatile String lastRequest;
    // /crafted 返回的应答
    private static volatile String crafted;

    public static class Item {
        private String name;
        private Integer count;
    }

    public static class Items {
        private List<Item> items;
    }

    @BeforeClass
    public static void publish() throws IOException {
        // Port 0 lets the system pick a free port, and url is built from the bound port after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpContext context = server.createContext("/common");
        context.getFilters().add(new Filter() {
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                // Reading the body consumes the stream, so the same bytes are put back as a new
                // stream before the chain runs; null leaves the response stream unchanged.
                lastRequest = StringUtils.read(exchange.getRequestBody());
                exchange.setStreams(new ByteArrayInputStream(lastRequest.getBytes("UTF-8")), null);
                chain.doFilter(exchange);
            }

            public String description() {
                return "records the request";
            }
        });
        // The endpoint is bound to this existing context, so the recording filter sees every call
        // it handles.
        endpoint = Endpoint.create(new CommonService(KEY, IV));
        endpoint.publish(context);
        server.createContext("/crafted", exchange -> {
            // crafted must be set before a test calls /crafted. The length is the byte count, not
            // the character count, because the body may hold multibyte text.
            byte[] body = crafted.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        endpoint.stop();
        server.stop(0);
    }

    /**
     * Only the key varies, so faultGivesNull can stop the service from decrypting while the IV
     * stays shared.
     */
    private static CommonClient client(String key, String path) {
        return CommonClient.getInstance().init(CommonService.NAMESPACE, url + path, key, IV, "test");
    }

    private static Item item(String name, int count) {
        Item item = new Item();
        item.name = name;
        item.count = count;
        return item;
    }

    @Test
    public void commonReturnsTheAnswerAsTheResponseClass() throws Exception {
        Item answer = client(KEY, "/common").common(1, "order", item("订单", 3), Item.class);
        assertEquals("订单", answer.name);
        assertEquals(Integer.valueOf(3), answer.count);
        // 一次性key和iv是随机字符，不是带固定连字符的十六进制串
        String reqsn = ((String) StringUtils.splitXML(lastRequest, "reqsn").get("mainContent")).replaceAll("</?reqsn>", "");
        assertFalse(StringUtils.decrypt(IV, KEY, reqsn).matches("[0-9a-f-]{32}"));
        assertEquals(Integer.valueOf(2), client(KEY, "/common").common(1, null, item("x", 2), Item.class).count);
    }

    @Test
    public void encryptProcessFalseSendsOneRequestPlain() throws Exception {
        // The service accepts both forms because it decrypts outdata only when it does not start
        // with '<'. The escaped inner XML shows that only the first request went plain.
        CommonClient client = client(KEY, "/common").encryptProcess(false);
        assertEquals("plain", client.common(2, "order", item("plain", 1), Item.class).name);
        assertTrue(lastRequest.contains("&lt;CommonReq&gt;"));
        assertEquals("again", client.common(2, "order", item("again", 1), Item.class).name);
        assertFalse(lastRequest.contains("&lt;CommonReq&gt;"));
    }

    @Test
    public void specialCollectionReadsAListAnswer() throws Exception {
        List<Item> request = new ArrayList<Item>(Arrays.asList(item("a", 1), item("b", 2)));
        CollectionParam param = new CollectionParam();
        param.setCollectionType(Items.class);
        param.setCollectionName("items");
        param.setGenericityType(Item.class);
        param.setGenericityName(Item.class.getName());
        // Sign 3 ties the collection setting to calls with that sign; calls without the setting,
        // or with sign 4, are expected to fail with ConversionException.
        param.setServiceSign(3);
        Items answer = client(KEY, "/common").specialCollection(param).common(3, "items", request, Items.class);
        assertEquals(2, answer.items.size());
        assertEquals("b", answer.items.get(1).name);
        assertEquals(Integer.valueOf(2), answer.items.get(1).count);

        assertCause(ConversionException.class, client(KEY, "/common"), 3, request);
        assertCause(ConversionException.class, client(KEY, "/common").specialCollection(param), 4, request);
    }

    @Test
    public void faultGivesNull() throws Exception {
        // With a key the service does not share, the service throws and the client gets a SOAP
        // fault, for which it is expected to return null.
        assertNull(client("fedcba0987654321", "/common").common(1, "order", item("x", 1), Item.class));
    }

    @Test
    public void answersThatDoNotFitThrowTheirCause() throws Exception {
        String body = StringUtils.base64Encode("<uxunmsg><name>x</name></uxunmsg>");
        // Each answer is wrong in one way: the first uses the key rspsn names but a wrong digest,
        // the second has a correct digest but another key, and the third has a root other than
        // uxunmsg.
        crafted = answer("0000000000000000", body, "00000000000000000000000000000000");
        assertCause(MD5NotEqualException.class, client(KEY, "/crafted"), 1, item("x", 1));
        crafted = answer("1111111111111111", body, StringUtils.md5Encode(body));
        assertCause(ParamMisMatchingException.class, client(KEY, "/crafted"), 1, item("x", 1));
        String other = StringUtils.base64Encode("<other><name>x</name></other>");
        crafted = answer("0000000000000000", other, StringUtils.md5Encode(other));
        assertCause(ResponseFormatException.class, client(KEY, "/crafted"), 1, item("x", 1));
    }

    // 应答的 rspsn 指明一次性key为0000000000000000，outdata 却用 outKey 加密
    private static String answer(String outKey, String rspMsg, String md5) throws Exception {
        // rspsn holds the one-time key followed by the IV, the same layout CommonService builds.
        String inner = "<CommonRsp><data>" + md5 + "</data><rspMsg>" + rspMsg + "</rspMsg></CommonRsp>";
        return "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><uxunmsg><outdata>"
                + StringUtils.aesEncode(IV, outKey, inner) + "</outdata><rspsn>"
                + StringUtils.aesEncode(IV, KEY, "0000000000000000" + IV) + "</rspsn></uxunmsg></S:Body></S:Envelope>";
    }

    private static void assertCause(Class<?> cause, CommonClient client, int serviceSign, Object request) {
        try {
            client.common(serviceSign, "items", request, Items.class);
            fail("expected " + cause.getSimpleName());
        } catch (Exception e) {
            assertEquals(cause, e.getCause().getClass());
        }
    }

}
