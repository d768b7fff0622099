/*
 * Mutable holder for a video's download details: ids, title, cover, owner, rights, a list of
 * pages, and an optional ugc season whose sections hold episodes. Fields are read and written
 * through plain getters and setters with no checks. The only logic is isPageListEmpty, which
 * treats a null list as empty, and canDownload, which needs rights to be set. String fields start
 * as empty strings and nested objects as null, so readers must handle null for owner, rights and
 * ugcSeason.
 */
package com.bilibili.playerbizcommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no identity logic: equals and hashCode come from Object, so two beans with equal fields
 * still compare unequal.
 */
public final class VideoDownloadDetailBean {
    /**
     * avid and sid are plain longs that read 0 until set.
     */
    private long avid;
    /**
     * Strings default to "" rather than null, so a new bean reads empty text until a setter stores
     * something else, including null.
     */
    private String bvid = "";
    private String cover = "";
    private String downloadableInfo = "";
    /**
     * owner, rights and ugcSeason start null and are filled only by their setters.
     */
    private Owner owner;
    /**
     * Starts as an empty ArrayList, so getMPageList is non-null on a new bean, but setMPageList
     * can replace it with null.
     */
    private List<Page> pageList = new ArrayList<>();
    private Rights rights;
    private long sid;
    private String title = "";
    private UgcSeason ugcSeason;

    /**
     * One playable part of the video; its string fields default to "" and its dimension to null.
     */
    public static final class Page {
        private boolean alreadyPlayed;
        private long cid;
        /**
         * Stays null until setMDimension is called; nothing here creates a default Dimension.
         */
        private Dimension dimension;
        private String downloadSubtitle = "";
        private String downloadTitle = "";
        private String from = "";
        private boolean hasAlias;
        private String link = "";
        /**
         * The only non-zero numeric default in the bean: page reads 1 before any set, while
         * Episode.pageIndex reads 0.
         */
        private int page = 1;
        private String rawVid = "";
        private long tid;
        private String title = "";
        private String vid = "";

        /**
         * Each getter in Page returns its field as stored, so a String set to null comes back null
         * despite the "" default.
         */
        public final boolean getMAlreadyPlayed() {
            return this.alreadyPlayed;
        }

        public final long getMCid() {
            return this.cid;
        }

        public final Dimension getMDimension() {
            return this.dimension;
        }

        public final String getMDownloadSubtitle() {
            return this.downloadSubtitle;
        }

        public final String getMDownloadTitle() {
            return this.downloadTitle;
        }

        public final String getMFrom() {
            return this.from;
        }

        public final boolean getMHasAlias() {
            return this.hasAlias;
        }

        public final String getMLink() {
            return this.link;
        }

        public final int getMPage() {
            return this.page;
        }

        public final String getMRawVid() {
            return this.rawVid;
        }

        public final long getMTid() {
            return this.tid;
        }

        public final String getMTitle() {
            return this.title;
        }

        public final String getMVid() {
            return this.vid;
        }

        /**
         * Setters store the argument without validation, so a negative cid or page is kept as
         * given.
         */
        public final void setMAlreadyPlayed(boolean alreadyPlayed) {
            this.alreadyPlayed = alreadyPlayed;
        }

        public final void setMCid(long cid) {
            this.cid = cid;
        }

        public final void setMDimension(Dimension dimension) {
            this.dimension = dimension;
        }

        public final void setMDownloadSubtitle(String downloadSubtitle) {
            this.downloadSubtitle = downloadSubtitle;
        }

        public final void setMDownloadTitle(String downloadTitle) {
            this.downloadTitle = downloadTitle;
        }

        public final void setMFrom(String from) {
            this.from = from;
        }

        public final void setMHasAlias(boolean hasAlias) {
            this.hasAlias = hasAlias;
        }

        public final void setMLink(String link) {
            this.link = link;
        }

        public final void setMPage(int page) {
            this.page = page;
        }

