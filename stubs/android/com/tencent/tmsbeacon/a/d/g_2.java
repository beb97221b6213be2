package com.tencent.tmsbeacon.a.d;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

/**
 * Stand-in for the beacon SDK's properties file, which is not available to this build: the
 * properties are written into a memory-mapped file of the current capacity.
 */
public final class g_2 {
    public final Object lock = new Object();
    public final Properties properties = new Properties();
    public final java.io.File file;
    public int capacity;
    public MappedByteBuffer buffer;

    public g_2(java.io.File file, int capacity) {
        this.file = file;
        this.capacity = capacity;
        b(this, capacity);
    }

    public static Object a(g_2 p) {
        return p.lock;
    }

    public static byte[] a(byte[] data) {
        return data;
    }

    public static Properties b(g_2 p) {
        return p.properties;
    }

    public static int c(g_2 p) {
        return p.capacity;
    }

    public static void a(g_2 p, int capacity) {
        p.capacity = capacity;
    }

    /** Maps the file again with size bytes. */
    public static void b(g_2 p, int size) {
        try (FileChannel channel = FileChannel.open(p.file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE)) {
            p.buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MappedByteBuffer d(g_2 p) {
        return p.buffer;
    }
}
