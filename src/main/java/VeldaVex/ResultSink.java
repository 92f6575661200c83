/*
 * Declares a write-only callback contract in which every method returns void and hands values to
 * the implementer. Each value is identified by an int type code, a string name or key, or
 * positional strings, with boolean arrays carrying grouped flags and a long carrying numbers.
 */
package VeldaVex;

public interface ResultSink {
    void setText(int type, String value);
    void setTextAt(String name, int type, String value);

    void setLabel(int type, String value);
    void setIndex(int type);
    void setCaption(int type, String value);
    void setPair(String key, String value);
    void setRange(int index, String start, String end);
    void setFlags(String prefix, boolean[] group);
    void setRecord(String first, String second, String third, String fourth, String fifth, boolean flag);

    void setBlob(byte[] tag,String abs, String area, String loc, boolean[] split);
    void setName(String entry);

    void clearAt(int token);
    void setNumber(int code, long value, int count);
    void setNamedText(String val, int type, String text);
}
