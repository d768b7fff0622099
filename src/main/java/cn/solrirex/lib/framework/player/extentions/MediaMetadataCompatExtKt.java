/*
 * Static helpers that read and write MediaMetadataCompat entries by key, so callers use named
 * methods instead of raw key constants. Each getter reads one key from a built metadata object,
 * and each setter puts one key on a Builder and returns it so calls chain. The class initializer
 * builds a shared placeholder metadata with a blank media ID and zero duration. It also derives a
 * per-app key for player flags from the application's package name, which setFlag and getFlag use.
 */
package cn.solrirex.lib.framework.player.extentions;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;

import cn.solrirex.lib.utils.ContextsKt;

@SuppressWarnings("unused")
public final class MediaMetadataCompatExtKt {
    public static final String NO_GET = "Property does not have a 'get'";

    /**
     * Shared placeholder built once; getNONE_PLAYING() returns this same instance on every call.
     */
    private static final MediaMetadataCompat NONE_PLAYING;
    private static final String METADATA_KEY_PLAYER_FLAGS;

    static {
        // Chained puts on a fresh Builder; build() fixes the two values into the placeholder.
        NONE_PLAYING = new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
            "").putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L).build();
        // Built from the running app's package name, so each app writes its own key: for a package
        // com.example.app the key is com.example.app.media.METADATA_KEY_PLAYER_FLAGS. If this line
        // throws, class initialization fails with ExceptionInInitializerError and every later use
        // of this class throws NoClassDefFoundError.
        METADATA_KEY_PLAYER_FLAGS = ContextsKt.getApplication().getPackageName() + ".media.METADATA_KEY_PLAYER_FLAGS";
    }

    /**
     * Each getString-based getter returns null when the key was never put.
     */
    public static final String getAlbum(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
    }

    public static final Bitmap getAlbumArt(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
    }

    /**
     * Parses only when a string is present, so a missing key gives null; Uri.parse does not
     * validate, so a malformed string still yields a Uri.
     */
    public static final Uri getAlbumArtUri(MediaMetadataCompat mediaMetadata) {
        String uri = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    public static final String getAlbumArtist(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST);
    }

    public static final Bitmap getArt(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
    }

    public static final Uri getArtUri(MediaMetadataCompat mediaMetadata) {
        String uri = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    public static final String getArtist(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
    }

    public static final String getAuthor(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR);
    }

    public static final String getCompilation(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_COMPILATION);
    }

    public static final String getComposer(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_COMPOSER);
    }

    public static final String getDate(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DATE);
    }

    /**
     * Long-based getters return 0 for an absent key, so a stored 0 cannot be told apart from no
     * value.
     */
    public static final long getDiscNumber(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DISC_NUMBER);
    }

    public static final String getDisplayDescription(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
    }

    public static final Bitmap getDisplayIcon(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
    }

    /**
     * Unlike getArtUri and getAlbumArtUri, returns the raw string without parsing it into a Uri.
     */
    public static final String getDisplayIconUri(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI);
    }

    public static final String getDisplaySubtitle(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
    }

    public static final String getDisplayTitle(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
    }

    public static final long getDownloadStatus(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS);
    }

    /**
     * 0 when unset, the same value NONE_PLAYING holds.
     */
    public static final long getDuration(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    }

    /**
     * Narrows the stored long to int by dropping the high 32 bits: a stored 0x1_0000_0002L reads
     * back as 2, and an absent key reads as 0.
     */
    public static final int getFlag(MediaMetadataCompat metadata) {
        long flag = metadata.getLong(METADATA_KEY_PLAYER_FLAGS);
        return (int) flag;
    }

    public static final String getGenre(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
    }

    public static final String getId(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    /**
     * Returns the package-derived key built in the static initializer.
     */
    public static final String getMETADATA_KEY_PLAYER_FLAGS() {
        return METADATA_KEY_PLAYER_FLAGS;
    }

    public static final String getMediaUri(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
    }

    public static final MediaMetadataCompat getNONE_PLAYING() {
        return NONE_PLAYING;
    }

    /**
     * getRating returns null when no rating was put under this key.
     */
    public static final RatingCompat getRating(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getRating(MediaMetadataCompat.METADATA_KEY_RATING);
    }

    public static final String getTitle(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    public static final long getTrackCount(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS);
    }

    public static final long getTrackNumber(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
    }

    public static final RatingCompat getUserRating(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getRating(MediaMetadataCompat.METADATA_KEY_USER_RATING);
    }

    public static final String getWriter(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_WRITER);
    }

    public static final String getYear(MediaMetadataCompat mediaMetadata) {
        return mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_YEAR);
    }

    /**
     * Each setter mutates and returns the same builder, so calls chain; setters cover only some of
     * the keys the getters read, with none for author or composer, for example.
     */
    public static final MediaMetadataCompat.Builder setAlbum(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, value);
    }

    public static final MediaMetadataCompat.Builder setAlbumArt(MediaMetadataCompat.Builder builder, Bitmap value) {
        return builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, value);
    }

    /**
     * Takes the URI as a String, while getAlbumArtUri returns a parsed Uri.
     */
    public static final MediaMetadataCompat.Builder setAlbumArtUri(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, value);
    }

    public static final MediaMetadataCompat.Builder setArtist(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, value);
    }

    public static final MediaMetadataCompat.Builder setDisplayDescription(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, value);
    }

    public static final MediaMetadataCompat.Builder setDisplayIconUri(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, value);
    }

    public static final MediaMetadataCompat.Builder setDisplaySubtitle(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, value);
    }

    public static final MediaMetadataCompat.Builder setDisplayTitle(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, value);
    }

    public static final MediaMetadataCompat.Builder setDownloadStatus(MediaMetadataCompat.Builder builder, long value) {
        return builder.putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, value);
    }

    public static final MediaMetadataCompat.Builder setDuration(MediaMetadataCompat.Builder builder, long value) {
        return builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, value);
    }

    /**
     * Takes a long although getFlag returns an int, so values outside the int range lose their
     * high bits when read back.
     */
    public static final MediaMetadataCompat.Builder setFlag(MediaMetadataCompat.Builder builder, long value) {
        return builder.putLong(METADATA_KEY_PLAYER_FLAGS, value);
    }

    public static final MediaMetadataCompat.Builder setGenre(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, value);
    }

    public static final MediaMetadataCompat.Builder setId(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, value);
    }

    public static final MediaMetadataCompat.Builder setMediaUri(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, value);
    }

    public static final MediaMetadataCompat.Builder setTitle(MediaMetadataCompat.Builder builder, String value) {
        return builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, value);
    }

    public static final MediaMetadataCompat.Builder setTrackCount(MediaMetadataCompat.Builder builder, long value) {
        return builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, value);
    }

    public static final MediaMetadataCompat.Builder setTrackNumber(MediaMetadataCompat.Builder builder, long value) {
        return builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, value);
    }
}
