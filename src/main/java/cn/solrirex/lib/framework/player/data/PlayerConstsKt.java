/*
 * Defines integer codes for how a play was started and why the playing state changed. Two
 * functions turn a code into a lowercase label. Each function is a switch over its own group of
 * constants and falls back to "unknown" for any other value, so any input still yields a non-null
 * string.
 */
package cn.solrirex.lib.framework.player.data;

public final class PlayerConstsKt {
  /**
   * Play-type codes run from 1 to 5 with no gaps, and toPlayerPlayType maps exactly these five.
   */
  public static final int PLAYER_PLAY_TYPE_OPEN_NORMAL = 1;
  public static final int PLAYER_PLAY_TYPE_SWITCH_QUALITY = 2;
  public static final int PLAYER_PLAY_TYPE_SWITCH_QUALITY_RETRY = 3;
  public static final int PLAYER_PLAY_TYPE_SWITCH_URL = 4;
  public static final int PLAYER_PLAY_TYPE_SEEK_RETRY = 5;

  /**
   * Reason codes come in two ranges, 1 to 11 and 50 to 54. Values between them, such as 12 or 49,
   * have no constant and map to "unknown".
   */
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_OPEN = 1;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_PLAY = 2;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_PAUSE = 3;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_STOP = 4;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_SERVICE_ERROR = 5;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_CLIENT_ERROR = 6;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_COMPLETION = 7;

  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_TRANSITION_CORE = 8;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_SWITCH_QUALITY = 9;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_SWITCH_URL = 10;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_ONGOING_RETRY = 11;

  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_BUFFERING_START = 50;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_BUFFERING_END = 51;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_SEEK_START = 52;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_SEEK_DONE = 53;
  public static final int PLAYER_PLAYING_STATE_CHANGED_REASON_RESET_STATE = 54;

  /**
   * For example, toPlayerPlayType(4) returns "switch_url" and toPlayerPlayType(0) returns
   * "unknown".
   */
  public static final String toPlayerPlayType(int playType) {
    switch (playType) {
      case PLAYER_PLAY_TYPE_OPEN_NORMAL: return "open_normal";
      case PLAYER_PLAY_TYPE_SWITCH_QUALITY: return "switch_quality";
      case PLAYER_PLAY_TYPE_SWITCH_QUALITY_RETRY: return "switch_quality_retry";
      case PLAYER_PLAY_TYPE_SWITCH_URL: return "switch_url";
      case PLAYER_PLAY_TYPE_SEEK_RETRY: return "seek_retry";
      default: return "unknown";
    }
  }

  /**
   * Case order does not matter in a switch, so toPlayingStateReason(52) gives "seek_start" even
   * though that case is listed first. Code 2 in toPlayerPlayType and code 9 here both produce
   * "switch_quality", so the label alone does not tell which mapper it came from.
   */
  public static final String toPlayingStateReason(int state) {
    switch (state) {
      case PLAYER_PLAYING_STATE_CHANGED_REASON_BUFFERING_START: return "buffering_start";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_BUFFERING_END: return "buffering_end";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_SEEK_START: return "seek_start";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_SEEK_DONE: return "seek_done";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_RESET_STATE: return "reset_state";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_OPEN: return "open";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_PLAY: return "play";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_PAUSE: return "pause";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_STOP: return "stop";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_SERVICE_ERROR: return "service_error";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_CLIENT_ERROR: return "client_error";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_COMPLETION: return "completion";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_TRANSITION_CORE: return "transition_core";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_SWITCH_QUALITY: return "switch_quality";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_SWITCH_URL: return "switch_url";
      case PLAYER_PLAYING_STATE_CHANGED_REASON_ONGOING_RETRY: return "ongoing_retry";
      default: return "unknown";
    }
  }

}
