package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the config server behind https://config.example, which can't be had here. It
 * answers POST /appProjectInfo/getConfig on 127.0.0.1:443 from projects.properties beside it:
 * {"code":200,"data":{"ecpmNum":…,"ipuNum":…}} for a known project, code 404 for an unknown one
 * and 400 for a body it can't read. The build makes its key (target/config-server.p12) and points
 * config.example at this machine (pom.xml).
 */
public class ConfigServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    //--- 项目ID = ecpmNum,ipuNum
    public final Properties mProjects = new Properties();
    //--- 收到的请求数
    public volatile int mRequests = 0;
    private HttpsServer mServer;

    public ConfigServer() throws IOException {
        InputStream in = new FileInputStream("stubs/java/stub/projects.properties");
        try{
            mProjects.load(in);
        } finally {
            in.close();
        }
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream("target/config-server.p12");
        try{
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/appProjectInfo/getConfig", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if(!"POST".equals(exchange.getRequestMethod())){
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                InputStream body = exchange.getRequestBody();
                byte[] buffer = new byte[4096];
                for(int n = body.read(buffer); n != -1; n = body.read(buffer)){
                    request.write(buffer, 0, n);
                }
                mRequests++;
                byte[] reply = answer(request.toString("UTF-8")).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        mServer.start();
    }

    private String answer(String request){
        try{
            // If the entry for projectId "p1" is "5, 3", the values are split on the comma and
            // trimmed, giving {"code":200,"data":{"ecpmNum":5,"ipuNum":3}}.
            String project = mProjects.getProperty(new JSONObject(request).optString("projectId"));
            if(project == null){
                return "{\"code\":404,\"message\":\"unknown project\"}";
            }
            String[] nums = project.split(",");
            JSONObject data = new JSONObject()
                    .put("ecpmNum", Integer.parseInt(nums[0].trim()))
                    .put("ipuNum", Integer.parseInt(nums[1].trim()));
            return new JSONObject().put("code", 200).put("data", data).toString();
        }catch (JSONException e){
            return "{\"code\":400,\"message\":\"bad request\"}";
        }
    }

    public void stop(){
        mServer.stop(0);
    }
}
