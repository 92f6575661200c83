/*
 * A mutable record on top of AbstractKey whose public fields hold a label, description, kind,
 * flags, times, size, offset, byte buffers and two Vectors. Each field starts at zero, false,
 * empty, or EMPTY, which is not declared here.
 */
package VeldaVex;

import java.util.Vector;

class ExtendedRecord extends AbstractKey {

    public String label = "";
    public String description = "";
    public int kind = 0;
    public byte[] data = EMPTY;
    public long startTime = 0;
    public long endTime = 0;
    public long sizeBytes = 0;
    public long offset = 0;
    public Vector items = new Vector();
    public Vector children = new Vector();
    public boolean enabled = false;
    public int flags = 0;
    public byte[] header = EMPTY;
    public byte[] footer = EMPTY;
    
    @Override
    public Object clone() throws java.lang.CloneNotSupportedException {
    	return super.clone();
    }
}
