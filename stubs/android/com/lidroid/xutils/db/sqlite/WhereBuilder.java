// Stand-in for xUtils 2's WhereBuilder (com.lidroid.xutils.db.sqlite.WhereBuilder), which no registry serves:
// one condition "column op ?", its value kept apart to be bound as a parameter by DbUtils.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	private final String clause;
	private final String[] args;

	private WhereBuilder(String clause, String[] args) {
		this.clause = clause;
		this.args = args;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[] { String.valueOf(value) });
	}

	/** The values for the clause's placeholders, in order. */
	public String[] getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return clause;
	}
}