        public final void setMRawVid(String rawVid) {
            this.rawVid = rawVid;
        }

        public final void setMTid(long tid) {
            this.tid = tid;
        }

        public final void setMTitle(String title) {
            this.title = title;
        }

        public final void setMVid(String vid) {
            this.vid = vid;
        }
    }

    /**
     * Permission flags for the video; every boolean reads false until its setter is called.
     */
    public static final class Rights {
        private boolean canBp;
        private boolean canCharge;
        private boolean canDownload;
        private boolean canMovie;
        /**
         * An int rather than a boolean, so values other than 0 and 1 are stored unchanged; it
         * reads 0 until set.
         */
        private int disableBackgroundMusic;
        private boolean noReprint;
        private boolean preview;

        public final int getDisableBackgroundMusic() {
            return this.disableBackgroundMusic;
        }

        public final boolean getMCanBp() {
            return this.canBp;
        }

        public final boolean getMCanCharge() {
            return this.canCharge;
        }

        /**
         * The outer bean's canDownload reads this flag only when a Rights object is present.
         */
        public final boolean getMCanDownload() {
            return this.canDownload;
        }

        public final boolean getMCanMovie() {
            return this.canMovie;
        }

        public final boolean getNoReprint() {
            return this.noReprint;
        }

        public final boolean isPreview() {
            return this.preview;
        }

        public final void setDisableBackgroundMusic(int disableBackgroundMusic) {
            this.disableBackgroundMusic = disableBackgroundMusic;
        }

        public final void setMCanBp(boolean canBp) {
            this.canBp = canBp;
        }

        public final void setMCanCharge(boolean canCharge) {
            this.canCharge = canCharge;
        }

        public final void setMCanDownload(boolean canDownload) {
            this.canDownload = canDownload;
        }

        public final void setMCanMovie(boolean canMovie) {
            this.canMovie = canMovie;
        }

        public final void setNoReprint(boolean noReprint) {
            this.noReprint = noReprint;
        }

        public final void setPreview(boolean preview) {
            this.preview = preview;
        }
    }

    /**
     * Owner info: a long mid that reads 0 until set, plus face and name strings that default to
     * "".
     */
    public static final class Owner {
        private String face = "";
        private long mid;
        private String name = "";

        /**
         * Returns "" if setFace was never called; otherwise returns whatever it last stored,
         * including null.
         */
        public final String getFace() {
            return this.face;
        }

        public final long getMid() {
            return this.mid;
        }

        public final String getName() {
            return this.name;
        }

        public final void setFace(String face) {
            this.face = face;
        }

