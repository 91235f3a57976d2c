// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package l0;

/** One SKU id of a details query. */
public class m_2 {
    public final String a;

    public m_2(String skuId) {
        this.a = skuId;
    }
}
