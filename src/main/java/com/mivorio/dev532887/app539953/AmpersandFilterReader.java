/*
 * Character filter that runs every input character through an EntityState machine, which can hold
 * characters after '&' in tokenBuffer and queue replacement text in outputBuffer. The
 * single-character read drains queued output first, then pulls input and loops while the state is
 * flushing or consuming, so held characters are returned only once the machine releases them. At
 * end of input a pending entity is decoded as unterminated and queued output is flushed before -1
 * is returned. The array read is built on the single-character read.
 */
package com.mivorio.dev532887.app539953;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public final class AmpersandFilterReader extends FilterReader {
    private EntityState state = EntityState.NORMAL;

    /**
     * The entity token buffer.
     */
    private TextBuffer tokenBuffer = new TextBuffer(32);

    /**
     * The text output buffer.
     */
    private TextBuffer outputBuffer = new TextBuffer(32);

    /**
     * Creates a new instance of {@link AmpersandFilterReader} for the
     * specified underlying {@link Reader}.
     *
     * @param in the underlying {@link Reader}
     */
    public AmpersandFilterReader(Reader in) {
        super(in);
    }

    /**
     * {@inheritDoc}
     */
    public final int read() throws IOException {
        int ch = -1;
        do {
            if (state == EntityState.FLUSHING_WITHIN_AMP) {
                // When only an '&' is left queued, it is kept in outputBuffer and the state goes
                // back to IN_AMP, so the next input character continues a new entity.
                if (outputBuffer.size == 1) {
                    ch = outputBuffer.peek();
                    if (ch != '&') {
                        return outputBuffer.removeFirst();
                    } else {
                        state = EntityState.IN_AMP;
                    }
                } else if (outputBuffer.size > 0) {
                    return outputBuffer.removeFirst();
                } else {
                    state = EntityState.NORMAL;
                }
            } else if (state == EntityState.FLUSHING) {
                if (outputBuffer.size > 0) {
                    return outputBuffer.removeFirst();
                } else {
                    state = EntityState.NORMAL;
                }
            }

            ch = in.read();
            EntityState nextState;
            if (ch != -1) {
                nextState = state.next((char) ch, tokenBuffer, outputBuffer);
            } else {
                if (state.hasPendingEntity()) {
                    EntityState.decodeUnterminated(outputBuffer);
                }
                nextState = outputBuffer.size > 0 ? EntityState.FLUSHING : EntityState.NORMAL;
            }
            state = nextState;
        } while (state == EntityState.FLUSHING || state == EntityState.FLUSHING_WITHIN_AMP || state.isConsuming());
        return ch;
    }

    /**
     * {@inheritDoc}
     */
    public final int read(char cbuf[], int off, int len) throws IOException {
        int count = 0;
        int i = off;
        for (; i < off + len; i++) {
            int ch = read();
            if (ch == -1) break;
            cbuf[i] = (char) ch;
        }
        // Returns the count copied, 0 when len is 0, and -1 only if end of input comes before any
        // character; e.g. len 5 with 3 characters left returns 3.
        if (i - off > 0) {
            count = i - off;
        } else if (len > 0) {
            count = -1;
        }
        return count;
    }
}
