/*
 * Turns a NeuronEvent into protobuf bytes. serialize builds one AppEvent from three sources: the
 * event's own fields, app-wide static header data and device identifiers read from
 * NeuronRuntimeHelper, and runtime info taken from the event's PublicHeader. It then adds at most
 * one subtype-specific info message, chosen by the event's runtime class. The adapter keeps no
 * state, so every call builds fresh messages.
 */
package com.bilibili.lib.neuron.internal.consumer.remote.protocol.proto;

import androidx.annotation.NonNull;

import com.bilibili.infoc.protobuf.InfocProto;
import com.bilibili.lib.neuron.internal.model.ClickEvent;
import com.bilibili.lib.neuron.internal.model.ExposureEvent;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.model.PageViewEvent;
import com.bilibili.lib.neuron.internal.model.PlayerEvent;
import com.bilibili.lib.neuron.model.biz.ExposureContent;
import com.bilibili.lib.neuron.model.material.PublicHeader;
import com.bilibili.lib.neuron.model.material.PublicStaticHeader;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.ArrayList;
import java.util.List;

public class ProtoAdapter {

    //构建appEvent
    private InfocProto.AppEvent buildAppEvent(@NonNull NeuronEvent event) {
        // The event's mPublicHeader is read here for mid and runtime info, so it must be assigned
        // before the event reaches serialization.
        InfocProto.AppEvent.Builder builder = InfocProto.AppEvent.newBuilder();
        builder.setEventId(event.mEventId)
                .setAppInfo(buildAppInfo())
                .setRuntimeInfo(buildAppRuntimeInfo(event))
                .setMid(event.mPublicHeader.mid)
                .setCtime(event.mCTime)
                .setLogId(event.mLogId)
                .setRetrySendCount(event.getRetry())
                .setSn(event.getSn())
                .setSnGenTime(event.getSnGenTime())
                .setUploadTime(System.currentTimeMillis())
                .setEventCategoryValue(event.getEventCategory())
                .setPageType(event.getPageType());
        // Subtype info is attached before the extended fields; ordering of builder setters does
        // not change the encoded result.
        attachEventInfo(builder, event);
        // Constructors that take a map pass it through copyExtend, which drops null keys and
        // values; protobuf map setters reject nulls.
        builder.putAllExtendedFields(event.mExtend);
        return builder.build();
    }

    //构建app通用的信息
    @NonNull
    private InfocProto.AppInfo buildAppInfo() {
        // The static header is read once per call, while buvid, shared buvid, device id,
        // fingerprint and session id are each fetched from the runtime helper when this message is
        // built.
        PublicStaticHeader publicStaticHeader = NeuronRuntimeHelper.getInstance().getPublicStaticHeader();
        return InfocProto.AppInfo.newBuilder()
                .setAppId(publicStaticHeader.pid)
                .setPlatform(publicStaticHeader.platform)
                .setBuvid(NeuronRuntimeHelper.getInstance().getBuvid())
                .setBuvidShared(NeuronRuntimeHelper.getInstance().getSharedBuvid())
                .setChid(publicStaticHeader.chid)
                .setBrand(publicStaticHeader.brand)
                .setDeviceId(NeuronRuntimeHelper.getInstance().getDid())
                .setModel(publicStaticHeader.model)
                .setOsver(publicStaticHeader.osver)
                .setFts(publicStaticHeader.fts)
                .setUid(publicStaticHeader.uid)
                .setApiLevel(publicStaticHeader.apiLevel)
                .setAbi(publicStaticHeader.abi)
                .setBilifp(NeuronRuntimeHelper.getInstance().getFingerprint())
                .setSessionId(NeuronRuntimeHelper.getInstance().getSessionId()).build();
    }

    //构建app运行时的信息
    private InfocProto.AppRuntimeInfo buildAppRuntimeInfo(NeuronEvent neuronEvent) {
        PublicHeader publicHeader = neuronEvent.mPublicHeader;
        InfocProto.AppRuntimeInfo.Builder builder = InfocProto.AppRuntimeInfo.newBuilder();
        // versionCode is converted to a string for this field, and net is passed as the raw enum
        // number through setNetworkValue.
        builder.setOid(publicHeader.oid)
                .setVersion(publicHeader.version)
                .setVersionCode(String.valueOf(publicHeader.versionCode))
                .setLogver(publicHeader.sdk)
                .setNetworkValue(publicHeader.net)
                .setAbtest(publicHeader.abtest)
                .setFfVersion(publicHeader.ffVersion);
        return builder.build();
    }

