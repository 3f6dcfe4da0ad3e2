package com.galnotor.haisty.collage.utils;

import com.galnotor.haisty.R;

/**
 * Resource ids and colours offered by the editor. HairStyleEditActivity compares the arrays by
 * identity, so each category is one static array.
 */
public class Constants {

    public static final int[] HAIR_STYLE_MEN_ID = {R.drawable.hs_men1, R.drawable.hs_men2, R.drawable.hs_men3};
    public static final int[] HAIR_STYLE_WOMEN_ID = {R.drawable.hs_women1, R.drawable.hs_women2, R.drawable.hs_women3};
    public static final int[] BEARDS = {R.drawable.beard1, R.drawable.beard2, R.drawable.beard3};
    public static final int[] ACCESORIES = {R.drawable.glasses1, R.drawable.glasses2, R.drawable.glasses3};
    public static final int[] FACE_STYLE_TURBAN = {R.drawable.hat1, R.drawable.hat2, R.drawable.hat3};
    public static final int[] FACE_NECKLACE = {R.drawable.necklace1, R.drawable.necklace2, R.drawable.necklace3};
    public static final int[] STICKERS_RES_ID = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3};

    /**
     * The first four entries and the picker are actions; the rest are tiles.
     */
    public static final int[] BACKGROUND_RES_ID = {R.drawable.b0, R.drawable.hs_edit_backgrond_none, R.drawable.b_camera,
            R.drawable.b_gallery, R.drawable.text_color_picker, R.drawable.b1, R.drawable.b2, R.drawable.b3};

    /**
     * Hair colours, indexed by the hair colour pager's pages.
     */
    public static final int[] HAIR_STYLE_COLORS = {0xff000000, 0xff3b2219, 0xff6a4e42, 0xffa56b46, 0xffb55239,
            0xffe6be8a, 0xfff2da91, 0xff9e9e9e, 0xff8e24aa, 0xff1e88e5};

    /**
     * Rainbow text takes these colours character by character.
     */
    public static final int[] RAINBOW_TEXT_COLOR_CODE = {0xffe53935, 0xfffb8c00, 0xfffdd835, 0xff43a047, 0xff1e88e5,
            0xff3949ab, 0xff8e24aa};
}
