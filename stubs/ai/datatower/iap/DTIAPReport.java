// Stand-in for DataTower analytics: in-app purchase reports; prints what it is given.
package ai.datatower.iap;

import java.util.Map;

public class DTIAPReport {
    public static void reportPurchaseSuccess(String order, String sku, Double price, String currency, Map<String, Object> properties) {
        System.out.println("[StandIn DataTower] purchase order=" + order + " sku=" + sku + " price=" + price + " " + currency + " " + properties);
    }
}
