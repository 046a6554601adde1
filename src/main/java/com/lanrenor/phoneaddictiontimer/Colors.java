/*
 * Maps a colour key string to three colour variants: the base colour as an int, and a floating and
 * a dark variant kept as hex strings that are parsed on request. All three maps hold the same
 * sixteen keys, so a key that works for one method works for the other two. Each instance builds
 * its own maps in the constructor and looks them up without changing them.
 */
package com.lanrenor.phoneaddictiontimer;

import android.graphics.Color;

import java.util.HashMap;

public class Colors {

    /**
     * Keys are strings, so callers must pass the key text exactly as written here; the values are
     * boxed copies of the int fields below.
     */
    public HashMap<String, Integer> colorHashMap;
    public HashMap<String, String> dcolorHashMap; //ダークカラー
    public HashMap<String, String> fcolorHashMap; //フローティングカラー

    //マテリアルデザインのカラー
    public int RED_COLOR = Color.rgb(244, 67, 54);
    /**
     * These are instance fields, not constants. The constructor copies their values into
     * colorHashMap, so changing a field afterwards does not change the map.
     */
    public int PINK_COLOR = Color.rgb(255, 64, 129);
    public int PURPLE_COLOR = Color.rgb(156, 39, 176);
    public int DEEP_PURPLE = Color.rgb(81, 45, 168);
    public int INDIGO = Color.rgb(48, 63, 159);
    public int BLUE = Color.rgb(33, 150, 243);
    public int CYAN = Color.rgb(0, 188, 212);
    public int TEAL = Color.rgb(0, 150, 136);
    public int GREEN = Color.rgb(76, 175, 80);
    public int LIGHT_GREEN = Color.rgb(139, 195, 74);
    public int YELLOW = Color.rgb(255, 235, 59);
    public int AMBER = Color.rgb(255, 193, 7);
    public int ORANGE = Color.rgb(255, 152, 0);
    public int DEEP_ORANGE = Color.rgb(255, 87, 34);
    public int BROWN = Color.rgb(121, 85, 72);
    public int BLUE_GRAY = Color.rgb(96, 125, 139);

    /**
     * Fills all three maps in the same key order; the maps are the only state the lookup methods
     * read.
     */
    public Colors() {
        colorHashMap = new HashMap<>();
        colorHashMap.put("-769226", this.RED_COLOR);
        colorHashMap.put("-49023", this.PINK_COLOR);
        colorHashMap.put("-6543440", this.PURPLE_COLOR);
        colorHashMap.put("-11457112", this.DEEP_PURPLE);
        colorHashMap.put("-13615201", this.INDIGO);
        colorHashMap.put("-14575885", this.BLUE);
        colorHashMap.put("-16728876", this.CYAN);
        colorHashMap.put("-16738680", this.TEAL);
        colorHashMap.put("-11751600", this.GREEN);
        colorHashMap.put("-7617718", this.LIGHT_GREEN);
        colorHashMap.put("-5317", this.YELLOW);
        colorHashMap.put("-16121", this.AMBER);
        colorHashMap.put("-26624", this.ORANGE);
        colorHashMap.put("-43230", this.DEEP_ORANGE);
        colorHashMap.put("-8825528", this.BROWN);
        colorHashMap.put("-10453621", this.BLUE_GRAY);

        //フローティングカラー
        fcolorHashMap = new HashMap<>();
        // Values are #RRGGBB strings that are converted only inside returnFloatingColor. A string
        // that parseColor cannot read fails there, with IllegalArgumentException, and not when the
        // map is built.
        fcolorHashMap.put("-769226", "#FF5252");
        fcolorHashMap.put("-49023", "#FF4081");
        fcolorHashMap.put("-6543440", "#E040FB");
        fcolorHashMap.put("-11457112", "#673AB7");
        fcolorHashMap.put("-13615201", "#536DFE");
        fcolorHashMap.put("-14575885", "#448AFF");
        fcolorHashMap.put("-16728876", "#00BCD4");
        fcolorHashMap.put("-16738680", "#009688");
        fcolorHashMap.put("-11751600", "#4CAF50");
        fcolorHashMap.put("-7617718", "#8BC34A");
        fcolorHashMap.put("-5317", "#FFEB3B");
        fcolorHashMap.put("-16121", "#FFC107");
        fcolorHashMap.put("-26624", "#FF9800");
        fcolorHashMap.put("-43230", "#FF5722");
        fcolorHashMap.put("-8825528", "#795548");
        fcolorHashMap.put("-10453621", "#607D8B");

        //ダークカラー
        dcolorHashMap = new HashMap<>();
        // Keys match colorHashMap one for one; only returnDarkPrimaryColor parses these values.
        dcolorHashMap.put("-769226", "#D32F2F");
        dcolorHashMap.put("-49023", "#C2185B");
        dcolorHashMap.put("-6543440", "#7B1FA2");
        dcolorHashMap.put("-11457112", "#512DA8");
        dcolorHashMap.put("-13615201", "#303F9F");
        dcolorHashMap.put("-14575885", "#1976D2");
        dcolorHashMap.put("-16728876", "#0097A7");
        dcolorHashMap.put("-16738680", "#00796B");
        dcolorHashMap.put("-11751600", "#388E3C");
        dcolorHashMap.put("-7617718", "#689F38");
        dcolorHashMap.put("-5317", "#FBC02D");
        dcolorHashMap.put("-16121", "#FFA000");
        dcolorHashMap.put("-26624", "#F57C00");
        dcolorHashMap.put("-43230", "#E64A19");
        dcolorHashMap.put("-8825528", "#5D4037");
        dcolorHashMap.put("-10453621", "#455A64");
    }

    /**
     * An unknown key gives null from the map, and unboxing that null to int throws
     * NullPointerException.
     */
    public int returnColor(String colorKey) {
        return colorHashMap.get(colorKey);
    }

    //フローティングカラーを返す
    public int returnFloatingColor(String colorKey) {
        // parseColor turns #RRGGBB into an ARGB int with full alpha. An unknown key hands null to
        // parseColor instead of a colour string.
        return Color.parseColor(fcolorHashMap.get(colorKey));
    }

    //ダークカラーを返す
    public int returnDarkPrimaryColor(String colorKey) {
        // Same lookup and parse as returnFloatingColor, but reading the dark map.
        return Color.parseColor(dcolorHashMap.get(colorKey));
    }
}
