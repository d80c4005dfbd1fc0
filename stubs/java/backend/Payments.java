// Part of the WA backend stand-in (see BackendServer): payments. The products and their pay
// channels come from stubs/data/products.json. No order is ever paid: a purchase report is
// answered "not paid" and the paid-order list is always empty.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class Payments implements BackendServer.Area {
    private final String products = BackendServer.text("products.json");

    Payments() throws Exception {
    }

    @Override
    public JSONObject answer(String path, Map<String, String> p, String base) throws Exception {
        switch (path) {
            case "/v2/pay/products.do":
                return ok("productList", new JSONArray(products.replace("\"/img/", "\"" + base + "/img/")));
            case "/v2/pay/order_list.do":
                return ok("orderIdList", new JSONArray());
            case "/v2/pay/clt_status_done.do":
                return ok();
            case "/v1/pay/pay_result.do":
                return json(fail(400, "Order " + p.get("orderId") + " is not paid"), "status", 0);
            default:
                return null;
        }
    }
}
