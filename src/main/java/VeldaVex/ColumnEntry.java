/*
 * Holds one column's metadata (catalog, schema, table, name, remarks, type, size, position,
 * nullability, uniqueness) along with a list of values that it serves through ValueLookup by
 * handing the list to ColumnMapper. All fields are final, so every variant is made by building a
 * new entry. copyWith replaces all the metadata, copyResolved replaces only the values, and copy
 * and clone keep everything. Only copyResolved gives the new entry a different list; the other
 * three pass the same list object along, so a change to its contents shows in every entry that
 * holds it.
 */
package VeldaVex;

import java.util.Hashtable;
import java.util.List;

public final class ColumnEntry implements ValueLookup {

	public static final int OPT_NONE = 0;
	public static final int OPT_ONE  = 1;
	public static final int OPT_TWO  = 2;
	public static final int OPT_THREE  = 3;

	// ColumnEntry Variables
	public final String catalog;
	public final String schema;
	public final String table;
	public final String name;
	public final String remarks;
	public final String typeName;
	public final boolean nullable;
	public final boolean unique;
	public final int ordinal;
	public final int size;
	
	/**
	 * Read only through ColumnMapper by lookup and keys; the constructor stores the reference it
	 * is given.
	 */
	public final List<String> values;
	
		// Constructors
		
		public ColumnEntry(
			String catalog,
			String schema,
			String table ,
			String columnName,
			String remarks,
			boolean nullable,
			boolean unique,
			int ordinal,
			String type,
			int size,
			List<String> values) {
			this.catalog = catalog;
			this.schema = schema;
			this.table = table;
			this.name = columnName;
			this.remarks = remarks;
			this.nullable = nullable;
			this.unique = unique;
			this.ordinal = ordinal;
			this.typeName = type;
			this.size = size;
			this.values = values;
		}

		
		// Static factory method
		
		public static ColumnEntry copyWith(
			ColumnEntry original,
			String newCatalog,
			String newSchema,
			String newTable,
			String newName,
			String newComment,
			boolean newNullable,
			boolean newUnique,
			int newOrdinal,
			String newType,
			int newSize) {
				
			// Nothing but the values list comes from original, so original must be non-null, and
			// the new entry shares that list even though all its metadata is new.
			return new ColumnEntry(
				newCatalog,
				newSchema,
				newTable,
				newName,
				newComment,
				newNullable,
				newUnique,
				newOrdinal,
				newType,
				newSize,
				original.values
			);
		}

		
		
		/**
		 * The opposite of copyWith: every metadata field is taken from original, and the values
		 * become whatever ColumnMapper.resolveValues returns for the original list and the given
		 * table.
		 */
		public static ColumnEntry copyResolved(
			ColumnEntry original,
			Hashtable values) {

			return new ColumnEntry(
				original.catalog,
				original.schema,
				original.table,
				original.name,
				original.remarks,
				original.nullable,
				original.unique,
				original.ordinal,
				original.typeName,
				original.size,
				ColumnMapper.resolveValues(original.values, values)
			);
		}
		
	
		// Getters
							
		public String getCatalog() { return catalog; }
		public String getSchema()  { return schema;  }
		public String getTable()   { return table;   }
		public String getName()    { return name;    }
		public String getRemarks() { return remarks; }
		public int getOrdinal()   { return ordinal; }
		public String getTypeName() { return typeName; }

		public boolean isNullable() { return nullable; }
		public boolean isUnique()   { return unique;   }

		public int getSize() { return size; }

		
		// Value Lookup
		
		@Override
		public String lookup(String key) {
			// Both lookup and keys delegate to ColumnMapper, so the matching rule for a key and
			// the order of the keys are set there.
			return ColumnMapper.findValue(values, key);
		}

		@Override
		public String[] keys() {
			return ColumnMapper.getKeys(values);
		}

		
		// Copy
		
		public ColumnEntry copy() {
			return new ColumnEntry(
				catalog,
				schema,
				table,
				name,
				remarks,
				nullable,
				unique,
				ordinal,
				typeName,
				size,
				values // shares the same value list
			);
		}

		
		// Clone support
		
		@Override
		public Object clone() throws java.lang.CloneNotSupportedException {
			// Goes through copy instead of Object.clone, so CloneNotSupportedException is never
			// raised here and the result shares the values list.
			return copy();
		
	
	
	}}
