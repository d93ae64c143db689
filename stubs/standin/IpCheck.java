// Stand-in for the IP/proxy check server and the IP lookup (checks.example): answers for the caller's address
// from its own table, read from stubs/ipcheck.json and changeable with put().
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class IpCheck extends Server {
    public static final String HOST = "checks.example";
    private final JSONObject table;

    private IpCheck() throws IOException {
        super(HOST);
        table = data("ipcheck.json");
    }

    public static IpCheck start() throws IOException {
        return new IpCheck();
    }

    /** Sets (or, with null, removes) the record of an address: proxy, isocode, type, timezone. */
    public synchronized void put(String address, JSONObject record) throws Exception {
        table.remove(address);
        if (record != null) table.put(address, record);
    }

    @Override
    synchronized String answer(HttpExchange exchange, Map<String, String> form) throws Exception {
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        JSONObject record = table.optJSONObject(caller);
        if (exchange.getRequestURI().getPath().endsWith("/json/")) {
            return record == null ? "{\"status\":\"fail\"}" : new JSONObject().put("timezone", record.getString("timezone")).toString();
        }
        if (record == null) {
            return new JSONObject().put("status", "denied").put("message", "No record for " + caller).toString();
        }
        JSONObject check = new JSONObject().put("proxy", record.getString("proxy"))
                .put("isocode", record.getString("isocode")).put("type", record.getString("type"));
        return new JSONObject().put("status", "ok").put(caller, check).toString();
    }
}
