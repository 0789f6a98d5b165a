// Stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause whose value is bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private final String clause;
    private final String[] args;

    private WhereBuilder(String column, String op, Object value) {
        clause = column + " " + op + " ?";
        // A null value is bound as the text "null" here, whereas xUtils 2 writes IS NULL when op
        // is "=".
        args = new String[]{String.valueOf(value)};
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args;
    }
}
