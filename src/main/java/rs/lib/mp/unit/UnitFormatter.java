package rs.lib.mp.unit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Formats a value of an aspect with its unit. The one aspect is "distance", given in meters and
 * shown in "m" or "km".
 */
public final class UnitFormatter {
    private UnitFormatter() {
    }

    /**
     * A null unit picks whole meters below 1 km and km with at most one decimal from there.
     */
    public static final String formatValue(String aspectId, float value, boolean withUnit, String unit) {
        Intrinsics.checkNotNullParameter(aspectId, "aspectId");
        if (!Intrinsics.areEqual(aspectId, "distance")) {
            throw new IllegalArgumentException("Unknown aspect " + aspectId);
        }
        if (unit == null) {
            unit = Math.abs(value) < 1000 ? "m" : "km";
        }
        String text;
        if (unit.equals("m")) {
            text = String.valueOf(Math.round(value));
        } else if (unit.equals("km")) {
            text = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value / 1000);
        } else {
            throw new IllegalArgumentException("Unknown distance unit " + unit);
        }
        return withUnit ? text + " " + unit : text;
    }
}
