/*
 * Static helpers for building SQL text: filling ? placeholders, stripping a schema prefix from a
 * table name, and writing ALTER TABLE ADD column statements.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.util.StringUtils;

import java.util.regex.Matcher;

/**
 * 数据库相关工具类
 */
public final class  SqlHelper {
    /**
     * Public mutable field holding the TEXT type name, the kind of value buildAlterTableSql takes
     * as its type argument.
     */
    public static String TEXT_TYPE = "TEXT";

    /**
     * 通过参数替换SQL中的占位符
     * @param sql
     * @param selectionArgs
     * @return
     */
    public static String fillPlaceholders(String sql, String[] selectionArgs) {
        // A null sql becomes the empty string; null selectionArgs returns the sql unchanged.
        String returnStr = "";
        if (sql != null) {
            returnStr = sql;
        }
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                // Fills placeholders left to right, and quoteReplacement keeps $ and \ in an
                // argument literal; "a=? AND b=?" with {"1","x"} gives "a=1 AND b=x", with no
                // quotes added, and surplus arguments change nothing.
                returnStr = returnStr.replaceFirst("\\?", Matcher.quoteReplacement(arg));    // 替换第一个占位符
            }
            return returnStr;
        }
        return returnStr;
    }
    
    /**
     * 如果有schema的话，去掉schema，形如:<br>shupeidb.table->table<br>shupeidb.x->x<br>
     * table->table<br>x->x
     * 
     * @param strTableName
     * @return
     */
    public static String getTableName(String strTableName) {
        String[] nameSplit = strTableName.split("\\.");
        // Returns the part after the first dot: "main.books" gives "books" and "a.b.c" gives "b";
        // a name with no dot is returned as is.
        return nameSplit.length > 1 ? nameSplit[1] : strTableName;
    }
    
    /**
     * 创建新的列的时候的sql语句生成，如果default为空，则不设置默认值
     * 
     * @param name
     * @param column
     * @param type
     * @param defaultValue
     * @return
     */
    public static String buildAlterTableSql(String name, String column, String type, String defaultValue) {
        // ("books","note","TEXT","x") gives "ALTER TABLE books ADD note TEXT DEFAULT 'x';", while
        // an empty default leaves out the DEFAULT clause.
        return StringUtils.isEmpty(defaultValue) ? 
               String.format("ALTER TABLE %s ADD %s %s;", name, column, type) : 
               String.format("ALTER TABLE %s ADD %s %s DEFAULT '%s';", name, column, type, defaultValue);
    }
}