    private void attachEventInfo(@NonNull InfocProto.AppEvent.Builder builder, @NonNull NeuronEvent neuronEvent) {
        // At most one branch runs, so an event carries at most one subtype message; a plain
        // NeuronEvent or any other subclass gets none.
        if (neuronEvent instanceof ClickEvent) {
            builder.setAppClickInfo(buildAppClickInfo((ClickEvent) neuronEvent));
        } else if (neuronEvent instanceof ExposureEvent) {
            builder.setAppExposureInfo(buildAppExposureInfo((ExposureEvent) neuronEvent));
        } else if (neuronEvent instanceof PageViewEvent) {
            builder.setAppPageViewInfo(buildAppPageViewInfo((PageViewEvent) neuronEvent));
        } else if (neuronEvent instanceof PlayerEvent) {
            builder.setAppPlayerInfo(buildAppPlayerInfo((PlayerEvent) neuronEvent));
        }
    }

    @NonNull
    private InfocProto.AppClickInfo buildAppClickInfo(@NonNull ClickEvent neuronEvent) {
        // The click message has no fields set; click data travels only in the shared AppEvent
        // fields and extended fields.
        return InfocProto.AppClickInfo.newBuilder().build();
    }

    @NonNull
    private InfocProto.AppExposureInfo buildAppExposureInfo(@NonNull ExposureEvent neuronEvent) {
        InfocProto.AppExposureInfo.Builder builder = InfocProto.AppExposureInfo.newBuilder();
        List<InfocProto.AppExposureInfo.AppExposureContentInfo> items = new ArrayList<>();
        // Each ExposureContent becomes one entry, in list order, with its own event id and
        // extension map; an empty list yields an exposure message with no entries.
        for (ExposureContent content : neuronEvent.getContent()) {
            items.add(InfocProto.AppExposureInfo.AppExposureContentInfo.newBuilder()
                    .setEventId(content.getEventId())
                    .putAllExtendedFields(content.getExtension())
                    .build());
        }
        builder.addAllContentInfos(items);
        return builder.build();
    }

    @NonNull
    private InfocProto.AppPageViewInfo buildAppPageViewInfo(@NonNull PageViewEvent neuronEvent) {
        // Page-view start and end come from getStart and getEnd, copied together with source event
        // id, load type and duration.
        return InfocProto.AppPageViewInfo.newBuilder()
                .setEventIdFrom(neuronEvent.getEventIdFrom())
                .setLoadType(neuronEvent.getLoadType())
                .setDuration(neuronEvent.getDuration())
                .setPvstart(neuronEvent.getStart())
                .setPvend(neuronEvent.getEnd())
                .build();
    }

    @NonNull
    private InfocProto.AppPlayerInfo buildAppPlayerInfo(@NonNull PlayerEvent neuronEvent) {
        InfocProto.AppPlayerInfo.Builder builder = InfocProto.AppPlayerInfo.newBuilder();
        // Player fields are copied one to one from the event's public fields.
        builder.setPlayFromSpmid(neuronEvent.playFromSpmid)
                .setSeasonId(neuronEvent.seasonId)
                .setType(neuronEvent.type)
                .setSubType(neuronEvent.subType)
                .setEpId(neuronEvent.epId)
                .setProgress(neuronEvent.progress)
                .setAvid(neuronEvent.avid)
                .setCid(neuronEvent.cid)
                .setNetworkType(neuronEvent.networkType)
                .setDanmaku(neuronEvent.danmaku)
                .setStatus(neuronEvent.status)
                .setPlayMethod(neuronEvent.playMethod)
                .setPlayType(neuronEvent.playType)
                .setPlayerSessionId(neuronEvent.playerSessionId)
                .setSpeed(neuronEvent.speed)
                .setPlayerClarity(neuronEvent.playerClarity)
                .setIsAutoplay(neuronEvent.isAutoplay)
                .setVideoFormat(neuronEvent.videoFormat);
        return builder.build();
    }

    /**
     * Only public entry point: it builds the full AppEvent and returns its wire-format bytes.
     */
    public byte[] serialize(@NonNull NeuronEvent neuronEvent) {
        return buildAppEvent(neuronEvent).toByteArray();
    }
}
