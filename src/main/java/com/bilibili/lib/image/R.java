package com.bilibili.lib.image;

public final class R {
  public static final class attr {
    public static final int aspectRadioHeight = 2130903104;

    public static final int aspectRadioWidth = 2130903105;

    public static final int maxThumbHeight = 2130903887;

    public static final int maxThumbWidth = 2130903888;

    public static final int scalableImageView = 2130904145;

    public static final int scalableImageView2 = 2130904146;

    public static final int scaleViewType = 2130904148;

    public static final int staticImageView = 2130904228;

    public static final int staticImageView2 = 2130904229;

    public static final int thumbHeight = 2130904361;

    public static final int thumbRatio = 2130904363;

    public static final int thumbWidth = 2130904369;

    private attr() {
    }
  }


  public static final class id {
    public static final int fitHeight = 2131296542;

    public static final int fitNone = 2131296543;

    public static final int fitWidth = 2131296546;

    public static final int glide_custom_view_target_tag = 2131296566;

    public static final int ratio_16_10 = 2131296972;

    public static final int ratio_1_1 = 2131296973;

    public static final int ratio_34_10 = 2131296974;

    public static final int ratio_3_4 = 2131296975;

    public static final int ratio_48_10 = 2131296976;

    public static final int ratio_auto = 2131296977;

    public static final int ratio_none = 2131296978;

    private id() {
    }
  }


  public static final class styleable {
    public static final int[] ScalableImageView = new int[] {
      R.attr.aspectRadioHeight, R.attr.aspectRadioWidth, R.attr.scaleViewType
    };

    public static final int[] ScalableImageView2 = new int[] {
      R.attr.aspectRadioHeight, R.attr.aspectRadioWidth, R.attr.scaleViewType
    };

    public static final int ScalableImageView_aspectRadioHeight = 0;

    public static final int ScalableImageView_aspectRadioWidth = 1;

    public static final int ScalableImageView_scaleViewType = 2;

    public static final int ScalableImageView2_aspectRadioHeight = 0;

    public static final int ScalableImageView2_aspectRadioWidth = 1;

    public static final int ScalableImageView2_scaleViewType = 2;

    public static final int[] StaticImageView = new int[] {
      R.attr.maxThumbHeight, R.attr.maxThumbWidth, R.attr.thumbHeight, R.attr.thumbRatio, R.attr.thumbWidth
    };

    public static final int StaticImageView_maxThumbHeight = 0;

    public static final int StaticImageView_maxThumbWidth = 1;

    public static final int StaticImageView_thumbHeight = 2;

    public static final int StaticImageView_thumbRatio = 3;

    public static final int StaticImageView_thumbWidth = 4;

    public static final int[] StaticImageView2 = new int[] {
      R.attr.maxThumbHeight, R.attr.maxThumbWidth, R.attr.thumbHeight, R.attr.thumbRatio, R.attr.thumbWidth
    };

    private styleable() {
    }
  }


  private R() {
  }
}
