/*
 * Stand-in for the platform's query filter: "=" or "in" on one property, joined by and(), tested on
 * the host store's records. Values compare as text, a boolean as "1" or "0".
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(Map<String, Object> record) {
        String actual = text(record.get(property));
        boolean match;
        if ("in".equals(cp)) {
            match = ((Collection<?>) value).stream().anyMatch(v -> text(v).equals(actual));
        } else if ("=".equals(cp)) {
            match = text(value).equals(actual);
        } else {
            throw new UnsupportedOperationException(cp);
        }
        return match && ands.stream().allMatch(filter -> filter.test(record));
    }

    private static String text(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
