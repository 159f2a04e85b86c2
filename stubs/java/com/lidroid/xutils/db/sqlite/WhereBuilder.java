// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A single-condition WHERE clause whose value is bound as a parameter. */
public final class WhereBuilder {

    private static final List<String> OPERATORS =
            Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final String clause;
    private final Object value;

    private WhereBuilder(String clause, Object value) {
        this.clause = clause;
        this.value = value;
    }

    /** Builds {@code "column" op ?} with {@code value} as the bound argument. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.ROOT);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("Unsupported operator: " + op);
        }
        if (columnName == null || columnName.isEmpty()) {
            throw new IllegalArgumentException("Column name is empty");
        }
        String quoted = "\"" + columnName.replace("\"", "\"\"") + "\"";
        return new WhereBuilder(quoted + " " + operator + " ?", value);
    }

    /** The SQL condition, with a {@code ?} placeholder for each bind argument. */
    public String getWhereClause() {
        return clause;
    }

    /** The values for the placeholders of {@link #getWhereClause()}, in order. */
    public Object[] getBindArgs() {
        return new Object[] {value};
    }
}
