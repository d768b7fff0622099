/*
 * encode handles events in package order. DistinctChecker may add output meta to each event before
 * ProtoAdapter serializes it into the Meta payload of a Record. Any I/O or out-of-memory failure
 * turns into one NeuronException covering the whole package.
 */
package com.bilibili.lib.neuron.internal.consumer.remote.protocol;

import com.bilibili.lib.neuron.internal.consumer.remote.NeuronPackage;
import com.bilibili.lib.neuron.internal.consumer.remote.protocol.proto.ProtoAdapter;
import com.bilibili.lib.neuron.internal.consumer.remote.protocol.recordio.Meta;
import com.bilibili.lib.neuron.internal.consumer.remote.protocol.recordio.Record;
import com.bilibili.lib.neuron.internal.exception.NeuronException;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.monitor.distinct.DistinctChecker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Body of a post to the collector: each event as an InfocProto.AppEvent in one RecordIO record,
 * the records one after another, gzipped when the package says so.
 */
public final class NeuronProtocol {
    private NeuronProtocol() {
    }

    public static byte[] encode(NeuronPackage pack) throws NeuronException {
        ProtoAdapter adapter = new ProtoAdapter();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray makes GZIP write its trailer; closing a plain
        // ByteArrayOutputStream has no effect, so its bytes stay readable.
        try (OutputStream out = pack.isGzipEnable() ? new GZIPOutputStream(bytes) : bytes) {
            for (NeuronEvent event : pack.getEvents()) {
                // Runs before serialization, so any added meta is part of the bytes.
                DistinctChecker.INSTANCE.maybeAppendOutputMeta(event);
                Record record = new Record();
                record.setPayload(new Meta(adapter.serialize(event)));
                out.write(record.serialize());
            }
        } catch (IOException | OutOfMemoryError e) {
            // Code 1001, counting every event in the package, because the whole body is lost.
            throw new NeuronException(String.valueOf(e), 1001, pack.getEvents().size());
        }
        return bytes.toByteArray();
    }
}
