/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * DataTables: the plain-text tables the stand-in answers from (see data.txt for the format).
 * Reusable by every handler: load once per server start, then read and change the live rows.
 */
package yocai.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataTables {

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private final Map<String, List<String>> columns = new LinkedHashMap<String, List<String>>();

	/**
	 * Reads tables: a line "[name]" starts a table, its next line (not a comment) holds the
	 * column names, each following line is one row. Cells are separated by one TAB; missing
	 * trailing cells are empty. Lines starting with '#' and empty lines are skipped.
	 */
	public static DataTables parse(Reader reader) throws IOException {
		DataTables data = new DataTables();
		BufferedReader in = new BufferedReader(reader);
		String table = null;
		List<String> cols = null;
		String line;
		int lineNo = 0;
		while ((line = in.readLine()) != null) {
			lineNo++;
			if (lineNo == 1 && line.length() > 0 && line.charAt(0) == '\uFEFF') {
				line = line.substring(1);
			}
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.trim().endsWith("]")) {
				table = line.trim().substring(1, line.trim().length() - 1).trim();
				if (data.tables.containsKey(table)) {
					throw new IOException("line " + lineNo + ": table [" + table + "] appears twice");
				}
				data.tables.put(table, new ArrayList<Map<String, String>>());
				cols = null;
				continue;
			}
			if (table == null) {
				throw new IOException("line " + lineNo + ": row outside a [table]");
			}
			String[] cells = line.split("\t", -1);
			if (cols == null) {
				cols = new ArrayList<String>();
				for (int i = 0; i < cells.length; i++) {
					cols.add(cells[i].trim());
				}
				data.columns.put(table, cols);
				continue;
			}
			if (cells.length > cols.size()) {
				throw new IOException("line " + lineNo + ": " + cells.length + " cells but table [" + table
						+ "] has " + cols.size() + " columns");
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < cols.size(); i++) {
				row.put(cols.get(i), i < cells.length ? cells[i] : "");
			}
			data.tables.get(table).add(row);
		}
		return data;
	}

	/** Reads UTF-8 tables from a stream (and closes it). */
	public static DataTables load(InputStream stream) throws IOException {
		if (stream == null) {
			throw new IOException("data file not found");
		}
		try {
			return parse(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} finally {
			stream.close();
		}
	}

	/** Adds the tables of another file (a table name may stand in one file only). */
	public void add(DataTables other) throws IOException {
		for (String name : other.tables.keySet()) {
			if (tables.containsKey(name)) {
				throw new IOException("table [" + name + "] appears twice");
			}
			tables.put(name, other.tables.get(name));
			columns.put(name, other.columns.get(name));
		}
	}

	public Set<String> names() {
		return tables.keySet();
	}

	/** The live rows of a table (changes are seen by the next request). */
	public List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			throw new IllegalArgumentException("no table [" + name + "]; tables: " + tables.keySet());
		}
		return rows;
	}

	/** The column names of a table, in file order. */
	public List<String> columns(String name) {
		List<String> cols = columns.get(name);
		return cols == null ? new ArrayList<String>() : cols;
	}

	/** The first row whose column equals the value, or null. */
	public Map<String, String> first(String name, String column, String value) {
		List<Map<String, String>> rows = table(name);
		for (int i = 0; i < rows.size(); i++) {
			if (value != null && value.equals(rows.get(i).get(column))) {
				return rows.get(i);
			}
		}
		return null;
	}

	/** All rows whose column equals the value (a new list of the live rows). */
	public List<Map<String, String>> where(String name, String column, String value) {
		List<Map<String, String>> rows = table(name);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; i < rows.size(); i++) {
			if (value != null && value.equals(rows.get(i).get(column))) {
				found.add(rows.get(i));
			}
		}
		return found;
	}

	/** A new row with every column of the table, all empty, appended to the table. */
	public Map<String, String> addRow(String name) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		List<String> cols = columns(name);
		for (int i = 0; i < cols.size(); i++) {
			row.put(cols.get(i), "");
		}
		table(name).add(row);
		return row;
	}
}
