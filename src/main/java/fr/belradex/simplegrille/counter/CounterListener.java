/*
 * Callback that Counter calls after each increase or decrease, with the pair it touched.
 */
package fr.belradex.simplegrille.counter;

import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;

public interface CounterListener {

    public void change(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte);

}