        public final void setMid(long mid) {
            this.mid = mid;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One entry in a season section. It holds its own aid, bvid, cid and dimension, independent of
     * the outer bean's fields with similar names.
     */
    public static final class Episode {
        private long aid;
        private BadgeStyle badgeStyle;
        private String bvid = "";
        private long cid;
        private String coverUrl = "";
        private Dimension dimension;
        /**
         * episodePay, freeWatch and needPay are three independent flags; no method here derives
         * one from another.
         */
        private boolean episodePay;
        private boolean freeWatch;
        private String from = "";
        private long id;
        private boolean needPay;
        /**
         * A nested Page object, null until set. It is separate from pageIndex, and nothing here
         * keeps the two in agreement.
         */
        private Page page;
        private int pageIndex;
        private String title = "";

        public final long getAid() {
            return this.aid;
        }

        public final BadgeStyle getBadgeStyle() {
            return this.badgeStyle;
        }

        public final String getBvid() {
            return this.bvid;
        }

        public final long getCid() {
            return this.cid;
        }

        public final String getCoverUrl() {
            return this.coverUrl;
        }

        /**
         * Returns a Dimension separate from any Page.dimension; setting one does not update the
         * other.
         */
        public final Dimension getDimension() {
            return this.dimension;
        }

        public final boolean getEpisodePay() {
            return this.episodePay;
        }

        public final boolean getFreeWatch() {
            return this.freeWatch;
        }

        public final String getFrom() {
            return this.from;
        }

        public final long getId() {
            return this.id;
        }

        public final boolean getNeedPay() {
            return this.needPay;
        }

        /**
         * Returns the Page stored by setPage as the same object, so changes made through it show
         * up in this episode.
         */
        public final Page getPage() {
            return this.page;
        }

        public final int getPageIndex() {
            return this.pageIndex;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setAid(long aid) {
            this.aid = aid;
        }

        public final void setBadgeStyle(BadgeStyle badgeStyle) {
            this.badgeStyle = badgeStyle;
        }

        public final void setBvid(String bvid) {
            this.bvid = bvid;
        }

        public final void setCid(long cid) {
            this.cid = cid;
        }

        public final void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public final void setDimension(Dimension dimension) {
            this.dimension = dimension;
        }

        public final void setEpisodePay(boolean episodePay) {
            this.episodePay = episodePay;
        }

        public final void setFreeWatch(boolean freeWatch) {
            this.freeWatch = freeWatch;
        }

        public final void setFrom(String from) {
            this.from = from;
        }

        public final void setId(long id) {
            this.id = id;
        }

        public final void setNeedPay(boolean needPay) {
            this.needPay = needPay;
        }

        public final void setPage(Page page) {
            this.page = page;
        }

        public final void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Badge look with a day value and a night value for each color, plus the badge text. Colors
     * are kept as strings with no parsing, so their format is whatever the setter received.
     */
    public static final class BadgeStyle {
        private String bgColor = "";
        private String bgColorNight = "";
        /**
         * The only numeric field in the badge; it reads 0 until set.
         */
        private int bgStyle;
        private String borderColor = "";
        private String borderColorNight = "";
        private String text = "";
        private String textColor = "";
        private String textColorNight = "";

        /**
         * Day color only; the night color is held in bgColorNight and is not derived from this
         * one.
         */
        public final String getBgColor() {
            return this.bgColor;
        }

        public final String getBgColorNight() {
            return this.bgColorNight;
        }

        public final int getBgStyle() {
            return this.bgStyle;
        }

        public final String getBorderColor() {
            return this.borderColor;
        }

        public final String getBorderColorNight() {
            return this.borderColorNight;
        }

        public final String getText() {
            return this.text;
        }

        public final String getTextColor() {
            return this.textColor;
        }

        public final String getTextColorNight() {
            return this.textColorNight;
        }

        public final void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public final void setBgColorNight(String bgColorNight) {
            this.bgColorNight = bgColorNight;
        }

        public final void setBgStyle(int bgStyle) {
            this.bgStyle = bgStyle;
        }

        public final void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public final void setBorderColorNight(String borderColorNight) {
            this.borderColorNight = borderColorNight;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public final void setTextColorNight(String textColorNight) {
            this.textColorNight = textColorNight;
        }
    }

    /**
     * A titled group of episodes inside a season. episodes starts null, not empty, so callers must
     * check it before iterating.
     */
    public static final class Section {
        private List<Episode> episodes;
        private long id;
        private String title = "";
        private long type;

        /**
         * Returns the stored list reference itself, so changes a caller makes to it also change
         * this section.
         */
        public final List<Episode> getEpisodes() {
            return this.episodes;
        }

        public final long getId() {
            return this.id;
        }

        public final String getTitle() {
            return this.title;
        }

        public final long getType() {
            return this.type;
        }

        /**
         * Stores the given list reference, so later changes the caller makes to that list are seen
         * here.
         */
        public final void setEpisodes(List<Episode> episodes) {
            this.episodes = episodes;
        }

        public final void setId(long id) {
            this.id = id;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setType(long type) {
            this.type = type;
        }
    }

    /**
     * Season container. epCount is stored on its own and is not computed from sections, so the two
     * can disagree: for example, epCount 10 while the sections hold 8 episodes in total.
     */
    public static final class UgcSeason {
        private long epCount;
        private long id;
        /**
         * Null until setSections is called, like Section.episodes.
         */
        private List<Section> sections;
        private String title = "";

        public final long getEpCount() {
            return this.epCount;
        }

        public final long getId() {
            return this.id;
        }

        public final List<Section> getSections() {
            return this.sections;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setEpCount(long epCount) {
            this.epCount = epCount;
        }

        public final void setId(long id) {
            this.id = id;
        }

        public final void setSections(List<Section> sections) {
            this.sections = sections;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Video size and rotation; all three values read 0 until set.
     */
    public static final class Dimension {
        private int bheight;
        private float rotate;
        private int width;

        public final int getBheight() {
            return this.bheight;
        }

        /**
         * A float, so fractional rotation values are kept; it reads 0.0 until set.
         */
        public final float getRotate() {
            return this.rotate;
        }

        public final int getWidth() {
            return this.width;
        }

        public final void setBheight(int bheight) {
            this.bheight = bheight;
        }

        public final void setRotate(float rotate) {
            this.rotate = rotate;
        }

        public final void setWidth(int width) {
            this.width = width;
        }
    }

    public final long getMAvid() {
        return this.avid;
    }

    public final String getMBvid() {
        return this.bvid;
    }

    public final String getMCover() {
        return this.cover;
    }

    public final String getMDownloadableInfo() {
        return this.downloadableInfo;
    }

    /**
     * Returns null when no owner has been set.
     */
    public final Owner getMOwner() {
        return this.owner;
    }

    /**
     * Returns the live list, so adding a Page to the result changes this bean; it can be null
     * after setMPageList(null).
     */
    public final List<Page> getMPageList() {
        return this.pageList;
    }

    public final Rights getMRights() {
        return this.rights;
    }

    /**
     * Reads the same sid field as getSeasonIdLong, so the two getters always agree.
     */
    public final long getMSid() {
        return this.sid;
    }

    public final String getMTitle() {
        return this.title;
    }

    /**
     * A second accessor for sid, so setMSid changes its result too; there is no separate season id
     * field.
     */
    public final long getSeasonIdLong() {
        return this.sid;
    }

    /**
     * Null unless setUgcSeason has been called.
     */
    public final UgcSeason getUgcSeason() {
        return this.ugcSeason;
    }

    /**
     * Handles both a null list and an empty one: after setMPageList(null), this returns true
     * instead of throwing.
     */
    public final boolean isPageListEmpty() {
        List<Page> list = this.pageList;
        return list == null || list.isEmpty();
    }

    public final void setMAvid(long avid) {
        this.avid = avid;
    }

    public final void setMBvid(String bvid) {
        this.bvid = bvid;
    }

    public final void setMCover(String cover) {
        this.cover = cover;
    }

    public final void setMDownloadableInfo(String downloadableInfo) {
        this.downloadableInfo = downloadableInfo;
    }

    public final void setMOwner(Owner owner) {
        this.owner = owner;
    }

    /**
     * Accepts null, which isPageListEmpty then reports as empty.
     */
    public final void setMPageList(List<Page> pageList) {
        this.pageList = pageList;
    }

    public final void setMRights(Rights rights) {
        this.rights = rights;
    }

    public final void setMSid(long sid) {
        this.sid = sid;
    }

    public final void setMTitle(String title) {
        this.title = title;
    }

    public final void setUgcSeason(UgcSeason ugcSeason) {
        this.ugcSeason = ugcSeason;
    }

    /**
     * Returns false when rights is null and the stored canDownload flag otherwise. A bean with no
     * Rights gives false; one whose Rights flag was set to true gives true.
     */
    public final boolean canDownload() {
        Rights currentRights = this.rights;
        return currentRights != null && currentRights.getMCanDownload();
    }
}
