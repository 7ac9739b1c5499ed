/*
 * Stand-in for the host platform, not the host's code: a condition "property cp value", with further
 * conditions joined by and(). A property that is a number, such as "1", stands for itself. Refs are
 * compared by id, booleans as "1"/"0", numbers by value and dates by time.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nest = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nest.add(filter);
        return this;
    }

    /** Whether the object meets this condition and every condition joined to it. */
    public boolean test(DynamicObject data) {
        Object left = normalize(property.matches("-?\\d+") ? new BigDecimal(property) : data.get(property));
        boolean match;
        switch (cp) {
            case "=":
                match = equal(left, value);
                break;
            case "!=":
            case "<>":
                match = !equal(left, value);
                break;
            case "in":
                Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
                match = values != null && values.stream().anyMatch(item -> equal(left, item));
                break;
            // Any other operator lands here, such as like or not in, which the real QFilter
            // supports. In this stub it gives false when either side is null and otherwise throws
            // from compareMatch; is null and is not null always give false.
            default:
                Object right = normalize(value);
                match = left != null && right != null && compareMatch(compare(left, right));
        }
        return match && nest.stream().allMatch(filter -> filter.test(data));
    }

    private boolean compareMatch(int result) {
        switch (cp) {
            case ">":
                return result > 0;
            case ">=":
                return result >= 0;
            case "<":
                return result < 0;
            case "<=":
                return result <= 0;
            default:
                throw new IllegalArgumentException("unsupported compare type " + cp);
        }
    }

    private static boolean equal(Object left, Object right) {
        Object normalized = normalize(right);
        if (left instanceof BigDecimal && normalized instanceof BigDecimal) {
            return ((BigDecimal) left).compareTo((BigDecimal) normalized) == 0;
        }
        return Objects.equals(text(left), text(normalized));
    }

    private static String text(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value == null ? null : value.toString();
    }

    public static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return BigDecimal.valueOf(((Date) value).getTime());
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        return value;
    }

    public static int compare(Object left, Object right) {
        if (left instanceof BigDecimal && right instanceof BigDecimal) {
            return ((BigDecimal) left).compareTo((BigDecimal) right);
        }
        return text(left).compareTo(text(right));
    }
}
