// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package l0;

/** Consume params: the purchase token. */
public class d_2 {
    public String a;

    public d_2() {
    }
}
