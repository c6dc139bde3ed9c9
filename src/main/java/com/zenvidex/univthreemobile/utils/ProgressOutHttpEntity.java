/*
 * Reports upload progress by wrapping an HTTP entity. When the body is written, the wrapped entity
 * writes into a counting stream that adds each write's length to a running total. That total is
 * passed to the listener after every write, on the thread doing the writing.
 */
package com.zenvidex.univthreemobile.utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传进度：包装请求实体，每写出一段就把已写出的总字节数告诉监听者。
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {

    private final ProgressListener listener;

    public ProgressOutHttpEntity(final HttpEntity entity, final ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // An existing counting stream is reused, so nested wrappers don't count bytes twice.
        // Otherwise a new counter starts at zero, so each writeTo call reports from zero again.
        this.wrappedEntity.writeTo(out instanceof CountingOutputStream ? out
                : new CountingOutputStream(out, this.listener));
    }

    public interface ProgressListener {
        /**
         * @param transferedBytes 已写出的总字节数
         */
        void transferred(long transferedBytes);
    }

    static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // This forwards straight to out, because FilterOutputStream's default would loop
            // through write(int) and count every byte twice. Bytes are counted only after the
            // write returns, so a write that throws is never reported.
            out.write(b, off, len);
            this.transferred += len;
            if (listener != null) {
                this.listener.transferred(this.transferred);
            }
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (listener != null) {
                this.listener.transferred(this.transferred);
            }
        }
    }
}
