/*
 * Builds one RecordIO frame. The frame has a 9-byte head: the magic, a 4-byte size word whose top
 * bit flags meta, and a Crc8 checksum of that word. It is followed by each meta entry as name
 * length byte, name, flagged value size and value, and then the payload bytes. Call setMeta and
 * setPayload before serialize; meta entries are written in insertion order.
 */
package com.bilibili.lib.neuron.internal.consumer.remote.protocol.recordio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.util.CommonHelper;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Record.
 */
public class Record {

    private static final String MAGIC_NUMBER = "RDIO";
    private static final int BITS_IN_BYTE = Byte.SIZE;
    /**
     * 32 bits / 8 = 4 bytes for every size word.
     */
    private static final int MSB_AND_SIZE_BYTES = Integer.SIZE / BITS_IN_BYTE;
    private static final int NAME_SIZE_BYTES = 1;
    // magic number, msb-and-size and crc8 checksum
    private static final int HEAD_BYTES = 9;
    private static final byte[] EMPTY_DATA = new byte[0];

    /**
     * Meta map.
     */
    @NonNull
    private final LinkedHashMap<ProtoSerializable, ProtoSerializable> meta = new LinkedHashMap<>();

    /**
     * Proto data of RecordIO.
     */
    @Nullable
    private ProtoSerializable payload;

    /**
     * If has user-defined meta?
     *
     * @return if has
     */
    private boolean hasMeta() {
        return meta.size() > 0;
    }

    /**
     * Body size without the head. Example: one meta with a 2-byte name and 3-byte value plus a
     * 10-byte payload gives 1+2+4+3+10 = 20, so serialize allocates 29 bytes.
     */
    private static int calculateSize(Record proto) {
        int protoSize = 0;
        if (proto.hasMeta()) {
            for (Map.Entry<ProtoSerializable, ProtoSerializable> entry : proto.meta.entrySet()) {
                protoSize += NAME_SIZE_BYTES
                        + entry.getKey().getLength()
                        + MSB_AND_SIZE_BYTES
                        + ((entry.getValue() != null) ? entry.getValue().getLength() : 0);
            }
        }
        if (proto.payload != null) {
            protoSize += proto.payload.getLength();
        }
        return protoSize;
    }

    /**
     * Serialize record to byte array.
     *
     * @return serialized record
     */
    @NonNull
    public byte[] serialize() {
        byte[] data = new byte[HEAD_BYTES + calculateSize(this)];
        ByteBuffer buffer = ByteBuffer.wrap(data);

        buffer.put(CommonHelper.encode(MAGIC_NUMBER));

        // Example: meta present and body of 20 bytes gives 0x80000014; without meta it would be
        // 0x00000014.
        int size = msbAndSize(hasMeta(), calculateSize(this));
        buffer.putInt(size);
        buffer.put(Crc8.checksum(size));
        if (hasMeta()) {
            int index = 0;
            int metaCount = meta.size();
            for (Map.Entry<ProtoSerializable, ProtoSerializable> entry : meta.entrySet()) {
                ProtoSerializable key = entry.getKey();
                // The name length is stored in one byte, so a name longer than 255 bytes does not
                // fit this field.
                buffer.put((byte) key.getLength());
                buffer.put(key.getBytes());

                ProtoSerializable value = entry.getValue();
                // A null value is written as a zero-length value, matching the 0 that
                // calculateSize counts for it.
                byte[] valueBytes = value == null ? EMPTY_DATA : value.getBytes();

                // The top bit of each value size says whether another meta entry follows. With two
                // entries the first has it set and the second clears it, so a reader knows the
                // payload comes next.
                boolean hasNextMeta = (++index < metaCount);
                buffer.putInt(msbAndSize(hasNextMeta, valueBytes.length));
                buffer.put(valueBytes);
            }
        }
        if (payload != null) {
            buffer.put(payload.getBytes());
        }
        return data;
    }

    /**
     * Set user-defined Record meta.
     *
     * @param metaName  metaName
     * @param meta user-defined meta object
     */
    public void setMeta(@NonNull String metaName, @Nullable ProtoSerializable meta) {
        // Putting an existing name replaces its value but keeps its original position in the
        // LinkedHashMap.
        this.meta.put(new Meta(metaName), meta);
    }

    /**
     * Set the payload of the record.
     *
     * @param payload payload data
     */
    public void setPayload(@NonNull ProtoSerializable payload) {
        this.payload = payload;
    }

    /**
     * The length must stay below 2^31, since bit 31 carries the flag.
     */
    private static int msbAndSize(boolean hasMeta, int length) {
        int msb = hasMeta ? 1 : 0;
        return (msb << 31) | length;
    }
}
