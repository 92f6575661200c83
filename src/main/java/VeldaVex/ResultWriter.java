/*
 * Writes a row set to the session's output as encoded protocol messages, in this order: a
 * column-count header, one description per column, an end marker, the rows, then a closing marker.
 * run drives writeRows. On a ConnectorException it notifies the listener, if one is set, and sends
 * an error result, and it closes the source in every case.
 */
package VeldaVex;

import java.nio.charset.Charset;

final class ResultWriter extends AbstractRowWriter {

  private final RowSet source;
  private final boolean includeTrailer;
  private final ResultListener listener;
  /**
   * Counts rows written: it rises per row while streaming and is set once after the non-streaming
   * loop.
   */
  private long rowCount;

  public ResultWriter(ResultListener listener, Session session, RowSet source, boolean includeTrailer) {
    super(session);
    this.listener = listener;
    this.source = source;
    this.includeTrailer = includeTrailer;
    this.rowCount = 0;
  }

  @Override
  public void run() throws RuntimeException {
    try {
      writeRows(source, includeTrailer, session.getCharset());
    } catch (ConnectorException ex) {
      if (listener != null) {
        listener.onError(0, session.getQueryId(), Errors.toErrorInfo(ex));
      }
      // The client gets an error result even when no listener is set; any other exception is
      // rethrown unchecked.
      new ErrorResult(session, ErrorCodes.GENERIC.create(Exceptions.message(ex))).send();
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    } finally {
      source.close();  // We are done with this now.
    }
  }

  protected void writeRows(RowSet source, boolean includeTrailer, Charset charset) throws Exception {
    Sink sink = session.getOutput();

    ChunkBuffer buffer = new ChunkBuffer();

    // Column count header
    byte[] bColumnCount = RowEncoder.encode(buffer, session.getProtocolVersion(), source.getColumnCount(), null);
    sink.write(bColumnCount, 0, bColumnCount.length);
    buffer.flush();

    // Encoder state shared by the streamed rows below
    RowEncoder.CharsetState charsetState = new RowEncoder.CharsetState(charset);
    for (int i = 0; i < source.getColumnCount(); i++) {
      ColumnValue value = source.getColumn(i);
      // Each column is described under the row set's schema, unless per-column schemas exist, in
      // which case the source column's own schema is used.
      String name = source.getSchema();
      if (source.hasColumnSchemas()) {
        name = source.getSource().getColumns()[i].getSchema();
      }
      byte[] bRow = RowEncoder.encode(buffer, session.getProtocolVersion(), value, name, false, charset);
      sink.write(bRow, 0, bRow.length);
      buffer.flush();
    }

    byte[] bEndHeader = RowEncoder.encode(buffer, session.getProtocolVersion(), 0, 0, includeTrailer);
    sink.write(bEndHeader, 0, bEndHeader.length);
    buffer.flush();

    int initialSize = session.getConnection().options.getOption(Settings.BUFFER_SIZE, RowEncoder.OPTIONS);
    RowBuffer rowBuffer = new RowBuffer(initialSize, session);
    if (source.isStreaming()) {
      // Rows are written as they arrive, while the session stays open
      while (session.isOpen() && source.next()) {
        // The same buffer is reused for every row: it is reset for the protocol version before
        // encoding and cleared after writing, so each write carries one row's bytes.
        rowBuffer.reset(session.getProtocolVersion());
        // The loop stops as soon as the session closes, so rowCount then counts only the rows
        // actually written.
        RowEncoder.encode(rowBuffer, source, -1, charset, charsetState);
        sink.write(rowBuffer.getBytes(), 0, rowBuffer.getLength());
        rowBuffer.clear();
        ++rowCount;
      }
    } else {
      for (int i = 0; i < source.getRowCount(); i++) {
        rowBuffer.reset(session.getProtocolVersion());
        RowEncoder.encode(rowBuffer, source, i, charset);
        sink.write(rowBuffer.getBytes(), 0, rowBuffer.getLength());
        rowBuffer.clear();
      }
      rowCount = source.getRowCount();
    }

    // The closing marker is encoded with the same arguments as the end-of-columns marker.
    byte[] bEndData = RowEncoder.encode(buffer, session.getProtocolVersion(), 0, 0, includeTrailer);
    sink.write(bEndData, 0, bEndData.length);
  }

  @Override
  public long getRowCount() {
    return rowCount;
  }

}
