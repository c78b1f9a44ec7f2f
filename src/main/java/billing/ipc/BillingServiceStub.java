/*
 * Abstract service-side base whose only addition is DEFAULT_VALUE, fixed at 0.
 */
package billing.ipc;

public abstract class BillingServiceStub extends BinderBase implements IInAppBillingService {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
