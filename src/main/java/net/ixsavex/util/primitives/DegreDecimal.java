package net.ixsavex.util.primitives;

import java.math.BigDecimal;

/**
 * Angle en degrés décimaux (latitude ou longitude).
 */
public final class DegreDecimal {

    private final BigDecimal value;

    public DegreDecimal(BigDecimal value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }

}
