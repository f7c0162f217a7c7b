/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: an order in a pay event. */
package cn.gundam.sdk.shell.open;

/**
 * An order, known by its id.
 */
public class OrderInfo {
    private final String orderId;

    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + "}";
    }
}
