// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billing;

/** Result of a billing call: a response code and an optional debug message. */
public class BillingResponse {
    public int responseCode;
    public String debugMessage = "";

    public BillingResponse() {
    }

    public BillingResponse(int code) {
        this.responseCode = code;
    }

    public BillingResponse(int code, String debugMessage) {
        this.responseCode = code;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResponse(" + responseCode + ", " + debugMessage + ")";
    }
}
