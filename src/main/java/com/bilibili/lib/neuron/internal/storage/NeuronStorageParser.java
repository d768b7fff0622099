/*
 * Converts a NeuronEvent to and from the bytes of one InfoRawProto.AppEvent message, and those
 * bytes are what NeuronStorageManager stores in _data. The concrete event class is carried by
 * which info block is set: click, page view, exposure, or none for a plain NeuronEvent. Header
 * values travel in AppRuntimeInfo and come back as a new PublicHeader. The sn, sn time, retry
 * count, file path and priority are restored through setters after construction.
 */
package com.bilibili.lib.neuron.internal.storage;

import com.bilibili.lib.neuron.internal.model.ClickEvent;
import com.bilibili.lib.neuron.internal.model.ExposureEvent;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.model.PageViewEvent;
import com.bilibili.lib.neuron.model.biz.ExposureContent;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.ArrayList;
import java.util.List;

/** A stored event is one InfoRawProto.AppEvent. */
public final class NeuronStorageParser {
    private NeuronStorageParser() {
    }

    public static byte[] toByteArray(NeuronEvent event) {
        PublicHeader h = event.mPublicHeader;
        // Generated protobuf setters reject null, so a null file path is written as empty; the
        // PublicHeader strings are never null because its constructor turns null into empty.
        // versionCode is stored as text, for example 123 as "123".
        InfoRawProto.AppEvent.Builder b = InfoRawProto.AppEvent.newBuilder()
                .setEventId(event.mEventId).setLogId(event.mLogId).setCtime(event.mCTime)
                .setSn(event.getSn()).setSnGenTime(event.getSnGenTime()).setPolicy(event.mPolicy)
                .setRetrySendCount(event.getRetry()).setEventCategoryValue(event.getEventCategory())
                .setPageType(event.getPageType()).setFilePath(event.getFilePath() == null ? "" : event.getFilePath())
                .setForce(event.isHighPriority()).putAllExtendedFields(event.mExtend)
                .setMid(h.mid)
                .setRuntimeInfo(InfoRawProto.AppRuntimeInfo.newBuilder().setOid(h.oid).setVersion(h.version)
                        .setVersionCode(String.valueOf(h.versionCode)).setLogver(h.sdk).setNetworkValue(h.net)
                        .setAbtest(h.abtest).setFfVersion(h.ffVersion));
        if (event instanceof ClickEvent) {
            // An empty click block still marks the message, so parseFromByteArray can recognise a
            // click through hasAppClickInfo.
            b.setAppClickInfo(InfoRawProto.AppClickInfo.newBuilder());
        } else if (event instanceof PageViewEvent) {
            PageViewEvent pv = (PageViewEvent) event;
            b.setAppPageViewInfo(InfoRawProto.AppPageViewInfo.newBuilder().setEventIdFrom(pv.getEventIdFrom())
                    .setLoadType(pv.getLoadType()).setDuration(pv.getDuration()).setPvstart(pv.getStart()).setPvend(pv.getEnd()));
        } else if (event instanceof ExposureEvent) {
            InfoRawProto.AppExposureInfo.Builder ex = InfoRawProto.AppExposureInfo.newBuilder();
            // Each exposure content becomes one content info, in list order, keeping its event id
            // and extension map.
            for (ExposureContent c : ((ExposureEvent) event).getContent()) {
                ex.addContentInfos(InfoRawProto.AppExposureInfo.AppExposureContentInfo.newBuilder()
                        .setEventId(c.getEventId()).putAllExtendedFields(c.getExtension()));
            }
            b.setAppExposureInfo(ex);
        }
        return b.build().toByteArray();
    }

    public static NeuronEvent parseFromByteArray(byte[] data) throws Exception {
        InfoRawProto.AppEvent e = InfoRawProto.AppEvent.parseFrom(data);
        InfoRawProto.AppRuntimeInfo r = e.getRuntimeInfo();
        // Integer.parseInt reverses the String.valueOf in toByteArray; text that isn't a number
        // throws here, and retrieve then drops the row.
        PublicHeader h = new PublicHeader(e.getMid(), r.getOid(), r.getVersion(), Integer.parseInt(r.getVersionCode()),
                r.getLogver(), r.getNetworkValue(), r.getAbtest(), r.getFfVersion());
        int category = e.getEventCategoryValue();
        NeuronEvent event;
        // The blocks are checked in click, page view, exposure order, and the first one present
        // picks the class; a message with none becomes a plain NeuronEvent.
        if (e.hasAppClickInfo()) {
            event = new ClickEvent(e.getPolicy(), e.getLogId(), e.getEventId(), e.getExtendedFieldsMap(), e.getCtime(), category, h, e.getPageType());
        } else if (e.hasAppPageViewInfo()) {
            InfoRawProto.AppPageViewInfo p = e.getAppPageViewInfo();
            // This constructor takes the log id in its second place and the category in its sixth.
            PageViewEvent pv = new PageViewEvent(e.getPolicy(), e.getLogId(), e.getEventId(), e.getExtendedFieldsMap(), e.getCtime(), category, h, e.getPageType());
            pv.setEventIdFrom(p.getEventIdFrom());
            pv.setLoadType(p.getLoadType());
            pv.setDuration(p.getDuration());
            pv.setStart(p.getPvstart()).setEnd(p.getPvend());
            event = pv;
        } else if (e.hasAppExposureInfo()) {
            List<ExposureContent> contents = new ArrayList<>();
            for (InfoRawProto.AppExposureInfo.AppExposureContentInfo c : e.getAppExposureInfo().getContentInfosList()) {
                contents.add(new ExposureContent(c.getEventId(), c.getExtendedFieldsMap()));
            }
            event = new ExposureEvent(e.getPolicy(), e.getLogId(), e.getEventId(), e.getExtendedFieldsMap(), e.getCtime(), category, h, contents, e.getPageType());
        } else {
            event = new NeuronEvent(e.getPolicy(), e.getLogId(), e.getEventId(), e.getExtendedFieldsMap(), e.getCtime(), category, h, e.getPageType());
        }
        // These values are set after construction because the constructors don't take them; a null
        // file path was stored as empty, so it comes back as "" and not null.
        event.setSn(e.getSn());
        event.setSnGenTime(e.getSnGenTime());
        event.setRetry(e.getRetrySendCount());
        event.setFilePath(e.getFilePath());
        event.setHighPriority(e.getForce());
        return event;
    }
}
