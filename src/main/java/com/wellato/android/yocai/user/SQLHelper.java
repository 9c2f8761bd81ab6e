/*
 * Holds SQL keyword fragments and String.format patterns that callers fill in to build WHERE
 * clauses. String values are wrapped in single quotes and %d values are not, so callers must
 * escape quotes inside string arguments themselves.
 */
package com.wellato.android.yocai.user;

interface SQLHelper {
	String MARK_SINGLE_QUOTE = "'";
	String MARK_BLANK = " ";
	String MARK_COMMA = ", ";
	String MARK_PERCENT = "%";
	String MARK_L_BRACKETS = " (";
	String MARK_R_BRACKETS = " );";
	
	String MARK_EQUAL = " = ";
	String STRING_EQUAL_INT = "%s = %d";
	String STRING_EQUAL_STRING = "%s = '%s'";
	String STRING_INT = "%s %d";
	String STRING_STRING = "%s %s";
	
	String DISTINCT = "DISTINCT";
	String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS";
	
	String TYPE_INTEGER = "INTEGER";
	String PRIMARY_KEY = "PRIMARY KEY";
	String NOT_NULL = "NOT NULL";
	String DEFAULT = "DEFAULT";
	String TYPE_TEXT = "TEXT";
	String TYPE_FLOAT = "FLOAT";
	String TYPE_BLOB = "BLOB";
	String TYPE_DATE = "DATE";
	String TYPE_LONG = "LONG";
	
	String AND = " AND ";
	String OR = " OR ";
	String LIKE = " LIKE ";
	String ORDER_ASC = "ASC";
	String ORDER_DESC = "DESC";
	String ORDER_BY = "ORDER BY";
	String LIMIT = " LIMIT ";

	//相等查询/////////////////////////////////////////////////////////////////
	String X_AND_Y_STRING = STRING_EQUAL_STRING + AND + STRING_EQUAL_STRING;
	/**
	 * Patterns are joined by plain concatenation with AND, so X_AND_Y_STRING expands to "%s = '%s'
	 * AND %s = '%s'" and takes four arguments in column, value order. FOUR_AND_STRING takes eight
	 * arguments and FIVE_AND_STRING takes ten.
	 */
	String X_STRING_AND_Y_INT = STRING_EQUAL_STRING + AND + STRING_EQUAL_INT;
	String X_AND_Y_INT = STRING_EQUAL_INT + AND + STRING_EQUAL_INT;
	String FOUR_AND_STRING = X_AND_Y_STRING + AND + X_AND_Y_STRING;
	String X_AND_Y_AND_Z_STRING = X_AND_Y_STRING + AND + STRING_EQUAL_STRING;
	String FIVE_AND_STRING = X_AND_Y_AND_Z_STRING + AND + X_AND_Y_STRING;
	//相等查询/////////////////////////////////////////////////////////////////

}
