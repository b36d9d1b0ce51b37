package billing;

/** Test code only: makes the billing stand-in answer paid, or unpaid again. */
public final class PaidBilling {

    private static final Billing.Answer UNPAID = Billing.answer;

    private PaidBilling() {
    }

    public static void set(boolean paid) {
        Billing.answer = paid ? new Billing.Answer() {
            @Override
            public boolean paid(String orderId, double amount, int payType) {
                return true;
            }
        } : UNPAID;
    }
}
