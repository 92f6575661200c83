package VeldaVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChangeFeedTest {
	static ColumnDefinition col(int index, String name, int type, boolean flagged) {
		return new ColumnDefinition(index, null, "s", "t", "t", name, name, type, 0, 10, 0, 0, false, false, false, true, false, false, flagged, null, null, null);
	}

	static InMemoryResult rows(ColumnMetadata[] columns, Object[]... rows) {
		InMemoryResult result = new InMemoryResult(columns);
		for (Object[] row : rows) result.addRow(row);
		return result;
	}

	@Test
	void testDecodingRowsCarryValuesCommitTimeAndActiveFlag() throws Exception {
		ColumnMetadata[] table = { col(0, "id", Types.INTEGER, false), col(1, "name", Types.VARCHAR, false), col(2, "price", Types.NUMERIC, false) };
		for (boolean flag : new boolean[] { false, true }) {
			InMemoryResult feed = rows(new ColumnMetadata[] { col(0, "xid", Types.VARCHAR, false), col(1, "data", Types.VARCHAR, false) },
					new Object[] { "7", "BEGIN 7" },
					new Object[] { "7", "table public.t: INSERT: id[integer]:1 name[text]:'O''Brien' price[money]:'$1,234.50'" },
					new Object[] { "7", "COMMIT 7 (at 2024-01-02 12:00:00.5+00)" },
					new Object[] { "8", "table public.t: TRUNCATE: (no-flags)" },
					new Object[] { "8", "table public.t: UPDATE: old-key: id[integer]:1 new-tuple: id[integer]:2 name[text]:null" },
					new Object[] { "8", "COMMIT 8 (at 2024-01-03 12:00:00+00)" },
					new Object[] { "9", "table public.t: DELETE: id[integer]:2" },
					new Object[] { "9", "COMMIT 9 (at 2024-01-04 12:00:00+00)" });
			TestDecodingStream stream = new TestDecodingStream(table, new ColumnMetadata[] { table[0], col(3, "f", Types.BIT, flag) }, null, feed, new ChangeDecoder());
			assertTrue(stream.next());
			assertArrayEquals(new Object[] { 1, "O'Brien", new BigDecimal("1234.50"), flag ? true : null, "7" },
					new Object[] { stream.getValue(0), stream.getValue(1), stream.getValue(2), stream.getValue(3), stream.getValue(6) });
			assertEquals(2, ((TimeValue) stream.getValue(4)).getDay());
			assertTrue(stream.next());
			assertArrayEquals(new Object[] { 2, null, "8" }, new Object[] { stream.getValue(0), stream.getValue(1), stream.getValue(6) });
			if (flag) {
				assertTrue(stream.next());
				assertEquals(false, stream.getValue(3));
			}
			assertFalse(stream.next());
			assertEquals(flag ? 3 : 2, stream.getRowCount());
		}
	}

	@Test
	void changesWithoutTheirCommitRowAndLongSkippedRunsLoseNoRow() throws Exception {
		ColumnMetadata[] table = { col(0, "id", Types.INTEGER, false), col(1, "name", Types.VARCHAR, false), col(2, "price", Types.NUMERIC, false) };
		List<Object[]> feed = new ArrayList<>();
		for (int i = 0; i < 100000; i++) feed.add(new Object[] { "6", "BEGIN 6" });
		feed.add(new Object[] { "7", "table public.t: INSERT: id[integer]:1 price[numeric]:ab" });
		feed.add(new Object[] { "7", "table public.t: INSERT: id[integer]:2" });
		feed.add(new Object[] { "7", "COMMIT 7 (at 2024-01-02 12:00:00+00)" });
		feed.add(new Object[] { "8", "table public.t: INSERT: id[integer]:3" });
		feed.add(new Object[] { "9", "table public.t: INSERT: id[integer]:4" });
		TestDecodingStream stream = new TestDecodingStream(table, table, null,
				rows(new ColumnMetadata[] { col(0, "xid", Types.VARCHAR, false), col(1, "data", Types.VARCHAR, false) }, feed.toArray(new Object[0][])), new ChangeDecoder());
		assertTrue(stream.next());
		assertThrows(ConnectorException.class, () -> stream.getValue(2));
		assertNull(stream.getValue(4));
		assertTrue(stream.next());
		assertArrayEquals(new Object[] { 2, 2 }, new Object[] { stream.getValue(0), ((TimeValue) stream.getValue(4)).getDay() });
		assertTrue(stream.next());
		assertEquals(3, stream.getValue(0));
		assertTrue(stream.next());
		assertEquals(4, stream.getValue(0));
		assertFalse(stream.next());
		assertEquals(4, stream.getRowCount());
	}

	@Test
	void syncColumnsConvertToTheirTypesAndReadActiveFromZero() throws Exception {
		SyncColumnsResult result = new SyncColumnsResult(rows(new ColumnMetadata[] { col(0, "id", Types.INTEGER, false), col(1, "amount", Types.VARCHAR, false),
				col(2, "_cdatasync_deleted", Types.VARCHAR, false), col(3, "_cdatasync_active", Types.VARCHAR, false) },
				new Object[] { "7", "12.50", "true", "0" }, new Object[] { "8", null, "false", "1" }),
				new ColumnMetadata[] { col(9, "amount", Types.DECIMAL, false) });
		ColumnMetadata[] columns = result.getColumns();
		assertEquals(38, columns[1].getPrecision());
		assertEquals(Types.BOOLEAN, columns[2].getDataType());
		assertEquals("_cdatasync_end", columns[4].getName());
		assertTrue(result.next());
		assertArrayEquals(new Object[] { 7, new BigDecimal("12.50"), true, true },
				new Object[] { result.getValue(0), result.getValue(1), result.getValue(2), result.getValue(3, Types.VARCHAR) });
		assertTrue(result.next());
		assertEquals(false, result.getValue(3, Types.VARCHAR));
	}

	@Test
	void resultWriterSendsMySqlTextResultSets() throws Exception {
		for (boolean streaming : new boolean[] { true, false }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			RowSet rows = new RowSet(rows(new ColumnMetadata[] { col(0, "id", Types.INTEGER, false), col(1, "name", Types.VARCHAR, false) },
					new Object[] { "1", "a" }, new Object[] { "2", null }), "db", streaming);
			ResultWriter writer = new ResultWriter(null, new Session(new Sink(out), StandardCharsets.UTF_8, 1), rows, false);
			writer.run();
			assertEquals("01000001" + "02" // column count
					+ "1d000002" + "03646566017301740174026964026964" + "0c3f000a000000038000000000" // id: INTEGER (LONG), binary
					+ "21000003" + "0364656601730174017404" + "6e616d65046e616d65" + "0c2d000a000000fd0000000000" // name: VAR_STRING, utf8mb4
					+ "05000004" + "fe00000000" + "04000005" + "01310161" + "03000006" + "0132fb" + "05000007" + "fe00000000",
					HexFormat.of().formatHex(out.toByteArray()));
			assertEquals(2, writer.getRowCount());
		}
	}

	@Test
	void aFailingSourceEndsInAnErrorPacket() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Object> told = new ArrayList<>();
		RowSet rows = new RowSet(rows(new ColumnMetadata[] { col(0, "id", Types.INTEGER, false) }, new Object[] { "x" }), "db", true);
		new ResultWriter((result, query, error) -> told.add(query + " " + error.message), new Session(new Sink(out), StandardCharsets.UTF_8, 5), rows, true).run();
		assertEquals(List.of("5 Cannot convert 'x' to the type 4."), told);
		assertTrue(new String(out.toByteArray(), StandardCharsets.ISO_8859_1).endsWith("\u0004\u00ffQ\u0004#HY000Cannot convert 'x' to the type 4."));
	}
}
