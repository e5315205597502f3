package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for the LitePal ORM: a query built from DataSupport.where / order, with a limit and an
 * offset, run by find or count.
 */
public class Query {

    private String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset;

    public Query where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public Query order(String column) {
        this.orderBy = column;
        return this;
    }

    public Query limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Query offset(int offset) {
        this.offset = offset;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String limitClause = limit < 0 && offset <= 0 ? null : offset + "," + (limit < 0 ? Integer.MAX_VALUE : limit);
        return DataSupport.find(modelClass, DataSupport.whereClause(conditions), DataSupport.whereArgs(conditions), orderBy, limitClause);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.count(modelClass, DataSupport.whereClause(conditions), DataSupport.whereArgs(conditions));
    }
}
